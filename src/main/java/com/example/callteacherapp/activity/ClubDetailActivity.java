/*
 * Shows one club's details. It reads the ClubJSONInfo passed in the intent and at once fills the
 * title, cover, place, build time and a thumbnail strip from it. It then posts a getClubInfo
 * request and, on ret 0, parses club, captain and member list into mClubDetailInfo and fills the
 * remaining views. The join button toggles between joinClub and quitClub POSTs depending on
 * whether the logged-in user's uid is in the member list, and each success edits that same list
 * and the count label in place instead of reloading. mClubDetailInfo is the shared state that the
 * group chat click and the join/quit handlers read, so the details must have loaded before those
 * paths run.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.GroupchatRoom.GroupChatActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.cache.BitmapLruCache;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.javabean.ClubCaptainInfoJson;
import com.example.callteacherapp.javabean.ClubDetailInfo;
import com.example.callteacherapp.javabean.ClubJSONInfo;
import com.example.callteacherapp.javabean.ClubUserInfoJson;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.SlippingListenerScrollView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 俱乐部详情界面
 * 
 */

public class ClubDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed as the tag to every request sent here and to each thumbnail load in the adapter.
	 */
	private static final String TAG = ClubDetailActivity.class.getSimpleName();

	private ImageView back;//返回按钮

	private TextView tv_all_over;//招募人数
	private TextView tv_buildTime;//建立时间
	private TextView tv_clubPlace;//地点
	private TextView tv_description;//描述
	private TextView tv_exiting;//已报名人数
	private TextView tv_nickname;//队长昵称
	private TextView tv_title;
	private TextView tv_phone;
	private ImageView image_clubdetail_bg;
	private RoundImageView captain_header;

	private Button btn_joinIn; //报名
	private ImageView image_gropchat;

	private LinearLayout existUserImg;
	private SlippingListenerScrollView scrollView;

	/**
	 * Club summary from the intent extra "clubInfo"; initData and every request dereference it, so
	 * the extra is required for the screen to work.
	 */
	private ClubJSONInfo mClubInfo = null;
	/**
	 * Null until the first details response with ret 0 and a "club" object; the group chat click
	 * and the join/quit success paths read it, so they depend on that load.
	 */
	private ClubDetailInfo mClubDetailInfo = null;
	/**
	 * Created in initData and reused for the cover, captain avatar and member avatars, all sharing
	 * the BitmapLruCache instance.
	 */
	private ImageLoader mImageLoader = null;

	private HorizontalListView hlv_clubdetail_photoslist;// 横向显示图片缩略图
	/**
	 * The same list instance is given to the thumbnail adapter and passed to the photo preview, so
	 * a tapped position indexes the same URL in both.
	 */
	private List<String> urllist;// 存放图片路径列表

	/**
	 * Side of each square thumbnail in pixels, computed in initData before the adapter creates any
	 * view; getView and Holder both size images with it.
	 */
	private int columnWidth;// 宽度，高度相当
	private ScreenInfo screenInfo;
	private LoseNet_ShowViewTool mLoseNet_ShowViewTool;
	private HLphotoClubListAdapter photolistAdapter;

	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_detial);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mClubInfo = (ClubJSONInfo) bundle.get("clubInfo");
		}

		// Created before initView because addListener and requestNetworkData use it to switch
		// between content and the failure view.
		mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(ClubDetailActivity.this);
		// initView must come first because initData and addListener use the views it looks up; the
		// network request goes last so its response finds views and listeners ready.
		initView();
		initData();
		addListener();
		requestNetworkData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_club_detail_back:
			finish(false);
			break;
		case R.id.btn_club_detail_joinIn:
			// Not logged in opens the login screen; otherwise current membership decides between
			// quit and join, so one button serves both actions.
			boolean islogin = UserManager.getIntance().checkIsLogin();
			if (!islogin) {
				Intent intent = new Intent(ClubDetailActivity.this, Login.class);
				startActivity(intent);
			} else {
				if (isJoinedClub()) {
					requestQuitClub();
				} else {
					requestJoinClub();
				}

			}
			break;
		case R.id.image_club_detail_groupchat:
			// Needs mClubDetailInfo and its captain loaded, since both are dereferenced below.
			Intent intent = new Intent(ClubDetailActivity.this, GroupChatActivity.class);
			intent.putExtra("group_chat_type", (short) 4);

			ClubJSONInfo club1 = new ClubJSONInfo();
			club1.setCbid(mClubDetailInfo.getCbid());
			club1.setAreaid(mClubDetailInfo.getAreaid());
			club1.setBtime(mClubDetailInfo.getBtime());
			club1.setCover(mClubDetailInfo.getCover());
			club1.setExisting(mClubDetailInfo.getExisting());
			club1.setLatitude(mClubDetailInfo.getLatitude());
			club1.setLongitude(mClubDetailInfo.getLongitude());
			club1.setOverall(mClubDetailInfo.getOverall());
			club1.setSporttype(mClubDetailInfo.getSporttype());
			club1.setPosition(mClubDetailInfo.getPosition());
			club1.setTitle(mClubDetailInfo.getTitle());
			club1.setUid(mClubDetailInfo.getUid());

			// The captain and each member are converted field by field from UserInfo into the JSON
			// bean types that MyClub takes.
			UserInfo createUser = mClubDetailInfo.getCaptain();
			ClubCaptainInfoJson captain = new ClubCaptainInfoJson();
			captain.setHight(createUser.getHight());
			captain.setLatitude(createUser.getLatitude());
			captain.setLongitude(createUser.getLongitude());
			captain.setUage(createUser.getUage());
			captain.setUid(createUser.getUid());
			captain.setUinterests(createUser.getUinterests());
			captain.setUinvitecode(createUser.getUinvitecode());
			captain.setUname(createUser.getUname());
			captain.setUnickname(createUser.getUnickname());
			captain.setUpwd(createUser.getUpwd());
			captain.setUsex(createUser.getUsex());
			captain.setUtype(createUser.getUtype());
			captain.setUurl(createUser.getUurl());
			captain.setWight(createUser.getWight());

			List<UserInfo> joinedUser = mClubDetailInfo.getUsers();
			// Stays null when there are no members, so MyClub then receives null rather than an
			// empty list.
			List<ClubUserInfoJson> joinedUserList = null;
			if (joinedUser != null && !joinedUser.isEmpty()) {
				joinedUserList = new ArrayList<ClubUserInfoJson>();
				for (UserInfo user : joinedUser) {
					ClubUserInfoJson ublclubuser = new ClubUserInfoJson();
					ublclubuser.setHight(user.getHight());
					ublclubuser.setLatitude(user.getLatitude());
					ublclubuser.setLongitude(user.getLongitude());
					ublclubuser.setUage(user.getUage());
					ublclubuser.setUid(user.getUid());
					ublclubuser.setUinterests(user.getUinterests());
					ublclubuser.setUinvitecode(user.getUinvitecode());
					ublclubuser.setUname(user.getUname());
					ublclubuser.setUnickname(user.getUnickname());
					ublclubuser.setUpwd(user.getUpwd());
					ublclubuser.setUsex(user.getUsex());
					ublclubuser.setUtype(user.getUtype());
					ublclubuser.setUurl(user.getUurl());
					ublclubuser.setWight(user.getWight());
					joinedUserList.add(ublclubuser);
				}

			}

			// Built from the intent's club summary together with the converted captain and member
			// list.
			MyClub myclub = new MyClub(mClubInfo, captain, joinedUserList);

			intent.putExtra("group_chat_type", (short) 4);
			intent.putExtra("entity", myclub);

			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		btn_joinIn.setOnClickListener(this);
		// Tapping a thumbnail opens the preview at that position with the full URL list; the cast
		// holds because initData creates urllist as an ArrayList.
		hlv_clubdetail_photoslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

				Intent intent = new Intent(ClubDetailActivity.this, PhotosPreviewActivity.class);
				Bundle bundle = new Bundle();

				bundle.putInt("index", index);
				bundle.putStringArrayList("imageUrls", (ArrayList<String>) urllist);
				intent.putExtras(bundle);

				// The fade transition below is applied only when the API level string parses to 5
				// or more.
				startActivity(intent);
				// 启用activity切换
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);// 渐变;
				}

			}
		});

		// Retry from the failure view repeats the whole details request.
		mLoseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {

			@Override
			public void onLoadAgainClick() {
				requestNetworkData();
			}
		});
		image_gropchat.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume, for example after returning from the login screen opened
		// by the join button; before details load, mClubDetailInfo is null, so both checks are
		// false and the join label shows.
		if (isJoinedClub()) {
			btn_joinIn.setText("退出");
			image_gropchat.setVisibility(View.VISIBLE);

		} else if (isQuitClub()) {
			btn_joinIn.setText("报名");
			image_gropchat.setVisibility(View.GONE);
		} else {
			btn_joinIn.setText("报名");
			image_gropchat.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText(mClubInfo.getTitle());
		String[] coverpictureUrl = mClubInfo.getCoverpictureGroup();
		mImageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), BitmapLruCache.getInstance());
		MyImageListener imageListener = new MyImageListener(image_clubdetail_bg, R.drawable.pic,
				R.drawable.pic);

		// Only the first cover URL goes to the header background, with the pic drawable for both
		// loading and error.
		mImageLoader.get(coverpictureUrl[0], imageListener);

		tv_clubPlace.setText(mClubInfo.getPosition());
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		// btime is in seconds; multiplying by 1000 gives the milliseconds the Calendar expects,
		// e.g. 60 s becomes 60,000 ms.
		calender.setTimeInMillis(mClubInfo.getBtime() * 1000);
		// Shows month, day, hour and minute in 24-hour form without a year.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		tv_buildTime.setText(format.format(calender.getTime()));

		screenInfo = new ScreenInfo(ClubDetailActivity.this);
		// The strip width is the screen width less 35dp, split into four square columns; e.g. with
		// 1080 px width and 35dp coming to 105 px, 975 / 4 gives 243 px after integer division.
		int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(ClubDetailActivity.this, 35);
		columnWidth = gvofwidth / 4;
		// The strip is exactly one column high so square thumbnails fill it, sitting 10dp below
		// the view above.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnWidth);
		params.topMargin = DensityUtil.dip2px(ClubDetailActivity.this, 10);
		hlv_clubdetail_photoslist.setLayoutParams(params);
		urllist = new ArrayList<String>();
		photolistAdapter = new HLphotoClubListAdapter(this);
		photolistAdapter.setmList(urllist);
		String[] picUrls = mClubInfo.getCoverpictureGroup();
		for (int i = 0; i < picUrls.length; i++) {
			urllist.add(picUrls[i]);
		}

		photolistAdapter.setmList(urllist);
		hlv_clubdetail_photoslist.setAdapter(photolistAdapter);

	}

	private void requestNetworkData() {
		// CheckNetState decides whether anything is sent; when it returns false no request goes
		// out and loading restarts only through the retry listener.
		boolean netState = mLoseNet_ShowViewTool.CheckNetState(scrollView, relativeLayout);
		if (netState) {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameActivity.getClubInfo");
			// The details request carries an empty uid and session key, so it holds no login
			// identity; its only parameter is the club id.
			entity.setUid("");
			entity.setSession_key("");
			entity.setParam(mClubInfo.getCbid());
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					com.android.volley.Request.Method.POST, entity);
			// With caching off, each load, including retries, fetches fresh details instead of
			// reusing a stored response.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mLoseNet_ShowViewTool.closeDilog();
					// resetView is called only when the scroll view is currently GONE, restoring
					// content before the response is parsed.
					if (scrollView.getVisibility() == View.GONE) {
						mLoseNet_ShowViewTool.resetView(scrollView, relativeLayout);
					}
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					// Any Volley error puts the same two views into the failed-load state, from
					// which retry calls requestNetworkData again.
					mLoseNet_ShowViewTool.dataLoadFail(scrollView, relativeLayout);
				}
			});
		}

	}

	/**
	 * 详细解析内容
	 * 
	 * @param response
	 */
	private void parserResponseData(String response) {
		JsonParser parser = new JsonParser();
		// Null or empty responses are ignored; any exception from parsing or missing fields is
		// logged and leaves the page as it was.
		if (response != null && !response.equals("")) {
			try {
				JsonObject object = (JsonObject) parser.parse(response);
				int state = object.get("ret").getAsInt();
				// Only ret 0 updates the page; other codes are dropped without feedback.
				switch (state) {
				case 0:
					// 请求成功
					Gson gson = new Gson();
					JsonObject clubJsonObject = object.getAsJsonObject("club");
					if (clubJsonObject != null) {
						Type clubtype = new TypeToken<ClubDetailInfo>() {
						}.getType();
						mClubDetailInfo = gson.fromJson(clubJsonObject, clubtype);
					}

					// Captain and users are attached to mClubDetailInfo, so they rely on a "club"
					// object having been parsed from this or an earlier response.
					JsonObject captainJsonObject = object.getAsJsonObject("captain");
					if (captainJsonObject != null) {
						Type type = new TypeToken<UserInfo>() {
						}.getType();
						UserInfo captainInfo = gson.fromJson(captainJsonObject, type);
						mClubDetailInfo.setCaptain(captainInfo);
					}

					JsonArray usersArray = object.getAsJsonArray("users");
					if (usersArray != null) {
						Type type = new TypeToken<List<UserInfo>>() {
						}.getType();
						List<UserInfo> usersInfo = gson.fromJson(usersArray, type);
						mClubDetailInfo.setUsers(usersInfo);
					}
					// The page is filled whether or not the response carries a "users" array.
					setclubDetailInfo();

					break;

				default:
					break;
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			}
		}
	}

	/**
	 * 将得到俱乐部的详细信息显示到页面
	 */
	private void setclubDetailInfo() {

		MyImageListener imageListener = new MyImageListener(captain_header, R.drawable.comment_user_default,
				R.drawable.comment_user_default);

		// The captain avatar loads asynchronously, with the default user drawable as placeholder
		// and error image.
		mImageLoader.get(mClubDetailInfo.getCaptain().getUurl(), imageListener);
		// The recruit total comes from the intent's club summary, while the joined count below
		// comes from the details response.
		SpannableStringBuilder builder = new SpannableStringBuilder("招募人数" + mClubInfo.getOverall() + "人");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(
				R.color.blue28ACEF));
		// The span starts after the four-character label and stops before the final 人, colouring
		// only the number; e.g. overall 20 gives "招募人数20人", length 7, coloured from 4 to 6,
		// covering "20".
		builder.setSpan(redSpan, 4, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_all_over.setText(builder);

		SpannableStringBuilder builder1 = new SpannableStringBuilder("已报名人数" + mClubDetailInfo.getExisting() + "人");
		ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources()
				.getColor(R.color.blue28ACEF));
		// This label is five characters, so the span starts at 5; e.g. 3 joined gives "已报名人数3人",
		// length 7, coloured from 5 to 6, covering "3".
		builder1.setSpan(redSpan1, 5, builder1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_exiting.setText(builder1);

		tv_nickname.setText(mClubDetailInfo.getCaptain().getUnickname());
		tv_phone.setText(mClubDetailInfo.getCaptain().getUname());
		tv_description.setText(mClubDetailInfo.getContext());
		List<UserInfo> existUsers = mClubDetailInfo.getUsers();

		updateUsersShow(existUsers);

		// 判断当前登陆用户是否在俱乐部中
		if (isJoinedClub()) {
			btn_joinIn.setText("退出");
			image_gropchat.setVisibility(View.VISIBLE);
		} else if (isQuitClub()) {
			btn_joinIn.setText("报名");
			image_gropchat.setVisibility(View.GONE);
		} else {
			btn_joinIn.setText("报名");
			image_gropchat.setVisibility(View.GONE);
		}

	}

	/**
	 * 动态更新已经报名的用户的头像
	 * 
	 * @param existUsers
	 */
	private void updateUsersShow(List<UserInfo> existUsers) {
		// Clearing first makes the row match the given list on every call, so join and quit can
		// pass their edited list; a null or empty list leaves the row blank.
		existUserImg.removeAllViews();

		if (existUsers != null && !existUsers.isEmpty()) {
			for (UserInfo user : existUsers) {
				RoundImageView roundImageView = (RoundImageView) new RoundImageView(
						ClubDetailActivity.this);
				// Each avatar is a square of the layout_height48 dimension with a 5dp right gap,
				// added in list order.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.layout_height48),
						(int) getResources().getDimension(R.dimen.layout_height48));
				mLayoutParams.rightMargin = DensityUtil.dip2px(ClubDetailActivity.this, 5);
				roundImageView.setLayoutParams(mLayoutParams);

				roundImageView.setScaleType(ImageView.ScaleType.FIT_XY);

				MyImageListener listener = new MyImageListener(roundImageView,
						R.drawable.comment_user_default, R.drawable.comment_user_default);
				mImageLoader.get(user.getUurl(), listener);

				existUserImg.addView(roundImageView);
				existUserImg.invalidate();
			}
		}

	}

	/**
	 * 退出俱乐部
	 */
	private void requestQuitClub() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameActivity.quitClub");
		// Unlike the details request, join and quit carry the logged-in uid and session key;
		// onClick reaches here only when checkIsLogin is true.
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setParam(mClubInfo.getCbid());
		// Method 1 is Volley's POST, the same method the details request names explicitly.
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(1, entity);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				responseQuitRequestInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// NoConnectionError gets the connection-problem toast; every other error, such as
				// a timeout, gets the retry toast.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(ClubDetailActivity.this, "当前网络连接异常");
				} else {
					UtilTool.getInstance().showToast(ClubDetailActivity.this,"网络连接超时,请重试");
				}
			}
		});
	}

	/**
	 * 退出俱乐部得到返回信息
	 * 
	 * @param response
	 */
	private void responseQuitRequestInfo(String response) {
		JsonParser parser = new JsonParser();
		if (response != null && !response.equals("")) {
			try {
				JsonObject object = (JsonObject) parser.parse(response);
				int state = object.get("ret").getAsInt();
				switch (state) {
				case 0:
					// 请求成功
					UtilTool.getInstance().showToast(ClubDetailActivity.this,"已退出");
					// On success the button and chat icon switch locally without refetching
					// details.
					btn_joinIn.setText("报名");
					image_gropchat.setVisibility(View.GONE);
					List<UserInfo> udpateUsers = mClubDetailInfo.getUsers();
					UserInfo user = UserManager.getIntance().getUserInfo();
					// Removes the first member whose uid matches the current user; breaking right
					// after remove stops the for-each before it steps over the modified list.
					for (UserInfo info : udpateUsers) {
						if (info.getUid() == Integer.valueOf(user.getUid() + "")) {
							udpateUsers.remove(info);
							break;
						}
					}
					updateUsersShow(udpateUsers);

					// The count drops by one, e.g. 3 becomes 2 and the label reads "已报名人数2人" with
					// the same span from 5 to length minus 1.
					mClubDetailInfo.setExisting(Integer.valueOf(mClubDetailInfo.getExisting()) - 1);
					SpannableStringBuilder builder = new SpannableStringBuilder("已报名人数"+mClubDetailInfo.getExisting()+"人");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF));
					builder.setSpan(redSpan,5,builder.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_exiting.setText(builder);

					break;

				default:
					break;
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			}
		}
	}

	/**
	 * 加入俱乐部
	 */
	private void requestJoinClub() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameActivity.joinClub");
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setParam(mClubInfo.getCbid());
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(1, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				responseJoinRequestInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(ClubDetailActivity.this, "当前网络连接异常");
				} else {
					UtilTool.getInstance().showToast(ClubDetailActivity.this, "网络连接超时,请重试");
				}
			}
		});
	}

	/**
	 * 俱乐部 加入得到返回信息的处理
	 * 
	 * @param response
	 */
	private void responseJoinRequestInfo(String response) {
		JsonParser parser = new JsonParser();
		if (response != null && !response.equals("")) {
			try {
				JsonObject object = (JsonObject) parser.parse(response);
				int state = object.get("ret").getAsInt();
				switch (state) {
				case 0:
					// 请求成功
					UtilTool.getInstance().showToast(ClubDetailActivity.this,"报名成功");
					btn_joinIn.setText("退出");
					image_gropchat.setVisibility(View.VISIBLE);
					// The count rises by one, e.g. 3 becomes 4, before the label is rebuilt below.
					mClubDetailInfo.setExisting(Integer.valueOf(mClubDetailInfo.getExisting()) + 1);
					List<UserInfo> udpateUsers = mClubDetailInfo.getUsers();
					// A club with no members may have a null list; the new list is stored back
					// into mClubDetailInfo so a later quit finds the user in it.
					if (udpateUsers == null) {
						udpateUsers = new ArrayList<UserInfo>();
						mClubDetailInfo.setUsers(udpateUsers);
					}
					// The logged-in UserInfo object itself is appended, and the membership checks
					// later match it by uid.
					udpateUsers.add(UserManager.getIntance().getUserInfo());
					updateUsersShow(udpateUsers);
					SpannableStringBuilder builder = new SpannableStringBuilder("已报名人数"+mClubDetailInfo.getExisting()+"人");
					ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF));
					builder.setSpan(redSpan,5,builder.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_exiting.setText(builder);
					break;
				// 103 means the club is full; other non-zero codes are dropped silently.
				case 103:
					UtilTool.getInstance().showToast(ClubDetailActivity.this,"抱歉，俱乐部人满");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			}
		}
	}

	/**
	 * 判断用户是否已经退出俱乐部
	 * 
	 * @return
	 */
	private boolean isQuitClub() {
		// Returns true when the logged-in user's uid equals a member's uid; a null user, null
		// details or empty member list gives false.
		boolean isQuit = false;
		UserInfo mIinfo = UserManager.getIntance().getUserInfo();
		if (mIinfo != null && mClubDetailInfo != null && mClubDetailInfo.getUsers() != null
				&& !mClubDetailInfo.getUsers().isEmpty()) {
			for (UserInfo user : mClubDetailInfo.getUsers()) {
				if (user.getUid() == mIinfo.getUid()) {
					isQuit = true;
					break;
				}
			}

		}
		return isQuit;
	}

	/**
	 * 判断用户是否已经加入俱乐部
	 * 
	 * @return
	 */
	private boolean isJoinedClub() {
		boolean isJoined = false;
		UserInfo muserInfo = UserManager.getIntance().getUserInfo();
		// Besides answering, each call has a side effect: when the logged-in user's uid equals the
		// club's uid, the join button is hidden and the chat icon shown.
		if (mClubInfo != null && muserInfo != null && mClubInfo.getUid()==muserInfo.getUid()) {
			btn_joinIn.setVisibility(View.GONE);
			image_gropchat.setVisibility(View.VISIBLE);
		}

		// True when any member's uid matches the logged-in uid; before details load
		// mClubDetailInfo is null, so the result is false.
		if (muserInfo != null && mClubDetailInfo != null && mClubDetailInfo.getUsers() != null
				&& !mClubDetailInfo.getUsers().isEmpty()) {
			for (UserInfo user : mClubDetailInfo.getUsers()) {
				if (user.getUid() == Integer.valueOf(muserInfo.getUid() + "")) {
					isJoined = true;
					break;
				}
			}

		}

		return isJoined;
	}

	@Override
	protected void initView() {
		super.initView();

		scrollView = (SlippingListenerScrollView) findViewById(R.id.clubdetailScrollView);
		tv_all_over = (TextView) findViewById(R.id.activity_club_detail_all_over);
		tv_buildTime = (TextView) findViewById(R.id.activity_club_detail_buildclubTime);
		tv_clubPlace = (TextView) findViewById(R.id.activity_club_detail_clubPlace);
		tv_description = (TextView) findViewById(R.id.activity_club_detail_description);
		tv_exiting = (TextView) findViewById(R.id.activity_club_detail_exiting);
		tv_nickname = (TextView) findViewById(R.id.activity_club_detail_nickname);
		tv_title = (TextView) findViewById(R.id.club_detial_title);
		tv_phone  = (TextView) findViewById(R.id.activity_club_detail_phone);
		back = (ImageView) findViewById(R.id.image_club_detail_back);
		image_clubdetail_bg = (ImageView) findViewById(R.id.image_clubdetail_bg);
		captain_header = (RoundImageView) findViewById(R.id.activity_club_detail_captain_header);
		btn_joinIn = (Button) findViewById(R.id.btn_club_detail_joinIn);
		existUserImg = (LinearLayout) findViewById(R.id.activity_club_detail_existing_member_header);
		hlv_clubdetail_photoslist = (HorizontalListView) findViewById(R.id.hlv_clubdetail_photoslist);

		// This layout and scrollView are the pair passed together to every LoseNet_ShowViewTool
		// call.
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_clubdetail_all);

		image_gropchat = (ImageView) findViewById(R.id.image_club_detail_groupchat);

	}

	/**
	 * 横向图片缩略图滚动列表
	 * 
	 */
	class HLphotoClubListAdapter extends ListItemAdapter<String> {
		/**
		 * Feeds the URL list into the horizontal strip, one square thumbnail per URL.
		 */
		public HLphotoClubListAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Views are inflated once and reused through the Holder tag, so the sizing in Holder
			// runs only on inflation.
			if (contentView == null) {// 实例化界面
				contentView = View.inflate(mcontext, R.layout.view_only_imageshow, null);
				Holder holder = new Holder(contentView);
				contentView.setTag(holder);
			}
			Holder holder = (Holder) contentView.getTag();
			String url = (String) getItem(position);// 获得图片地址
			// Each thumbnail loads at columnWidth by columnWidth, with the fail and pic drawables
			// as fallbacks; columnWidth is read from the enclosing activity.
			NewImageLoadTool.imageload2(mcontext, url, holder.iv_image, R.drawable.fail,R.drawable.pic, TAG , columnWidth,columnWidth);
			return contentView;
		}

		class Holder {
			LinearLayout ll_imageContent;
			ImageView iv_image;

			public Holder(View view) {
				ll_imageContent = (LinearLayout) view.findViewById(R.id.ll_imageContent);
				iv_image = (ImageView) view.findViewById(R.id.iv_image);
				// The square columnWidth size with an 8dp left margin spaces thumbnails apart
				// inside each item.
				FrameLayout.LayoutParams framelayoutParams = new FrameLayout.LayoutParams(
						columnWidth, columnWidth);
				framelayoutParams.leftMargin = DensityUtil.dip2px(mcontext, 8);
				iv_image.setLayoutParams(framelayoutParams);
				DebugLog.userLog("ClubDetailInfo", "test--Holder="+columnWidth);
			}

		}
	}
}
