// Stand-in for the Alibaba push Xiaomi channel registration: there is no Xiaomi push on this device,
// so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
