/*
 * Shows a paged, pull-to-refresh list of unfinished orders that is first loaded when the fragment
 * becomes visible. Pulling down requests page 0 and pulling up the next page through
 * requestNetworkData, which passes 2 to the hosting PersonalOrdersAty's configRequestParams and
 * parses the reply there. processResponse then fills the adapter and switches load-more on or off.
 * No broadcast receivers are registered here, and currentPageNo is rolled back whenever a page
 * request fails.
 */
package com.example.callteacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.adapter.PersonalUnfinishedOrderAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PersonalUnfinishOrdersFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	public static final String TAG = PersonalUnfinishOrdersFragment.class.getSimpleName();
	
	private View mView = null;
	
	private PullToRefreshListView mListView = null;
	
	private PersonalUnfinishedOrderAdapter mAdapter = null;
	
	private int currentPageNo = 0;// 当前页号 0为第一页
	
	private int ordersCount = 0;// 请求一次订单总数量
	
	private final int pageSize = 10;
	
	/**
	 * Lets setUserVisibleHint start the refresh only the first time the fragment is shown.
	 */
	private boolean isFirstEnter = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView =  inflater.inflate(R.layout.fragment_personal_all_orders, null, false);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_personal_all_orders_listview);
		
		initview();
		
		initData();
		
		addListener();
		
		return mView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// First visibility enters the refreshing state, which triggers the pull-down load of page
		// 0; later visits keep the rows already loaded.
		if(isVisibleToUser){// 确保第一进入执行刷新；其余进入不刷新
			if(isFirstEnter){
				isFirstEnter = false;
				mListView.setRefreshing();
			}
		}
		
	}
	
	private void initview(){
		
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_personal_all_orders_listview);
		
		mListView.setScrollingWhileRefreshingEnabled(true);

		// BOTH allows pull-down refresh and pull-up load-more until processResponse finds every
		// order loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		
		ListView actualListView = mListView.getRefreshableView();
		 
	}
	
	private void initData(){
		
		mAdapter = new PersonalUnfinishedOrderAdapter(mActivity,this);
		
		mListView.setAdapter(mAdapter);
		
	}
	
	private void addListener(){
		
		// Only the refresh listener is set; no load starts here, since the first one waits for
		// setUserVisibleHint.
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts at page 0, which makes processResponse clear the adapter.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request so the next page is asked for; failures step it back.
		currentPageNo++;
		requestNetworkData();
	}
	
	private void requestNetworkData(){
		
		// configRequestParams receives 2 and the current page; the host activity must be a
		// PersonalOrdersAty for this cast.
		RequestEntity requestEntity = ((PersonalOrdersAty)mActivity).configRequestParams(2, currentPageNo);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, requestEntity);
		
		// Caching is off, so every pull fetches a fresh reply.
		request.setShouldCache(false);
		request.sendRequest(TAG, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						// Ends the refresh indicator before parsing, whatever the reply holds.
						mListView.onRefreshComplete();
						
						Map<String, Object> resultMap = ((PersonalOrdersAty)mActivity).parserNetworkResponse(response);
						
						processResponse(resultMap);
					}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				mListView.onRefreshComplete();
				// A network error undoes the page advance; page 0 stays at 0.
				if(currentPageNo > 0){
					currentPageNo--;
				}
				// Lost connections and timeouts get separate toasts; other errors are only logged.
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
				}
				if(error instanceof TimeoutError){
					UtilTool.getInstance().showToast(mActivity, "网络链接超时，请重试");
				}
			}
			
		});
		
	}
	
	/**
	 * All parse-level failures are rolled back inside this method. A null map or a non-zero
	 * resultCode both step currentPageNo down unless it is already 0, so a failed pull-up retries
	 * the same page. For example, failing page 2 leaves 1, and the next pull-up asks for 2 again.
	 */
	private void processResponse(Map<String, Object> parserResult){
		
		
		if(parserResult != null){ 
			
			int resultCode = (Integer)parserResult.get("resultCode"); 
			
			if(resultCode == 0){
				
				ordersCount = (Integer) parserResult.get("ordersCount");
				
				// Page 0 replaces the rows; later pages are given to setData on top of those
				// already held.
				if(currentPageNo == 0){
					mAdapter.clearData();
				}
				
				List<OrderInfo> ordersList = (List<OrderInfo>) parserResult.get("ordersList");
				List<CoachInfo> orderRelevancyList = (List<CoachInfo>) parserResult.get("orderRelevancyList");
				
				// Compared before setData. With ordersCount 30, holding 20 and receiving 10 gives
				// 30 and turns pull-up off; holding 10 and receiving 10 gives 20 and keeps it on.
				// An empty result also shows the no-data toast.
				if((mAdapter.getCount() + ordersList.size()) == ordersCount){
					if(ordersCount == 0){
						
						UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据");
					}
					
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					
				}else{
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				mAdapter.setData(ordersList, orderRelevancyList);
				
			}else if(currentPageNo > 0){
				currentPageNo--;
			}
			
		}else if(currentPageNo > 0){
			currentPageNo--;
		}
		
	}

}
