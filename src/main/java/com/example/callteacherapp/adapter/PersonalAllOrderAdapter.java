/*
 * Shows a user's orders, each row built from an OrderInfo and the CoachInfo at the same index of a
 * second, parallel list. setData appends to both lists, getView recycles rows, and setDataToUi
 * fills in time, amount, place, status, sport and the counterpart's nickname, phone and avatar.
 * Tapping the phone opens the dialer after a mobile-number check, and tapping the avatar opens a
 * screen chosen by the coach's utype. The calendar and date format are shared fields reused for
 * every row, so binding must stay on one thread.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.fragment.PersonalAllOrdersFragment;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalAllOrderAdapter extends BaseAdapter {
	public static final String TAG = PersonalAllOrderAdapter.class.getSimpleName();
	
	private Activity mActivity = null;
	/**
	 * Row i reads entry i of this list and of mOrderRelevancyInfo, so the coach list must be at
	 * least as long as this one.
	 */
	private List<OrderInfo> mOrderData = null;
	private List<CoachInfo> mOrderRelevancyInfo = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	private PersonalAllOrdersFragment AllOrdersFragment = null;
	private Calendar mCalendar = null;
	private SimpleDateFormat mDateFormat = null;
	
	//构造方法
	public PersonalAllOrderAdapter(Activity activity, PersonalAllOrdersFragment AllOrdersFragment) {
		mActivity = activity;
		this.AllOrdersFragment = AllOrdersFragment;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created once and reused across rows; the format uses the device's default time zone.
		mCalendar = Calendar.getInstance();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		if(mOrderData == null) {
			mOrderData = new ArrayList<OrderInfo>();
		}
		
		if(mOrderRelevancyInfo == null) {
			mOrderRelevancyInfo = new ArrayList<CoachInfo>();
		}
		
		//图片加载
		if(mImageLoader == null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
	}

	@Override
	public int getCount() {
		return mOrderData.size();
	}

	@Override
	public List<Object> getItem(int position) {
		// Returns two elements, order first and coach second, or null when position is past the
		// order list.
		List<Object> object = null;
		if(position < mOrderData.size()) {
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
		ViewHolder holder;
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_all_order, parent, false);
			holder = new ViewHolder();
			holder.orderstatus = (TextView) convertView.findViewById(R.id.item_all_orders_detail_order_status);
			holder.projectType = (TextView) convertView.findViewById(R.id.item_all_orders_detail_project_Type);
			holder.userNick = (TextView) convertView.findViewById(R.id.item_all_orders_detail_user_nick);
			holder.headerImg = (CircleImageView) convertView.findViewById(R.id.item_all_orders_detail_user_header);
			holder.ordersDate = (TextView) convertView.findViewById(R.id.item_all_orders_detail_order_time);
			holder.ordersPlace = (TextView) convertView.findViewById(R.id.item_all_orders_detail_order_place);
			holder.ordersMoney = (TextView) convertView.findViewById(R.id.item_all_orders_detail_order_money);
			holder.ordersPhone = (TextView) convertView.findViewById(R.id.item_all_orders_detail_order_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setDataToUi(position, holder);
		return convertView;
	}
	
	private void setDataToUi(int position, ViewHolder holder) {
		final OrderInfo orderInfo = mOrderData.get(position);
		final CoachInfo coachInfo = mOrderRelevancyInfo.get(position);
		// Otime is in seconds, and multiplying by 1000L keeps the math in long, so 1,500,000,000
		// becomes 1,500,000,000,000 ms without int overflow.
		mCalendar.setTimeInMillis(orderInfo.getOtime() * 1000L);
		
		holder.ordersDate.setText(mDateFormat.format(mCalendar.getTime()));
		holder.ordersMoney.setText(orderInfo.getAmount());
		holder.userNick.setText(coachInfo.getUnickname());
		
		holder.ordersPlace.setText(orderInfo.getSportspace());
		
		//联系电话
		holder.ordersPhone.setText(coachInfo.getUname());
		// Storing the number as the tag means the listener dials whatever row the recycled view
		// currently shows.
		holder.ordersPhone.setTag(coachInfo.getUname());
		holder.ordersPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uname = (String) v.getTag();
				if(CheckUtil.isMobileNO(uname)){
					// ACTION_DIAL only opens the dialer with the number filled in, and numbers
					// failing isMobileNO show a toast instead.
					Intent intent= new Intent("android.intent.action.DIAL",
							Uri.parse("tel:"+uname));
					mActivity.startActivity(intent);
				}else{
					UtilTool.getInstance().showToast(mActivity, "电话号码不合法", Toast.LENGTH_SHORT);
				}
			}
		});
		
		//订单状态
		holder.orderstatus.setText(PersonalUnfinishedOrderAdapter.matchOrderStatus(orderInfo.getStatus()));
		
		//设置项目类型
		SportType sport = (SportType)RetrieveUtil.retrieveSport(coachInfo.getSporttype()+"");
		// An unknown sport code leaves the previous text in place on a recycled row.
		if(sport != null){
			holder.projectType.setText(sport.getName());
		}
		
		//头像
		if(coachInfo.getUurl() != null && !coachInfo.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(
					mActivity, coachInfo.getUurl(), 
					holder.headerImg, TAG);
		}else{
			holder.headerImg.setImageResource(R.drawable.me_photo_default);
		}
		
		//头像点击
		holder.headerImg.setTag(coachInfo);
		holder.headerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoachInfo coach = (CoachInfo)v.getTag();
				if(coach != null){
					Intent intent = new Intent();
					
					// A null or blank utype stays -1 and matches no case, so the tap does nothing,
					// while a non-numeric value makes parseInt throw NumberFormatException. Values
					// 0 and 2 open the personal card, 1 the private teacher page, 3 the venue
					// page, and any other value is ignored.
					int utype = -1;
					if(coach.getUtype() != null && !TextUtils.isEmpty(coach.getUtype())){
						utype = Integer.parseInt(coach.getUtype().trim());
					}
					switch (utype) {
					case 0:
					case 2:
						//私人用户名片
						intent.setClass(mActivity, NewPersonalInfoActivity.class);
						intent.putExtra("uid", coach.getUid());
						mActivity.startActivity(intent);
						break;
					case 1:
						//私人老师
						intent.setClass(mActivity, PrivateTeacherDetailActy.class);
						intent.putExtra("uid", coach.getUid());
						mActivity.startActivity(intent);
						break;
					case 3:
						//运动场馆
						intent.setClass(mActivity, TrainOrganizationDetailAty.class);
						intent.putExtra("uid", coach.getUid());
						// The venue screen receives an empty address and zero longitude and
						// latitude alongside the uid.
						intent.putExtra("adress", "");
						intent.putExtra("school_longitude", 0);
						intent.putExtra("school_latitude", 0);
						mActivity.startActivity(intent);
						break;
					}
				}
			}
		});
	}
	
	/**
	 * **********************************
	 * 方法注解：加载更多显示
	 * 
	 * **********************************
	 * 
	 * @param oOrdersList
	 * @param relevancyInfo
	 */
	public void setData(List<OrderInfo> oOrdersList, List<CoachInfo> relevancyInfo) {
		// The two lists are appended independently and empty inputs are skipped, so callers must
		// pass lists of equal length to keep rows paired. The refresh runs regardless.
		if(oOrdersList != null && !oOrdersList.isEmpty()) {
			mOrderData.addAll(oOrdersList);
		}
		
		if(relevancyInfo != null && !relevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.addAll(relevancyInfo);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * **********************************
	 * 方法注解：清空数据
	 * 
	 * **********************************
	 */
	public void clearData() {
		// Clears both lists without a refresh.
		if(mOrderData != null && !mOrderData.isEmpty()) {
			mOrderData.clear();
		}
		
		if(mOrderRelevancyInfo != null && !mOrderRelevancyInfo.isEmpty()) {
			mOrderRelevancyInfo.clear();
		}
	}
	
	/**
	 * 方法注解：返回当前adapter中的全部数据
	 */
	public List<OrderInfo> getOrderList(){
		// Returns the live list rather than a copy, and changes made through it reach the screen
		// only after notifyDataSetChanged.
		return mOrderData;
	}
	
	public List<CoachInfo> getOrderRelevancyInfo(){
		return mOrderRelevancyInfo;
	}
	
	
	//数据容器
	private class ViewHolder {
		TextView orderstatus;
		TextView projectType;
		TextView userNick;
		CircleImageView headerImg;
		TextView ordersDate;
		TextView ordersPlace;
		TextView ordersMoney;
		TextView ordersPhone;
	}
}
