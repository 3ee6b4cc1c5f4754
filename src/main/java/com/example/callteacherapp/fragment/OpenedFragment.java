/*
 * Fragment that inflates a layout holding a single ListView and attaches a new OpenedAdapter built
 * from the hosting activity. It fetches no data itself, so the list's content depends entirely on
 * the adapter.
 */
package com.example.callteacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.OpenedAdapter;
import com.example.callteacherapp.base.BaseFragment;

/**
 * 我的抽奖: 已开奖的抽奖列表
 */
public class OpenedFragment extends BaseFragment {

	private OpenedAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_openluckyreward_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_openluckyreward);
		// Each onCreateView builds a new adapter, so anything the previous adapter held is dropped
		// when the view is rebuilt.
		mAdapter = new OpenedAdapter(getActivity());
		listView.setAdapter(mAdapter);
		return view;
	}
}
