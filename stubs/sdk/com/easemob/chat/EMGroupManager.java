// Stand-in for the Easemob IM SDK group manager: groups live on the app's own server, so there is
// nothing to load locally.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
