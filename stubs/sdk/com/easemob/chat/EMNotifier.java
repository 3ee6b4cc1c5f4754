// Stand-in for the Easemob IM SDK new-message notifier (sound / vibration / status bar on a device):
// there is no device to ring, so the request is accepted and nothing is shown.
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
