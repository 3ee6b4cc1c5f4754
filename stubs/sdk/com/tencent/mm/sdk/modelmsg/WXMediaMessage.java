// Stand-in for the WeChat open SDK share message (title, description, thumbnail and content object).
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

    /** What a share carries: text, web page or image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
