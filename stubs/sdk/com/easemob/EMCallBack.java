// Stand-in for the Easemob IM SDK callback (result of login, logout, send and download).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
