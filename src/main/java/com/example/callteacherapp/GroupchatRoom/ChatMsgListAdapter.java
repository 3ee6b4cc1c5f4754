/*
 * Binds group-chat messages to list rows and picks one of three row layouts for each message
 * (text, image or voice) from its msgType. getView inflates a layout only when the list offers no
 * recycled row and keeps that row's view holder in its tag. It then copies the holder into the
 * adapter's shared holder field before calling the matching upDate method, which reads that field.
 * Every layout has a left and a right variant: the right one shows the current user's messages,
 * and the left one, with a nickname, shows other people's. The constructor works out the image
 * size bounds once from the screen size, and both the network image loader and the file cache use
 * them.
 */
package com.example.callteacherapp.GroupchatRoom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

public class ChatMsgListAdapter  extends ListItemAdapter<ChatMsgModel> implements View.OnClickListener {
	public static final String TAG = ChatMsgListAdapter.class.getSimpleName();

	/**
	 * View type ids returned by getItemViewType; ListView needs each of them to be below
	 * getViewTypeCount.
	 */
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;

	private ScreenInfo screenInfo;
	/**
	 * Upper bounds in pixels for chat images, set in the constructor and passed to both image
	 * loaders.
	 */
	private int imageMaxWidth = 0;
	private int imageMaxHeight = 0;
	private Activity mActivity = null;
	private static final int MINTIME = 10 * 60;// 与上一条消息间隔小于此值时不显示时间

	private FileBitmapMemoryCache fileBitmapMemoryCache;

	/**
	 * Holders of the row being bound right now; the upDate methods read these fields, so getView
	 * must assign the right one just before it calls them.
	 */
	private TextHolder textHolder;
	private ImageHolder imageHolder;
	private VoiceHolder voiceHolder;

	/**
	 * Caches the text row's views; the L views show other people's messages and the R views show
	 * the current user's.
	 */
	class TextHolder {
		private View ll_chat_t_item_L;
		private TextView tv_chat_t_msgtime_L;
		private RoundImageView riv_chat_t_userIcon_L;
		private TextView tv_chat_t_userNickname_L;
		private TextView tv_chat_textitem_L;
		private View ll_chat_t_item_R;
		private TextView tv_chat_t_msgtime_R;
		private TextView tv_chat_textitem_R;
		private RoundImageView riv_chat_t_userIcon_R;

		public TextHolder(View v) {
			ll_chat_t_item_L = v.findViewById(R.id.ll_chat_t_item_L);
			tv_chat_t_msgtime_L = (TextView) v.findViewById(R.id.tv_chat_t_msgtime_L);
			riv_chat_t_userIcon_L = (RoundImageView) v.findViewById(R.id.riv_chat_t_userIcon_L);
			tv_chat_t_userNickname_L = (TextView) v.findViewById(R.id.tv_chat_t_userNickname_L);
			tv_chat_textitem_L = (TextView) v.findViewById(R.id.tv_chat_textitem_L);
			ll_chat_t_item_R = v.findViewById(R.id.ll_chat_t_item_R);
			tv_chat_t_msgtime_R = (TextView) v.findViewById(R.id.tv_chat_t_msgtime_R);
			tv_chat_textitem_R = (TextView) v.findViewById(R.id.tv_chat_textitem_R);
			riv_chat_t_userIcon_R = (RoundImageView) v.findViewById(R.id.riv_chat_t_userIcon_R);
		}
	}

	/**
	 * Same left/right split as TextHolder, for the image row layout.
	 */
	class ImageHolder {
		private View ll_chat_i_item_L;
		private TextView tv_chat_i_msgtime_L;
		private RoundImageView riv_chat_i_userIcon_L;
		private TextView tv_chat_i_userNickname_L;
		private ImageView iv_chat_i_item_L;
		private View ll_chat_i_item_R;
		private TextView tv_chat_i_msgtime_R;
		private ImageView iv_chat_i_item_R;
		private RoundImageView riv_chat_i_userIcon_R;

