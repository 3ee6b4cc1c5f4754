// Stand-in for the Easemob IM SDK event listener (new messages and other chat events).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
