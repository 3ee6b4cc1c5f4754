// Stand-in for the Alibaba cloud push callback (result of registering the push channel).
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
