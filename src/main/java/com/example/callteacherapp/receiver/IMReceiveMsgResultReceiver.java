/*
 * A broadcast receiver whose onReceive body is empty, so each delivered intent is ignored.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * IM收到消息结果
 *
 */
public class IMReceiveMsgResultReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
