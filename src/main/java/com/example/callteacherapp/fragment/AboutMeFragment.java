/*
 * Shows the "about me" page: a pull-to-zoom list whose header holds the avatar, name, score and a
 * sign-in button. Each resume redraws the header from the shared UserManager user, showing either
 * the logged-in data or the login prompt. Both daily sign-in operations go through getSignInfo:
 * fetching the sign status (method "GameActivity.getSign") and submitting a sign-in
 * ("GameActivity.sign"). Its response goes to parserUserSignResponse. That enables or disables the
 * sign button and may open the grid dialog built in initSignDialog, whose item click submits the
 * sign-in. The boolean fields isRequestSignInfo and isShowSignWindow decide when a status fetch
 * runs and whether its reply opens that dialog.
 */
package com.example.callteacherapp.fragment;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.adapter.AboutMeAdapter;
import com.example.callteacherapp.adapter.SignAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.entity.UserSignInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.PullZoomListView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AboutMeFragment extends BaseFragment implements View.OnClickListener , SignAdapter.OnSignCallBackListener{
	private static final String TAG = "AboutMeFragment";
	private View mView = null;
	private View ll_about_me_userScore;
	private View rl_about_me;
	private RelativeLayout mHeaderView = null;
	private TextView hasSignedDaysTV;
	private CircleImageView user_headerIcon;
	private TextView tv_about_me_userName;
	private TextView tv_about_me_userScore;
	private ImageView pull_zoom_image;
	private ImageView image_signIn ;
	private PullZoomListView mListView = null;
	private AboutMeAdapter mAdapter = null;
	private ProgressDialogTool progressDialogTool = null;
	private Dialog dialog;
	/**
	 * Starts true and is cleared on the first logged-in resume, so each fragment instance fetches
	 * the sign status automatically at most once.
	 */
	private boolean isRequestSignInfo = true;
	private ScreenInfo screenInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any failure while inflating or wiring views is only printed, so the method can return a
		// view whose header fields were never set.
		try{
			mView = inflater.inflate(R.layout.fragment_about_me, null);
			screenInfo = new ScreenInfo(getActivity());
			progressDialogTool=new ProgressDialogTool(mActivity, "正在加载...");
			initView();	
		}catch(Exception e){
			e.printStackTrace();
		}		
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_about_me_header_header_img_main:
			UmengEventManager.getIntance().setAllEventHapped(getActivity(),  UmenEvents.UmenEvnet_AboutMe_HeadImg_Click);
			boolean isLogin = UserManager.getIntance().checkIsLogin();
			if (!isLogin) {
				startActivity(new Intent(getActivity(), Login.class));
			} else {
				startActivity(new Intent().setClass(mActivity, RevisePersonalInfoAty.class));
			}
			break;
		// The avatar button and the score row share this path, so both open the sign flow.
		case R.id.image_singin_about_me://签到
		case R.id.ll_about_me_userScore://签到 在未登陆之前是不能点击签到的
			UmengEventManager.getIntance().setAllEventHapped(getActivity(), UmenEvents.UmenEvnet_AboutMe_SignIn_Click);
			// Login is checked before connectivity, so a logged-out user goes to the login screen
			// even when offline.
			if(!UserManager.getIntance().checkIsLogin()){
				startActivity(new Intent(getActivity(), Login.class));
				break;
			}
			if(!NetworkUtil.isNetworkConnected()){
				DebugLog.userLog(TAG, "当前网络没有链接");
				UtilTool.getInstance().showToast(mActivity, getResources().getString(R.string.network_error));
				break;
			}
			// This flag is set before the request so the status reply knows this fetch came from a
			// click and may open the dialog; the automatic fetch in onResume leaves it unchanged.
			isShowSignWindow = true;
			progressDialogTool.showLoginDialog();
			getSignInfo("GameActivity.getSign");
			break;		
		default:
			break;
		}
	}

	/*
	 * 初始化签到对话框
	 */
	private void initSignDialog(UserSignInfo signInfo) {
		// A new dialog is built on each call and kept in the field, which the sign-in response
		// later dismisses.
		dialog = new Dialog(mActivity, R.style.CommotDialog);
		View dialogview = View.inflate(mActivity, R.layout.sign_in, null);
		/*
		 * 在签到对话框中显示已连续签到的天数
		 */
		hasSignedDaysTV = (TextView) dialogview.findViewById(R.id.sign_days);
		hasSignedDaysTV.setText("已连续签到" + signInfo.getTimes() + "天");
		GridView gridview = (GridView) dialogview.findViewById(R.id.sign_gridview);
		// The adapter receives the consecutive-day count from the server reply, together with this
		// fragment as its callback.
		SignAdapter adapter = new SignAdapter(mActivity,signInfo.getTimes(),this);
		gridview.setAdapter(adapter);
		// Any grid cell submits the sign-in; the clicked position is not used.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSignInfo("GameActivity.sign");
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		dialog.setContentView(dialogview);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * 初始化主页面上的item
	 */
	private void initView() {
		// initmHeaderView reads its views from this list's header container, so the list must be
		// assigned first.
		mListView = (PullZoomListView) mView.findViewById(R.id.fragment_about_me_listview);
		initmHeaderView();
		// Seven icons, passed in this order together with the about_me_items string array.
		List<Integer> drawables = new ArrayList<Integer>();
		drawables.add(R.drawable.me_news);
		drawables.add(R.drawable.me_guanli);
		drawables.add(R.drawable.me_friend);
		drawables.add(R.drawable.me_dingdan);
		drawables.add(R.drawable.me_guanzhu);
		drawables.add(R.drawable.me_wodechengji);
		drawables.add(R.drawable.me_shezhi);
		mAdapter = new AboutMeAdapter(mActivity, getResources()
				.getStringArray(R.array.about_me_items), drawables);
		mListView.setAdapter(mAdapter);
		tv_about_me_userName.setText("登录/注册");
		image_signIn.setVisibility(View.GONE);
	}

	private boolean isShowSignWindow = false;

	/**
	 * 初始化listview 头部组件
	 */
	private void initmHeaderView() {
		mHeaderView = mListView.getHeaderContainor();
		image_signIn = (ImageView) mHeaderView.findViewById(R.id.image_singin_about_me);
		user_headerIcon = (CircleImageView) mHeaderView.findViewById(R.id.fragment_about_me_header_header_img_main);
		tv_about_me_userName = (TextView) mHeaderView.findViewById(R.id.tv_about_me_userName);
		ll_about_me_userScore = mHeaderView.findViewById(R.id.ll_about_me_userScore);
		tv_about_me_userScore = (TextView) mHeaderView.findViewById(R.id.tv_about_me_userScore);
		rl_about_me = mHeaderView.findViewById(R.id.rl_about_me);
		pull_zoom_image = (ImageView) mHeaderView.findViewById(R.id.pull_zoom_image);
		user_headerIcon.setOnClickListener(this);
		image_signIn.setOnClickListener(this);
		ll_about_me_userScore.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UserInfo mUserInfo = UserManager.getIntance().getUserInfo();// 用户信息
		String currentUserSessionKey = UserManager.getIntance().getUserSessionKey();// 用户登陆的session-key
		// The status fetch runs only for a logged-in user and only while isRequestSignInfo is
		// still true.
		if((UserManager.getIntance().checkIsLogin()) && (isRequestSignInfo)){
			isRequestSignInfo = false;
			getSignInfo("GameActivity.getSign");
		}
		if (!UserManager.getIntance().checkIsLogin()) {
			image_signIn.setVisibility(View.GONE);
		} else {
			image_signIn.setVisibility(View.VISIBLE);
		}
		//已经登陆的状态
		if (!TextUtils.isEmpty(currentUserSessionKey)&& !TextUtils.isEmpty(mUserInfo.getUid()+"")&& (mUserInfo.getUid() != -1)) { 
			ll_about_me_userScore.setVisibility(View.VISIBLE);
			tv_about_me_userScore.setText(mUserInfo.getUscore() + "");
			// A nickname is preferred to the account name; if both are empty, the name text is
			// left as it was.
			if (!TextUtils.isEmpty(mUserInfo.getUnickname())) {
				tv_about_me_userName.setText(mUserInfo.getUnickname());
			} else if (!TextUtils.isEmpty(mUserInfo.getUname())) {
				tv_about_me_userName.setText(mUserInfo.getUname());
			}
			NewImageLoadTool.headerImageload(mActivity, mUserInfo.getUurl(),user_headerIcon,TAG);
			// The cover is requested at the screen width and 210dp converted to pixels, with the
			// two drawables passed as its fallback images.
			NewImageLoadTool.imageload2(mActivity, mUserInfo.getCover(),pull_zoom_image,R.drawable.zaowutupian, R.drawable.tupian,TAG,screenInfo.getWidth(),DensityUtil.dip2px(getActivity(), 210));
		} else {
			//未登陆的状态
			user_headerIcon.setImageResource(R.drawable.me_photo_default);
			ll_about_me_userScore.setVisibility(View.GONE);
			tv_about_me_userName.setText("登录/注册");	
			pull_zoom_image.setImageResource(R.drawable.tupian);
		}
		// The list adapter is redrawn in both branches after the header changes.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onSignCallBack(int position,SignAdapter.ViewHolder holder) {
		
	}
	
	/**
	 * 获取签到信息或提交签到
	 * @param methodName
	 */
	private void getSignInfo(final String methodName) {
		// Both sign operations use the same request shape: the method name, the current uid and
		// session key, and no parameters.
		RequestEntity entity = new RequestEntity();
		entity.setMethod(methodName);// 方法名
		DebugLog.userLog(TAG, "UID ===="+ UserManager.getIntance().getUserInfo().getUid());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");// uid
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());// session_key
		entity.setParam(null);// 参数
		// post请求
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		request.setShouldCache(false);// 不缓存
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only a sign submission comes from the open dialog, so only that reply closes it;
				// a status fetch leaves any dialog alone.
				if (methodName.equals("GameActivity.sign")){
					dialog.dismiss();
				}
				// The progress dialog is closed on every reply, including for the automatic fetch
				// from onResume.
				progressDialogTool.dismissLoginDialog();
				parserUserSignResponse(methodName,response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (methodName.equals("GameActivity.sign")){ 
					dialog.dismiss();
				}
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				// Failures also close the dialogs, and the error is passed on to
				// NetWorkErrorHelper for a toast.
				NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
			}
		});
	}

	/**
	 * 解析用户签到信息的返回结果
	 * 
	 * @param method
	 *            方法名
	 * @param response
	 *            返回结果
	 */
	private void parserUserSignResponse(String method,String response) {
		// An empty or null body is ignored, so the sign button keeps its previous state.
		if (response == null || response.equals("")) {
			return;
		}
		JsonParser mJsonParser = new JsonParser();
		try {
			JsonObject mJsonObject = (JsonObject) mJsonParser.parse(response);
			// Only ret 0 is treated as success; any other value is dropped without feedback. A
			// missing key or malformed JSON throws and ends up in the catch below.
			int ret = mJsonObject.get("ret").getAsInt();
			Type signInfoType = new TypeToken<UserSignInfo>() {}.getType();
			if (ret == 0) {
				JsonObject mSignJsonObject = mJsonObject.getAsJsonObject("sign");
				UserSignInfo mSignInfo = (UserSignInfo) JsonUtil.JsonFromJsonObject(mSignJsonObject, signInfoType);
				if (method.equals("GameActivity.sign")) {// 签到 返回用户信息
					Type userInfoType = new TypeToken<UserInfo>() {}.getType();
					JsonObject accountJson = mJsonObject .getAsJsonObject("account");
					UserInfo mUserInfpresonse = (UserInfo) JsonUtil.JsonFromJsonObject(accountJson, userInfoType);
					// The returned account is applied only when its uid equals the logged-in
					// user's uid, so a reply for another account leaves local data unchanged.
					if ((mUserInfpresonse != null) && (mUserInfpresonse.getUid() == UserManager.getIntance().getUserInfo().getUid())) {
						updataUserInfo(mUserInfpresonse);
						UserManager.getIntance().updateUser();
						tv_about_me_userScore
						.setText(UserManager.getIntance().getUserInfo().getUscore()+ "");
						// After a successful sign-in the button is disabled until a later status
						// check reports that signing is allowed again.
						setSigInEnable(false);
						UtilTool.getInstance().showToast(mActivity, "签到成功");
					}

				} else {// 获取签到信息 
					// isCurrentDaySign returns true when the user has not yet signed today. Only
					// then is the button enabled and, after a click, the dialog shown.
					if(isCurrentDaySign(mSignInfo)){
						if(isShowSignWindow){
							initSignDialog(mSignInfo);//判断是不是需要弹出签到对话框
						}
						setSigInEnable(true);
					}else{
						setSigInEnable(false);
					}					
				}
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}
	/*
	 * 设置签到的状态
	 */
	private void setSigInEnable(boolean isSignable){
		image_signIn.setEnabled(isSignable);	
		if(isSignable){
			image_signIn.setImageResource(R.drawable.sign);
		}else{
			image_signIn.setImageResource(R.drawable.qiandaohou);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 */
	private void updataUserInfo(UserInfo userInfo) {
		// The shared user object is changed in place, and only score, level, income, vip and love
		// are copied.
		UserInfo mUserInfo = UserManager.getIntance().getUserInfo();
		mUserInfo.setUscore(userInfo.getUscore());
		mUserInfo.setUlevel(userInfo.getUlevel());
		mUserInfo.setUincome(userInfo.getUincome());
		mUserInfo.setUvip(userInfo.getUvip());
		mUserInfo.setUlove(userInfo.getUlove());
	}
	
	/**
	 * Returns whether a sign-in is allowed now; with no sign info it returns true. stime is in
	 * seconds, and the 1000L multiplication is done in long arithmetic so it cannot overflow an
	 * int.
	 */
	private boolean isCurrentDaySign(UserSignInfo mSignInfo){
		Calendar calendar;
		boolean isCanSign = true;
		if (mSignInfo != null) {
			calendar = Calendar.getInstance();
			//上次签到当天的零点时刻再加一天,用日历相加以便正确处理跨月
			calendar.setTimeInMillis(mSignInfo.getStime() * 1000L);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// This computes midnight of the day after the last sign-in. Example: last sign at
			// 15:30 on day X gives day X+1 at 00:00. Checked again at 20:00 on day X, today's
			// midnight is X 00:00, which is earlier, so the result is false. At 08:00 on day X+1
			// the two midnights are equal, so the result is true.
			calendar.add(Calendar.DAY_OF_MONTH,1);
			long orignalTimeMills = calendar.getTimeInMillis() / 1000L;
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long currentTimeMills = calendar.getTimeInMillis()/1000L;
			// Signing is allowed once today's midnight has reached the day after the last sign-in;
			// equal values count as allowed.
			isCanSign = orignalTimeMills > currentTimeMills ? false : true;
		}
		return isCanSign;
	}
}
