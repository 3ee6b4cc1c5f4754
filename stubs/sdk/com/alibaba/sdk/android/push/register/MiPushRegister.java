// Stand-in for Alibaba cloud push SDK (push service): MiPushRegister Xiaomi channel registration; there is no Xiaomi push here, nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    /**
     * Empty here: appId and appKey are ignored and no Xiaomi channel is registered.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
