// Stand-in for Alibaba cloud push SDK (push service): CloudPushService register always succeeds; the device id is a random UUID made once per process on this device.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {

    private static CloudPushService instance;

    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    /** The single push service of this process (what AlibabaSDK.getService hands out). */
    public static synchronized CloudPushService getInstance() {
        if (instance == null) {
            instance = new CloudPushService();
        }
        return instance;
    }

    public void register(Context context, CommonCallback callback) {
        // Calls onSuccess at once and never onFailed, unlike the real service, which registers
        // over the network.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUTDeviceId() {
        return deviceId;
    }
}
