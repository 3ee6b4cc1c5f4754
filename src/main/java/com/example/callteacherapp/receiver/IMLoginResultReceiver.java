/*
 * A broadcast receiver whose onReceive does nothing with the context or intent it is given.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * IM登录成功或失败
 *
 */
public class IMLoginResultReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
