// Stand-in for Alibaba cloud push SDK (push service): InitResultCallback the init result callback.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
