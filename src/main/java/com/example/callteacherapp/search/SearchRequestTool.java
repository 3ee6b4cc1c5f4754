/*
 * Sends the app's search calls for training organisations, users, competitions and videos as
 * uncached POST requests, and turns each JSON reply into entity lists handed to a listener for
 * that kind of search. Each public search method first checks connectivity. Offline, it shows a
 * toast and fires the shared net-error listener; online, it shows the progress dialog, builds a
 * RequestEntity with a server method name and parameters, and sends it tagged with TAG. The reply
 * goes to a private parser that reads "ret", dismisses the dialog and calls the matching listener.
 * A Volley error instead dismisses the dialog, fires the net-error listener and passes the error
 * to NetWorkErrorHelper. Each listener is null-checked, so results arriving before it is set are
 * dropped.
 */
package com.example.callteacherapp.search;

import Common.UserManager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.PreClassGameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * @ClassName: SearchRequestTool 
 * @Description: 配合搜索所封装的搜索请求封装类。
 * @说明：目前我们所有搜索接口都封装到了这个类里面。
 * 
 */
public class SearchRequestTool {

	/**
	 * Used for toasts, string resources, the progress dialog and network error matching.
	 */
	private Context context;

	/**
	 * One dialog is shared by every search on this instance; it is created once with a fixed
	 * searching message.
	 */
	private ProgressDialogTool progressDialogTool;

	public SearchRequestTool(Context context) {
		this.context = context;
		progressDialogTool = new ProgressDialogTool(context, "正在搜索...");
	}

