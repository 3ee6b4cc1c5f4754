// Stand-in for Easemob IM SDK (chat service): VoiceRecorder the microphone; records no sound: writes a small silent AMR file and reports the whole
// seconds (rounded up) between start and stop on SystemClock.elapsedRealtime (0 = too short).
package com.easemob.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {

    /** AMR-NB file header followed by one silent frame. */
    private static final byte[] SILENT_AMR = { '#', '!', 'A', 'M', 'R', '\n', 0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0 };

    private final Handler handler;
    private boolean recording = false;
    private long startTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts a recording for chatTo; returns the file path (base folder: the SDK's voice folder). */
    public String startRecording(String base, String chatTo, Context context) {
        File dir = base != null ? new File(base) : PathUtil.getInstance().getVoicePath();
        dir.mkdirs();
        file = new File(dir, chatTo + System.currentTimeMillis() + ".amr");
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        return file.getAbsolutePath();
    }

    public boolean isRecording() {
        return recording;
    }

    public void discardRecording() {
        if (recording) {
            recording = false;
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /** Stops and returns the length in seconds (0 when no time passed). */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        recording = false;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        int seconds = (int) ((elapsed + 999) / 1000);
        if (seconds <= 0) {
            return 0;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(SILENT_AMR);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return seconds;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The name of the last recording's file. */
    public String getVoiceFileName(String chatTo) {
        return file == null ? null : file.getName();
    }
}
