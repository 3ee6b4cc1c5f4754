// Stand-in for Easemob IM SDK (chat service): EMChat entry point; init keeps the folder for chat files, login state comes from EMChatManager.
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext;
    private boolean debugMode = false;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PathUtil.getInstance().initDirs(appContext);
    }

    public void setDebugMode(boolean debugMode) {
        // Only stored; nothing reads it, while Easemob turns on SDK logging with it.
        this.debugMode = debugMode;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
