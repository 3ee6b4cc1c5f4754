/*
 * A broadcast receiver whose onReceive has no body, so delivering an intent to it has no effect.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Socket服务器异常或断开
 *
 */
public class SocketServerExceptionReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
