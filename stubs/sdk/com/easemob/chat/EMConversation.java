// Stand-in for Easemob IM SDK (chat service): EMConversation the messages with one user or group, in memory in time order, with unread state.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    /** Adds a message once (a message already held, by id, is not added again). */
    public void addMessage(EMMessage message) {
        synchronized (messages) {
            for (EMMessage held : messages) {
                if (held.getMsgId().equals(message.getMsgId())) {
                    return;
                }
            }
            int i = messages.size();
            while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
                i--;
            }
            messages.add(i, message);
        }
    }

    /** A copy of the messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (messages) {
            return new ArrayList<EMMessage>(messages);
        }
    }

    public EMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadMsgCount() {
        synchronized (messages) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.isUnread()) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (messages) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
    }

    public void markMessageAsRead(String msgId) {
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (message.getMsgId().equals(msgId)) {
                    message.setUnread(false);
                }
            }
        }
    }

    public void clear() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
