// Stand-in for Tencent QQ open SDK (sign-in and share service): UserInfo user-info request; answers on the main looper with the signed-in test user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String openId = token == null ? null : token.getOpenId();
                if (openId == null) {
                    listener.onError(new UiError(-1, "no openid", "login to QQ first"));
                    return;
                }
                try {
                    // Unlike the QQ SDK, which requests the profile over the network, this stub
                    // builds it locally: nickname "QQ" plus the open id's last six characters,
                    // fixed gender, empty avatars.
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("msg", "");
                    json.put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 6)));
                    json.put("gender", "男");
                    json.put("figureurl_qq_1", "");
                    json.put("figureurl_qq_2", "");
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
