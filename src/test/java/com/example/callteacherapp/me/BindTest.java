package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.QQ.QQLoginforbackActivity;
import com.torritix.coacher.R;

import org.junit.Test;

/** Job 50: bind QQ to my account (WeChat's token comes from api.weixin.qq.com, not reachable here). */
public class BindTest extends MeTestCase {

	@Test
	public void qqIsBoundToMyAccount() {
		meTab().findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		RevisePersonalInfoAty aty = next(home);
		TextView qq = aty.findViewById(R.id.activity_revise_personal_info_bindQQ);
		assertEquals("绑定", qq.getText().toString());
		qq.performClick();
		Activity auth = next(aty);
		assertEquals(QQLoginforbackActivity.class, auth.getClass());
		waitUntil("bound", () -> "已绑定".equals(qq.getText().toString()));
		assertEquals("绑定成功", lastToast());
		assertEquals(QQLoginforbackActivity.openidString, ProfileTest.user(1).get("qqopenid").getAsString());
	}
}
