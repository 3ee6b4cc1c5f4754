// Stand-in for WeChat open SDK (sign-in, share and billing service): WXTextObject text share content.
package com.tencent.mm.sdk.modelmsg;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
