/*
 * Gives short alerts: the default notification sound, played by posting an empty notification, and
 * a timed vibration.
 */
package com.example.callteacherapp.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import java.util.Random;

public class SettingTipUtil {

    /**
     * 响铃
     *
     * @return 用于系统提示音的通知ID
     */
    public static int PlaySound(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification nt = new Notification();
        // 默认提示音
        nt.defaults = Notification.DEFAULT_SOUND;
        // The id is drawn from 0 to Integer.MAX_VALUE - 1 and returned, so the caller can cancel
        // that notification by id.
        int soundId = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        mgr.notify(soundId, nt);
        return soundId;
    }

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        vib.vibrate(milliseconds);
    }
}
