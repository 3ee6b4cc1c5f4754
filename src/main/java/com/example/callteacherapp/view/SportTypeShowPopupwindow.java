/*
 * Shows a drop-down list of sport types under an anchor view. A tapped row's name is written into
 * a text view and the popup closes. One shared instance holds the latest popup and the last tapped
 * position, so getCurrentIndex reports the choice made in whichever popup was shown most recently.
 */
package com.example.callteacherapp.view;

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
import com.example.callteacherapp.entity.SportType;

import java.util.List;

public class SportTypeShowPopupwindow {

	private PopupWindow popupWindow;

	/**
	 * Created on the first call and reused for every later call.
	 */
	private static SportTypeShowPopupwindow sportTypeShowPopupwindow;

	/**
	 * Position of the last tapped row. It stays 0 until a row is tapped, and it keeps its value
	 * across later popups because the instance is shared.
	 */
	private int currentIndex = 0;

	public static SportTypeShowPopupwindow getSportTypeShowPopupwindow() {
		if (sportTypeShowPopupwindow == null) {
			sportTypeShowPopupwindow = new SportTypeShowPopupwindow();
		}
		return sportTypeShowPopupwindow;
	}

	/**
	 * Builds a new popup on each call, replaces the popupWindow field with it and shows it at once
	 * below root. ll_width sets the popup width, while the height wraps the list.
	 */
	public PopupWindow showSportTypeShowPopupwindow(Context context, View root,
			final TextView tv_addr, List<SportType> sportTypes,
			final int ll_width) {
		View addr_view = View.inflate(context,
				R.layout.view_address_listshow, null);
		ListView lv_addresView = (ListView) addr_view
				.findViewById(R.id.lv_address);
		lv_addresView.setItemsCanFocus(true);
		lv_addresView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		SportTypeAdapter addressAdapter = new SportTypeAdapter(context);
		addressAdapter.addList(sportTypes);
		lv_addresView.setAdapter(addressAdapter);

		popupWindow = new PopupWindow(addr_view, ll_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);
		// Being focusable and outside-touchable, with a non-null background, lets a tap outside
		// the window or the back key dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		lv_addresView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SportType itemAtPosition = (SportType) parent
						.getItemAtPosition(position);
				// Set before the null check, so getCurrentIndex reflects the tap even when no text
				// view was passed in.
				currentIndex = position;
				if (tv_addr != null) {
					tv_addr.setText(itemAtPosition.getName() + "");
					popupWindow.dismiss();
				}
			}

		});
		popupWindow.showAsDropDown(root, 0, 0);
		return popupWindow;
	}

	/**
	 * Keeps each row's TextView in the view tag, so recycled rows skip findViewById.
	 */
	class SportTypeAdapter extends ListItemAdapter<SportType> {

		public SportTypeAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			if (contentview == null) {
				contentview = View.inflate(mcontext,
						R.layout.view_just_string_item, null);
				TextView tv_item_text =(TextView) contentview
						.findViewById(R.id.tv_item_text);
				contentview.setTag(tv_item_text);
			}
		    TextView tv_item_text = (TextView) contentview.getTag();
			// Concatenating with "" turns the name into a String, so a null name shows as "null".
			tv_item_text.setText(((SportType) getItem(position)).getName() + "");
			return contentview;
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}
