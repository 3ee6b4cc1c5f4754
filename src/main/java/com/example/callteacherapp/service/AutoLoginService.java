/*
 * Runs on an IntentService worker thread and acts on the "cmd" extra of each intent: "autoLogin"
 * signs in again with the credentials UserManager holds, and "checkNewVersion" hands off to
 * VersionManager. The login builds a RequestEntity for "GameMember.login", posts it uncached, and
 * handles the JSON reply in a listener. On ret 0 the listener saves the session key, converts the
 * "user" object to a UserInfo, and copies it onto UserManager's user. It then requests like data
 * once UserManager reports a login. Any other ret, and any parse error, changes nothing further.
 */
package com.example.callteacherapp.service;

import Common.MapLocation.MapLocationManager;
import Common.UserManager;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.callteacherapp.base.VersionManager;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 自动登录
 */
public class AutoLoginService extends IntentService {
	
	private static final String TAG = AutoLoginService.class.getSimpleName();
	
	/**
	 * The superclass takes a name for its worker thread; the class's simple name is passed.
	 */
	public AutoLoginService(){
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// The two ifs below are independent, but one string cannot equal both commands, so an
		// intent runs at most one branch.
		String cmd = intent.getStringExtra("cmd");
		if(cmd.equals("autoLogin")){
			// Re-uses the user name and password already held by UserManager rather than taking
			// them from the intent.
			autoLogin(UserManager.getIntance().getUserInfo().getUname(), 
					UserManager.getIntance().getUserLoginPwd());
		}
		
		if (cmd.equals("checkNewVersion")) {
			VersionManager.getInstance().GetNewestVersion();
		}
			
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 自动登录
	 * 
	 * @param loginAccount
	 * @param password
	 */
	private void autoLogin(String loginAccount, String password) {
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.login");
        obj.setSession_key("");
		obj.setUid("");
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uname", loginAccount);
		data.put("upwd", password);
		//阿里推送初始化成功，直接get token
		if (AlibabaSDK.isInitSucceed()) {
			// Only added when the push SDK reports a successful init; otherwise the request
			// carries no "deviceid" key at all.
			data.put("deviceid", AlibabaSDK.getService(CloudPushService.class).getDeviceId());
		}
		data.put("devicetype", "2");
		// Reads the location manager's field as it stands at send time, whatever address it last
		// recorded.
		data.put("gps_address", MapLocationManager.getIntance().gps_address);
		data.put("app_type", 1);

		obj.setParam(data);

		BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj);
		//禁止缓存该请求
		loginRequest.setShouldCache(false);
		loginRequest.sendRequest(TAG,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = (JsonObject) jsonParser
							.parse(response);
					// Only ret 0 is handled; every other code goes to default and leaves stored
					// state as it was. A missing "ret" makes get return null, and the resulting
					// exception is caught below.
					int retCode = jsonObject.get("ret").getAsInt();
					switch (retCode) {
					case 0:
						String session_key = jsonObject.get("session_key")
								.getAsString();
						// Saved before the user object is read, so the new session key stays even
						// if parsing "user" later fails.
						UserManager.getIntance().saveUserSessionKey(session_key);
						
						JsonObject userInfo = jsonObject
								.getAsJsonObject("user");
						// getAsJsonObject yields null when the reply has no "user" member, in
						// which case neither the profile nor like data is touched.
						if (userInfo != null) {
							parserUserInfo(userInfo);
							
							//登录成功后获取点赞信息
							if(UserManager.getIntance().checkIsLogin()){
								LikeManagerUtil.getInstance().requestlikesInfo(TAG);
							}
						}

						break;
					default:
						break;
					}
				} catch (Exception e) {
				  // Any failure while reading the reply (bad JSON, missing field, wrong type) is
				  // printed and otherwise dropped.
				  e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 解析传回的用户信息
	 * 
	 * @param userInfo
	 */
	private void parserUserInfo(JsonObject userInfo) {
		// The anonymous TypeToken subclass captures UserInfo as a Type so JsonUtil knows what to
		// build.
		Type type = new TypeToken<UserInfo>() {
		}.getType();
		UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, type);

		setLocalUserInfo(user);

	}

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 */
	private void setLocalUserInfo(UserInfo userInfo) {
		// Fields are written onto the object UserManager returns instead of replacing it, so code
		// holding that same object sees the new values. Each listed field takes the parsed value
		// as is, null included.
		UserInfo user = UserManager.getIntance().getUserInfo();
		user.setUid(userInfo.getUid());
		user.setUpwd(userInfo.getUpwd());
		user.setUnickname(userInfo.getUnickname());
		user.setUname(userInfo.getUname());
		user.setUtype(userInfo.getUtype());
		user.setUage(userInfo.getUage());
		user.setUsex(userInfo.getUsex());
		user.setUinterests(userInfo.getUinterests());
		user.setUphone(userInfo.getUphone());
		user.setUemail(userInfo.getUemail());
		user.setUinvitecode(userInfo.getUinvitecode());
		user.setUurl(userInfo.getUurl());
		user.setIdcard(userInfo.getIdcard());
		user.setHight(userInfo.getHight());
		user.setWight(userInfo.getWight());
		user.setLongitude(userInfo.getLongitude());
		user.setLatitude(userInfo.getLatitude());
		user.setUotherid(userInfo.getUotherid());
		user.setUdetailinfo(userInfo.getUdetailinfo());
		user.setUposition(userInfo.getUposition());
		user.setIsphonechecked(userInfo.getIsphonechecked());
		user.setIsemailchecked(userInfo.getIsemailchecked());
		user.setUjoblevel(userInfo.getUjoblevel());
		user.setUvideosurl(userInfo.getUvideosurl());
		user.setUotherimg(userInfo.getUotherimg());
		user.setUscore(userInfo.getUscore());
		user.setUlevel(userInfo.getUlevel());
		user.setUincome(userInfo.getUincome());
		user.setUvip(userInfo.getUvip());
		user.setUlove(userInfo.getUlove());
		user.setIdcardimages(userInfo.getIdcardimages());
		user.setClubs(userInfo.getClubs());
		user.setWxopenid(userInfo.getWxopenid());
		user.setWxnickname(userInfo.getWxnickname());
		user.setWxheadimgurl(userInfo.getWxheadimgurl());
		user.setQqopenid(userInfo.getQqopenid());
		user.setQqnickname(userInfo.getQqnickname());
		user.setQqfigureurl(userInfo.getQqfigureurl());
		user.setSignature(userInfo.getSignature());
		user.setCover(userInfo.getCover());
		user.setGps_address(userInfo.getGps_address());
	}

}
