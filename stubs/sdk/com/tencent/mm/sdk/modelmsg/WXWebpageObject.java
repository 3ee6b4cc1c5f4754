// Stand-in for WeChat open SDK (sign-in, share and billing service): WXWebpageObject web page share content.
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