	/**
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param sportType
	 *            球种id
	 * @param keyword
	 *            搜索关键字
	 * @param TAG
	 */
	public void searchSchoolsRequest(String areaid, String userId, int pageNo, double latitude, double longitude,
			String sportType, String keyword, final String TAG) {

		// When offline, nothing is sent and no dialog is shown; the caller hears of it only
		// through the net-error listener.
		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.network_error));
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}

		} else {

			progressDialogTool.showLoginDialog();

			RequestEntity obj = new RequestEntity();

			obj.setMethod("GameCoacher.new_searchOrganization_xy");

			// Uid and session key go out empty here and in the user search, whereas the game and
			// video searches fill them from UserManager.
			obj.setUid("");

			obj.setSession_key("");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("sprottype", sportType);
			data.put("area", areaid);
			data.put("userid", userId);
			data.put("pageno", pageNo);
			// Longitude is stored under "x" and latitude under "y", the reverse of the order in
			// which the method takes them.
			data.put("x", longitude);
			data.put("y", latitude);
			data.put("search_text", keyword);

			obj.setParam(data);

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);

			// With caching off, Volley does not serve a repeated search from its cache.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Listener<String>() {
				/**
				 * 该方法中的字符串实际就是服务器返回的json数据 进一步解析即可
				 */
				@Override
				public void onResponse(String response) {
					// The dialog is left showing here; analyzeSchoolsJSON dismisses it once "ret"
					// has been read.
					analyzeSchoolsJSON(response, TAG);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// Dismissed here because no parser runs on a failed request.
					progressDialogTool.dismissLoginDialog();
					DebugLog.userLog(TAG, error.getMessage());
					if (onNetErrorListener != null) {
						onNetErrorListener.onNetError();
					}

					// 匹配错误
					NetWorkErrorHelper.matchNetworkError(error, context, TAG);
				}
			});
		}

	}

	/**
	 * Parses the organisation reply. On ret 0 it maps each element of "data" through Gson into a
	 * TrainClass and reports the list together with the "count" value exactly as read, not the
	 * list size: for example, 10 items with count 37 arrive as (list of 10, 37). A null or empty
	 * body returns before the dialog is dismissed and calls no listener.
	 */
	private void analyzeSchoolsJSON(String response, String TAG) {
		if (response == null || response.equals("")) {
			return;
		}
		try {

			JsonParser parser = new JsonParser();
			// A reply whose top level is not a JSON object fails this cast, and the exception ends
			// in the catch below.
			JsonObject element = (JsonObject) parser.parse(response);

			int ret = element.get("ret").getAsInt();

			// Dismissing before the switch means every reply that yields a readable "ret" closes
			// the dialog, whatever its value.
			progressDialogTool.dismissLoginDialog();

			switch (ret) {
			case 0:
				// 解析机构数组
				JsonArray trainOrganizationArray = element.get("data").getAsJsonArray();
				int datacount = element.get("count").getAsInt();
				Gson g = new Gson();
				List<TrainClass> list = new ArrayList<TrainClass>();
				// Both branches notify the listener; an empty or absent array gives an empty list
				// together with the server's count.
				if (trainOrganizationArray != null && trainOrganizationArray.size() > 0) {
					for (int i = 0; i < trainOrganizationArray.size(); i++) {
						TrainClass trainOrganization = g.fromJson(trainOrganizationArray.get(i), TrainClass.class);
						list.add(trainOrganization);
					}
					if (onTrainOrganizationSearchForResultListener != null) {
						onTrainOrganizationSearchForResultListener.onTrainOrganizationSearChResult(list, datacount);
					}
					progressDialogTool.dismissLoginDialog();
					return;
				} else {
					if (onTrainOrganizationSearchForResultListener != null) {
						onTrainOrganizationSearchForResultListener.onTrainOrganizationSearChResult(list, datacount);
					}
					progressDialogTool.dismissLoginDialog();
				}
				break;
			// For ret 1, and for any value other than 0, the dialog is closed but no listener is
			// called.
			case 1:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	/**
	 * 搜索机构的时候需要的监听器。
	 */
	private OnTrainOrganizationSearchForResultListener onTrainOrganizationSearchForResultListener;

	/**
	 * Receives the parsed organisations and the server's "count" value for one page of results.
	 */
	public interface OnTrainOrganizationSearchForResultListener {
		void onTrainOrganizationSearChResult(List<TrainClass> list, int count);
	}

	public void setOnTrainOrganizationSearchForResultListener(
			OnTrainOrganizationSearchForResultListener onTrainOrganizationSearchForResultListener) {
		this.onTrainOrganizationSearchForResultListener = onTrainOrganizationSearchForResultListener;
	}

	/**
	 * 搜索用户
	 * 
	 * @param searchContent
	 */
	public void searchUserResult(final String searchContent, final String TAG) {

		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.network_error), 0);
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}

		} else {

			progressDialogTool.showLoginDialog();

			RequestEntity obj = new RequestEntity();

			obj.setMethod("GameMember.searchUser");

			obj.setUid("");

			obj.setSession_key("");

			// Unlike the other searches, the parameter is the raw search string itself rather than
			// a key map.
			obj.setParam(searchContent);

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);

			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Listener<String>() {
				/**
				 * 该方法中的字符串实际就是服务器返回的json数据 进一步解析即可
				 */
				@Override
				public void onResponse(String response) {
					analyzeJSON(searchContent, response, TAG);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					progressDialogTool.dismissLoginDialog();
					DebugLog.userLog(TAG, error.getMessage());
					if (onNetErrorListener != null) {
						onNetErrorListener.onNetError();
					}

					// 匹配错误
					NetWorkErrorHelper.matchNetworkError(error, context, TAG);
				}
			});
		}

	}

	/**
	 * Parses the user reply from its "users" array. On ret 0 the listener receives a list, which
	 * may be empty; on ret 1 it receives null. A listener therefore has to tell null (ret 1) apart
	 * from an empty list (no matches). Other ret values, an empty body or a parse failure produce
	 * no callback.
	 */
	private void analyzeJSON(String searchContent, String response, String TAG) {
		if (response == null || response.equals("")) {
			return;
		}
		try {

			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);

			int ret = element.get("ret").getAsInt();

			// Closes the dialog for any reply with a readable "ret", so the later dismiss calls in
			// each branch find it already closed.
			progressDialogTool.dismissLoginDialog();

			switch (ret) {
			case 0:
				// 解析用户数组
				JsonArray usersArray = element.get("users").getAsJsonArray();
				Gson g = new Gson();
				List<UserInfo> list = new ArrayList<UserInfo>();
				if (usersArray != null && usersArray.size() > 0) {
					for (int i = 0; i < usersArray.size(); i++) {
						UserInfo user = g.fromJson(usersArray.get(i), UserInfo.class);
						list.add(user);
					}

					progressDialogTool.dismissLoginDialog();
					if (onUserSearchForResultListener != null) {
						onUserSearchForResultListener.onUserSearChResult(list);
					}
				} else {
					progressDialogTool.dismissLoginDialog();
					if (onUserSearchForResultListener != null) {
						onUserSearchForResultListener.onUserSearChResult(list);
					}
				}
				break;

			case 1:
				progressDialogTool.dismissLoginDialog();
				if (onUserSearchForResultListener != null) {
					onUserSearchForResultListener.onUserSearChResult(null);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	private OnUserSearchForResultListener onUserSearchForResultListener;

	/**
	 * The list is null when the server answered ret 1, and empty when ret 0 came with no users.
	 */
	public interface OnUserSearchForResultListener {
		void onUserSearChResult(List<UserInfo> list);
	}

	public void setOnUserSearchForResultListener(OnUserSearchForResultListener onUserSearchForResultListener) {
		this.onUserSearchForResultListener = onUserSearchForResultListener;
	}

	/**
	 * 搜索比赛的请求。
	 * 
	 * @param pageNo
	 * @param keyword
	 * @param TAG
	 */
	public void searchGameRequest(int pageNo, String keyword, final String TAG) {

		// Searches competitions for one page of results; unlike the organisation and user
		// searches, it sends the logged-in session.
		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.network_error));
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}
		} else {

			progressDialogTool.showLoginDialog();

			RequestEntity obj = new RequestEntity();

			obj.setMethod("GameCoacher.Competition");

			// A non-negative uid is sent as its decimal string and anything negative as an empty
			// string: uid 42 becomes "42", and -1 becomes "".
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() >= 0 ? UserManager.getIntance().getUserInfo()
					.getUid() + "" : "");

			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			// "act"="search" travels as a separate map passed to the three-argument request
			// constructor, not inside the param map.
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "search");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("search_text", keyword);
			// The page number goes under "page" here, whereas the organisation search uses
			// "pageno".
			data.put("page", pageNo);
			obj.setParam(data);

			// obj 请求参数的bean
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, expandParams);

			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Listener<String>() {
				/**
				 * 该方法中的字符串实际就是服务器返回的json数据 进一步解析即可
				 */
				@Override
				public void onResponse(String response) {
					// Here the dialog is closed before parsing, so even an empty reply leaves no
					// dialog showing.
					progressDialogTool.dismissLoginDialog();
					parserGameResponseInfo(response, TAG);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialogTool.dismissLoginDialog();
					if (onNetErrorListener != null) {
						onNetErrorListener.onNetError();
					}
					DebugLog.userLog(TAG, error.getMessage());
					// 匹配错误
					NetWorkErrorHelper.matchNetworkError(error, context, TAG);
				}
			});
		}
	}

	/**
	 * 解析比赛的数据。
	 * 
	 * @param response
	 */
	private void parserGameResponseInfo(String response, String TAG) {

		// On ret 0, Gson turns the whole "data" array into a List of GameInfo in one call, and
		// that list is passed with "count". Any other ret gives (null, 0). An empty body, or an
		// exception, produces no callback.
		try {

			if (null == response || response.equals("")) {
				return;
			}
			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				int dataCount = element.get("count").getAsInt();
				// The anonymous TypeToken subclass keeps the generic element type at runtime, so
				// Gson builds GameInfo objects instead of generic maps.
				Type type = new TypeToken<List<GameInfo>>() {
				}.getType();
				Gson g = new Gson();
				JsonArray data = element.getAsJsonArray("data");
				List<GameInfo> datalist = g.fromJson(data, type);

				if (onGameSearchForResultListener != null) {
					onGameSearchForResultListener.onGameSearChResult(datalist, dataCount);
				}

			} else {
				if (onGameSearchForResultListener != null) {
					onGameSearchForResultListener.onGameSearChResult(null, 0);
				}
			}

		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	private OnGameSearchForResultListener onGameSearchForResultListener;

	public interface OnGameSearchForResultListener {
		/**
		 * The int argument carries the reply's "count" value, or 0 when ret was not 0.
		 */
		void onGameSearChResult(List<GameInfo> list, int pageCount);
	}

	public void setOnGameSearchForResultListener(OnGameSearchForResultListener onGameSearchForResultListener) {
		this.onGameSearchForResultListener = onGameSearchForResultListener;
	}

	/**
	 * 视频搜索请求
	 * 
	 * @param keyword
	 * @param TAG
	 */
	public void searchVideoRequest(String keyword, final String TAG) {

		// Searches videos by keyword alone, with no paging, using the logged-in uid and session
		// key in the same way as the game search.
		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool.getInstance().showToast(context, context.getResources().getString(R.string.network_error));
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}

		} else {

			progressDialogTool.showLoginDialog();

			RequestEntity obj = new RequestEntity();

			obj.setMethod("GameCoacher.video");

			obj.setUid(UserManager.getIntance().getUserInfo().getUid() >= 0 ? UserManager.getIntance().getUserInfo()
					.getUid() + "" : "");

			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "search");

			HashMap<String, Object> data = new HashMap<String, Object>();
			// The video call takes its keyword under "s_text", not "search_text".
			data.put("s_text", keyword);
			obj.setParam(data);

			// obj 请求参数的bean
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, expandParams);

			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Listener<String>() {
				/**
				 * 该方法中的字符串实际就是服务器返回的json数据 进一步解析即可
				 */
				@Override
				public void onResponse(String response) {
					// The dialog is not dismissed here; parserVideoResponseInfo closes it as its
					// first step.
					parserVideoResponseInfo(response, TAG);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialogTool.dismissLoginDialog();
					if (onNetErrorListener != null) {
						onNetErrorListener.onNetError();
					}
					DebugLog.userLog(TAG, error.getMessage());
					// 匹配错误
					NetWorkErrorHelper.matchNetworkError(error, context, TAG);
				}
			});
		}
	}

	/**
	 * 解析视频搜索的数据。
	 * 
	 * @param response
	 */
	private void parserVideoResponseInfo(String response, String TAG) {

		try {

			// Dismissed before the empty check, so an empty reply also closes the dialog, unlike
			// the organisation and user parsers.
			progressDialogTool.dismissLoginDialog();

			if (null == response || response.equals("")) {
				return;
			}
			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {

				Type type = new TypeToken<List<PreClassGameInfo>>() {
				}.getType();
				Gson g = new Gson();
				JsonArray data = element.getAsJsonArray("data");
				List<PreClassGameInfo> datalist = g.fromJson(data, type);

				if (onVideoSearchForResultListener != null) {
					onVideoSearchForResultListener.onVideoSearChResult(datalist);
				}

			} else {
				// Any non-zero ret reaches the listener as a null list.
				if (onVideoSearchForResultListener != null) {
					onVideoSearchForResultListener.onVideoSearChResult(null);
				}
			}

		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}

	}

	private OnVideoSearchForResultListener onVideoSearchForResultListener;

	public interface OnVideoSearchForResultListener {
		void onVideoSearChResult(List<PreClassGameInfo> list);
	}

	public void setOnVideoSearchForResultListener(OnVideoSearchForResultListener onVideoSearchForResultListener) {
		this.onVideoSearchForResultListener = onVideoSearchForResultListener;
	}

	/**
	 * Shared by all four searches and fired both when offline before sending and on any Volley
	 * error; no detail is passed to it.
	 */
	public interface OnNetErrorListener {
		void onNetError();
	}

	private OnNetErrorListener onNetErrorListener;

	public void setOnNetErrorListener(OnNetErrorListener onNetErrorListener) {
		this.onNetErrorListener = onNetErrorListener;
	}

}
