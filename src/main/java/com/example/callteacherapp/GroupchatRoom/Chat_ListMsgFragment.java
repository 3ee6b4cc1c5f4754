/*
 * Shows chat messages in a pull-to-refresh list whose inner ListView uses transcript mode and has
 * no selection highlight. Messages arrive through the two sendMsg overloads, which append to the
 * adapter and then jump to the last row. During creation the fragment asks its host activity to
 * read local chat messages, so it only works when attached to GroupChatActivity; the cast throws
 * otherwise.
 */
package com.example.callteacherapp.GroupchatRoom;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Chat_ListMsgFragment extends BaseFragment {

	private PullToRefreshListView prl_chat_msgListview;
	private ListView msglistview;
	private List<ChatMsgModel> msglist;
	private ChatMsgListAdapter msgListAdapter;
	
	private View mview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.fragment_chat_listmsg, null, false);
		prl_chat_msgListview = (PullToRefreshListView) mview.findViewById(R.id.prl_chat_msgListview);
		initData();
		addlistener();
		return mview;
	}
	
	private void initData(){
		msglistview = prl_chat_msgListview.getRefreshableView();
		// TRANSCRIPT_MODE_NORMAL makes the list follow new data only while its last row is already
		// visible; msglistMove2Bottom forces the jump after each send.
		msglistview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// A ColorDrawable with color 0 is fully transparent, so tapped rows get no highlight.
		msglistview.setSelector(new ColorDrawable(0));	//去除LISTVIEW选项默认选中背景
		msglist = new ArrayList<ChatMsgModel>();
		msgListAdapter = new ChatMsgListAdapter(getActivity());
		msglistview.setAdapter(msgListAdapter);	//消息列表
		msglistview.setSelection(msgListAdapter.getCount() -1);
		
		((GroupChatActivity)getActivity()).readLocalChatMessage();
	}
	public ListView getMsglistview() {
		return msglistview;
	}
	public void setMsglistview(ListView msglistview) {
		this.msglistview = msglistview;
	}
	private void addlistener(){
		
		
	}
	
	/**
	 * 消息列表滑到底部
	 */
	public void msglistMove2Bottom(){
		msglistview.setSelection(msgListAdapter.getCount() - 1);
	}
	
	/**
	 * 添加消息到聊天面板
	 */
	public void sendMsg(ChatMsgModel msg){
		// A null message is ignored and the list does not scroll.
		if(msg!=null){
			msgListAdapter.addItem(msg);
			msglistMove2Bottom();
		}
	}
	
	/**
	 * 添加消息到聊天面板
	 * @param list
	 */
	public void sendMsg(List<ChatMsgModel> list){
		// A null or empty list is ignored, leaving the scroll position unchanged.
		if (list!=null && !list.isEmpty()) {
			msgListAdapter.addList(list);
			msglistMove2Bottom();
		}
	}
	
}
