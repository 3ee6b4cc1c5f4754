/*
 * Backs a list of training classes (TrainClass), and each row shows a cover image, a sport-type
 * icon, a title, a distance and up to three feature labels. getView inflates or reuses rows
 * through ViewHolder, setDataToUi fills the fields, and fillFeature splits the comma-separated
 * feature text into the labels. addData appends and redraws, and clearData empties the list
 * without redrawing.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**教练Adapter数据绑定类
 **/
public class CoacherAdapter extends BaseAdapter{

	public static final String TAG = CoacherAdapter.class.getSimpleName();
	private List<TrainClass> mData;
	private Activity mActivity;
	private LayoutInflater mInflate;
	/**屏幕分辨率辅助类**/
	private ScreenInfo screenInfo;

	/**构造方法**/
	public CoacherAdapter(Activity activity){
		mActivity = activity;
		if (mData == null) {
			mData = new ArrayList<TrainClass>();
		}
		if(mInflate==null){
			mInflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		screenInfo = new ScreenInfo(mActivity);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TrainClass getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.view_item_qj, parent,false);
			holder.coverImg = (ImageView)convertView.findViewById(R.id.iv_qj_item_cover);
			holder.sportTypeImg = (ImageView)convertView.findViewById(R.id.iv_qj_item_sportType);
			holder.titleText = (TextView)convertView.findViewById(R.id.tv_qj_item_title);
			holder.label1Text = (TextView)convertView.findViewById(R.id.tv_qj_item_lable1);
			holder.label2Text = (TextView)convertView.findViewById(R.id.tv_qj_item_lable2);
			holder.label3Text = (TextView)convertView.findViewById(R.id.tv_qj_item_lable3);
			holder.distanceText = (TextView)convertView.findViewById(R.id.tv_qj_item_distance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position,holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView coverImg;
		ImageView sportTypeImg;
		TextView titleText;
		TextView distanceText;
		TextView label1Text;
		TextView label2Text;
		TextView label3Text;
	}
	
	/**
	 * 该方法将指定的索引出显示对应的数据
	 * @param position 对应mData索引
	 * @param holder ViewHolder 需要赋值到View中
	 */
	private void setDataToUi(int position ,ViewHolder holder){
		TrainClass info = mData.get(position);
		// The sport code is looked up through RetrieveUtil; when no matching SportType comes back,
		// the generic "other" icon is used.
		SportType sportType = (SportType) RetrieveUtil.retrieveSport(info.getSporttype());
		if(sportType!=null){
			holder.sportTypeImg.setImageResource(sportType.getSportImageID());//几官方运动类型相对应
		}else{
			holder.sportTypeImg.setImageResource(R.drawable.st_other);
		}
		//title
		if(info.getTitle()!=null && !TextUtils.isEmpty(info.getTitle())){
			holder.titleText.setText(info.getTitle());
		}else{
			holder.titleText.setText("");
		}
		//distance
		String myDistance = info.getKm();
		// The km field is treated as metres: 1534 shows as "1.53Km" and 1500 as "1.5Km" because
		// "#.##" drops trailing zeros, while 850 shows as "850.0m" from plain double
		// concatenation. An empty value shows "0.0m", and a non-numeric one makes parseDouble
		// throw.
		if(myDistance!=null && !TextUtils.isEmpty(myDistance)){
			
			double double1 = Double.parseDouble(myDistance);
			if(double1>=1000){
				DecimalFormat decimalFormat=new DecimalFormat("#.##");
				String km = decimalFormat.format(double1/1000);
				holder.distanceText.setText(km+"Km");
			}else{
				holder.distanceText.setText(double1+"m");
			}
		}else{
			holder.distanceText.setText("0.0m");
		}
		//Image
		if(info.getCover()!=null && !TextUtils.isEmpty(info.getCover())){
			// The cover is requested at half the screen width and a quarter of its height.
			NewImageLoadTool.imageloadBy_our_image(mActivity, info.getCover(), holder.coverImg,screenInfo.getWidth()/2,
				screenInfo.getHeight()/4, TAG);
		}else{
			// Without a cover, the default picture is stretched to fill the image view.
			holder.coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.coverImg.setImageResource(R.drawable.sport_default);
		}
		//label1,label2.label3
		fillFeature(info.getDistinctive(), holder);
	}
	
	private void fillFeature(String distinctive,ViewHolder holder){
		if(distinctive!=null && !TextUtils.isEmpty(distinctive)){
			// String.split drops trailing empty parts, so "a,," fills only label1. "a,b" sets
			// label1 to a, label2 to b and clears label3, and any features after the third are not
			// shown. Later labels are cleared so recycled rows don't keep old text.
			String[] features = distinctive.split(",");
			int featureCount = features.length;
			if(featureCount>=1){
				holder.label1Text.setText(features[0]);
				holder.label2Text.setText("");
				holder.label3Text.setText("");
			}
			if(featureCount>=2){
				holder.label2Text.setText(features[1]);
				holder.label3Text.setText("");
			}
			if(featureCount>=3){
				holder.label3Text.setText(features[2]);
			}
		}else{
			holder.label1Text.setText("");
			holder.label2Text.setText("");
			holder.label3Text.setText("");
		}
	}
	
	
	/**
	 * 插入量
	 * @param dataList 需要加添的trainClass
	 */
	public void addData(List<TrainClass> dataList){
		// A null or empty list adds nothing but still triggers a redraw.
		if(dataList!=null && !dataList.isEmpty()){
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 清除所有数据
	 */
	public void clearData(){
		// No redraw happens here; the list updates at the next notifyDataSetChanged, such as the
		// one in addData.
		if(mData!=null && !mData.isEmpty()){
			mData.clear();
		}
	}
}
