// Stand-in for Easemob IM SDK (chat service): EMCallBack callback for login, logout, send and download.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
