// Stand-in for Alibaba cloud push SDK (push service): CommonCallback the push-channel registration callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
