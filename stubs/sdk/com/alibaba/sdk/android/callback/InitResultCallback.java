// Stand-in for the Alibaba OneSDK init callback (push service start-up result).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
