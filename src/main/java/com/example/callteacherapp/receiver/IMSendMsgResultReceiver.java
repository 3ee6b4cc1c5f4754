/*
 * A broadcast receiver whose onReceive leaves the incoming intent unread and does nothing at all.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 发送IM消息结果
 *
 */
public class IMSendMsgResultReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
