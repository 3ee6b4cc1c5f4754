/*
 * Builds a full-width comment dialog anchored to the bottom of the screen, with an input box, a
 * publish button and a six-page emoji grid, and reports published text and leftover draft text to
 * callers through two listener interfaces. The constructor builds the dialog once, and dialogShow
 * is then called for each use to set the target ids, restore the draft, choose a comment or reply
 * hint and open the keyboard. Tapping an emoji adds its key text to the field, shown as a scaled
 * image when its resource decodes. Switching between the emoji panel and the keyboard goes through
 * delayed Handler messages, so the panel is shown after the keyboard has been asked to close. On
 * dismiss the field text is handed to the dismiss listener as a draft, and the field is cleared.
 */
package com.example.callteacherapp.activity.showManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.FaceAdapter;
import com.example.callteacherapp.adapter.FacePageAdeapter;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 秀一秀的评论编辑弹框
 */
public class ShowCommotEditDialogTool implements android.view.View.OnClickListener{
	/* 弹框对象 */
	private Dialog dialog;
	/* 文本内容 */
	private EditText edt_writeComment;
	/* 发表评论按钮 */
	private TextView tv_publish_comment;
	/* 表情图片按钮 */
	private ImageView iv_faceEmo;
	/* 表情布局 */
	private LinearLayout ll_showCommot_emoContent;
	/* 表情展示面 */
	private ViewPager mFaceViewPager;
	/**
	 * Page of the emoji pager the user is on, updated by the indicator's page listener;
	 * facegridresponse uses it to turn a grid position into an index over the whole emoji map.
	 */
	private int mCurrentPage = 0;
	private Context context;
	private LinearLayout.LayoutParams ll_emoContent_Params;
	/* 表情key */
	private List<String> mFaceMapKeys;
	/* 输入法管理 */
	private InputMethodManager mInputMethodManager;
	/* 窗口属性 */
	private WindowManager.LayoutParams mWindowNanagerParams;
	/* 表情内容高度 */
	private int ll_emoContent_Height;
	/* 记录输入框的最后的一次的内容 */
	private String editLastText="";
	private boolean mIsFaceShow = false;
	/**
	 * 点击事件监听接口
	 */
	private OnCommentClickLisenter onCommentClickLisenter;
	/**
	 * Values from the last dialogShow call; showid is passed to publishClick, while the reply
	 * target id used at publish time is read back from the publish button's tag instead of rescid.
	 */
	private String repliedname;
	private int rescid;
	private int showid;
	/**评论编辑对话框消失监听接口*/
	private OnCommentDialogDismissListener onCommentDialogDismissListener;

	/**
	 * The dialog is built at once, so views and the emoji pager exist before any dialogShow call;
	 * context must be an Activity, since the dismiss handler and initFacePage cast it.
	 */
	public ShowCommotEditDialogTool(Context context){
		this.context = context;
		// 评论对话框
		commentDialogShow();
	}

