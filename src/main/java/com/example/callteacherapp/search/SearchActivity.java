/*
 * Runs one search screen whose mode is chosen once from the "SearChType" intent extra: friends,
 * games and activities, training videos, training organisations, or pre-class games.
 * initSearChTypeTip sets the hint text, picks the list or the grid, builds that mode's adapter and
 * registers this activity for the matching SearchRequestTool callback. requestNow then sends the
 * typed keyword to the request for that mode. Results return through the On...ResultListener
 * callbacks, which switch between the hint panel and the result views. For the paged modes, the
 * callbacks use currentindex and the returned total to decide whether pull-up loading stays on,
 * and the nested adapter shows user results and sends follow requests.
 */
package com.example.callteacherapp.search;

import Common.MapLocation.MapLocationManager;
import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.MatchDetailAty;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.adapter.GameHotSpotAdapter;
import com.example.callteacherapp.adapter.TrainVideoAdapter;
import com.example.callteacherapp.adapter.secondVersion.CoacherAdapter;
import com.example.callteacherapp.adapter.secondVersion.PreClassGameAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.PreClassGameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.SendMessageDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.LinearLayoutForMoveListener;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshGridView;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, pull-to-refresh on the list and all four search result
 * callbacks, so every response from requestTool lands back on this instance.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		SearchRequestTool.OnUserSearchForResultListener, SearchRequestTool.OnTrainOrganizationSearchForResultListener,
		SearchRequestTool.OnGameSearchForResultListener, SearchRequestTool.OnVideoSearchForResultListener {
	private static final String TAG = "SearchActivity";
	private View view;
	private EditText edt_search;
	private LinearLayoutForMoveListener ll_forCloseKeyboard;
	private PullToRefreshListView lv_searchreSult;
	private PullToRefreshGridView gv_SearchCoarch;
	private TextView tv_getsearchConten;
	private Dialog dialog;
	private View clearAskView;
	private TextView btn_clearHistory;
	private List<String> history;
	private SearchUserResultAdapter searchResultAdapter;
	private CoacherAdapter trainClassAdapter;
	private TrainVideoAdapter trainVideoAdapter;
	private GameHotSpotAdapter gameHotSpotAdapter;
	private PreClassGameAdapter preClassGameAdapter;
	/**
	 * Page index for the paged modes: a new search resets it to 0 and each pull-up adds one. The
	 * result callbacks test it for 0 to decide between replacing and appending.
	 */
	private int currentindex = 0;
	/**
	 * Read once in onCreate and never changed. A value outside 0 to 4 reaches the default
	 * branches, so no adapter or result listener is set up.
	 */
	private int currentSearChType = 0;// 0为找好友，1为找赛事，2为找视频，3为找机构，4为找小游戏
	private SearchRequestTool requestTool;
	/**
	 * Overwritten on every requestNow call, including pull-up pages, so it always holds the text
	 * of the latest request.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search);
		// Without extras, or without the "SearChType" key, getInt leaves the mode at 0, the friend
		// search.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentSearChType = bundle.getInt("SearChType");
		}

		// The order matters: initData uses the views found in initView and creates requestTool,
		// and addListener then attaches the network error listener to that requestTool.
		initView();
		initData();
		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		tv_getsearchConten = (TextView) findViewById(R.id.tv_getsearchConten);
		edt_search = (EditText) findViewById(R.id.edt_search);
		ll_forCloseKeyboard = (LinearLayoutForMoveListener) findViewById(R.id.ll_forCloseKeyboard);
		lv_searchreSult = (PullToRefreshListView) findViewById(R.id.lv_searchreSult);
		gv_SearchCoarch = (PullToRefreshGridView) findViewById(R.id.gv_SearchCoarch);
		// Both views start in BOTH mode here, but initSearChTypeTip overrides the mode of
		// whichever view the chosen search type uses.
		lv_searchreSult.setMode(PullToRefreshBase.Mode.BOTH);
		gv_SearchCoarch.setMode(PullToRefreshBase.Mode.BOTH);
		// The first proxy receives the pull-from-start labels and the second the pull-from-end
		// labels, as the refresh and load texts assigned below show.
		ILoadingLayout startLabels = lv_searchreSult.getLoadingLayoutProxy(true, false);
		ILoadingLayout endLabels = lv_searchreSult.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));// 刷新时
		startLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示
		endLabels.setPullLabel(getResources().getString(R.string.pull_to_load));
		endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
		endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));

		ILoadingLayout stLabels = gv_SearchCoarch.getLoadingLayoutProxy(true, false);
		ILoadingLayout enLabels = gv_SearchCoarch.getLoadingLayoutProxy(false, true);
		stLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		stLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));// 刷新时
		stLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示
		enLabels.setPullLabel(getResources().getString(R.string.pull_to_load));
		enLabels.setRefreshingLabel(getResources().getString(R.string.loading));
		enLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));
	}

	@Override
	protected void initData() {
		super.initData();
		edt_search.requestFocus();
		// Must exist before initSearChTypeTip runs, because each case registers this activity as
		// one of its listeners.
		requestTool = new SearchRequestTool(this);
		initSearChTypeTip(currentSearChType);

	}

	/**
	 * 初始化搜索结果提示
	 */
	private void initSearChTypeTip(int currentSearChType) {
		switch (currentSearChType) {
		case 0:
			tv_getsearchConten.setText("输入手机号码、昵称搜索好友");
			edt_search.setHint("搜索好友");
			requestTool.setOnUserSearchForResultListener(this);
			// Friend results come back as a single list, so paging is off. INVISIBLE keeps the
			// list's space in the layout until results arrive.
			lv_searchreSult.setMode(PullToRefreshBase.Mode.DISABLED);
			lv_searchreSult.setVisibility(View.INVISIBLE);
			gv_SearchCoarch.setVisibility(View.GONE);
			searchResultAdapter = new SearchUserResultAdapter(this);
			// An empty backing list is set so that onUserSearChResult can clear getmList() on the
			// first result without a null check.
			List<UserInfo> mList = new ArrayList<UserInfo>();
			searchResultAdapter.setmList(mList);
			lv_searchreSult.setAdapter(searchResultAdapter);
			break;
		case 1:
			tv_getsearchConten.setText("输入赛事/活动标题、运动类型搜索");
			edt_search.setHint("搜索赛事、活动");
			requestTool.setOnGameSearchForResultListener(this);
			// Games are paged, so only pull-up loading is allowed; onGameSearChResult later
			// switches this off once every item is loaded.
			lv_searchreSult.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			lv_searchreSult.setVisibility(View.INVISIBLE);
			gv_SearchCoarch.setVisibility(View.GONE);
			gameHotSpotAdapter = new GameHotSpotAdapter(this);
			List<GameInfo> gameInfos = new ArrayList<GameInfo>();
			gameHotSpotAdapter.setData(gameInfos);
			lv_searchreSult.setAdapter(gameHotSpotAdapter);
			lv_searchreSult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// The clicked position is shifted down by one before lookup, so list position
					// 1 maps to adapter item 0.
					GameInfo mGameInfo = gameHotSpotAdapter.getItem(position - 1);
					// Items with game_type 3 open ActionDetailAty under the "actioninfo" extra;
					// all other types open MatchDetailAty under "gameinfo".
					if (mGameInfo.getGame_type() == 3) {
						intent.putExtra("actioninfo", mGameInfo);
						intent.setClass(SearchActivity.this, ActionDetailAty.class);
					} else {
						intent.putExtra("gameinfo", mGameInfo);
						intent.setClass(SearchActivity.this, MatchDetailAty.class);
					}
					startActivity(intent);
				}

			});

			// The refresh listener is attached only in the two paged modes, game (1) and
			// organisation (3).
			lv_searchreSult.setOnRefreshListener(this);
			break;
		case 2:
			tv_getsearchConten.setText("输入标题搜索");
			edt_search.setHint("搜索训练视频");
			requestTool.setOnVideoSearchForResultListener(this);
			// Video results go in the grid instead of the list; the grid has no paging and stays
			// invisible until the first result.
			GridView gridView = gv_SearchCoarch.getRefreshableView();
			gridView.setHorizontalSpacing(DensityUtil.dip2px(this, 16));
			gridView.setVerticalSpacing(DensityUtil.dip2px(this, 16));
			gv_SearchCoarch.setMode(PullToRefreshBase.Mode.DISABLED);
			gv_SearchCoarch.setVisibility(View.INVISIBLE);
			lv_searchreSult.setVisibility(View.GONE);

			ScreenInfo screenInfo = new ScreenInfo(this);
			// The column width is the screen width minus three 16 dp gaps, halved. On a 1080-pixel
			// screen where 48 dp converts to 144 px, each of the two columns gets (1080 − 144) / 2
			// = 468 px.
			int culmwidth = (screenInfo.getWidth() - DensityUtil.dip2px(this, 16 * 3)) / 2;
			trainVideoAdapter = new TrainVideoAdapter(this, culmwidth, "SearchActivity");
			gridView.setAdapter(trainVideoAdapter);
			break;
		case 3:
			tv_getsearchConten.setText("输入培训班名字、运动类型、教练名字搜索");
			edt_search.setHint("搜索培训班、私教老师");
			requestTool.setOnTrainOrganizationSearchForResultListener(this);
			lv_searchreSult.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			lv_searchreSult.setVisibility(View.INVISIBLE);
			gv_SearchCoarch.setVisibility(View.GONE);
			trainClassAdapter = new CoacherAdapter(this);
			List<TrainClass> traninClassesList = new ArrayList<TrainClass>();
			// Starts with an empty data set so that the first page can be added through the same
			// path as later pages.
			trainClassAdapter.addData(traninClassesList);
			lv_searchreSult.setAdapter(trainClassAdapter);
			lv_searchreSult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// school_type 2 opens the private teacher page by uid. school_type 1 with
					// bflag 1 opens the class detail by scid. Any other school_type 1 item opens
					// the organisation page with its address and its coordinates parsed by
					// Double.valueOf.
					TrainClass trainClass = trainClassAdapter.getItem(position - 1);
					if (trainClass.getSchool_type() == 2) {

						intent.setClass(SearchActivity.this, PrivateTeacherDetailActy.class);
						intent.putExtra("uid", trainClass.getUid());

					} else if (trainClass.getSchool_type() == 1) {
						if (trainClass.getBflag() == 1) {
							intent.setClass(SearchActivity.this, QingJiaoTrainClassDetail.class);
							intent.putExtra("scid", trainClass.getScid());
						} else {
							intent.setClass(SearchActivity.this, TrainOrganizationDetailAty.class);
							intent.putExtra("uid", trainClass.getUid());
							intent.putExtra("adress", trainClass.getPosition());
							intent.putExtra("school_longitude", Double.valueOf(trainClass.getLongitude()));
							intent.putExtra("school_latitude", Double.valueOf(trainClass.getLatitude()));
						}

					}
					startActivity(intent);
				}

			});
			lv_searchreSult.setOnRefreshListener(this);
			break;
		case 4:
			tv_getsearchConten.setText("输入标题搜索");
			edt_search.setHint("搜索课前游戏");
			// Pre-class games register the same video listener and use the same searchVideoRequest
			// as mode 2; onVideoSearChResult tells the two apart by currentSearChType.
			requestTool.setOnVideoSearchForResultListener(this);
			lv_searchreSult.setMode(PullToRefreshBase.Mode.DISABLED);
			lv_searchreSult.setVisibility(View.INVISIBLE);
			gv_SearchCoarch.setVisibility(View.GONE);
			preClassGameAdapter = new PreClassGameAdapter(this);
			// This mode sets no item click or refresh listener, so results are display-only here.
			lv_searchreSult.setAdapter(preClassGameAdapter);
			break;

		default:
			break;
		}

	}

	/**
	 * The key is stored so onUserSearChResult can put it into the SMS invite. Only the
	 * organisation and game searches receive the page number.
	 */
	private void requestNow(int currentSearChType, int page, String key) {
		this.keyword = key;
		switch (currentSearChType) {
		case 0:
			requestTool.searchUserResult(key, "SearchActivity");
			break;
		case 1:
			requestTool.searchGameRequest(page, key, key);
			break;
		case 2:
		case 4:
			requestTool.searchVideoRequest(key, "SearchActivity");
			break;
		case 3:
			// The organisation search sends the current MapLocationManager coordinates along with
			// the page and key; the remaining arguments are sent as empty strings.
			requestTool.searchSchoolsRequest("", "", page, MapLocationManager.getIntance().latitude,
					MapLocationManager.getIntance().longitude, "", key, "SearchActivity");
			break;

		default:
			break;
		}

	}

	@Override
	protected void addListener() {
		super.addListener();

		findViewById(R.id.iv_cancle_search).setOnClickListener(this);
		findViewById(R.id.tv_sure_search).setOnClickListener(this);
		ll_forCloseKeyboard.setOnTouchMoveListener(onTouchMoveListener);
		edt_search.setOnEditorActionListener(onEditorActionListener);
		lv_searchreSult.setOnTouchListener(ontouchlister);
		lv_searchreSult.setOnScrollListener(onScrollListener);
		// On a network failure only the list's refresh indicator is stopped; the result views are
		// left as they were.
		requestTool.setOnNetErrorListener(new SearchRequestTool.OnNetErrorListener() {
			@Override
			public void onNetError() {
				lv_searchreSult.onRefreshComplete();
			}
		});

		// Losing focus to any other view also hides the keyboard, in addition to the touch, scroll
		// and move hooks below.
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && edt_search != null) {
					KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
				}

			}
		});

	}

	private View.OnTouchListener ontouchlister = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hides the keyboard when a finger lands on the result list. Returning false leaves
			// the event unconsumed, so the list still scrolls and handles item clicks.
			if (event.getAction() == MotionEvent.ACTION_DOWN && edt_search != null) {
				KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
			}
			return false;
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Reacts only when the user starts dragging, not to fling or idle state changes.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (edt_search != null) {
					KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 触摸移动监听
	 */
	private LinearLayoutForMoveListener.OnTouchMoveListener onTouchMoveListener = new LinearLayoutForMoveListener.OnTouchMoveListener() {

		@Override
		public void OnTouchMove() {
			// Hides the keyboard through the window token of the hint layout directly, without
			// KeyBoardUtils.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ll_forCloseKeyboard.getWindowToken(), 0);
		}
	};

	/**
	 * 改变键盘上搜索键的响应效果
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// && binds tighter than ||, so this fires on IME_ACTION_SEND, or on an Enter key event
			// when the event is non-null; IME actions can arrive with a null event.
			if ((actionId == EditorInfo.IME_ACTION_SEND) || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// The analytics event is recorded before the empty-text check, so submits with
				// empty text are counted too.
				UmengEventManager.getIntance().setAllEventHapped(SearchActivity.this, UmenEvents.UmenEvnet_Search_Click);
				if (!TextUtils.isEmpty(edt_search.getText().toString().trim())) {
					// A fresh search starts from page 0, so the paged callbacks replace earlier
					// results instead of appending to them.
					currentindex = 0;
					requestNow(currentSearChType, currentindex, edt_search.getText().toString().trim());
				} else {
					UtilTool.getInstance().showToast(SearchActivity.this, "请输入搜索内容");
				}
				if (edt_search != null) {
					KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
				}

				// Returning true consumes the action whether or not a request was sent.
				return true;
			}
			return false;
		}

	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancle_search:
			// Cancelling records the same Umeng event as a keyboard search before the screen
			// finishes.
			UmengEventManager.getIntance().setAllEventHapped(SearchActivity.this, UmenEvents.UmenEvnet_Search_Click);
			if (edt_search != null) {
				KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
			}
			finish();
			break;
		case R.id.tv_sure_search:
			// Follows the keyboard search path, but records no analytics event.
			if (!TextUtils.isEmpty(edt_search.getText().toString().trim())) {
				currentindex = 0;
				requestNow(currentSearChType, currentindex, edt_search.getText().toString().trim());
			} else {
				UtilTool.getInstance().showToast(SearchActivity.this, "请输入搜索内容");
			}
			if (edt_search != null) {
				KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (edt_search != null) {
			KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
		}
	}


	/**
	 * Left empty, so a new search starts only from the search button or the keyboard action.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With text present the page index is raised before the request. With empty text it stays
		// unchanged and only a toast is shown.
		if (!TextUtils.isEmpty(edt_search.getText().toString().trim())) {
			currentindex++;
			requestNow(currentSearChType, currentindex, edt_search.getText().toString().trim());
		} else {
			UtilTool.getInstance().showToast(SearchActivity.this, "请输入搜索内容");
		}
		if (edt_search != null) {
			KeyBoardUtils.closeKeybord(edt_search, SearchActivity.this);
		}

	}

	/**
	 * Renders friend-search rows and handles avatar and follow taps; its rows are looked up by the
	 * Integer position stored in each clicked view's tag.
	 */
	class SearchUserResultAdapter extends ListItemAdapter<UserInfo> implements View.OnClickListener {
		private LikeManagerUtil likeManagerUtil = LikeManagerUtil.getInstance();

		public SearchUserResultAdapter(Context mcontext) {
			super(mcontext);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
			// when Android has no convertView to reuse.
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.search_result_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserInfo item = (UserInfo) getItem(position);
			if (item != null) {

				// The URL tag exists only while headerImageload runs. The avatar's tag then
				// becomes the row position, which onClick reads back as an Integer.
				viewHolder.riv_search_pepole.setTag(item.getUurl());
				NewImageLoadTool.headerImageload(SearchActivity.this, item.getUurl(), viewHolder.riv_search_pepole,
						"SearchActivity");
				viewHolder.tv_friendName.setText(item.getUnickname());
				viewHolder.riv_search_pepole.setTag(position);
				viewHolder.riv_search_pepole.setOnClickListener(this);
				// utype 1, 2 and 3 show a label; any other type hides it, so a recycled row does
				// not keep an old label.
				switch (item.getUtype()) {
				case 1:
					viewHolder.tv_user_type.setVisibility(View.VISIBLE);
					viewHolder.tv_user_type.setText("教练");
					break;
				case 2:
					viewHolder.tv_user_type.setVisibility(View.VISIBLE);
					viewHolder.tv_user_type.setText("陪练");
					break;
				case 3:
					viewHolder.tv_user_type.setVisibility(View.VISIBLE);
					viewHolder.tv_user_type.setText("培训机构");
					break;
				default:
					viewHolder.tv_user_type.setVisibility(View.GONE);
					break;
				}
			}

			// When logged in, the follow button is hidden on the user's own row. It reads 已关注 with
			// no tag or listener if the uid is already liked, and 关注 with a tag and listener
			// otherwise.
			if (UserManager.getIntance().checkIsLogin()) {
				UserInfo userInfo = UserManager.getIntance().getUserInfo();
				if (item.getUid() == userInfo.getUid()) {
					viewHolder.tv_follow_pepople.setVisibility(View.GONE);
				} else {
					viewHolder.tv_follow_pepople.setVisibility(View.VISIBLE);
					// Likes are looked up by the uid converted to a string.
					if (likeManagerUtil.isHasLikes(item.getUid() + "")) {
						viewHolder.tv_follow_pepople.setText("已关注");
						viewHolder.tv_follow_pepople.setTag(null);
						viewHolder.tv_follow_pepople.setOnClickListener(null);
					} else {
						viewHolder.tv_follow_pepople.setText("关注");
						viewHolder.tv_follow_pepople.setTag(position);
						viewHolder.tv_follow_pepople.setOnClickListener(this);
					}
				}
			} else {
				viewHolder.tv_follow_pepople.setTag(position);
				viewHolder.tv_follow_pepople.setOnClickListener(this);
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
			UserInfo item = null;
			// Views whose tag was cleared, such as an already-followed button, give a null
			// position and the click does nothing.
			Integer position0 = (Integer) v.getTag();
			if (position0 != null) {
				item = (UserInfo) getItem(position0);
			}
			if (item != null) {
				switch (v.getId()) {
				case R.id.riv_search_pepole:
					Intent intent = new Intent();
					// utype 0 and 2 open the personal info page, and 1 the private teacher page.
					// Type 3 opens the organisation page with an empty address and coordinates of
					// 0. Other types do nothing.
					switch (item.getUtype()) {
					case 0:// 普通用户
					case 2:
						intent.setClass(mcontext, NewPersonalInfoActivity.class);
						intent.putExtra("uid", item.getUid());
						mcontext.startActivity(intent);
						break;
					case 1:
						intent.setClass(mcontext, PrivateTeacherDetailActy.class);
						intent.putExtra("uid", item.getUid());
						mcontext.startActivity(intent);
						break;
					case 3:
						intent.setClass(mcontext, TrainOrganizationDetailAty.class);
						intent.putExtra("uid", item.getUid());
						intent.putExtra("adress", "");
						intent.putExtra("school_longitude", 0);
						intent.putExtra("school_latitude", 0);
						mcontext.startActivity(intent);
						break;

					default:
						break;
					}
					break;
				case R.id.tv_follow_pepople:
					// The login state is checked again at tap time, so a user who logged in after
					// the row was drawn sends the follow request directly.
					if (UserManager.getIntance().checkIsLogin()) {
						configRequestParams(item.getUid(), (TextView) v);
					} else {
						startActivity(new Intent(mcontext, Login.class));
					}

					break;

				default:
					break;
				}
			}

		}

		/**
		 * Posts GameFriends.userLike with the session key, the current user's uid and the target
		 * uid. Caching is off so each tap reaches the server.
		 */
		private void configRequestParams(int id, final TextView tv) {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameFriends.userLike");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			entity.setParam(id);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			request.setShouldCache(false);
			request.sendRequest("SearchActivity", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					DebugLog.userLog("SearchActivity", response);
					JSONObject object;
					try {
						object = new JSONObject(response);
						int retcode = object.getInt("ret");
						switch (retcode) {
						// Only ret 0 counts as success; any other code is ignored without
						// feedback.
						case 0:
							UtilTool.getInstance().showToast(SearchActivity.this, "关注成功");
							// The position is read from the button's tag when the response
							// arrives, and that row's user is stored as a local like record.
							Integer position = (Integer) tv.getTag();
							UserInfo item = (UserInfo) getItem(position);
							GetLikesJsonInfo info = new GetLikesJsonInfo(item.getUid(), item.getUnickname(), item.getUurl(),
									item.getUtype());
							if (info != null) {
								likeManagerUtil.insertLikes(info);
							}
							// The listener stays attached until getView runs again for that row
							// and finds the stored like.
							tv.setText("已关注");
							break;

						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog("volley", error.getMessage());
					// Only a missing connection shows a toast; other Volley errors are only
					// logged.
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(SearchActivity.this, "当前网络连接异常");
					}
				}
			});
		}

		class ViewHolder {
			CircleImageView riv_search_pepole;
			TextView tv_friendName;
			TextView tv_follow_pepople;
			TextView tv_user_type;// 用户类型

			public ViewHolder(View v) {
				riv_search_pepole = (CircleImageView) v.findViewById(R.id.riv_search_pepole);
				// tv_friendName is bound to the R.id.tv_search_invteName view.
				tv_friendName = (TextView) v.findViewById(R.id.tv_search_invteName);
				tv_follow_pepople = (TextView) v.findViewById(R.id.tv_follow_pepople);
				tv_user_type = (TextView) v.findViewById(R.id.tv_user_type);
			}
		}

	}

	@Override
	public void onUserSearChResult(List<UserInfo> result) {
		// The SMS invite is offered only when the result is null and the keyword passes
		// CheckUtil.isMobileNO. A null result for a keyword such as "abc", or an empty list for
		// any keyword, falls through to the no-results branch.
		if (result == null && CheckUtil.isMobileNO(keyword)) { // 无搜索结果
			final SendMessageDialog messageDialog = new SendMessageDialog(this);
			messageDialog.showMyDialog("好友" + keyword + "还不是请教用户，现在发短信告诉他/她，你在请教等他/她？");
			messageDialog.setOnSendMessageComfortBtnClickListener(new SendMessageDialog.OnSendMessageComfortBtnClickListener() {

				@Override
				public void OnSendMessageComfortBtnClick() {
					// Uses the keyword field as it is when the confirm button is pressed, which is
					// the latest request's key.
					commitSendMessageInfo(keyword);

				}
			});
		} else if (result != null && result.size() > 0) {// 有搜索结果
			tv_getsearchConten.setText("输入手机号码、昵称搜索好友");
			lv_searchreSult.setVisibility(View.VISIBLE);
			ll_forCloseKeyboard.setVisibility(View.GONE);
			gv_SearchCoarch.setVisibility(View.GONE);

			List<UserInfo> getmList = searchResultAdapter.getmList();
			// Friend results are never paged, so pull loading stays off even after a successful
			// search.
			lv_searchreSult.setMode(PullToRefreshBase.Mode.DISABLED);
			// Clears the adapter's own backing list before adding, so each search replaces the
			// previous friends shown.
			getmList.clear();
			searchResultAdapter.addList(result);

		} else {
			ll_forCloseKeyboard.setVisibility(View.VISIBLE);
			tv_getsearchConten.setText("没有搜索到任何内容...");
			lv_searchreSult.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onTrainOrganizationSearChResult(List<TrainClass> result, int datacount) {
		// Stops the refresh indicator before branching, so it ends on success, empty and
		// first-page results alike.
		lv_searchreSult.onRefreshComplete();
		if (result != null && result.size() > 0) {
			tv_getsearchConten.setText("输入陪练名字、运动类型搜索陪练");
			lv_searchreSult.setVisibility(View.VISIBLE);
			ll_forCloseKeyboard.setVisibility(View.GONE);
			gv_SearchCoarch.setVisibility(View.GONE);
			// Page 0 replaces the adapter's data; later pages are appended to it.
			if (currentindex == 0) {
				trainClassAdapter.clearData();
				trainClassAdapter.addData(result);
				trainClassAdapter.notifyDataSetChanged();
			} else {
				trainClassAdapter.addData(result);
				trainClassAdapter.notifyDataSetChanged();
			}

			// Paging stops once the adapter holds the server's total. With datacount 25 and pages
			// of 10, 10 and 5, the count reaches 25 after the third page and pull-up is disabled.
			if (trainClassAdapter.getCount() == datacount) {
				lv_searchreSult.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				lv_searchreSult.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			}

		} else {
			// An empty later page leaves the loaded results on screen; only an empty first page
			// brings back the no-results panel.
			if (currentindex == 0) {
				ll_forCloseKeyboard.setVisibility(View.VISIBLE);
				tv_getsearchConten.setText("没有搜索到任何内容...");
				lv_searchreSult.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onGameSearChResult(List<GameInfo> result, int datacount) {
		lv_searchreSult.onRefreshComplete();
		if (result != null && result.size() > 0) {
			tv_getsearchConten.setText("输入陪练名字、运动类型搜索陪练");
			lv_searchreSult.setVisibility(View.VISIBLE);
			ll_forCloseKeyboard.setVisibility(View.GONE);
			gv_SearchCoarch.setVisibility(View.GONE);
			if (currentindex == 0) {
				// Later pages go through setData as well, and the getCount comparison below takes
				// the adapter's count as the total loaded so far.
				gameHotSpotAdapter.clearData();
				gameHotSpotAdapter.setData(result);
				gameHotSpotAdapter.notifyDataSetChanged();
			} else {
				gameHotSpotAdapter.setData(result);
				gameHotSpotAdapter.notifyDataSetChanged();
			}

			if (gameHotSpotAdapter.getCount() == datacount) {
				lv_searchreSult.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				lv_searchreSult.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			}

		} else {
			if (currentindex == 0) {
				ll_forCloseKeyboard.setVisibility(View.VISIBLE);
				tv_getsearchConten.setText("没有搜索到任何内容...");
				lv_searchreSult.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 发送短信提醒用户
	 */
	private void commitSendMessageInfo(String phone) {
		// Checks connectivity first; without a network only the network error toast is shown and
		// nothing is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameMember.sendsms_to_noreguser");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(userInfo.getUid() + "");
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The invited phone number goes in the param map, and an empty "act" value is passed
			// as an extra parameter.
			data.put("phone", phone);
			obj.setParam(data);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "");

			BaseStringRequest<RequestEntity> applyRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj,
					expandParams);
			applyRequest.setShouldCache(false);
			applyRequest.sendRequest("SearchActivity", new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int retcode = jsonObject.getInt("ret");
						switch (retcode) {
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The message is logged only when present; the error is then passed to
					// NetWorkErrorHelper with this activity and TAG.
					if (error.getMessage() != null) {
						DebugLog.userLog("Volley", error.getMessage());
					}
					NetWorkErrorHelper.matchNetworkError(error, SearchActivity.this, TAG);
				}

			});
		}

	}

	@Override
	public void onVideoSearChResult(List<PreClassGameInfo> result) {
		// Only modes 2 and 4 register for this callback, so mode 2 fills the grid and the else
		// branch serves mode 4 through the list.
		if(currentSearChType==2){
			if (result != null && result.size() > 0) {// 有搜索结果
				tv_getsearchConten.setText("输入标题搜索");
				gv_SearchCoarch.setVisibility(View.VISIBLE);
				ll_forCloseKeyboard.setVisibility(View.GONE);
				lv_searchreSult.setVisibility(View.GONE);
				// Each video search replaces the grid's list; there is no paging.
				trainVideoAdapter.setmList(result);

			} else {
				ll_forCloseKeyboard.setVisibility(View.VISIBLE);
				tv_getsearchConten.setText("没有搜索到任何内容...");
				gv_SearchCoarch.setVisibility(View.INVISIBLE);
			}
		}else{
			if (result != null && result.size() > 0) {// 有搜索结果
				tv_getsearchConten.setText("输入标题搜索");
				lv_searchreSult.setVisibility(View.VISIBLE);
				ll_forCloseKeyboard.setVisibility(View.GONE);
				gv_SearchCoarch.setVisibility(View.GONE);
				// Pre-class game results replace the previous set on each search, since this mode
				// has no paging.
				preClassGameAdapter.clearData();
				preClassGameAdapter.addData(result);

			} else {
				ll_forCloseKeyboard.setVisibility(View.VISIBLE);
				tv_getsearchConten.setText("没有搜索到任何内容...");
				lv_searchreSult.setVisibility(View.INVISIBLE);
			}
		}
		
	}
}
