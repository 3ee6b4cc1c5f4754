/*
 * A broadcast receiver whose onReceive is empty, so every intent it receives is simply dropped.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 未完成的订单数据发生变化或者删除了、添加了
 *
 */
public class UnFinishOrderChangeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
