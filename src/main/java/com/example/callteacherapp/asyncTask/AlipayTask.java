/*
 * Runs one Alipay SDK call off the main thread, picked by a flag given at construction: pay, check
 * for an account, or get the version. The String result goes to the callback in onPostExecute.
 */
package com.example.callteacherapp.asyncTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;

public class AlipayTask extends AsyncTask<String, String, String> {

    public static final int ALIPAY_PAY_FLAG = 1;
    /**
     * The flags are 1, 2 and 3, matched by the switch in doInBackground.
     */
    public static final int ALIPAY_CHECK_ACCOUNT_FLAG = (1+1);
    public static final int ALIPAY_GET_VERSION_FLAG = (1+2);

    private Activity mActivity = null;
    private OnAlipayTaskCallback listener = null;
    private PayTask mPayTask = null;
    private int currentFlag = -1;
    private String payInfo = null;

    public interface OnAlipayTaskCallback {
        void onAlipayCallback(String result);
    }

    public AlipayTask(Activity activity, OnAlipayTaskCallback listener, int flag) {
        mActivity = activity;
        this.listener = listener;
        this.currentFlag = flag;

        mPayTask = new PayTask(mActivity);
    }

    @Override
    protected String doInBackground(String... strings) {

        String result = null;
        // An unknown flag leaves result null, and that null still reaches the callback.
        switch (currentFlag) {
            case ALIPAY_PAY_FLAG:
                result = mPayTask.pay(payInfo);
                break;
            case ALIPAY_CHECK_ACCOUNT_FLAG:
                // The boolean becomes "true" or "false".
                result = String.valueOf(mPayTask.checkAccountIfExist());
                break;
            case ALIPAY_GET_VERSION_FLAG:
                result = mPayTask.getVersion();
                break;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener may be null, in which case the result is dropped.
        if (listener != null) {
            listener.onAlipayCallback(s);
        }
    }
}
