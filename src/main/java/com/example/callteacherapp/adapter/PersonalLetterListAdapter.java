/*
 * Lists plain message strings, one per row, each shown as text in the chat list layout.
 * removeToFristItem moves a chosen string to the top and sets a flag that makes row 0 report view
 * type 1, and cancelFristItem clears that flag. Both types inflate the same layout with the same
 * holder, so the type affects only how rows are recycled.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.picture.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表数据适配器
 * */
public class PersonalLetterListAdapter extends BaseAdapter {
	 
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	
	private List<String> mData = null;
	/**
	 * Set by removeToFristItem and cleared by cancelFristItem; while true, row 0 reports type 1.
	 */
	private boolean ishasBeFirst;
	public PersonalLetterListAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null) {
			mData = new ArrayList<String>();
		}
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
	private class ViewHolder{
		RoundImageView userHeaderImg;
		TextView chatMsgText;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example: with the flag set, position 0 gives 1 and position 3 gives 0; with it clear,
		// every position gives 0.
		int type = 0;
		if(ishasBeFirst){
			if(position==0){
				
				type=1;
				return type;
			}else{
				
				return type;
			}
		}else
		return type;
		
			
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		int viewType = getItemViewType(position);
		
		if (convertView == null) {
			switch (viewType) {
			case 0:
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_personal_chat_list, parent, false);
				holder.userHeaderImg = (RoundImageView) convertView.findViewById(R.id.item_personal_chat_list_userHeader);
				holder.chatMsgText = (TextView) convertView.findViewById(R.id.item_personal_chat_list_userchatMsg);
				convertView.setTag(holder);
				break;
			case 1:
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_personal_chat_list, parent, false);
				holder.userHeaderImg = (RoundImageView) convertView.findViewById(R.id.item_personal_chat_list_userHeader);
				holder.chatMsgText = (TextView) convertView.findViewById(R.id.item_personal_chat_list_userchatMsg);
				convertView.setTag(holder);
				
			default:
				break;
			}
			
		}
		
		// The holder is read back from the tag for both fresh and recycled rows, so every row
		// needs a holder in its tag.
		holder = (ViewHolder) convertView.getTag();
		
		setDataToUi(position, holder);
		
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		// Only the text is set; the header image keeps whatever the layout or the recycled row
		// already showed.
		holder.chatMsgText.setText(mData.get(position));
	}
	
	public void setData(List<String> chatMsgLsit) {
		// Appends; a null or empty list only refreshes.
		if (chatMsgLsit!= null && !chatMsgLsit.isEmpty()) {
			mData.addAll(chatMsgLsit);
		}
		notifyDataSetChanged();
	}
	
	public void removeItem(int position) {
		// Out-of-range positions are ignored without a refresh.
		if (position >=0 && position < mData.size()) {
			mData.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void removeToFristItem(int position) {
		this.ishasBeFirst=true;
		// Example: for [a, b, c] and position 2, the list becomes [c, a, b].
		String values = mData.get(position);
		mData.remove(position);
		mData.add(0,values);
		notifyDataSetChanged();
	}
     
	public void cancelFristItem(int position){
		// The list order is kept; only row 0 goes back to type 0.
		this.ishasBeFirst=false;
		notifyDataSetChanged();
	}
	
}
