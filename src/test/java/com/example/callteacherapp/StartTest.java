/*
 * Starts the app with nobody logged in and checks that each tab, and the second page of the third
 * tab, shows an entry from the stub server's seed data. On the fourth tab the header offers
 * "登录/注册" because no user is logged in.
 */
package com.example.callteacherapp;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.view.MyTabWidget;
import com.torritix.coacher.R;

import org.junit.Test;

/** App start without login, and the first pages of coaches, matches, shows and topics. */
public class StartTest extends AppTestCase {

	@Test
	public void appComesUpFromFlashToHomeAndEachTabShowsTheServersData() {
		HomeActivity home = startApp();
		View root = home.getWindow().getDecorView();
		ViewGroup tabs = findFirst(root, MyTabWidget.class);
		waitForText(root, "成人游泳速成班");

		tabs.getChildAt(1).performClick();
		waitForText(root, "深圳业余足球联赛");

		tabs.getChildAt(2).performClick();
		waitForText(root, "今天跑了十公里！");
		((ViewPager) root.findViewById(R.id.fragment_home_viewPager)).setCurrentItem(1);
		waitForText(root, "周六南山有人打球吗");

		tabs.getChildAt(3).performClick();
		waitForText(root, "登录/注册");
	}
}
