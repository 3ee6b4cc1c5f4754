/*
 * Shows the signed-in user's finished orders in a list, one row per order, and sends confirm,
 * refund-request and delete actions to the server. Two parallel lists hold the data: an OrderInfo
 * and a CoachInfo at the same index make up one row. setData appends to both, and getView then
 * fills a recycled row through setDataToUi. Each button's MyClickListener calls a left, right or
 * delete handler, each of which ends in operateOrder. That method posts the request, and
 * parserOrderOperateResponse then updates or removes the row and broadcasts the changed order.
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

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.OrderEvaluate;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.fragment.PersonalFinishedOrdersFragment;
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

/**
 * <p>已成交订单Adapter
 */
public class FinishedOrderAdapter extends BaseAdapter {

	/**
	 * Also passed as the request tag when header images are loaded.
	 */
	public static final String TAG = FinishedOrderAdapter.class.getSimpleName();
	private Activity mActivity = null;
	/**
	 * Fragment that starts the review screen, so its onActivityResult receives the result.
	 */
	private PersonalFinishedOrdersFragment finishedorder;
	private LayoutInflater mInflater = null;
	/**
	 * Parallel to mOrderRelevancyInfo: rows are read from both lists by the same position, so the
	 * two must stay the same length and order.
	 */
	private List<OrderInfo> mOrderData = null;
	private List<CoachInfo> mOrderRelevancyInfo = null;
	private ImageLoader mImageLoader = null;
	/**
	 * One calendar is shared by every row; each bind sets its time before formatting, so no row's
	 * value carries over to the next.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	/**
	 * These codes tell MyClickListener which of the three row buttons was pressed.
	 */
	private static final int LEFT_BTN_CODE = 0x00;
	private static final int RIGHT_BTN_CODE = 0x01;
	private static final int DELETE_BTN_CODE = 0x02; // 删除按钮

