/*
 * Shows a paged, pull-to-refresh list of shows loaded from the server, and lets a logged-in user
 * publish, cancel, retry or delete shows. Publishing starts when PublishShowActivity returns text
 * and photo paths. A placeholder item with showid -1 goes into the adapter and is kept in
 * need2publish, and each photo is handed to an UploadPhotoThread along with the handler. The
 * handler counts 0x003 messages until msgcount equals threadcount, then finishUpload joins the
 * collected URLs and commitShowInfo posts the show and reloads page 0. currentpage, ishasData and
 * dataCount tie the list requests to the pull modes and to the no-network view.
 */
package com.example.callteacherapp.fragment;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.PublishShowActivity;
import com.example.callteacherapp.activity.showManager.ShowDetailInfo;
import com.example.callteacherapp.activity.showManager.ShowImageAdapter;
import com.example.callteacherapp.activity.showManager.ShowImageAdapter.OnItemDeleteClickListener;
import com.example.callteacherapp.activity.showManager.ShowsInfoJSONTool;
import com.example.callteacherapp.activity.showManager.UploadPhotoThread;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.prickphotos.OnlyMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.GetPictureTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool.OnLoadAgainClickListener;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.PublicAsksDialog.OnCancelBtnClickListener;
import com.example.callteacherapp.tool.PublicAsksDialog.OnComfortBtnClickListener;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshBase.Mode;
import com.example.callteacherapp.widget.PullToRefreshBase.OnRefreshListener2;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh, item-click and button-click listener; addlistener registers it
 * for all three.
 */
