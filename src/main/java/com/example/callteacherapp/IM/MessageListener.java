package com.example.callteacherapp.IM;

/**
 * 
 * @ClassName: MessageListener
 * @Description: 消息接口
 *
 */
public interface MessageListener {
	
	/** 
	 * @Title: Message 
	 * @Description: 消息回调
	 * @param @param socketPackage
	 */ 
	public void Message(SocketPackInfo socketPackage);
	
}
