/*
 * Shows the group-chat conversation list in a pull-to-refresh ListView and turns taps, long
 * presses and badge drags into actions on the chosen conversation. The host activity must be a
 * ConversationListAty. A refresh asks it to read the local GroupChat conversations, and the list
 * comes back through onReadLocalConversationList, which either fills the adapter or shows the
 * empty tip. When the adapter holds a recent system message, row 0 is that message: a tap there
 * opens the system message page and a long press there does nothing. Deleting through the dialog
 * removes the conversation through EMChatManager and then reads the list again.
 */
package com.example.callteacherapp.fragment.secondVersion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.secondVersion.BounceCircle;
import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.example.callteacherapp.activity.secondVersion.SystemMsgDetailAty;
import com.example.callteacherapp.adapter.secondVersion.ConversationListAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.window.DeleteConversationDialog;

import java.util.List;

/**
 * 群聊消息列表展示
 *
 */
public class GroupChatConversationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ConversationListAty.OnReadLocalConversationListCallback, DeleteConversationDialog.OnDeleteClickedListener {
    /**
     * Tag passed to DebugLog when parsing a group's chat_id fails in skipToChat.
     */
    public static final String TAG = GroupChatConversationFragment.class.getSimpleName();

    /**
     * 未读消息数的小圆圈
     */
    private BounceCircle circle;
    /**
     * 会话列表适配器
     */
    private ConversationListAdapter mAdapter;
    /**
     * Built on the first long press and reused for every later one.
     */
    private DeleteConversationDialog mDeleteConversationDialog = null;
    private View mView;
    /**
     * 消息界面的ListView
     */
    private ListView mListView;
    /**
     * 是否是首次进入消息界面
     */
    private boolean isFirstEnter = true;
    /**
     * 如果一条消息都没有,则显示提示信息.
     */
    private TextView noConversationTip;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater does not apply the layout params of the XML root element.
        mView = inflater.inflate(R.layout.fragment_personal_chat_conversation_list, null);
        // Order matters: initData and addListener both use the views that initView looks up.
        initView();
        initData();
        addListener();
        return mView;
    }

    /**
     * 初始化UI组件
     */
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.fragment_conversation_list_SwipeRefreshLayout);
        mListView = (ListView) mView.findViewById(R.id.fragment_conversation_list_ListView);
        circle = (BounceCircle) mView.findViewById(R.id.activity_conversation_circle);
        noConversationTip = (TextView) mView.findViewById(R.id.activity_conversation_noMesage);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        circle.setMyActiviy(mActivity);
        //设置顶部进度条颜色
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
        //设置item数据适配器
        mAdapter = new ConversationListAdapter(mActivity, circle, swipeRefreshLayout);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 监听器部分
     */
    private void addListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        //小圆圈爆炸结果回调,将对应会话的消息全部标记为已读
        circle.setFinishListener(new BounceCircle.FinishListener() {

            @Override
            public void onFinish(int Tag) {
                //获取指定的conversation
                List<EMConversation> list = mAdapter.getConversations();
                // Tag is used as a direct index into getConversations(), so a tag outside that
                // list throws IndexOutOfBoundsException.
                EMConversation conversation = list.get(Tag);
                //将该会话内的所有消息标记为已读
                conversation.markAllMessagesAsRead();
                mAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // The spinner is turned on here because onRefresh is also called from code (first
        // visibility, deletes), not only by the swipe gesture. onReadLocalConversationList turns
        // it off again.
        swipeRefreshLayout.setRefreshing(true);
        refreshConversationList();
    }


    /**
     * 从数据库中重新读取会话列表
     */
    public void refreshConversationList() {
        ((ConversationListAty) mActivity).readLocalConversationHistory(EMConversation.EMConversationType.GroupChat, this);
    }

    /**
     * 点击item,跳转到聊天界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果最近的一条消息是系统消息
        if (mAdapter.getRecentSystemMsg() != null) {
            //如果该item是系统消息,跳转到系统消息页面.
            if (position == 0) {
                // Row 0 is the system message only while getRecentSystemMsg() is non-null.
                startActivity(new Intent().setClass(mActivity, SystemMsgDetailAty.class));
            } else {
                // 进入聊天页面
                skipToChat(position);
            }
        } else {
            // 进入聊天页面
            skipToChat(position);
        }
    }

    /**
     * 跳转聊天页面
     */
    private void skipToChat(int position) {
        Intent intent = new Intent();
        // Marking the conversation read and notifying the adapter happens before any checks below,
        // so the unread badge clears even if the group data turns out to be bad.
        EMConversation conversation = mAdapter.getItem(position);
        EMMessage lastMessage = conversation.getLastMessage();
        //将该会话内的所有消息标记为已读
        conversation.markAllMessagesAsRead();
        mAdapter.notifyDataSetChanged();
        EMMessage.ChatType chatType = lastMessage.getChatType();
        intent.setClass(getActivity(), ChatActivity.class);
        //如果是群组聊天
        if (chatType == EMMessage.ChatType.GroupChat) {
            // Only group chats read chat_id. Other chat types open ChatActivity with no extras.
            String groupName = lastMessage.getStringAttribute("chat_id", null);
            try {
                if (groupName == null || groupName.equals("")) {
                    Toast.makeText(getActivity(), "很抱歉，群聊信息错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The id must have at least three "_" parts with numeric second and third parts.
                // For example "a_3_120" gives scid 120 and groupType "3_". Fewer parts or
                // non-numbers throw, which the catch turns into the same error toast.
                int scid = Integer.valueOf(groupName.split("_")[2]);
                // Parsing and re-joining normalises the part, so "03" becomes "3_".
                String groupType = Integer.valueOf(groupName.split("_")[1]) + "_";
                intent.putExtra("chat_id", scid);
                intent.putExtra("chat_class", groupType);
                intent.putExtra("group_chat_id_dispatched_hx", lastMessage.getTo());
            } catch (Exception e) {
                DebugLog.userLog(TAG, e.getMessage());
                Toast.makeText(getActivity(), "很抱歉，群聊信息错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // 2 is the chat_type value sent for group chats.
            intent.putExtra("chat_type", 2);
            TrainClassDetailJsonInfo trainClassDetailJsonInfo;
            if (mAdapter.getRecentSystemMsg() != null) {
                // With the system row on top, list position 2 reads the group info at index 1.
                trainClassDetailJsonInfo = mAdapter.getGroupInfoOfTrainClass(position - 1);
            } else {
                trainClassDetailJsonInfo = mAdapter.getGroupInfoOfTrainClass(position);
            }
            intent.putExtra("chat_expand_info", trainClassDetailJsonInfo);
        }
        startActivity(intent);
    }

    /**
     * 首次可见时刷新会话列表
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mView is checked because the visibility hint can arrive before onCreateView. In that
        // case the flag stays true and a later call does the first refresh.
        if (isVisibleToUser && isFirstEnter && mView != null) {
            // 刷新
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Posting delays the refresh until the refresh layout's message queue runs it.
                    onRefresh();
                }
            });
            // Cleared as soon as the refresh is posted, so later visibility changes do not refresh
            // again.
            isFirstEnter = false;
        }
    }

    @Override
    public void onReadLocalConversationList(List<EMConversation> data) {
        // Ends the spinner that onRefresh started.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null list with a system message still takes the else branch, so the adapter gets
        // setData(null) and the tip stays hidden.
        if (data == null && mAdapter.getRecentSystemMsg() == null) {
            //显示无消息提示
            mAdapter.removeAllData();
            noConversationTip.setVisibility(View.VISIBLE);
        } else {
            //加载数据
            mAdapter.setData(data);
            noConversationTip.setVisibility(View.GONE);
        }
    }


    @Override
    public void deleteConversationOnly(int position) {
        // Rejects -1 and positions at or past the adapter count.
        if (position != -1 && position < mAdapter.getCount()) {
            //获得指定位置的会话
            EMConversation conversation = mAdapter.getItem(position);
            String userName = conversation.getUserName();
            EMConversation.EMConversationType type = conversation.getType();
            if (EMConversation.EMConversationType.Chat == type) {
                EMChatManager.getInstance().deleteConversation(userName, false, false);
            } else if (EMConversation.EMConversationType.GroupChat == type) {
                // Chat and GroupChat deletions differ only in the second argument. Any other type
                // deletes nothing, but the list is still read again.
                EMChatManager.getInstance().deleteConversation(userName, true, false);
            }
            // Reading the list again replaces the adapter data with whatever is still stored
            // locally.
            onRefresh();
        }
    }

    @Override
    public void deleteConversationAndMessage(int position) {
        if (position != -1 && position < mAdapter.getCount()) {
            //获得指定位置的会话
            EMConversation conversation = mAdapter.getItem(position);
            String userName = conversation.getUserName();
            EMConversation.EMConversationType type = conversation.getType();
            if (EMConversation.EMConversationType.Chat == type) {
                EMChatManager.getInstance().deleteConversation(userName, false, true);
            } else if (EMConversation.EMConversationType.GroupChat == type) {
                // Same as deleteConversationOnly, but with the last argument true.
                EMChatManager.getInstance().deleteConversation(userName, true, true);
            }
            // its messages are gone: the row leaves the list now, not only with the re-read
            mAdapter.removeItem(mAdapter.getConversations().indexOf(conversation));
            onRefresh();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //用于弹出删除会话列表的对话框
        if (mDeleteConversationDialog == null) {
            // Registering this fragment routes the dialog's two delete choices to
            // deleteConversationOnly and deleteConversationAndMessage.
            mDeleteConversationDialog = new DeleteConversationDialog(mActivity, R.style.no_title_Dialog);
            mDeleteConversationDialog.setOnDeleteClickedListener(this);
        }
        //如果最近的一条消息是系统消息
        if (mAdapter.getRecentSystemMsg() != null) {
            //如果用户在第0行长按,不做任何响应.(第0行系统消息不允许删除)
            if (position == 0) {
                // Returning true consumes the long press, so no item click follows it.
                return true;
            } else {
                // The dialog receives the list position; the adapter's item lookup accounts for the system row.
                mDeleteConversationDialog.showDialog(position);
                return true;
            }
        } else {
            mDeleteConversationDialog.showDialog(position);
            return true;
        }
    }
}
