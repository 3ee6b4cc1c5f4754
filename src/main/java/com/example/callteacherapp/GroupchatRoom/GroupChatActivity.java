/*
 * Runs a group chat screen: it reads the group type and entity from the launching intent, records
 * them in the shared ChatManager singleton while open, and resets that state in onDestroy. Sending
 * builds a socket packet tagged with a fresh UUID and keeps the message in lastChatMsg; when a
 * send-result broadcast with that id reports success, the message gets the server time, is shown
 * in the list fragment and is written to SQLite by an AsyncTask. Incoming broadcasts are shown
 * after the sender's avatar and nickname are looked up in the club entity. The emoji pager,
 * recent-photo strip and right drawer for @-member picking are input panels that hide one another,
 * and onCreate's call order matters because later steps use fields set by earlier ones.
 */
package com.example.callteacherapp.GroupchatRoom;

import Common.UserConfig;
import Common.UserManager;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.IM.ChatManager;
import com.example.callteacherapp.IM.ConnectionManager;
import com.example.callteacherapp.IM.SocketPackInfo;
import com.example.callteacherapp.IM.SocketPackageHeader;
import com.example.callteacherapp.adapter.FaceAdapter;
import com.example.callteacherapp.adapter.FacePageAdeapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.entity.MessageListInfo;
import com.example.callteacherapp.javabean.ClubCaptainInfoJson;
import com.example.callteacherapp.javabean.ClubUserInfoJson;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.prickphotos.GetPhotoActivity;
import com.example.callteacherapp.prickphotos.GetPhotosPathUtil;
import com.example.callteacherapp.prickphotos.PhotoAlbum;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.receiver.IMReceiveMsgResultReceiver;
import com.example.callteacherapp.receiver.IMSendMsgResultReceiver;
import com.example.callteacherapp.sqlite.ChatDBUtils;
import com.example.callteacherapp.sqlite.DataBaseHelper;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.OpenCameraForPhoto;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.view.CirclePageIndicator;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 描述：气泡式聊天时使用
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = GroupChatActivity.class.getSimpleName();

	//-----------------------Activity基本组件---------------------\\
	private TextView		tv_chat_backtitile;//主标题栏
	private TextView		tv_chat_title;//次级头部标题栏
	private TextView		tv_chat_detail;//次级头部标题子标题栏
	private TextView		tv_chat_notic;//次级头部标题子标题跑马灯
	private EditText		edt_chat_editmessage;//输入框
	private Button			btn_chat_send_msg;//发送按钮
	private ImageView		iv_chat_send_voice;//录音发送按钮
	private ImageView		iv_chat_addimage_tomsg;//添加图片到消息
	private ImageView		iv_chat_takecamera_tomsg;//点击拍照发送消息
	private ImageView		iv_chat_sharelocation_tomsg;//点击分享地理位置发送消息
	private ImageView		iv_chat_emo;//点击打开表情
	private ImageView		iv_chat_assess;//点击打开@成员选择
	private ScreenInfo					screenInfo;									//获取屏幕管理
	private View								rl_top_notic;								//顶部通知

	//-------------------------------fragment listview-------------------------------------//
	private Chat_ListMsgFragment fragment_msg;									//消息内容Fragment
	private ListView			msglistview;								//消息内容显示listview

	//--------------------------draw layout-------------------------//
	private DrawerLayout		drawerlayout;
	private FragmentManager		supportFragmentManager;
	private ChatRightFragment	rightMenuFragment;

	//侧滑监听器
	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerStateChanged(int newState) {
			//开始拖动侧滑时关闭键盘、表情和图片选择
			if (edt_chat_editmessage != null && newState == DrawerLayout.STATE_DRAGGING) {
				KeyBoardUtils.closeKeybord(edt_chat_editmessage, GroupChatActivity.this);
				hindfaceEmo();
				hindPickImage();
			}
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {

		}

		@Override
		public void onDrawerClosed(View drawerView) {
			// Fires however the drawer closes (confirm button, back key or drag); rightCloseAction
			// does nothing unless isopen was set by forAssessAction.
			rightCloseAction();
		}
	};

	//------------------------------从号码通讯录和邀请的成员-----------------------------//
	private LinearLayout					ll_chat_member_content;					//成员添加器
	private TextView						tv_chat_manage_member;					//点击进入成员管理界面
	private ListView						lv_chat_memberlist;						//成员列表
	/**
	 * Flips between 0 and 1 on each DEL key event, because onKeyListener receives both the press
	 * and the release; 0 means the next event records a mention, 1 means it removes it.
	 */
	private int								deleteTag									= 0;
	/**
	 * Map key of the mention found just before the cursor on the first DEL event, or empty when no
	 * picked member matched.
	 */
	private String							ishasName_key								= "";
	/**
	 * Members currently mentioned in the edit box, keyed as the right drawer fragment keys them;
	 * cleared after each send.
	 */
	private HashMap<String, MemberItem>		memberPickMap;		//选中的成员
	/**
	 * Position of the '@' that starts the mention recorded on the first DEL event, used as the
	 * start of the range deleted on the second.
	 */
	private int								lastindexof									= 0;				//最后获得的@的序号

	//编辑框监听器
	private TextWatcher textwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing text enables send and hides the photo strip, which also clears its selection,
			// so text and picked photos are not kept together; an empty box disables send.
			if (s.length() > 0) {
				btn_chat_send_msg.setEnabled(true);
				hindPickImage();
			} else {
				btn_chat_send_msg.setEnabled(false);
			}
		}
	};

	//删除键监听，按下时记录光标前的@成员，抬起时整体删除
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Removes a whole "@name " mention with one backspace. Example: text "hi @Tom " with
			// the cursor at 8; the first event sees a space before the cursor, finds '@' at 3,
			// takes "Tom" from 4 to 7 and stores Tom's key. Returning false lets the EditText
			// delete the space itself, leaving the cursor at 7, so the second event deletes 3..7
			// and the box holds "hi ".
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				int startIndex = edt_chat_editmessage.getSelectionStart();
				// Nothing is tracked when the cursor is at the start and no mention is picked.
				if (startIndex != 0 || memberPickMap.size() != 0) {
					if (deleteTag == 0) {
						deleteTag++;
						String text = edt_chat_editmessage.getText().toString();
						// The mention must end in the space that rightCloseAction appends;
						// startIndex > 0 keeps the substring in range.
						if (startIndex > 0 && text.substring(startIndex - 1, startIndex).equals(" ")) {
							lastindexof = text.substring(0, startIndex).lastIndexOf("@");
							String testName = text.subSequence(lastindexof + 1, startIndex - 1).toString();
							for (Map.Entry<String, MemberItem> entry : memberPickMap.entrySet()) {
								if (testName.equals(entry.getValue().getMemberName())) {
									ishasName_key = entry.getKey();
									break;
								}
							}
						}
					} else {
						deleteTag = 0;
						// With no recorded key only the normal one-character delete has happened,
						// so the mention start is just reset.
						if (!TextUtils.isEmpty(ishasName_key)) {
							edt_chat_editmessage.getText().delete(lastindexof, startIndex);
							memberPickMap.remove(ishasName_key);
							ishasName_key = "";
						} else {
							lastindexof = 0;
						}
					}
				}
			}
			// Returning false leaves the key event to the EditText, which does the ordinary
			// deletion between the two calls.
			return false;
		}
	};

	//----------------------------------------选择图片----------------------------------//
	private LinearLayout					ll_chat_imagePick;							//点击分享图片发送图片
	private HorizontalListView				hlv_chat_photoslist;						//选择图片
	/**
	 * Selected photos keyed by their position in the horizontal list adapter; cleared whenever the
	 * strip hides or reopens.
	 */
	private Map<Integer, PhotoItem>			checked;											//保存的选择的图片
	private TextView						tv_chat_picknum;							//已选择图片总数量
	private Hlv_PickImageAdapter				hlv_PickImageAdapter;
	private PhotoAlbum						photoAlbum;									//photo相册

	//-----------------------表情空间---------------------------//
	private LinearLayout					ll_emoContent;											//存放表情的layout
	private ViewPager						mFaceViewPager;									//face页面
	private WindowManager.LayoutParams			mWindowNanagerParams;
	private InputMethodManager				mInputMethodManager;								//输入法管理
	private LayoutTransition				layoutTransition;								//表情动画
	private int								ll_emoContent_Height;							//底部emocontent高度
	private LinearLayout.LayoutParams			ll_emoContent_Params;						//表情容器布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_PAN the window is shifted rather than resized when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// initChatData must run before setChatManager because it sets groupType and groupId;
		// setContentView must come before initView, initFacePage and initPickImage, and initData
		// must come before addListener, which uses msglistview and the views those steps find.
		initChatData();
		//调整上下文模式为群聊模式
		setChatManager();
		setContentView(R.layout.activity_group_chat);
		screenInfo = new ScreenInfo(this);
		registerBroadCastReceiver();
		initView();
		initFacePage();
		initData();
		initPickImage();
		addListener();
	}

	// 聊天管理器
	private ChatManager					mChatManager			= null;

	/**
	 * Publishes this screen as the current group chat; WriteGroupChatRecordTask compares mode 2
	 * and this id and type against a message's group to choose its message-list argument.
	 */
	private void setChatManager() {
		mChatManager = ChatManager.getInstance();
		mChatManager.setCurrentChatMode(2);
		mChatManager.setCurrentGroupChatGroupId(groupId);
		mChatManager.setCurrentGroupChatGroupType(groupType);
	}

	/**
	 * Restores the idle values, so record tasks that finish after this screen is destroyed take
	 * their non-current branch.
	 */
	private void reSetChatManager() {
		mChatManager.setCurrentChatMode(0);
		mChatManager.setCurrentGroupChatGroupId(-1);
		mChatManager.setCurrentGroupChatGroupType((short) -1);
		mChatManager.setCurrentPersonalChatUid(-1);
	}

	/**
	 * Defaults of -1 stay in place for any group type other than 4, since only case 4 reads an id.
	 */
	private short			groupType						= -1;
	private int				groupId							= -1;
	/**
	 * The serialized group entity from the intent; the receive handler casts it to MyClub only for
	 * type 4.
	 */
	private Serializable	groupInfo						= null;

	/**
	 * 初始化群聊天信息
	 */
	private void initChatData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle bundle = mIntent.getExtras();
			if (bundle != null) {
				// A missing "group_chat_type" extra yields -1, which finishes the activity.
				groupType = bundle.getShort("group_chat_type", (short) -1);
				switch (groupType) {
					case -1:
						finish();
						break;

					case 2:
						groupInfo = bundle.getSerializable("entity");
						break;

					case 3:
						groupInfo = bundle.getSerializable("entity");
						break;

					//组织
					case 4:
						groupInfo = bundle.getSerializable("entity");
						// The group id comes from the club info of the MyClub entity (its cbid).
						groupId = ((MyClub) groupInfo).getMyClubInfoJson().getCbid();
						break;

					default:
						break;
				}
			}
		}
	}

	private IMSendMsgResultReceiver		sendMsgResultReceiver			= null;
	private IMReceiveMsgResultReceiver	receiveMsgResultReceiver		= null;

	/**
	 * The last outgoing text message waiting for its send result; only the latest is kept, and a
	 * result whose id differs from it is ignored.
	 */
	private ChatMsgModel				lastChatMsg						= null;

	/**
	 * 注册广播接收器
	 */
	private void registerBroadCastReceiver() {
		// Receiver for the "PublishShow.ForGetPhotos" broadcast, registered with the highest
		// priority through the base class helper.
		IntentFilter filter = new IntentFilter("PublishShow.ForGetPhotos");
		filter.setPriority(Integer.MAX_VALUE);
		registerAppReceiver(broadcastReceiver, filter);

		sendMsgResultReceiver = new IMSendMsgResultReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				SocketPackInfo sendResult = (SocketPackInfo) bundle.getSerializable("sendResult");
				if (sendResult != null) {
					//读取协议头
					sendResult.readHeader();
					//读取发送结果
					short sendOk = sendResult.readShort();
					// A result code of 0 is handled as success; any other value is dropped without
					// feedback.
					if (sendOk == 0) {
						if (UserConfig.DEBUG) {
							UtilTool.getInstance().showToast(GroupChatActivity.this, "消息发送成功", 1000);
						}
						int sendTime = sendResult.readInt();
						String msgId = sendResult.readString();
						// The returned id is trimmed before comparison with the UUID given to the
						// pending message.
						if (lastChatMsg != null && msgId.trim().equals(lastChatMsg.get_id())) {
							// The server's send time replaces the local time before the message is
							// shown and stored, so history ordering uses server time.
							lastChatMsg.setMsgTime(sendTime);
							fragment_msg.sendMsg(lastChatMsg);
							// The string argument is not read by doInBackground.
							new WriteGroupChatRecordTask(lastChatMsg).execute("");
						}
					}
				}
			}
		};
		IntentFilter filter1 = new IntentFilter("send_group_msg_result");
		registerReceiver(sendMsgResultReceiver, filter1);

		receiveMsgResultReceiver = new IMReceiveMsgResultReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				ChatMsgModel receiveInfo = (ChatMsgModel) bundle.getSerializable("receiveResult");
				if (receiveInfo != null) {
					UtilTool.getInstance().showToast(GroupChatActivity.this, "收到消息", 1000);
					//设置消息状态
					receiveInfo.setImageurl(null);
					receiveInfo.setStatue(0);
					switch (groupType) {
						//组织
						case 4:
							ClubCaptainInfoJson createUser = ((MyClub) groupInfo).getClubCaptainInfoJson();
							if (createUser != null && (createUser.getUid() == receiveInfo.getUid())) {
								receiveInfo.setUurl(createUser.getUurl());
								receiveInfo.setUnickName(createUser.getUnickname());
							}
							else {
								List<ClubUserInfoJson> userList = ((MyClub) groupInfo).getClubUserInfoJson();
								if (userList != null && !userList.isEmpty()) {
									for (ClubUserInfoJson clubUserInfoJson : userList) {
										if (clubUserInfoJson.getUid() == receiveInfo.getUid()) {
											receiveInfo.setUurl(clubUserInfoJson.getUurl());
											receiveInfo.setUnickName(clubUserInfoJson.getUnickname());
											break;
										}
									}
								}
							}
							fragment_msg.sendMsg(receiveInfo);
							break;

						default:
							break;
					}
				}
			}
		};
		IntentFilter filter2 = new IntentFilter("receive_group_msg_result");
		registerReceiver(receiveMsgResultReceiver, filter2);
	}

	@Override
	protected void initView() {
		super.initView();

		//主体布局和侧滑布局实例
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		//侧滑布局
		supportFragmentManager = getSupportFragmentManager();
		// Both fragments are looked up by layout id, so this needs setContentView to have run.
		rightMenuFragment = (ChatRightFragment) supportFragmentManager.findFragmentById(R.id.RightView);
		//聊天内容显示面板
		fragment_msg = (Chat_ListMsgFragment) supportFragmentManager.findFragmentById(R.id.fragment_msg);
		//系统通知顶部显示区域
		rl_top_notic = findViewById(R.id.rl_top_notic);

		//头部标题栏
		tv_chat_backtitile = (TextView) findViewById(R.id.tv_chat_backtitile);
		//主titile
		tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
		//详情
		tv_chat_detail = (TextView) findViewById(R.id.tv_chat_detail);
		//子title
		tv_chat_notic = (TextView) findViewById(R.id.tv_chat_notic);
		//编辑框
		edt_chat_editmessage = (EditText) findViewById(R.id.edt_chat_editmessage);
		//发送
		btn_chat_send_msg = (Button) findViewById(R.id.btn_chat_send_msg);
		//录音发送
		iv_chat_send_voice = (ImageView) findViewById(R.id.iv_chat_send_voice);
		//图片icon
		iv_chat_addimage_tomsg = (ImageView) findViewById(R.id.iv_chat_addimage_tomsg);
		//相机icon
		iv_chat_takecamera_tomsg = (ImageView) findViewById(R.id.iv_chat_takecamera_tomsg);
		//位置icon
		iv_chat_sharelocation_tomsg = (ImageView) findViewById(R.id.iv_chat_sharelocation_tomsg);
		//表情icon
		iv_chat_emo = (ImageView) findViewById(R.id.iv_chat_emo);
		//@成员
		iv_chat_assess = (ImageView) findViewById(R.id.iv_chat_assess);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		super.initData();
		//表情切换布局动画效果
		layoutTransition = new LayoutTransition();
		//文本选中
		tv_chat_notic.setSelected(true);
		//初始化成员选择容器
		memberPickMap = new HashMap<String, MemberItem>();
		//设置发送按钮
		btn_chat_send_msg.setEnabled(false);
		//获取焦点
		edt_chat_editmessage.requestFocus();
		//获取消息滚动条
		msglistview = fragment_msg.getMsglistview();

		//成员选择退出动画
		animation0 = AnimationUtils.loadAnimation(this, R.anim.member_anim_exit_right);
		LinearInterpolator lin = new LinearInterpolator();
		animation0.setInterpolator(lin);
		// fillAfter keeps the view in the animation's end state once it finishes.
		animation0.setFillAfter(true);

	}

	//读取本地聊天消息
	public void readLocalChatMessage() {
		new ReadLocalGroupChatRecordTask().execute("");
	}

	/**
	 * Loads this group's stored history on a background thread and delivers it to the message
	 * fragment on the UI thread.
	 */
	private class ReadLocalGroupChatRecordTask extends AsyncTask<String, String, String> {

		private List<ChatMsgModel>	list	= null;

		@Override
		protected String doInBackground(String... params) {
			DataBaseHelper databaseHelper = mChatManager.getDBManager().getDatabaseHelper();
			list = ChatDBUtils.queryAllGroupChatHistory(databaseHelper,
					new String[] { groupId + "", groupType + "" });
			if (list != null && !list.isEmpty()) {
				//更新消息表未读消息
				ChatMsgModel lastMsg = list.get(list.size() - 1);
				// This message-list lookup passes "2", then type, then id, an order different from
				// the history query.
				MessageListInfo lastMsgInfo = ChatDBUtils.queryGroupMessage(databaseHelper,
						new String[] { "2", groupType + "", groupId + "" });
				if (lastMsgInfo != null) {
					// The unread count is reset only when the list row's chat id, group type,
					// message id and time all equal those of the newest history entry; if the row
					// points to any other message, its unread count stays.
					if (lastMsgInfo.getChat_id() == lastMsg.getMsgBelongedGroupId()
							&& lastMsgInfo.getGroup_type() == lastMsg.getMsgBelongedGroupType()
							&& lastMsgInfo.getMsg_id().equals(lastMsg.get_id())
							&& lastMsgInfo.getMsg_time() == lastMsg.getMsgTime()) {
						lastMsgInfo.setUnread(0);
						ChatDBUtils.updateMessageList(databaseHelper, lastMsgInfo);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// list is filled in doInBackground and read here on the UI thread; an empty or null
			// result shows nothing.
			if (list != null && !list.isEmpty()) {
				DebugLog.userLog("find history of message", "查询到聊天历史");
				//将消息列表发送到UI层
				fragment_msg.sendMsg(list);
			}
		}
	}

	/**
	 * 存储群聊消息
	 */
	public class WriteGroupChatRecordTask extends AsyncTask<String, String, String> {
		private ChatMsgModel	msg	= null;

		public WriteGroupChatRecordTask(ChatMsgModel msg) {
			this.msg = msg;
		}

		@Override
		protected String doInBackground(String... params) {
			if (ChatManager.getInstance().getCuurentChatMode() == 2
					&& ChatManager.getInstance().getCurrentGroupChatGroupId() == msg.getMsgBelongedGroupId()
					&& ChatManager.getInstance().getCurrentGroupChatGroupType() == msg.getMsgBelongedGroupType()) {
				DataBaseHelper databaseHelper = ChatManager.getInstance().getDBManager().getDatabaseHelper();
				ChatDBUtils.insertGroupChatHistory(databaseHelper, msg);
				ChatDBUtils.updateMessageList(databaseHelper, msg, 2, 1);
			}
			else {
				DataBaseHelper databaseHelper = ChatManager.getInstance().getDBManager().getDatabaseHelper();
				ChatDBUtils.insertGroupChatHistory(databaseHelper, msg);
				ChatDBUtils.updateMessageList(databaseHelper, msg, 2, 0);
			}
			return null;
		}
	}

	/**
	 * 动画效果
	 */
	private Animation		animation0;

	@Override
	protected void addListener() {
		super.addListener();

		//确认@成员
		findViewById(R.id.tv_chat_confirmAssess).setOnClickListener(this);
		//菜单侧滑
		findViewById(R.id.ll_rightMenu_parent).setOnClickListener(this);
		//头部点击返回按钮
		findViewById(R.id.ll_chat_cancleforback).setOnClickListener(this);
		//删除通知栏
		findViewById(R.id.iv_chat_deletedNotic).setOnClickListener(this);
		//点击群详情
		tv_chat_detail.setOnClickListener(this);
		//发送消息
		btn_chat_send_msg.setOnClickListener(this);
		//录音发送
		findViewById(R.id.iv_chat_send_voice).setOnClickListener(this);
		//分享图片消息
		iv_chat_addimage_tomsg.setOnClickListener(this);
		//拍照
		iv_chat_takecamera_tomsg.setOnClickListener(this);
		//分享或者获取周边消息
		iv_chat_sharelocation_tomsg.setOnClickListener(this);
		//分享表情
		iv_chat_emo.setOnClickListener(this);
		iv_chat_assess.setOnClickListener(this);
		//edit组建
		edt_chat_editmessage.setOnKeyListener(onKeyListener);
		//edit点击
		edt_chat_editmessage.setOnClickListener(this);
		//侧滑监听器
		drawerlayout.setDrawerListener(drawerListener);
		//编辑框监听器
		edt_chat_editmessage.addTextChangedListener(textwatcher);

		msglistview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the message list closes every input panel; returning false still lets
				// the list scroll and handle clicks.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						hindfaceEmo();
						hideKeyBoard();
						hindPickImage();
						break;
				}
				return false;
			}
		});

		msglistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			//拖动时关闭输入法
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll closes the panels, not a fling that is already
				// settling or an idle state.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					hindfaceEmo();
					hideKeyBoard();
					hindPickImage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The file name comes from the camera helper, so the path matches the file it wrote.
		final String fileName = OpenCameraForPhoto.getFileName();

		// The uri is built before the result code is checked, so the camera step and the crop step
		// use the same file.
		Uri imageUri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath()
				+ "//Elite_photos//" + fileName + ".jpg");

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:

					// A result for request 1 launches the system crop action on the captured
					// photo, writing the crop back over the same file and returning as request 2.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					// With return-data false the cropped image goes to EXTRA_OUTPUT instead of
					// coming back as a bitmap in the intent.
					intent.putExtra("return-data", false);

					startActivityForResult(intent, 2);

					break;

				case 2:
					File f = null;
					try {
						f = new File(new URI(imageUri.toString()));
						Set<Map.Entry<Integer, PhotoItem>> entrySet = checked.entrySet();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					break;

			}

		}
	}

	@Override
	protected void onDestroy() {
		// 注销广播接收器
		unregisterReceiver(broadcastReceiver);
		if (sendMsgResultReceiver != null) {
			unregisterReceiver(sendMsgResultReceiver);
		}
		if (receiveMsgResultReceiver != null) {
			unregisterReceiver(receiveMsgResultReceiver);
		}
		// Clears the current group from ChatManager so later stores treat messages as not in the
		// open chat.
		reSetChatManager();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// Back always finishes the screen, closing the drawer first if it was opened through the @
		// button; returning false covers every key.
		case KeyEvent.KEYCODE_BACK:
			hideKeyBoard();
			if (isopen) {
				drawerlayout.closeDrawer(Gravity.RIGHT);
			}
			finish();
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the keyboard whenever the screen is no longer visible.
		hideKeyBoard();
	}

	//隐藏键盘
	private void hideKeyBoard() {
		if (edt_chat_editmessage != null) {
			KeyBoardUtils.closeKeybord(edt_chat_editmessage, this);
		}
	}

	/**
	 * drawerlayout关闭回调
	 */
	private void rightCloseAction() {
		if (isopen) {
			// isopen is cleared before endPickAssessMember, so the fragment receives false.
			isopen = false;
			edt_chat_editmessage.getText().toString();
			edt_chat_editmessage.getSelectionStart();

			String indexstr = "";

			// 返回发@成员的列表
			HashMap<String, MemberItem> pickAssessMember = rightMenuFragment.endPickAssessMember(isopen);

			Set<Map.Entry<String, MemberItem>> entrySet = pickAssessMember.entrySet();
			/* 遍历循环任务 */

			for (Map.Entry<String, MemberItem> entry : entrySet) {
				indexstr = entry.getKey();

				if (indexstr.equals("-1")) {
					continue;
				} else {
					boolean isexist = false;

					isexist = memberPickMap.containsKey(indexstr);

					if (isexist) {
						continue;
					} else {
						MemberItem memberItem = entry.getValue();
						memberPickMap.put(indexstr, memberItem);
						String memberName = "@" + memberItem.getMemberName() + " ";
						SpannableString spannableString = new SpannableString(memberName);
						// The colour runs from the '@' to one past the first space. For "Tom" the
						// text is "@Tom " and the span covers 0..5; for "Tom Lee" it is "@Tom Lee
						// " and the span covers only "@Tom ".
						spannableString.setSpan(
								new ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF)),
								memberName.indexOf('@'), memberName.indexOf(' ') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Mentions are always appended at the end of the text, not at the cursor.
						edt_chat_editmessage.append(spannableString);
					}
				}
			}
			MemberItem memberItem_null = pickAssessMember.get("-1");
			edt_chat_editmessage.append(memberItem_null.getMemberName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击退出界面
			case R.id.ll_chat_cancleforback:
				finish();
				break;

			case R.id.tv_chat_detail:
				hindfaceEmo();
				hindPickImage();
				hideKeyBoard();
				break;

			// 点击删除通知
			case R.id.iv_chat_deletedNotic:
				rl_top_notic.setVisibility(View.GONE);
				break;

			case R.id.edt_chat_editmessage:
				hindfaceEmo();
				hindPickImage();
				break;

			// 点击发送消息
			case R.id.btn_chat_send_msg:
				sendBtnMeth();
				break;
			case R.id.iv_chat_send_voice:
				hindfaceEmo();
				hindPickImage();
				hideKeyBoard();
				break;

			// 点击分享图片到消息栏上
			case R.id.iv_chat_addimage_tomsg:
				forGetImage();
				break;

			// 点击拍照
			case R.id.iv_chat_takecamera_tomsg:
				hindfaceEmo();
				hindPickImage();
				// The camera result comes back through onActivityResult.
				OpenCameraForPhoto.getInstance().startCamera(GroupChatActivity.this);
				break;

			// 分享或者获取地理位置
			case R.id.iv_chat_sharelocation_tomsg:
				hindfaceEmo();
				hindPickImage();
				break;

			// 点击弹出face
			case R.id.iv_chat_emo:
				forfaceAction();
				break;
			case R.id.iv_chat_assess:
				forAssessAction();
				break;
			case R.id.tv_chat_confirmAssess:
				// Closing the drawer fires onDrawerClosed, which merges the picks.
				drawerlayout.closeDrawer(Gravity.RIGHT);
				break;

			default:
				break;
		}
	}

	/**
	 * 侧滑菜单是否打开
	 */
	private boolean	isopen	= false;

	private void forAssessAction() {
		hindfaceEmo();
		hideKeyBoard();
		hindPickImage();
		if (!isopen) {
			drawerlayout.openDrawer(Gravity.RIGHT);
			isopen = true;

			// 从@成员列表获取到边栏
			rightMenuFragment.startPickAssessMember(isopen, memberPickMap);
		}
	}

	/**
	 * 打开或关闭表情面板
	 */
	private void forfaceAction() {
		hideKeyBoard();
		hindPickImage();
		if (ll_emoContent.getVisibility() == View.VISIBLE) {
			ll_emoContent.setVisibility(View.GONE);
			mFaceViewPager.setCurrentItem(0);
		} else {
			ll_emoContent.setVisibility(View.VISIBLE);
			fragment_msg.msglistMove2Bottom();
			// 打开表情第一次移动到表情第一页
			mFaceViewPager.setCurrentItem(0);
		}
	}

	/**
	 * 分享图片到消息
	 */
	private void forGetImage() {
		hindfaceEmo();
		hideKeyBoard();
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.add(Calendar.MONTH, -2);
		photoAlbum = GetPhotosPathUtil.getPhotosOfLate(myCalendar.getTimeInMillis(), 0, GroupChatActivity.this);
		if (ll_chat_imagePick.getVisibility() == View.VISIBLE) {
			ll_chat_imagePick.setVisibility(View.GONE);
			checked.clear();
			if (edt_chat_editmessage.getText().length() == 0) {
				btn_chat_send_msg.setEnabled(false);
			} else {
				btn_chat_send_msg.setEnabled(false);
			}
		} else {
			// 更新视图
			hlv_PickImageAdapter.setmList(photoAlbum.getBitList());
			ll_chat_imagePick.setVisibility(View.VISIBLE);
			fragment_msg.msglistMove2Bottom();
			checked.clear();
			tv_chat_picknum.setText(checked.size() + "/" + pickCount);
		}
	}

	/**
	 * 点击发送btn
	 */
	private void sendBtnMeth() {
		UserManager.getIntance().getUserInfo();
		String edt_text = edt_chat_editmessage.getText().toString();
		boolean hasmember = false;
		// The same UUID is the model's id and the packet's id, and the send-result receiver
		// matches on it.
		String msgId = UUID.randomUUID().toString();
		if (memberPickMap.size() > 0 || edt_text.length() <= 0) {

			if (ll_chat_imagePick.getVisibility() == View.VISIBLE) {
				if (!(memberPickMap.size() > 0) && !(edt_text.length() > 0)) {
					Set<Map.Entry<Integer, PhotoItem>> entrySet = checked.entrySet();
					for (Map.Entry<Integer, PhotoItem> entry : entrySet) {

					}
					checked.clear();
				}
			}

			Set<Map.Entry<String, MemberItem>> entry = memberPickMap.entrySet();
			for (Map.Entry<String, MemberItem> entry2 : entry) {
				MemberItem memberItem = entry2.getValue();
				String str = "@" + memberItem.getMemberName() + " ";
				if (edt_text.contains(str)) {
					hasmember = true;
					break;
				}
			}
			if (!hasmember) {
				if (edt_text.length() > 0) {
					
				}
			}
			memberPickMap.clear();
			if (edt_text.length() <= 0) {
				return;
			}
		}
		// Only type 4 builds a pending model with the user's uid, avatar and nickname; the server
		// time is set when the result arrives. For other types lastChatMsg keeps its previous
		// value.
		switch (groupType) {
			//组织
			case 4:
				lastChatMsg = new ChatMsgModel(msgId, groupType, groupId, UserManager.getIntance().getUserInfo()
						.getUid(), 1, 0, 0L, null, edt_text);
				lastChatMsg.set_id(msgId);
				lastChatMsg.setUurl(UserManager.getIntance().getUserInfo().getUurl());
				lastChatMsg.setUnickName(UserManager.getIntance().getUserInfo().getUnickname());
				break;

			default:
				break;
		}
		// Message type 1 is sent for text.
		sendGroupChatMsg(groupType, groupId, (short) 1, edt_text, msgId);
		// Clearing the box fires the text watcher, which disables send.
		edt_chat_editmessage.setText("");
	}

	/**
	 * Writes short group type, int group id, short message type, string content and string id,
	 * then seals the packet with command header 3002 and hands it to the connection; on
	 * IOException the error is only printed, and the pending message stays waiting.
	 */
	private void sendGroupChatMsg(short groupType, int groupId, short msgType, String msgContent, String msgId) {
		//调用接口发送消息
		SocketPackInfo packInfo = new SocketPackInfo();
		packInfo.writeShort(groupType);
		packInfo.writeInt(groupId);
		packInfo.writeShort(msgType);
		packInfo.writeString(msgContent);
		packInfo.writeString(msgId);
		SocketPackageHeader header = new SocketPackageHeader((short) 3002);
		try {
			packInfo.endWrite(header);
			ConnectionManager.getInstance().sendMsg(packInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the emoji panel and resets it to page 0; it does nothing when the panel is already
	 * hidden.
	 */
	private void hindfaceEmo() {
		if (ll_emoContent.getVisibility() == View.VISIBLE) {
			ll_emoContent.setVisibility(View.GONE);
			mFaceViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Emoji codes in face-map key order; index count pairs them with values().toArray(), which
	 * relies on a map's key and value views iterating in the same order.
	 */
	private List<String>			mFaceMapKeys;

	/**
	 * Page shown in the emoji pager, set by the indicator's page listener and used to turn a grid
	 * position into a face-map index.
	 */
	private int						mCurrentPage	= 0;
	private boolean					mIsFaceShow		= false;

	/**
	 * 初始化face页面
	 */
	private void initFacePage() {
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_chat_face_pager);
		ll_emoContent = (LinearLayout) findViewById(R.id.ll_emoContent);
		List<View> lv = new ArrayList<View>();
		// Six emoji pages, each a grid built by getGridView with its page index.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.vp_chat_indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The page listener is set on the indicator after setViewPager, so it receives the pager's
		// page changes.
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

		// The face map may still be loading; the keys and input manager are then set in the load
		// callback, otherwise right away.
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
	}

	/**
	 * 每个表情页面
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		// Seven columns per page.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// The grid consumes move events, so it never scrolls itself.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 每页最后一个为删除键
				if (position == EmojiFaceManager.NUM) {
					EmojiFaceManager.deleteBeforeCursor(edt_chat_editmessage);
				} else {
					// Index across pages: with mCurrentPage 1 and position 4 the index is NUM + 4.
					int count = mCurrentPage * EmojiFaceManager.NUM + position;
					// 生成ImageSpan组建

					Bitmap bitmap = BitmapFactory.decodeResource(GroupChatActivity.this.getResources(),
							(int) EmojiFaceManager.getInstance().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						//限制输入内容长度
						if (edt_chat_editmessage.getText().length() > 100) {
							UtilTool.getInstance().showToast(GroupChatActivity.this,
									getResources().getString(R.string.rxpression_too_much), 1000);
						} else {
							// Scales the face to a 30dp square whatever its aspect: a 64x48 bitmap
							// gets widthScale = px/64 and heightScale = px/48, both reaching the
							// same px.
							int rawHeigh = bitmap.getHeight();
							int rawWidth = bitmap.getWidth();
							int newHeight = DensityUtil.dip2px(GroupChatActivity.this, 30);
							int newWidth = DensityUtil.dip2px(GroupChatActivity.this, 30);
							// 计算缩放因子
							float heightScale = ((float) newHeight) / rawHeigh;
							float widthScale = ((float) newWidth) / rawWidth;
							// 新建立矩阵
							Matrix matrix = new Matrix();
							matrix.postScale(widthScale, heightScale);
							// 设置图片拉伸或压缩
							Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix,
									true);
							ImageSpan imageSpan = new ImageSpan(GroupChatActivity.this, newBitmap);
							String emojiStr = mFaceMapKeys.get(count);
							SpannableString spannableString = new SpannableString(emojiStr);
							// The image covers the code from '[' through ']', so the text keeps
							// the code while showing the picture; it is appended at the end.
							spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							edt_chat_editmessage.append(spannableString);
						}
					} else {
						// Without a bitmap the code is inserted as plain text at the cursor, and
						// the cursor moves just past it.
						String ori = edt_chat_editmessage.getText().toString();
						int index = edt_chat_editmessage.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						edt_chat_editmessage.setText(stringBuilder.toString());
						edt_chat_editmessage.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 滚动条禁用
	 */
	private View.OnTouchListener forbidenScroll() {
		// Returns true for ACTION_MOVE only, so taps still reach the grid's item click listener.
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		};
	}

	/**
	 * Photo limit, shown in the "n/9" counter and passed to GetPhotoActivity as "currentcount".
	 */
	private int pickCount = 9;

	/**
	 * Hides the photo strip and drops its selection; the items' own select flags are not reset
	 * here.
	 */
	private void hindPickImage() {
		if (ll_chat_imagePick.getVisibility() == View.VISIBLE) {
			ll_chat_imagePick.setVisibility(View.GONE);
			checked.clear();
		}
	}

	private BroadcastReceiver	broadcastReceiver	= new BroadcastReceiver() {

														@Override
														public void onReceive(Context context, Intent intent) {
															Bundle bundle = intent.getExtras();
															if (bundle != null) {
																// Reads the "photoslist" extra as a list of
																// PhotoItem.
																Serializable serializable = bundle.getSerializable("photoslist");
																List<PhotoItem> photoslist = (List<PhotoItem>) serializable;

																for (int i = 0; i < photoslist.size(); i++) {

																}
															}
														}
													};

	/**
	 * 初始化图片选择器工作
	 */
	private void initPickImage() {
		ll_chat_imagePick = (LinearLayout) findViewById(R.id.ll_chat_imagePick);
		hlv_chat_photoslist = (HorizontalListView) findViewById(R.id.hlv_chat_photoslist);
		tv_chat_picknum = (TextView) findViewById(R.id.tv_chat_picknum);
		// The strip starts hidden and is shown by forGetImage.
		ll_chat_imagePick.setVisibility(View.GONE);
		findViewById(R.id.tv_chat_moreImage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_chat_moreImage:
						// The strip is hidden and its selection cleared before the full picker
						// opens.
						ll_chat_imagePick.setVisibility(View.GONE);
						checked.clear();
						Intent intent1 = new Intent(GroupChatActivity.this, GetPhotoActivity.class);
						intent1.putExtra("currentcount", pickCount);
						intent1.putExtra("is2PickPhotoActivity", false);
						startActivity(intent1);
						break;
				}
			}
		});

		// checked is created here; the text watcher and drawer listener call hindPickImage, which
		// uses it, so onCreate runs this before addListener.
		checked = new HashMap<Integer, PhotoItem>();
		hlv_PickImageAdapter = new Hlv_PickImageAdapter(this);
		hlv_chat_photoslist.setAdapter(hlv_PickImageAdapter);
		tv_chat_picknum.setText(checked.size() + "/" + pickCount);
		hlv_chat_photoslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The cap is checked before the toggle runs.
				if (checked.size() == 9) {

					UtilTool.getInstance().showToast(GroupChatActivity.this, "最多只能发9张图片");
				} else {
					// Toggles both the item's select flag and its entry in checked, keyed by list
					// position.
					PhotoItem photoItem = (PhotoItem) hlv_PickImageAdapter.getItem(position);
					boolean select = photoItem.isSelect();
					if (select) {
						photoItem.setSelect(false);
						if (checked.containsKey(position)) {
							checked.remove(position);
						}
					} else {
						photoItem.setSelect(true);
						checked.put(position, photoItem);
					}

					// Picked photos alone enable send, even when the text is empty.
					if (checked.size() > 0) {
						btn_chat_send_msg.setEnabled(true);
					} else {
						btn_chat_send_msg.setEnabled(false);
					}

					tv_chat_picknum.setText(checked.size() + "/" + pickCount);
					// Redraws the strip so the changed selection state appears.
					hlv_PickImageAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
