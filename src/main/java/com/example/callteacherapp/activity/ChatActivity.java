/*
 * Runs one chat screen on the Easemob chat SDK, either a one-to-one chat (type 1) or a group chat
 * (type 2). onCreate reads the chat type, ids and extra info from the intent and builds the input
 * bar, emoji pager and voice controls. It then opens the matching EMConversation, loads its
 * history in an AsyncTask and registers this activity as HXChatManager's single or group callback.
 * Sending text, pictures, voice or video stores an EMMessage in currentConversation, then runs a
 * task that turns getLastMessage() into a ChatMessage for ChatAdapter. All list changes pass
 * through mHandler, and onDestroy undoes the HXChatManager registration and the connection
 * receiver.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.CommonUtils;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.HX.HXConfig;
import com.example.callteacherapp.HX.HXConnectionChangedReceiver;
import com.example.callteacherapp.HX.ImageGridActivity;
import com.example.callteacherapp.HX.VoicePlayClickListener;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.adapter.ChatAdapter;
import com.example.callteacherapp.adapter.FaceAdapter;
import com.example.callteacherapp.adapter.FacePageAdeapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.entity.ChatMessage;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.BetweenUriAndPathConvertionTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CirclePageIndicator;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 功能描述：单聊-群聊
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
HXChatManager.OnSingleChatMessageCallBack, HXChatManager.OnGroupChatMessageCallBack {
	private ImageView backImg;
	private TextView title;
	private PullToRefreshListView chatMsgListView;
	private EditText mChatEditText;
	/**
	 * Face keys copied from the emoji map's key set; index i here names the same face as index i
	 * of the map's values array, as long as the map is not changed between the two reads.
	 */
	private List<String> mFaceMapKeys;
	private ViewPager mFaceViewPager;
	/**
	 * Index of the emoji page the user is on, updated by the indicator listener; the grid click
	 * handler multiplies it by EmojiFaceManager.NUM to turn a cell into a face index.
	 */
	private int mCurrentPage = 0;
	/**
	 * Only ever cleared (in onKey); while true, a back key press in the edit box is consumed
	 * instead of passed on.
	 */
	private boolean mIsFaceShow = false;
	private InputMethodManager mInputMethodManager;
	/**
	 * Window attributes, read in onKey to see whether the soft input mode is
	 * SOFT_INPUT_STATE_VISIBLE.
	 */
	private WindowManager.LayoutParams mWindowNanagerParams;
	/**
	 * Holds the ChatMessage rows for the list; stays null unless the chat type is 1 or 2.
	 */
	private ChatAdapter mAdapter = null;
	/**
	 * Used both as the log tag and as the Volley request tag for the user-info request.
	 */
	public static final String TAG = PersonalChatActivity.class.getSimpleName();
	// 单聊或群聊
	private int currentChatType = -1;
	// 群聊的类型
	private String currentGroupType = null;
	// 聊天对象的id
	private int currentChatId = -1;
	// 群聊环信账号
	private String currentGroupChatId = null;
	// 具体单聊或群聊的信息
	private Serializable currentChatExpandInfo = null;
	// 单聊对象的相关信息
	private InviteFriends.Friends currentSingleChatUser = null;
	// 是否在加载用户信息
	private volatile boolean isLoadUserInfo = false;

	/**
	 * Handler what codes for mHandler: add one ChatMessage from msg.obj, refresh the list, scroll
	 * to the last row, or scroll to the row in msg.arg1.
	 */
	public static final int ADD_DATA_TO_ADAPTER = 1;
	public static final int HANDLER_MESSAGE_REFRESH_LIST = 2;
	public static final int HANDLER_MESSAGE_SELECT_LAST = 3;
	public static final int HANDLER_MESSAGE_SEEK_TO = 4;

	private ImageView btn_chat_emo, btn_chat_keyboard, btn_chat_add, btn_chat_voice;

	private CirclePageIndicator indicator;
	private LinearLayout mFaceRoot, layout_more, layout_add, layout_emo;
	private Button btn_chat_send;
	private RelativeLayout edittext_layout;

	private TextView tv_picture, tv_camera, tv_location, tv_video;

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	public static final int SYSTEM_CAMERA = 6;
	public static final int SYSTEM_PHOTO = 5;
	public static final int SYSTEM_POIS = 7;
	public static final int REQUEST_CODE_SELECT_VIDEO = 8;

	// 开启摄像机拍照
	private File cameraFile;

	/**
	 * Attribute keys that setChatExpandInfo writes on every outgoing message, carrying the
	 * sender's nickname and photo and the group's photo and name.
	 */
	private static final String USER_NAME = "name";
	private static final String USER_PHOTO = "imageurl";
	private static final String GROUP_PHOTO = "GroupChatIamge";
	private static final String GROUP_NAME = "GroupChatName";

	/**
	 * Attribute key for the group name string, built as USERNAME_PRE + currentGroupType +
	 * currentChatId; the group converters read it back into ChatMessage.groupName.
	 */
	private static final String CHAT_ID = "chat_id";

	/**
	 * Result codes that all lead to resendMessage; they differ only in the code the caller used to
	 * start the activity.
	 */
	public static final int REQUEST_RESEND_TXT_CODE = 10;
	public static final int REQUEST_RESEND_IMAGE_CODE = 11;
	public static final int REQUEST_RESEND_VOICE_CODE = 12;
	public static final int REQUEST_RESEND_VIDEO_CODE = 13;
	public static final int REQUEST_RESEND_LOCATION_CODE = 15;

	// 需要重新发送的消息的索引
	public static int resendPos = -1;

	private RelativeLayout layout_record;
	/**
	 * Created at the end of initData with micImageHandler, so messages it posts while recording
	 * drive the mic level icon.
	 */
	private VoiceRecorder voiceRecorder;
	private TextView tv_voice_tips;
	private ImageView iv_record;
	private Button btn_speak;
	/**
	 * A screen-dim wake lock, held from press to release of the speak button and released in
	 * onPause if still held.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Kept null except for the short time it takes to inflate the connection-error stub;
	 * connect_tip_layout becomes non-null once inflation has happened.
	 */
	private ViewStub viewStub = null;
	private LinearLayout connect_tip_layout = null;
	private TextView connect_tip_TextView = null;
	private HXConnectionChangedReceiver connectionChangedReceiver = null;
	// 语音消息播放
	public String playMsgId;

	/**
	 * Maps the recorder's msg.what to one of six mic icons in steps of three: 0–2 shows voice1,
	 * 3–5 voice2, and so on up to 12–14 for voice5; 15 and above, or any negative value, shows
	 * voice6.
	 */
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				iv_record.setImageResource(R.drawable.chat_icon_voice1);
				break;
			case 3:
			case 4:
			case 5:
				iv_record.setImageResource(R.drawable.chat_icon_voice2);
				break;
			case 6:
			case 7:
			case 8:
				iv_record.setImageResource(R.drawable.chat_icon_voice3);
				break;
			case 9:
			case 10:
			case 11:
				iv_record.setImageResource(R.drawable.chat_icon_voice4);
				break;
			case 12:
			case 13:
			case 14:
				iv_record.setImageResource(R.drawable.chat_icon_voice5);
				break;
			default:
				iv_record.setImageResource(R.drawable.chat_icon_voice6);
			}
		}
	};

	/**
	 * Set only in initData and only when currentChatExpandInfo is present; every send path and
	 * load task reads from it.
	 */
	private EMConversation currentConversation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView must run before initData, which sets the title text and the
		// list adapter, and initChatData must run first because both read the chat type and ids.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_chat);
		initChatData();
		initView();
		initData();
		addListener();
		checkChatServerConnected();
	}

	/**
	 * 初始化聊天数据
	 */
	public void initChatData() {
		// Reads chat_type, chat_id, chat_class, group_chat_id_dispatched_hx and chat_expand_info
		// from the intent extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish(false);
		}
		// Missing keys fall back to -1 or null; any exception is only printed and leaves the field
		// defaults in place.
		try {
			currentChatType = bundle.getInt("chat_type", -1);
			currentChatId = bundle.getInt("chat_id", -1);
			currentGroupType = bundle.getString("chat_class", null);
			currentGroupChatId = bundle.getString("group_chat_id_dispatched_hx", null);
			currentChatExpandInfo = bundle.getSerializable("chat_expand_info");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测聊天连接
	 */
	private void checkChatServerConnected() {
		// The error tip is inflated only when the network is down or the chat SDK is not logged
		// in; otherwise it waits for the connection receiver in initData to inflate it on the
		// first broadcast.
		if (!NetworkUtil.isNetworkAvailable() || !HXChatManager.getInstance(getApplicationContext()).isLogined()) {
			viewStub = (ViewStub) findViewById(R.id.activity_chat_connect_error_tip);
			// Making a ViewStub visible inflates its layout and removes the stub from the
			// hierarchy, so the stub reference is dropped and the inflated views are looked up by
			// their own ids.
			viewStub.setVisibility(View.VISIBLE);
			connect_tip_layout = (LinearLayout) findViewById(R.id.network_error_view);
			connect_tip_TextView = (TextView) findViewById(R.id.network_error_tip);
			viewStub = null;
		}
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initView() {
		super.initView();
		try {
			backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
			backImg.setOnClickListener(this);
			title = (TextView) findViewById(R.id.back_title_header_title_text);
			chatMsgListView = (PullToRefreshListView) findViewById(R.id.activity_personal_chat_msgListview);
			mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
			btn_chat_add = (ImageView) findViewById(R.id.btn_chat_add);
			btn_chat_add.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		btn_chat_emo = (ImageView) findViewById(R.id.btn_chat_emo);
		btn_chat_emo.setOnClickListener(this);

		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_emo = (LinearLayout) findViewById(R.id.layout_emo);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);

		btn_chat_keyboard = (ImageView) findViewById(R.id.btn_chat_keyboard);
		btn_chat_keyboard.setOnClickListener(this);
		btn_chat_voice = (ImageView) findViewById(R.id.btn_chat_voice);
		btn_chat_voice.setOnClickListener(this);

		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(this);

		btn_speak = (Button) findViewById(R.id.btn_speak);
		btn_speak.setOnClickListener(this);

		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		edittext_layout.requestFocus();

		mChatEditText = (EditText) findViewById(R.id.edit_user_comment);
		mChatEditText.setOnKeyListener(this);
		// Switches the right-hand buttons to match the text: any text shows Send and hides the
		// keyboard and voice buttons; empty text brings back the voice button and hides Send, but
		// only when the voice button is not already visible.
		mChatEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					btn_chat_send.setVisibility(View.VISIBLE);
					btn_chat_keyboard.setVisibility(View.GONE);
					btn_chat_voice.setVisibility(View.GONE);
				} else {
					if (btn_chat_voice.getVisibility() != View.VISIBLE) {
						btn_chat_voice.setVisibility(View.VISIBLE);
						btn_chat_send.setVisibility(View.GONE);
						btn_chat_keyboard.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// These must run after btn_speak is looked up above, because initVoiceView attaches the
		// press-to-speak listener to it.
		initAddView();
		initVoiceView();
		// 初始化表情
		initFacePage();
	}

	/**
	 * 初始化加号的控件
	 */
	private void initAddView() {
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		// The location entry is hidden, and its click has no case in onClick, so it falls to the
		// default branch.
		tv_location.setVisibility(View.GONE);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_video.setOnClickListener(this);
	}

	/**
	 * 初始化语音控件
	 */
	private void initVoiceView() {
		layout_record = (RelativeLayout) findViewById(R.id.layout_record);
		tv_voice_tips = (TextView) findViewById(R.id.tv_voice_tips);
		tv_voice_tips.setVisibility(View.GONE);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		btn_speak.setOnTouchListener(new PressToSpeakListen());
	}

	/**
	 * 初始化表情键盘
	 */
	private void initFacePage() {
		// Builds six emoji pages, each a GridView whose FaceAdapter is given its page index.
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		List<View> lv = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);// 子项是gridview
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// Page changes are observed through the indicator, which is bound to the pager, and the
		// selected page is stored in mCurrentPage for the grid click handler.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int postion) {
				mCurrentPage = postion;
			}
		});

		// If the face map is not loaded yet, the key list and input manager are filled in the load
		// callback; until then mFaceMapKeys and mInputMethodManager stay null.
		if (EmojiFaceManager.getInstance().getFaceMap() == null) {
			EmojiFaceManager.getInstance().loadFace(new EmojiFaceManager.LoadEmojiFaceCallBack() {
				@Override
				public void LoadEmojiFaceFinished() {
					Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
					mFaceMapKeys = new ArrayList<String>();
					mFaceMapKeys.addAll(keySet);
					mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mWindowNanagerParams = getWindow().getAttributes();
				}
			});
		} else {
			Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
			mFaceMapKeys = new ArrayList<String>();
			mFaceMapKeys.addAll(keySet);
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mWindowNanagerParams = getWindow().getAttributes();
		}

		// 隐藏软件盘和表情模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化wackLock
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
	}

	/**
	 * 初始化View
	 * 
	 * @return
	 */
	private GridView getGridView(final int i) {
		// Each page is a 7-column grid with transparent selector and background; clicks map the
		// cell to a face and insert it into the edit box.
		GridView gv = new GridView(this);
		gv.setNumColumns(7);

		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// The touch filter swallows move events so the grid does not scroll inside the pager.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at position NUM on each page is the delete key and removes the text
				// before the cursor.
				if (position == EmojiFaceManager.NUM) {// 删除键的位置
					EmojiFaceManager.deleteBeforeCursor(mChatEditText);
				} else {
					// Turns page and cell into an index across all faces; for example, were NUM
					// 20, cell 3 on page 1 would give 1 × 20 + 3 = 23.
					int count = mCurrentPage * EmojiFaceManager.NUM + position;
					// Indices at or above 107 are ignored, so cells past that point do nothing.
					if (count < 107) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
								(Integer) EmojiFaceManager.getInstance().getFaceMap().values().toArray()[count]);
						if (bitmap != null) {
							// When the edit box already holds more than 100 characters a toast is
							// shown and nothing is inserted.
							if (mChatEditText.getText().length() > 100) {
								UtilTool.getInstance().showToast(
										ChatActivity.this,
										getResources().getString(R.string.rxpression_too_much));
							} else {
								// Scales the face to a 40 × 40 bitmap; for example, an 80 × 60
								// source gives widthScale 0.5 and heightScale about 0.667.
								int rawHeigh = bitmap.getHeight();
								int rawWidth = bitmap.getWidth();
								int newHeight = 40;
								int newWidth = 40;
								// 计算缩放因子
								float heightScale = ((float) newHeight) / rawHeigh;
								float widthScale = ((float) newWidth) / rawWidth;
								// 新建立矩阵
								Matrix matrix = new Matrix();
								matrix.postScale(widthScale, heightScale);
								// 压缩后图片的宽和高以及kB大小均会变化
								Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
								ImageSpan imageSpan = new ImageSpan(ChatActivity.this, newBitmap);
								String emojiStr = mFaceMapKeys.get(count);
								SpannableString spannableString = new SpannableString(emojiStr);
								// The image span covers the key from its '[' through its ']', so
								// the text keeps the key while the box shows the picture.
								spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								// A decoded face is appended at the end of the text, not at the
								// cursor.
								mChatEditText.append(spannableString);
							}
						} else {
							// When the bitmap cannot be decoded, the plain key text goes in at the
							// cursor and the cursor moves past it; for example, cursor 2 and a
							// 4-character key leave the cursor at 6.
							String ori = mChatEditText.getText().toString();
							int index = mChatEditText.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, mFaceMapKeys.get(count));
							mChatEditText.setText(stringBuilder.toString());
							mChatEditText.setSelection(index + mFaceMapKeys.get(count).length());
						}
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 防止乱载时出现莫名其妙的跳动
	 * 
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		// Returning true only for ACTION_MOVE keeps the grid from scrolling, while down and up
		// still reach it, so cell clicks keep working.
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 初始化Data
	 */
	@Override
	protected void initData() {
		super.initData();
		// Listens for the "hx_connection_changed" broadcast; it is registered here and
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("hx_connection_changed");
		connectionChangedReceiver = new HXConnectionChangedReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Inflates the error stub on the first broadcast if checkChatServerConnected did
				// not already do it.
				if (connect_tip_layout == null) {
					viewStub = (ViewStub) findViewById(R.id.activity_chat_connect_error_tip);
					viewStub.setVisibility(View.VISIBLE);
					connect_tip_layout = (LinearLayout) findViewById(R.id.network_error_view);
					connect_tip_TextView = (TextView) findViewById(R.id.network_error_tip);
					viewStub = null;
				}
				// The code extra defaults to -1, which falls to the default branch and changes
				// nothing.
				int statusCode = intent.getIntExtra("code", -1);
				String tip = intent.getStringExtra("tip");
				switch (statusCode) {
				// 1000 hides the tip; 1001 to 1004 all show it with the broadcast's tip text.
				case 1000:
					connect_tip_layout.setVisibility(View.GONE);
					break;
				case 1001:
					connect_tip_layout.setVisibility(View.VISIBLE);
					connect_tip_TextView.setText(tip);
					break;
				case 1002:
					connect_tip_layout.setVisibility(View.VISIBLE);
					connect_tip_TextView.setText(tip);
					break;
				case 1003:
					connect_tip_layout.setVisibility(View.VISIBLE);
					connect_tip_TextView.setText(tip);
					break;
				case 1004:
					connect_tip_layout.setVisibility(View.VISIBLE);
					connect_tip_TextView.setText(tip);
					break;
				default:
					break;
				}
			}
		};
		registerReceiver(connectionChangedReceiver, filter);

		// The chat title and the conversation are set up only when expand info came with the
		// intent.
		if (currentChatExpandInfo != null) {
			if (currentChatType == 1) {
				// For a single chat the expand info must be an InviteFriends.Friends, or the cast
				// throws ClassCastException; the conversation id is USERNAME_PRE followed by
				// currentChatId.
				currentSingleChatUser = (InviteFriends.Friends) currentChatExpandInfo;
				title.setText(currentSingleChatUser.getUnickname());
				currentConversation = EMChatManager.getInstance().getConversation(
						new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentChatId).toString());
			} else if (currentChatType == 2) {
				currentConversation = EMChatManager.getInstance().getConversationByType(currentGroupChatId,
						EMConversation.EMConversationType.GroupChat);
				// For group type "3_" the title comes from GameInfo when the info is one, and
				// otherwise from a TrainClassDetailJsonInfo cast; type "4_" leaves the title
				// unchanged.
				if (currentGroupType.equals("3_") && currentChatExpandInfo instanceof GameInfo) {
					title.setText(((GameInfo) currentChatExpandInfo).getTitle_name());
				} else if (currentGroupType.equals("3_")) {
					title.setText(((TrainClassDetailJsonInfo) currentChatExpandInfo).getTitle());
				} else if (currentGroupType.equals("4_")) {
				}
			}
		}

		mWindowNanagerParams = getWindow().getAttributes();
		if (currentChatType == 1) {
			// The adapter gets the same conversation id that was used to open the conversation
			// above.
			mAdapter = new ChatAdapter(this, currentChatType, new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE))
					.append(currentChatId).toString());
		} else if (currentChatType == 2) {
			mAdapter = new ChatAdapter(this, currentChatType, currentGroupChatId);
		}

		chatMsgListView.setAdapter(mAdapter);
		// Pull-to-refresh is disabled, so the whole history is loaded at once by the tasks below.
		chatMsgListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Registers this activity with HXChatManager before the history loads, so incoming
		// messages reach onSingleChatMessage or onGroupChatMessage.
		setHXChatManager();

		if (currentChatType == 1) {
			new GetSingleChatMessageTask().execute("");
		}

		if (currentChatType == 2) {
			new GetGroupChatMessageTask().execute("");
		}
		voiceRecorder = new VoiceRecorder(micImageHandler);
	}

	/**
	 * 注册监听器
	 */
	@Override
	protected void addListener() {
		super.addListener();
	}

	@Override
	public void onClick(View v) {
		// Dispatches every input bar and plus-panel click by view id.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		// Cycles the bottom panel: if it is hidden, it opens on the plus section; if the emoji
		// section is showing, it switches to plus; otherwise it closes.
		case R.id.btn_chat_add:
			hideSoftInputView();
			if (layout_more.getVisibility() == View.GONE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_add.setVisibility(View.VISIBLE);
				layout_emo.setVisibility(View.GONE);
				hideSoftInputView();
			} else {
				if (layout_emo.getVisibility() == View.VISIBLE) {
					layout_emo.setVisibility(View.GONE);
					layout_add.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}

			}
			// Uses mInputMethodManager, which is set in initFacePage once the face map is
			// available.
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;

		// Mirrors the plus button: a hidden panel opens in emoji mode through showEditState(true),
		// an open plus section switches to emoji, and otherwise the panel closes.
		case R.id.btn_chat_emo: // 点击图标
			hideSoftInputView();// 隐藏软件盘
			if (layout_more.getVisibility() == View.GONE) {
				showEditState(true);
			} else {
				if (layout_add.getVisibility() == View.VISIBLE) {
					layout_add.setVisibility(View.GONE);
					layout_emo.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}

			}
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;
		// Scrolls to the newest message and closes all panels and the speak button so only the
		// text box is shown.
		case R.id.edit_user_comment: // 点击文字输入框
			int messageCount = mAdapter.getCount();
			if (chatMsgListView != null && mAdapter != null && messageCount > 0) {
				chatMsgListView.setSelection(messageCount - 1);
			}
			mChatEditText.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			layout_add.setVisibility(View.GONE);
			btn_speak.setVisibility(View.GONE);
			break;

		// Enters voice mode: hides the text box and panel, swaps the voice button for the keyboard
		// button, and shows the hold-to-speak button.
		case R.id.btn_chat_voice:
			mChatEditText.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			btn_chat_voice.setVisibility(View.GONE);
			btn_chat_keyboard.setVisibility(View.VISIBLE);
			btn_speak.setVisibility(View.VISIBLE);
			hideSoftInputView();// 隐藏软件盘
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;

		case R.id.btn_chat_keyboard:
			showEditState(false);
			break;

		case R.id.btn_chat_send:
			// Trimmed text is sent; text that is only spaces counts as empty and gets a toast.
			String content = mChatEditText.getText().toString().trim();
			if (content == null || TextUtils.isEmpty(content)) {
				UtilTool.getInstance().showToast(getApplicationContext(), getString(R.string.content_null));
				break;
			}
			// When the chat SDK is not logged in nothing happens and the typed text is kept.
			if (HXChatManager.getInstance(getApplicationContext()).isLogined()) {
				// 发送信息
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				TextMessageBody txtBody = new TextMessageBody(content);
				message.addBody(txtBody);

				// Single chats address USERNAME_PRE + currentChatId; group chats address the
				// group's chat id and also carry CHAT_ID, e.g. chat id 42 with type "3_" gives
				// USERNAME_PRE followed by "3_42".
				String receipt = null;
				if (currentChatType == 1) {
					receipt = new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentChatId).toString();
				} else if (currentChatType == 2) {
					message.setChatType(EMMessage.ChatType.GroupChat);
					receipt = currentGroupChatId;
					message.setAttribute(CHAT_ID,
							new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentGroupType)
									.append(currentChatId).toString());
				}
				message = setChatExpandInfo(message, currentChatType);

				message.setReceipt(receipt);
				// The message is stored in the conversation, and the last-message task reads it
				// back as the newest entry and appends it to the adapter.
				currentConversation.addMessage(message);

				if (currentChatType == 1) {
					new GetSingleChatLastMessageTask().execute("");
				}
				if (currentChatType == 2) {
					new GetGroupChatLastMessageTask().execute("");
				}
				// Clearing the text fires the TextWatcher, which hides Send and shows the voice
				// button again.
				mChatEditText.setText("");
			}
			break;

		// 处理加号下的事件
		case R.id.tv_picture:
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			selectImageFromLocal();
			break;
		case R.id.tv_camera:
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			selectPicFromCamera();
			break;
		case R.id.tv_video:
			// The video picker returns a path and duration under REQUEST_CODE_SELECT_VIDEO.
			Intent intent = new Intent(this, ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the sender's nickname and photo from UserManager to every outgoing message. A single
	 * chat gets empty group fields. A group chat gets its cover and title from GameInfo when the
	 * expand info is one, and otherwise from a TrainClassDetailJsonInfo cast.
	 */
	private EMMessage setChatExpandInfo(EMMessage message, int chatType) {
		message.setAttribute(USER_NAME, UserManager.getIntance().getUserInfo().getUnickname());
		message.setAttribute(USER_PHOTO, UserManager.getIntance().getUserInfo().getUurl());
		if (chatType == 1) {
			message.setAttribute(GROUP_PHOTO, "");
			message.setAttribute(GROUP_NAME, "");
		} else if (chatType == 2 && currentChatExpandInfo instanceof GameInfo) {
			message.setAttribute(GROUP_PHOTO, ((GameInfo) currentChatExpandInfo).getCover());
			message.setAttribute(GROUP_NAME, ((GameInfo) currentChatExpandInfo).getTitle_name());
		} else if (chatType == 2) {
			message.setAttribute(GROUP_PHOTO, ((TrainClassDetailJsonInfo) currentChatExpandInfo).getCover());
			message.setAttribute(GROUP_NAME, ((TrainClassDetailJsonInfo) currentChatExpandInfo).getTitle());
		}
		return message;
	}

	public void selectImageFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, SYSTEM_PHOTO);
	}

	public void selectPicFromCamera() {
		// Without an SD card a short toast is shown (duration 0 is Toast.LENGTH_SHORT) and the
		// camera is not started.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, 0).show();
			return;
		}
		// The photo file is named uid_currentMillis.jpg in the SDK image directory; EXTRA_OUTPUT
		// asks the camera app to write there, and onActivityResult later checks that the file
		// exists.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), UserManager.getIntance().getUserInfo().getUid()
				+ "_" + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile)), SYSTEM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; super is still called for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SYSTEM_CAMERA:
				// The camera result has no data to read, so the file chosen in selectPicFromCamera
				// is sent if it was written and the chat is logged in.
				if (cameraFile != null && cameraFile.exists()) {
					if (HXChatManager.getInstance(getApplicationContext()).isLogined()) {
						sendLocalPicture(cameraFile.getAbsolutePath());
					}
				}
				break;
			case SYSTEM_PHOTO:
				// The picked Uri is turned into a file path; a null or empty path is dropped by
				// sendLocalPicture.
				String filePath = BetweenUriAndPathConvertionTool.uriConvertToPath(data.getData());
				DebugLog.userLog("图片的文件路径为：", filePath);
				if (HXChatManager.getInstance(getApplicationContext()).isLogined()) {
					sendLocalPicture(filePath);
				}
				break;
			case REQUEST_CODE_SELECT_VIDEO: // 发送选中的视频
				// The "dur" extra is reduced by integer division before sending, e.g. 4500 becomes
				// 4.
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");
				File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
				Bitmap bitmap = null;
				FileOutputStream fos = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// A thumbnail is made from the video and written as JPEG at quality 100 into a
					// "thvideo" + millis file; if none can be made, a built-in video icon is used.
					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
					if (bitmap == null) {
						EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
					}
					fos = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed and the bitmap recycled whether or not writing
					// succeeded; the video is sent afterwards even if the thumbnail write failed.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				// 发送视频
				sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);
				break;
			case REQUEST_RESEND_TXT_CODE:
			case REQUEST_RESEND_IMAGE_CODE:
			case REQUEST_RESEND_VOICE_CODE:
			case REQUEST_RESEND_VIDEO_CODE:
			case REQUEST_RESEND_LOCATION_CODE:
				resendMessage();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void resendMessage() {
		// resendPos must be a valid index into the adapter. Only a message in FAIL status is reset
		// to CREATE, and the list is then refreshed and scrolled to that row.
		ChatMessage chatMsg = mAdapter.getItem(resendPos);
		EMMessage message = chatMsg.getMsg();
		if (message.status == EMMessage.Status.FAIL) {// 状态处于失败状态的消息才能重发
			// 设置状态
			message.status = EMMessage.Status.CREATE;
			mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
			android.os.Message msg = mHandler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
			msg.arg1 = resendPos;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 发送本地图片
	 * 
	 * @param filePath
	 */
	public void sendLocalPicture(String filePath) {
		// A null or empty path returns at once, so no image message is created.
		if (filePath == null || filePath.equals("")) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		ImageMessageBody picBody = new ImageMessageBody(new File(filePath));
		message.addBody(picBody);

		// Uses the same addressing as the text send: a user id for single chats, and the group id
		// plus a CHAT_ID attribute for group chats.
		String receipt = null;
		if (currentChatType == 1) {
			receipt = new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentChatId).toString();
		} else if (currentChatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			receipt = currentGroupChatId;
			message.setAttribute(CHAT_ID,
					new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentGroupType)
							.append(currentChatId).toString());
		}
		message = setChatExpandInfo(message, currentChatType);
		message.setReceipt(receipt);
		currentConversation.addMessage(message);
		if (currentChatType == 1) {
			new GetSingleChatLastMessageTask().execute("");
		}
		if (currentChatType == 2) {
			new GetGroupChatLastMessageTask().execute("");
		}
	}

	/**
	 * 发送语音
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
		// A missing voice file means nothing is sent.
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);

			String receipt = null;
			if (currentChatType == 1) {
				receipt = new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentChatId).toString();
			} else if (currentChatType == 2) {
				message.setChatType(EMMessage.ChatType.GroupChat);
				receipt = currentGroupChatId;
				message.setAttribute(CHAT_ID,new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentGroupType).append(currentChatId).toString());
			}
			message = setChatExpandInfo(message, currentChatType);
			message.setReceipt(receipt);
			// The length string is parsed back to an int; a NumberFormatException is caught below,
			// and then no message is added.
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
			message.addBody(body);
			currentConversation.addMessage(message);
			
			if (currentChatType == 1) {
				new GetSingleChatLastMessageTask().execute("");
			}
			if (currentChatType == 2) {
				new GetGroupChatLastMessageTask().execute("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送视频
	 * 
	 * @param filePath
	 * @param thumbPath
	 * @param length
	 */
	private void sendVideo(String filePath, String thumbPath, int length) {
		File videoFile = new File(filePath);
		if (!videoFile.exists()) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
			String receipt = null;
			if (currentChatType == 1) {
				receipt = new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentChatId).toString();
			} else if (currentChatType == 2) {
				message.setChatType(EMMessage.ChatType.GroupChat);
				receipt = currentGroupChatId;
				message.setAttribute(CHAT_ID,new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentGroupType).append(currentChatId).toString());
			}
			message = setChatExpandInfo(message, currentChatType);
			message.setReceipt(receipt);
			// The body gets the video file, the thumbnail path, the duration and the file size in
			// bytes from File.length().
			VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
			message.addBody(body);
			currentConversation.addMessage(message);
			
			if (currentChatType == 1) {
				new GetSingleChatLastMessageTask().execute("");
			}
			if (currentChatType == 2) {
				new GetGroupChatLastMessageTask().execute("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back in the edit box is consumed when the soft input mode reads visible or mIsFaceShow
		// is set, and the flag is then cleared; otherwise the event passes on.
		if (v == mChatEditText && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					|| mIsFaceShow) {
				mIsFaceShow = false;
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen releases the wake lock, stops any voice playback and throws away a
		// recording in progress; errors while discarding are ignored.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		try {
			// 停止语音录制
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				layout_record.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some view
		// has focus, since the keyboard is hidden through the focused view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 显示键盘 */
	public void showSoftInputView(View v) {
		// Asks for the keyboard only when the window's soft input mode equals
		// SOFT_INPUT_STATE_HIDDEN and some view has focus.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 0);
			}
		}
	}

	/**
	 * 显示键盘模式输入编辑框
	 * 
	 * @param isEmo
	 */
	private void showEditState(boolean isEmo) {
		// Returns to text mode; isEmo opens the panel on the emoji section with the keyboard
		// hidden, and false closes the panel and asks for the keyboard.
		mChatEditText.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_voice.setVisibility(View.VISIBLE);
		btn_speak.setVisibility(View.GONE);
		mChatEditText.requestFocus();
		if (isEmo) {
			layout_more.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.VISIBLE);
			layout_add.setVisibility(View.GONE);
			hideSoftInputView();
		} else {
			layout_more.setVisibility(View.GONE);
			showSoftInputView(mChatEditText);
		}
	}

	/**
	 * 设置HXChatManager的相关设置
	 * 
	 */
	private void setHXChatManager() {
		// Tells HXChatManager which chat is open so it can route messages to this activity. Group
		// chats also get the group name, built the same way as the CHAT_ID attribute.
		if (currentChatType == 1) {
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatType(1);
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatUser(
					new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentChatId).toString());
			HXChatManager.getInstance(getApplicationContext()).setOnSingleChatMessageCallBack(this);
		} else if (currentChatType == 2) {
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatType(2);
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatUser(currentGroupChatId);
			HXChatManager.getInstance(getApplicationContext()).setCurrentGroupChatName(
					new StringBuilder(String.valueOf(HXConfig.USERNAME_PRE)).append(currentGroupType)
							.append(currentChatId).toString());
			HXChatManager.getInstance(getApplicationContext()).setOnGroupChatMessageCallBack(this);
		}
	}

	/**
	 * 重置HXChatManager的相关设置
	 * 
	 */
	private void resetHXChatManager() {
		// Sets the chat type back to 0, clears the user and group name, and removes both callbacks
		// so the manager no longer calls into this activity.
		HXChatManager.getInstance(getApplicationContext()).setCurrentChatType(0);
		HXChatManager.getInstance(getApplicationContext()).setCurrentChatUser(null);
		HXChatManager.getInstance(getApplicationContext()).setCurrentGroupChatName(null);
		HXChatManager.getInstance(getApplicationContext()).removeOnSingleChatMessageCallBack();
		HXChatManager.getInstance(getApplicationContext()).removeOnGroupChatMessageCallBack();
	}

	@Override
	protected void onDestroy() {
		// The HXChatManager registration is undone before the activity is torn down.
		resetHXChatManager();
		unregisterReceiver(connectionChangedReceiver);
		super.onDestroy();
	}

	@Override
	public void onSingleChatMessage(EMMessage msg) {
		// Turns an incoming single-chat EMMessage into a ChatMessage: text is 1, image 2, voice 3
		// and video 4, and any other type leaves the type unset.
		if (msg != null) {
			ChatMessage chatMsg = new ChatMessage();
			chatMsg.set_id(msg.getMsgId());
			EMMessage.Type type = msg.getType();
			if (type == EMMessage.Type.TXT) {
				chatMsg.setType(1);
				chatMsg.setBody(((TextMessageBody) msg.getBody()).getMessage());
			} else if (type == EMMessage.Type.IMAGE) {
				chatMsg.setType(2);
			} else if (type == EMMessage.Type.VOICE) {
				chatMsg.setType(3);
			} else if (type == EMMessage.Type.VIDEO) {
				chatMsg.setType(4);
			}
			chatMsg.setCreatedatetimeLong(msg.getMsgTime());
			// Drops the first two characters of the sender and receiver names and parses the rest
			// as int ids; a non-numeric rest throws NumberFormatException.
			chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
			chatMsg.setToUserId(Integer.valueOf(msg.getTo().substring(2)));
			chatMsg.setGroupChat(false);
			if (msg.direct == EMMessage.Direct.SEND) {
				chatMsg.setFromMe(true);
				chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
				chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
			} else {
				chatMsg.setFromMe(false);
				// When the peer's nickname is still unknown, one user-info request is started,
				// guarded by the volatile isLoadUserInfo flag, and the message is added without a
				// name; the response fills in the names later.
				if (currentSingleChatUser.getUnickname() == null || currentSingleChatUser.getUnickname().equals("")) {
					if (!isLoadUserInfo) {
						isLoadUserInfo = true;
						new GetSingleChatUserInfoTask(currentSingleChatUser.getUid());
					}
				} else {
					chatMsg.setFromUser(currentSingleChatUser.getUnickname());
					chatMsg.setFromUserHeader(currentSingleChatUser.getUurl());
				}
			}
			chatMsg.setMsg(msg);
			// The row is handed to mHandler, so the adapter is changed on the thread that created
			// the handler, the main thread.
			Message message = new Message();
			message.what = ADD_DATA_TO_ADAPTER;
			message.obj = chatMsg;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onGroupChatMessage(EMMessage msg) {
		// Group messages keep the group id from getTo() and the group name from the CHAT_ID
		// attribute; received messages get no sender name or photo here.
		if (msg != null) {
			ChatMessage chatMsg = new ChatMessage();
			chatMsg.set_id(msg.getMsgId());
			EMMessage.Type type = msg.getType();
			if (type == EMMessage.Type.TXT) {
				chatMsg.setType(1);
				chatMsg.setBody(((TextMessageBody) msg.getBody()).getMessage());
			} else if (type == EMMessage.Type.IMAGE) {
				chatMsg.setType(2);
			} else if (type == EMMessage.Type.VOICE) {
				chatMsg.setType(3);
			} else if (type == EMMessage.Type.VIDEO) {
				chatMsg.setType(4);
			}
			chatMsg.setCreatedatetimeLong(msg.getMsgTime());
			chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
			chatMsg.setGroupChat(true);
			chatMsg.setGroupId(msg.getTo());
			chatMsg.setGroupName(msg.getStringAttribute(CHAT_ID, null));
			if (msg.direct == EMMessage.Direct.SEND) {
				chatMsg.setFromMe(true);
				chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
				chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
			} else {
				chatMsg.setFromMe(false);
			}
			chatMsg.setMsg(msg);
			Message message = new Message();
			message.what = ADD_DATA_TO_ADAPTER;
			message.obj = chatMsg;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * @param v
	 * @see View#setOnClickListener
	 */
	public void editClick(View v) {
		// Queues a scroll to the newest message and closes all panels and the speak button.
		int messageCount = mAdapter.getCount();
		if (chatMsgListView != null) {
			mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
		}
		layout_emo.setVisibility(View.GONE);
		layout_more.setVisibility(View.GONE);
		layout_add.setVisibility(View.GONE);
		btn_speak.setVisibility(View.GONE);
	}

	/**
	 * @category 用于刷新聊天记录
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		// Handles all list updates on the main thread: adding one row queues a refresh and then a
		// scroll to the end, and those run after the current message in queue order.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_DATA_TO_ADAPTER:
				ChatMessage chatMsg = (ChatMessage) msg.obj;
				mAdapter.addData(chatMsg);
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
				break;
			case HANDLER_MESSAGE_REFRESH_LIST:
				mAdapter.notifyDataSetChanged();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				if (mAdapter.getCount() > 0) {
					chatMsgListView.setSelection(mAdapter.getCount() - 1);
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				int position = msg.arg1;
				// Only the upper bound is checked; a position of at least getCount() leaves the
				// list where it is.
				if (position < mAdapter.getCount()) {
					chatMsgListView.setSelection(position);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 解析单聊对象的用户信息
	 * 
	 * @return
	 */
	private UserInfo parserUserInfo(String response) {
		// Expects a JSON object whose "ret" is 0 and whose "user" object maps onto UserInfo. An
		// empty response, a non-zero ret, or any parse error yields null, so callers make no
		// change.
		UserInfo user = null;
		if (response == null || response.equals("")) {
			return user;
		}
		JsonParser parser = new JsonParser();
		try {
			JsonObject element = (JsonObject) parser.parse(response);
			int result = element.get("ret").getAsInt();
			if (result != 0) {
				DebugLog.userLog(TAG, "获取用户信息错误");
				return user;
			}
			JsonObject userInfo = element.get("user").getAsJsonObject();
			Type userType = new TypeToken<UserInfo>() {
			}.getType();
			Gson gson = new Gson();
			user = gson.fromJson(userInfo, userType);
		} catch (Exception ex) {
			DebugLog.userLog(TAG, "数据解析异常");
		}
		return user;
	}

	/**
	 * 更新消息的发送者信息
	 * 
	 * @param chatMsg
	 * @param user
	 */
	private void updateChatMessage(ChatMessage chatMsg, InviteFriends.Friends user) {
		// Only received messages get the peer's name and photo; the user's own messages and null
		// arguments are left alone.
		if (chatMsg != null && user != null && !chatMsg.isFromMe()) {
			chatMsg.setFromUser(user.getUnickname());
			chatMsg.setFromUserHeader(user.getUurl());
		}
	}

	/**
	 * 获取用户的信息(好友信息)
	 */
	public class GetSingleChatUserInfoTask {
		/**
		 * The constructor builds and sends a POST request for GameMember.getUserInfo with the user
		 * id as param and an empty uid and session key, so creating the object is all that is
		 * needed to fire it.
		 */
		private int userId;
		BaseStringRequest<RequestEntity> request = null;

		public GetSingleChatUserInfoTask(int userId) {
			this.userId = userId;
			RequestEntity entity = new RequestEntity();
			entity.setUid("");
			entity.setSession_key("");
			entity.setMethod("GameMember.getUserInfo");
			entity.setParam(this.userId);
			request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			// 设置缓存会话
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					UserInfo user = parserUserInfo(response);
					// On success the peer's name, nickname and photo are copied into
					// currentSingleChatUser, the title is updated, and every adapter row is
					// patched before a refresh.
					if (user != null) {
						currentSingleChatUser.setUname(user.getUname());
						currentSingleChatUser.setUnickname(user.getUnickname());
						currentSingleChatUser.setUurl(user.getUurl());
						title.setText(currentSingleChatUser.getUnickname());
						for (int i = 0; i < mAdapter.getCount(); i++) {
							updateChatMessage(mAdapter.getItem(i), currentSingleChatUser);
						}
						mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
					}
					// The flag is cleared on success, on parse failure and on network error alike,
					// so a later message can try again.
					isLoadUserInfo = false;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog(TAG, error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error, ChatActivity.this, ChatActivity.TAG);
					isLoadUserInfo = false;
				}
			});
		}

	}

	/**
	 * 判断按下事件
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press starts a recording, dragging above the button's top edge arms cancel, and
			// release sends or discards.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without an SD card nothing is recorded, a toast is shown and false is returned.
				if (!CommonUtils.isExitsSdcard()) {
					String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
					Toast.makeText(ChatActivity.this, st4, 0).show();
					return false;
				}
				// Holds the wake lock, stops any voice playing, shows the overlay and records to a
				// name based on "user_" + chat id or "group_" + group id.
				try {
					v.setPressed(true);
					wakeLock.acquire();
					if (VoicePlayClickListener.isPlaying) {
						VoicePlayClickListener.currentPlayListener.stopPlayVoice();
					}
					layout_record.setVisibility(View.VISIBLE);
					tv_voice_tips.setText(getString(R.string.move_up_to_cancel));
					tv_voice_tips.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null,
							currentChatType == 1 ? "user_" + currentChatId : "group_"
									+ currentGroupChatId, getApplicationContext());
				} catch (Exception e) {
					// Any failure while starting undoes everything: the pressed state, the wake
					// lock, the recording and the overlay.
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					layout_record.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				// A negative y means the finger is above the button's top edge, so the hint
				// changes to release-to-cancel.
				if (event.getY() < 0) {
					tv_voice_tips.setText(getString(R.string.release_to_cancel));
					tv_voice_tips.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					tv_voice_tips.setText(getString(R.string.move_up_to_cancel));
					tv_voice_tips.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				layout_record.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				// Releasing above the button discards the recording; releasing on or below it
				// stops and sends.
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();
				} else {
					// stop recording and send voice file
					String st1 = getResources().getString(R.string.Recording_without_permission);
					String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
					String st3 = getResources().getString(R.string.send_failure_please);
					try {
						int length = voiceRecorder.stopRecoding();
						// A positive length sends the voice file with that length; -1011 shows the
						// Recording_without_permission toast; zero or any other value shows the
						// too-short toast.
						if (length > 0) {
							sendVoice(
									voiceRecorder.getVoiceFilePath(),
									voiceRecorder.getVoiceFileName(currentChatType == 1 ? "user_"
											+ currentChatId : "group_" + currentGroupChatId), Integer.toString(length),
									false);
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			// Any other action, such as a cancel, hides the overlay and discards the recording.
			default:
				layout_record.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	/**
	 * 获取单聊的全部消息
	 */
	public class GetSingleChatMessageTask extends AsyncTask<String, List<ChatMessage>, List<ChatMessage>> {
		@Override
		protected List<ChatMessage> doInBackground(String... params) {
			// Runs on a background thread and converts the whole conversation history the same way
			// onSingleChatMessage does.
			List<EMMessage> messages = currentConversation.getAllMessages();
			List<ChatMessage> msgList = null;
			// An empty history returns null, and onPostExecute then does nothing.
			if (messages == null || messages.isEmpty()) {
				return msgList;
			}
			msgList = new ArrayList<ChatMessage>();
			for (EMMessage msg : messages) {
				ChatMessage chatMsg = new ChatMessage();
				chatMsg.set_id(msg.getMsgId());
				EMMessage.Type type = msg.getType();
				if (type == EMMessage.Type.TXT) {
					chatMsg.setType(1);
					chatMsg.setBody(((TextMessageBody) msg.getBody()).getMessage());
				} else if (type == EMMessage.Type.IMAGE) {
					chatMsg.setType(2);
				} else if (type == EMMessage.Type.VOICE) {
					chatMsg.setType(3);
				} else if (type == EMMessage.Type.VIDEO) {
					chatMsg.setType(4);
				}
				chatMsg.setCreatedatetimeLong(msg.getMsgTime());
				chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
				chatMsg.setToUserId(Integer.valueOf(msg.getTo().substring(2)));
				chatMsg.setGroupChat(false);
				if (msg.direct == EMMessage.Direct.SEND) {
					chatMsg.setFromMe(true);
					chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
					chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
				} else {
					chatMsg.setFromMe(false);
					if (currentSingleChatUser.getUnickname() == null
							|| currentSingleChatUser.getUnickname().equals("")) {
						if (!isLoadUserInfo) {
							isLoadUserInfo = true;
							new GetSingleChatUserInfoTask(currentSingleChatUser.getUid());
						}
					} else {
						chatMsg.setFromUser(currentSingleChatUser.getUnickname());
						chatMsg.setFromUserHeader(currentSingleChatUser.getUurl());
					}
				}
				chatMsg.setMsg(msg);
				msgList.add(chatMsg);
			}
			return msgList;
		}

		@Override
		protected void onPostExecute(List<ChatMessage> result) {
			super.onPostExecute(result);
			// Back on the main thread, the whole list is added in one call, followed by a refresh
			// and a scroll to the end.
			if (result != null && !result.isEmpty()) {
				mAdapter.addData(result);
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
			}
		}
	}

	/**
	 * 获取单聊的最后一条消息
	 */
	public class GetSingleChatLastMessageTask extends AsyncTask<String, ChatMessage, ChatMessage> {
		@Override
		protected ChatMessage doInBackground(String... params) {
			ChatMessage chatMsg = null;
			// Reads only the newest message, which right after a send is the one just added to the
			// conversation.
			EMMessage msg = currentConversation.getLastMessage();
			if (msg != null) {
				chatMsg = new ChatMessage();
				chatMsg.set_id(msg.getMsgId());
				EMMessage.Type type = msg.getType();
				if (type == EMMessage.Type.TXT) {
					chatMsg.setType(1);
					chatMsg.setBody(((TextMessageBody) msg.getBody()).getMessage());
				} else if (type == EMMessage.Type.IMAGE) {
					chatMsg.setType(2);
				} else if (type == EMMessage.Type.VOICE) {
					chatMsg.setType(3);
				} else if (type == EMMessage.Type.VIDEO) {
					chatMsg.setType(4);
				}
				chatMsg.setCreatedatetimeLong(msg.getMsgTime());
				chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
				chatMsg.setToUserId(Integer.valueOf(msg.getTo().substring(2)));
				if (msg.direct == EMMessage.Direct.SEND) {
					chatMsg.setFromMe(true);
					chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
					chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
				} else {
					chatMsg.setFromMe(false);
					if (currentSingleChatUser.getUnickname() == null
							|| currentSingleChatUser.getUnickname().equals("")) {
						if (!isLoadUserInfo) {
							isLoadUserInfo = true;
							new GetSingleChatUserInfoTask(currentSingleChatUser.getUid());
						}
					} else {
						chatMsg.setFromUser(currentSingleChatUser.getUnickname());
						chatMsg.setFromUserHeader(currentSingleChatUser.getUurl());
					}
				}
				chatMsg.setMsg(msg);
			}
			return chatMsg;
		}

		@Override
		protected void onPostExecute(ChatMessage result) {
			super.onPostExecute(result);
			// A null result, from an empty conversation, adds nothing.
			if (result != null) {
				mAdapter.addData(result);
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
			}
		}
	}

	/**
	 * 获取群聊的全部消息
	 */
	public class GetGroupChatMessageTask extends AsyncTask<String, List<ChatMessage>, List<ChatMessage>> {
		@Override
		protected List<ChatMessage> doInBackground(String... params) {
			// Converts the group history; the group name comes from each message's CHAT_ID
			// attribute.
			List<EMMessage> messages = currentConversation.getAllMessages();
			List<ChatMessage> msgList = null;
			if (messages == null || messages.isEmpty()) {
				return msgList;
			}
			msgList = new ArrayList<ChatMessage>();
			for (EMMessage msg : messages) {
				ChatMessage chatMsg = new ChatMessage();
				chatMsg.set_id(msg.getMsgId());
				EMMessage.Type type = msg.getType();
				if (type == EMMessage.Type.TXT) {
					chatMsg.setType(1);
					chatMsg.setBody(((TextMessageBody) msg.getBody()).getMessage());
				} else if (type == EMMessage.Type.IMAGE) {
					chatMsg.setType(2);
				} else if (type == EMMessage.Type.VOICE) {
					chatMsg.setType(3);
				} else if (type == EMMessage.Type.VIDEO) {
					chatMsg.setType(4);
				}
				chatMsg.setCreatedatetimeLong(msg.getMsgTime());
				chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
				chatMsg.setGroupChat(true);
				chatMsg.setGroupId(msg.getTo());
				chatMsg.setGroupName(msg.getStringAttribute(CHAT_ID, null));
				if (msg.direct == EMMessage.Direct.SEND) {
					chatMsg.setFromMe(true);
					chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
					chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
				} else {
					chatMsg.setFromMe(false);
				}
				chatMsg.setMsg(msg);
				msgList.add(chatMsg);
			}
			return msgList;
		}

		@Override
		protected void onPostExecute(List<ChatMessage> result) {
			super.onPostExecute(result);
			// Only a non-empty history is added to the adapter, followed by a refresh and a scroll
			// to the end.
			if (result != null && !result.isEmpty()) {
				mAdapter.addData(result);
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
			}
		}
	}

	/**
	 * 获取群聊的最后一条消息
	 */
	public class GetGroupChatLastMessageTask extends AsyncTask<String, ChatMessage, ChatMessage> {
		@Override
		protected ChatMessage doInBackground(String... params) {
			ChatMessage chatMsg = null;
			// Reads the newest group message, normally the one just sent, and converts it like
			// onGroupChatMessage does.
			EMMessage msg = currentConversation.getLastMessage();
			if (msg != null) {
				chatMsg = new ChatMessage();
				chatMsg.set_id(msg.getMsgId());
				EMMessage.Type type = msg.getType();
				if (type == EMMessage.Type.TXT) {
					chatMsg.setType(1);
					chatMsg.setBody(((TextMessageBody) msg.getBody()).getMessage());
				} else if (type == EMMessage.Type.IMAGE) {
					chatMsg.setType(2);
				} else if (type == EMMessage.Type.VOICE) {
					chatMsg.setType(3);
				} else if (type == EMMessage.Type.VIDEO) {
					chatMsg.setType(4);
				}
				chatMsg.setCreatedatetimeLong(msg.getMsgTime());
				chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
				chatMsg.setGroupChat(true);
				chatMsg.setGroupId(msg.getTo());
				chatMsg.setGroupName(msg.getStringAttribute(CHAT_ID, null));
				if (msg.direct == EMMessage.Direct.SEND) {
					chatMsg.setFromMe(true);
					chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
					chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
				} else {
					chatMsg.setFromMe(false);
				}
				chatMsg.setMsg(msg);
			}
			return chatMsg;
		}

		@Override
		protected void onPostExecute(ChatMessage result) {
			// Adds the converted message only when the conversation had one, then refreshes and
			// scrolls to it.
			if (result != null) {
				mAdapter.addData(result);
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
			}
		}
	}
}
