/*
 * Adapter for a single-choice text list. Each push_menu_item row has a check image and a title. A
 * click stores the row in selectedPos, redraws every row, then calls the optional
 * OnItemClickListener. The selection lives only inside this adapter: it starts at none and changes
 * only through clicks.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;

/**
 * 带对号的文字下拉列表适配器: 点中的行显示对号并变蓝, 并通过OnItemClickListener告知
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context mContext;
	private String[] mItems;
	/** 选中行的对号图片 */
	private int selectedDrawableId;
	/** 行的背景 */
	private int normalDrawableId;
	/**
	 * Stays 0 until setTextSize is called, which keeps the text size from the layout.
	 */
	private float textSize;
	/** -1 表示没有选中行 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * @param items 各行文字, 可为null(没有行)
	 */
	public TextAdapter(Context context, String[] items, int selectedDrawableId, int normalDrawableId) {
		mContext = context;
		mItems = items;
		this.selectedDrawableId = selectedDrawableId;
		this.normalDrawableId = normalDrawableId;
	}

	/** 文字大小, 单位sp */
	public void setTextSize(int textSize) {
		// Applies only to rows bound afterwards; nothing here redraws the rows already shown.
		this.textSize = textSize;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.push_menu_item, parent, false);
			holder = new ViewHolder();
			holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
			holder.tv_menu_title = (TextView) convertView.findViewById(R.id.tv_menu_title);
			// The check image and the background are the same for every row, so they are set once
			// at inflation; only the check's visibility changes per bind.
			holder.iv_menu.setImageResource(selectedDrawableId);
			convertView.setBackgroundResource(normalDrawableId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_menu_title.setText(mItems[position]);
		// Only a positive size is applied, so the default 0 keeps the XML size.
		if (textSize > 0) {
			holder.tv_menu_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		// Colour and check visibility are set on every bind because a recycled row may still carry
		// the previous row's state.
		if (selectedPos == position) {
			holder.iv_menu.setVisibility(View.VISIBLE);
			holder.tv_menu_title.setTextColor(mContext.getResources().getColor(R.color.blue10b6e8));
		} else {
			holder.iv_menu.setVisibility(View.GONE);
			holder.tv_menu_title.setTextColor(mContext.getResources().getColor(R.color.gray888b90));
		}
		// A new listener on each bind captures this call's position, so a recycled row reports its
		// current position, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = position;
				// All rows are redrawn so the previous selection loses its check before the
				// listener runs.
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_menu;
		TextView tv_menu_title;
	}
}
