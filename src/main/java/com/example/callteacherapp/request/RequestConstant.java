/*
 * Holds default network settings; BaseStringRequest reads MAX_RETRIES and BACKOFF_MULT for its
 * retry policy.
 */
package com.example.callteacherapp.request;

public class RequestConstant {

    //默认超时时间
    public static final int CONNECT_TIME_OUT = 60000;

    //默认重试次数
    public static final int MAX_RETRIES = 1;

    //默认超时时间乘数
    public static final float BACKOFF_MULT = 1f;
}
