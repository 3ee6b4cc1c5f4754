// Stand-in for the Alibaba push Huawei channel registration: there is no Huawei push on this device,
// so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
