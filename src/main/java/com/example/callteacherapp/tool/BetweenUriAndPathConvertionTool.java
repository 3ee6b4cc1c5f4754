package com.example.callteacherapp.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.callteacherapp.base.BaseApplication;

import java.io.File;

/**
 * 在uri和具体图片路径之间进行转换工作
 *
 */
public class BetweenUriAndPathConvertionTool {
    /**
     * Set once when the class loads. BaseApplication must already have an instance by then.
     */
    public static Context context = null;
    static {
        context = BaseApplication.getInstance().getApplicationContext();
    }
    /**
     * 将uri转换为路径
     * @param uri
     * @return
     */
    public static String uriConvertToPath(Uri uri){
        // Reads the DATA column of the first row. Returns null when the query yields no cursor,
        // no row or no DATA column. A stored "null" text comes back as null.
        String path = null;
        if (uri != null){
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
            if (path == null || path.equals("null")){
                 path = null;
            } 
        }
        return path;
    }
    /**
     * 将图片文件转换为uri
     * @param file
     * @return
     */
    public static Uri fileConvertToUri(File file){
        // Returns null when the file is null or does not exist.
        Uri uri = null;
        if (file != null && file.exists()){
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
