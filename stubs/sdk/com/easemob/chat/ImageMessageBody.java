// Stand-in for the Easemob IM SDK image message body (the picture file and its thumbnail address).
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

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
