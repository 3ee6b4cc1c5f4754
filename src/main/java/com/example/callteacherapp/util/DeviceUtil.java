/*
 * Static helpers that read device and system facts through the BaseApplication instance: model,
 * API level, telephony identifiers, Wi-Fi MAC address and the names of installed non-system apps.
 * Each call queries the system again, and nothing is cached.
 */
package com.example.callteacherapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.example.callteacherapp.base.BaseApplication;

import java.util.List;

public class DeviceUtil {
    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 返回android系统版本
     */
    public static String getPhoneAndroidVersionName() {
        // This is the API level as a string, such as "28", not a release name.
        return android.os.Build.VERSION.SDK;
    }

    /**
     * 返回android系统版本
     */
    public static int getPhoneAndroidVersionCode() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * IMEI :手机的唯一标识。唯一的设备ID： GSM手机的 IMEI 和 CDMA手机的 MEID. Return null if device ID is
     * not available. 需要READ_PHONE_STATE权限
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().
                getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }

    /**
     * 需要READ_PHONE_STATE权限
     */
    public static String getIMSI() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().
                getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getSubscriberId();
    }

    public static String getAllApp() {
        String result = "";
        List<PackageInfo> packages = BaseApplication.getInstance()
                .getPackageManager().getInstalledPackages(0);
        for (PackageInfo i : packages) {
            // Keeps only packages whose FLAG_SYSTEM bit is clear, meaning apps that are not part
            // of the system image.
            if ((i.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // Labels are joined with no separator, so apps labelled A and B give "AB". With no
                // such apps the result stays empty.
                result += i.applicationInfo.loadLabel(BaseApplication
                        .getInstance().getPackageManager()).toString();
            }
        }
        return result;
    }

    /**
     * 返回MAC地址，需要 android.permission.ACCESS_WIFI_STATE 权限，返回值为 null 则说明未获取到 MAC 地址
     */
    public static String getMacAddress() {
        WifiManager wm = (WifiManager) BaseApplication.getInstance()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // Returns whatever WifiInfo reports for the current connection.
        return wifiInfo.getMacAddress();
    }

    /**
     * Uses the TelephonyManager that BaseApplication holds, rather than asking for the system
     * service the way getIMEI does.
     */
    public static String getDeviceId() {
        return BaseApplication.getInstance().getTelePhonyManager()
                .getDeviceId();
    }
}
