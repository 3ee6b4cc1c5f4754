// Stand-in for Alibaba cloud push SDK (push service): HuaWeiRegister Huawei channel registration; there is no Huawei push here, nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    /**
     * Empty here: nothing is registered, unlike the SDK's Huawei channel registration.
     */
    public static void register(Context context) {
    }
}
