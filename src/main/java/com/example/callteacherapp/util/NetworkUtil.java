/*
 * Reads the active network from ConnectivityManager. A null manager or no active network makes
 * every check false.
 */
package com.example.callteacherapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.callteacherapp.base.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected() {
		// Uses the application instance as context, so callers need none.
		NetworkInfo info = getActiveNetworkInfo(BaseApplication.getInstance());
		// isConnected requires an established connection, while isAvailable below asks only
		// whether one is possible.
		return info != null && info.isConnected();
	}

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo(BaseApplication.getInstance());
		return info != null && info.isAvailable();
	}

	/** 当前是否是WIFI网络 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 本机的IPv4地址, 没有则为空串 */
	public static String getPhoneIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order. IPv6
			// addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception while listing interfaces gives an empty string.
			e.printStackTrace();
		}
		return "";
	}
}
