package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down list of strings under an anchor (as wide as ll_width); a pick shows the string in
 * the given TextView and closes the list. Each instance keeps the index last picked, so two
 * spinners on one screen keep theirs apart.
 */
public class SpinnerShowPopupwindow {

	private PopupWindow popupWindow;

	private int currentIndex = 0;

	public PopupWindow ShowPopupwindow(Context context, View root, final TextView tv_show,
			final List<String> items, final int ll_width) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		View view = listView;
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new StringAdapter(context, items));

		popupWindow = new PopupWindow(view, ll_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentIndex = position;
				if (tv_show != null) {
					tv_show.setText(items.get(position));
				}
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(root, 0, 0);
		return popupWindow;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	private static class StringAdapter extends BaseAdapter {
		private final Context context;
		private final List<String> items;

		StringAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(context);
				int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
				text.setPadding(pad, pad, pad, pad);
				text.setGravity(Gravity.CENTER);
			}
			text.setText(items.get(position));
			return text;
		}
	}
}