		public ImageHolder(View v) {
			ll_chat_i_item_L = v.findViewById(R.id.ll_chat_i_item_L);
			tv_chat_i_msgtime_L = (TextView) v.findViewById(R.id.tv_chat_i_msgtime_L);
			riv_chat_i_userIcon_L = (RoundImageView) v.findViewById(R.id.riv_chat_i_userIcon_L);
			tv_chat_i_userNickname_L = (TextView) v.findViewById(R.id.tv_chat_i_userNickname_L);
			iv_chat_i_item_L = (ImageView) v.findViewById(R.id.iv_chat_i_item_L);
			ll_chat_i_item_R = v.findViewById(R.id.ll_chat_i_item_R);
			tv_chat_i_msgtime_R = (TextView) v.findViewById(R.id.tv_chat_i_msgtime_R);
			iv_chat_i_item_R = (ImageView) v.findViewById(R.id.iv_chat_i_item_R);
			riv_chat_i_userIcon_R = (RoundImageView) v.findViewById(R.id.riv_chat_i_userIcon_R);
		}
	}

	/**
	 * Same left/right split as TextHolder, for the voice row layout.
	 */
	class VoiceHolder {
		private View ll_chat_v_item_L;
		private TextView tv_chat_v_msgtime_L;
		private RoundImageView riv_chat_v_userIcon_L;
		private TextView tv_chat_v_userNickname_L;
		private ImageView iv_chat_v_item_L;
		private View ll_chat_v_item_R;
		private TextView tv_chat_v_msgtime_R;
		private ImageView iv_chat_v_item_R;
		private RoundImageView riv_chat_v_userIcon_R;

		public VoiceHolder(View v) {
			ll_chat_v_item_L = v.findViewById(R.id.ll_chat_v_item_L);
			tv_chat_v_msgtime_L = (TextView) v.findViewById(R.id.tv_chat_v_msgtime_L);
			riv_chat_v_userIcon_L = (RoundImageView) v.findViewById(R.id.riv_chat_v_userIcon_L);
			tv_chat_v_userNickname_L = (TextView) v.findViewById(R.id.tv_chat_v_userNickname_L);
			iv_chat_v_item_L = (ImageView) v.findViewById(R.id.iv_chat_v_item_L);
			ll_chat_v_item_R = v.findViewById(R.id.ll_chat_v_item_R);
			tv_chat_v_msgtime_R = (TextView) v.findViewById(R.id.tv_chat_v_msgtime_R);
			iv_chat_v_item_R = (ImageView) v.findViewById(R.id.iv_chat_v_item_R);
			riv_chat_v_userIcon_R = (RoundImageView) v.findViewById(R.id.riv_chat_v_userIcon_R);
		}
	}

