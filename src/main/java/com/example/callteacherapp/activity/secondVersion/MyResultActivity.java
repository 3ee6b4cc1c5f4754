/*
 * Shows the signed-in user's sport results as a row of tabs above a ViewPager, with one tab and
 * one page per SportResult returned by the server. onCreate calls initView, then creates the
 * network-state helper, then initData (which sizes the tabs and sends the request), then
 * addListener. A successful response is parsed into mlist, and addMyTab builds both the tab
 * TextViews and the pager adapter from that list. Page changes recolour tabs through lastTab and
 * currentindex. A touch listener records the swipe direction in movetype so that onPageScrolled
 * can move the tab strip along with the drag.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.ResultPagerFragmentAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportResult;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MyResultActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = MyResultActivity.class.getSimpleName();
	
	private View iv_back;
	private TextView tv_title,tv_myresult_nodata;
	private HorizontalScrollView hlv_myresult_tab;
	private LinearLayout hll_myresult_tabcontent,ll_myresult_mcontent;
	private RelativeLayout rl_myresult_allcontent;
	
	/**
	 * A third of the screen width, so three tabs fill the visible strip; it is used both as each
	 * tab's width and as the scroll step per tab.
	 */
	private int columnWidth;
	private List<SportResult> mlist;
	private ViewPager vP_myresult;
	/**
	 * Index of the selected page; onPageSelected compares against it so reselecting the same page
	 * changes nothing.
	 */
	private int currentindex = 0;
	/**
	 * The highlighted tab; addMyTab sets it to the first tab, and onPageSelected greys it and
	 * replaces it.
	 */
	private TextView lastTab;
	private ResultPagerFragmentAdapter fragmentAdapter;
	private ScreenInfo screenInfo;
	private LinearLayout.LayoutParams layoutParams,lp_line;
	
	private int stopindex = 0,tabwidth = 0;
	private float down_x = 0;
	/**
	 * Is 1 when the finger has moved right of down_x, -1 when it has moved left, and 0 when it has
	 * not moved.
	 */
	private int  movetype = 0;
	private boolean isFirstMove = true;
	/**
	 * Page index from the last time the pager came to rest; onPageScrolled uses it as the base
	 * position for the whole drag.
	 */
	private int myindex = 0;
	
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	/**
	 * Once a response has been parsed, requestProjectInfo skips the network check, so retries no
	 * longer swap in the offline view first.
	 */
	private boolean ishasData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myresult);
		screenInfo = new ScreenInfo(this);
		initView();
		// This must be created before initData, because initData calls requestProjectInfo, which
		// uses this helper.
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		initData();
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		iv_back = findViewById(R.id.back_title_header_back_img);
		tv_title = (TextView) findViewById(R.id.back_title_header_title_text);
		tv_myresult_nodata = (TextView) findViewById(R.id.tv_myresult_nodata);
		hlv_myresult_tab = (HorizontalScrollView) findViewById(R.id.hlv_myresult_tab);
		hll_myresult_tabcontent = (LinearLayout) findViewById(R.id.hll_myresult_tabcontent);
		rl_myresult_allcontent = (RelativeLayout) findViewById(R.id.rl_myresult_allcontent);
		ll_myresult_mcontent = (LinearLayout) findViewById(R.id.ll_myresult_mcontent);
		vP_myresult = (ViewPager) findViewById(R.id.vP_myresult);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// For example, a 1080 px wide screen gives 360 px per tab.
		columnWidth = screenInfo.getWidth()/3;
		tv_title.setText("我的成绩");
		layoutParams = new LinearLayout.LayoutParams(columnWidth,DensityUtil.dip2px(this, 40));
		lp_line = new LinearLayout.LayoutParams(screenInfo.getWidth()/3,DensityUtil.dip2px(this, 2));
		requestProjectInfo();
	}
	
	/**
	 * Does nothing when the list is null. Each tab stores its index as its tag, and each
	 * SportResult keeps a reference to its own tab, so pager callbacks can reach a tab by its page
	 * position.
	 */
	private void addMyTab(List<SportResult> tab){
		if(tab != null){
			hlv_myresult_tab.setVisibility(View.VISIBLE);
			hll_myresult_tabcontent.removeAllViews();
			for (int i = 0; i < tab.size(); i++) {
				SportResult sportResult = tab.get(i);
				TextView textView = new TextView(MyResultActivity.this);
				textView.setText(sportResult.getSport_item_name());
				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(getResources().getColor(R.color.gray888b90));
				hll_myresult_tabcontent.addView(textView);
				textView.setTag(i);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer)v.getTag();
						vP_myresult.setCurrentItem(index);
						// Keeps the clicked tab in the middle column: with index 3 and 360 px
						// columns, the strip scrolls to 720, which shows tabs 2, 3 and 4.
						hlv_myresult_tab.smoothScrollTo((index-1)*columnWidth, 0);
					}
				});
				sportResult.setTab_view(textView);
			}
			// Page 0 is shown first, so its tab starts out highlighted.
			if(mlist.size() > 0){
				SportResult myresultTab = mlist.get(0);
				lastTab = myresultTab.getTab_view();
				lastTab.setTextColor(getResources().getColor(R.color.blue10b6e8));
			}
			// A new adapter is built on each successful response, which replaces all the old
			// pages.
			fragmentAdapter = new ResultPagerFragmentAdapter(getSupportFragmentManager(), mlist);
			vP_myresult.setAdapter(fragmentAdapter);
		}
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		iv_back.setOnClickListener(this);
		// The listener returns false, so the ViewPager still handles the swipe; the listener only
		// records its direction. down_x is taken at the first MOVE event of a gesture and cleared
		// again on UP.
		vP_myresult.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if(isFirstMove){
						down_x = event.getX();
						isFirstMove = false;
					}
					if((event.getX() - down_x) > 0){
						movetype = 1;
					}else if((event.getX() - down_x) < 0){
						movetype = -1;
					}else{
						movetype = 0;
					}
					break;
				case MotionEvent.ACTION_UP:
					isFirstMove = true;
					break;
				}
				return false;
			}
		});
		
		vP_myresult.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position != currentindex) {
					SportResult myresultTab = mlist.get(position);
					myresultTab.getTab_view().setTextColor(getResources().getColor(R.color.blue10b6e8));
					lastTab.setTextColor(getResources().getColor(R.color.gray999999));
					lastTab = myresultTab.getTab_view();
					currentindex = position;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				// A full page swipe of about one screen width, divided by 3, moves the strip by
				// one column. When swiping left from myindex 2 halfway across a 1080 px screen,
				// the strip scrolls to 360 + 180 = 540. When swiping right, position is myindex-1
				// and the offset shrinks, so the strip slides from myindex-1 columns back toward
				// myindex-2 columns.
				if (positionOffset > 0) {
					if(movetype == -1){
						if(myindex >= 1){
							hlv_myresult_tab.scrollTo((myindex - 1) * columnWidth + positionOffsetPixels / 3, 0);
						}
					}else if(movetype == 1){
						if(myindex > 1 && myindex < mlist.size()-1){
							hlv_myresult_tab.scrollTo((myindex - 2) * columnWidth + positionOffsetPixels / 3, 0);
						}
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is idle, so myindex changes only after the pager settles and stays fixed
				// during a drag.
				if(state == 0){
					myindex = currentindex;
				}
			}
		});
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
			@Override
			public void onLoadAgainClick() {
				requestProjectInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求服务器获取当前项目
	 */
	private void requestProjectInfo(){
		// CheckNetState returning false stops the request here and leaves the offline view to the
		// helper.
		if(!ishasData){
			boolean netState = loseNet_ShowViewTool.CheckNetState(ll_myresult_mcontent,rl_myresult_allcontent);
			if(!netState){
				return;
			}
		}
		
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.user_score");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(""+UserManager.getIntance().getUserInfo().getUid());
		obj.setParam(0);
		HashMap<String, String> otherdata = new HashMap<String, String>();
		otherdata.put("act", "get_my_score_type");
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, obj, otherdata);
		getinfoRequest.setShouldCache(true);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A body of "false" is ignored and leaves the UI unchanged.
				if(response != null && !response.equals("false") && !TextUtils.isEmpty(response)){
					loseNet_ShowViewTool.closeDilog();
					// Restores the content if an earlier failure had replaced it with the offline
					// view.
					if(ll_myresult_mcontent.getVisibility() == View.GONE){
						loseNet_ShowViewTool.resetView(ll_myresult_mcontent,rl_myresult_allcontent);
					}
					analyzeProjectJSON(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loseNet_ShowViewTool.dataLoadFail(ll_myresult_mcontent,rl_myresult_allcontent);
				UtilTool.getInstance().showToast(MyResultActivity.this, "网络连接失败，请检查网络连接");
			}
		});
	}

	/** 解析项目信息 **/
	private void analyzeProjectJSON(String response){
		// ret 0 fills the tabs from the data array, and any other ret shows the no-data text.
		// ishasData is set as soon as ret is read, whatever its value.
		if(response != null && !TextUtils.isEmpty(response) && !"null".equals(response.toLowerCase())){
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				ishasData = true;
				if(resultCode == 0){
					tv_myresult_nodata.setVisibility(View.GONE);
					JsonElement data = element.get("data");
					if(mlist != null){
						mlist.clear();
					}
					if(data != null && data.isJsonArray()){
						JsonArray asJsonArray = data.getAsJsonArray();
						Type type = new TypeToken<List<SportResult>>(){}.getType();
						mlist = new Gson().fromJson(asJsonArray, type);
						addMyTab(mlist);
					}
				}else{
					tv_myresult_nodata.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilTool.getInstance().showToast(MyResultActivity.this, "数据解析异常"+e.getMessage(),0);
			}
		} 
	}
}
