/*
 * Backs a list of the student's booked lessons, with one row per MyLessonsInfo showing the coach's
 * avatar, name, buy date, lesson time span, hours and address, plus call, map, right-hand (confirm
 * or evaluate) and cancel buttons. getView reuses rows through ViewHolder, and setDataToUi fills
 * each row and attaches a fresh myClickListener to every button, carrying the row index and the
 * lesson's over flag. Confirm and cancel both go through commitArrangeInfo, which posts a yes/no
 * answer to the server and, on ret 0, stores the new isok state on the lesson and redraws. Rows
 * are appended with addData and emptied with clearData.
 */
package com.example.callteacherapp.adapter.secondVersion;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.MapShowLocationActivity;
import com.example.callteacherapp.activity.secondVersion.EvaluateActy;
import com.example.callteacherapp.entity.MyLessonsInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.tool.WarmerTipDialog;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CallingPopupwindow;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllLessonsAdapter extends BaseAdapter {
	/******************************板块、常量定义区******************************/
	/**类的表示**/
	public static final String TAG = AllLessonsAdapter.class.getSimpleName();
	/**点击跳转类型**/
	private static final int CALLING_OPERATE = -1;
	/**
	 * The operate codes only need to be distinct from each other; myClickListener.onClick switches
	 * on them to choose the action for the tapped button.
	 */
	private static final int CANCEL_OPERATE = -2;
	private static final int OK_OPERATE = -3;
	private static final int LOCATION_OPERATE = -4;
	/******************************变量、对象定义区******************************/
	private List<MyLessonsInfo> mData;
	private Activity mActivity;
	private LayoutInflater mInflate;
	/**屏幕分辨率辅助类**/
	private ScreenInfo screenInfo;
	/**一下为时间统一格式所需的变量定义**/
	private Calendar mCalendar = null;
	/**
	 * These formats share the single mCalendar: setDataToUi points it at each timestamp in turn
	 * and formats right away, so the steps for one row must not be interleaved with another.
	 */
	private SimpleDateFormat mDateFormat1 = null;
	private SimpleDateFormat mDateFormat2 = null;
	private SimpleDateFormat mdDateFormat3 = null;
	/******************************自定义区******************************/
	/**
	 * 
	 * 点击事件统一监听器
	 *
	 */
	private class myClickListener implements View.OnClickListener{
		/**
		 * Position and status are captured when the row is bound; because setDataToUi builds new
		 * listeners on every getView, a recycled view always acts on its current lesson.
		 */
		private int position = -1;
		private int operateCode = -1;
		private String lessonStatus = "";
		private final String TAG = myClickListener.class.getSimpleName();
		public myClickListener(int position,int operateCode,String lessonStatus){
			this.operateCode = operateCode;
			this.position = position;
			this.lessonStatus = lessonStatus;
		}
		@Override
		public void onClick(View v) {
			switch(operateCode){
			case CALLING_OPERATE:
				// The coach's uname is what gets handed to the call popup as the number to dial.
				String phone = mData.get(position).getCoacher_info().getUname();
				CallingPopupwindow callPopupwindow = new CallingPopupwindow(mActivity,phone);
				callPopupwindow.showLablePopupWindow(v);
				break;
			case CANCEL_OPERATE:
				//确定取消弹窗
				WarmerTipDialog tipDialog = new WarmerTipDialog(mActivity);
				tipDialog.setOnTipComfortBtnClickListener(new WarmerTipDialog.OnTipComfortBtnClickListener(){
					@Override
					public void OnTipComfortBtnClick() {
						// Runs only from the tip dialog's confirm callback and sends "no", which
						// on success marks the lesson cancelled (isok 2).
						commitArrangeInfo("no", mData.get(position).getSys_id(), position);
					}
				});
				break;
			case OK_OPERATE:
				rightBtnOperation(position,lessonStatus);
				break;
			case LOCATION_OPERATE:
				MyLessonsInfo myLessonsInfo = mData.get(position);
				String x_y = myLessonsInfo.getX_y();
				// x_y holds longitude first, then latitude, so "120.1,30.2" becomes LatLng(30.2,
				// 120.1); anything without exactly two comma parts opens nothing, and non-numeric
				// parts make parseDouble throw.
				if(x_y!=null && !TextUtils.isEmpty(x_y) && x_y.contains(",")){
					String[] mxy = x_y.split(",");
					if(mxy.length==2){
						LatLng latLng = new LatLng(Double.parseDouble(mxy[1]),Double.parseDouble(mxy[0]));
						Intent intent2 = new Intent(mActivity,MapShowLocationActivity.class);
						intent2.putExtra("showAction", 0);
						intent2.putExtra("laction", latLng);
						mActivity.startActivity(intent2);
					}
				}
				break;
			}
		}
	
	}
	
	/**
	 * 构造器
	 * @param activity
	 */
	public AllLessonsAdapter(Activity activity){
		mActivity = activity;
		if (mData == null) {
			mData = new ArrayList<MyLessonsInfo>();
		}
		if(mInflate==null){
			mInflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		screenInfo = new ScreenInfo(mActivity);
		/***一下为时间统一格式所需的变量构造**/
		mCalendar = Calendar.getInstance();
		mDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
		mDateFormat2 = new SimpleDateFormat("HH:mm");
		mdDateFormat3 = new SimpleDateFormat("MM月dd日");
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row, so the layout is inflated and its views are looked
		// up once and kept in the tag; reused rows just read the holder back.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_mylessons, parent,false);
			
			holder.image_usehead = (CircleImageView) convertView.findViewById(R.id.image_usehead_mylessons);
			holder.tv_coachername = (TextView) convertView.findViewById(R.id.tv_coachername_mylessons);
			holder.image_call = (ImageView) convertView.findViewById(R.id.image_call_mylessons);
			holder.tv_buytime = (TextView) convertView.findViewById(R.id.tv_buytime_mylessons);
			holder.tv_studytime = (TextView) convertView.findViewById(R.id.tv_studytime_mylessons);
			holder.tv_hournum = (TextView) convertView.findViewById(R.id.tv_hournum_mylessons);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address_mylessons);
			holder.image_locationmap = (ImageView) convertView.findViewById(R.id.image_locationmap_mylessons);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left_mylessons);
			holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel_mylessons);
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right_mylessons);
			holder.tv_ok = (TextView) convertView.findViewById(R.id.tv_ok_mylessons);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position,holder);
		return convertView;
	}