	public FinishedOrderAdapter(Activity activity, PersonalFinishedOrdersFragment finishedorder) {
		mActivity = activity;
		this.finishedorder = finishedorder;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (mOrderData == null) {
			mOrderData = new ArrayList<OrderInfo>();
		}

		if (mOrderRelevancyInfo == null) {
			mOrderRelevancyInfo = new ArrayList<CoachInfo>();
		}

		if (mImageLoader == null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
	}

	@Override
	public int getCount() {
		// The count comes only from the order list; a shorter coach list would make binding fail
		// at the missing index.
		return mOrderData.size();
	}

	@Override
	public List<Object> getItem(int position) {
		// Returns the pair [OrderInfo, CoachInfo] for the row, or null when the position is at or
		// past the end of the order list.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the tag as a ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_finished_orders_detail, parent, false);
			holder = new ViewHolder();
			holder.headerImg = (CircleImageView) convertView
					.findViewById(R.id.item_finished_orders_detail_user_header);
			holder.userNick = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_user_nick);
			holder.ordersDate = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_time);
			holder.ordersPlace = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_place);
			holder.ordersMoney = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_money);
			holder.ordersPhone = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_phone);
			holder.leftBtn = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_leftBtn);
			holder.rightBtn = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_rightBtn);
			holder.orderstatus = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_order_status);
			holder.projectType = (TextView) convertView
					.findViewById(R.id.item_finished_orders_detail_project_Type);
			holder.operateLayer = (LinearLayout) convertView
					.findViewById(R.id.item_finished_orders_detail_order_operateLayer);

			holder.deleteBtn = (ImageView) convertView
					.findViewById(R.id.item_finished_orders_detail_deleteBtn);
			holder.tv_studydetail = (TextView) convertView
					.findViewById(R.id.tv_studydetail);
			holder.tv_studydetail.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setDataToUi(position, holder);
		return convertView;
	}

	// 设置数据到UI控件
	private void setDataToUi(final int position, ViewHolder holder) {
		// Both entries are read by the same position; this is the pairing that setData must keep.
		final OrderInfo orderInfo = mOrderData.get(position);
		CoachInfo coachInfo = mOrderRelevancyInfo.get(position);
		// otime is in seconds. Multiplying by 1000L makes the product a long, so 1,700,000,000 s
		// becomes 1,700,000,000,000 ms without wrapping.
		mCalendar.setTimeInMillis(orderInfo.getOtime() * 1000L);
		holder.ordersDate.setText(mDateFormat.format(mCalendar.getTime()));
		holder.ordersMoney.setText(orderInfo.getAmount());
		holder.userNick.setText(coachInfo.getUnickname());
		holder.ordersPlace.setText(orderInfo.getSportspace());
		holder.ordersPhone.setText(coachInfo.getUname());
		// The number goes into the tag so the shared click handler reads it from the clicked view
		// rather than from a captured variable.
		holder.ordersPhone.setTag(coachInfo.getUname());
		holder.ordersPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = (String) v.getTag();
				// ACTION_DIAL only opens the dialer with the number filled in. A number that fails
				// the mobile check gets a toast saying it is invalid.
				if(CheckUtil.isMobileNO(phone)){
					//打电话
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					mActivity.startActivity(intent);
				}else{
					UtilTool.getInstance().showToast(mActivity, "电话号码不合法", 0);
				}

			}
		});
		// The sport type id is turned into a string for the lookup. When nothing matches, the view
		// keeps whatever text it already had.
		SportType sportType=(SportType) RetrieveUtil.retrieveSport(coachInfo.getSporttype()+"");
		if(sportType!=null){
			holder.projectType.setText(sportType.getName());
		}

		// The status text comes from the unfinished-orders adapter, so both lists use the same
		// wording.
		holder.orderstatus.setText(PersonalUnfinishedOrderAdapter
				.matchOrderStatus(orderInfo.getStatus()));
		// A null or empty URL falls back to the default photo; otherwise the image is loaded over
		// the network.
		if (coachInfo.getUurl() != null && !coachInfo.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(mActivity, coachInfo.getUurl(), holder.headerImg, TAG);
		} else {
			holder.headerImg.setImageResource(R.drawable.me_photo_default);
		}
		matchOrderOperation(holder, position, orderInfo.getStatus());
		// A new listener is made on every bind, carrying this row's position and its status at
		// bind time; a click acts on those values, not on any later status.
		holder.leftBtn.setOnClickListener(new MyClickListener(position,
				LEFT_BTN_CODE, orderInfo.getStatus()));
		holder.rightBtn.setOnClickListener(new MyClickListener(position,
				RIGHT_BTN_CODE, orderInfo.getStatus()));
		holder.deleteBtn.setOnClickListener(new MyClickListener(position,
				DELETE_BTN_CODE, orderInfo.getStatus()));
		// The coach is stored in the tag so the click handler below opens the profile of the row
		// that was bound last.
		holder.headerImg.setTag(coachInfo);
		holder.headerImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CoachInfo mCoachInfo = (CoachInfo) v.getTag();
				if (mCoachInfo != null) {
					Intent intent = new Intent();
					// A missing or empty utype stays at -1, which matches no case, so the click
					// does nothing.
					int mUtype = -1;
					if(mCoachInfo.getUtype()!=null&&!TextUtils.isEmpty(mCoachInfo.getUtype())){
						mUtype = Integer.parseInt(mCoachInfo.getUtype().trim());
					}
					// The user type picks the detail screen: 0 and 2 open the personal page, 1 the
					// private coach page, and 3 the organization page.
					switch (mUtype) {
						case 0:
						case 2:
							intent.setClass(mActivity, NewPersonalInfoActivity.class);
							intent.putExtra("uid", mCoachInfo.getUid());
							mActivity.startActivity(intent);
							break;
						case 1:
							intent.setClass(mActivity, PrivateTeacherDetailActy.class);
							intent.putExtra("uid", mCoachInfo.getUid());
							mActivity.startActivity(intent);
							break;
						// The organization page is given an empty address and zero coordinates,
						// since this row has no location data.
						case 3:
							intent.setClass(mActivity, TrainOrganizationDetailAty.class);
							intent.putExtra("uid", mCoachInfo.getUid());
							intent.putExtra("adress","");
							intent.putExtra("school_longitude",0);
							intent.putExtra("school_latitude",0);
							mActivity.startActivity(intent);
							break;
					}
				}
			}
		});
	}

	public OrderInfo getOrderInfo(int position) {
		// The list is created in the constructor, so an index outside 0..size-1 throws rather than
		// returning null.
		return mOrderData != null ? mOrderData.get(position) : null;
	}

	// 设置数据
	public void setData(List<OrderInfo> ordersList,
						List<CoachInfo> orderRelevancyInfo) {
		// Appends rather than replaces, so later pages add to earlier ones. A null or empty list
		// is skipped, so callers must pass both lists with matching sizes.
		if (ordersList != null && !ordersList.isEmpty()) {
			mOrderData.addAll(ordersList);
		}

		if (orderRelevancyInfo != null && !orderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.addAll(orderRelevancyInfo);
		}

		notifyDataSetChanged();
	}

	// 清空数据
	public void clearData() {
		// Does not notify the view; it shows the new contents on the next notifyDataSetChanged,
		// for example from setData.
		if (mOrderData != null && !mOrderData.isEmpty()) {
			mOrderData.clear();
		}

		if (mOrderRelevancyInfo != null && !mOrderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.clear();
		}
	}

	// 根据订单状态分类订单，再根据订单状态进行操作
	private void matchOrderOperation(ViewHolder holder, int position, int status) {
		// Rows are recycled, so each branch sets every button it controls. A status other than 1,
		// 2 or 7 hides the left and right buttons and keeps the reused row's other visibility.
		switch (status) {
			// Status 1 shows both action buttons: the left one confirms the order and the right
			// one requests a refund.
			case 1:
				holder.leftBtn.setVisibility(View.VISIBLE);
				holder.rightBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setVisibility(View.GONE);
				holder.operateLayer.setVisibility(View.VISIBLE);
				holder.leftBtn.setText("确认订单");
				holder.rightBtn.setText("申请退单");
				holder.tv_studydetail.setVisibility(View.VISIBLE);
				break;
			case 2: // 已完成
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.rightBtn.setVisibility(View.GONE);
				holder.leftBtn.setVisibility(View.GONE);
				holder.tv_studydetail.setVisibility(View.VISIBLE);
				break;
			case 7:
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.leftBtn.setVisibility(View.GONE);
				holder.rightBtn.setVisibility(View.GONE);
				holder.tv_studydetail.setVisibility(View.VISIBLE);
				break;
			default:
				holder.leftBtn.setVisibility(View.GONE);
				holder.rightBtn.setVisibility(View.GONE);
				break;
		}
	}

	// 根据不同状态操作左按钮
	private void leftBtnOperation(int position, int statusCode) {
		// Only status 1 (confirm) and status 2 (review) do anything; any other status does
		// nothing.
		switch (statusCode) {
			case 1:
				operateOrder("GameCoacher.confirmOrder", position);
				break;
			// Both the order and its coach are passed to the review screen, and the listener is
			// told after the screen has been started.
			case 2:
				Intent intent = new Intent(mActivity,OrderEvaluate.class);
				intent.putExtra("mOrderData",mOrderData.get(position));
				intent.putExtra("mOrderRelevancyInfo",mOrderRelevancyInfo.get(position));
				// Started from the list's fragment, so its onActivityResult hears a saved review.
				finishedorder.startActivityForResult(intent, PersonalFinishedOrdersFragment.Turn2Evaluate);
				if(onForOrderEvaluateClickListener!=null){
					onForOrderEvaluateClickListener.onForOrderEvaluateClick(position,mOrderRelevancyInfo.get(position));
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Optional hook, called when the review screen is opened for a row; null means no one is told.
	 */
	private OnForOrderEvaluateClickListener onForOrderEvaluateClickListener;
	public interface OnForOrderEvaluateClickListener{
		public void onForOrderEvaluateClick(int position,CoachInfo coachInfo);
	}
	public void setOnForOrderEvaluateClickListener(OnForOrderEvaluateClickListener onForOrderEvaluateClickListener){
		this.onForOrderEvaluateClickListener=onForOrderEvaluateClickListener;
	}

	// 根据不同状态操作右按钮
	private void rightBtnOperation(final int position, int statusCode) {
		// Only status 1 has a right-button action. The refund request is sent only from the
		// dialog's confirm callback.
		switch (statusCode) {
			case 1:
				PublicAsksDialog dialog2 = new PublicAsksDialog(mActivity,
						"是否确认申请退单？");
				dialog2.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

					@Override
					public void OnComfortBtnClick() {
						operateOrder("GameCoacher.backOrder", position);
					}
				});
				break;
		}
	}

	// 订单操作
	private void operateOrder(final String method, final int position) {
		// The request carries the user id, the session key, the remote method name and the order
		// id as its single parameter.
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod(method);
		entity.setParam(mOrderData.get(position).getOrderid());
		// The order object is kept so the reply can find its row again, even if rows were removed
		// or reloaded while the request was in flight.
		final OrderInfo target = mOrderData.get(position);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity);
		// Caching is off because each call changes server state, so a stored reply must never
		// stand in for a new one.
		request.setShouldCache(false);
		request.sendRequest(PersonalUnfinishOrdersFragment.TAG,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						DebugLog.userLog(PersonalUnfinishOrdersFragment.TAG,
								response);
						// The row is looked up again by order id. If the order is gone (-1), the
						// reply is dropped instead of changing another row.
						int current = indexOfOrder(target);
						if (current >= 0) {
							parserOrderOperateResponse(method, response, current);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.userLog("Volley", error.getMessage());
						// Only lost connections and timeouts show a toast; any other failure is
						// just logged.
						if (error instanceof NoConnectionError) {
							UtilTool.getInstance().showToast(mActivity,
									"当前网络链接异常");
						}
						if (error instanceof TimeoutError) {
							UtilTool.getInstance().showToast(mActivity,
									"网络链接超时,请重试");
						}
					}
				});
	}

	private int indexOfOrder(OrderInfo order) {
		for (int i = 0; i < mOrderData.size(); i++) {
			// A linear scan that returns the first row with an equal order id, or -1 if there is
			// none.
			if (mOrderData.get(i).getOrderid() == order.getOrderid()) {
				return i;
			}
		}
		return -1;
	}

	// 解析订单操作响应
	private void parserOrderOperateResponse(String method, String response,
											int position) {
		// A null or empty reply is ignored, and the row stays as it was.
		if (response == null || response.equals("")) {
			return;
		}

		JsonParser parser = new JsonParser();
		JsonObject root = null;
		try {
			root = (JsonObject) parser.parse(response);
			// A "ret" of 0 means success; any other value changes nothing and shows nothing. A
			// reply that is not a JSON object, or that has no "ret", ends in the catch below.
			int resultCode = root.get("ret").getAsInt();
			if (resultCode == 0) {
				OrderInfo orderInfo = null;
				if (method.equals("GameCoacher.delOrder")) {
					UtilTool.getInstance().showToast(mActivity, "订单删除成功");
					// Delete sets status 4 and copies the order before removing it from both
					// lists, so the broadcast still has the order after its row is gone.
					mOrderData.get(position).setStatus(4);
					orderInfo = (OrderInfo) mOrderData.get(position).clone();
					mOrderData.remove(position);
					mOrderRelevancyInfo.remove(position);
					notifyDataSetChanged();
				} else if (method.equals("GameCoacher.confirmOrder")) {
					UtilTool.getInstance().showToast(mActivity, "订单确认成功");
					mOrderData.get(position).setStatus(2);
					orderInfo = (OrderInfo) mOrderData.get(position).clone();
					notifyDataSetChanged();
				} else if (method.equals("GameCoacher.backOrder")) {
					UtilTool.getInstance().showToast(mActivity, "申请退单成功");
					mOrderData.get(position).setStatus(8);
					orderInfo = (OrderInfo) mOrderData.get(position).clone();
					notifyDataSetChanged();
				}

                // The broadcast goes out for every successful reply. For a method name other than
                // the three above, its extra is null.
                Intent intent=new Intent();
                intent.setAction("Finish_order_changed");
                intent.putExtra("Finish_order_changed",orderInfo);
                mActivity.sendBroadcast(intent);
			}
		} catch (Exception e) {
			// Any parse or cast error is logged and shown as a data-parsing toast; the list stays
			// unchanged.
			DebugLog.userLog("Volley", e.getMessage());
			UtilTool.getInstance().showToast(mActivity, "数据解析异常");
		}
	}

	// 视图内部类
	private class ViewHolder {
		/**
		 * Child views of one row, looked up once when the row is inflated and reused every time it
		 * is bound again.
		 */
		CircleImageView headerImg; // 用户头像
		TextView userNick; // 用户昵称
		TextView ordersDate; // 订单日期
		TextView ordersPlace; // 订单地点
		TextView ordersMoney; // 订单价格
		TextView ordersPhone; // 订单联系号码
		TextView projectType; // 项目类型
		TextView leftBtn; // 左操作按钮
		TextView rightBtn; // 右操作按钮
		ImageView deleteBtn; // 订单删除按钮
		TextView orderstatus;
		LinearLayout operateLayer;
		TextView tv_studydetail;
	}

	// 内部按钮操作回调
	private class MyClickListener implements View.OnClickListener {
		/**
		 * Position, button code and status are fixed when the listener is created during binding;
		 * -1 is only the starting value before the constructor runs.
		 */
		private int position = -1;
		private int operateCode = -1;
		private int orderStatus = -1;

		public MyClickListener(int position, int operateCode, int orderStatus) {
			this.position = position;
			this.operateCode = operateCode;
			this.orderStatus = orderStatus;
		}

		@Override
		public void onClick(View v) {
			switch (operateCode) {
				case LEFT_BTN_CODE:
					leftBtnOperation(position, orderStatus);
					break;
				case RIGHT_BTN_CODE:
					rightBtnOperation(position, orderStatus);
					break;
				// Deleting always asks for confirmation first, whatever the status, and the delete
				// request is sent only from the dialog's confirm callback.
				case DELETE_BTN_CODE:
					PublicAsksDialog dialog3 = new PublicAsksDialog(mActivity,
							"是否确认删除订单？");
					dialog3.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

						@Override
						public void OnComfortBtnClick() {
							operateOrder("GameCoacher.delOrder", position);
						}
					});
					break;
			}
		}

	}

	// 获取数据
	public List<OrderInfo> getOrderList() {
		// Returns the adapter's own list, not a copy; changing it changes the rows without
		// refreshing the view.
		return mOrderData;
	}

	// 获取数据
	public List<CoachInfo> getOrderRelevancyInfo() {
		return mOrderRelevancyInfo;
	}

}
