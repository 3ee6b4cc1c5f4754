// Stand-in for Easemob IM SDK (chat service): MessageBody message body base.
package com.easemob.chat;

public abstract class MessageBody {
}
