package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;

import Common.UserManager;

import com.easemob.chat.EMChat;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.StubServer;

/** Job 6: register with phone, SMS code, password and a friend's invite code. */
public class RegisterTest extends AccountTestCase {

	@Test
	public void registersWithPhoneCodeAndInviteCode() {
		registerNewUser("13612345678", "runner_88", "INV0001");

		assertEquals("注册成功，获得20积分", lastToast());
		JsonObject stored = StubServer.store().find("users", "uphone", "13612345678");
		assertEquals("runner_88", stored.get("upwd").getAsString());
		assertEquals(20, stored.get("uscore").getAsInt());
		assertEquals(140, StubServer.store().find("users", "uid", 1).get("uscore").getAsInt());
		assertEquals(stored.get("uid").getAsInt(), UserManager.getIntance().getUserInfo().getUid());
		assertEquals(stored.get("uid").getAsInt(), uidOfSession());
		waitUntil("chat login", () -> EMChat.getInstance().isLoggedIn());
	}
}
