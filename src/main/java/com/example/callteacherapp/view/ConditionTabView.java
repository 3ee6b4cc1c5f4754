/*
 * Shows one removable filter tab: a text label plus a delete icon, inflated from a layout and
 * added as this view's only child. Clicks on either the label or the icon go to the same
 * OnDeleteTabListener. setTag copies the tag onto both children, so the listener can identify the
 * tab from whichever child view it receives.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;

public class ConditionTabView extends LinearLayout implements View.OnClickListener {

	private ImageView deleteImg;
	private TextView  tabContent;
	private OnDeleteTabListener listener;
	public ConditionTabView(Context context) {
		super(context);
		initView(context);
	}
	
	public ConditionTabView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	public ConditionTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,0);
		initView(context);
	}
	
	/**
	 * Inflates with a null parent and then adds the result, so the inflated root becomes a child
	 * of this layout; any existing children are removed first so only this one view remains.
	 */
	private void initView(Context context){
		View view = View.inflate(context,
				R.layout.new_coacher_fragment_condition_tab_layout, null);
		tabContent=(TextView) view.findViewById(R.id.tabContent);
		deleteImg = ((ImageView) view.findViewById(R.id.tab_deleteBtn));
		deleteImg.setOnClickListener(this);
		tabContent.setOnClickListener(this);
		int childCount = getChildCount();
		if (childCount != 0) {
			removeAllViews();
		}
		addView(view);
	}
		
	public void setTabContent(String c){
		if(tabContent!=null&&c!=null){
			tabContent.setText(c);
		}
	}
	

	
	@Override
	public void onClick(View v) {
		// Both child ids lead to the same callback, so tapping the text reports the tab for
		// deletion just as the icon does; nothing happens when no listener is set.
		int id=v.getId();
		if(id==R.id.tab_deleteBtn){
			if (listener != null)
			    listener.onDeleteTabListener(v);
			
		}
		if(id==R.id.tabContent){
			if (listener != null)
			    listener.onDeleteTabListener(v);
			
		}
	}
	
	
	public void  setOnDeleteTabListner(OnDeleteTabListener listener){
		this.listener=listener;
	}
	
	public interface  OnDeleteTabListener{
		public void onDeleteTabListener(View v);
		
	}
	
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// The super constructor applies any XML tag before initView has created the children, so
		// both may still be null here.
		if(deleteImg!=null){
			deleteImg.setTag(tag);
		}
		if(tabContent!=null){
			tabContent.setTag(tag);
		}
		
	};

}
