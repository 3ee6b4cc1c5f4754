// Stand-in for Easemob IM SDK (chat service): EMNotifier new-message notifier (sound/vibration/status bar); nothing to ring here, accepted silently.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {

    private static EMNotifier instance;

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier();
        }
        return instance;
    }

    public void notifyOnNewMsg() {
    }
}
