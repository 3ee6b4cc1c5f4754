// Stand-in for the Easemob IM SDK message body base (the content part of an EMMessage).
package com.easemob.chat;

public abstract class MessageBody {
}
