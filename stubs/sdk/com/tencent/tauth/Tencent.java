// Stand-in for Tencent QQ open SDK (sign-in and share service): Tencent login signs in a fresh test user made from the app id and the time
// (or the QQ user a test's own call to setAccount names); shares succeed; answers arrive on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {

    private static final String EXPIRES_IN = "7776000";
    private static final AtomicInteger loginCounter = new AtomicInteger();
    private static volatile String account;

    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    /** For tests: the openid of the QQ user signed in on this phone; null (the default) signs in a fresh user each time. */
    public static void setAccount(String openId) {
        account = openId;
    }

    /**
     * Builds a new instance on every call, so a sign-in on one instance is not seen by another,
     * while the QQ SDK's createInstance keeps and returns one shared instance for the app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Results come straight to the listener, so there is never a pending activity result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = account != null ? account : md5Hex(token.getAppId() + ":" + System.currentTimeMillis() + ":"
                + loginCounter.incrementAndGet());
        final String accessToken = md5Hex(UUID.randomUUID().toString());
        // The activity and scope are ignored and no QQ screen opens, so onCancel is never called,
        // though the QQ SDK calls it when the user backs out of sign-in.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                token.setOpenId(openId);
                token.setAccessToken(accessToken, EXPIRES_IN);
                if (listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("openid", openId);
                    json.put("access_token", accessToken);
                    json.put("expires_in", EXPIRES_IN);
                    json.put("pay_token", md5Hex(accessToken));
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    /**
     * The params are not read, so every share answers ret 0, where the QQ SDK checks them and can
     * report to onError or onCancel.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private void answerShare(final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
