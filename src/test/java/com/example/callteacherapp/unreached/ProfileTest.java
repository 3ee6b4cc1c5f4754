package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.PersonalInfoShowActivity;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Following: a user from the old profile (PersonalInfoShowActivity), a coach from the detail. */
public class ProfileTest extends AppTestCase {

	private static int follows(int uid, int likeUid) {
		return StubServer.store().where("likes", r -> r.get("uid").getAsInt() == uid && r.get("like_uid").getAsInt() == likeUid).size();
	}

	@Test
	public void followingAUserFromTheProfile() {
		startApp();
		loginAs(PHONE, PASSWORD);
		PersonalInfoShowActivity profile = Robolectric.buildActivity(PersonalInfoShowActivity.class,
				new Intent().putExtra("uid", 2)).setup().get();
		View root = profile.getWindow().getDecorView();
		waitForText(root, "跑步小王");
		TextView follow = profile.findViewById(R.id.tv_userDetailInfo_likes_btn);
		follow.performClick();
		waitUntil("the follow", () -> "关注成功".equals(lastToast()));
		assertEquals(1, follows(1, 2));
	}

	@Test
	public void followingAndUnfollowingACoach() {
		startApp();
		loginAs(PHONE, PASSWORD);
		ProjectDetailFragmentAti detail = Robolectric.buildActivity(ProjectDetailFragmentAti.class,
				new Intent().putExtra("uid", 3).putExtra("utype", 1)).setup().get();
		TextView follow = detail.findViewById(R.id.tv_notify);
		waitForText(detail.getWindow().getDecorView(), "李教练");
		// the old screens know only the follows made on them (their own likes table)
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		waitUntil("the follow", () -> "取消关注".equals(follow.getText().toString()));
		assertEquals(1, follows(1, 3));
		follow.performClick();
		waitUntil("the unfollow", () -> "关注".equals(follow.getText().toString()));
		assertEquals(0, follows(1, 3));
	}
}
