// Stand-in for Easemob IM SDK (chat service): EMChatManager working locally: login/logout succeed (answers on a background thread), conversations
// kept in memory per application (the device's local store) and logged-in user; sent messages are relayed through the app's server stand-in (Relay), and while a user is
// logged in the messages waiting there for them are fetched every second and received.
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

    /**
     * What the SDK keeps on the device (in the app's data folder): the logged-in user and each user's
     * conversations. Held per application instance, so a fresh install starts logged out and empty.
     */
    private static final class Device {
        /** Per user: the conversations shown (the table getAllConversations hands out). */
        final Map<String, Hashtable<String, EMConversation>> shownByUser =
                new HashMap<String, Hashtable<String, EMConversation>>();
        /** Per user: conversations deleted from the list but whose messages were kept. */
        final Map<String, Hashtable<String, EMConversation>> keptByUser =
                new HashMap<String, Hashtable<String, EMConversation>>();
        volatile String currentUser;
    }

    private Object deviceApp;
    private Device device;
    private final Object fetchLock = new Object();

    public static EMChatManager getInstance() {
        return instance;
    }

    String getCurrentUser() {
        return device().currentUser;
    }

    /** The device state of the running application (a new application instance is a fresh install). */
    private synchronized Device device() {
        Object app = null;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // not on Android: one device
        }
        if (device == null || app != deviceApp) {
            deviceApp = app;
            device = new Device();
        }
        return device;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * The password is ignored and login always succeeds, whereas Easemob checks the credentials
     * with its server and reports a failure through onError.
     */
    public void login(final String userName, String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Device d;
                synchronized (EMChatManager.this) {
                    d = device();
                    d.currentUser = userName;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListenersCopy()) {
                    listener.onConnected();
                }
                startPolling(d, userName);
            }
        });
    }

    /** Fetches what waits on the server for user, once a second, while user stays logged in. */
    private void startPolling(final Device d, final String userName) {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (d == device() && userName.equals(d.currentUser)) {
                    fetchNow();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "EMChatManager-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** One fetch of the logged-in user's waiting messages; each is received in turn. */
    private void fetchNow() {
        String user = getCurrentUser();
        if (user == null) {
            return;
        }
        synchronized (fetchLock) {
            fetchFor(user);
        }
    }

    private void fetchFor(String user) {
        try {
            for (EMMessage message : Relay.fetch(user)) {
                if (user.equals(getCurrentUser())) {
                    onMessageReceived(message);
                }
            }
        } catch (java.io.IOException e) {
            // the server is not reachable now; the messages stay there for the next fetch
        }
    }

    public void logout(final EMCallBack callback) {
        synchronized (this) {
            device().currentUser = null;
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

    /** Conversations are kept in memory, so they are already loaded; ones taken off the list (messages kept) come back. */
    public void loadAllConversations() {
        synchronized (this) {
            if (device().currentUser == null) {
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
                message.setFrom(device().currentUser);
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

    /** Hands a sent message on towards its receiver through the server's relay; a failure fails the send. */
    void deliver(EMMessage message) {
        try {
            Relay.send(message);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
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
        // Only this event kind is ever raised here; Easemob also raises others of the enum, such
        // as delivery and read acks and offline messages, so listeners for those hear nothing.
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
        // Nothing is sent: only the local copy is marked read, while Easemob sends the read ack to
        // the other user.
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
        return tableOf(device().shownByUser);
    }

    private Hashtable<String, EMConversation> kept() {
        return tableOf(device().keptByUser);
    }

    private Hashtable<String, EMConversation> tableOf(Map<String, Hashtable<String, EMConversation>> byUser) {
        String user = device().currentUser == null ? "" : device().currentUser;
        Hashtable<String, EMConversation> table = byUser.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            byUser.put(user, table);
        }
        return table;
    }
}
