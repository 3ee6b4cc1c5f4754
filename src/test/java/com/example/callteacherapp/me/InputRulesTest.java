/*
 * Checks the Me tab's input rules and refusals. A refused action leaves the screen open and stores
 * nothing, checked by the toast and then by the stub store after idling. Covered are cancelling a
 * lesson, editing a topic without changes, an empty search, the password and code length checks,
 * and feedback that lacks text or a photo.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.callteacherapp.activity.SettingLoginPwdAty;
import com.example.callteacherapp.activity.SuggestionFeedBackActi;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.activity.me.Setting;
import com.example.callteacherapp.activity.secondVersion.MyLessonsActy;
import com.example.callteacherapp.activity.secondVersion.MyTopicAty;
import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.example.callteacherapp.search.SearchActivity;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Input checks and refusals of the Me tab's screens. */
public class InputRulesTest extends MeTestCase {

	/**
	 * Opens Settings from the Me tab.
	 */
	Setting settings() {
		meTab().findViewById(R.id.image_setting).performClick();
		return next(home);
	}

	@Test
	public void cancellingTheCancelTipKeepsTheLesson() {
		// managerRow(0) opens the lessons screen.
		MyLessonsActy lessons = managerRow(0);
		View root = lessons.getWindow().getDecorView();
		waitForText(root, "陈教练");
		rowWith(root, "陈教练").findViewById(R.id.tv_cancel_mylessons).performClick();
		clickText(dialogWith(R.id.btn_tip_cancle), "取消");
		idleFor(1000);
		// An always-true wait runs the pending work once more before the store is read.
		waitUntil("idle", () -> true);
		// isok is still 0, so the lesson was not cancelled.
		assertEquals(0, MyLessonsTest.lesson(1).get("isok").getAsInt());
	}

	@Test
	public void unchangedTopicIsNotSent() {
		MyTopicAty topics = managerRow(3);
		View root = topics.getWindow().getDecorView();
		waitForText(root, "新手买什么羽毛球拍");
		rowWith(root, "新手买什么羽毛球拍").findViewById(R.id.item_my_topic_editBtn).performClick();
		TopicCreateAty edit = forResult(topics);
		// Publishing waits until the topic's type has loaded, so the form holds the same values as
		// the stored topic.
		waitUntil("the topic's type", () -> ((TextView) edit.findViewById(R.id.tv_topicType)).length() > 0);
		edit.findViewById(R.id.activity_topic_create_publishBtn).performClick();
		assertEquals("没有需要修改的内容", lastToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void emptySearchIsRefused() {
		meTab().findViewById(R.id.image_friends).performClick();
		InviteFriends friends = next(home);
		waitForText(friends.getWindow().getDecorView(), "输入手机号码、昵称搜索好友");
		friends.findViewById(R.id.ll_friendSearch).performClick();
		SearchActivity search = next(friends);
		search.findViewById(R.id.tv_sure_search).performClick();
		// Nothing is typed, and the empty search is refused.
		assertEquals("请输入搜索内容", lastToast());
	}

	@Test
	public void passwordMustBe6To15AndTheCode6Characters() {
		Setting settings = settings();
		settings.findViewById(R.id.relat_updatepsd).performClick();
		SettingLoginPwdAty aty = next(settings);
		EditText pwd = aty.findViewById(R.id.activity_set_login_pwd_newPwd);
		EditText code = aty.findViewById(R.id.activity_set_login_VerificationCode);
		View getCode = aty.findViewById(R.id.activity_set_login_getVerificationCode);
		View confirm = aty.findViewById(R.id.activity_set_login_pwd_comfirmBtn);
		// 5 characters is too short and 16 too long, so the get-code button stays disabled for
		// both; 6 characters enables it.
		pwd.setText("abc12");
		assertFalse(getCode.isEnabled());
		pwd.setText("abcdefghij123456");
		assertFalse(getCode.isEnabled());
		pwd.setText("abc123");
		assertTrue(getCode.isEnabled());
		// The confirm button turns on only when the code has exactly 6 characters: 5 leaves it
		// off.
		code.setText("12345");
		assertFalse(confirm.isEnabled());
		code.setText("123456");
		assertTrue(confirm.isEnabled());
	}

	@Test
	public void feedbackNeedsWordsAndAPhoto() throws Exception {
		Setting settings = settings();
		settings.findViewById(R.id.relat_suggesstionfeedback).performClick();
		SuggestionFeedBackActi aty = next(settings);
		((EditText) aty.findViewById(R.id.ed_suggestionfeedback_question)).setText("没有图片");
		aty.findViewById(R.id.tv_comit_suggestionfeedback).performClick();
		// Text with no photo is refused.
		assertEquals("请完善信息，再发布", lastToast());
		((EditText) aty.findViewById(R.id.ed_suggestionfeedback_question)).setText(" ");
		FeedbackTest.takePhoto(aty);
		aty.findViewById(R.id.tv_comit_suggestionfeedback).performClick();
		assertEquals("请完善信息，再发布", lastToast());
		idleFor(1000);
		waitUntil("idle", () -> true);
		// No suggestion was stored, and the photo was never uploaded.
		assertNull(StubServer.store().find("suggestions", "uid", 1));
		assertTrue(StubServer.store().table("uploads").isEmpty());
	}
}
