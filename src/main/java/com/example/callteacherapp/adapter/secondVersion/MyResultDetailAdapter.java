/*
 * Lists sport results, one row per result with its date, a score line and a dot icon. The score
 * line is a fixed prefix, the score and a unit, and the dot depends on whether the result time has
 * passed. Storage, getItem and getCount come from the ListItemAdapter base class; this class only
 * builds and fills rows and sets the unit.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.SportResult;
import com.example.callteacherapp.util.TimeTools;

public class MyResultDetailAdapter extends ListItemAdapter<SportResult> {
	public static final String TAG=MyResultDetailAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private String unit;
	public MyResultDetailAdapter(Context mcontext) {
		super(mcontext);
		mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
/**
 * Sets the unit shown after each score. Null or the literal string "null" becomes empty, so a
 * score of 12 prints with nothing after it rather than the word null.
 */
public void setUnit(String munit){
	if(munit==null||munit.equals("null"))
	{
		munit="";
	}
	this.unit=munit;
}
/**
 * Clears the list and refreshes the view, unlike clearData below, which clears without notifying.
 */
public void cleanData(){
	if(getmList()!=null)
	{
		getmList().clear();
		this.notifyDataSetChanged();
	}
}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewhoulder houlder;
		if (convertView == null) {
			houlder = new viewhoulder();
			convertView = mInflater.inflate(R.layout.view_attendclassdetail_item, parent, false);

			houlder.tv_date=(TextView) convertView.findViewById(R.id.tv_date_attendclass);
			houlder.tv_time=(TextView) convertView.findViewById(R.id.tv_time_attendclass);
			houlder.tv_address=(TextView) convertView.findViewById(R.id.tv_address_attendclass);
			houlder.image_point=(ImageView) convertView.findViewById(R.id.iv_point_attendclass);
			convertView.setTag(houlder);
		} else {
			houlder=(viewhoulder) convertView.getTag();
		}
setDataToUi(position, houlder);
		return convertView;
	}

	private void setDataToUi(int position, viewhoulder houlder) {
		SportResult sportResult=getItem(position);
		// The address view in this layout is hidden for every result.
		houlder.tv_address.setVisibility(View.GONE);
		StringBuffer sb=new StringBuffer();
		sb.append("你的成绩为：");
		sb.append(sportResult.getScore());
		// If setUnit has not run, unit is still null and StringBuffer appends the four characters
		// null.
		sb.append(unit);
		houlder.tv_time.setText(sb.toString());
		houlder.tv_date.setText(TimeTools.timeStamp2Date(sportResult.getOtime()+"", "yyyy-MM-dd"));
		// otime is in seconds, so it is compared with the current time divided by 1000. A time of
		// 100 at a current time of 200 picks the first dot; a future time picks the second.
		if(sportResult.getOtime()<=System.currentTimeMillis()/1000)
		{
			houlder.image_point.setImageResource(R.drawable.yuandian01);
		}else
		{
			houlder.image_point.setImageResource(R.drawable.yuandian02);
		}
	}

	public void clearData(){
		if(getmList()!=null)
		{
			getmList().clear();
		}
	}

	class viewhoulder{
		TextView tv_date,tv_time,tv_address;
		ImageView image_point;
		

	}
	}
