/*
 * Lists the local one-to-one chat conversations, with an optional system-message row at position
 * 0, and lets the user open, mark read or delete them. On first visibility it fetches the latest
 * system message from SystemMsgManager. It then asks the host ConversationListAty to read the Chat
 * conversations, which come back through onReadLocalConversationList. A swipe and each delete
 * trigger the same read. Clicks send row 0 to the system message list when that row exists, and
 * other rows to ChatActivity. mAdapter holds both the conversations and the system message, and
 * the row handlers read it to map rows to conversations.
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

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.activity.secondVersion.BounceCircle;
import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.example.callteacherapp.activity.secondVersion.SystemMsgListAty;
import com.example.callteacherapp.adapter.secondVersion.ConversationListAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.base.SystemMsgManager;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.window.DeleteConversationDialog;

import java.util.List;

/**
 * 聊天会话列表
 */
public class PersonalChatConversationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, ConversationListAty.OnReadLocalConversationListCallback,
        AdapterView.OnItemLongClickListener, DeleteConversationDialog.OnDeleteClickedListener {
    public static final String TAG = GroupChatConversationFragment.class.getSimpleName();

    private View mView;
    private BounceCircle circle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mListView;
    private ConversationListAdapter mAdapter;
    private TextView noConversationTip;

    /**
     * Created on the first long-press and reused afterwards. This fragment is its delete listener.
     */
    private DeleteConversationDialog mDeleteConversationDialog = null;

    /**
     * Guards the initial load in setUserVisibleHint so it runs once per fragment instance.
     */
    private boolean isFirstEnter = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal_chat_conversation_list, null);
        initView();
        initData();
        addListener();
        // mView is set by now, so this call passes the mView check in setUserVisibleHint. It
        // starts the first load even when the visibility hint arrived before the view existed.
        setUserVisibleHint(true);
        return mView;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) mView
                .findViewById(R.id.fragment_conversation_list_SwipeRefreshLayout);
        mListView = (ListView) mView.findViewById(R.id.fragment_conversation_list_ListView);
        circle = (BounceCircle) mView.findViewById(R.id.activity_conversation_circle);
        noConversationTip = (TextView) mView.findViewById(R.id.activity_conversation_noMesage);
    }

    private void initData() {
        circle.setMyActiviy(mActivity);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        // Besides the activity, the adapter is given the bounce circle and the refresh layout.
        mAdapter = new ConversationListAdapter(mActivity, circle, swipeRefreshLayout);
        mListView.setAdapter(mAdapter);
    }

    private void addListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Tag is an index into the adapter's conversation list, not a list row. The conversation
        // at that index has all its messages marked read, and the rows redraw.
        circle.setFinishListener(new BounceCircle.FinishListener() {

            @Override
            public void onFinish(int Tag) {
                // 将当前会话下的所有未读消息都标记为已读
                List<EMConversation> list = mAdapter.getConversations();
                EMConversation conversation = list.get(Tag);
                conversation.markAllMessagesAsRead();

                // 刷新
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here because the delete methods call onRefresh directly, not
        // only the swipe gesture. onReadLocalConversationList turns it off.
        swipeRefreshLayout.setRefreshing(true);
        refreshConversationList();
    }

    /**
     * The host activity must be a ConversationListAty, or the cast throws ClassCastException. The
     * read asks for Chat conversations and reports back to this fragment.
     */
    public void refreshConversationList() {
        ((ConversationListAty) mActivity).readLocalConversationHistory(
                EMConversation.EMConversationType.Chat, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When a system message row exists it sits at position 0, so only that row opens
        // SystemMsgListAty. Every other position goes to skipToChat unchanged.
        if (mAdapter.getRecentSystemMsg() != null) {
            if (position == 0) {
                startActivity(new Intent().setClass(mActivity, SystemMsgListAty.class));
            } else {
                skipToChat(position);
            }
        } else {
            skipToChat(position);
        }
    }

    /**
     * Opens ChatActivity for the conversation at a list row after marking its messages read. The
     * peer comes from the last message: its recipient if it was sent, its sender if it was
     * received.
     */
    private void skipToChat(int position) {
        Intent intent = new Intent();
        EMConversation conversation = mAdapter.getItem(position);
        EMMessage lastMessage = conversation.getLastMessage();

        conversation.markAllMessagesAsRead();

        // 刷新
        mAdapter.notifyDataSetChanged();

        // For any chat type other than Chat, ChatActivity is started with no extras.
        EMMessage.ChatType chatType = lastMessage.getChatType();
        intent.setClass(getActivity(), ChatActivity.class);
        if (chatType == EMMessage.ChatType.Chat) {
            InviteFriends.Friends friends = new InviteFriends.Friends();
            if (EMMessage.Direct.SEND == lastMessage.direct) {
                // The first two characters of the peer id are dropped, and the rest must parse as
                // an int or Integer.valueOf throws NumberFormatException.
                friends.setUid(Integer.valueOf(lastMessage.getTo().substring(2)));
                intent.putExtra("chat_id",
                        Integer.valueOf(lastMessage.getTo().substring(2)));
            } else {
                friends.setUid(Integer.valueOf(lastMessage.getFrom().substring(2)));
                intent.putExtra("chat_id",
                        Integer.valueOf(lastMessage.getFrom().substring(2)));
            }
            UserInfo user;
            // Unlike getItem, getSingleChatUserInfo takes a conversation index, so one is
            // subtracted when the system row holds position 0. For example, row 3 reads user info
            // 2.
            if (mAdapter.getRecentSystemMsg() != null) {
                user = mAdapter.getSingleChatUserInfo(position - 1);
            } else {
                user = mAdapter.getSingleChatUserInfo(position);
            }
            // Without user info the friend carries only its uid.
            if (user != null) {
                friends.setUname(user.getUname());
                friends.setUnickname(user.getUnickname());
                friends.setUurl(user.getUurl());
            }
            intent.putExtra("chat_type", 1);
            intent.putExtra("chat_expand_info", friends);
        }
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView finds mView null and does nothing;
        // onCreateView's own call then starts the load.
        if (isVisibleToUser && isFirstEnter && mView != null) {
            // 当用户第一次可见时触发搜索事件
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // 加载数据源
                    swipeRefreshLayout.setRefreshing(true);
                    // 获取最近的一条系统消息
                    SystemMsgManager.getInstance().requestSystemMsg(
                            new SystemMsgManager.OnRequestSystemMsgCallback() {
                                @Override
                                public void onRequestSystemMsgSuccess() {
                                    // 设置最新的系统消息
                                    mAdapter.setRecentSystemMsg(SystemMsgManager
                                            .getInstance().getRecentSystemMsg());
                                    mAdapter.setUnReadSystemMsgNum(SystemMsgManager
                                            .getInstance().getUnReadMsgNum());
                                    mAdapter.notifyDataSetChanged();
                                    // Conversations are read only after the system message request
                                    // finishes, so the adapter already knows whether the system
                                    // row exists when they arrive.
                                    refreshConversationList();
                                }

                                @Override
                                public void onRequestSystemMsgFailure(Exception e) {
                                    // Only Volley errors get the network error handling, and the
                                    // conversation read still runs after any failure.
                                    if (e instanceof VolleyError) {
                                        NetWorkErrorHelper.matchNetworkError((VolleyError) e,
                                                mActivity, TAG);
                                    }
                                    refreshConversationList();
                                }
                            }, 1);
                }
            });

            // Cleared right after posting rather than after the load ends, so later visibility
            // changes never queue a second load.
            isFirstEnter = false;
        }
    }

    @Override
    public void onReadLocalConversationList(List<EMConversation> data) {
        // The spinner stops whether or not conversations were found.
        swipeRefreshLayout.setRefreshing(false);
        // The empty tip is shown only when there are no conversations and no system message.
        // Otherwise only the system message row stays when data is null.
        if (data == null && mAdapter.getRecentSystemMsg() == null) {
            mAdapter.removeAllData();
            noConversationTip.setVisibility(View.VISIBLE);
        } else {
            if (data == null) {
                mAdapter.removeAllData();
            }
            mAdapter.setData(data);
            noConversationTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDeleteConversationDialog == null) {
            mDeleteConversationDialog = new DeleteConversationDialog(mActivity,
                    R.style.no_title_Dialog);
            mDeleteConversationDialog.setOnDeleteClickedListener(this);
        }
        // With a system message row, a long-press on row 0 opens nothing but still uses up the
        // event. Other rows reach the dialog as they are: getItem skips the system row itself.
        if (mAdapter.getRecentSystemMsg() != null) {
            if (position != 0) {
                mDeleteConversationDialog.showDialog(position);
            }
        } else {
            mDeleteConversationDialog.showDialog(position);
        }
        // Returning true consumes the long-press so no item click follows it.
        return true;
    }

    @Override
    public void deleteConversationOnly(int position) {
        // A position of -1, or one at or past the adapter's count, is ignored and nothing is
        // refreshed.
        if (position != -1 && position < mAdapter.getCount()) {
            EMConversation conversation = mAdapter.getItem(position);
            String userName = conversation.getUserName();
            EMConversation.EMConversationType type = conversation.getType();
            // Single and group chats differ in the second argument to deleteConversation. The
            // third argument is false here and true in deleteConversationAndMessage. Other
            // conversation types are not deleted, but the list is still refreshed.
            if (EMConversation.EMConversationType.Chat == type) {
                EMChatManager.getInstance().deleteConversation(userName, false, false);
            } else if (EMConversation.EMConversationType.GroupChat == type) {
                EMChatManager.getInstance().deleteConversation(userName, true, false);
            }
            // Re-reads the local conversations with the spinner shown.
            onRefresh();
        }
    }

    @Override
    public void deleteConversationAndMessage(int position) {
        if (position != -1 && position < mAdapter.getCount()) {
            EMConversation conversation = mAdapter.getItem(position);
            String userName = conversation.getUserName();
            EMConversation.EMConversationType type = conversation.getType();
            if (EMConversation.EMConversationType.Chat == type) {
                EMChatManager.getInstance().deleteConversation(userName, false, true);
            } else if (EMConversation.EMConversationType.GroupChat == type) {
                EMChatManager.getInstance().deleteConversation(userName, true, true);
            }
            // its messages are gone: the row leaves the list now, not only with the re-read
            mAdapter.removeItem(mAdapter.getConversations().indexOf(conversation));
            onRefresh();
        }
    }
}
