/*
 * Shows a pull-to-refresh grid of training videos loaded from the server, filtered by a sport type
 * and a level chosen in two drop-down tab menus. onCreate builds the views, fills both menus from
 * the application's sport lists, sizes the grid columns and sends a first request with no filter.
 * Picking a menu entry stores it in currentSportType or currentlevel and starts a refresh.
 * onPullDownToRefresh reads those two fields and calls requestShowInfo, whose success path parses
 * the reply and replaces the adapter's whole list. Every request outcome, including having no
 * network, ends by posting onRefreshComplete to stop the refresh indicator.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.TrainVideoAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.PreClassGameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportLevel;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.ExpandTabViewNoClose;
import com.example.callteacherapp.view.LevelMenuView;
import com.example.callteacherapp.view.ProjectTypeMenuView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*训练视频*/

public class TrainVideoActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{
  
	/**
	 * Used both as the request tag in sendRequest and as the adapter's third constructor argument.
	 */
	private static final String TAG=TrainVideoActivity.class.getSimpleName();
	
	private ImageView back,search;
	private TextView title;
	private PullToRefreshGridView gv_trainvideo;
	private TrainVideoAdapter trainVideoAdapter;
	private int currentPageNo;
	
	private ExpandTabViewNoClose expandTabView;
	private ProjectTypeMenuView projectTypeMenuView;
	private LevelMenuView levelMenuView;
	/**
	 * Menu views in tab order; getPositon treats an index here as a tab index, so this order must
	 * match the titles passed to expandTabView.setValue.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Null in either filter field means no filter; onPullDownToRefresh then passes "0" or 0, which
	 * requestShowInfo leaves out of the request.
	 */
	private SportType currentSportType=null;
	private SportLevel currentlevel=null;
	private ScreenInfo screenInfo;
	
	
	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_train_video);
		// Must exist before initData, which reads the screen width to size the grid columns.
		screenInfo=new ScreenInfo(this);
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		back=(ImageView) findViewById(R.id.image_back_trainvideo);
		title=(TextView) findViewById(R.id.tv_title_trainvideo);
		title.setText("训练视频");
		search=(ImageView) findViewById(R.id.image_search_trainvideo);
		gv_trainvideo=(PullToRefreshGridView) findViewById(R.id.gv_trainvideo);
		
		expandTabView = (ExpandTabViewNoClose) findViewById(R.id.fragment_action_expandTabView);
		projectTypeMenuView = new ProjectTypeMenuView(this);
		levelMenuView=new LevelMenuView(this);
		// Only pull-down is enabled, and each refresh reloads the full list rather than a further
		// page.
		gv_trainvideo.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);	
	}
	
	@Override
	protected void initData() {
		super.initData();
		GridView gridView = gv_trainvideo.getRefreshableView();
		gridView.setHorizontalSpacing(DensityUtil.dip2px(this, 16));
		gridView.setVerticalSpacing(DensityUtil.dip2px(this, 16));
		
		projectTypeMenuView.setData(BaseApplication.getInstance()
				.getSportTypes());
		levelMenuView.setData(BaseApplication.getInstance()
				.getSportLevels());		
		
		mViewArray.add(projectTypeMenuView);
		mViewArray.add(levelMenuView);
		
		// Titles must follow the same order as mViewArray, since setValue pairs them by position.
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("项目类型");
		mTextArray.add("等级");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("项目类型", 0);
		expandTabView.setTitle("等级", 1);
		
		// Two columns share the screen width left after 48dp of spacing; e.g. a 1080 px screen at
		// 3x density gives (1080 - 144) / 2 = 468 px per column.
		int culmwidth = (screenInfo.getWidth() - DensityUtil.dip2px(this, 48)) / 2;
		
		trainVideoAdapter=new TrainVideoAdapter(this,culmwidth,TAG);
		gv_trainvideo.setAdapter(trainVideoAdapter);
		
		// Passing "0" and 0 sends only v_type, so the first load is unfiltered.
		requestShowInfo("0", 0);
	}
	
	
	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		
		gv_trainvideo.setOnRefreshListener(this);
		
		projectTypeMenuView.setOnSelectListener(new ProjectTypeMenuView.OnSelectListener() {
			@Override
			public void onSelectedItem(int position,
					SportType obj) {
				// Closes the open drop-down before the filter is applied.
				expandTabView.onPressBack();
				currentSportType=obj;
				// position is the row chosen inside the menu, while mposition is the menu's tab
				// index; the new title goes on the tab.
				int mposition = getPositon(projectTypeMenuView);
				// When position is non-negative, the title comparison is never evaluated, so any
				// such pick updates the title and refreshes.
				if (position >= 0
						|| !expandTabView.getTitle(position).equals(
								obj.getName())) {
					expandTabView.setTitle(obj.getName(), mposition);
					currentPageNo=0;
					// onPullDownToRefresh reads currentSportType and currentlevel, so both are
					// assigned before this call.
					gv_trainvideo.setRefreshing();
				}
			}
		});
		levelMenuView.setOnSelectListener(new LevelMenuView.OnSelectListener() {
			@Override
			public void onSelectItem(int position, SportLevel level) {
				expandTabView.onPressBack();
				currentlevel=level;
				int mposition = getPositon(levelMenuView);
				if (position >= 0
						|| !expandTabView.getTitle(position).equals(
								currentlevel.getLevel_name())) {
					expandTabView.setTitle(currentlevel
							.getLevel_name(), mposition);
					gv_trainvideo.setRefreshing();
				}
			}
		});
	}
	
	
	/**
	 * Compares by identity and returns -1 when the view is not one of the tab menus.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onBackPressed() {
		// The screen finishes only when onPressBack returns false; a true result keeps it open.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}
	public void onBackPress(){
		expandTabView.onPressBack();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back_trainvideo:
			finish();
			break;
		case R.id.image_search_trainvideo:
			Intent intent = new Intent(this, SearchActivity.class);
			// The extra key must be spelled exactly as here for SearchActivity to read the value
			// 2.
			intent.putExtra("SearChType", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends GameCoacher.video with v_type 2 and act=get_videolist; e.g. sport_type "3" with level
	 * 0 sends v_type=2 and sport_type=3 but no sport_level.
	 */
	private void requestShowInfo(String sport_type, int sport_level) {
		// When offline, no request is sent; a toast is shown and the indicator is still stopped.
		if (NetworkUtil.isNetworkConnected()) {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.video");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("v_type", "2");
			if (!sport_type.equals("0")) {
				data.put("sport_type", sport_type + "");
			}
			if (sport_level > 0) {
				data.put("sport_level", sport_level + "");
			}
			obj.setParam(data);

			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "get_videolist");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.GET, obj, otherdata);
			// Caching is on, so a repeated identical GET may be answered from Volley's cache.
			getinfoRequest.setShouldCache(true);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							gv_trainvideo.post(new Runnable() {
								@Override
								public void run() {
									gv_trainvideo.onRefreshComplete();
								}
							});
							// An empty body or the literal text "false" leaves the current list
							// unchanged.
							if (response != null
									&& !response.equals("false")
									&& !TextUtils.isEmpty(response)) {
								analyzeTrainVideoJSON(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							gv_trainvideo.post(new Runnable() {
								@Override
								public void run() {
									gv_trainvideo.onRefreshComplete();
								}
							});
							UtilTool.getInstance().showToast(TrainVideoActivity.this, "网络连接失败，请检查网络连接");
						}
					});
		} else {
			UtilTool.getInstance().showToast(this, "网络连接失败，请检查网络连接");
			// Posting defers the stop until after the current call returns, which also covers a
			// refresh that was only just started.
			gv_trainvideo.post(new Runnable() {
				@Override
				public void run() {
					gv_trainvideo.onRefreshComplete();
				}
			});
		}
	}
	
	/**
	 * Expects a JSON object with an int "ret" and a "data" array; only ret 0 with an array
	 * replaces the list, and any other shape leaves the list as it is.
	 */
	private void analyzeTrainVideoJSON(String response){
		if(response !=null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())){
			JsonParser parser = new JsonParser();
			try{
				// A non-object top level throws here and is handled by the catch, which shows a
				// parse-error toast.
				JsonObject element = (JsonObject)parser.parse(response);
		       int resultCode = element.get("ret").getAsInt();
		       if(resultCode==0){
		    	 JsonElement data = element.get("data");
		    	 if(data !=null && data.isJsonArray()){
		    		 JsonArray asJsonArray = data.getAsJsonArray();
		    		 Type type = new TypeToken<List<PreClassGameInfo>>(){}.getType();  
		    		 // An empty "data" array yields an empty list, which clears the grid.
		    		 List<PreClassGameInfo> list = new  Gson().fromJson(asJsonArray, type);
		    		 trainVideoAdapter.setmList(list);
		    	 }
		       }

			}catch(Exception e){
				e.printStackTrace();
				UtilTool.getInstance().showToast(this,"数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Defaults that requestShowInfo treats as no filter when no menu entry has been picked.
		String sporttype="0";
		int sportlevel=0;
		if(currentlevel!=null){
			sportlevel=currentlevel.getValue();
		}
		if(currentSportType!=null){
			sporttype=currentSportType.getType();
		}
		requestShowInfo(sporttype, sportlevel);
	}

	/**
	 * Left empty because only pull-down mode is enabled.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	
	}

}
