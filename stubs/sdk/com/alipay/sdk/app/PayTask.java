// Stand-in for Alipay SDK (billing): PayTask pay answers in Alipay result format with resultStatus 6001 (user cancelled, not paid)
// unless a test called PayTask.setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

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
        String status = resultStatus;
        String memo;
        String result = "";
        if ("9000".equals(status)) {
            memo = "处理成功";
            result = orderInfo + "&success=\"true\"";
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

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "15.0.0-standin";
    }
}
