// Stand-in for Alipay SDK (billing): PayTask pay answers in Alipay result format with resultStatus 6001 (user cancelled, not paid)
// unless a test called PayTask.setResultStatus; when it answers paid, it tells the shop's server as Alipay does: a POST of the
// trade to the order string's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile String resultStatus = "6001";

    /**
     * The activity is ignored and no payment screen is shown, unlike the real PayTask.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests: the resultStatus Alipay answers to the next payments ("9000" paid, "8000" pending,
     * "4000" failed, "6001" cancelled). Until a test sets it, payments come back "6001".
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Blocks like the real call; run it off the main thread. */
    public String pay(String orderInfo) {
        // The outcome comes from resultStatus rather than from a user; only 9000 fills result and
        // sends the notify.
        String status = resultStatus;
        String memo;
        String result = "";
        if ("9000".equals(status)) {
            memo = "处理成功";
            result = orderInfo + "&success=\"true\"";
            // This POST is sent from the client, synchronously and inside pay, whereas in Alipay
            // its server calls notify_url.
            notifyPaid(orderInfo);
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
        } else if ("6001".equals(status)) {
            memo = "用户中途取消";
        } else if ("6002".equals(status)) {
            memo = "网络连接出错";
        } else {
            memo = "订单支付失败";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** Posts out_trade_no, total_fee and trade_status TRADE_SUCCESS to the order's notify_url; an unreachable server is not told. */
    private static void notifyPaid(String orderInfo) {
        String url = field(orderInfo, "notify_url");
        if (url == null) {
            return;
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(field(orderInfo, "out_trade_no")), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(field(orderInfo, "total_fee")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            System.out.println("[alipay stand-in] notify " + url + " failed: " + e);
        }
    }

    /** The value of key="value" in an Alipay order string, or null. */
    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : null;
    }

    public boolean checkAccountIfExist() {
        // This is a fixed false here, whatever the device has installed.
        return false;
    }

    public String getVersion() {
        return "15.0.0-standin";
    }
}
