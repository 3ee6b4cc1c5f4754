package com.example.callteacherapp.coacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.view.ListView_notScroll;
import com.torritix.coacher.R;

import org.junit.Test;

/** Jobs 14, 17 and 18: a class, an organisation and a private coach. */
public class CoacherDetailTest extends CoacherTestCase {

	/** From the Coacher tab's search, opens the result titled title. */
	static <T extends Activity> T openFromSearch(String keyword, String title) {
		HomeActivity home = homeWithList();
		home.findViewById(R.id.tv_coacher_fragment_search).performClick();
		SearchActivity search = next(home);
		((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
		search.findViewById(R.id.tv_sure_search).performClick();
		ListView lv = findFirst(search.findViewById(R.id.lv_searchreSult), ListView.class);
		waitUntil("results", () -> titles(lv).contains(title));
		clickRow(lv, title);
		return next(search);
	}

	@Test
	public void job14_classDetailShowsTheServersClassAndLetsALoggedInUserEnrol() {
		loginAs(PHONE, PASSWORD);
		QingJiaoTrainClassDetail cls = openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(cls), "少儿乒乓球周末班");
		String shown = texts(root(cls));
		for (String s : new String[]{"900", "1200", "16个课时", "2张", "周六  14:00-16:00", "周日  09:00-11:00", "小班教学",
				"含球拍", "运动鞋", "请提前十分钟到场", "深圳市宝安区海滨路1号", "4.0分"}) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		Button join = (Button) cls.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail);
		assertEquals("报名", join.getText().toString());
		assertTrue(join.isEnabled());
	}

	@Test
	public void job17_organisationShowsItsClassesAndOpensOne() {
		TrainOrganizationDetailAty org = openFromSearch("乒乓", "海滨乒乓球学院");
		waitForText(root(org), "海滨乒乓球学院");
		String shown = texts(root(org));
		for (String s : new String[]{"十五年乒乓球培训经验的专业机构", "国家级教练", "3张", "4.0分", "深圳市宝安区海滨路1号",
				"少儿乒乓球周末班", "￥1100"}) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		ListView_notScroll classes = (ListView_notScroll) org.findViewById(R.id.listview_trainClass);
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		QingJiaoTrainClassDetail cls = next(org);
		waitForText(root(cls), "成人乒乓球提高班");
		assertEquals("培训班已过期", ((Button) cls.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail)).getText().toString());
	}

	@Test
	public void job18_coachShowsLessonCardsAndClasses() {
		HomeActivity home = homeWithList();
		clickRow(list(home), "王教练网球私教");
		PrivateTeacherDetailActy coach = next(home);
		waitForText(root(coach), "王教练");
		String shown = texts(root(coach));
		for (String s : new String[]{"网球专业八年", "前省队网球运动员，擅长青少年启蒙", "发球技术", "2张", "5分",
				"网球一对一体验课", "立即体验", "网球一对一十节卡", "购买", "一对二"}) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		coach.findViewById(R.id.tv_trainclass).performClick();
		ViewPager pager = (ViewPager) coach.findViewById(R.id.fragment_private_viewPager);
		assertEquals(1, pager.getCurrentItem());
		waitForText(pager, "网球双打提高班");
	}
}
