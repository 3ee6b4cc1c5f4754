// Stand-in for Easemob IM SDK (chat service): EMChatOptions chat options (receipts, roster, notification sound/vibration).
package com.easemob.chat;

public class EMChatOptions {

    private boolean acceptInvitationAlways = true;
    private boolean useRoster = false;
    private boolean requireAck = false;
    private boolean requireDeliveryAck = false;
    private int numberOfMessagesLoaded = 20;
    private boolean noticedByVibrate = true;
    private boolean noticeBySound = true;

    EMChatOptions() {
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setNumberOfMessagesLoaded(int value) {
        numberOfMessagesLoaded = value;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }
}
