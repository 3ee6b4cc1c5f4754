/*
 * Shows a list of clubs, each MyClub unwrapped into its ClubJSONInfo for sport name, title, member
 * count, start time, address and cover image. getView recycles rows through a ViewHolder and
 * setDataToUi fills them. The cover is fetched with a Volley ImageLoader whose pending request is
 * kept in the holder. Data arrives through addData and is dropped through clearData.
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
import com.example.callteacherapp.cache.BitmapLruCache;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.javabean.ClubJSONInfo;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.tool.RetrieveUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyBuildClubAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<MyClub> mData = null; 
	private ImageLoader mImageLoader = null;
	
	
	public MyBuildClubAdapter(Activity activity){
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mImageLoader == null) {
			mImageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), BitmapLruCache.getInstance());
		}
		if(mData == null) {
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
		ViewHolder holder;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mybuildclub, parent, false);
			holder.Img = (ImageView) convertView.findViewById(R.id.item_mybuildclub_image);
			holder.clubTitle = (TextView) convertView.findViewById(R.id.item_mybuildclub_title);
			holder.clubType = (TextView) convertView.findViewById(R.id.item_mybuildclub_sporttype);
			holder.cluballover = (TextView) convertView.findViewById(R.id.item_mybuildclub_allover);
			holder.clubtime = (TextView) convertView.findViewById(R.id.item_mybuildclub_time);
			holder.clubAddress = (TextView) convertView.findViewById(R.id.item_mybuildclub_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}
	
	
	private void setDataToUi(int position, ViewHolder holder) {
		MyClub myClubInfo = mData.get(position);
		
		ClubJSONInfo clubInfo = myClubInfo.getMyClubInfoJson();
		myClubInfo.getClubCaptainInfoJson();
		myClubInfo.getClubUserInfoJson();
		
		// The numeric sport code is turned into a string key by concatenation before the lookup.
		SportType sport = (SportType)RetrieveUtil.retrieveSport(clubInfo.getSporttype()+"");
		holder.clubType.setText(sport.getName());
		
		holder.clubTitle.setText(clubInfo.getTitle());
		
		holder.cluballover.setText(clubInfo.getOverall()+"人");
		// Btime is in seconds and is scaled to milliseconds, but the formatter receives only the
		// instant from getTime, so the text is rendered in the device's default zone; for example
		// 3600 seconds becomes 3,600,000 ms, which prints as 01-01 09:00 on a device set to UTC+8.
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		calender.setTimeInMillis(clubInfo.getBtime()*1000);
		SimpleDateFormat formater = new SimpleDateFormat("MM-dd HH:mm");
		
		holder.clubtime.setText(formater.format(calender.getTime()));
		
		holder.clubAddress.setText(clubInfo.getPosition());
		
		// A recycled row may still carry a pending cover request from its previous club, and
		// cancelling it keeps that older image from arriving in this row.
		if(holder.imgRequest != null) {
			holder.imgRequest.cancelRequest();
			holder.imgRequest = null;
		}
		// The placeholder is set first, so a row with no cover, or one still loading, never shows
		// the previous club's picture.
		holder.Img.setImageResource(R.drawable.pic);
		// Only the first URL of the cover group is loaded, and only when cover is non-null,
		// non-empty and the group has at least one entry; the listener shows the same placeholder
		// while loading and on error.
		if(clubInfo.getCover() != null && !clubInfo.getCover().equals("")) {
			String[] coverpictureUrl = clubInfo.getCoverpictureGroup();
			if(coverpictureUrl.length>0){
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.Img,
						R.drawable.pic, R.drawable.pic);
				holder.imgRequest = mImageLoader.get(coverpictureUrl[0],listener);
			}
		}
	}
	
	/**
	 * A null or empty list appends nothing, but the refresh still runs.
	 */
	public void addData(List<MyClub> oList) {
		if(oList != null && !oList.isEmpty()) {
			mData.addAll(oList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clears without notifying, so the list view redraws only on the next addData or
	 * notifyDataSetChanged.
	 */
	public void clearData() {
		if(mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}
	
	private class ViewHolder {
		ImageView Img;
		ImageLoader.ImageContainer imgRequest;
		TextView clubTitle;
		TextView clubType;
		TextView cluballover;
		TextView clubtime;
		TextView clubAddress;
	}
}
