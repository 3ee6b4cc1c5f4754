/*
 * Backs the list of class attendance records, one row per StudyDetailInfo showing date, time text,
 * address and a dot whose image tells whether the class start time has already passed. getView
 * inflates or reuses rows through viewhoulder and setDataToUi fills them. setData appends entries
 * and redraws, and clearData empties the list without redrawing.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.entity.StudyDetailInfo;
import com.example.callteacherapp.util.TimeTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 该适配器为查看上课记录中使用
 *
 */
public class AttendClassDetailAdapter extends BaseAdapter {

	/**该类Tag**/
	public static final String TAG = AttendClassDetailAdapter.class.getSimpleName();
	/**该适配器数据List**/
	private List<StudyDetailInfo> mData = null;
	/**该适配器所属Acitivity实例**/
	private Activity mActivity = null;
	/**适用于获取自定义view布局**/
	private LayoutInflater mInflater = null;
	/**1/2为将时间戳以统一方式输出所准备的两个类变量**/
	private SimpleDateFormat mDateFormat1 = null;
	private SimpleDateFormat mDateFormat2 = null;
	/**
	 * 构造器
	 * @param activity 该适配器所属Acitivity实例
	 */
	public AttendClassDetailAdapter(Activity activity){
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mData==null){
			mData = new ArrayList<StudyDetailInfo>();
		}
		mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		mDateFormat2 = new SimpleDateFormat("HH:mm");
	}
	
	@Override
	public int getCount() {
		// The null check makes an unset list count as empty rows.
		return mData==null?0:mData.size();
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
		viewhoulder ohoulder = null;
		if(convertView==null){
			ohoulder = new viewhoulder();
			convertView = mInflater.inflate(R.layout.view_attendclassdetail_item, parent,false);
			ohoulder.tv_date   = (TextView) convertView.findViewById(R.id.tv_date_attendclass);
			ohoulder.tv_time   = (TextView) convertView.findViewById(R.id.tv_time_attendclass);
			ohoulder.tv_address= (TextView) convertView.findViewById(R.id.tv_address_attendclass);
			ohoulder.image_point=(ImageView)convertView.findViewById(R.id.iv_point_attendclass);
			convertView.setTag(ohoulder);
		}else{
			ohoulder = (viewhoulder) convertView.getTag();
		}
		setDataToUi(position, ohoulder);
		return convertView;
	}
	
	/**
	 * 将数据填充到Ui显示
	 * @param position 索引
	 * @param ohoulder 填充ui
	 */
	private void setDataToUi(int position,viewhoulder ohoulder){
		StudyDetailInfo mInfo = mData.get(position);//上课信息
		ohoulder.tv_address.setText(mInfo.getUaddress_id());//地址
		//上课时间
		ohoulder.tv_date.setText(TimeTools.timeStamp2Date(mInfo.getS_time()+"","yyyy-MM-dd"));//日期
		// Current time in seconds to match S_time; a class starting at 1000 counts as attended
		// once the clock reaches 1000, including that exact second.
		long currentTime = System.currentTimeMillis()/1000;
		
		if(mInfo.getS_time() <= currentTime){//对于已上课程的处理
			ohoulder.image_point.setImageResource(R.drawable.yuandian01);//已上课
		}else{
			ohoulder.image_point.setImageResource(R.drawable.yuandian02);//未上课
		}
		ohoulder.tv_address.setText(mInfo.getUaddress_id());//地址
		// The time text comes ready-made from the entry; this adapter does no formatting of it.
		ohoulder.tv_time.setText(mInfo.getMshowTime2());//上课时间
	}
	
	/**
	 * 设置数据到Acitivity中
	 *
	 * @param dataList 新增到数据
	 */
	public void setData(List<StudyDetailInfo> dataList) {
		// New entries are appended to what is already shown, so a full replacement needs clearData
		// first.
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	/**
	 * 清空activity中数据显示
	 */
	public void clearData(){
		if(mData!=null && !mData.isEmpty()){
			mData.clear();
		}
	}
	
	/**
	 * 自定义item显示类
	 *
	 */
	class viewhoulder{
		TextView tv_date;//日期
		TextView tv_time;//上课时间
		TextView tv_address;//地址
		ImageView image_point;//点
	}
}
