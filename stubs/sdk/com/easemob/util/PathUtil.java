// Stand-in for Easemob IM SDK (chat service): PathUtil folders for chat files (images, voice) under the app's files folder.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private File root = new File(System.getProperty("java.io.tmpdir"), "easemob");

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        root = new File(base, "chat");
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
