// Stand-in for Easemob IM SDK (chat service): FileMessageBody file message body base (local file, remote copy, download callback).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;
    protected String secret;
    protected EMCallBack downloadCallback;

    FileMessageBody(File file) {
        if (file != null) {
            this.fileName = file.getName();
            this.localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /** The callback told when this body's file has been fetched (file messages are local here). */
    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
