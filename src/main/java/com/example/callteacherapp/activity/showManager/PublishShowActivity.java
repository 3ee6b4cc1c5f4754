/*
 * Screen for writing a show from a text and up to nine photos, with a paged emoji panel that
 * inserts faces into the text. Photos reach the grid three ways: a broadcast carrying a picked
 * list, a camera result under request code 1, and a replaced list from the manage screen under
 * TURN2MANAGEPHOTOS. Each path recomputes count and isCanAdd, which decide whether the grid keeps
 * a trailing add tile and how many more photos the picker may offer. initView must run before
 * initData and addListener, since both use the views it finds. Publishing returns the text and
 * photos to the caller through setResult and finishes.
 */
package com.example.callteacherapp.activity.showManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.CirclePageIndicator;
import com.example.callteacherapp.view.LinearLayoutForMoveListener;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class PublishShowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View ll_publishShow;
	private TextView tv_publishShow_cancle,tv_publishShow_title,tv_publishShow;
	private EditText edt_writeShow;
	private MyGridView gv_addShowView;
	private List<PhotoItem> imagelist;
	private AddImageGridAdapter imageGridAdapter;
	private ScreenInfo screenInfo;
	private LinearLayoutForMoveListener ll_formovelistener;
	private int columnWidth;
	private boolean isCanAdd;// 标示是否可以添加图片
	private int count;// 最多能添加图片张数
	/**
	 * Picker popup, rebuilt on each add-tile tap; after a camera shot onActivityResult reads its
	 * file name, so it must be the popup that started the capture.
	 */
	private AddMorePhotosPopupwindow AddMorePhotos;
	/**
	 * Action the receiver filter matches; the sender puts the picked list under the extra key
	 * photoslist.
	 */
	public static final String BroadAction = "PublishShow.ForGetPhotos";

	private int screenHeight = 0;
	private int keyHeight = 0;

	// 用于接收从其它界面传递过来的图片集合
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				List<PhotoItem> photoslist = (List<PhotoItem>) bundle.getSerializable("photoslist");
				// 判断总数+当前选择图片是否达到9张
				List<PhotoItem> getmList = imageGridAdapter.getmList();
				// Free slots are nine minus the photos already shown minus the incoming ones, e.g.
				// 3 shown and 4 incoming leave count 2 with the add tile kept; exactly nine hides
				// the tile.
				if (photoslist.size() + getmList.size() == 9) {
					isCanAdd = false;// 不显示添加图片按钮
					count = 0;
				} else {
					count = 9 - getmList.size() - photoslist.size();
					isCanAdd = true;
				}
				// addList inserts at index 0, so the newest picks appear first while the add tile
				// stays in the last cell.
				imageGridAdapter.addList(photoslist);
			}
		}
	};

	/**
	 * Request code for the manage screen; onActivityResult matches it to replace the whole photo
	 * list.
	 */
	public static final int TURN2MANAGEPHOTOS = 0X110;
	private static final String Tag = "PublishShowActivity";

	private List<String> mFaceMapKeys;
	private ViewPager mFaceViewPager;
	private InputMethodManager mInputMethodManager;
	private WindowManager.LayoutParams mWindowNanagerParams;

	private LinearLayout.LayoutParams ll_emoContent_Params;

	private int ll_emoContent_Height;

	private ImageView iv_publishshow_faceEmo;

	private LinearLayout ll_publishshow_faceEmo;

	private LinearLayout ll_showCommot_emoContent;

	private String showtitle;

	private String showpicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_show);
		IntentFilter filter = new IntentFilter(BroadAction);
		// Highest priority, so for an ordered broadcast of this action this receiver is offered it
		// ahead of lower-priority receivers.
		filter.setPriority(Integer.MAX_VALUE);
		registerAppReceiver(broadcastReceiver, filter);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
		initView();
		initData();
		initFacePage();
		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		ll_publishShow = (View) findViewById(R.id.ll_publishShow);
		tv_publishShow_cancle = (TextView) findViewById(R.id.tv_publishShow_cancle);
		tv_publishShow_title = (TextView) findViewById(R.id.tv_publishShow_title);
		tv_publishShow = (TextView) findViewById(R.id.tv_publishShow);
		edt_writeShow = (EditText) findViewById(R.id.edt_writeShow);
		gv_addShowView = (MyGridView) findViewById(R.id.gv_addShowView);
		ll_formovelistener = (LinearLayoutForMoveListener) findViewById(R.id.ll_formovelistener);
	}

	@Override
	protected void initData() {
		super.initData();
		isCanAdd = true;
		count = 9;
		screenInfo = new ScreenInfo(PublishShowActivity.this);
		// Four columns share the screen width less 35dp, e.g. a 1080px screen at density 3 gives
		// (1080 - 105) / 4 = 243px per column.
		int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(PublishShowActivity.this, 35);
		columnWidth = gvofwidth / 4;
		gv_addShowView.setColumnWidth(columnWidth);
		imagelist = new ArrayList<PhotoItem>();
		imageGridAdapter = new AddImageGridAdapter(PublishShowActivity.this);
		// imagelist is the list later cleared and refilled by the manage-screen result before the
		// adapter is notified.
		imageGridAdapter.setmList(imagelist);
		gv_addShowView.setAdapter(imageGridAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		tv_publishShow_cancle.setOnClickListener(this);
		tv_publishShow.setOnClickListener(this);
		gv_addShowView.setOnItemClickListener(this);
		// Any move gesture over this container closes the soft keyboard.
		ll_formovelistener.setOnTouchMoveListener(new LinearLayoutForMoveListener.OnTouchMoveListener() {

			@Override
			public void OnTouchMove() {
				KeyBoardUtils.closeKeybord(edt_writeShow, PublishShowActivity.this);
			}
		});
		// Tapping the text box goes through hindfaceEmo, which hides the emoji panel and reopens
		// the keyboard.
		edt_writeShow.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publishShow_cancle:
			finish();
			break;
		case R.id.tv_publishShow:
			back2Show();
			break;
		case R.id.edt_writeShow:
			hindfaceEmo();
			break;
		case R.id.iv_publishshow_faceEmo:
			forfaceAction();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks photos before text, so an empty show gets the photo toast first; only when both
	 * checks pass is the result built and the screen closed.
	 */
	private void back2Show() {
		showtitle = edt_writeShow.getText().toString().trim();
		List<PhotoItem> getmList = imageGridAdapter.getmList();
		if (getmList.size() <= 0) {
			UtilTool.showToast(PublishShowActivity.this, "show至少须有添加一张图片");
			return;
		}
		if (TextUtils.isEmpty(showtitle)) {
			UtilTool.showToast(PublishShowActivity.this, "show不能为空噢，说点什么吧...");
			return;
		}
		List<PhotoItem> photos = new ArrayList<PhotoItem>();
		for (int i = 0; i < getmList.size(); i++) {
			// Every entry but the last is always kept; the last is kept only if its photo ID is
			// not -1.
			if(i == getmList.size() - 1){
				if (getmList.get(getmList.size() - 1).getPhotoID() != -1) {//如果不是最后一个添加图片
					final PhotoItem photoItem = getmList.get(getmList.size() - 1);
					// Each bitmap is cleared before the list goes into the intent as a
					// Serializable extra; Bitmap is Parcelable, not Serializable.
					photoItem.setBitmap(null);
					photos.add(photoItem);
				}
			}else{
				final PhotoItem photoItem = getmList.get(i);
				photoItem.setBitmap(null);
				photos.add(photoItem);
			}
			
		}
		Intent intent = new Intent(PublishShowActivity.this, ManagePickedPhotoActivity.class);
		intent.putExtra("publishphotos", (Serializable) photos);
		intent.putExtra("publishText", showtitle);
		// The caller receives the photos under publishphotos and the text under publishText.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The manage screen returns the full list, which replaces the current one, e.g. 9 photos
		// give count 0 and no add tile, 5 give count 4.
		if (requestCode == TURN2MANAGEPHOTOS && resultCode == Activity.RESULT_OK) {
			List<PhotoItem> photos = (List<PhotoItem>) data.getExtras().getSerializable("managephotos");
			imagelist.clear();
			if (photos.size() < 9) {
				isCanAdd = true;
				count = 9 - photos.size();
			} else {
				isCanAdd = false;
				count = 0;
			}
			imagelist.addAll(0, photos);
			imageGridAdapter.notifyDataSetChanged();
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The photo path is rebuilt from the popup's file name under the Elite_photos folder
			// of external storage; ID 0 makes getView load it from the file cache instead of the
			// media store.
			String fileName = AddMorePhotos.getFileName();
			File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "/Elite_photos/" + "/" + fileName + ".jpg");
			final PhotoItem photoItem = new PhotoItem(0, f.getPath());
			photoItem.setSelect(true);
			imageGridAdapter.addItem(photoItem);
			List<PhotoItem> getmList = imageGridAdapter.getmList();
			// Slots are recounted from the adapter list after the insert, e.g. 8 photos leave
			// count 1, a ninth one sets isCanAdd false.
			if (getmList.size() >= 9) {
				isCanAdd = false;
				count = 0;
			} else {
				count = 9 - getmList.size();
				isCanAdd = true;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the keyboard whenever the screen leaves the foreground.
		KeyBoardUtils.closeKeybord(edt_writeShow, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// hindfaceEmo opens the keyboard, so on the add-tile path the next step closes it again
		// before the popup shows.
		hindfaceEmo();
		// The last cell is the add tile only while isCanAdd holds; with nine photos getCount
		// equals the list size, so a tap on the last cell opens the manage screen.
		if (position == imageGridAdapter.getCount() - 1 && isCanAdd) {
			KeyBoardUtils.closeKeybord(edt_writeShow, this);
			AddMorePhotos = new AddMorePhotosPopupwindow(PublishShowActivity.this, count);
			AddMorePhotos.showDialog(view);

		} else {
			List<PhotoItem> getmList = imageGridAdapter.getmList();
			// Bitmaps are dropped before the list is serialized into the intent; getView loads
			// them again when the grid redraws.
			for (PhotoItem photoItem : getmList) {
				photoItem.setBitmap(null);
			}
			Intent intent = new Intent(PublishShowActivity.this, ManagePickedPhotoActivity.class);
			intent.putExtra("managephotos", (Serializable) getmList);
			startActivityForResult(intent, TURN2MANAGEPHOTOS);
		}
	}

	/**
	 * Grid adapter whose cells are square photo tiles plus, while fewer than nine photos exist,
	 * one trailing add tile.
	 */
	class AddImageGridAdapter extends ListItemAdapter<PhotoItem> {

		private FileBitmapMemoryCache fileBitmapMemoryCache;

		public AddImageGridAdapter(Context mcontext) {
			super(mcontext);
			// The bitmap cache is sized to the screen width and to the screen height less 96dp.
			fileBitmapMemoryCache = new FileBitmapMemoryCache((Activity) mcontext, screenInfo.getWidth(), screenInfo.getHeight() - DensityUtil.dip2px(mcontext, 96));
			fileBitmapMemoryCache.initLruCache();
		}

		@Override
		public void addList(List l) {
			if (mlist == null) {
				mlist = new ArrayList<PhotoItem>();
			}
			mlist.addAll(0, l);
			notifyDataSetChanged();
		}

		@Override
		public void addItem(PhotoItem t) {
			if (mlist == null) {
				mlist = new ArrayList<PhotoItem>();
			}
			mlist.add(0, t);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile below nine photos, e.g. 4 photos give 5 cells and 9
			// photos give 9.
			return mlist.size() < 9 ? mlist.size() + 1 : mlist.size();
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			final MyGridView gv;
			if (parent instanceof MyGridView) {
				gv = (MyGridView) parent;
			} else {
				// With any parent other than MyGridView the passed view comes back untouched,
				// which may be null.
				return contentView;
			}
			if (null == contentView) {
				contentView = LayoutInflater.from(mcontext).inflate(R.layout.view_only_imageshow, parent, false);
				Holder holder = new Holder(contentView);
				contentView.setTag(holder);
			}
			Holder holder = (Holder) contentView.getTag();
			// The add tile is drawn only in the last cell and only when getCount exceeds the list
			// size.
			if (position == getCount() - 1 && getCount() != mlist.size()) {
				holder.iv_image.setImageResource(R.drawable.jiaolian_add_pic_normal);
			} else {
				// No image is loaded while MyGridView flags a measure pass, so measuring does not
				// decode bitmaps.
				if (!gv.isOnMeasure) {
					final PhotoItem item = (PhotoItem) getItem(position);
					// The path tag is the key the cache is handed, along with the view to fill.
					holder.iv_image.setTag(item.getPath());
					// ID 0 marks a file-based photo, such as a camera shot, loaded through the
					// cache; any other ID fetches a mini thumbnail from the media store and stores
					// it on the item.
					if (item.getPhotoID() == 0) {
						fileBitmapMemoryCache.loadBitmap((String) holder.iv_image.getTag(), holder.iv_image);
					} else {
						Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mcontext.getContentResolver(),
								item.getPhotoID(), MediaStore.Images.Thumbnails.MINI_KIND, null);
						item.setBitmap(bitmap);
						holder.iv_image.setImageBitmap(bitmap);
					}
				}
			}
			return contentView;
		}

		class Holder {
			LinearLayout ll_imageContent;
			ImageView iv_image;

			public Holder(View v) {
				ll_imageContent = (LinearLayout) v.findViewById(R.id.ll_imageContent);
				iv_image = (ImageView) v.findViewById(R.id.iv_image);
				// Each image is a columnWidth square so the grid cells line up.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, columnWidth);
				iv_image.setLayoutParams(params);
				DebugLog.userLog("test--Holder", columnWidth + "");
			}
		}
	}

	/**
	 * 显示或隐藏表情
	 */
	private void forfaceAction() {
		// When the panel is open it is closed, reset to page 0 and the keyboard is reopened after
		// a delay; otherwise the keyboard is closed and the panel shown after a delay.
		if (ll_showCommot_emoContent.getVisibility() == View.VISIBLE) {
			ll_showCommot_emoContent.setVisibility(View.GONE);
			mFaceViewPager.setCurrentItem(0);
			iv_publishshow_faceEmo.setImageResource(R.drawable.icon_expression_normal);
			if (edt_writeShow != null) {
				ll_showCommot_emoContent.setVisibility(View.GONE);
				// Message 1 reopens the keyboard 50ms later through the handler.
				h.sendEmptyMessageDelayed(1, 50);
			}
		} else {
			if (edt_writeShow != null) {
				iv_publishshow_faceEmo.setImageResource(R.drawable.keyboard);
				KeyBoardUtils.closeKeybord(edt_writeShow, this);
				// Message 2 shows the panel 50ms after the close request, not in the same step.
				h.sendEmptyMessageDelayed(2, 50);
			}
		}
	}

	/**
	 * 隐藏表情
	 */
	public void hindfaceEmo() {
		if (ll_showCommot_emoContent.getVisibility() == View.VISIBLE) {
			ll_showCommot_emoContent.setVisibility(View.GONE);
			iv_publishshow_faceEmo.setImageResource(R.drawable.icon_expression_normal);
			mFaceViewPager.setCurrentItem(0);
		}
		// The keyboard is opened even when the panel was already hidden.
		if (edt_writeShow != null) {
			KeyBoardUtils.openKeybord(edt_writeShow, this);
		}
	}

	/**
	 * Runs the delayed steps of forfaceAction on the main thread: 1 opens the keyboard, 2 shows
	 * the emoji panel.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 显示键盘
				KeyBoardUtils.openKeybord(edt_writeShow, PublishShowActivity.this);
				break;
			case 2:// 显示表情
				ll_showCommot_emoContent.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	// -------------------------------表情相关-----------------------------------------
	private int mCurrentPage = 0;
	private boolean mIsFaceShow = false;

	// 初始化表情界面
	private void initFacePage() {
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_publishShow_face_pager);
		ll_showCommot_emoContent = (LinearLayout) findViewById(R.id.ll_publishShow_emoContent);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.vp_publishShow_indicator);
		ll_publishshow_faceEmo = (LinearLayout) this.findViewById(R.id.ll_publishshow_faceEmo);
		iv_publishshow_faceEmo = (ImageView) this.findViewById(R.id.iv_publishshow_faceEmo);
		iv_publishshow_faceEmo.setOnClickListener(this);
		List<View> lv = new ArrayList<View>();
		// Six emoji pages, each a grid whose FaceAdapter gets the page index.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The current page index feeds the emoji index in facegridresponse.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 获取内存中保存的key的集合
		Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
		// 重新创建集合,将内存中的key,转移到新的集合
		mFaceMapKeys = new ArrayList<String>();
		// Keys are copied into a list for indexed access; facegridresponse pairs key i with entry
		// i of the map's values array, which match as long as the map is not changed between the
		// two reads.
		mFaceMapKeys.addAll(keySet);
		// 负责软键盘弹起的管理者
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 获取窗口属性
		mWindowNanagerParams = getWindow().getAttributes();
	}

	// 创建gridViwe,装载表情
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven emoji per row.
		gv.setNumColumns(7);
		// 将gridview的选中背景设为透明
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		// Taps in the grid go to facegridresponse with the position inside this page.
		gv.setAdapter(new FaceAdapter(this, i));
		// 屏蔽gridveiw的滑动,与ViewPager的左右滑动进行分离
		gv.setOnTouchListener(forbidenScroll());
		// 表情单击的监听
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (edt_writeShow != null) {
					facegridresponse(position, edt_writeShow);
				}
			}
		});
		return gv;

	}

	private void facegridresponse(int position, EditText edt_write) {
		// The cell at position NUM is the delete key and removes the text before the cursor.
		if (position == EmojiFaceManager.NUM) {
			// 如果点击的是删除键，然后执行点击了删除键的逻辑
			EmojiFaceManager.deleteBeforeCursor(edt_write);
		} else {
			// 点不是删除键，然后执行点击了表情
			int count = mCurrentPage * EmojiFaceManager.NUM + position;
			// Global emoji index is page times NUM plus position, e.g. page 2, position 5 gives 2
			// × NUM + 5.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), (Integer) EmojiFaceManager.getInstance()
					.getFaceMap().values().toArray()[count]);
			if (bitmap != null) {
				// Once the text is longer than 100 characters no more emoji are added and a toast
				// is shown.
				if (edt_write.getText().length() > 100) {
					UtilTool.showToast(this, this.getResources().getString(R.string.rxpression_too_much));
				} else {
					// 构造使用SpannableString
					// count是表情对应的数组集合的索引值

					// 将这个表情转换为一个Bitmap.因为默认的这个bitmap大小是存储大小，不是显示大小，所以可以对它进行缩放。
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					// 下面获得一个控制显示大小的参数值
					int newHeight = DensityUtil.dip2px(this, 20);
					int newWidth = DensityUtil.dip2px(this, 20);
					// 计算缩放因子
					float heightScale = ((float) newHeight / rawHeigh);
					float widthScale = ((float) newWidth / rawWidth);
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(widthScale, heightScale);
					// 产生缩放后的Bitmap对象
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);

					ImageSpan imageSpan = new ImageSpan(this, newBitmap);
					// The span covers the key from '[' through ']' so the key text stays in the
					// field while the image is shown; append always adds it at the end, not at the
					// cursor.
					String emojiStr = mFaceMapKeys.get(count);
					// 这里就是我们SpannableString了。
					SpannableString spannableString = new SpannableString(emojiStr);
					// 通过index把这个对象添加到SpannableString中
					spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 把这个经过我们处理的文本添加到输入框中
					edt_write.append(spannableString);
				}
			} else {
				// When the image cannot be decoded, the key text is inserted at the cursor
				// instead, e.g. cursor 5 and a 4-character key leave the cursor at 9.
				String ori = edt_write.getText().toString();
				int index = edt_write.getSelectionStart();
				StringBuilder stringBuilder = new StringBuilder(ori);
				stringBuilder.insert(index, mFaceMapKeys.get(count));
				edt_write.setText(stringBuilder.toString());
				edt_write.setSelection(index + mFaceMapKeys.get(count).length());
			}
		}
	}

	// 屏蔽滑动事件
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Move events are consumed so the grid does not scroll and horizontal swipes are
				// left to the ViewPager; taps still pass through.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
}
