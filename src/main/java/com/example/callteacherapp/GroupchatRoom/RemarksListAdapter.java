/*
 * Binds RemarksItem rows to a single-TextView layout for a list. Converted views are reused
 * through their tag, and the text turns blue when the item is picked and grey otherwise.
 */
package com.example.callteacherapp.GroupchatRoom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;

public class RemarksListAdapter extends ListItemAdapter<RemarksItem>
{
    public RemarksListAdapter(Context mcontext)
	{
		super(mcontext);
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent)
	{
		// The TextView is looked up and styled only when a view is first inflated. It is then
		// cached in the tag, so a recycled view skips findViewById and keeps its two-line, 12sp
		// styling.
		if (contentview == null)
		{
			contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
			TextView tv_item_text = (TextView) contentview.findViewById(R.id.tv_item_text);
			tv_item_text.setMaxLines(2);
			tv_item_text.setTextSize(12);
			contentview.setTag(tv_item_text);
		}
		TextView tv_item_text = (TextView) contentview.getTag();
		RemarksItem item = getItem(position);
		
		if(item.isIspicked())
		{
		    tv_item_text.setTextColor(mcontext.getResources().getColor(R.color.blue28ACEF));	
		}else
		{
			tv_item_text.setTextColor(mcontext.getResources().getColor(R.color.gray899089));
		}
		tv_item_text.setText(item.getRemark());

		return contentview;
	}

}
