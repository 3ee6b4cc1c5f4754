/*
 * Generic BaseAdapter base that holds its rows in mlist, with subclasses supplying getView. Every
 * setter and adder changes mlist and then calls notifyDataSetChanged, so the attached list view
 * redraws.
 */
package com.example.callteacherapp.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类, 持有数据列表
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {

	protected Context mcontext;
	protected List<T> mlist = new ArrayList<T>();

	public ListItemAdapter(Context mcontext) {
		this.mcontext = mcontext;
	}

	public List<T> getmList() {
		// Returns the live list, so edits made through it need a manual notifyDataSetChanged.
		return mlist;
	}

	/** 使用给定的列表作为数据 */
	public void setmList(List<T> list) {
		// Keeps the caller's list object itself, and mlist is never null: a null argument becomes
		// a new empty list.
		mlist = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		if (list != null) {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		mlist.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// Removes by index, so an out-of-range position throws.
		mlist.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public T getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
