/*
 * Renders each spinner entry as a single text row in a fixed blue colour, inflating the layout
 * once per recycled view and caching its TextView in the tag.
 */
package com.example.callteacherapp.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;

public class SearchSpinnerAdapter extends ListItemAdapter<String>{

	public SearchSpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		if (contentview == null) {
			contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
			TextView tv_item_text = (TextView) contentview.findViewById(R.id.tv_item_text);
			contentview.setTag(tv_item_text);
		}
		TextView tv_item_text = (TextView) contentview.getTag();
		
		// The colour is set on every call, recycled rows included, so every row shows the same
		// blue.
		tv_item_text.setTextColor(mcontext.getResources().getColor(R.color.blue28ACEF));
		
		// Concatenating with "" turns a null item into the text "null" instead of passing null to
		// setText.
		tv_item_text.setText(getItem(position)+"");
		return contentview;
	}
	
}
