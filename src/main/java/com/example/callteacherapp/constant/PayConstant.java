/*
 * Integer codes naming the chosen payment method, one per provider.
 */
package com.example.callteacherapp.constant;

public class PayConstant {
     public static final int WECHAT_PAY = 1 ;//微信支付
     public static final int ALIPAY = 2;//支付宝支付
     public static final int UNION_PAY = 3;//银联支付
}
