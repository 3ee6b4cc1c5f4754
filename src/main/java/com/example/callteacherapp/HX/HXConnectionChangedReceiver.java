/*
 * A broadcast receiver for chat connection changes whose onReceive takes no action on the intents
 * it receives.
 */
package com.example.callteacherapp.HX;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收环信连接状态变化的广播
 */
public class HXConnectionChangedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}

}