public class ShowFragment extends BaseFragment implements OnRefreshListener2<ListView>,OnItemClickListener,OnClickListener {
	private View mView = null;
	private static final String Tag = "ShowFragment";
	/**
	 * Request code for PublishShowActivity; TURN2SHOWDETAILINFO below is the request code for the
	 * detail screen, and onActivityResult tells them apart.
	 */
	private static final int TURNTOPULISHSHOW = 0x0012;
	private View headerview;
	private PullToRefreshListView mListView;
	private View iv_backtop;
	private RelativeLayout rl_showlist_content;
	private ShowImageAdapter imageAdapter;
	//加载没网时的view
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	/**
	 * Set in uploadPhotos to the size of the path list and compared with msgcount to detect the
	 * end of a batch.
	 */
	private int threadcount=0;//上传线程的个数
	private GetPictureTool mGetPickureTool;
	private List<String> showData;
	private ScreenInfo screenInfo;
	/**
	 * Non-null while a show is being published or has failed; it blocks a second publish and is
	 * re-inserted at the top whenever page 0 is reloaded.
	 */
	private ShowsInfoJSONTool need2publish;//等待发表的show
	private ListView listView;
	private Animation operatingAnim; 
	private Animation operatingAnim2; 
	/**
	 * Next page to request: advanced to pagenumber+1 after each accepted list response, reset to 0
	 * by the back-to-top button.
	 */
	private int currentpage=0;
	/**
	 * Total number of shows reported by the server, used to detect the last page.
	 */
	private int dataCount=0;
	private String showtext;
	/**
	 * Maps a photo's index in the path list to the string its upload returned; finishUpload treats
	 * the value "false" as a failed upload.
	 */
	private Map<Integer, String> uploadphotoURL;
	/**
	 * Stays false until the first successful list response; while false, requests check the
	 * network and failures show the no-network view.
	 */
	private boolean ishasData=false;
	/**
	 * Upload-result messages received for the current batch; reset by finishUpload.
	 */
	private int msgcount=0;
	private static final int TURN2SHOWDETAILINFO = 4626;
	/**
	 * Settings key for whether images load; reads default to true when it is absent.
	 */
	private static final String ISLOADIMAGE = "isLoadImage";
	private LinearLayout ll_showlist_tip;
	private TextView tv_showlist_tip;
	private ImageView iv_showlistTipCancle;
	private SharedPreferences settingSP;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		 mView = inflater.inflate(R.layout.fragment_show, null);
		 //获得屏幕像素
		 screenInfo = new ScreenInfo(getActivity());
		 loseNet_ShowViewTool = new LoseNet_ShowViewTool(getActivity());
		 settingSP = BaseApplication.getInstance().getSettingSP();
		 // Order matters: initData needs the views found by initView and creates imageAdapter and
		 // both animations, which addlistener then registers listeners on.
		 initView();
		 initData();
		 addlistener();
		 return mView;
	}
	private void initView() {
		rl_showlist_content = (RelativeLayout) mView.findViewById(R.id.rl_showlist_content);
		mListView = (PullToRefreshListView)mView.findViewById(R.id.fragment_show_listview);
		// BOTH enables pull-down refresh and pull-up paging; analyzeShowJSON narrows it to
		// PULL_FROM_START once the last page is reached.
		mListView.setMode(Mode.BOTH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		listView = mListView.getRefreshableView();
		headerview = View.inflate(getActivity(), R.layout.view_showlist_header, null);
		listView.addHeaderView(headerview);
		Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.grayebecee));
		listView.setDivider(colorDrawable);
		// Divider is 1dp converted to pixels for the screen density.
		listView.setDividerHeight(DensityUtil.dip2px(getActivity(), 1));
		
		ll_showlist_tip = (LinearLayout) mView.findViewById(R.id.ll_showlist_tip);
		tv_showlist_tip = (TextView) mView.findViewById(R.id.tv_showlist_tip);
	    iv_showlistTipCancle = (ImageView) mView.findViewById(R.id.iv_showlistTipCancle);
		
		iv_backtop = mView.findViewById(R.id.iv_backtop);
		 
	}
	private void addlistener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the back-to-top button once the first visible row is at index 2 or more,
				// and hides it below that; the visibility checks stop the same animation from
				// restarting on every scroll callback.
				if (firstVisibleItem>=2&&iv_backtop.getVisibility()==View.GONE) {
					iv_backtop.startAnimation(operatingAnim);
				} else if(firstVisibleItem<2&&iv_backtop.getVisibility()==View.VISIBLE){
					iv_backtop.startAnimation(operatingAnim2);
				}
			}
		});
		operatingAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			   // Made visible at the start so the fade-in can be seen; fillAfter keeps the final
			   // frame afterwards.
			   iv_backtop.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		operatingAnim2.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only when the fade-out ends, so until then onScroll still sees the button
				// as VISIBLE.
				iv_backtop.setVisibility(View.GONE);
			}
		});
		headerview.findViewById(R.id.tv_addShow).setOnClickListener(this);
		headerview.findViewById(R.id.iv_addShow).setOnClickListener(this);
		iv_backtop.setOnClickListener(this);
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new OnLoadAgainClickListener() {
			@Override
			public void onLoadAgainClick() {
				requestShowInfo(currentpage);
			}
		});
		// Adapter's delete button: publish state 0 means an item already on the server, so
		// deletion is confirmed first; any other state (1 uploading, -1 failed) retries the upload
		// with the item's stored paths and the current showtext.
		imageAdapter.setOnItemDeleteClickListener(new OnItemDeleteClickListener() {
			@Override
			public void OnItemDeleteClick(ShowsInfoJSONTool show) {
				int publishState = show.getPublishState();
				if (publishState==0) {
					askForDELETESHOW(show.getShowid(),show.getPostion());
				} else {
					uploadPhotos(show.getPathlist());
				}
			}
		});
		iv_showlistTipCancle.setOnClickListener(this);
		ll_showlist_tip.setOnClickListener(this);
	}
	private void initData() {
		uploadphotoURL = new HashMap<Integer, String>();
		// The adapter gets the same handler that collects upload results.
		imageAdapter = new ShowImageAdapter(getActivity(),listView, handler);
		ll_showlist_tip.setVisibility(View.GONE);
		iv_backtop.setVisibility(View.GONE);
		mListView.setAdapter(imageAdapter);
	    operatingAnim =  AnimationUtils.loadAnimation(getActivity(), R.anim.icon_visibility_anim);  
	    LinearInterpolator lin = new LinearInterpolator();  
	    operatingAnim.setInterpolator(lin);  
	    operatingAnim.setFillAfter(true);
	    
	    operatingAnim2 =  AnimationUtils.loadAnimation(getActivity(), R.anim.icon_invisibility_anim);  
	    operatingAnim2.setInterpolator(lin);  
	    operatingAnim2.setFillAfter(true);
		// First load, page 0.
		requestShowInfo(currentpage);
		
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showlistTipCancle:
			// Drops the pending auto-hide message so it cannot act after the tip is closed by
			// hand.
			handler.removeMessages(17);
			ll_showlist_tip.setVisibility(View.GONE);
			break;
		case R.id.iv_backtop:
			// Back-to-top also restarts paging from page 0 and reloads.
			listView.smoothScrollToPositionFromTop(0, 0);//置顶并重新加载数据
			currentpage=0;
			requestShowInfo(currentpage);
			break;
		case R.id.tv_addShow:
		case R.id.iv_addShow://跳转到发表show的界面
			boolean isLogin = UserManager.getIntance().checkIsLogin();
			if (!isLogin) {
				UtilTool.showToast(getActivity(), "您尚未登陆，请登陆账号");
				startActivity(new Intent(getActivity(), Login.class));
				return;
			}
			// Only one pending publish is allowed; the user must retry or cancel it first.
			if (need2publish!=null) {
				UtilTool.showToast(getActivity(), "尚有show未发表成功，请重新发表或点击取消");
			} else {
				startActivityForResult(new Intent(getActivity(), PublishShowActivity.class), TURNTOPULISHSHOW);
			}
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Publish result: builds a local placeholder show from the returned text and photos and
		// starts uploading.
		if (requestCode==TURNTOPULISHSHOW&&resultCode==Activity.RESULT_OK) {
			showtext="";
			Bundle bundle = data.getExtras();
			Serializable photos = bundle.getSerializable("publishphotos");
			String publishText = bundle.getString("publishText");
			this.showtext=publishText;
			List<PhotoItem> publishphotos=(List<PhotoItem>) photos;
			List<String> pathlist=new ArrayList<String>();
			if (publishphotos.size()>0) {
				for (PhotoItem photoItem : publishphotos) {
					pathlist.add(photoItem.getPath());
				}
			}
			List<String> showpictures=new ArrayList<String>();
			List<String> showthumbnails=new ArrayList<String>();
			ShowsInfoJSONTool showsInfoJSONTool = new ShowsInfoJSONTool();
			UserInfo user = UserManager.getIntance().getUserInfo();
			showsInfoJSONTool.setUid(user.getUid());
			showsInfoJSONTool.setShowtitle(publishText);
			// showid -1 marks the local placeholder; onItemClick, finishUpload and the commit
			// error path look for it.
			showsInfoJSONTool.setShowid(-1);
			showsInfoJSONTool.setUurl(user.getUurl());
			showsInfoJSONTool.setUnickname(user.getUnickname());
			showsInfoJSONTool.setPathlist(pathlist);
			//正在上传
			showsInfoJSONTool.setPublishState(1);
			this.need2publish=showsInfoJSONTool;
			imageAdapter.addItem(showsInfoJSONTool);
			// With no photos, uploadPhotos goes straight to commitShowInfo with an empty picture
			// string.
			uploadPhotos(pathlist);
			
		} 
		// Detail screen returned 4369: adds the like and comment deltas to the item at the index
		// passed in onItemClick; 17476 removes that item instead.
		if (requestCode==TURN2SHOWDETAILINFO&&resultCode==4369) {
			Bundle bundle = data.getExtras();
			int index=bundle.getInt("index");
			int addcommentcount= bundle.getInt("addcommentcount");
			int addlikecount = bundle.getInt("addlikecount");
			ShowsInfoJSONTool item = imageAdapter.getItem(index);
			int hadlike = item.getHadlike();
			item.setHadlike(hadlike+addlikecount);
			int hadcomments = item.getHadcomments();
			item.setHadcomments(hadcomments+addcommentcount);
			imageAdapter.notifyDataSetChanged();
		} else if (requestCode==TURN2SHOWDETAILINFO&&resultCode==17476) {
			Bundle bundle = data.getExtras();
			int index = bundle.getInt("index");
			imageAdapter.removeItem(index);
			imageAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 访问服务器请求数据
	 */

	private void requestShowInfo(final int pagenumber) {
		// Before any data is shown, the network is checked first and the no-network view is used
		// when it is down.
		if (!ishasData) {
			boolean netState = loseNet_ShowViewTool.CheckNetState(mListView, rl_showlist_content);
			if (!netState) {
				return;
			}
		}
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameZone.getShows");
		// The list request sends an empty session key and uid.
		obj.setSession_key("");
		obj.setUid("");
		obj.setParam(pagenumber);
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Method.GET, obj);
		getinfoRequest.setShouldCache(true);
		getinfoRequest.sendRequest(Tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
			// First success closes the loading dialog and brings the list back if the no-network
			// view had hidden it.
			if (!ishasData) {
				loseNet_ShowViewTool.closeDilog();
				if (mListView.getVisibility()==View.GONE) {
					loseNet_ShowViewTool.resetView(mListView,rl_showlist_content);
				}
			}
			ishasData=true;
			mListView.onRefreshComplete();
			// A response of "false" is treated as no data, so currentpage is not advanced; e.g.
			// page 2 accepted sets currentpage to 3 for the next pull-up.
			if (!response.equals("false")) {
				currentpage=pagenumber+1;
				analyzeShowJSON(response,pagenumber);
			}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				if (!ishasData) {
					// Once data is shown, a failed request leaves the current list in place.
					loseNet_ShowViewTool.dataLoadFail(mListView,rl_showlist_content);
				}
			}
		});
	}
	/**
	 * 解析show列表的json
	 * @param response
	 * @param pagerNum 
	 */
	private void analyzeShowJSON(String response, int pagerNum) {
		if (response!=null&&!response.equals("")) {
			try {
				ArrayList<ShowsInfoJSONTool> showslist = new ArrayList<ShowsInfoJSONTool>();
				JsonParser parser = new JsonParser();
				JsonObject element = (JsonObject) parser.parse(response);
				int ret = element.get("ret").getAsInt();
				// Only ret 0 is handled; any other value leaves the list unchanged.
				if (ret==0) {
					JsonArray showsArray = element.get("shows").getAsJsonArray();
					dataCount = element.get("count").getAsInt();
					Gson g = new Gson();
					for (int i = 0; i < showsArray.size(); i++) {
						// Null entries in the shows array are skipped.
						boolean isnull = showsArray.get(i).isJsonNull();
						if (!isnull) {
							ShowsInfoJSONTool showsInfoJSONTool = g.fromJson(showsArray.get(i), ShowsInfoJSONTool.class);
							showslist.add(showsInfoJSONTool);
						}
					}
					// Page 0 replaces the whole list and puts the pending placeholder back at
					// index 0.
					if (pagerNum==0) {
						mListView.setMode(Mode.BOTH);
						if (need2publish!=null) {
							showslist.add(0, need2publish);
						}
						imageAdapter.setmList(showslist);
						// Tip shown for 20 seconds when image loading is off and the connection is
						// not Wi-Fi.
						if (!settingSP.getBoolean(ISLOADIMAGE, true)&&!NetworkUtil.isWifi(getActivity())) {
							listTipShow("当前是节流模式，若需要加载图片，请关闭节流模式", 20000L);
						}
					} else {
						// Last-page check by exact count: e.g. 20 items shown plus 5 new with
						// count 25 switches to pull-down only; the toast is skipped when the total
						// is 0.
						if ((imageAdapter.getCount()+showslist.size())==dataCount) {
							if (0!=dataCount) {
								UtilTool.showToast(mActivity, "当前已经是最后一页了");
							}
                            mListView.setMode(Mode.PULL_FROM_START);
						} else {
							mListView.setMode(Mode.BOTH);
						}
						imageAdapter.addList(showslist);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.userLog(Tag, e.getMessage());
			}
		}
	}
	/**
	 * 显示列表提示，showTime为0时不自动隐藏
	 */
	private void listTipShow(String string,long showTime) {
		// A null string keeps the current text and only reschedules the hide.
		if (string!=null) {
			ll_showlist_tip.setVisibility(View.VISIBLE);
			tv_showlist_tip.setText(string);
		}
		// Removing before sending restarts the timer on each call; showTime 0 leaves the tip up
		// until cancelled.
		handler.removeMessages(17);
		if (showTime!=0) {
			handler.sendEmptyMessageDelayed(17, showTime);
		}
	}
	/**
	 * 上传文字数据
	 * @param showtitle 
	 * @param showpicture 
	 */
	private void commitShowInfo(String showtitle,String showpicture) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(getActivity(), getResources().getString(R.string.network_error));
			return;
		}
		boolean isLogin = UserManager.getIntance().checkIsLogin();
		// When not logged in the call does nothing, and the placeholder keeps its state.
		if (isLogin) {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameZone.publishShow");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			HashMap<String, Object> data = new HashMap<String,Object>();
			data.put("showtitle", showtitle);
			// showpicture is the "|"-joined URL list from finishUpload, or "" for a text-only
			// show.
			data.put("showpicture", showpicture);
			obj.setParam(data);
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						// Success clears need2publish before reloading page 0, so the reload no
						// longer re-inserts the placeholder.
						if (ret==0) {
							need2publish=null;
	                    	UtilTool.showToast(getActivity(),"show发表成功");
	                    	requestShowInfo(0);
	                    	// getJSONObject and the getters throw if a field is absent; the catch
	                    	// below then skips hiding the tip.
	                    	JSONObject jsonshow = jsonObject.getJSONObject("show");
	   						@SuppressWarnings("unused")
	   						int uid=jsonshow.getInt("uid");
	   						@SuppressWarnings("unused")
	   						String showtitle=jsonshow.getString("showtitle");
	   						@SuppressWarnings("unused")
	   						String showpicture=jsonshow.getString("showpicture");
	   						@SuppressWarnings("unused")
	   						long ptime = jsonshow.getLong("ptime");
	   						if (ll_showlist_tip.getVisibility()==View.VISIBLE) {
	   							ll_showlist_tip.setVisibility(View.GONE);
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error.getMessage()!=null) {
						DebugLog.userLog("Volley", error.getMessage());
					}
					if (error instanceof NoConnectionError) {
						UtilTool.showToast(mActivity, "当前网络链接异常");
					}
					// A failed commit marks item 0 as failed only if it is still the placeholder
					// (showid -1).
					ShowsInfoJSONTool item = imageAdapter.getItem(0);
					if (item.getShowid()==-1) {
						//发表失败
						item.setPublishState(-1);
						imageAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/***
	 * 上传图片
	 */
	private void uploadPhotos(List<String> pathslist) {
		// Clears results left from an earlier batch or retry.
		uploadphotoURL.clear();
		threadcount=pathslist.size();
		if (threadcount!=0) {
			OnlyMemoryCache ommc = new OnlyMemoryCache();
			// A new pool for each batch; shutdown lets the queued tasks finish and then lets the
			// threads end.
			ExecutorService executorpool = Executors.newCachedThreadPool();
			if (pathslist!=null&&pathslist.size()>0) {
				for (int i = 0; i < pathslist.size(); i++) {
					if (pathslist.get(i)!=null) {
						DebugLog.userLog("uploadPhotos", "-----"+i+"  path="+pathslist.get(i));
						// Each task gets its index i so its result lands in uploadphotoURL under
						// that index; the screen size is passed along too.
						executorpool.execute(new UploadPhotoThread(handler, pathslist.get(i), screenInfo.getWidth(), screenInfo.getHeight(),i));
					}
				}
				executorpool.shutdown();
			}
		} else {
			commitShowInfo(showtext,"");
		}
	}
	
	private void finishUpload() {
		// Resets the counter so a retry starts counting from zero.
		msgcount=0;
		// A publish cancelled while its uploads were running ends here.
		if (need2publish==null) {
			return;
		}
		String urls="";
		int failNum=0;
		Set<Entry<Integer, String>> entrySet = uploadphotoURL.entrySet();
		for (Entry<Integer, String> entry : entrySet) {
			String value = entry.getValue();
			// Example: values "a", "false", "b" give failNum 1 and urls "a|b|", trimmed to "a|b"
			// below.
			if (value.equals("false")) {
				++failNum;
			} else {
				urls=urls+value+"|";
			}
		}
		if (failNum>0) {
			UtilTool.showToast(getActivity(), failNum+"张图片上传失败");
		}
		if (urls.endsWith("|")) {//去除最后的"|"
			urls = urls.substring(0, urls.length()-1);
		}
		// Commits as long as at least one photo uploaded, even if others failed; otherwise marks
		// the placeholder failed and shows a tip with no auto-hide.
		if (!TextUtils.isEmpty(urls)) {//所有图片都上传完了，再上传文字信息
			commitShowInfo(showtext,urls);
		} else {
			ShowsInfoJSONTool item = imageAdapter.getItem(0);
			if (item.getShowid()==-1) {
				//发表失败
				item.setPublishState(-1);
				imageAdapter.notifyDataSetChanged();
				listTipShow("网络错误，秀秀发表失败！", 0L);
			}
		}
	}
	/**
	 * 上拉下拉监听器
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads from page 0.
		requestShowInfo(0);
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the next page tracked in currentpage.
		requestShowInfo(currentpage);
	}
	/**
	 *  show列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first two positions are not data rows, so the adapter index is position-2; e.g.
		// position 5 is item 3.
		if (position<2) {
			return;
		}
		ShowsInfoJSONTool item = imageAdapter.getItem(position-2);
		// A negative showid is the local placeholder, so tapping offers to cancel it; otherwise
		// the detail screen opens with the index onActivityResult uses.
		if(item.getShowid()<0){
			askForCanclePublishShow(item.getShowid());
		} else {
			Intent intent = new Intent(getActivity(), ShowDetailInfo.class);
			intent.putExtra("showid", item.getShowid());
			intent.putExtra("index", position-2);
			startActivityForResult(intent, TURN2SHOWDETAILINFO);
		}
	}
	//删除Show对话框
	private void askForDELETESHOW(final int showid, final int position) {
		PublicAsksDialog asksDialog = new PublicAsksDialog(getActivity(), "确定要删除该条show吗？");
		asksDialog.setOnComfortBtnClickListener(new OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				// position was captured when the dialog was created and is the index removed on
				// success.
				deleteShowRequest(showid,position);
			}
		});
	}
	//取消发表Show对话框
	private void askForCanclePublishShow(final int showid) {
		PublicAsksDialog asksDialog = new PublicAsksDialog(getActivity(), "确定要取消发表该条show吗？");
		asksDialog.setOnComfortBtnClickListener(new OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				// Cancelling assumes the placeholder sits at adapter index 0.
				need2publish=null;
				imageAdapter.removeItem(0);
				imageAdapter.notifyDataSetChanged();
			}
		});
	}
	@SuppressWarnings("unused")
	private void askForLoadImage() {
		PublicAsksDialog asksDialog = new PublicAsksDialog(getActivity(), "无可用wifi,使用移动网络加载图片？");
		asksDialog.setOnComfortBtnClickListener(new OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				SharedPreferences.Editor edit = settingSP.edit();
				edit.putBoolean(ISLOADIMAGE, true);
				edit.commit();
			}
		});
		asksDialog.setOnCancelBtnClickListener(new OnCancelBtnClickListener() {
			@Override
			public void OnCancelBtnClick() {
				SharedPreferences.Editor edit = settingSP.edit();
				edit.putBoolean(ISLOADIMAGE, false);
				edit.commit();
				
			}
		});
	}
	/**
	 * 删除show的请求
	 * 
	 * @param showid
	 */
	private void deleteShowRequest(int showid,final int position) {
		// Deleting needs a connection; without one only a toast is shown.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(getActivity(), getResources().getString(R.string.network_error));
			return;
		}
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameZone.delShow");
		obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setParam(showid);
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Method.POST, obj);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest("ShowImageAdapter", new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A response of "false" is ignored, and the item stays.
				if (!response.equals("false")) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret==0) {
							UtilTool.showToast(getActivity(),"删除成功");
							imageAdapter.removeItem(position);
							imageAdapter.notifyDataSetChanged();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("ShowImageAdapter", "CommitClickLikeRequest"+error.getMessage());
			}
		});
	}
	/**
	 * Created during fragment construction with no Looper argument, so it runs on the main thread
	 * and msgcount is updated one message at a time.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 0x003://单张图片上传结束
					String url = (String) msg.obj;
					// Empty results are not stored but still counted, so the batch can complete
					// without them.
					if (!TextUtils.isEmpty(url)) {
						int index = msg.arg1;
						uploadphotoURL.put(index, url);
					}
					DebugLog.userLog(Tag, "msg.what=0x003---url="+url);
                    msgcount++;
					// Example: with three photos, the third 0x003 message triggers finishUpload.
					if (msgcount==threadcount) {
						finishUpload();
					}
					break;
				case 17://隐藏列表提示
					ll_showlist_tip.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * True only when the first visible position is 0 and that first child's top edge is exactly at
	 * 0.
	 */
	public boolean isListViewReachTopEdge(final ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            result = topChildView.getTop() == 0;
        }
        return result;
    }
    
}
