// Stand-in for Easemob IM SDK (chat service): FileMessageBody file message body base (local file, remote copy, download callback).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String localUrl;
    String remoteUrl;
    String secret;
    EMCallBack downloadCallback;

    FileMessageBody(File file) {
        if (file != null) {
            this.localUrl = file.getAbsolutePath();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    void setSecret(String secret) {
        this.secret = secret;
    }

    /** The callback told when this body's file has been fetched (file messages are local here). */
    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
