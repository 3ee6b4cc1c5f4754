// Stand-in for Easemob IM SDK (chat service): EMLog log helper (writes to the Android log).
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
