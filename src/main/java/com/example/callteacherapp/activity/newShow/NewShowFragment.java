/*
 * Loads a paged, pull-to-refresh list of shows with nested comments from the server method
 * "GameCoacher.show" and lets the user comment on, reply to and delete shows. Pulling down resets
 * currentPage to 0 and pulling up increments it. requestShowInfo sends the page, analyzeShowJSON
 * checks ret, and a background thread builds NewShowInfo rows through analyzeData, analyzeOneInfo
 * and analyzeCommentData before posting them to mhandler, which replaces or appends adapter data.
 * Comment and delete actions post to the same server method with other "act" values and patch the
 * adapter in place on success. A broadcast receiver registered in onCreateView and unregistered in
 * onDestroy inserts a newly published show.
 */
package com.example.callteacherapp.activity.newShow;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.ShowCommotEditDialogTool;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DeviceUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShowFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Broadcast action this fragment listens for; an intent carrying a NewShowInfo under the
	 * "my_show" extra adds that show to the adapter.
	 */
	public static final String BroadAction = "PublishShow.ForGetShowResult";

	private static final int TURN2SHOWDETAILINFO = 4626;

	private static final String Tag = "ShowFragment";

	private View mView = null;
	private NewShowListAdapter imageAdapter;
	private PullToRefreshListView mListView;

	private RelativeLayout rl_showlist_content;
	private LinearLayout ll_showlist_tip;
	private View iv_backtop;
	private ImageView iv_showlistTipCancle;

	/**
	 * Message code shared by both handlers: mhandler treats it as a parsed page being ready, while
	 * handler treats it as the signal to hide the tip bar.
	 */
	private static final int SuccessGetData = 17;
	private List<String> showData;
	/**
	 * Zero-based page index sent as "pageno"; when a result arrives, page 0 replaces the list and
	 * any higher page appends to it.
	 */
	private int currentPage = 0;
	private static final String ISLOADIMAGE = "isLoadImage";

	private SharedPreferences settingSP;
	private TextView tv_showlist_tip;
	private Animation operatingAnim;
	private Animation operatingAnim2;
	private ScreenInfo screenInfo;
	private ListView listView;

	private GetPictureTool mGetPickureTool;

	private static final int TURNTOPULISHSHOW = 18;

	private ShowCommotEditDialogTool commotEditDialogTool;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_show, null);
		IntentFilter filter = new IntentFilter(BroadAction);
		filter.setPriority(Integer.MAX_VALUE);
		// The receiver is registered on the hosting activity, and onDestroy unregisters this same
		// instance.
		getActivity().registerReceiver(broadcastReceiver, filter);
		// The order matters: initData and addlistener both use the views found by initView, and
		// addlistener also needs the adapter and the two animations created in initData.
		initView();
		initData();
		addlistener();
		return mView;
	}

	private void initView() {
		rl_showlist_content = (RelativeLayout) mView.findViewById(R.id.rl_showlist_content);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_show_listview);
		// BOTH enables pull-down (reload page 0) and pull-up (next page); mhandler narrows this to
		// pull-down once the server's total is reached.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (true, false) proxy sets only the header labels, and the (false, true) proxy sets
		// only the footer labels.
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		listView = mListView.getRefreshableView();

		ll_showlist_tip = (LinearLayout) mView.findViewById(R.id.ll_showlist_tip);
		tv_showlist_tip = (TextView) mView.findViewById(R.id.tv_showlist_tip);
		iv_showlistTipCancle = (ImageView) mView.findViewById(R.id.iv_showlistTipCancle);
		iv_backtop = mView.findViewById(R.id.iv_backtop);
	}

	@SuppressLint("NewApi")
	private void initData() {
		commotEditDialogTool = new ShowCommotEditDialogTool(getActivity());
		imageAdapter = new NewShowListAdapter(getActivity(), 1);
		// backtopAction relies on iv_backtop starting as GONE, so the first scroll past row 2
		// fades it in.
		ll_showlist_tip.setVisibility(View.GONE);
		iv_backtop.setVisibility(View.GONE);

		mListView.setAdapter(imageAdapter);
		// Doubling the scroll friction shortens flings on the inner ListView.
		mListView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction() * 2);
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_visibility_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// setFillAfter keeps the animation's final frame drawn after it ends.
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_invisibility_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);

		// Posting queues setRefreshing on the view's message queue, so it runs after view creation
		// has returned.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		});
	}

	private void addlistener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// The button becomes visible and clickable when the fade-in starts, and hidden and
		// unclickable only when the fade-out ends, so it stays visible during both animations.
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				iv_backtop.setVisibility(View.VISIBLE);
				iv_backtop.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

		});

		operatingAnim2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_backtop.setVisibility(View.GONE);
				iv_backtop.setClickable(false);
			}
		});

		iv_backtop.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Called on every scroll callback; the visibility checks in backtopAction keep the
				// same animation from restarting each time.
				backtopAction(firstVisibleItem);
			}

		});

		imageAdapter.setOnItemDeleteClickListener(new NewShowListAdapter.OnItemDeleteClickListener() {

			@Override
			public void OnItemDeleteClick(ShowOrCommentInfo show) {
				// The position stored in the show is the adapter index that is removed after a
				// successful delete.
				askForDELETESHOW(show.getShow_id(), show.getPosition());
			}
		});

		imageAdapter.setOnItemCommentClickListener(new NewShowListAdapter.OnItemCommentClickListener() {

			@Override
			public void OnItemCommentClick(int index, int show_id, int type, ShowOrCommentInfo comment) {
				// Type 1 comments on the show itself, and type 2 replies to an existing comment.
				commentAction(type, index, show_id, comment);
			}

		});

		iv_showlistTipCancle.setOnClickListener(this);
		ll_showlist_tip.setOnClickListener(this);
	}

	/**
	 * Opens the comment dialog only for a logged-in user and otherwise starts Login. Type 1 opens
	 * the dialog with no reply target. Type 2 passes the target comment's id and nickname plus any
	 * draft text saved from an earlier dismissed dialog.
	 */
	private void commentAction(int type, int index, int show_id, ShowOrCommentInfo comment) {
		boolean isLogin2 = UserManager.getIntance().checkIsLogin();
		if (!isLogin2) {
			UtilTool.getInstance().showToast(getActivity(), "您尚未登陆，请登陆账号");
			startActivity(new Intent(getActivity(), Login.class));
		} else {
			if (type == 1) {
				commotEditDialogTool.dialogShow(show_id, 0, "", "");
			} else if (type == 2) {
				commotEditDialogTool.dialogShow(show_id, comment.getShow_id(), comment.getUnickname(),
						comment.getEditLastStr());
			}

			// The callbacks are set on every call so that they capture this call's type, index and
			// comment.
			commotEditDialogTool.setOnCommentClickLisenter(new ShowCommotEditDialogTool.OnCommentClickLisenter() {

				@Override
				public void OnCommentClick(int showid, String commentcontent, int rescid) {
					CommitCommentRequest(type, commentcontent, show_id, comment, index);
					// The draft is cleared after sending and saved on dismiss, so an unsent reply
					// reappears the next time the same comment is answered; the null checks cover
					// calls without a target comment.
					if (comment != null)
						comment.setEditLastStr("");
				}
			});

			commotEditDialogTool.setOnCommentDialogDismissListener(new ShowCommotEditDialogTool.OnCommentDialogDismissListener() {

				@Override
				public void OnCommentDialogDismiss(String LastText) {
					if (comment != null)
						comment.setEditLastStr(LastText);
				}
			});
		}
	}

	private void askForDELETESHOW(final int showid, final int position) {
		PublicAsksDialog asksDialog = new PublicAsksDialog(getActivity(), "确定要删除该条show吗？");
		asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

			@Override
			public void OnComfortBtnClick() {
				deleteShowRequest(showid, position);
			}
		});
	}

	/**
	 * Sends act "del_show" with the show id as an uncached POST. Only a reply body other than
	 * "false" whose ret is 0 removes the row and shows a toast; a body that is not JSON is only
	 * printed.
	 */
	private void deleteShowRequest(final int showid, final int position) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(getActivity(), getResources().getString(R.string.network_error));
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.show");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("show_id", showid + "");
			obj.setParam(data);

			HashMap<String, String> moredata = new HashMap<String, String>();
			moredata.put("act", "del_show");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, moredata);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// A body of exactly "false" is ignored without parsing.
					if (!response.equals("false")) {
						try {
							JSONObject object = new JSONObject(response);
							int ret = object.getInt("ret");
							if (ret == 0) {
								UtilTool.getInstance().showToast(getActivity(), "删除成功");
								imageAdapter.removeItem(position);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					UtilTool.getInstance().showToast(getActivity(),
							getActivity().getResources().getString(R.string.network_error));
				}
			});
		}
	}

	/**
	 * Fades the back-to-top button in once the first visible row index reaches 2 and fades it out
	 * below 2. For example, firstVisibleItem 3 with the button GONE starts operatingAnim, and
	 * firstVisibleItem 1 with it VISIBLE starts operatingAnim2.
	 */
	private void backtopAction(int firstVisibleItem) {
		if (firstVisibleItem >= 2 && iv_backtop.getVisibility() == View.GONE) {
			iv_backtop.startAnimation(operatingAnim);
		} else if (firstVisibleItem < 2 && iv_backtop.getVisibility() == View.VISIBLE) {
			iv_backtop.startAnimation(operatingAnim2);
		}
	}

	/**
	 * 获取show信息
	 */
	private void requestShowInfo(int pagenumber) {
		// Offline, the tip bar shows an error with no timeout and a pull-up is rolled back. With
		// currentPage 3 and pagenumber 3 it drops back to 2, so the next pull-up asks for page 3
		// again; page 0 is never decremented.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow("网络连接失败，请检查网络连接", 0);
			if (currentPage > 0 && currentPage == pagenumber)
				currentPage--;
			// onRefreshComplete is posted to the view's queue; it ends the header or footer
			// spinner.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
		} else {

			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.show");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

			HashMap<String, String> data = new HashMap<String, String>();
			// The request sends currentPage, not pagenumber; both callers pass currentPage, and
			// pagenumber is used only to decide whether a failure may roll the page back.
			data.put("pageno", currentPage + "");
			obj.setParam(data);

			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "list");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.GET, obj, otherdata);
			// Listing uses GET and may be served from the request cache, unlike the uncached POSTs
			// for deleting and commenting.
			getinfoRequest.setShouldCache(true);
			getinfoRequest.sendRequest(Tag, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The tip bar is hidden and the spinner stopped before the body is checked, so
					// a null, empty or "false" body still ends the refresh and leaves the list
					// unchanged.
					if (ll_showlist_tip.getVisibility() == View.VISIBLE)
						ll_showlist_tip.setVisibility(View.GONE);
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
					if (response == null || response.equals("false") || TextUtils.isEmpty(response))
						return;
					analyzeShowJSON(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
					// Same rollback as the offline path: a failed pull-up returns to the previous
					// page.
					if (currentPage > 0 && currentPage == pagenumber)
						currentPage--;
					listTipShow("网络请求异常，请检查网络连接", 0);
				}
			});
		}
	}

	/**
	 * 解析JSON
	 * @param response
	 */
	private void analyzeShowJSON(final String response) {
		// Only ret, count and data are read on the calling thread. Any exception here, such as a
		// missing "ret" or a body that is not a JSON object, is dropped with no tip and no change
		// to the list.
		try {
			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);
			int ret = element.get("ret").getAsInt();
			if (ret == 0) {
				final int count = element.get("count").getAsInt();
				final JsonElement dataElement = element.get("data");
				// Row parsing runs on a new thread, and its result reaches the list only through
				// mhandler. An exception inside analyzeData is dropped and no message is sent, so
				// one malformed row leaves the whole page unapplied.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							analyzeData(count, dataElement);
						} catch (Exception e) {
						}
					}
				}).start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 解析data
	 * @param count
	 * @param dataElement
	 */
	private void analyzeData(int count, JsonElement dataElement) {
		// Returns without posting a message when data is missing or not an array, so the list
		// keeps its old rows; entries that are not objects are skipped one by one.
		if (dataElement == null || !dataElement.isJsonArray())
			return;
		List<NewShowInfo> dataList = new ArrayList<NewShowInfo>();
		JsonArray dataArray = dataElement.getAsJsonArray();
		for (int i = 0; i < dataArray.size(); i++) {
			JsonElement showdataJson = dataArray.get(i);
			if (showdataJson == null || !showdataJson.isJsonObject())
				continue;
			// With type 0, analyzeOneInfo returns a NewShowInfo; the instanceof check guards the
			// cast.
			Object oneInfo = analyzeOneInfo(0, showdataJson, "", "", "");
			if (oneInfo == null || !(oneInfo instanceof NewShowInfo))
				continue;
			dataList.add((NewShowInfo) oneInfo);
		}

		// arg1 carries the server's total count and obj the parsed rows; mhandler reads both.
		Message message = new Message();
		message.arg1 = count;
		message.obj = dataList;
		message.what = SuccessGetData;
		mhandler.sendMessage(message);
	}

	/**
	 * 解析comment
	 * @param type
	 * @param dataElement
	 * @return
	 */
	private List<ShowOrCommentInfo> analyzeCommentData(int type, JsonElement dataElement, String re_uid,
			String re_utype, String re_unickname) {
		// Type 1 reads a show's "son" array, where each element yields a list made of a comment
		// followed by its replies, and these lists are flattened into one. Type 2 reads a
		// "Grandson" array, where each element yields one reply. The re_* arguments identify the
		// author being answered. A non-array input returns null, and the caller then sets no
		// comment list.
		if (dataElement == null || !dataElement.isJsonArray())
			return null;
		List<ShowOrCommentInfo> list = new ArrayList<ShowOrCommentInfo>();
		JsonArray dataArray = dataElement.getAsJsonArray();
		for (int i = 0; i < dataArray.size(); i++) {
			JsonElement showdataJson = dataArray.get(i);
			if (showdataJson == null || !showdataJson.isJsonObject())
				continue;
			if (type == 2) {
				Object onecommentInfo = analyzeOneInfo(type, showdataJson, re_uid, re_utype, re_unickname);
				if (onecommentInfo == null || !(onecommentInfo instanceof ShowOrCommentInfo))
					continue;
				list.add((ShowOrCommentInfo) onecommentInfo);
			} else {
				Object onecommentInfo = analyzeOneInfo(type, showdataJson, re_uid, re_utype, re_unickname);
				if (onecommentInfo == null)
					continue;
				// Only types 1 and 2 reach this method, and type 1 makes analyzeOneInfo return an
				// ArrayList, so the cast holds.
				list.addAll((ArrayList<ShowOrCommentInfo>) onecommentInfo);
			}
		}
		return list;
	}

	/**
	 * 解析一个info
	 * @param type
	 * @param showdataJson
	 * @return
	 */
	private Object analyzeOneInfo(int type, JsonElement showdataJson, String re_uid, String re_utype,
			String re_unickname) {
		// Every field except show_img is read without a check. A missing key makes get return
		// null, so the next call throws, and the callers' catch blocks absorb the exception; a
		// JSON null show_img becomes "".
		JsonObject showdata = showdataJson.getAsJsonObject();
		// 用户信息解析
		JsonObject userinfo = showdata.get("user").getAsJsonObject();
		final String uname = userinfo.get("uname").getAsString();
		final String unickname = userinfo.get("unickname").getAsString();
		final String uurl = userinfo.get("uurl").getAsString();
		final int utype = userinfo.get("utype").getAsInt();

		// show解析
		final int show_id = showdata.get("show_id").getAsInt();
		final int show_master_id = showdata.get("show_master_id").getAsInt();
		final String show_content = showdata.get("show_content").getAsString();
		String show_img = "";
		JsonElement imgElement = showdata.get("show_img");
		if (imgElement != null && !imgElement.isJsonNull()) {
			show_img = imgElement.getAsString();
		}
		final int show_views = showdata.get("show_views").getAsInt();
		final int show_like = showdata.get("show_like").getAsInt();
		final String show_path = showdata.get("show_path").getAsString();
		final long show_time = showdata.get("show_time").getAsLong();
		final int total_comment_num = showdata.get("total_comment_num").getAsInt();
		final String final_reply = showdata.get("final_reply").getAsString();
		final String already_like = showdata.get("already_like").getAsString();

		// The shared fields build one of three shapes. Type 0 gives a NewShowInfo holding the show
		// and its flattened comments. Type 1 gives a list whose first entry is the comment and
		// whose remaining entries are its replies. Type 2 gives a single reply carrying the re_*
		// target. Any other type returns null.
		switch (type) {
		case 0:
			NewShowInfo info = new NewShowInfo();
			ShowOrCommentInfo showOrCommentInfo0 = new ShowOrCommentInfo(0, show_master_id, uname, unickname,
					utype, uurl, show_id, show_content, show_img, show_views, show_like, show_path, show_time,
					total_comment_num, final_reply, already_like, "", "", "");
			info.setMshow(showOrCommentInfo0);
			JsonElement sonElement0 = showdata.get("son");
			if (sonElement0 != null && sonElement0.isJsonArray()) {
				List<ShowOrCommentInfo> commentData = analyzeCommentData(1, sonElement0, "", "", "");
				if (commentData != null) {
					info.setMcommentlist(commentData);
				}
			}
			return info;
		case 1:
			ArrayList<ShowOrCommentInfo> commentlist = new ArrayList<ShowOrCommentInfo>();
			ShowOrCommentInfo showOrCommentInfo1 = new ShowOrCommentInfo(1, show_master_id, uname, unickname,
					utype, uurl, show_id, show_content, show_img, show_views, show_like, show_path, show_time,
					total_comment_num, final_reply, already_like, "", "", "");
			commentlist.add(showOrCommentInfo1);

			JsonElement sonElement1 = showdata.get("Grandson");
			if (sonElement1 != null && sonElement1.isJsonArray()) {
				// This comment's author id, type and nickname become the reply target of its
				// Grandson entries; for example, a comment with show_master_id 42 gives each of
				// its replies a re_uid of "42".
				List<ShowOrCommentInfo> analyze2CommentData = analyzeCommentData(2, sonElement1, show_master_id
						+ "", utype + "", unickname);
				if (analyze2CommentData != null) {
					commentlist.addAll(analyze2CommentData);
				}
			}
			return commentlist;
		case 2:
			ShowOrCommentInfo showOrCommentInfo2 = new ShowOrCommentInfo(2, show_master_id, uname, unickname,
					utype, uurl, show_id, show_content, show_img, show_views, show_like, show_path, show_time,
					total_comment_num, final_reply, already_like, re_uid, re_utype, re_unickname);
			return showOrCommentInfo2;
		}
		return null;
	}

	/**
	 * 显示列表提示信息。
	 * @param string
	 * @param showTime
	 *            显示时长，0：显示时长无限制
	 */
	private void listTipShow(String string, long showTime) {
		// A null string keeps the current text but still resets the timer. The pending hide
		// message is removed first, so only the latest timeout applies; with showTime 3000 the bar
		// hides after 3 seconds, and 0 leaves it up until a successful reply or the cancel icon
		// hides it.
		if (string != null) {
			ll_showlist_tip.setVisibility(View.VISIBLE);
			tv_showlist_tip.setText(string);
		}
		handler.removeMessages(SuccessGetData);
		if (showTime != 0)
			handler.sendEmptyMessageDelayed(SuccessGetData, showTime);
	}

	/**
	 * Only hides the tip bar; because it is a separate Handler from mhandler, removing
	 * SuccessGetData here never cancels a pending page delivery.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case SuccessGetData:
					ll_showlist_tip.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 0, which makes mhandler replace the list instead of
		// appending to it.
		currentPage = 0;
		requestShowInfo(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentPage is advanced before the request, and the failure paths roll it back.
		currentPage++;
		requestShowInfo(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showlistTipCancle:
			handler.removeMessages(SuccessGetData);
			ll_showlist_tip.setVisibility(View.GONE);
			break;
		case R.id.iv_backtop:
			// Besides scrolling to the top, the back-to-top button reloads page 0.
			listView.smoothScrollToPositionFromTop(0, 0);
			currentPage = 0;
			requestShowInfo(currentPage);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17) {
			getActivity();
		}
	}

	private void CommitCommentRequest(int type, final String contentText, final int show_id,
			final ShowOrCommentInfo show_comment, final int position) {
		// Offline, only the tip bar is shown and nothing is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow("网络请求异常，请检查网络连接", 0);
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.show");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("show_content", contentText);
			data.put("ip", NetworkUtil.getPhoneIp());
			data.put("mobile_model", DeviceUtil.getPhoneModel());
			// show_path places the new comment under its target. Type 1 gives "/<id>/" from the
			// target's show_id; otherwise the target's id is appended to its own path, so path
			// "/12/" with id 57 gives "/12/57/".
			if (type == 1) {
				data.put("show_path", "/" + show_comment.getShow_id() + "/");
			} else {
				data.put("show_path", show_comment.getShow_path() + show_comment.getShow_id() + "/");
			}
			obj.setParam(data);

			HashMap<String, String> moredata = new HashMap<String, String>();
			moredata.put("act", "post_show");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, moredata);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (ll_showlist_tip.getVisibility() == View.VISIBLE)
						ll_showlist_tip.setVisibility(View.GONE);
					if (!response.equals("false")) {
						try {
							JSONObject object = new JSONObject(response);
							int ret = object.getInt("ret");
							if (ret == 0) {
								UtilTool.getInstance().showToast(getActivity(), "评论成功");
								// The new entry is added locally instead of reloading the list. It
								// is built from the logged-in user with the current time in
								// seconds and goes into the comment list of the row at position.
								// Type 1 appends it at the end; type 2 inserts it right after the
								// target comment, so a target at index 3 puts the reply at index
								// 4.
								NewShowInfo item = (NewShowInfo) imageAdapter.getItem(position);
								List<ShowOrCommentInfo> mcommentlist = item.getMcommentlist();
								UserInfo userInfo = UserManager.getIntance().getUserInfo();
								if (type == 1) {
									ShowOrCommentInfo commentInfo = new ShowOrCommentInfo(1, userInfo.getUid(),
											userInfo.getUname(), userInfo.getUnickname(), userInfo.getUtype(),
											userInfo.getUurl(), show_id, contentText, "", 0, 0, "",
											System.currentTimeMillis() / 1000, 0, "No", "No", "", "", "");
									mcommentlist.add(commentInfo);
									imageAdapter.notifyDataSetChanged();
								} else if (type == 2) {
									ShowOrCommentInfo commentInfo = new ShowOrCommentInfo(2, userInfo.getUid(),
											userInfo.getUname(), userInfo.getUnickname(), userInfo.getUtype(),
											userInfo.getUurl(), show_id, contentText, "", 0, 0, "",
											System.currentTimeMillis() / 1000, 0, "Yes", "No", show_comment
													.getShow_master_id()
													+ "", show_comment.getUtype() + "", show_comment.getUnickname());
									mcommentlist.add(show_comment.getPosition() + 1, commentInfo);
									imageAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					listTipShow("网络请求异常，请检查网络连接", 0);
				}
			});
		}
	}

	/**
	 * Ignores intents without extras and extras without "my_show"; the value is cast to
	 * NewShowInfo before it is added to the adapter.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			Bundle extras = intent.getExtras();
			if (extras == null)
				return;
			NewShowInfo object = (NewShowInfo) extras.get("my_show");
			if (object != null) {
				imageAdapter.addItem(object);
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView; it uses getActivity, so it needs the
		// activity that registered the receiver.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Receives parsed pages from the parsing thread. The Handler is bound to the looper of the
	 * thread that constructed the fragment, so adapter updates run there and not on the parsing
	 * thread.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case SuccessGetData:
					int count = msg.arg1;
					List<NewShowInfo> mshowlist = (List<NewShowInfo>) msg.obj;

					// Pull-up is switched off once the server's total equals the rows kept plus
					// the rows just parsed. For example, count 25 with 20 shown and 5 new leaves
					// only pull-down.
					if (count == ((currentPage == 0 ? 0 : imageAdapter.getCount()) + mshowlist.size())) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Page 0 replaces the adapter's contents, and later pages append. The mode
					// check above has to run first because it reads the adapter's count before the
					// new rows are added.
					if (currentPage == 0) {
						imageAdapter.clearData();
						imageAdapter.setmList(mshowlist);
					} else {
						imageAdapter.getmList();
						imageAdapter.addList(mshowlist);
					}
					break;
				}
			}
		}
	};
}