	public void setOnCommentDialogDismissListener(
			OnCommentDialogDismissListener onCommentDialogDismissListener) {
		this.onCommentDialogDismissListener = onCommentDialogDismissListener;
	}
	/**
	 * 创建并设置评论对话框
	 */
	private void commentDialogShow() {
		dialog = new Dialog(context, R.style.CommotDialog);
		View dialogview = View.inflate(context,R.layout.view_commot_dialog, null);
		// 设置对话框的显示内容
		dialogInitView(dialogview);
		// The listener reads the field before clearing it, so the draft survives for the caller;
		// after a publish the field was already emptied in publishClick, so the listener then gets
		// empty text.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				KeyBoardUtils.hideSoftKeyboard((Activity)context);
				editLastText = edt_writeComment.getText().toString();
				if (onCommentDialogDismissListener != null) {
					onCommentDialogDismissListener.OnCommentDialogDismiss(editLastText);
				}
				//清除所有输入框消失时的内容
				edt_writeComment.setText("");
				hindfaceEmo();
			}
		});
			//配置布局，分别为宽度、高度对齐父类
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Content is full width and wraps its height; together with the MATCH_PARENT width, zero
		// decor padding and bottom gravity below, the dialog spans the screen edge to edge at the
		// bottom.
		dialog.setContentView(dialogview, params);
		// 设置dialog的显示位置
		Window window = dialog.getWindow();
		// 去除掉dialog的padding
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}
	
	/***************对外设置接口********************/
	public void dialogShow(int showid,int rescid,String repliedname,String editLastText) {
		// Must be called before each show; editLastText must not be null, since its length sets
		// the cursor. rescid 0 means a new comment and gives the plain hint, any other value means
		// a reply and the hint names repliedname.
		this.showid= showid;
		this.rescid = rescid;
		this.repliedname = repliedname;
		this.editLastText = editLastText;
		// 设置评论属性--评论
		tv_publish_comment.setTag(rescid);
		// 识别历史记录
		edt_writeComment.setText(editLastText);
		edt_writeComment.setSelection(editLastText.length());
		edt_writeComment.setOnClickListener(this);
		// 判断是否是评论提示语
		if (rescid!= 0) {
			// 回复提示语
			edt_writeComment.setHint("回复 " + repliedname);
		} else {
			// 评论提示语
			edt_writeComment.setHint("说点什么吧...");
		}
		// 对话框显示
		dialog.show();
		// 设置焦点
		edt_writeComment.requestFocus();
		// The draft is set again after show, this time converted to a spannable with 20dp emoji
		// images, and the cursor is moved to its end before the keyboard is opened.
		edt_writeComment.setText(EmojiHelper.convertNormalStringToSpannableString(context,editLastText,true, DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20)));
		edt_writeComment.setSelection(edt_writeComment.getText().length());
		KeyBoardUtils.openKeybord(edt_writeComment, context);
	}

	/**
	 * 评论对话框
	 */
	private void dialogInitView(View dialogView) {
		// 按钮
		tv_publish_comment = (TextView) dialogView.findViewById(R.id.tv_publish_commot);
		tv_publish_comment.setOnClickListener(this);
		edt_writeComment = (EditText) dialogView.findViewById(R.id.edt_writeCommot);
		iv_faceEmo = (ImageView) dialogView.findViewById(R.id.iv_faceEmo);
		iv_faceEmo.setOnClickListener(this);
		// 表情转义
		initFacePage(dialogView);
	}

	/**
	 * 评论---发送
	 * @param showid 
	 * @param commentcontent  评论内容
	 * @param rescid 被评者ID
	 */
	public void publishClick(int showid,String commentcontent,int rescid) {
		// The keyboard is closed first in both branches; empty text only shows a toast and leaves
		// the dialog open, otherwise the dialog is dismissed, the draft reset, the listener called
		// and the field cleared.
		KeyBoardUtils.closeKeybord(edt_writeComment, context);
		if (TextUtils.isEmpty(commentcontent)) {
			UtilTool.getInstance().showToast(context,"内容不能为空");
		} else {
			if (dialog!=null) {
				dialog.dismiss();
			}
			this.editLastText = "";
			// 调用接口接收结果并处理 - 处理可以在调用的地方根据接口设置Listener
			if (onCommentClickLisenter != null) {
				onCommentClickLisenter.OnCommentClick(showid,commentcontent,rescid);
			}
			edt_writeComment.setText("");
		}
	}
	@Override
	public void onClick(View v) {
		// One listener serves the emoji button, the input field and the publish button, dispatched
		// by view id.
		switch (v.getId()) {
		case R.id.iv_faceEmo:// 表情
			forfaceAction();
			break;
		case R.id.edt_writeCommot:
			hindfaceEmo();
			if (edt_writeComment != null) {
				KeyBoardUtils.openKeybord(edt_writeComment, context);
			}
			break;
		case R.id.tv_publish_commot:// 发表评论按钮
			// The tag holds the rescid set by dialogShow; it is null until dialogShow has run, and
			// then nothing is published. Text is trimmed, so whitespace-only input counts as
			// empty.
			Integer rescid = (Integer) v.getTag();
			if (rescid != null) {
				publishClick(showid,edt_writeComment.getText().toString().trim(),rescid);
			}
			hindfaceEmo();
			break;
		default:
			break;
		}
	}
	/**
	 * 评论点击接口
	 */
	public interface OnCommentClickLisenter {
		/**
		 * 回调接口
		 * @param showid 
		 * @param commentcontent 
		 * @param rescid 
		 */
		public void OnCommentClick(int showid,String commentcontent, int rescid);
	}

	public void setOnCommentClickLisenter(OnCommentClickLisenter onCommentClickLisenter) {
		this.onCommentClickLisenter = onCommentClickLisenter;
	}
	/**
	 * 表情按钮
	 */
	private void forfaceAction() {
		// 表情的显示和消失
		if (ll_showCommot_emoContent.getVisibility() == View.VISIBLE) {
			// Panel open: hide it, reset to page 0, restore the emoji icon, and open the keyboard
			// after 50 ms via message 17.
			ll_showCommot_emoContent.setVisibility(View.GONE);
			mFaceViewPager.setCurrentItem(0);
			iv_faceEmo.setImageResource(R.drawable.biaoqing);
			// 显示输入框和键盘
			messageHandler.sendEmptyMessageDelayed(17, 50);
		}else {
			// Panel closed: switch the icon to the keyboard image, close the keyboard, then show
			// the panel 5 ms later via message 34, so the panel and keyboard are not both
			// requested at the same moment.
			mFaceViewPager.setCurrentItem(0);
			if (edt_writeComment != null) {
				iv_faceEmo.setImageResource(R.drawable.xiaojianpan);
				// 表情出现
				KeyBoardUtils.closeKeybord(edt_writeComment,context);
				messageHandler.sendEmptyMessageDelayed(34, 5);
			}
		}
        
	}
	
	/**
	 * 延时处理键盘弹出和表情面板显示
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 17 reopens the keyboard on the input field, and message 34 makes the emoji
			// panel visible; the Handler is bound to the looper of the thread that builds this
			// object.
			switch (msg.what) {
			case 17:
				if (edt_writeComment != null) {
					KeyBoardUtils.openKeybord(edt_writeComment, context);
				}
				break;
			case 34:
				ll_showCommot_emoContent.setVisibility(View.VISIBLE);
				break;
			default:break;
			}
		}
	};
	/**
	 * 隐藏表情面板
	 */
	private void hindfaceEmo() {
		// 表情的显示和消失
		if (ll_showCommot_emoContent.getVisibility() == View.VISIBLE) {
			// Does nothing when the panel is already hidden; called on field tap, publish and
			// dismiss so the dialog never reopens with the panel showing.
			ll_showCommot_emoContent.setVisibility(View.GONE);
			iv_faceEmo.setImageResource(R.drawable.biaoqing);
			mFaceViewPager.setCurrentItem(0);
		}
	}
	/*****************************表情设置 *************************************/
	private void initFacePage(View view) {
		mFaceViewPager = (ViewPager) view.findViewById(R.id.vp_showCommot_face_pager);
		ll_showCommot_emoContent = (LinearLayout) view.findViewById(R.id.ll_showCommot_emoContent);
		CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.vp_showCommot_indicator);
		List<View> lv = new ArrayList<View>();
		// Six grid pages, each given its page index so FaceAdapter can show that page's emoji.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// Only onPageSelected matters here: it keeps mCurrentPage equal to the visible page for
		// index mapping.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 滑动状态
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			// 滚动坐标
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// 选中
			@Override
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
			}
		});
		
		// If the emoji map is not loaded yet, keys are filled in the load callback, and
		// mFaceMapKeys stays null until then; otherwise they are filled at once from the map's key
		// set.
		if (EmojiFaceManager.getInstance().getFaceMap() == null) {
			EmojiFaceManager.getInstance().loadFace(new EmojiFaceManager.LoadEmojiFaceCallBack() {
				@Override
				public void LoadEmojiFaceFinished() {
					Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
					mFaceMapKeys = new ArrayList<String>();
					mFaceMapKeys.addAll(keySet);/**mFaceMapKeys为Map的Key*/
					mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					mWindowNanagerParams = ((Activity) context).getWindow().getAttributes();
				}
			});
		}else {
			Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
			mFaceMapKeys = new ArrayList<String>();
			mFaceMapKeys.addAll(keySet);/**mFaceMapKeys为Map的Key*/
			mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			mWindowNanagerParams = ((Activity) context).getWindow().getAttributes();
		}
		
	}

	/**
	 * Each page is a 7-column grid with 5dp spacing and a transparent selector, filling the pager.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(context);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setHorizontalSpacing(DensityUtil.dip2px(context, 5));
		gv.setVerticalSpacing(DensityUtil.dip2px(context, 5));
		gv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(context, i));
		// Move events are consumed so the grid itself does not scroll inside the pager.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (edt_writeComment != null) {
					facegridresponse(position, edt_writeComment);
				}
			}

		});
		return gv;
	}
	/**
	 * GridView中item的响应事件
	 * @param position
	 * @param edt_write
	 */
	private void facegridresponse(int position,EditText edt_write) {
		// A position equal to NUM is the page's delete cell, so each page has NUM emoji followed
		// by the delete button.
		if (position == EmojiFaceManager.NUM) {/*删除按钮*/
			EmojiFaceManager.deleteBeforeCursor(edt_write);
		} else {
			// Global index is page × NUM + position; for example page 0, position 5 gives 5, and
			// page 1, position 0 gives NUM.
			int count = mCurrentPage * EmojiFaceManager.NUM + position;
			// Indexes of 107 or more are ignored.
			if(count < 107){//防止越界操作
				// Keys and values of the same map iterate in matching order, so the resource at
				// index count pairs with mFaceMapKeys.get(count) below.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) EmojiFaceManager.getInstance().getFaceMap().values().toArray()[count]);
				if (bitmap != null) {
					// Once the field holds more than 100 characters, a toast is shown instead of
					// inserting.
					if (edt_write.getText().length() > 100) {
						UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.rxpression_too_much));
					}else {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = DensityUtil.dip2px(context, 20);
						int newWidth = DensityUtil.dip2px(context, 20);
						// 计算缩放因子
						float heightScale = (float) newHeight / rawHeigh;
						float widthScale = (float) newWidth / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 压缩后图片的宽和高以及kB大小均会变化
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(context, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The image covers the key from its first '[' through its first ']'
						// inclusive, so those characters render as the picture.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Image emoji are always appended at the end of the text, whatever the
						// cursor position.
						edt_write.append(spannableString);
					}
				} else {
					// When the resource does not decode, the plain key text is inserted at the
					// cursor, and the cursor moves just past it.
					String ori = edt_write.getText().toString();
					int index = edt_write.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					stringBuilder.insert(index, mFaceMapKeys.get(count));
					edt_write.setText(stringBuilder.toString());
					edt_write.setSelection(index+ mFaceMapKeys.get(count).length());
				}
			}
		}
	}
	/**
	 * 禁止表情网格滑动的触摸监听器
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		// Returns true only for ACTION_MOVE; down and up events pass through, so item taps still
		// reach the click listener.
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**对话框消失监听接口*/
	public interface OnCommentDialogDismissListener{
		/**
		 * Receives the field text at the time the dialog was dismissed.
		 */
		public void OnCommentDialogDismiss(String editLastText);
		
	}
}
