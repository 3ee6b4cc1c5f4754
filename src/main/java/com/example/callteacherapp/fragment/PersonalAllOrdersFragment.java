/*
 * Shows one paged, pull-to-refresh list of orders and keeps it in step with order-change
 * broadcasts. onCreateView builds the list, registers two receivers, installs the adapter, then
 * starts a refresh. Pulling down reloads page 0 and pulling up asks for the next page, both
 * through requestNetworkData, which builds the request and parses the reply through the hosting
 * PersonalOrdersAty. processResponse merges each page into the adapter and turns load-more on or
 * off. currentPageNo is shared by all of these and is stepped back when a page fails; the
 * receivers are released in onDestroyView.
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
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.adapter.PersonalAllOrderAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.receiver.FinishedOrderChangeReceiver;
import com.example.callteacherapp.receiver.UnFinishOrderChangeReceiver;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PersonalAllOrdersFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Tag that every outgoing request is sent under.
	 */
	private static final String TAG = PersonalAllOrdersFragment.class.getSimpleName();
	
	private View mView = null;
	
	private PullToRefreshListView mListView = null;
	
	private PersonalAllOrderAdapter mAdapter = null;
	
	/**
	 * Index of the last page asked for; every decrement is guarded by a check for > 0, so it never
	 * goes below 0.
	 */
	private int currentPageNo = 0;// 当前页号 0为第一页
	
	private final int pageSize = 10;
	
	/**
	 * Total number of matching orders reported by the last successful reply; compared with the
	 * rows held to decide whether more pages remain.
	 */
	private int ordersCount = 0;
	
	private UnFinishOrderChangeReceiver unFinishOrderChangeReceiver = null;
	
	private FinishedOrderChangeReceiver finishedOrderChangeReceiver = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView =  inflater.inflate(R.layout.fragment_personal_all_orders, null);
		
		// initView must run before initData, which attaches the adapter to mListView, and
		// addListener comes last so the refresh it starts finds both in place.
		initView();
		
		initData();
		
		addListener();
		
		return mView;
	}
	
	private void initView(){
		
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_personal_all_orders_listview);
		
		mListView.setScrollingWhileRefreshingEnabled(true);

		// BOTH allows pull-down refresh and pull-up load-more; processResponse narrows this to
		// PULL_FROM_START once every order is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// The header proxy (pull-down) and the footer proxy (pull-up) each get their own set of
		// labels.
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
		
		// Both receivers read the changed OrderInfo from the broadcast extras, under a key equal
		// to the action name, and hand it to upDateOrderList; a missing bundle or extra is
		// ignored.
		IntentFilter unFinishOrderChangeFilter = new IntentFilter();
		unFinishOrderChangeFilter.addAction("Unfinish_order_changed");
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
		
		IntentFilter finishOrderChangeFilter = new IntentFilter();
		finishOrderChangeFilter.addAction("Finish_order_changed");
		finishedOrderChangeReceiver = new FinishedOrderChangeReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					
					OrderInfo orderInfo = (OrderInfo) bundle.getSerializable("Finish_order_changed");
					if(orderInfo != null){
						upDateOrderList(orderInfo);
					}
					
				}
				
			}
		};
		registerAppReceiver(finishedOrderChangeReceiver, finishOrderChangeFilter);
		
		mAdapter = new PersonalAllOrderAdapter(mActivity,this);
		
		mListView.setAdapter(mAdapter);
		
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
		// From Android 13 (TIRAMISU) the receiver is registered as RECEIVER_NOT_EXPORTED, so
		// broadcasts sent by other apps are not delivered to it; older versions take no such flag.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(receiver, filter);
		}
	}
	
	private void addListener(){
		
		mListView.setOnRefreshListener(this);
		// Puts the list into its refreshing state; with the listener set just above, this starts
		// the first load as soon as the view is built.
		mListView.setRefreshing(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts at page 0, so processResponse clears the adapter before
		// adding the reply.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request so that configRequestParams asks for the next
		// page; the callbacks step it back if that page fails.
		currentPageNo++;
		requestNetworkData();
	}
	
	private void requestNetworkData(){
		
		// configRequestParams receives 0 and the current page; the finished and unfinished lists
		// pass 1 and 2 in its place. The host activity must be a PersonalOrdersAty, or this cast
		// throws.
		RequestEntity requestEntity = ((PersonalOrdersAty)mActivity).configRequestParams(0, currentPageNo);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, requestEntity);
		
		// Volley caching is off, so each pull fetches a fresh reply.
		request.setShouldCache(false);
		request.sendRequest(TAG, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						// The refresh indicator is ended first, on success and on error alike,
						// whatever the reply holds.
						mListView.onRefreshComplete();
						
						Map<String, Object> resultMap = ((PersonalOrdersAty)mActivity).parserNetworkResponse(response);
						
						// A reply that fails to parse gives null; stepping the page back makes the
						// next pull-up retry it. For example, a failed page 3 leaves currentPageNo
						// at 2, and the next pull-up asks for 3 again.
						if(resultMap == null && currentPageNo > 0){
							currentPageNo--;
						}
						processResponse(resultMap);
					}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// A network error rolls the page back the same way; page 0 is left as it is.
				if(currentPageNo > 0){
					currentPageNo--;
				}
				DebugLog.userLog("Volley", error.getMessage());
				// Only a missing connection is shown to the user; other errors are only logged.
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
				}
			}
			
		});
		
	}
	
	/**
	 * Merges one parsed page into the adapter. When resultCode is 0, the map must hold
	 * ordersCount, ordersList and orderRelevancyList. A null map is ignored here because the
	 * caller has already rolled the page back.
	 */
	private void processResponse(Map<String, Object> parserResult){
		
		
		if(parserResult != null){ 
			
			int resultCode = (Integer)parserResult.get("resultCode"); 
			
			// Any non-zero result code counts as a failed page and undoes the page advance.
			if(resultCode != 0 && currentPageNo > 0){
				currentPageNo--;
			}
			if(resultCode == 0){
				
				ordersCount = (Integer) parserResult.get("ordersCount");
				
				// Page 0 replaces the rows. Later pages go to setData without clearing, and the
				// count check below treats them as added to the rows already held.
				if(currentPageNo == 0){
					mAdapter.clearData();
				}
				
				List<OrderInfo> ordersList = (List<OrderInfo>) parserResult.get("ordersList");
				List<CoachInfo> orderRelevancyList = (List<CoachInfo>) parserResult.get("orderRelevancyList");
				
				// Checked before setData, so the rows held plus this page are compared with the
				// total. With ordersCount 25, holding 20 and receiving 5 gives 25 and turns
				// pull-up off; holding 10 and receiving 10 gives 20, so pull-up stays on. An empty
				// result (0 + 0 == 0) also lands here and shows the no-data toast.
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
	public void onDestroyView() {
		super.onDestroyView();
		
		// Both receivers registered in initData are released here, pairing each registration made
		// in onCreateView.
		mActivity.unregisterReceiver(unFinishOrderChangeReceiver);
		mActivity.unregisterReceiver(finishedOrderChangeReceiver);
		
	}
	
	/**
	 * Applies a broadcast order change to the rows already shown; an order not on the list is
	 * ignored. Rows are matched by getOrderid in a linear scan, and the first match wins.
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
			// The order and its related entry sit at the same index in the adapter's two lists, so
			// both are removed together to keep them aligned.
			if(status == 4){// 订单状态为4时,从listview中移除该订单所在位置的item
				orderList.remove(index);
				mAdapter.getOrderRelevancyInfo().remove(index);
			}else{// 更新订单的状态
				OrderInfo info = orderList.get(index);
				info.setStatus(status);
			}
			// Redraws only when a row was found and changed.
			mAdapter.notifyDataSetChanged();
		}
	}

}
