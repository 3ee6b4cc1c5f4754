/*
 * Drops a single-choice list of TopicType entries below an anchor view; picking one writes its
 * type name into a given TextView, records the chosen position and closes the list. One shared
 * instance is created lazily, and each show call builds a fresh PopupWindow and adapter,
 * overwriting the popupWindow field. getCurrentIndex reports the last picked position, which
 * carries over between show calls.
 */
package com.example.callteacherapp.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.TopicType;

import java.util.List;

public class TopicTypeSelectPopupWindow {

	private PopupWindow popupWindow;
	/**
	 * Created on first request by the getter and reused afterwards.
	 */
	private static TopicTypeSelectPopupWindow topicTypeSelectPopupWindow;
	/**
	 * Starts at 0, so it reports the first entry until a pick is made.
	 */
	private int currentIndex = 0;

	public static TopicTypeSelectPopupWindow getTopicTypeSelectPopupWindow() {
		if (topicTypeSelectPopupWindow == null) {
			topicTypeSelectPopupWindow = new TopicTypeSelectPopupWindow();
		}
		return topicTypeSelectPopupWindow;
	}

	public PopupWindow showTopicTypeSelectPopupWindow(final Context context, View view,
			final TextView tv_addr, List<TopicType> topicTypes,int ll_width) {

		View addr_view = View.inflate(context, R.layout.view_address_listshow, null);
		ListView lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		TopicTypeAdapter topicTypeAdapter = new TopicTypeAdapter(context);
		topicTypeAdapter.addList(topicTypes);
		lv_addresView.setAdapter(topicTypeAdapter);

		// Width comes from the caller's ll_width in pixels; height wraps the list.
		popupWindow = new PopupWindow(addr_view, ll_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);// 设置动画

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		lv_addresView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {

				TopicType topicType = (TopicType) parent
						.getItemAtPosition(position);
				currentIndex = position;
				// With a null tv_addr the index is still recorded, but the popup stays open.
				if (tv_addr != null) {
					// Appending an empty string turns a null type name into the text "null" rather
					// than passing null to setText.
					tv_addr.setText(topicType.getType_name()+"");
					popupWindow.dismiss();
				}

			}
		});
		popupWindow.showAsDropDown(view, 0, 0);

		return popupWindow;
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}

	class TopicTypeAdapter extends ListItemAdapter<TopicType> {

		public TopicTypeAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			// Recycled rows reuse the TextView cached in the tag, so only new rows are inflated.
			if (contentview == null) {
				contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
				TextView tv_item_text = (TextView) contentview
						.findViewById(R.id.tv_item_text);
				contentview.setTag(tv_item_text);
			}
			TextView tv_item_text = (TextView) contentview.getTag();
			tv_item_text.setText(((TopicType) getItem(position)).getType_name()+"");
			return contentview;
		}
	}
}
