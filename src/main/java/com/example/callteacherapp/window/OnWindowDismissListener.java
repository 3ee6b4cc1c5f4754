/*
 * Callback that InformationWindow calls from its own onDismiss when the popup closes.
 */
package com.example.callteacherapp.window;

/**
 * @describe 当弹窗消失时的监听
 */
public interface OnWindowDismissListener {
    /**
     * Called only if a listener was registered; the window checks for null.
     */
    void onWindowDismiss();
}
