/*
 * Lists the clubs the user has built in a pull-to-refresh list. It enters the refreshing state as
 * soon as its listeners are attached, and each pull-down asks the hosting MyClubFragmentActi to
 * reload. The host feeds results back through updateClubs and ends the spinner with finishUpdate.
 * Tapping a club opens group chat for it.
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
import com.example.callteacherapp.adapter.MyBuildClubAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.List;

public class MyBuildClubFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private View mView;
	private PullToRefreshListView mListView;
	private MyBuildClubAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_mybuild_clublist, null,false);
		initview();
		initdata();
		// Runs last because it calls setRefreshing only after the list, adapter and refresh
		// listener are in place.
		addLisener();				
		return mView;
	}
	
	private void addLisener() {
		mListView.setOnRefreshListener(this);		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// Header rows are subtracted so the position indexes the adapter: with one
					// header, row 1 becomes item 0, and a tap on the header gives -1 and is
					// ignored.
					int position = arg2 - mListView.getRefreshableView().getHeaderViewsCount();
					if (position < 0) {
						return;
					}
					Intent intent = new Intent(getActivity(),GroupChatActivity.class);
					intent.putExtra("group_chat_type", (short) 4);
					intent.putExtra("entity", mAdapter.getItem(position));
					startActivity(intent);				
			}
		});
		// Puts the list into its refreshing state right after the refresh listener is registered,
		// so loading starts on entry.
		mListView.setRefreshing();
	}
	
	private void initview() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.listview_mybuildClub);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
	}

	private void initdata() {
		mAdapter = new MyBuildClubAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Requires the host activity to be MyClubFragmentActi; the cast throws otherwise.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((MyClubFragmentActi)mActivity).requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	public void finishUpdate() {
		mListView.onRefreshComplete();
	}
	
	public void updateClubs(List<MyClub> data) {
		// A non-null list clears the old items first, so addData replaces the list instead of
		// appending to it.
		if(data!=null){
			mAdapter.clearData();
		}
		mAdapter.addData(data);
	}

	

}
