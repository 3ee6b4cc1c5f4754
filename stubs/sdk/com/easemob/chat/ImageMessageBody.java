// Stand-in for Easemob IM SDK (chat service): ImageMessageBody image message body.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    private String thumbnailUrl;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
