/*
 * Backs a list of clubs (ClubJSONInfo) whose rows show sport type, title, head count, start time,
 * address and a cover picture. getView inflates or recycles a row with a cached ViewHolder, and
 * setDataToUi fills it from mData by position. Cover pictures are fetched through the
 * application's shared Volley ImageLoader. addData appends and redraws, while clearData empties
 * the list without notifying the view.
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
import com.example.callteacherapp.tool.RetrieveUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ClubAdapter extends BaseAdapter
{
 
    private Activity mActivity = null ;
    private LayoutInflater mInflater = null ;
    private List<ClubJSONInfo> mData = null ;
    private ImageLoader mImageLoader = null ;
    
    public ClubAdapter(Activity activity)
    {
        this.mActivity = activity ;
        this.mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        
        // Both fields are null here, so the shared loader and a new empty list are always taken.
        if(mImageLoader == null)
        {
            mImageLoader = BaseApplication.getInstance().getImageLoader() ;
        }
        
        if(mData == null)
        {
            mData = new ArrayList<ClubJSONInfo>() ;
        }
    }
    
    @Override
    public int getCount() 
    {
        return mData.size();
    }

    @Override
    public ClubJSONInfo getItem(int position) 
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder = null ;
        if(view == null)
        {
            viewHolder = new ViewHolder() ;
            view = mInflater.inflate(R.layout.item_club, parent, false) ;
            
            viewHolder.Img = (ImageView) view.findViewById(R.id.item_club_image) ;
            viewHolder.clubTitle = (TextView)view.findViewById(R.id.item_club_title) ;
            viewHolder.clubType = (TextView)view.findViewById(R.id.item_club_sporttype) ;
            viewHolder.cluballover = (TextView)view.findViewById(R.id.item_club_allover) ;
            viewHolder.clubtime = (TextView)view.findViewById(R.id.item_club_time) ;
            viewHolder.clubAddress = (TextView)view.findViewById(R.id.item_club_address) ;
            
            view.setTag(viewHolder) ;
        }
        else
        {
            viewHolder = (ViewHolder)view.getTag() ;
        }
        setDataToUi(position, viewHolder) ;
        return view;
    }

    private void setDataToUi(int postion, ViewHolder viewHolder)
    {
		ClubJSONInfo clubInfo = mData.get(postion);
		// The numeric sport type is turned into a string key for the lookup, and the result must
		// be a SportType for the cast to succeed.
		viewHolder.clubType.setText(((SportType)RetrieveUtil.retrieveSport(clubInfo.getSporttype() + "")).getName());
		
		viewHolder.clubTitle.setText(clubInfo.getTitle());
		
		// Head count is shown followed by the "人" (people) suffix.
		viewHolder.cluballover.setText(clubInfo.getOverall() + "人");
		
		Calendar nowtime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // btime is in seconds and is scaled to milliseconds.
        nowtime.setTimeInMillis(clubInfo.getBtime() * 1000);
		// The formatted Date is a plain instant, so the text follows the formatter's own time zone
		// and shows month-day and 24-hour time.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		viewHolder.clubtime.setText(formatter.format(nowtime.getTime()));
		
		viewHolder.clubAddress.setText(clubInfo.getPosition());
		
		// With no cover, the image view shows the default picture in this bind.
		viewHolder.Img.setImageResource(R.drawable.pic);
		// Only a non-null, non-empty cover leads to a network load. Only the first URL of the
		// cover group is used.
		if (!(clubInfo.getCover() == null || clubInfo.getCover().equals(""))) 
		{
			String[] coverpictureUrl = clubInfo.getCoverpictureGroup();
			if (coverpictureUrl.length > 0)
			{
		        // The listener shows the default picture while loading and again if the request
		        // fails, so a recycled row never keeps another club's cover.
		        ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(viewHolder.Img,
		                R.drawable.pic, R.drawable.pic);
				mImageLoader.get(coverpictureUrl[0], imgListener);
			} 
		}
    }
    
    public void addData(List<ClubJSONInfo> dataList)
    {
        if(dataList != null && !dataList.isEmpty())
        {
            mData.addAll(dataList) ;
        }
        notifyDataSetChanged() ;
    }
    
    public void clearData()
    {
        if(mData != null && !mData.isEmpty())
        {
            mData.clear() ;
        }
    }

    private class ViewHolder
    {
        ImageView Img ;
        TextView clubTitle ,
        			clubType,
        			cluballover,
        			clubtime,
        			clubAddress;
    }
}
