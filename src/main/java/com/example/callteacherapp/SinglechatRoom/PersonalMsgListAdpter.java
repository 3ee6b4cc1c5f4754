package com.example.callteacherapp.SinglechatRoom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信会话列表: 每行显示会话的最后一条消息和未读条数; 按住未读数拖动交给BounceCircle, 拖走后由它的FinishListener清零(Tag为行号)
 */
public class PersonalMsgListAdpter extends BaseAdapter {

	private Activity mActivity;
	private BounceCircle circle;
	private List<UnreadNumJSONInfo> mlist = new ArrayList<UnreadNumJSONInfo>();
	private List<EMConversation> conversations = new ArrayList<EMConversation>();

	public PersonalMsgListAdpter(Activity activity, BounceCircle circle) {
		mActivity = activity;
		this.circle = circle;
	}

	public List<UnreadNumJSONInfo> getmlist() {
		return mlist;
	}

	/** The conversations to show, each with its unread count. */
	public void setData(List<EMConversation> data) {
		conversations = data;
		mlist.clear();
		for (EMConversation conversation : data) {
			UnreadNumJSONInfo unread = new UnreadNumJSONInfo();
			unread.setQty(conversation.getUnreadMsgCount());
			mlist.add(unread);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		mlist.remove(position);
		conversations.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.view_item_singlechat_msglist, parent, false);
			holder = new ViewHolder();
			holder.rn_number = (RoundNumber) convertView.findViewById(R.id.rn_singlechat_number);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_singlechat_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMMessage last = conversations.get(position).getLastMessage();
		holder.tv_msg.setText(last.getType() == EMMessage.Type.TXT ? ((TextMessageBody) last.getBody()).getMessage() : "");
		int unread = mlist.get(position).getQty();
		holder.rn_number.setMessage(unread);
		holder.rn_number.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.rn_number.setClickListener(new RoundNumber.ClickListener() {

			@Override
			public void onDown(float x, float y) {
				circle.down(x, y, holder.rn_number, position);
				circle.setVisibility(View.VISIBLE);
				holder.rn_number.setVisibility(View.INVISIBLE);
				circle.setOrginView(holder.rn_number);
			}

			@Override
			public void onMove(float x, float y) {
				circle.move(x, y);
			}

			@Override
			public void onUp(float x, float y) {
				circle.up(x, y);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RoundNumber rn_number;
		TextView tv_msg;
	}
}
