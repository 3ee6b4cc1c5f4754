// Stand-in for Easemob IM SDK (chat service): EMGroupManager group manager; groups live on the app's own server, nothing to load locally.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
