// Stand-in for Easemob IM SDK (chat service): EMChatManager working locally: login/logout succeed (answers on a background thread), conversations
// kept in memory per logged-in user, every sent message goes through deliver() where a relay can be added.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    /** Background thread for the answers of login, logout and send, one at a time in call order. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMChatManager");
            t.setDaemon(true);
            return t;
        }
    });

    private final EMChatOptions options = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
            new HashMap<EMEventListener, List<EMNotifierEvent.Event>>();

    /** Per user: the conversations shown (the table getAllConversations hands out). */
    private final Map<String, Hashtable<String, EMConversation>> shownByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    /** Per user: conversations deleted from the list but whose messages were kept. */
    private final Map<String, Hashtable<String, EMConversation>> keptByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();

    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void login(final String userName, String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (EMChatManager.this) {
                    currentUser = userName;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListenersCopy()) {
                    listener.onConnected();
                }
            }
        });
    }

    public void logout(final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Conversations are kept in memory for the whole process, so they are already loaded. */
    public void loadAllConversations() {
        synchronized (this) {
            if (currentUser == null) {
                return;
            }
            Hashtable<String, EMConversation> kept = kept();
            shown().putAll(kept);
            kept.clear();
        }
    }

    /** The live table of the logged-in user's conversations (empty when nobody is logged in). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return shown();
    }

    public EMConversation getConversation(String userName) {
        return getConversationByType(userName, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversationByType(String userName,
            EMConversation.EMConversationType type) {
        Hashtable<String, EMConversation> shown = shown();
        EMConversation conversation = shown.get(userName);
        if (conversation == null) {
            conversation = kept().remove(userName);
            if (conversation == null) {
                conversation = new EMConversation(userName, type);
            }
            shown.put(userName, conversation);
        }
        return conversation;
    }

    public boolean deleteConversation(String userName) {
        return deleteConversation(userName, false, true);
    }

    /** Takes the conversation off the list; its messages stay (and come back with it) unless deleteMessages. */
    public synchronized boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation = shown().remove(userName);
        if (conversation == null) {
            conversation = kept().get(userName);
        }
        if (conversation == null) {
            return false;
        }
        if (deleteMessages) {
            kept().remove(userName);
            conversation.clear();
        } else {
            kept().put(userName, conversation);
        }
        return true;
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation conversation = shown().get(userName);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /**
     * Sends on the background thread: the message is stored in its conversation, handed to
     * deliver(), marked SUCCESS and the callback told.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        synchronized (this) {
            if (message.getFrom() == null) {
                message.setFrom(currentUser);
            }
            message.direct = EMMessage.Direct.SEND;
            message.status = EMMessage.Status.INPROGRESS;
            message.progress = 0;
            message.setError(0);
            conversationOf(message).addMessage(message);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(message);
                    message.progress = 100;
                    message.status = EMMessage.Status.SUCCESS;
                } catch (RuntimeException e) {
                    message.setError(-1);
                    message.status = EMMessage.Status.FAIL;
                }
                if (callback != null) {
                    if (message.status == EMMessage.Status.SUCCESS) {
                        callback.onProgress(100, null);
                        callback.onSuccess();
                    } else {
                        callback.onError(message.getError(), "send failed");
                    }
                }
            }
        });
    }

    /**
     * Hands a sent message on towards its receiver. Locally there is nobody else to hand it to; a
     * relay through a server goes here.
     */
    void deliver(EMMessage message) {
    }

    /**
     * A message that arrived for the logged-in user: stored unread in its conversation, then told to
     * the event listeners as EventNewMessage. The way in for a relay.
     */
    void onMessageReceived(EMMessage message) {
        synchronized (this) {
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            message.setUnread(true);
            conversationOf(message).addMessage(message);
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        List<Map.Entry<EMEventListener, List<EMNotifierEvent.Event>>> listeners;
        synchronized (eventListeners) {
            listeners = new ArrayList<Map.Entry<EMEventListener, List<EMNotifierEvent.Event>>>(
                    eventListeners.entrySet());
        }
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners) {
            if (entry.getValue() == null || entry.getValue().contains(event.getEvent())) {
                entry.getKey().onEvent(event);
            }
        }
    }

    /** A read receipt for a received message; the sender sees it once a relay carries it. */
    public void ackMessageRead(String userName, String msgId) {
        synchronized (this) {
            EMConversation conversation = shown().get(userName);
            if (conversation != null) {
                conversation.markMessageAsRead(msgId);
            }
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (listener != null && !connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public void registerEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.put(listener, null);
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, events == null ? null : Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    private List<EMConnectionListener> connectionListenersCopy() {
        synchronized (connectionListeners) {
            return new ArrayList<EMConnectionListener>(connectionListeners);
        }
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : message.getChatType() == EMMessage.ChatType.ChatRoom
                        ? EMConversation.EMConversationType.ChatRoom
                        : EMConversation.EMConversationType.Chat;
        return getConversationByType(message.getConversationName(), type);
    }

    private Hashtable<String, EMConversation> shown() {
        return tableOf(shownByUser);
    }

    private Hashtable<String, EMConversation> kept() {
        return tableOf(keptByUser);
    }

    private Hashtable<String, EMConversation> tableOf(Map<String, Hashtable<String, EMConversation>> byUser) {
        String user = currentUser == null ? "" : currentUser;
        Hashtable<String, EMConversation> table = byUser.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            byUser.put(user, table);
        }
        return table;
    }
}