/**
 * 数据添加
 * @param holder
 * @param position
 */
	private void setDataToUi(int position,ViewHolder holder) {
		MyLessonsInfo info = mData.get(position);
		// A missing or empty avatar URL sets the default picture, which also replaces the previous
		// coach's image on a recycled row.
		if(info.getCoacher_info().getUurl()!=null && !info.getCoacher_info().getUurl().equals("")){
			NewImageLoadTool.headerImageload(mActivity, info.getCoacher_info().getUurl(), holder.image_usehead,TAG);//用户头像
		}else{
			holder.image_usehead.setImageResource(R.drawable.me_photo_default);
		}
		holder.tv_address.setText(info.getUaddress_id());
		holder.tv_coachername.setText(info.getCoacher_info().getUnickname());
		holder.tv_hournum.setText(info.getClass_num());//设置课程时间
		// Lesson timestamps are in seconds; multiplying by 1000L turns them into milliseconds in
		// long arithmetic, e.g. 3600 becomes 3,600,000.
		mCalendar.setTimeInMillis(info.getS_time()*1000L);
		String date = mDateFormat1.format(mCalendar.getTime());
		String startTime = mDateFormat2.format(mCalendar.getTime());
		mCalendar.setTimeInMillis(info.getE_time()*1000L);
		String endTime = mDateFormat2.format(mCalendar.getTime());
        // The date comes only from the start time, so the row reads as date, a full-width space,
        // then "start-end" in HH:mm.
        holder.tv_studytime.setText(date + "　"+startTime+"-"+endTime);
        //购买课程时间设置
        mCalendar.setTimeInMillis(info.getOtime()*1000L);
        holder.tv_buytime.setText(mdDateFormat3.format(mCalendar.getTime()));
        holder.tv_hournum.setText("共"+info.getClass_num()+"小时");
        //教练确定与取消按钮设置
        if(info.getIsok()==2){
        	holder.ll_left.setVisibility(View.INVISIBLE);
        	holder.ll_right.setVisibility(View.INVISIBLE);
        }else{
        	holder.ll_left.setVisibility(View.VISIBLE);
        	holder.ll_right.setVisibility(View.VISIBLE);
        }
        //已结束课程的操作，设置
        matchlessonOperation(holder,position,info.getOver());
        //设置点击事件点击监听操作
        holder.image_call.setOnClickListener(new myClickListener(position, CALLING_OPERATE, info.getOver()));//拨打电话按钮点击监听器
        holder.image_locationmap.setOnClickListener(new myClickListener(position, LOCATION_OPERATE, info.getOver())); //地址按钮点击监听器
        holder.tv_ok.setOnClickListener(new myClickListener(position, OK_OPERATE, info.getOver()));  //点击确定按钮监听器
        holder.tv_cancel.setOnClickListener(new myClickListener(position, CANCEL_OPERATE, info.getOver())); //点击取消课程按钮
	}

	private class ViewHolder{
		CircleImageView image_usehead;
		TextView  tv_buytime;
		TextView  tv_studytime;
		TextView  tv_coachername;
		ImageView image_call;
		TextView  tv_hournum;
		TextView  tv_address;
		ImageView image_locationmap;
		TextView  tv_cancel;
		TextView  tv_ok;
		LinearLayout ll_left;
		LinearLayout ll_right;
	}
	/**
	 * 增加数据
	 * @param dataList
	 */
