/*
 * Lists coach lessons, showing nickname, sport name, hourly price, first photo and the most
 * specific place name found for the lesson's area id. Rows are recycled through a ViewHolder and
 * filled by setDataToUi. Photos go through NewImageLoadTool at a size derived from the screen
 * dimensions measured at construction. addData appends and refreshes, and clearData empties the
 * list.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.LessonOfCoach;
import com.example.callteacherapp.entity.Province;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartnerPlayerAdapter extends BaseAdapter {
	public static final String TAG = PartnerPlayerAdapter.class.getSimpleName();
	
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<LessonOfCoach> mData = null;
	private ListView mlistview;
	//屏幕尺寸
	private ScreenInfo screenInfo;
	
	public PartnerPlayerAdapter(Activity activity,ListView listview){
		mlistview=listview;
	
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mData == null) {
			mData = new ArrayList<LessonOfCoach>();
		}
			
			//新屏幕适应工具
			screenInfo = new ScreenInfo(mActivity);
			
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public LessonOfCoach getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_partner_player, parent, false);
			holder.projectImg = (ImageView) convertView.findViewById(R.id.item_partner_player_project_img);
			holder.userInfo = (TextView) convertView.findViewById(R.id.item_partner_player_project_user);
			holder.project = (TextView) convertView.findViewById(R.id.item_partner_player_project_project);
			holder.price = (TextView) convertView.findViewById(R.id.item_partner_player_project_price);
			holder.area = (TextView) convertView.findViewById(R.id.item_partner_player_project_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setDataToUi(position, holder);
		
		return convertView;
	}
	
	private void setDataToUi(int position, ViewHolder holder) {
		LessonOfCoach lesson = mData.get(position);
		
		holder.userInfo.setText(lesson.getUnickname());
		holder.project.setText(lesson.getSportName());
		// The price is singleprice followed by a fixed per-hour unit suffix.
		holder.price.setText(lesson.getSingleprice()+"元/小时");
		
		List<String> imgUrlData = lesson.getImageurlsData();
		
		// Only the first URL is loaded, requested at half the screen width by a quarter of its
		// height, for example 540 by 480 on a 1080 by 1920 screen; lessons without images get the
		// sport placeholder.
		if(imgUrlData != null && imgUrlData.size()>0){
			String url = imgUrlData.get(0);
			NewImageLoadTool.imageloadBy_our_image(mActivity, url, holder.projectImg,
					screenInfo.getWidth()/2, screenInfo.getHeight()/4, TAG);
		}else{
			holder.projectImg.setImageResource(R.drawable.sport_default);
		}
		
		//区域拆分
		Map<String, Serializable> areaMap = RetrieveUtil.retrieveArea(lesson.getAreaid());
		Area area = (Area)areaMap.get("area");
		if(area != null){
			holder.area.setText(area.getArea());
		}else{
			City city =  (City)areaMap.get("city");
			if(city !=null){
				holder.area.setText(city.getCity());
			}else{
				Province prov = (Province)areaMap.get("province");
				if(prov != null){
					holder.area.setText(prov.getProvince());
				}
			}
		}
	}
	
	
	
	
	/**
	 * A null or empty list appends nothing, but the refresh still runs.
	 */
	public void addData(List<LessonOfCoach> oList) {
		if(oList != null && !oList.isEmpty()) {
			mData.addAll(oList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clears without a refresh, so the next addData call is what redraws the list.
	 */
	public void clearData() {
		if(mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}
	
	private class ViewHolder {
		ImageView projectImg;
		TextView userInfo;
		TextView project;
		TextView price;
		TextView area;
	}
}
