/*
 * Opens my results from the Me tab and checks the items, sub-items and best and worst values
 * shown. It then moves to the next sub-item and switches to another item.
 */
package com.example.callteacherapp.me;

import android.view.View;

import com.example.callteacherapp.activity.secondVersion.MyResultActivity;
import com.torritix.coacher.R;

import org.junit.Test;

/** My sport results by item. */
public class ResultsTest extends MeTestCase {

	@Test
	public void resultsOfEachItemAndSubItemWithBestAndWorst() {
		meTab().findViewById(R.id.image_result).performClick();
		MyResultActivity results = next(home);
		View root = results.getWindow().getDecorView();
		waitForText(root, "跳绳");
		waitForText(root, "50米自由泳");
		waitForText(root, "45.2"); // best time in seconds is the lowest
		waitForText(root, "48.5");
		((View) withText(root, "50米自由泳").getParent()).findViewById(R.id.iv_Fresult_next).performClick();
		waitForText(root, "100米蛙泳");
		waitForText(root, "120.0");

		// Tapping another item's name swaps the shown results to that item's figures.
		clickText(root, "跳绳");
		waitForText(root, "你的成绩为：180个");
		waitForText(root, "150");
	}
}
