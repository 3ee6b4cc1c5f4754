/*
 * A broadcast receiver whose onReceive takes no action, so any intent delivered to it has no
 * effect.
 */
package com.example.callteacherapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 已完成的订单发生变化或者添加了、删除了
 *
 */
public class FinishedOrderChangeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
