/*
 * Checks the server for the newest Android release, stores its version code, name and download
 * URL, and compares the code with the installed versionCode to set a new-version flag that a
 * single listener is told about. The app can then show an update notification, enqueue the APK
 * with the system DownloadManager into the app's external downloads folder, and later open the
 * package installer on that file. Download and install both build the file name from
 * newVersionName, so GetNewestVersion must have succeeded first. The isRequesting and
 * isCheckVersion flags let callers avoid firing a second check while one is running or after one
 * has finished.
 */
package com.example.callteacherapp.base;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public class VersionManager {
    private static final String TAG = VersionManager.class.getSimpleName();
    private static VersionManager mVersionManager = null;

    private PackageManager mPackageManager = null;
    private Context mContext = null;

    /**
     * Loaded lazily by getCurrentVersionInfo and then reused by both version getters.
     */
    private PackageInfo currentPackageInfo = null;
    private boolean hasNewVersion = false;
    private String newVersionUrl = null;    //新版本下载地址
    private int newVersionCode = -1;    //新版本版本号
    private String newVersionName = null;   //新版本显示的版本名称

    /**
     * Stays -1 until downloadNewVersion actually enqueues a request.
     */
    private long mDownloadId = -1; //下载管理器第几个下载任务

    private boolean isCheckVersion = false; //是否已检查过版本
    private boolean isRequesting = false; //是否正在请求版本信息

    private OnHasNewVersionListener onHasNewVersionListener;

    /**
     * Keeps the application context, which lives as long as the process, rather than any activity.
     */
    private VersionManager() {
        mContext = BaseApplication.getInstance().getApplicationContext();
        mPackageManager = mContext.getPackageManager();
        hasNewVersion = false;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public static VersionManager getInstance() {
        if (mVersionManager == null) {
            mVersionManager = new VersionManager();
        }
        return mVersionManager;
    }

    public int getCurrentVersionCode() {
        if (currentPackageInfo == null) {
            currentPackageInfo = getCurrentVersionInfo();
        }
        return currentPackageInfo.versionCode;
    }

    public String getCurrentVersionName() {
        if (currentPackageInfo == null) {
            currentPackageInfo = getCurrentVersionInfo();
        }
        return currentPackageInfo.versionName;
    }

    public PackageInfo getCurrentVersionInfo() {
        if (currentPackageInfo == null) {
            try {
                // Flags 0 request only the basic package fields, which include versionCode and
                // versionName.
                currentPackageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return currentPackageInfo;
    }

    /**
     * Strict comparison: with installed code 5, a server code of 6 gives true, while 5 or 4 gives
     * false.
     */
    public boolean hasNewVersion(int newVersionCode) {
        if (getCurrentVersionCode() < newVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public boolean isCheckVersion() {
        return isCheckVersion;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    /**
     * isRequesting is set before sending and cleared in both the success and the error paths;
     * caching is off so every check reaches the server, sent with empty session key and uid.
     */
    public void GetNewestVersion() {

        isRequesting = true;
        RequestEntity obj = new RequestEntity();
        obj.setMethod("GameCoacher.get_version");
        obj.setSession_key("");
        obj.setUid("");

        BaseStringRequest<RequestEntity> updateRequest = new BaseStringRequest<RequestEntity>(Request.Method.GET, obj);
        updateRequest.setShouldCache(false);
        updateRequest.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject element = (JsonObject) parser.parse(response);
                    // The code arrives as a string; for example "12" becomes 12, while a missing
                    // field or non-numeric text throws and jumps to the catch, leaving earlier
                    // values and the flags unchanged.
                    newVersionCode = Integer.valueOf(element.get("android_version").getAsString());
                    newVersionUrl = element.get("android_app_url").getAsString();
                    newVersionName = element.get("android_versionName").getAsString();
                    hasNewVersion = hasNewVersion(newVersionCode);
                    // isCheckVersion becomes true only when all three fields parsed, and the
                    // listener is called after every field is set.
                    isCheckVersion = true;
                    if (onHasNewVersionListener != null) {
                        onHasNewVersionListener.onHasNewVersion(hasNewVersion);
                    }
                } catch (Exception e) {
                    // On a parse failure the listener is not called and isCheckVersion stays as it
                    // was.
                    isRequesting = false;
                    e.printStackTrace();
                }
                isRequesting = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves isCheckVersion untouched, so a caller that checks it can
                // try again.
                isRequesting = false;
                DebugLog.userLog(TAG, error.getMessage());
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void sendUpdateNotification(int newVersion, String newVersionUrl) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                new Intent(mContext, HomeActivity.class), 0);
        Notification notification = new Notification();
        notification.icon = R.drawable.login_logo;
        notification.tickerText = "《请教》已经有新的版本了,快去围观下。";
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(mContext, "《请教》已经有新的版本了,快去围观下。", "haha", pendingIntent);
        notification.number = 1;
        /* FLAG_AUTO_CANCEL 这个参数表示当点击了消息后消息自动从通知栏取消 FLAG_AUTO_CANCEL;表明当被点击时，这个通知将会自动取消            *
         * 如果将它赋值给touch选项，这将是一个非常好的方式来使你的通知消失，当用户开始做某件事的时候。     */
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);
    }

    public void downloadNewVersion() {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only an http or https URL is enqueued; anything else leaves mDownloadId unchanged and no
        // download starts.
        if (newVersionUrl != null && !TextUtils.isEmpty(newVersionUrl) && (newVersionUrl.startsWith("http://") || newVersionUrl.startsWith("https://"))) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newVersionUrl));
            request.allowScanningByMediaScanner(); // 表示允许MediaScanner扫描到这个文件，默认不允许。
            request.setDescription("请教App正在更新中..."); // 设置下载的描述
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setTitle("请教版本更新");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);//移动网络、wifi都会下载
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);
            // The file is named with the package prefix, then newVersionName, then ".apk", for
            // example name "1.2" gives a file ending "_1.2.apk"; installNewVersion builds the same
            // name, so newVersionName must not change between the two calls.
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS,
                    "com.torritix.coacher_" + newVersionName + ".apk");//应用文件夹
            mDownloadId = downloadManager.enqueue(request);
        }
    }

    public interface OnHasNewVersionListener {
        void onHasNewVersion(boolean hasNewVersion);
    }

    /**
     * Only one listener is kept; a new one replaces the old one, and null turns notification off.
     */
    public void setOnHasNewVersionListener(OnHasNewVersionListener onHasNewVersionListener) {
        this.onHasNewVersionListener = onHasNewVersionListener;
    }

    /**
     * Opens the installer only when the expected APK file is already present;
     * FLAG_ACTIVITY_NEW_TASK is needed because it starts from the application context, and any
     * exception is only printed.
     */
    public void installNewVersion() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    "com.torritix.coacher_" + newVersionName + ".apk");
            if (file.exists()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
