package com.example.callteacherapp.SinglechatRoom;

/**
 * 会话的未读消息数
 */
public class UnreadNumJSONInfo {

	private int qty;// 未读条数

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
