// Stand-in for Easemob IM SDK (chat service): EMEventListener chat event listener (new messages).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
