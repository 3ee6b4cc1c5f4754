/*
 * Shows the user's locally stored chat conversations, newest first, and lets the user open them,
 * mark them read or delete them. Every refresh goes through ReadLocalConversationTask, which
 * collects non-empty conversations on a worker thread, sorts them by last message time, and passes
 * the list to the adapter on the UI thread. onResume, the chat-manager change callback and both
 * delete handlers start that task. Item clicks use a conversation's last message to build the
 * ChatActivity intent. Long clicks open a reusable delete dialog that reports the row position
 * back to this class.
 */
package com.example.callteacherapp.SinglechatRoom;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.HX.HXChatManager.OnConversationChangedCallBack;
import com.example.callteacherapp.SinglechatRoom.BounceCircle.FinishListener;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.window.DeleteConversationDialog;
import com.example.callteacherapp.window.DeleteConversationDialog.OnDeleteClickedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ConversationListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener,
		OnConversationChangedCallBack, OnDeleteClickedListener {
	public static final String TAG = ConversationListActivity.class
			.getSimpleName();
	// 返回按钮
	private ImageView backImg;
	//标题
	private TextView title;
	//右上更多按钮
	private TextView moreMenu;
	//用户的小头像
	private CircleImageView userIcon;
	// 会话列表
	private ListView conversationList;
	// 弹出的删除会话窗口
	private DeleteConversationDialog mDeleteConversationDialog = null;
	// 会话列表适配器
	private ConversationListAdapter conversationListAdpter;
	//拖动效果外的圆圈
	private BounceCircle circle;
	//无会话文字提示
	private TextView noConversationText;
	
	private int currentDeleteConversationPosition = -1;
	public static boolean isTouchable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs findViewById. initView must run before
		// initData, which uses title and circle. addListener comes last because its drag listener
		// reads the adapter that initData creates.
		setContentView(R.layout.activity_conversation_list);

		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		moreMenu.setVisibility(View.GONE);
		userIcon = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
		userIcon.setVisibility(View.GONE);
		conversationList = (ListView) findViewById(R.id.activity_conversation_listview);
		circle = (BounceCircle)findViewById(R.id.activity_conversation_circle);
		noConversationText = (TextView)findViewById(R.id.activity_conversation_list_noMsgTag);
		noConversationText.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("消息");

		circle.setMyActiviy(this);
		// The adapter receives the same BounceCircle, so a drag that starts on a row can finish
		// here with that row's tag.
		conversationListAdpter = new ConversationListAdapter(this, circle);
		conversationList.setAdapter(conversationListAdpter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		conversationList.setOnItemClickListener(this);
		conversationList.setOnItemLongClickListener(this);
		
		//拖动结束时，将该会话全部设为已读
		circle.setFinishListener(new FinishListener() {
			
			@Override
			public void onFinish(int Tag) {
				// Tag is used as an index into the adapter's current list, so it must equal the
				// dragged row's position. notifyDataSetChanged redraws the row so its unread state
				// disappears.
				List<EMConversation> list = conversationListAdpter.getConversations();
				EMConversation conversation = list.get(Tag);
				conversation.markAllMessagesAsRead();
				conversationListAdpter.notifyDataSetChanged();
			}
		});
		
		// HXChatManager is obtained with the application context and keeps this activity as its
		// callback until resetHXChatManager runs in onDestroy.
		setHXChatManager();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 开启异步任务去加载返回会话列表
		new ReadLocalConversationTask().execute("");
	}

	/**
	 * 读取本地存储会话 耗时操作使用异步来执行
	 * 
	 */
	public class ReadLocalConversationTask extends AsyncTask<String, List<EMConversation>, List<EMConversation>> {
		@Override
		protected List<EMConversation> doInBackground(String... arg0) {
			
			DebugLog.userLog(TAG, "读取会话列表");
			
			// The SDK returns a Hashtable. Holding its lock while iterating blocks other
			// synchronized Hashtable updates, so the values cannot change during the loop.
			Hashtable<String, EMConversation> conversations = EMChatManager
					.getInstance().getAllConversations();
			List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
			synchronized (conversations) {
				for (EMConversation conversation : conversations.values()) {
					// Conversations with no messages are dropped, so every listed row has a last
					// message to display and to sort by.
					if (conversation.getAllMessages().size() != 0) {
						// The last message time is captured once per conversation as the sort key.
						// The comparator then sees fixed values even if a new message arrives
						// while the sort runs.
						sortList.add(new Pair<Long, EMConversation>(conversation
								.getLastMessage().getMsgTime(), conversation));
					}
				}
			}
			// If sorting throws, the exception is only printed and the list is still returned,
			// possibly unsorted.
			try {
				sortConversationByLastChatTime(sortList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<EMConversation> list = new ArrayList<EMConversation>();
			for (Pair<Long, EMConversation> sortItem : sortList) {
				list.add(sortItem.second);
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<EMConversation> result) {
			super.onPostExecute(result);
			
			// A null or empty result clears the adapter and shows the "no conversation" text
			// instead of the list.
			if (result != null && !result.isEmpty()){
				conversationListAdpter.setData(result);
				//设置视图
				noConversationText.setVisibility(View.GONE);
			}else {
				conversationListAdpter.removeAllData();
				noConversationText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_title_header_back_img:
			finish(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mapIntent = new Intent();

		EMConversation emConversation = conversationListAdpter.getItem(position);
		// The chat type and the peer are taken from the last message, not from the conversation
		// object.
		EMMessage emMessage = emConversation.getLastMessage();
		//将此会话全部设为已读
		emConversation.markAllMessagesAsRead();
		conversationListAdpter.notifyDataSetChanged();

		ChatType chatType = emMessage.getChatType();

		mapIntent.setClass(this, ChatActivity.class);
		if (chatType == ChatType.Chat) {
			// 单聊
			InviteFriends.Friends friends = new InviteFriends.Friends();
			// In a single chat the peer is the recipient when the user sent the last message, and
			// the sender otherwise. The first two characters of that ID are dropped and the rest
			// is parsed as an int, so "xx42" gives 42.
			if (Direct.SEND == emMessage.direct) {
				friends.setUid(Integer.valueOf(emMessage.getTo().substring(2)));
				mapIntent.putExtra("chat_id", Integer.valueOf(emMessage.getTo().substring(2)));
			} else {
				friends.setUid(Integer.valueOf(emMessage.getFrom().substring(2)));
				mapIntent.putExtra("chat_id", Integer.valueOf(emMessage.getFrom().substring(2)));	
			}
			// Profile data is optional. When the adapter has none, the Friends object carries only
			// the uid.
			UserInfo ui = conversationListAdpter.getSingleChatUserInfo(position);
			if (ui != null){
				friends.setUname(ui.getUname());
				friends.setUnickname(ui.getUnickname());
				friends.setUurl(ui.getUurl());
			}
			// chat_type tells ChatActivity which extras to expect: 1 for a single chat, 2 for a
			// group chat.
			mapIntent.putExtra("chat_type", 1);
			mapIntent.putExtra("chat_expand_info", friends);

		} else if (chatType == ChatType.GroupChat) {
			// 群聊
			String stringAttribute = emMessage.getStringAttribute("chat_id",
					null);
			try {
				if (stringAttribute == null || stringAttribute.equals("")) {
					// 消息有缺陷
					Toast.makeText(this, "很抱歉，群聊信息错误", Toast.LENGTH_SHORT)
							.show();
				}
				// The chat_id attribute is split on underscores. Field 2 becomes the subclass id
				// and field 1 plus "_" becomes chat_class, so "a_3_17" gives chat_id 17 and
				// chat_class "3_". Any parse or index failure reaches the catch, which shows a
				// toast and returns without opening the chat.
				int subclass_id = Integer.valueOf(stringAttribute.split("_")[2]);
				String class_type = Integer.valueOf(stringAttribute.split("_")[1]) + "_";
				mapIntent.putExtra("chat_id", subclass_id);
				mapIntent.putExtra("chat_class", class_type);
				//从这条消息中获取群id
				mapIntent.putExtra("group_chat_id_dispatched_hx", emMessage.getTo());
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
				Toast.makeText(this, "很抱歉，群聊信息错误", Toast.LENGTH_SHORT)
						.show();
				
				return;
			}
			mapIntent.putExtra("chat_type", 2);
			mapIntent.putExtra("chat_expand_info",
					this.conversationListAdpter.getGroupInfoOfTrainClass(position));
		}
		
		// For a chat type that is neither Chat nor GroupChat, the intent still opens ChatActivity
		// but carries only the target class.
		startActivity(mapIntent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is built once and reused. showDialog receives the row position, which comes
		// back through deleteConversationOnly or deleteConversationAndMessage.
		if (mDeleteConversationDialog == null) {
			mDeleteConversationDialog = new DeleteConversationDialog(this,
					R.style.no_title_Dialog);
			mDeleteConversationDialog.setOnDeleteClickedListener(this);
		}
		mDeleteConversationDialog.showDialog(position);

		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

	/**
	 * HXChatManager invokes this when its conversations change, and the list is rebuilt from local
	 * storage.
	 */
	@Override
	public void onConversationChanged() {
		// 开启异步任务去加载返回会话列表
		new ReadLocalConversationTask().execute("");
	}

	/**
	 * 会话列表排序，按最后一条消息时间倒序
	 * 
	 * @param conversationList
	 *            最后消息时间与会话的配对列表
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// The comparator returns 1 when con2 is newer, so later times sort first: times 100 and
		// 200 give the order 200, 100. Comparing the values directly avoids the overflow that
		// subtracting two longs could cause.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {

			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first.longValue() > con1.first
						.longValue()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		// The callback is unregistered before the activity is torn down, so the manager stops
		// referencing and calling a finished activity.
		resetHXChatManager();
		super.onDestroy();

	}

	private void setHXChatManager() {
		HXChatManager.getInstance(getApplicationContext())
				.setOnConversationChangedCallBack(this);

	}

	private void resetHXChatManager() {
		HXChatManager.getInstance(getApplicationContext())
				.removeOnConversationChangedCallBack();
	}

	
	@Override
	public void deleteConversationOnly(int Position) {
		// Positions of -1 or beyond the adapter's current count are ignored, which guards against
		// stale positions after a reload.
		if (Position == -1 || Position >= conversationListAdpter.getCount())
			return;

		EMConversation emConversation = conversationListAdpter.getItem(Position);
		String username = emConversation.getUserName();
		EMConversationType conversationType = emConversation.getType();
		// The second argument to deleteConversation is true only for group chats. This method
		// passes false as the third argument, where deleteConversationAndMessage passes true.
		if (EMConversationType.Chat == conversationType) {
			// 单聊
			EMChatManager.getInstance().deleteConversation(username, false,
					false);
		} else if (EMConversationType.GroupChat == conversationType) {
			// 群聊
			EMChatManager.getInstance().deleteConversation(username, true,
					false);
		}

		// 重新加载本地存储会话列表
		new ReadLocalConversationTask().execute("");
	}

	@Override
	public void deleteConversationAndMessage(int Position) {
		// Uses the same position guard and type switch as deleteConversationOnly, differing only
		// in passing true as the third argument. The list is then reloaded in either case.
		if (Position == -1 || Position >= conversationListAdpter.getCount())
			return;

		EMConversation emConversation = conversationListAdpter.getItem(Position);
		String username = emConversation.getUserName();
		EMConversationType conversationType = emConversation.getType();
		if (EMConversationType.Chat == conversationType) {
			// 单聊
			EMChatManager.getInstance().deleteConversation(username, false,
					true);
		} else if (EMConversationType.GroupChat == conversationType) {
			// 群聊
			EMChatManager.getInstance().deleteConversation(username, true, true);
		}

		// 重新加载本地存储会话列表
		new ReadLocalConversationTask().execute("");

	}

}
