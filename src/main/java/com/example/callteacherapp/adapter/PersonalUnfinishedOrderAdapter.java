/*
 * Shows a user's unfinished orders as list rows, each pairing the OrderInfo and the CoachInfo at
 * the same index of two parallel lists. getView recycles rows through ViewHolder, and setDataToUi
 * fills each row's text, avatar and the buttons that matchOrderOperation picks from the order
 * status. Button taps go through MyClickListener to leftBtnOperation or rightBtnOperation, which
 * either open another screen or call operateOrder to post the action to the server. The reply is
 * matched back to the order by id, and parserOrderOperateResponse then updates the local status,
 * drops deleted rows and broadcasts the changed order. Both lists must keep the same length and
 * order, because every lookup uses one position for both.
 */
package com.example.callteacherapp.adapter;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.OrderEvaluate;
import com.example.callteacherapp.activity.PersonalOrderDetailAty;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.TrainClassOrderDetailAty;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.fragment.PersonalUnfinishOrdersFragment;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PersonalUnfinishedOrderAdapter extends BaseAdapter {

	
	/**
	 * Also passed as the request tag when avatars are loaded through NewImageLoadTool.
	 */
	public static final String TAG = PersonalUnfinishedOrderAdapter.class.getSimpleName();
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	/**
	 * Index i here and index i in mOrderRelevancyInfo describe the same order, so any add or
	 * remove must touch both lists at the same index.
	 */
	private List<OrderInfo> mOrderData = null;
	private List<CoachInfo> mOrderRelevancyInfo = null;
	private ImageLoader mImageLoader = null;
	/**
	 * The calendar and the formatter are created once and reused for every row instead of being
	 * allocated on each bind.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	/**
	 * Payment screens are started through this fragment rather than through mActivity.
	 */
	private PersonalUnfinishOrdersFragment UnfinishOrders;
	/**
	 * These codes tell a MyClickListener which of the three row buttons it serves.
	 */
	private static final int LEFT_BTN_CODE = 0;
	private static final int RIGHT_BTN_CODE = 1;
	private static final int DELETE_BTN_CODE = 2;
	
	public PersonalUnfinishedOrderAdapter(Activity activity,PersonalUnfinishOrdersFragment UnfinishOrders) {
		
		this.mActivity = activity;
		this.UnfinishOrders = UnfinishOrders;
		this.mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		this.mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The fields are still null when the constructor body runs, so these checks always create
		// the lists and fetch the shared image loader.
		if (mOrderData == null) mOrderData = new ArrayList<OrderInfo>();
		if (mOrderRelevancyInfo == null) mOrderRelevancyInfo = new ArrayList<CoachInfo>();
		if (mImageLoader == null) mImageLoader = BaseApplication.getInstance().getImageLoader();
	}
	
	
	@Override
	public int getCount() {
		
		return mOrderData.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns a two-element list [OrderInfo, CoachInfo] for a valid position, or null when the
		// position is at or past the end.
		List<Object> object = null;
		if (position < mOrderData.size()) {
			
			object = new ArrayList<Object>();
			object.add(mOrderData.get(position));
			object.add(mOrderRelevancyInfo.get(position));
		}
		return object;
	}

	@Override
	public long getItemId(int position) {

		// The id is the position, so the ids of later rows shift whenever a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Only new rows are inflated and have their views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.item_finished_orders_detail, parent,false);
			holder = new ViewHolder();
            holder.headerImg = (CircleImageView) convertView.findViewById(R.id.item_finished_orders_detail_user_header);
			holder.userNick = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_user_nick);
			holder.ordersDate = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_time);
			holder.ordersPlace = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_place);
			holder.ordersMoney = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_money);
			holder.ordersPhone = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_phone);
			holder.leftBtn = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_leftBtn);
			holder.rightBtn = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_rightBtn);
			holder.orderstatus = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_order_status);
			holder.projectType = (TextView) convertView.findViewById(R.id.item_finished_orders_detail_project_Type);
			holder.operateLayer = (LinearLayout) convertView.findViewById(R.id.item_finished_orders_detail_order_operateLayer);
			holder.deleteBtn = (ImageView) convertView.findViewById(R.id.item_finished_orders_detail_deleteBtn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position,holder);
		return convertView;
	}

	
	private void setDataToUi(int position, ViewHolder holder){
		
		OrderInfo orderInfo = mOrderData.get(position);
		CoachInfo coachInfo = mOrderRelevancyInfo.get(position);
		
		//设置订单日期
		mCalendar.setTimeInMillis(orderInfo.getOtime()*1000L);
		String date = mDateFormat.format(mCalendar.getTime());
		holder.ordersDate.setText(date);
		
		//设置订单价格
		holder.ordersMoney.setText(orderInfo.getAmount());
		
		//设置用户昵称
		holder.userNick.setText(coachInfo.getUnickname());
		
		//设置场馆地址
		holder.ordersPlace.setText(orderInfo.getSportspace());
		
		//设置联系方式
		holder.ordersPhone.setText(coachInfo.getUname());
		// The number is stored on the view, so the click handler reads whatever was bound last,
		// even after the row has been recycled.
		holder.ordersPhone.setTag(coachInfo.getUname());
		holder.ordersPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phone = (String) v.getTag();
				// Only numbers that pass isMobileNO open the dialer with the number filled in; any
				// other value shows a toast.
				if (CheckUtil.isMobileNO(phone)) {
					
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
					mActivity.startActivity(intent);
				}else {
					UtilTool.getInstance().showToast(mActivity, "电话号码不合法", Toast.LENGTH_SHORT);
				}
			}
		});
		
		//设置项目类型
		SportType sportType = (SportType) RetrieveUtil.retrieveSport(coachInfo.getSporttype()+"");
		if (sportType != null) {
			holder.projectType.setText(sportType.getName());
		}
		
		//设置订单状态
		holder.orderstatus.setText(matchOrderStatus(orderInfo.getStatus()));;
		
		//加载用户头像
		if (coachInfo.getUurl()==null||coachInfo.getUurl().equals("")) {
			holder.headerImg.setImageResource(R.drawable.me_photo_default);
		}else {
			NewImageLoadTool.headerImageload(mActivity, coachInfo.getUurl(), holder.headerImg, TAG);
		}
		
		//设置按钮是否可见及按钮文字
		matchOrderOperation(holder,position,orderInfo.getStatus());
		
		//设置按钮点击事件
		holder.leftBtn.setOnClickListener(new MyClickListener(position,LEFT_BTN_CODE,orderInfo.getStatus()));
		holder.rightBtn.setOnClickListener(new MyClickListener(position,RIGHT_BTN_CODE,orderInfo.getStatus()));
		holder.deleteBtn.setOnClickListener(new MyClickListener(position,DELETE_BTN_CODE,orderInfo.getStatus()));

		holder.headerImg.setTag(coachInfo);
		holder.headerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CoachInfo coachInfo = (CoachInfo) view.getTag();
				if (coachInfo != null){
					Intent intent = new Intent();
					int utype = -1;
					// A missing or empty utype stays -1, which matches no case. A non-numeric
					// value makes parseInt throw.
					if (coachInfo.getUtype() != null && !TextUtils.isEmpty(coachInfo.getUtype())){
						utype = Integer.parseInt(coachInfo.getUtype().trim());
					}
					// Types 0 and 2 open the personal info screen, 1 opens the private teacher
					// screen, and 3 opens the organization screen with an empty address and zero
					// coordinates.
					switch (utype){
						case 0://用户
						case 2://球场
							intent.setClass(mActivity, NewPersonalInfoActivity.class);
							intent.putExtra("uid", coachInfo.getUid());
							mActivity.startActivity(intent);
							break;
						case 1://小教练
							intent.setClass(mActivity, PrivateTeacherDetailActy.class);
							intent.putExtra("uid",coachInfo.getUid());
							mActivity.startActivity(intent);
							break;
						case 3://大教练
							intent.setClass(mActivity, TrainOrganizationDetailAty.class);
							intent.putExtra("uid",coachInfo.getUid());
							intent.putExtra("adress","");
							intent.putExtra("school_longitude",0);
							intent.putExtra("school_latitude",0);
							mActivity.startActivity(intent);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
     * 设置订单数据
     * @param ordersList 订单列表数据
     * @param orderRelevancyInfo 订单所需的相关数据
     * */
	public void setData(List<OrderInfo> ordersList,List<CoachInfo> orderRelevancyInfo){
		
		// Appends rather than replaces. Each list is appended on its own, so the caller must pass
		// lists of equal length in matching order.
		if (ordersList != null && !ordersList.isEmpty()) {
			mOrderData.addAll(ordersList);
		}
		
		if (orderRelevancyInfo != null && !orderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.addAll(orderRelevancyInfo);
		}
		
		this.notifyDataSetChanged();
	}
	
	/**清除原有数据*/
	public void clearData(){
		
		// The lists are emptied without notifying the view; a following setData call triggers the
		// refresh.
		if (mOrderData != null && !mOrderData.isEmpty()) {
			
			mOrderData.clear();
		}
		if (mOrderRelevancyInfo != null && !mOrderRelevancyInfo.isEmpty()) {
			
			mOrderRelevancyInfo.clear();
		}
	}
	
	/**
	 * 解析订单操作(取消，确认，申请退单，删除订单)返回的数据
	 * @param method 操作的API
	 * @param response JSON字符串
	 * @param position 执行操作的数据位置
	 */
	
	private void parserOrderOperateResponse(String method,String response,int position){
		
		// A null or empty body is ignored, with no toast.
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject mJsonObject = (JsonObject) parser.parse(response);
				// ret 0 means success. For ret 102, only the cancel call shows a failure toast,
				// and any other ret value is silent.
				int resultCode = mJsonObject.get("ret").getAsInt();
				if (resultCode == 0) {
					
					OrderInfo orderInfo = null;
					// Each method sets its own status: delete sets 4 and then removes the row from
					// both lists, backOrder sets 8, confirmOrder sets 2 and cancleOrder sets 3.
					if (method.equals("GameCoacher.delOrder")) {
						
						UtilTool.getInstance().showToast(mActivity, "订单删除成功");
						mOrderData.get(position).setStatus(4);
						// The clone is taken before the row is removed, so the broadcast still
						// carries the deleted order.
						orderInfo = (OrderInfo) mOrderData.get(position).clone();
						mOrderData.remove(position);
						mOrderRelevancyInfo.remove(position);
						notifyDataSetChanged();
						
					}else if (method.equals("GameCoacher.backOrder")) {
						
						UtilTool.getInstance().showToast(mActivity, "申请退单成功");
						mOrderData.get(position).setStatus(8);
						orderInfo = (OrderInfo) mOrderData.get(position).clone();
						notifyDataSetChanged();
						
					}else if (method.equals("GameCoacher.confirmOrder")) {
						
						UtilTool.getInstance().showToast(mActivity, "订单确认成功");
						mOrderData.get(position).setStatus(2);
						orderInfo = (OrderInfo) mOrderData.get(position).clone();
						notifyDataSetChanged();
						
					}else if (method.equals("GameCoacher.cancleOrder")) {
						
						UtilTool.getInstance().showToast(mActivity, "订单取消成功");
						mOrderData.get(position).setStatus(3);
						orderInfo = (OrderInfo) mOrderData.get(position).clone();
						notifyDataSetChanged();
						
					}
					// After any ret 0, the changed order is broadcast under this action so that
					// other screens can update their copies.
					Intent intent = new Intent();
					intent.setAction("Unfinish_order_changed");
					intent.putExtra("Unfinish_order_changed", orderInfo);
					mActivity.sendBroadcast(intent);
					
				}else if (resultCode == 102) {
					
					if (method.equals("GameCoacher.cancleOrder")) {
						UtilTool.getInstance().showToast(mActivity, "订单取消失败");
					}
				}
				
			} catch (Exception e) {
				// A malformed body, or one without "ret", lands here and only logs and shows a
				// toast.
				DebugLog.userLog("Volley", e.getMessage());
				UtilTool.getInstance().showToast(mActivity, "数据解析异常");
			}
		}
	}

	/**
	 * 发送网络请求提交订单操作请求
	 * @param method 操作的API
	 * @param position 执行操作的数据位置
	 */
	private void operateOrder(final String method, final int position) {
		
		RequestEntity entity = new RequestEntity();
		// The request carries the current user's uid and session key, and the order id as its
		// single parameter.
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod(method);
		// The order object, not its index, is captured, because rows may move or be removed while
		// the request is pending.
		final OrderInfo order = mOrderData.get(position);
		entity.setParam(order.getOrderid());

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST,entity);
		// Caching is off, so every tap sends a fresh POST.
		request.setShouldCache(false);
		request.sendRequest(PersonalUnfinishOrdersFragment.TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				DebugLog.userLog(PersonalUnfinishOrdersFragment.TAG, response);
				// The position is looked up again when the reply arrives. If the order is gone
				// (-1), the reply is dropped.
				int current = findOrderPosition(order);
				if (current >= 0) {
					parserOrderOperateResponse(method,response,current);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				DebugLog.userLog("Volley", error.getMessage());
				// Only no-connection and timeout errors show a toast; other errors are only
				// logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
				}
				if (error instanceof TimeoutError) {
					UtilTool.getInstance().showToast(mActivity, "网络链接超时,请重试");
				}
			}
		});
	}
	
	/**
	 * Finds the current index of an order by its id, or -1 if it is no longer listed.
	 */
	private int findOrderPosition(OrderInfo order) {
		// Linear scan that returns the first row whose order id equals the given one.
		for (int i = 0; i < mOrderData.size(); i++) {
			if (mOrderData.get(i).getOrderid() == order.getOrderid()) return i;
		}
		return -1;
	}

	/**
     * 转换订单状态
     * */
	public static String matchOrderStatus(int orderStatus){
		
		// Stays null for any status not listed, such as -1 or 9.
		String mOrderStatus = null;
		switch (orderStatus) {
		case 0:
			mOrderStatus = "待付款";
			break;
		case 1:
			mOrderStatus = "已付款,待确认";
			break;
		case 2:
			mOrderStatus = "已确认,待评价";
			break;
		case 3:
			mOrderStatus = "已取消订单";
			break;
		case 4:
			mOrderStatus = "已删除订单";
			break;
		case 5:
			mOrderStatus = "已过期订单";
			break;
		case 6:
			mOrderStatus = "已退单";
			break;
		case 7:
			mOrderStatus = "已评价";
			break;
		case 8:
			mOrderStatus = "申请退款中";
			break;
		default:
			break;
		}
		return mOrderStatus;
	}
	
	/**
     * 配置订单操作按钮(取消，确认，申请退单，删除订单)
     * */
    private void matchOrderOperation(ViewHolder holder,int position,int status) {
		
    	// Only the views named in each case are changed. The left button is hidden only through
    	// operateLayer, and cases 3 to 7 leave the button texts as they were.
    	switch (status) {
		// Unpaid: left pays, right cancels, and delete is shown.
		case 0://待付款：取消订单，去支付，删除订单
			holder.rightBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.operateLayer.setVisibility(View.VISIBLE);
			holder.leftBtn.setText("去支付");
			holder.rightBtn.setText("取消订单");
			break;
		case 1://已付款：确认订单，申请退单
			holder.rightBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setVisibility(View.GONE);
			holder.operateLayer.setVisibility(View.VISIBLE);
			holder.leftBtn.setText("确认订单");
			holder.rightBtn.setText("申请退单");
			break;
		case 2://已确认：去评价，删除订单
			// Confirmed: left goes to the evaluation and right is hidden.
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.operateLayer.setVisibility(View.VISIBLE);
			holder.leftBtn.setText("去评价");
			holder.rightBtn.setVisibility(View.GONE);
			break;
		case 3://已取消：删除订单
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.operateLayer.setVisibility(View.GONE);
			break;
		// Deleted orders are removed from the list, so nothing is changed here.
		case 4://已删除：此状态不处理
			
			break;
		case 5://已过期：删除订单
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.operateLayer.setVisibility(View.GONE);
			break;
		case 6://已退单：删除订单
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.operateLayer.setVisibility(View.GONE);
			break;
		case 7://已评价：删除订单
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.operateLayer.setVisibility(View.GONE);
			break;
		case 8://申请退单：不显示操作按钮
			// A refund in progress hides every action, including delete.
			holder.operateLayer.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
    
    /**
     * Routes a tap on a row button to the action that matches the button code and the order status
     * captured at bind time.
     */
    private class MyClickListener implements View.OnClickListener{
    	
    	private int position = -1;
		private int operateCode = -1;
		private int orderStatus = -1;
		
		public MyClickListener(int position,int operateCode,int orderStatus){
			
			this.position = position;
			this.operateCode = operateCode;
			this.orderStatus = orderStatus;
		}
		
    	@Override
		public void onClick(View v) {

    		switch (operateCode) {
			case LEFT_BTN_CODE:
				leftBtnOperation(position,orderStatus);
				break;
			case RIGHT_BTN_CODE:
				rightBtnOperation(position,orderStatus);
				break;
			case DELETE_BTN_CODE:
				
				// Deletion is posted only after the user confirms in this dialog.
				PublicAsksDialog dialog_DeleteOrder = new PublicAsksDialog(mActivity, "是否确认删除订单？");
				dialog_DeleteOrder.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
					
					@Override
					public void OnComfortBtnClick() {
						
						operateOrder("GameCoacher.delOrder",position);
					}
				});
				break;

			default:
				break;
			}
		}
	}
    
    /**
     * 左按钮响应事件
     * @param position 订单位置
     * @param statusCode 订单状态码
     * */
    private void leftBtnOperation(int position,int statusCode){
    	
    	switch (statusCode) {
		case 0://待付款：去支付按钮
			Intent intent = new Intent();
			// otype 3 orders open the training-class detail screen with the order only. All other
			// orders open the personal order detail screen with both the coach info and the order.
			if (mOrderData.get(position).getOtype() == 3){
				intent.setClass(mActivity, TrainClassOrderDetailAty.class);
				intent.putExtra("orderInfo", mOrderData.get(position));
				UnfinishOrders.startActivity(intent);
			}else{
				intent.setClass(mActivity, PersonalOrderDetailAty.class);
				// 传递用户数据
				intent.putExtra("userInfo", mOrderRelevancyInfo.get(position));
				// 传递订单数据信息
				intent.putExtra("orderInfo", mOrderData.get(position));
				UnfinishOrders.startActivity(intent);
			}
			break;
		case 1://已付款：确认订单按钮
			// Confirming is posted right away, with no confirmation dialog.
			operateOrder("GameCoacher.confirmOrder", position);
			break;
		case 2://已确认：去评价按钮
			// The evaluation screen receives both the order and its coach info under the field
			// names used here.
			Intent intent2 = new Intent(mActivity, OrderEvaluate.class);
			intent2.putExtra("mOrderData", mOrderData.get(position));
			intent2.putExtra("mOrderRelevancyInfo", mOrderRelevancyInfo.get(position));
			mActivity.startActivity(intent2);
			break;
		default:
			break;
		}
    }
    
    /**
     * 右按钮响应事件
     * @param position 订单位置
     * @param statusCode 订单状态码
     * */
    private void rightBtnOperation(final int position,int statusCode){
    	
    	switch (statusCode) {
		case 0://待付款：取消订单按钮
			// Cancelling and requesting a refund each post their call only after the user confirms
			// in the dialog.
			PublicAsksDialog dialog_CancelOrder = new PublicAsksDialog(mActivity, "是否确认取消订单？");
			dialog_CancelOrder.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				
				@Override
				public void OnComfortBtnClick() {
					
					operateOrder("GameCoacher.cancleOrder", position);
				}
			});
			break;
		case 1://已付款：申请退单按钮
			PublicAsksDialog dialog_ReturnOrder = new PublicAsksDialog(mActivity, "是否确认申请退单？");
			dialog_ReturnOrder.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
				
				@Override
				public void OnComfortBtnClick() {
					
					operateOrder("GameCoacher.backOrder", position);
				}
			});
			break;
		default:
			break;
		}
    }
    
	/**订单相关数据*/
	private class ViewHolder {
	
		CircleImageView headerImg;//用户头像
		TextView userNick;//用户昵称
		TextView ordersDate;//订单日期
		TextView ordersPlace;//球场地点 
		TextView ordersMoney;//订单价格
		TextView ordersPhone;//联系电话
		TextView orderstatus;//订单状态
		TextView projectType;//项目类型
		TextView leftBtn;//左按钮
		TextView rightBtn;//右按钮
		ImageView deleteBtn;//删除按钮
		LinearLayout operateLayer;//按钮层
	}

}
