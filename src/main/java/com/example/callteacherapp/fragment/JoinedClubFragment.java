/*
 * Lists the clubs the user has joined in a pull-to-refresh list. Pulling down asks the hosting
 * MyClubFragmentActi to fetch data, which it passes back through updateClubs before calling
 * finishUpdate to stop the refresh indicator. Tapping a club opens group chat with that club as
 * the entity.
 */
package com.example.callteacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.GroupchatRoom.GroupChatActivity;
import com.example.callteacherapp.activity.MyClubFragmentActi;
import com.example.callteacherapp.adapter.JoinedClubAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.List;

public class JoinedClubFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	private PullToRefreshListView mListView;
	private JoinedClubAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_joined_clublist, null,false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview_joinedClub);
		// Only pull-down is enabled, so onPullUpToRefresh is left empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initdata();
		return view;
	}

	private void initdata() {
		mAdapter = new JoinedClubAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Casts the host to MyClubFragmentActi, so this fragment must be hosted by that activity or
	 * the cast throws.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((MyClubFragmentActi)mActivity).requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {		
	}
	
	public void finishUpdate(){
		mListView.onRefreshComplete();
	}
	
	public void updateClubs(List<MyClub> data) {
		// A null list leaves the current clubs shown; otherwise the old items are replaced.
		if(data!=null){
			mAdapter.clearData();
			mAdapter.setData(data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(getActivity(),GroupChatActivity.class);
		intent.putExtra("group_chat_type", (short) 4);
		// The click position counts the row above the clubs, so one is subtracted: position 1 maps
		// to adapter item 0.
		intent.putExtra("entity", mAdapter.getItem(position-1));
		startActivity(intent);
	}
	
}
