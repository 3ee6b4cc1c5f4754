/*
 * Runs one chat screen on top of the chat SDK's conversation store, either a one-to-one chat (type
 * 1) or a group chat (type 2). onCreate reads the chat type, ids and display info from the launch
 * extras and builds the input bar, emoji pager and message list. It then registers the activity
 * with the shared HXChatManager singleton and loads the stored history in a background task.
 * Messages pushed by the singleton arrive in onSingleChatMessage or onGroupChatMessage and reach
 * the adapter through mHandler. Sent text is first added to the conversation and then read back as
 * its last message to be appended to the list, and onDestroy clears the registration made at
 * start.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.HX.HXConfig;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.adapter.FaceAdapter;
import com.example.callteacherapp.adapter.FacePageAdeapter;
import com.example.callteacherapp.adapter.PersonalChatAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.entity.ChatMessage;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.BetweenUriAndPathConvertionTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.CirclePageIndicator;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * currentChatType chooses between the single-chat branch (1) and the group-chat branch (2)
 * throughout; any other value, including the -1 left when the extra is missing, leaves the
 * conversation null, registers nothing with HXChatManager and starts neither history load.
 */
public class PersonalChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, HXChatManager.OnSingleChatMessageCallBack, HXChatManager.OnGroupChatMessageCallBack {
	/** 日志打印TAG */
	public static final String TAG = PersonalChatActivity.class.getSimpleName();
	/**退出*/
	private ImageView backImg;
	/**标题*/
	private TextView title;
	/** 聊天消息列表 */
	private PullToRefreshListView chatMsgListView;
	/** 表情工具布局 **/
	private LinearLayout mFaceRoot;
	/**表情编辑框**/
	private EditText mChatEditText = null;
	/** 当前表情页 **/
	private int mCurrentPage = 0;
	/** 表情列表 **/
	private List<String> mFaceMapKeys;
	/** 页面表情列表 **/
	private ViewPager mFaceViewPager;
	/** 表情导航器 **/
	private CirclePageIndicator indicator;
	/** 是否显示表情 **/
	private boolean mIsFaceShow = false;
	/** 
	 * 加号按钮 
	 * */
	private ImageView btn_chat_add;
	/** 
	 * 表情按钮
	 */
	private ImageView btn_chat_emo;
	/** 
	 * 表情布局
	 **/
	private LinearLayout layout_emo;
	/** 
	 *图片添加布局
	 **/
	private LinearLayout layout_add;
	/** 
	 * 键盘按钮 
	 **/
	private ImageView btn_chat_keyboard;
	/** 
	 * 录音按钮
	 **/
	private ImageView btn_chat_voice;
	/** 录音布局 **/
	private RelativeLayout layout_record;
	/** 录音提示 **/
	private TextView tv_voice_tips;
	/** 录音视图 **/
	private ImageView iv_record;
	/** 发送按钮 **/
	private Button btn_chat_send;
	/** 发送音频 **/
	private Button btn_speak;
	/** more **/
	private LinearLayout layout_more;
	/** 输入键盘管理对象 **/
	private InputMethodManager mInputMethodManager;
	// 获取输入法打开状态
	private WindowManager.LayoutParams mWindowNanagerParams;
	// 底部编辑框
	private RelativeLayout edittext_layout;
	/*
	 * 添加图片布局
	 */
	private TextView tv_picture;
	private TextView tv_camera;
	private TextView tv_location;
	/**
	 * 消息体
	 */
	private EMConversation currentConversation = null;
	/**当前会话类型，群聊或者单独聊天**/
	private int currentChatType = -1;;
	/**当前会话群聊的分组类型**/
	private String currentGroupType = null;
	/**当前会话聊天的id*/
	private int currentChatId = -1;
	/**群聊的环信id*/
	private String currentGroupChatId = null;
	/**当前会话聊天的扩展信息*/
	private Serializable currentChatExpandInfo = null;
	/**消息适配器**/
	private PersonalChatAdapter mAdapter = null;
	/**当前会话单独聊天的用户信息*/
	private InviteFriends.Friends currentSingleChatUser = null;
	/**是否加载了更改用户信息，禁止网络重复获取**/
	private volatile boolean isLoadUserInfo = false;
	//标志
	/** 添加数据 **/
	public static final int ADD_DATA_TO_ADAPTER = 1;
	/**
	 * Created as a field, so it is bound to the looper of the thread constructing the activity.
	 * The chat callbacks post through it, so adapter changes and list scrolling happen on that
	 * thread whichever thread the callback arrived on. Each ADD_DATA_TO_ADAPTER message carries
	 * one ChatMessage in obj and scrolls the list to the new last row.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DATA_TO_ADAPTER:
				ChatMessage chatMsg = (ChatMessage) msg.obj;
				mAdapter.addData(chatMsg);
				chatMsgListView.setSelection(mAdapter.getCount()-1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The order matters: initChatData fills the chat type and ids that initData reads, and
	 * initView must find the title and list views before initData writes to them.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personal_chat);
		/**加载用户会话信息**/
		initChatData();
		initView();
		initData();
		addListener();
	}

	@SuppressLint("NewApi")
	public void initChatData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle==null){
			finish(false);
		}
		// Each missing key falls back to its default: -1 for the type and id, and null for the
		// group type, group id and expand info, so a launch without them reaches no chat branch in
		// initData.
		try {
			/**会话类型**/
			currentChatType = bundle.getInt("chat_type",-1);
			/**会话id，群为type_id，单独聊天为user_id**/
			currentChatId = bundle.getInt("chat_id",-1);
			/**群聊的分组id，如果是单独聊天，这个为空，如果是群聊，则返回对应参数*/
			currentGroupType = bundle.getString("chat_class",null);
			/**群聊的id**/
			currentGroupChatId = bundle.getString("group_chat_id_dispatched_hx",null);
			/**会话扩展信息，可以id对应的会话信息，用于界面显示**/
			currentChatExpandInfo = bundle.getSerializable("chat_expand_info");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Of the bar's buttons set up here, only send starts visible; add, keyboard, voice and speak
	 * start GONE, and the add layout starts hidden too.
	 */
	protected void initView() {
		super.initView();
		backImg = (ImageView)findViewById(R.id.back_title_header_back_img);
		backImg.setOnClickListener(this);
		title = (TextView)findViewById(R.id.back_title_header_title_text);
		chatMsgListView = (PullToRefreshListView)findViewById(R.id.activity_personal_chat_msgListview);
		mFaceRoot = (LinearLayout)findViewById(R.id.face_ll);
		btn_chat_add = (ImageView)findViewById(R.id.btn_chat_add);
		btn_chat_add.setOnClickListener(this);
		btn_chat_add.setVisibility(View.GONE);
		btn_chat_emo = (ImageView)findViewById(R.id.btn_chat_emo);
		btn_chat_emo.setOnClickListener(this);
		layout_more = (LinearLayout)findViewById(R.id.layout_more);
		layout_emo = (LinearLayout)findViewById(R.id.layout_emo);
		layout_add = (LinearLayout)findViewById(R.id.layout_add);
		layout_add.setVisibility(View.GONE);
		btn_chat_keyboard = (ImageView)findViewById(R.id.btn_chat_keyboard);
		btn_chat_keyboard.setOnClickListener(this);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_voice = (ImageView)findViewById(R.id.btn_chat_voice);
		btn_chat_voice.setOnClickListener(this);
		btn_chat_voice.setVisibility(View.GONE);
		btn_chat_send = (Button)findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(this);
		btn_chat_send.setVisibility(View.VISIBLE);
		btn_speak = (Button) this.findViewById(R.id.btn_speak);
		btn_speak.setOnClickListener(this);
		btn_speak.setVisibility(View.GONE);
		// 聊天输入框部分
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		edittext_layout.requestFocus();
		mChatEditText = (EditText) findViewById(R.id.edit_user_comment);
		mChatEditText.setOnKeyListener(this);
		mChatEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is ignored here, so clearing the box does not bring the voice or
				// keyboard buttons back; the bar only ever returns to text mode.
				if (!TextUtils.isEmpty(s)) {
					btn_chat_send.setVisibility(View.VISIBLE);
					btn_chat_keyboard.setVisibility(View.GONE);
					btn_chat_voice.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 初始化添加、语音及表情布局
		initAddView();
		initVoiceView();
		initFacePage();
	}

	/**
	 * 初始化添加布局
	 **/
	private void initAddView() {
		// Wires the picture, camera and location entries to onClick; tv_location has no case there
		// and falls through to default.
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_picture.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
	}

	/**
	 * 初始化语音布局
	 **/
	private void initVoiceView() {
		layout_record = (RelativeLayout) findViewById(R.id.layout_record);
		tv_voice_tips = (TextView) findViewById(R.id.tv_voice_tips);
		tv_voice_tips.setVisibility(View.GONE);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		// The listener returns false for every action, so it consumes nothing and the button's
		// normal click handling still runs.
		btn_speak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 初始化表情布局
	 **/
	private void initFacePage() {
		// Builds six grid pages of emoji, one for each FaceAdapter page index from 0 to 5, and
		// tracks the visible page in mCurrentPage, which getGridView uses to turn a grid position
		// into an index in the emoji map.
		mFaceViewPager = (ViewPager)findViewById(R.id.face_pager);
		List<View> views = new ArrayList<View>();// 表情页
		for (int i = 0; i < 6; i++) {
			views.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(views);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageSelected(int position) {
				// mCurrentPage must follow the visible page, or an emoji tap would pick the emoji
				// at the same position on another page.
				mCurrentPage = position;
			}
		});
		// The key list and the input method manager are filled either right away, when the emoji
		// map is already loaded, or inside the load callback; onClick calls mInputMethodManager
		// without a null check, so those handlers rely on one of these paths having run.
		if (EmojiFaceManager.getInstance().getFaceMap() == null) {
			EmojiFaceManager.getInstance().loadFace(new EmojiFaceManager.LoadEmojiFaceCallBack(){
				@Override
				public void LoadEmojiFaceFinished() {
					Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
					mFaceMapKeys = new ArrayList<String>();
					mFaceMapKeys.addAll(keySet);
					// 获得输入法管理器
					mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					mWindowNanagerParams = getWindow().getAttributes();
				}
			});
		} else {
			Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap().keySet();
			mFaceMapKeys = new ArrayList<String>();
			mFaceMapKeys.addAll(keySet);
			// 获得输入法管理器
			mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			mWindowNanagerParams = getWindow().getAttributes();
		}
		// 特别注意，此处为了布局响应不上移需要如下处理
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Builds one 7-column emoji page for page index i. A tap at position NUM acts as delete; any
	 * other position p picks map entry mCurrentPage * NUM + p, so on page 2 at position 3 the
	 * entry is 2 * NUM + 3. The key string and the drawable id are both taken from the same map at
	 * that index, keySet and values iterating in the same order.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Move events are consumed so the grid itself does not scroll.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == EmojiFaceManager.NUM) {// 点击最后一个回退按钮,删除
					EmojiFaceManager.deleteBeforeCursor(mChatEditText);
				} else {
					int count = mCurrentPage * EmojiFaceManager.NUM + position;
					// 生成SpannableString对象，通过表情资源给予显示
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer)EmojiFaceManager.getInstance().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;

						// The bitmap is scaled to 40 by 40 whatever its source size: an 80 by 60
						// source gives widthScale 0.5 and heightScale about 0.667.
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;

						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(PersonalChatActivity.this, newBitmap);
						String emojiStr = (String) mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The image span covers the key from its first '[' through its first ']'
						// inclusive, so those characters draw as the picture while the text keeps
						// the key.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Once the box holds more than 100 characters, each earlier emoji counting
						// as the length of its key text, further emoji are refused with a toast
						// instead of appended.
						if (mChatEditText.getText().length()>100) {
							UtilTool.getInstance().showToast(PersonalChatActivity.this, getResources().getString(R.string.rxpression_too_much));
						} else {
							mChatEditText.append(spannableString);
						}
					} else {
						// Without a decodable bitmap the plain key text is inserted at the cursor
						// and the cursor moved past it: with the cursor at 4 and a 5-character
						// key, the new selection is 9. This path has no length limit.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, (String) mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index + ((String) mFaceMapKeys.get(count)).length());
					}
				}
			}
		});
		return gv;
	}
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * For type 1 the expand info must be an InviteFriends.Friends and the conversation is keyed by
	 * USERNAME_PRE plus the user id. For type 2 the conversation is looked up by the group's SDK
	 * id, and for group type "3_" the expand info is read as class details to set the title.
	 * Expand info of the wrong type throws ClassCastException here.
	 */
	protected void initData() {
		super.initData();
		if(currentChatExpandInfo!=null){
			if(currentChatType==1){
				currentSingleChatUser = ((InviteFriends.Friends)currentChatExpandInfo);
				title.setText(currentSingleChatUser.getUnickname());
				//初始化环信聊天类
				currentConversation = EMChatManager.getInstance().getConversation(HXConfig.USERNAME_PRE+currentChatId);
			}else if(currentChatType==2){
				//初始化环信聊天类
				currentConversation = EMChatManager.getInstance().getConversationByType(currentGroupChatId,EMConversation.EMConversationType.GroupChat);
				if(currentGroupType.equals("3_")){
					TrainClassDetailJsonInfo chatInfo = (TrainClassDetailJsonInfo) currentChatExpandInfo;
					title.setText(chatInfo.getTitle());
				}else if(currentGroupType.equals("4_")){
					
				}
			}
		}
		mWindowNanagerParams = getWindow().getAttributes();
		// The adapter is created only now because it takes currentChatType; pull-to-refresh is
		// disabled as the whole stored history is loaded in one pass.
		mAdapter = new PersonalChatAdapter(this, currentChatType);
		chatMsgListView.setAdapter(mAdapter);
		chatMsgListView.setMode(PullToRefreshBase.Mode.DISABLED);
		//设置当前聊天对象
		setHXChatManager();
		if(currentChatType==1){
			new GetSingleChatMessageTask().execute("");
		}
		if(currentChatType==2){
			new GetGroupChatMessageTask().execute("");
		}
	}
	
	protected void addListener() {
		super.addListener();
	}

	/**
	 * The add and emoji buttons share one panel, layout_more: if it is hidden the pressed panel
	 * opens, if the other panel is showing the two swap, and if the same panel is showing the
	 * whole layout closes.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img:
			finish();
			break;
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
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;
		case R.id.btn_chat_emo:
			hideSoftInputView();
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
		// Tapping the edit box jumps the list to the last message and closes every panel and the
		// speak button, returning the bar to text input.
		case R.id.edit_user_comment:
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
		// Voice mode hides the edit box and the panels, swaps the voice button for the keyboard
		// button and shows the speak button, then hides the keyboard.
		case R.id.btn_chat_voice:
			mChatEditText.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			btn_chat_voice.setVisibility(View.GONE);
			btn_chat_keyboard.setVisibility(View.VISIBLE);
			btn_speak.setVisibility(View.VISIBLE);
			hideSoftInputView();
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;
		case R.id.btn_chat_keyboard:
			showEditState(false);
			break;
		// Text is trimmed first, so whitespace-only input counts as empty and shows the toast;
		// while HXChatManager reports no login nothing is sent and the box keeps its text.
		case R.id.btn_chat_send:
			String content = mChatEditText.getText().toString().trim();
			if (null != content && !TextUtils.isEmpty(content)) {
				if(HXChatManager.getInstance(getApplicationContext()).isLogined()==true){
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);//创建消息	
					TextMessageBody txtBody = new TextMessageBody(content);      
					message.addBody(txtBody);                    
					String receipt = null;
					if(currentChatType==1){
						receipt = HXConfig.USERNAME_PRE+currentChatId;
					}else if(currentChatType==2){
						message.setChatType(EMMessage.ChatType.GroupChat);
						receipt = currentGroupChatId;
						// Group messages carry the attribute chat_id set to USERNAME_PRE, then the
						// group type, then the chat id; group type "3_" and id 12 give
						// USERNAME_PRE followed by "3_12". onGroupChatMessage and the group tasks
						// read it back as the group name.
						message.setAttribute("chat_id", HXConfig.USERNAME_PRE+currentGroupType+currentChatId);
					}
					message.setReceipt(receipt);   
					// The message goes into the local conversation before sending so that the
					// last-message task started below reads this same message back.
					currentConversation.addMessage(message);
					EMChatManager.getInstance().sendMessage(message, null);  
					mChatEditText.setText("");
					//插入本地列表中
					if(currentChatType==1){
						// The list is updated from the conversation, not from the message object:
						// a background task converts the conversation's last message and appends
						// it.
						new GetSingleChatLastMessageTask().execute("");
					}
					if(currentChatType==2){
						new GetGroupChatLastMessageTask().execute("");
					}
				}
			} else {
				UtilTool.getInstance().showToast(getApplicationContext(), getString(R.string.content_null));
			}
			break;
		case R.id.tv_picture:
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;
		case R.id.tv_camera:
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 照片选取的requestCode   
	 */
	public static final int SYSTEM_PHOTO=5;
	/*
	 * 拍照requestCode
	 */
	public static final int SYSTEM_CAMERA=6;
	/**位置的Code*/
	public static final int SYSTEM_POIS=7;
	/**
	 * 从本地选择图片
	 */
	public void selectImageFromLocal() {
        // Below API 19 the generic content chooser filtered to images is used, and from 19 on the
        // media store image picker; the result comes back to onActivityResult under SYSTEM_PHOTO.
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, SYSTEM_PHOTO);
     }
	
	/**
	 * Only RESULT_OK results with request code SYSTEM_PHOTO are handled. The picked URI is
	 * converted to a file path and, if a path is found and the user is logged in, sent as an image
	 * message addressed the same way as a text message. Its callback only logs progress and
	 * success.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case SYSTEM_PHOTO:
				String selectImgPath = BetweenUriAndPathConvertionTool.uriConvertToPath(data.getData());
			    DebugLog.userLog("图片的文件路径为：",selectImgPath);
			    // When the path comes back null nothing is sent.
			    if(selectImgPath!=null && HXChatManager.getInstance(getApplicationContext()).isLogined()==true){
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);//创建消息	
					ImageMessageBody txtBody = new ImageMessageBody(new File(selectImgPath));      
					message.addBody(txtBody);                    
					String receipt = null;
					if(currentChatType==1){
						receipt = HXConfig.USERNAME_PRE+currentChatId;
					}else if(currentChatType==2){
						message.setChatType(EMMessage.ChatType.GroupChat);
						receipt = currentGroupChatId;
						message.setAttribute("chat_id", HXConfig.USERNAME_PRE+currentGroupType+currentChatId);
					}
					message.setReceipt(receipt);
					currentConversation.addMessage(message);
					EMChatManager.getInstance().sendMessage(message, new EMCallBack(){

						@Override
						public void onError(int arg0, String arg1) {
							
						}

						@Override
						public void onProgress(int arg0, String arg1) {
							DebugLog.userLog("环信", "图片发送进度"+arg1+" :"+arg0);
							
						}

						@Override
						public void onSuccess() {
							DebugLog.userLog("环信", "图片发送成功");
						}
						
					});
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Consumes the back key on the edit box while the window's soft input state is visible or the
	 * emoji flag is set, clearing the flag; every other key passes through by returning false.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v == mChatEditText) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || mIsFaceShow) {
					mIsFaceShow = false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hides the keyboard from whichever view has focus, unless the window's soft input mode equals
	 * SOFT_INPUT_STATE_HIDDEN or no view has focus.
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Asks for the keyboard only when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN
	 * and some view has focus; in any other mode it does nothing.
	 */
	public void showSoftInputView(View v) {
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
		}
	}
	
	/**
	 * 聊天底部控制布局初始化
	 * **/
	private void showEditState(boolean isEmo) {
		// Switches the bar back to text input with the box focused, then either opens the emoji
		// panel with the keyboard hidden (isEmo true) or closes the panels and asks for the
		// keyboard.
		mChatEditText.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_voice.setVisibility(View.GONE);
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
	 * Tells the shared HXChatManager which chat is on screen and registers this activity for its
	 * message callbacks: the peer's SDK user name for type 1, or the group id plus the same group
	 * name string used in the chat_id attribute for type 2.
	 */
	private void setHXChatManager(){
		if(currentChatType==1){
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatType(1);
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatUser(HXConfig.USERNAME_PRE+currentChatId);
			HXChatManager.getInstance(getApplicationContext()).setOnSingleChatMessageCallBack(this);
		}else if(currentChatType==2){
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatType(2);
			HXChatManager.getInstance(getApplicationContext()).setCurrentChatUser(currentGroupChatId);
			HXChatManager.getInstance(getApplicationContext()).setCurrentGroupChatName(HXConfig.USERNAME_PRE+currentGroupType+currentChatId);
			HXChatManager.getInstance(getApplicationContext()).setOnGroupChatMessageCallBack(this);
		}
	}
	
	/**
	 * Undoes setHXChatManager with type 0 and null names and removes both callbacks, whichever
	 * type was registered.
	 */
	private void resetHXChatManager(){
		HXChatManager.getInstance(getApplicationContext()).setCurrentChatType(0);
		HXChatManager.getInstance(getApplicationContext()).setCurrentChatUser(null);
		HXChatManager.getInstance(getApplicationContext()).setCurrentGroupChatName(null);
		HXChatManager.getInstance(getApplicationContext()).removeOnSingleChatMessageCallBack();
		HXChatManager.getInstance(getApplicationContext()).removeOnGroupChatMessageCallBack();
	}
	
	@Override
	protected void onDestroy() {
		resetHXChatManager();
		super.onDestroy();
	}


	/**
	 * Converts one pushed SDK message into a ChatMessage: type 1 with the text for text messages,
	 * type 2 with no body for images, and no type set for any other kind. User ids come from the
	 * SDK names with their first two characters dropped, so a name like "ab15" gives 15; a
	 * remainder that is not a number throws NumberFormatException.
	 */
	@Override
	public void onSingleChatMessage(EMMessage msg) {
		if(msg!=null){
			ChatMessage chatMsg = new ChatMessage();
			//消息id
			chatMsg.set_id(msg.getMsgId());
			//消息类型
			EMMessage.Type type = msg.getType();
			if(type==EMMessage.Type.TXT){
				//消息类型
				chatMsg.setType(1);
				//消息体
				chatMsg.setBody(((TextMessageBody)msg.getBody()).getMessage());
			}else if(type==EMMessage.Type.IMAGE){
				//消息类型
				chatMsg.setType(2);
				ImageMessageBody body = (ImageMessageBody)msg.getBody();
			}
			//消息时间
			chatMsg.setCreatedatetimeLong(msg.getMsgTime());
			chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
			chatMsg.setToUserId(Integer.valueOf(msg.getTo().substring(2)));
			//是否是群聊消息
			chatMsg.setGroupChat(false);
			// Sent messages take the logged-in user's nickname and avatar. Received ones take the
			// peer's, and when the peer has no nickname yet, one user-info request is started,
			// guarded by isLoadUserInfo; those messages stay without a name until its response
			// relabels them.
			if(msg.direct==EMMessage.Direct.SEND){
				chatMsg.setFromMe(true);
				chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
				chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
			}else{
				chatMsg.setFromMe(false);
				if(currentSingleChatUser.getUnickname()!=null&&!currentSingleChatUser.getUnickname().equals("")){
					chatMsg.setFromUser(currentSingleChatUser.getUnickname());
					chatMsg.setFromUserHeader(currentSingleChatUser.getUurl());
				}else{
					//没有头像昵称等等
					if(!isLoadUserInfo){
						isLoadUserInfo = true;
						new GetSingleChatUserInfoTask(currentSingleChatUser.getUid());
					};					
				}
			}
			//环信对象
			chatMsg.setMsg(msg);
			//添加到界面
			Message message = new Message();
			message.what = ADD_DATA_TO_ADAPTER;
			message.obj = chatMsg;
			mHandler.sendMessage(message);
		}
	}
	/**
	 * 获取注册会话信息和头像昵称
	 */
	public class GetSingleChatUserInfoTask{
		/**
		 * Sends its request from the constructor, so creating an instance is enough to start the
		 * lookup, and no other call is made on it.
		 */
		private int userId;
		BaseStringRequest<RequestEntity> request = null;
		public GetSingleChatUserInfoTask(int userid){
			userId = userid;
			RequestEntity re = new RequestEntity();
			re.setUid("");
			re.setSession_key("");
			re.setMethod("GameMember.getUserInfo");
			re.setParam(userId);
			request = new BaseStringRequest<RequestEntity>(Request.Method.POST,re);
			request.setShouldCache(false);
			// On success the peer's name, nickname and avatar are copied in, the title is updated
			// and each received message already in the adapter is relabelled. Success and failure
			// both clear isLoadUserInfo so a later message can start a new lookup.
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					UserInfo userInfo = parserUserInfo(response);
					if(userInfo!=null){
						currentSingleChatUser.setUname(userInfo.getUname());
						currentSingleChatUser.setUnickname(userInfo.getUnickname());
						currentSingleChatUser.setUurl(userInfo.getUurl());
						title.setText(currentSingleChatUser.getUnickname());
						for(int i =0;i<mAdapter.getCount();i++){
							updateChatMessage(mAdapter.getItem(i), currentSingleChatUser);
						}
						mAdapter.notifyDataSetChanged();
					}
					isLoadUserInfo = false;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog(TAG, error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error, PersonalChatActivity.this,TAG);
					isLoadUserInfo = false;
				}
			});
		}
	}
	/**
	 * 解析用户信息
	 */
	private UserInfo parserUserInfo(String response){
		// Returns a UserInfo only for a non-empty response whose ret is 0 and that carries a user
		// object. For example {"ret":1} returns null after logging, and malformed JSON, a missing
		// ret or a top level that is not an object are caught and also give null.
		UserInfo user = null;
		if(response!=null&&!response.equals("")){
			JsonParser parser = new JsonParser();
			try{
				JsonObject jo = (JsonObject) parser.parse(response);
				/** 返回的错误码 */
				int ret = jo.get("ret").getAsInt();
				if(ret==0){
					JsonObject userInfo = jo.get("user").getAsJsonObject();
					Type type = new TypeToken<UserInfo>() { }.getType();
					Gson gson = new Gson();
					user = gson.fromJson(userInfo, type);
				}else{
					//错误
					DebugLog.userLog(TAG, "获取用户信息错误");
				}
			}catch(Exception e){
				DebugLog.userLog(TAG, "数据解析异常");
			}
		}
		return user;
	}
	/**
	 * 更新会话信息用户信息
	 */
	private void updateChatMessage(ChatMessage chatMsg,InviteFriends.Friends friend){
		// Only received messages are changed; the user's own messages keep the user's name and
		// avatar.
		if(chatMsg!=null&&friend!=null&&!chatMsg.isFromMe()){
			chatMsg.setFromUser(friend.getUnickname());
			chatMsg.setFromUserHeader(friend.getUurl());
		}
	}
	/**
	 * Builds the ChatMessage as onSingleChatMessage does but without a receiver id: the group id
	 * is the message's to-field and the group name its chat_id attribute, null when absent.
	 * Received group messages get no sender name or avatar.
	 */
	@Override
	public void onGroupChatMessage(EMMessage msg) {
		if(msg!=null){
			ChatMessage chatMsg = new ChatMessage();
			//消息id
			chatMsg.set_id(msg.getMsgId());
			//消息类型
			EMMessage.Type type = msg.getType();
			if(type==EMMessage.Type.TXT){
				//消息类型
				chatMsg.setType(1);
				//消息体
				chatMsg.setBody(((TextMessageBody)msg.getBody()).getMessage());
			}else if(type==EMMessage.Type.IMAGE){
				//消息类型
				chatMsg.setType(2);
			}
			//消息时间
			chatMsg.setCreatedatetimeLong(msg.getMsgTime());
			chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
			//是否是群聊消息
			chatMsg.setGroupChat(true);
			chatMsg.setGroupId(msg.getTo());
			chatMsg.setGroupName(msg.getStringAttribute("chat_id", null));
			if(msg.direct==EMMessage.Direct.SEND){
				chatMsg.setFromMe(true);
				chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
				chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
			}else{
				chatMsg.setFromMe(false);
			}
			//环信对象
			chatMsg.setMsg(msg);
			//添加到界面
			Message message = new Message();
			message.what = ADD_DATA_TO_ADAPTER;
			message.obj = chatMsg;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Unlike the edit-box case in onClick, this scrolls smoothly to the last message instead of
	 * jumping, and it leaves the edit box's visibility unchanged.
	 */
	public void editClick(View view) {
		int messageCount = mAdapter.getCount();
		if (chatMsgListView != null && mAdapter != null && messageCount > 0) {
			chatMsgListView.getRefreshableView().smoothScrollToPosition(messageCount - 1);
		}
		layout_emo.setVisibility(View.GONE);
		layout_more.setVisibility(View.GONE);
		layout_add.setVisibility(View.GONE);
		btn_speak.setVisibility(View.GONE);
	}

	/**
	 * 群聊最后一条消息加入列表
	 */
	public class GetGroupChatLastMessageTask extends AsyncTask<String, ChatMessage, ChatMessage>{
		/**
		 * Runs after a group text send: reads whatever is the conversation's last message at that
		 * moment off the main thread and, if there is one, appends it on the main thread.
		 */
		@Override
		protected ChatMessage doInBackground(String... params) {
			ChatMessage chatMsg = null;
			EMMessage msg = currentConversation.getLastMessage();
			if(msg!=null){
				chatMsg = new ChatMessage();
				//消息id
				chatMsg.set_id(msg.getMsgId());
				//消息类型
				EMMessage.Type type = msg.getType();
				if(type==EMMessage.Type.TXT){
					chatMsg.setType(1);
					chatMsg.setBody(((TextMessageBody)msg.getBody()).getMessage());
				}else if(type==EMMessage.Type.IMAGE){
					chatMsg.setType(2);
				}
				//消息时间
				chatMsg.setCreatedatetimeLong(msg.getMsgTime());
				chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
				//是否是群聊消息
				chatMsg.setGroupChat(true);
				chatMsg.setGroupId(msg.getTo());
				chatMsg.setGroupName(msg.getStringAttribute("chat_id", null));
				if(msg.direct==EMMessage.Direct.SEND){
					chatMsg.setFromMe(true);
					chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
					chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
				}else{
					chatMsg.setFromMe(false);
				}
				//环信对象
				chatMsg.setMsg(msg);
			}
			return chatMsg;
		}
		@Override
		protected void onPostExecute(ChatMessage result) {
			if(result!=null){
				mAdapter.addData(result);
				chatMsgListView.setSelection(mAdapter.getCount()-1);
			}
		}
	}

	/**
	 * 加载群聊的全部消息
	 */
	public class GetGroupChatMessageTask extends AsyncTask<String, List<ChatMessage>, List<ChatMessage>>{
		/**
		 * Converts the whole stored group history in the background; an empty or null history
		 * yields null, which onPostExecute ignores, so the list stays empty.
		 */
		@Override
		protected List<ChatMessage> doInBackground(String... params) {
			List<EMMessage> messages = currentConversation.getAllMessages();
			List<ChatMessage> msgList = null;
			if(messages!=null&&!messages.isEmpty()){
				msgList = new ArrayList<ChatMessage>();
				for(EMMessage msg : messages){
					ChatMessage chatMsg = new ChatMessage();
					//消息id
					chatMsg.set_id(msg.getMsgId());
					//消息类型
					EMMessage.Type type = msg.getType();
					if(type==EMMessage.Type.TXT){
						chatMsg.setType(1);
						chatMsg.setBody(((TextMessageBody)msg.getBody()).getMessage());
					}else if(type==EMMessage.Type.IMAGE){
						chatMsg.setType(2);
					}
					//消息时间
					chatMsg.setCreatedatetimeLong(msg.getMsgTime());
					chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
					//是否是群聊消息
					chatMsg.setGroupChat(true);
					chatMsg.setGroupId(msg.getTo());
					chatMsg.setGroupName(msg.getStringAttribute("chat_id", null));
					if(msg.direct==EMMessage.Direct.SEND){
						chatMsg.setFromMe(true);
						chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
						chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
					}else{
						chatMsg.setFromMe(false);
					}
					//环信对象
					chatMsg.setMsg(msg);
					msgList.add(chatMsg);
				}
				return msgList;
			}
			return msgList;
		}
		@Override
		protected void onPostExecute(List<ChatMessage> result) {
			super.onPostExecute(result);
			if(result!=null&&!result.isEmpty()){
				mAdapter.addData(result);
				chatMsgListView.setSelection(mAdapter.getCount()-1);
			}
		}
	}

	/**
	 * 单聊最后一条消息加入列表
	 */
	public class GetSingleChatLastMessageTask extends AsyncTask<String, ChatMessage, ChatMessage>{
		/**
		 * Works like the group version but adds a receiver id and, for received messages, the
		 * peer's name or a user-info lookup. It never calls setGroupChat, so the flag keeps
		 * whatever value a new ChatMessage starts with.
		 */
		@Override
		protected ChatMessage doInBackground(String... params) {
			ChatMessage chatMsg = null;
			EMMessage msg = currentConversation.getLastMessage();
			if(msg!=null){
				chatMsg = new ChatMessage();
				//消息id
				chatMsg.set_id(msg.getMsgId());
				//消息类型
				EMMessage.Type type = msg.getType();
				if(type==EMMessage.Type.TXT){
					chatMsg.setType(1);
					chatMsg.setBody(((TextMessageBody)msg.getBody()).getMessage());
				}else if(type==EMMessage.Type.IMAGE){
					chatMsg.setType(2);
				}
				//消息时间
				chatMsg.setCreatedatetimeLong(msg.getMsgTime());
				chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
				chatMsg.setToUserId(Integer.valueOf(msg.getTo().substring(2)));
				if(msg.direct==EMMessage.Direct.SEND){
					chatMsg.setFromMe(true);
					chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
					chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
				}else{
					chatMsg.setFromMe(false);
					if(currentSingleChatUser.getUnickname()!=null&&!currentSingleChatUser.getUnickname().equals("")){
						chatMsg.setFromUser(currentSingleChatUser.getUnickname());
						chatMsg.setFromUserHeader(currentSingleChatUser.getUurl());
					}else{
						//没有头像昵称等等
						if(!isLoadUserInfo){
							isLoadUserInfo = true;
							new GetSingleChatUserInfoTask(currentSingleChatUser.getUid());
						}
					}
				}
				//环信对象
				chatMsg.setMsg(msg);
			}
			return chatMsg;
		}
		@Override
		protected void onPostExecute(ChatMessage result) {
			super.onPostExecute(result);
			if(result!=null){
				mAdapter.addData(result);
				chatMsgListView.setSelection(mAdapter.getCount()-1);
			}
		}
	}

	/**
	 * 加载单聊的全部消息
	 */
	public class GetSingleChatMessageTask extends AsyncTask<String, List<ChatMessage>, List<ChatMessage>>{
		/**
		 * Loads the single-chat history, converting each stored message as onSingleChatMessage
		 * does. Each received message checks the peer's nickname, but while isLoadUserInfo stays
		 * set a missing nickname starts at most one lookup for the whole history.
		 */
		@Override
		protected List<ChatMessage> doInBackground(String... params) {
			List<EMMessage> messages = currentConversation.getAllMessages();
			List<ChatMessage> msgList = null;
			if(messages!=null&&!messages.isEmpty()){
				msgList = new ArrayList<ChatMessage>();
				for(EMMessage msg : messages){
					ChatMessage chatMsg = new ChatMessage();
					//消息id
					chatMsg.set_id(msg.getMsgId());
					//消息类型
					EMMessage.Type type = msg.getType();
					if(type==EMMessage.Type.TXT){
						chatMsg.setType(1);
						chatMsg.setBody(((TextMessageBody)msg.getBody()).getMessage());
					}else if(type==EMMessage.Type.IMAGE){
						chatMsg.setType(2);
					}
					//消息时间
					chatMsg.setCreatedatetimeLong(msg.getMsgTime());
					chatMsg.setFromUserId(Integer.valueOf(msg.getFrom().substring(2)));
					chatMsg.setToUserId(Integer.valueOf(msg.getTo().substring(2)));
					//是否是群聊消息
					chatMsg.setGroupChat(false);
					if(msg.direct==EMMessage.Direct.SEND){
						chatMsg.setFromMe(true);
						chatMsg.setFromUser(UserManager.getIntance().getUserInfo().getUnickname());
						chatMsg.setFromUserHeader(UserManager.getIntance().getUserInfo().getUurl());
					}else{
						chatMsg.setFromMe(false);
						if(currentSingleChatUser.getUnickname()!=null&&!currentSingleChatUser.getUnickname().equals("")){
							chatMsg.setFromUser(currentSingleChatUser.getUnickname());
							chatMsg.setFromUserHeader(currentSingleChatUser.getUurl());
						}else{
							//没有头像昵称等等
							if(!isLoadUserInfo){
								isLoadUserInfo = true;
								new GetSingleChatUserInfoTask(currentSingleChatUser.getUid());
							}
						}
					}
					//环信对象
					chatMsg.setMsg(msg);
					msgList.add(chatMsg);
				}
				return msgList;
			}
			return msgList;
		}
		@Override
		protected void onPostExecute(List<ChatMessage> result) {
			super.onPostExecute(result);
			if(result!=null&&!result.isEmpty()){
				mAdapter.addData(result);
				chatMsgListView.setSelection(mAdapter.getCount()-1);
			}
		}
	}
}
