// Stand-in for WeChat open SDK (sign-in, share and billing service): WXMediaMessage share message (title, description, thumbnail, content object).
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

    /** What a share carries: text, web page or image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    /**
     * The IMediaObject held here declares no methods, whereas the WeChat SDK's declares serialize,
     * unserialize, type and checkArgs.
     */
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