public void addData(List<MyLessonsInfo> dataList){
	// A null or empty list adds nothing but still triggers a redraw.
	if(dataList!=null && !dataList.isEmpty()){
		mData.addAll(dataList);
	}
	notifyDataSetChanged();
}
/**
 * 	清空数据
 */
public void clearData(){
	// Nothing is redrawn here; the list refreshes at the next notifyDataSetChanged, such as the
	// one in addData.
	if(mData!=null && !mData.isEmpty()){
		mData.clear();
	}
}

	/***************void**课程状态更变****************/
/**
 * 匹配课程状操作
 * @param holder 该行的ViewHolder
 * @param position 对应mData索引
 * @param over yes:已结束课程，其他为未结束课程
 */
private void matchlessonOperation(ViewHolder holder,int position,String over){
	// An ended lesson keeps only the right button and relabels it for evaluation; it stays hidden
	// if the isok check above already hid it.
	if(over.equals("yes")){
		holder.ll_left.setVisibility(View.INVISIBLE);
		holder.tv_ok.setText("评价");
	}else{
		// Labels are written back on every bind so a recycled row that showed the evaluate label
		// gets confirm and cancel again.
		holder.tv_cancel.setText("取消");
		holder.tv_ok.setText("确定");
		// a confirmed lesson can still be cancelled, not confirmed again; a cancelled one shows neither (see isok above)
		if(mData.get(position).getIsok()==1){
			holder.ll_right.setVisibility(View.INVISIBLE);
		}
	}
}
/**
 * 右边按钮操作
 * @param position
 * @param over yes:已结束课程，no 未结束课程
 */
private void rightBtnOperation(int position,String over){
	// Ended lessons open EvaluateActy with the whole lesson passed under "mlessonInfo"; unfinished
	// ones send a "yes" confirmation.
	if(over.equals("yes")){
		Intent intent = new Intent(mActivity,EvaluateActy.class);
		intent.putExtra("mlessonInfo", mData.get(position));
		mActivity.startActivity(intent);
	}else{
		commitArrangeInfo("yes", mData.get(position).getSys_id(), position);//刚开始点击了确定
	}
}
/*****************安排某节课时使用*******************/
/**
 * 取消、确定课程 时 提交信息
 * @param say yes 确定提交 no 取消提交
 * @param timetable_sysid 课程项id
 * @param position 课程索引
 */
private void commitArrangeInfo(String say,int timetable_sysid,final int position){
	// Without a connection only a toast is shown and no request is built, so the lesson state
	// stays as it was.
	if(!NetworkUtil.isNetworkConnected()){
		UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
	}else{
		//请求头构建
		UserInfo userInfo = UserManager.getIntance().getUserInfo();
		// The request names the server method and carries the session key and uid of the logged-in
		// user, with say and timetable_sysid as parameters and act as an extra parameter.
		RequestEntity obj = new RequestEntity();
		//请求方法设置
		obj.setMethod("GameCoacher.class_card");
		//设置访问key
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		//设置用户id
		obj.setUid(userInfo.getUid() + "");
		//设置请求参数
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("say", say);
		data.put("timetable_sysid", timetable_sysid);
		obj.setParam(data);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "student_say_yesorno");
		BaseStringRequest<RequestEntity> applyRequest = 
				new BaseStringRequest<RequestEntity>(Request.Method.POST, obj,expandParams);
		// Volley caching is turned off so each confirm or cancel goes to the server instead of
		// reusing an earlier reply.
		applyRequest.setShouldCache(false);
		// The lesson object is captured before sending, so the reply updates that same lesson even
		// if the list has been cleared or refilled in the meantime.
		final MyLessonsInfo lesson = mData.get(position);
		applyRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int retcode = jsonObject.getInt("ret");
					switch (retcode) {
					case 0://约课成功
						// ret 0 keeps the lesson's new state (1 confirmed, 2 cancelled) and redraws
						// its row. All other codes are ignored.
						lesson.setIsok(say.equals("yes") ? 1 : 2);
						notifyDataSetChanged();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				// Volley errors are logged when they carry a message and then passed to
				// NetWorkErrorHelper together with the activity for handling.
				if(e.getMessage() != null){
					DebugLog.userLog("Volley", e.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(e, mActivity, TAG);
			}
		});
	}
}
}