	public ChatMsgListAdapter(Activity mcontext) {
		super(mcontext);
		this.mActivity = mcontext;
		screenInfo = new ScreenInfo(mcontext);
		// Screen width minus the pixel value of 110dp, then four ninths of that, with integer
		// division; e.g. width 1080 and 330px for 110dp give (750*4)/9 = 333.
		imageMaxWidth = (screenInfo.getWidth() - DensityUtil.dip2px(mcontext, 110.0F)) * 4 / 9;
		// A fifth of the screen height, e.g. 1920 gives 384.
		imageMaxHeight = screenInfo.getHeight() / 5;
		// The file cache gets the same bounds, so local and network images are sized alike.
		fileBitmapMemoryCache = new FileBitmapMemoryCache(mcontext, imageMaxWidth, imageMaxHeight);
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgModel item = getItem(position);
		int type;
		// msgType 2 uses the image layout, 3 uses the voice layout, and every other value,
		// including 0, falls back to the text layout.
		switch (item.getMsgType()) {
			case 2:
				type = TYPE_2;
				break;
			case 3:
				type = TYPE_3;
				break;
			default:
				type = TYPE_1;
				break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Returns 4 so that ids 1 to 3 stay below the count; id 0 is never returned.
		return TYPE_3 + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		final View v;
		// A non-null convertView already has this type's layout and holder in its tag, because
		// ListView only recycles rows of the same view type.
		if (convertView == null) {
			switch (type) {
				case TYPE_1:
					v = LayoutInflater.from(mcontext).inflate(R.layout.view_chat_msgitem_text, null, false);
					textHolder = new TextHolder(v);
					v.setTag(textHolder);
					break;
				case TYPE_2:
					v = LayoutInflater.from(mcontext).inflate(R.layout.view_chat_msgitem_image, null, false);
					imageHolder = new ImageHolder(v);
					v.setTag(imageHolder);
					break;
				case TYPE_3:
					v = LayoutInflater.from(mcontext).inflate(R.layout.view_chat_msgitem_voice, null, false);
					voiceHolder = new VoiceHolder(v);
					v.setTag(voiceHolder);
					break;
				// Gives the final v a value on every path; type is always 1 to 3 here.
				default:
					v = convertView;
					break;
			}
		} else {
			v = convertView;
		}

		ChatMsgModel item = getItem(position);

		switch (type) {
			case TYPE_1:
				// Loads the recycled row's holder into the shared field that upDateTextItemUI
				// reads.
				textHolder = (TextHolder) v.getTag();
				upDateTextItemUI(item, position);
				break;
			case TYPE_2:
				imageHolder = (ImageHolder) v.getTag();
				upDateImageItemUI(item, position);
				break;
			case TYPE_3:
				voiceHolder = (VoiceHolder) v.getTag();
				upDateVoiceItemUI(item, position);
				break;
		}

		return v;
	}

	private void upDateTextItemUI(ChatMsgModel item, int position) {
		long lastMsgtime = 0;
		// The first row compares with 0, so its time shows unless msgTime itself is below MINTIME.
		if (position > 0) {
			lastMsgtime = getItem(position - 1).getMsgTime();
		}
		if (item.isMyMsg()) {
			// Both sides are set every time because a recycled row may still show the other side.
			textHolder.ll_chat_t_item_R.setVisibility(View.VISIBLE);
			textHolder.ll_chat_t_item_L.setVisibility(View.GONE);
			long msgTime = item.getMsgTime();
			// Example: previous msgTime 1000 and this one 1500 differ by 500, which is below 600,
			// so the time label is hidden.
			if (msgTime - lastMsgtime < MINTIME) {
				textHolder.tv_chat_t_msgtime_R.setVisibility(View.GONE);
			} else {
				textHolder.tv_chat_t_msgtime_R.setVisibility(View.VISIBLE);
				textHolder.tv_chat_t_msgtime_R.setText(item.getMsgtime2Str());
			}
			// When msg is null the text view is left unchanged, so a recycled row keeps the text
			// it showed before.
			if (item.getMsg() != null) {
				// Turns emoji markup in the message into a spannable before it is displayed.
				textHolder.tv_chat_textitem_R.setText(EmojiHelper.convertNormalStringToSpannableString(mcontext, item.getMsg(), true));
				textHolder.tv_chat_textitem_R.setOnClickListener(this);
			}
			NewImageLoadTool.headerImageload(mActivity, item.getUurl(), textHolder.riv_chat_t_userIcon_R, TAG);
		} else {
			textHolder.ll_chat_t_item_R.setVisibility(View.GONE);
			textHolder.ll_chat_t_item_L.setVisibility(View.VISIBLE);
			long msgTime = item.getMsgTime();
			if (msgTime - lastMsgtime < MINTIME) {
				textHolder.tv_chat_t_msgtime_L.setVisibility(View.GONE);
			} else {
				textHolder.tv_chat_t_msgtime_L.setVisibility(View.VISIBLE);
				textHolder.tv_chat_t_msgtime_L.setText(item.getMsgtime2Str());
			}
			if (item.getMsg() != null) {
				textHolder.tv_chat_textitem_L.setText(EmojiHelper.convertNormalStringToSpannableString(mcontext, item.getMsg(), true));
				textHolder.tv_chat_textitem_L.setOnClickListener(this);
			}
			NewImageLoadTool.headerImageload(mActivity, item.getUurl(), textHolder.riv_chat_t_userIcon_L, TAG);
			// A null nickname likewise leaves the recycled row's previous nickname in place.
			if (item.getUnickName() != null) {
				textHolder.tv_chat_t_userNickname_L.setText(item.getUnickName());
			}
		}

	}

	private void upDateImageItemUI(ChatMsgModel item, int position) {
		long lastMsgtime = 0;
		if (position > 0) {
			lastMsgtime = getItem(position - 1).getMsgTime();
		}
		if (item.isMyMsg()) {
			imageHolder.ll_chat_i_item_R.setVisibility(View.VISIBLE);
			imageHolder.ll_chat_i_item_L.setVisibility(View.GONE);
			long msgTime = item.getMsgTime();
			if (msgTime - lastMsgtime < MINTIME) {
				imageHolder.tv_chat_i_msgtime_R.setVisibility(View.GONE);
			} else {
				imageHolder.tv_chat_i_msgtime_R.setVisibility(View.VISIBLE);
				imageHolder.tv_chat_i_msgtime_R.setText(item.getMsgtime2Str());
			}
			if (item.getImageurl() != null) {
				// For the current user's images, status 0 loads through NewImageLoadTool with the
				// default image as placeholder and error image; any other status loads through
				// fileBitmapMemoryCache, which gets no click listener.
				if (item.getStatue() == 0) {
					NewImageLoadTool.imageload(mActivity, item.getImageurl(), imageHolder.iv_chat_i_item_R, R.drawable.default_image, R.drawable.default_image, TAG,
					        imageMaxWidth, imageMaxHeight);
					imageHolder.iv_chat_i_item_R.setOnClickListener(this);
				} else {
					fileBitmapMemoryCache.loadBitmap(item.getImageurl(), imageHolder.iv_chat_i_item_R);
				}
			}
			NewImageLoadTool.headerImageload(mActivity, item.getUurl(), imageHolder.riv_chat_i_userIcon_R, TAG);
		} else {
			imageHolder.ll_chat_i_item_R.setVisibility(View.GONE);
			imageHolder.ll_chat_i_item_L.setVisibility(View.VISIBLE);
			long msgTime = item.getMsgTime();
			if (msgTime - lastMsgtime < MINTIME) {
				imageHolder.tv_chat_i_msgtime_L.setVisibility(View.GONE);
			} else {
				imageHolder.tv_chat_i_msgtime_L.setVisibility(View.VISIBLE);
				imageHolder.tv_chat_i_msgtime_L.setText(item.getMsgtime2Str());
			}
			// Other people's images always go through NewImageLoadTool, whatever their status.
			if (item.getImageurl() != null) {
				NewImageLoadTool.imageload(mActivity, item.getImageurl(), imageHolder.iv_chat_i_item_L, R.drawable.default_image, R.drawable.default_image, TAG,
				        imageMaxWidth, imageMaxHeight);
				imageHolder.iv_chat_i_item_L.setOnClickListener(this);
			}
			NewImageLoadTool.headerImageload(mActivity, item.getUurl(), imageHolder.riv_chat_i_userIcon_L, TAG);
			if (item.getUnickName() != null) {
				imageHolder.tv_chat_i_userNickname_L.setText(item.getUnickName());
			}
		}

	}

	private void upDateVoiceItemUI(ChatMsgModel item, int position) {
		// Voice rows only switch sides; no time, avatar or content is bound here.
		if (item.isMyMsg()) {
			voiceHolder.ll_chat_v_item_R.setVisibility(View.VISIBLE);
			voiceHolder.ll_chat_v_item_L.setVisibility(View.GONE);
		} else {
			voiceHolder.ll_chat_v_item_R.setVisibility(View.GONE);
			voiceHolder.ll_chat_v_item_L.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
