// Stand-in for Alibaba cloud push SDK (push service): AlibabaSDK entry point; asyncInit succeeds on the main looper, then getService hands out the push service.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {

    private static volatile boolean initSucceed = false;

    public static void asyncInit(Context context, final InitResultCallback callback) {
        // In this stub init always succeeds after a main-looper post and never calls onFailure,
        // whereas the real init can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSucceed = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitSucceed() {
        return initSucceed;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (!initSucceed) {
            return null;
        }
        if (type == CloudPushService.class) {
            return (T) CloudPushService.getInstance();
        }
        return null;
    }

    /** No properties are configured for the stand-in (the app key lives in the real SDK's manifest data). */
    public static String getGlobalProperty(String key) {
        return null;
    }
}
