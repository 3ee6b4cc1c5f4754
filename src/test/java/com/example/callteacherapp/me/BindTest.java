/*
 * Binds a third-party account from the personal-info screen and checks that the openid is written
 * to user 1 in the stub store. The bind label changes from "绑定" to "已绑定" only after the bind
 * request completes.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.QQ.QQLoginforbackActivity;
import com.google.gson.JsonObject;
import com.torritix.coacher.wxapi.WXEntryActivity;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Bind QQ or WeChat to my account. */
public class BindTest extends MeTestCase {

	@Test
	public void qqIsBoundToMyAccount() {
		meTab().findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		RevisePersonalInfoAty aty = next(home);
		TextView qq = aty.findViewById(R.id.activity_revise_personal_info_bindQQ);
		assertEquals("绑定", qq.getText().toString());
		qq.performClick();
		Activity auth = next(aty);
		// Tapping bind starts the QQ auth activity, and the wait below lets its result come back.
		assertEquals(QQLoginforbackActivity.class, auth.getClass());
		waitUntil("bound", () -> "已绑定".equals(qq.getText().toString()));
		assertEquals("绑定成功", lastToast());
		// The stored openid must equal the one held in the QQ activity's static field.
		assertEquals(QQLoginforbackActivity.openidString, ProfileTest.user(1).get("qqopenid").getAsString());
	}

	@Test
	public void weChatIsBoundToMyAccount() {
		JsonObject account = new JsonObject();
		account.addProperty("openid", "oWXtest-unbound");
		// The unbound WeChat account is placed first in the wechat_accounts table, and its openid
		// is the one expected on user 1.
		StubServer.store().table("wechat_accounts").add(0, account);
		meTab().findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		RevisePersonalInfoAty aty = next(home);
		TextView wx = aty.findViewById(R.id.activity_revise_personal_info_bindWX);
		wx.performClick();
		assertEquals(WXEntryActivity.class, next(aty).getClass());
		waitUntil("bound", () -> "已绑定".equals(wx.getText().toString()));
		// The openid of the account inserted above is now stored on user 1.
		assertEquals("oWXtest-unbound", ProfileTest.user(1).get("wxopenid").getAsString());
	}
}
