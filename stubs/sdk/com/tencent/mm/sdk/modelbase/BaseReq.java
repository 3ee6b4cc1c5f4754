// Stand-in for WeChat open SDK (sign-in, share and billing service): BaseReq request base.
package com.tencent.mm.sdk.modelbase;

/**
 * Declares no checkArgs, unlike the WeChat SDK's BaseReq, whose abstract checkArgs lets sendReq
 * refuse an incomplete request.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** The command number of this request (1 sign-in, 2 share, 5 pay). */
    public abstract int getType();
}
