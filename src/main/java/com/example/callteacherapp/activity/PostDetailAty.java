/*
 * Shows one forum post with its comment list and lets the user post a new comment, optionally with
 * emoji images. onCreate takes a PostInfo from the intent extras. initView binds the views and
 * builds the emoji pager, initData fills the post header, and addListener registers the
 * pull-to-refresh listener and starts refreshing. That order matters because the header fill needs
 * views bound in initView, and the refresh needs mAdapter created in initData. A pull-down runs
 * requestNetworkData, whose JSON reply parserNetworkResponse turns into comments for the adapter.
 * The send button runs requestSubmitComment, and parserCommentResponse adds the comment the server
 * returns to the same adapter.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.adapter.FaceAdapter;
import com.example.callteacherapp.adapter.FacePageAdeapter;
import com.example.callteacherapp.adapter.ImageListAdapter;
import com.example.callteacherapp.adapter.PostDetailAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.entity.PostCommentInfo;
import com.example.callteacherapp.entity.PostInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.CirclePageIndicator;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Acts as its own click, pull-to-refresh and key listener, so onClick must tell callers apart by
 * view id, and onKey by comparing the view to mChatEditText.
 */
public class PostDetailAty extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnKeyListener {
	private static final String TAG = PostDetailAty.class.getSimpleName();
	private ImageView backImg;
	private TextView title;
	private TextView moreMenu;
	private CircleImageView userHeader;

	private PullToRefreshListView mListView;
	private PostDetailAdapter mAdapter;
	private ImageLoader mImageLoader;

	private View mHeaderView;
	private RoundImageView posterHeader;
	private TextView posterName;
	private TextView postTime;
	private TextView postTitle;
	private TextView postContent;
	private MyGridView postImgList;
	
	private Calendar mCalendar;
	private SimpleDateFormat mDateFormat;
	private ImageListAdapter mPostImgAdapter;

	private Button btn_chat_add;
	private Button btn_chat_emo;
	private Button btn_chat_keyboard;
	private Button btn_chat_voice;
	private Button btn_chat_send;
	private Button btn_speak;
	private EditText mChatEditText = null;

	private LinearLayout mFaceRoot;
	private LinearLayout layout_more;
	private LinearLayout layout_emo;
	private LinearLayout layout_add;
	private TextView tv_picture;
	private TextView tv_camera;
	private TextView tv_location;
	private ViewPager mFaceViewPager;
	/**
	 * Emoji keys in the face map's iteration order; position count in this list must line up with
	 * position count in the map's values, which getGridView reads separately.
	 */
	private List<String> mFaceMapKeys;
	private CirclePageIndicator indicator;

	private InputMethodManager mInputMethodManager;
	/**
	 * Window attributes captured once the faces are ready; onKey reads their softInputMode on the
	 * back key.
	 */
	private WindowManager.LayoutParams mWindowNanagerParams;
	
	private LayoutInflater mInflater;
	private boolean mIsFaceShow = false;
	/**
	 * Index of the emoji page on screen, kept current by the indicator's page listener and
	 * multiplied by EmojiFaceManager.NUM to find which emoji was tapped.
	 */
	private int mCurrentPage = 0;
	
	/**
	 * Comment page number; it is only ever reset to 0 here, and 0 makes parserNetworkResponse
	 * clear the list before adding comments.
	 */
	private int currentPageNo = 0;

