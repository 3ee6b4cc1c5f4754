/*
 * Fragment that inflates a layout holding a single ListView and attaches a new NoOpenAdapter built
 * from the hosting activity. It loads no data itself, so whatever fills the list has to go through
 * the adapter.
 */
package com.example.callteacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.NoOpenAdapter;
import com.example.callteacherapp.base.BaseFragment;

/**
 * 我的抽奖: 未开奖的抽奖列表
 */
public class NoOpenFragment extends BaseFragment {

	private NoOpenAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_openluckyreward_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_no_openluckyreward);
		// A fresh adapter is created on every onCreateView, so items held by an earlier adapter
		// are lost when the view is recreated.
		mAdapter = new NoOpenAdapter(getActivity());
		listView.setAdapter(mAdapter);
		return view;
	}
}
