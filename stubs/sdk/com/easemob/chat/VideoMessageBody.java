// Stand-in for Easemob IM SDK (chat service): VideoMessageBody video message body (file, thumbnail, length, file size).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private final String localThumb;
    private String thumbnailUrl;
    private final int length;
    private final long videoFileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long videoFileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.videoFileLength = videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }
}
