// Stand-in for the Easemob IM SDK connection listener (chat server connected / disconnected).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
