/*
 * A broadcast receiver whose onReceive ignores the context and intent and performs no work.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 第三方授权登录成功回调
 *
 */
public class ThirdOAuthResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
