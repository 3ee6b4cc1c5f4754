// Stand-in for Umeng analytics SDK (usage statistics): MobclickAgent accepts the calls and reports nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * The body is empty, so nothing is recorded or uploaded, while Umeng's agent records the event
     * and sends it to its statistics service.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }
}
