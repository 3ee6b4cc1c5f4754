/*
 * Binds MyClub entries to item_joinedclub rows. setDataToUi reads each entry's ClubJSONInfo and
 * fills in the sport type name, title, member count, a month-day time, the position text and a
 * cover picture. Rows are reused through a ViewHolder tag, and cover images come from the
 * application's shared Volley ImageLoader. setData appends and notifies even for empty input,
 * while clearData only empties the list, so a notify must follow it before the rows show the
 * change.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.javabean.ClubJSONInfo;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.tool.RetrieveUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class JoinedClubAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<MyClub> mData = null;
	private ImageLoader mImageLoader = null;
	
	/**
	 * The image loader is taken once from BaseApplication; the Activity supplies the inflater.
	 */
	public JoinedClubAdapter(Activity context) {
		mActivity = context;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		if ( mImageLoader==null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
		if (mData == null) {
			mData = new ArrayList<MyClub>();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MyClub getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows run the view lookups; recycled rows read the cached holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_joinedclub, parent, false);
				holder.Img = (ImageView) convertView.findViewById(R.id.item_joinedclub_image);
				holder.clubTitle = (TextView) convertView.findViewById(R.id.item_joinedclub_title);
				holder.clubType = (TextView) convertView.findViewById(R.id.item_joinedclub_sporttype);
				holder.cluballover = (TextView) convertView.findViewById(R.id.item_joinedclub_allover);
				holder.clubtime = (TextView) convertView.findViewById(R.id.item_joinedclub_time);
				holder.clubAddress = (TextView) convertView.findViewById(R.id.item_joinedclub_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position,holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView Img;
		TextView clubTitle;
		TextView clubType;
		TextView clubAddress;
		TextView clubtime;
		TextView cluballover;
	}
	
	private void setDataToUi(int position,ViewHolder holder){
		MyClub mycilubinfo = mData.get(position);
		ClubJSONInfo myClubInfoJson = mycilubinfo.getMyClubInfoJson();
		mycilubinfo.getClubCaptainInfoJson();
		mycilubinfo.getClubUserInfoJson();
		// The sport code is turned into a string for RetrieveUtil.retrieveSport and the result is
		// cast to SportType; a result of another type throws ClassCastException, and a null result
		// fails at getName.
		SportType sportType = (SportType) RetrieveUtil.retrieveSport(myClubInfoJson.getSporttype()+"");
		holder.clubType.setText(sportType.getName());

		holder.clubTitle.setText(myClubInfoJson.getTitle());
		// The overall count is shown with a 人 suffix, so 12 becomes "12人".
		holder.cluballover.setText(myClubInfoJson.getOverall()+"人");
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		long time = myClubInfoJson.getBtime();
		// btime is in seconds and is scaled to milliseconds before being formatted as MM-dd HH:mm;
		// for example, 90 becomes 90000.
		calender.setTimeInMillis(time *1000);
		SimpleDateFormat Date_time = new SimpleDateFormat("MM-dd HH:mm");
		holder.clubtime.setText(Date_time.format(calender.getTime()));
		holder.clubAddress.setText(myClubInfoJson.getPosition());
		// With no cover or an empty cover, the recycled image view shows the default picture.
		holder.Img.setImageResource(R.drawable.pic);
		if (myClubInfoJson.getCover()!=null&&!myClubInfoJson.getCover().equals("")) {
			String[] coverpictureUrl = myClubInfoJson.getCoverpictureGroup();
			// Only the first cover URL is requested; the listener shows pic while loading and also
			// on error.
			if (coverpictureUrl.length >0){
				ImageLoader.ImageListener	imageListener = ImageLoader.getImageListener(holder.Img,
						R.drawable.pic, R.drawable.pic);
				mImageLoader.get(coverpictureUrl[0],imageListener);
			}
		}
		
	}
	public void setData(List<MyClub> dataList) {
		// Null or empty input adds nothing but still sends a notify.
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/** 清空数据列表 */
	public void clearData() {
		// Clears without notifying; call notifyDataSetChanged afterwards, or setData, which
		// notifies, so the rows refresh.
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}
}