	private PostInfo currentPostInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		// Fetched before initView, which inflates the post header with it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extra is missing, currentPostInfo stays null and initPostInfo skips the whole
			// header block.
			currentPostInfo = (PostInfo) bundle.getSerializable("postInfo");
		}
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		moreMenu.setVisibility(View.GONE);
		userHeader = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
		userHeader.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) findViewById(R.id.activity_post_detail_comment_listView);
			
		// Only pull-down is enabled; the footer labels set below show only if the mode is widened
		// to include the end.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		
		// Inflated with no parent, so it has no list layout params yet; initPostInfo gives it some
		// before adding it as a list header.
		mHeaderView =  mInflater.inflate(R.layout.header_post_detail, null);
		posterHeader = (RoundImageView) mHeaderView.findViewById(R.id.header_post_detail_userHeader);
		posterName = (TextView) mHeaderView.findViewById(R.id.header_post_detail_userName);
		postTime = (TextView) mHeaderView.findViewById(R.id.header_post_detail_user_publishTime);
		postTitle = (TextView) mHeaderView.findViewById(R.id.header_post_detail_user_postTitle);
		postContent = (TextView) mHeaderView.findViewById(R.id.header_post_detail_user_postContent);
		postImgList = (MyGridView) mHeaderView.findViewById(R.id.header_post_detail_user_postImg);
		// Post images are shown in a three-column grid inside the header.
		postImgList.setNumColumns(3);

		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
		btn_chat_add = (Button) findViewById(R.id.btn_chat_add);
		
		// Only the emoji button and the send button are left usable; the add, keyboard and voice
		// buttons are hidden.
		btn_chat_add.setVisibility(View.GONE);
		btn_chat_add.setOnClickListener(this);
		btn_chat_emo = (Button) findViewById(R.id.btn_chat_emo);
		btn_chat_emo.setOnClickListener(this);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_emo = (LinearLayout) findViewById(R.id.layout_emo);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);

		btn_chat_keyboard = (Button) findViewById(R.id.btn_chat_keyboard);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_keyboard.setOnClickListener(this);
		btn_chat_voice = (Button) findViewById(R.id.btn_chat_voice);
		btn_chat_voice.setVisibility(View.GONE);
		btn_chat_voice.setOnClickListener(this);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		btn_chat_send.setVisibility(View.VISIBLE);
		btn_chat_send.setOnClickListener(this);
		btn_speak = (Button) findViewById(R.id.btn_speak);
		btn_speak.setOnClickListener(this);
		mChatEditText = (EditText) findViewById(R.id.edit_user_comment);
		mChatEditText.setOnClickListener(this);
		// The key listener lets onKey catch the back key while the input field has focus.
		mChatEditText.setOnKeyListener(this);

		// Built last because the emoji grids' click handlers use mChatEditText, which is bound
		// just above.
		initFacePage();
	}

	@Override
	protected void initData() {
		super.initData();
		// The calendar only turns post seconds into a Date; the zone used in the printed text
		// comes from mDateFormat, which keeps the default zone.
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mImageLoader = BaseApplication.getInstance().getImageLoader();
		title.setText(currentPostInfo.getTitle());
		
		initPostInfo();
	}

	/**
	 * Fills the header with avatar, name, time, title, emoji-rendered content and images, adds it
	 * to the list, then attaches the comment adapter whether or not a post was given.
	 */
	private void initPostInfo() {
		if (currentPostInfo != null) {
			MyImageListener listener = new MyImageListener(posterHeader,
					R.drawable.comment_user_default,
					R.drawable.comment_user_default);
			mImageLoader.get(currentPostInfo.getUurl(), listener);
			
			posterName.setText(currentPostInfo.getUnickname());
			
			// ptime is in seconds; casting to long before multiplying by 1000 keeps large values
			// such as 1,500,000,000 seconds from overflowing int.
			mCalendar.setTimeInMillis((long) currentPostInfo.getPtime() * 1000l);
			postTime.setText(mDateFormat.format(mCalendar.getTime()));
			
			postTitle.setText(currentPostInfo.getTitle());
			
			postContent.setText(EmojiHelper.convertNormalStringToSpannableString(this, currentPostInfo.getContext(), true));
			// The image grid is set up only when imageurl is non-empty, so a text-only post shows
			// no grid adapter.
			if (currentPostInfo.getImageurl() != null && !currentPostInfo.getImageurl().equals("")) {
				// split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" yields two entries.
				String[] imageList = currentPostInfo.getImageurl().split("\\|");
				mPostImgAdapter = new ImageListAdapter(this, imageList, mImageLoader);
				postImgList.setAdapter(mPostImgAdapter);
			}
			
			ListView listView = mListView.getRefreshableView();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mHeaderView.setLayoutParams(lp);
			// The header is added before setAdapter below, since older Android ListView versions
			// reject addHeaderView after an adapter is set.
			listView.addHeaderView(mHeaderView);
		}
		mAdapter = new PostDetailAdapter(this, mImageLoader);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		
		mListView.setOnRefreshListener(this);
		mListView.setRefreshing();
	}

	private void initFacePage() {

		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);

		List<View> lv = new ArrayList<View>();
		// Six emoji pages are built, and each grid's FaceAdapter receives its page index.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// Set on the indicator, which is bound to the pager; each page change updates
		// mCurrentPage, which is used when an emoji is tapped.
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

		// Faces may load asynchronously. Until the callback runs, mFaceMapKeys,
		// mInputMethodManager and mWindowNanagerParams stay null. The back-key path reads
		// mWindowNanagerParams.
		if (EmojiFaceManager.getInstance().getFaceMap() == null) { // 如果表情没有加载，那么进行加载
			EmojiFaceManager.getInstance().loadFace(new EmojiFaceManager.LoadEmojiFaceCallBack() {

				@Override
				public void LoadEmojiFaceFinished() {
					// Keys are copied in the map's own order, the same order getGridView uses when
					// it reads the map's values by index.
					Set<String> keySet = EmojiFaceManager.getInstance()
							.getFaceMap().keySet();
					mFaceMapKeys = new ArrayList<String>();
					mFaceMapKeys.addAll(keySet);

					mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					mWindowNanagerParams = getWindow().getAttributes();

				}

			});

		} else {
			// Faces already loaded: the same setup is done at once, without waiting for a
			// callback.
			Set<String> keySet = EmojiFaceManager.getInstance().getFaceMap()
					.keySet();
			mFaceMapKeys = new ArrayList<String>();
			mFaceMapKeys.addAll(keySet);

			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			mWindowNanagerParams = getWindow().getAttributes();
		}
	}

	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		// Seven columns per page; each page lists EmojiFaceManager.NUM emojis followed by a delete
		// slot at position NUM.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Swallowing move events keeps the page grid from scrolling, while down and up still reach
		// item clicks.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The slot at index NUM is the delete key; it removes content before the cursor
				// instead of adding an emoji.
				if (position == EmojiFaceManager.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					EmojiFaceManager.deleteBeforeCursor(mChatEditText);
				} else {// 如果不是最后一个回退按钮,则将点击的表情图标转换为string，并显示在输入框上
					// Converts page and position to a global index, for example page 2, position 3
					// gives 2 * NUM + 3; keys and values are read from the same map, so that index
					// picks the matching key.
					int count = (int) (mCurrentPage * EmojiFaceManager.NUM + position);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							(Integer) EmojiFaceManager.getInstance()
									.getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						// Once the field holds more than 100 characters, no further emoji is added
						// and a toast is shown.
						if (mChatEditText.getText().length() > 100) {
							UtilTool.getInstance().showToast(
									PostDetailAty.this,
									getResources().getString(
											R.string.rxpression_too_much));
							return;
						}
						// Every emoji is scaled to 40 by 40 pixels; an 80 by 80 source gets a
						// scale of 0.5 on each axis.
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
						// 将图片大小压缩
						// 压缩后图片的宽和高以及kB大小均会变化
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(PostDetailAty.this,
								newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image covers the key from '[' through ']' inclusive, so the field's
						// text still holds the plain key that will be sent.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The image span is appended at the end of the text, not at the cursor.
						mChatEditText.append(spannableString);
					} else {
						// If the resource does not decode, the plain key text is inserted at the
						// cursor instead, and the cursor moves past it.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});

		return gv;
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only moves are consumed; any other action falls through to the grid.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so each view registered with this listener needs a case here or
		// it falls to default.
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish(false);
			break;
		// Toggles the emoji panel: open it if the bottom panel is hidden, switch from the add
		// panel to emoji if that is showing, otherwise close it; the keyboard is hidden afterwards
		// in every case.
		case R.id.btn_chat_emo:
			hideSoftInputView(); // 隐藏软键盘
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
			//隐藏软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
			break;
		// Tapping the input closes every bottom panel, so the keyboard can take that space.
		case R.id.edit_user_comment:
			mChatEditText.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			layout_add.setVisibility(View.GONE);
			btn_speak.setVisibility(View.GONE);
			break;
		case R.id.btn_chat_send:
			// A logged-out user is sent to the login screen and the typed text stays in the field.
			if(!UserManager.getIntance()
					.checkIsLogin()){
				startActivity(new Intent(PostDetailAty.this, Login.class));
				break;
			}
			String content = mChatEditText.getText()
					.toString();
			// Whitespace-only text passes this check; the field is cleared as soon as the request
			// is queued, not when the server confirms.
			if (content != null && !TextUtils.isEmpty(content)) {
					//发送到服务器
					requestSubmitComment(content);
					
					mChatEditText.setText("");
			} else {
				UtilTool.getInstance().showToast(this.getApplicationContext(), getString(R.string.content_null));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络数据
	 */
	private void requestNetworkData(){
		
		// Loads a post's comments with an empty session and uid, passing only the post id; the GET
		// reply may be cached.
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setMethod("GameZone.getPostInfo");
		requestEntity.setSession_key("");
		requestEntity.setUid("");
		requestEntity.setParam(currentPostInfo.getPtid());
		
		BaseStringRequest<RequestEntity> dataRequest =new BaseStringRequest<RequestEntity>(Request.Method.GET, requestEntity);
		dataRequest.setShouldCache(true);
		dataRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The refresh indicator is stopped on both success and error, so it never stays
				// spinning.
				mListView.onRefreshComplete();
				parserNetworkResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				DebugLog.userLog(TAG, error.getMessage());
				// Only a missing connection gets a toast; other errors are just logged.
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(PostDetailAty.this, "当前网络链接异常");
				}
			}
		});
	}
	
	
	/**
	 * 解析网络数据
	 * @param response
	 */
	private void parserNetworkResponse(String response){
		// Expects an object with "ret" and a "comments" array; a non-zero ret is ignored, and a
		// parse error, missing field or non-object reply is logged without touching the list.
		if(response!=null && !response.equals("")){
			JsonParser parser = new JsonParser();
			try{
				JsonObject joObject = (JsonObject) parser.parse(response);
				if(joObject!=null){
					int resultCode = joObject.get("ret").getAsInt();
					if(resultCode==0){
						Gson gson = new Gson();
						JsonArray postCommentJsonArray  =joObject.getAsJsonArray("comments");
						Type listType = new TypeToken<List<PostCommentInfo>>(){}.getType();
						List<PostCommentInfo> mPostComments = gson.fromJson(postCommentJsonArray, listType);
						// On page 0 the old comments are removed first, so a pull-down replaces
						// the list; on any other page the new comments are passed on without
						// clearing.
						if(currentPageNo==0){
							mAdapter.clearData();
						}
						mAdapter.setData(mPostComments);
					}
				}
			}catch(Exception excep){
				DebugLog.userLog(TAG, excep.getMessage());
			}
		}
	}
	
	/**
	 * 提交评论
	 */
	private void requestSubmitComment(String comment){
		
		// Posts the comment as the logged-in user with their session key; the params carry post
		// id, text and repcid 0, and the POST is never cached.
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		requestEntity.setMethod("GameZone.commentPost");
		
		Map<String,Object> params = new HashMap<String ,Object>();
		params.put("ptid", currentPostInfo.getPtid());
		params.put("comment", comment);
		params.put("repcid", 0);
		requestEntity.setParam(params);
		
		BaseStringRequest<RequestEntity> confirmDataRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, requestEntity);
		confirmDataRequest.setShouldCache(false);
		confirmDataRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				parserCommentResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(PostDetailAty.this, "当前网络链接异常");
				}
				// No-connection and timeout errors each get their own toast; any other failure is
				// only logged.
				if(error instanceof TimeoutError){
					UtilTool.getInstance().showToast(PostDetailAty.this, "网络链接超时，请重试");
				}
			}
		});
	}
	
	
	/**
	 * 解析评论数据
	 * @param response
	 */
	private void parserCommentResponse(String response){
		// Empty reply or non-zero ret shows a failure toast; ret 0 makes the "data" object into
		// one comment for the list.
		if(response == null || response.equals("")){
			UtilTool.getInstance().showToast(this, "评论失败");
		}else{
			JsonParser parser = new JsonParser();
			try{
				JsonObject joObject = (JsonObject) parser.parse(response);
				int resultCode = joObject.get("ret").getAsInt();
				if(resultCode==0){
					JsonObject commmentInfo = joObject.getAsJsonObject("data");
					Gson gson = new Gson();
					Type commentType = new TypeToken<PostCommentInfo>(){}.getType();
					PostCommentInfo comment = gson.fromJson(commmentInfo, commentType);
					if(comment!=null){
						// For the current user's own comment, the avatar url is cleared and the
						// nickname comes from the local profile.
						if(comment.getUid()==UserManager.getIntance().getUserInfo().getUid()){
							comment.setUurl("");
							comment.setUnickname(UserManager.getIntance().getUserInfo().getUnickname());
						}
						mAdapter.setData(comment);
					}
				}else{
					UtilTool.getInstance().showToast(this, "评论失败");
				}
			}catch(Exception excep){
				// Any parse failure, including a missing "ret" or "data", ends here as a single
				// toast.
				UtilTool.getInstance().showToast(this, "评论数据解析异常");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 0 tells parserNetworkResponse to replace the list rather than add to
		// it.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	/**
	 * Handles only the back key on the input field, and both its down and up events pass through,
	 * since the action is not checked.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (v == mChatEditText) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed only when the window's declared soft-input mode is
				// STATE_VISIBLE or mIsFaceShow is set; in every other case it returns false and
				// the normal back handling runs.
				if (mWindowNanagerParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						|| mIsFaceShow) {
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					handled = true;
				}
				break;
			}
		}
		return handled;
	}

	/**
	 * 隐藏软件盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Checks the window's declared soft-input mode, not whether a keyboard is actually on
		// screen, and needs a focused view to get a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示软件盘
	 * 
	 */
	public void showSoftInputView(View v) {
		// Acts only when the declared mode is STATE_HIDDEN and a view has focus; otherwise nothing
		// is requested.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				((InputMethodManager) this.getSystemService(Context
						.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
		}
	}

	// 切换到编辑状态，isEmo为true时显示表情面板
	private void showEditState(boolean isEmo) {
		mChatEditText.setVisibility(View.VISIBLE);
		btn_speak.setVisibility(View.GONE);
		// Focus is taken before the keyboard calls below, which do nothing unless some view has
		// focus.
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
}
