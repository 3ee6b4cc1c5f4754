// Stand-in for WeChat open SDK (sign-in, share and billing service): WXAPIFactory, and WeChat itself: sendReq starts
// <pkg>.wxapi.WXEntryActivity (sign-in OK with a fresh code; share OK) or WXPayEntryActivity (errCode -2 unless setPayResult); installed = System property coacher.wechat.installed (default true).
// A paid PayReq is told to the shop's server as WeChat's pay service does: a POST of the prepay id to the server's pay notify
// address (<coacher.server>/coacher/api/wxpay_notify.php).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class WXAPIFactory {

    /** Lowest WeChat API level with payment support is below this; an installed WeChat reports it. */
    private static final int SUPPORTED_API = 0x22000001;

    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_resp_err_str";
    private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
    private static final String EXTRA_OPEN_ID = "wxapi_resp_open_id";
    private static final String EXTRA_AUTH_CODE = "wxapi_resp_auth_code";
    private static final String EXTRA_AUTH_STATE = "wxapi_resp_auth_state";
    private static final String EXTRA_PREPAY_ID = "wxapi_resp_prepay_id";
    private static final String EXTRA_EXT_DATA = "wxapi_resp_ext_data";

    private static volatile int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    /**
     * For tests: the errCode WeChat answers to the next payments (0 paid, -1 failed, -2 cancelled).
     * Until a test sets it, payments come back -2 (not paid).
     */
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, while the WeChat SDK uses it to decide whether to verify the
     * installed WeChat's signing certificate.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Tells the shop's server that the prepay is paid; an unreachable server is not told. */
    private static void notifyPaid(String prepayId) {
        String url = System.getProperty("coacher.server", "http://127.0.0.1:18088") + "/coacher/api/wxpay_notify.php";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                // WeChat Pay's own notification is a signed XML document, but this stub posts an
                // unsigned form that carries only the prepay id and result_code.
                out.write(("prepay_id=" + URLEncoder.encode(String.valueOf(prepayId), "UTF-8") + "&result_code=SUCCESS")
                        .getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            System.out.println("[wechat stand-in] notify " + url + " failed: " + e);
        }
    }

    private static boolean wechatInstalled() {
        return Boolean.parseBoolean(System.getProperty("coacher.wechat.installed", "true"));
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always succeeds and only stores the id, without the checks the WeChat SDK makes on
            // the installed WeChat.
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wechatInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            // Gives one fixed level when coacher.wechat.installed is true and 0 otherwise, where
            // the WeChat SDK reads the level from the installed WeChat app.
            return wechatInstalled() ? SUPPORTED_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Nothing runs checkArgs, so any non-null request of the three known kinds is sent,
            // while the WeChat SDK returns false for a request whose checkArgs fails.
            if (req == null || !wechatInstalled()) {
                return false;
            }
            String activity;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            intent.putExtra(EXTRA_OPEN_ID, req.openId);
            if (req instanceof SendAuth.Req) {
                activity = ".wxapi.WXEntryActivity";
                // Sign-in is granted at once with no consent screen, so ERR_AUTH_DENIED and
                // ERR_USER_CANCEL never come back for it, though WeChat returns them when the user
                // refuses or backs out.
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                activity = ".wxapi.WXEntryActivity";
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                activity = ".wxapi.WXPayEntryActivity";
                int errCode = payResult;
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    notifyPaid(((PayReq) req).prepayId);
                }
                intent.putExtra(EXTRA_ERR_CODE, errCode);
                if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    intent.putExtra(EXTRA_ERR_STR, "user cancelled");
                }
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            intent.setComponent(new ComponentName(pkg, pkg + activity));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                resp = auth;
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == PayReq.TYPE) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
            // Only onResp is ever called, while the WeChat SDK also passes requests that WeChat
            // itself starts to onReq.
            handler.onResp(resp);
            return true;
        }
    }
}
