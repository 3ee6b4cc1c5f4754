// Stand-in for Easemob IM SDK (chat service): EMConnectionListener chat server connected / disconnected listener.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
