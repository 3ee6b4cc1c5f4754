/*
 * Shows a paged, pull-to-refresh list of finished orders, loaded the first time the fragment
 * becomes visible rather than when its view is built. Pulling down reloads page 0 and pulling up
 * requests the next page through requestNetworkData, whose reply is parsed by the hosting
 * PersonalOrdersAty and merged by processResponse, which also decides whether load-more stays on.
 * A receiver for unfinished-order changes updates or removes the rows shown, and tapping a row
 * opens its detail screen. The row whose evaluate action was last tapped is set to status 7 when a
 * matching result reaches onActivityResult.
 */
package com.example.callteacherapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.activity.secondVersion.AttendClassDetailActy;
import com.example.callteacherapp.adapter.FinishedOrderAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.receiver.UnFinishOrderChangeReceiver;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PersonalFinishedOrdersFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	/**
	 * Request code that onActivityResult uses to recognise the return from evaluating an order.
	 */
	public static final int Turn2Evaluate = 4884;
	
	/**
	 * Result code that, together with Turn2Evaluate, marks the remembered order as evaluated.
	 */
	public static final int Result = 1312;
	
	public static final String TAG = PersonalFinishedOrdersFragment.class.getSimpleName();
	
	private View mView = null;
	
	private PullToRefreshListView mListView = null;
	
	private FinishedOrderAdapter mAdapter = null;
	
	private int currentPageNo = 0;// 当前页号 0为第一页
	
	private int ordersCount = 0;// 请求一次订单总数量
	
	private final int pageSize = 10;
	
	/**
	 * Cleared on the first visible call to setUserVisibleHint, so the automatic refresh runs only
	 * once per fragment instance.
	 */
	private boolean isFirstEnter = true;
	
	/**
	 * Stays -1 until an evaluate action is tapped; onActivityResult reads it.
	 */
	private int turn2EvaluateIndex = -1;// 点击去评价的位置
	
	private UnFinishOrderChangeReceiver unFinishOrderChangeReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Reuses the all-orders layout and its list id.
		mView = inflater.inflate(R.layout.fragment_personal_all_orders, null, false);
		
		initview();
		
		initData();
		
		addListener();
		
		return mView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// The first load is driven by visibility rather than by onCreateView. Later visits keep
		// the rows already loaded and rely on a pull-down to refresh.
		if(isVisibleToUser){// 确保第一进入执行刷新；其余进入不刷新
			if(isFirstEnter){
				isFirstEnter = false;
				// Enters the refreshing state, which calls the listener's pull-down handler and so
				// loads page 0.
				mListView.setRefreshing();
			}
		}
		
	}
	
	private void initview(){
		
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_personal_all_orders_listview);
		
		mListView.setScrollingWhileRefreshingEnabled(true);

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
		
		// 监听未完成订单发生更改的广播
		IntentFilter unFinishOrderChangeFilter = new IntentFilter();
		unFinishOrderChangeFilter.addAction("Unfinish_order_changed");
		// Only unfinished-order broadcasts are received here; the order in the extra keyed by the
		// action name goes to upDateOrderList.
		unFinishOrderChangeReceiver = new UnFinishOrderChangeReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					
					OrderInfo orderInfo = (OrderInfo) bundle.getSerializable("Unfinish_order_changed");
					if(orderInfo != null){
						upDateOrderList(orderInfo);
					}
					
				}
				
			}
		};
		registerAppReceiver(unFinishOrderChangeReceiver, unFinishOrderChangeFilter);
		
		mAdapter = new FinishedOrderAdapter(mActivity,this);
		
		mListView.setAdapter(mAdapter);
		
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
		// From TIRAMISU on, the receiver is registered as not exported, so only broadcasts from
		// within this app reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(receiver, filter);
		}
	}
	
	private void addListener(){
		
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// The adapter reports the row whose evaluate action was tapped; the position is kept until
		// the evaluation result comes back.
		mAdapter.setOnForOrderEvaluateClickListener(new FinishedOrderAdapter.OnForOrderEvaluateClickListener() {
			@Override
			public void onForOrderEvaluateClick(int position, CoachInfo coachInfo) {
				turn2EvaluateIndex = position;
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both codes must match. The order at turn2EvaluateIndex is then set to status 7 in place
		// and redrawn; if getOrderInfo returns null, the list stays unchanged.
		if(requestCode == Turn2Evaluate && resultCode == Result){
			OrderInfo info = mAdapter.getOrderInfo(turn2EvaluateIndex);
			if(info != null){
				info.setStatus(7);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void requestNetworkData(){
		
		// configRequestParams receives 1 and the current page; the host must be a
		// PersonalOrdersAty for this cast.
		RequestEntity requestEntity = ((PersonalOrdersAty)mActivity).configRequestParams(1, currentPageNo);
		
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
						
						// A null parse result reaches processResponse, which ignores it, so the
						// page counter is not rolled back in that case.
						processResponse(resultMap);
					}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				mListView.onRefreshComplete();
				// A network failure undoes the page advance made by onPullUpToRefresh; page 0
				// stays at 0.
				if(currentPageNo > 0){
					currentPageNo--;
				}
				// Lost connections and timeouts each get their own toast; any other error is only
				// logged.
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
				}
				if(error instanceof TimeoutError){
					UtilTool.getInstance().showToast(mActivity, "网络链接超时,请重试");
				}
			}
			
		});
		
	}
	
	/**
	 * Merges one parsed page. When resultCode is 0, the map must hold ordersCount, ordersList and
	 * orderRelevancyList.
	 */
	private void processResponse(Map<String, Object> parserResult){
		
		if(parserResult != null){ 
			
			int resultCode = (Integer)parserResult.get("resultCode"); 
			
			// A non-zero result code undoes the page advance, so the next pull-up retries the same
			// page.
			if(resultCode != 0 && currentPageNo > 0){
				currentPageNo--;
			}
			
			if(resultCode == 0){
				
				ordersCount = (Integer) parserResult.get("ordersCount");
				
				// Page 0 replaces the rows; later pages are given to setData on top of the rows
				// already held.
				if(currentPageNo == 0){
					mAdapter.clearData();
				}
				
				List<OrderInfo> ordersList = (List<OrderInfo>) parserResult.get("ordersList");
				List<CoachInfo> orderRelevancyList = (List<CoachInfo>) parserResult.get("orderRelevancyList");
				
				// Compared before setData. With ordersCount 12 and 10 rows held, a page of 2 gives
				// 12 and limits the list to pull-down; a page of 1 gives 11 and keeps pull-up. An
				// empty result (0 == 0) also shows the no-data toast.
				if((mAdapter.getCount() + ordersList.size()) == ordersCount){
					if(ordersCount == 0){
						
						UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据");
					}
					
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					
				}else{
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				mAdapter.setData(ordersList, orderRelevancyList);
				
			}
			
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts from the first page, which clears the adapter on success.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; the error and failure paths step it back.
		currentPageNo++;
		requestNetworkData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Only one receiver is registered in this fragment, so only that one is released.
		mActivity.unregisterReceiver(unFinishOrderChangeReceiver);
	}

	/**
	 * Applies an unfinished-order broadcast to a shown row, matched by getOrderid in a linear
	 * scan; orders not on the list are ignored.
	 */
	private void upDateOrderList(OrderInfo orderInfo){
		
		int index = -1;
		int status = orderInfo.getStatus();// 获取的订单新的状态
		List<OrderInfo> orderList = mAdapter.getOrderList();
		if(orderList != null && !orderList.isEmpty()){
			for(int i = 0; i < orderList.size(); i++){
				if(orderInfo.getOrderid() == orderList.get(i).getOrderid()){
					index = i;
					break;
				}
			}
		}
		
		if(index != -1){
			// The order list and its related-info list share indices, so the same index is removed
			// from both to keep them aligned.
			if(status == 4){// 订单状态为4时,从listview中移除该订单所在位置的item
				orderList.remove(index);
				mAdapter.getOrderRelevancyInfo().remove(index);
			}else{// 更新订单的状态
				OrderInfo info = orderList.get(index);
				info.setStatus(status);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent();
		// The click position is taken one lower before reading the adapter, so list position 1
		// maps to adapter item 0. The item holds the order at index 0 and its coach info at index
		// 1, and both go into the intent as Serializable extras for AttendClassDetailActy.
		List<Object> relevanceInfo =  mAdapter.getItem(position - 1);
		intent.putExtra("orderinfo", (Serializable)relevanceInfo.get(0));
		intent.putExtra("coacherinfo", (Serializable)relevanceInfo.get(1));
		intent.setClass(mActivity, AttendClassDetailActy.class);
		startActivity(intent); 
		
	}

}
