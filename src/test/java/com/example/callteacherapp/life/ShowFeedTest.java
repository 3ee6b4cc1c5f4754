/*
 * Opens the show feed logged out and checks that each show's row carries its author, like count,
 * comments and replies from the seeded store.
 */
package com.example.callteacherapp.life;

import android.view.View;

import org.junit.Test;

/** The show feed, newest first, with likes, comments and replies from the server's store. */
public class ShowFeedTest extends LifeTestCase {

	@Test
	public void feedShowsEachShowWithItsLikesCommentsAndReplies() {
		View page = openShows();
		View first = row(page, "第一次上羽毛球课");
		waitForText(first, "测试用户");
		waitForText(first, "1人赞");
		waitForText(first, "李教练");
		waitForText(first, "加油");
		View second = row(page, "今天跑了十公里！");
		waitForText(second, "2人赞");
		waitForText(second, "厉害！");
		waitForText(second, "谢谢，一起跑吧");
	}
}
