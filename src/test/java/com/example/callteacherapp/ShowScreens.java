/*
 * Drives the app from Flash to HomeActivity, clicks each of the four tabs and then the second page
 * of the third tab, and for each screen prints its visible texts and draws its decor view into a
 * PNG under target/screens. Native graphics mode makes drawing produce real pixels. It asserts
 * nothing beyond what startApp and the waits do.
 */
package com.example.callteacherapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.guide.Flash;
import com.example.callteacherapp.view.MyTabWidget;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: `mvn test -Dtest=ShowScreens` runs the app from Flash to HomeActivity and its tabs against
 * the server stand-in, prints what each screen shows and writes a PNG of it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreens extends AppTestCase {

	@Test
	public void show() throws Exception {
		// A separate Flash instance is built only to capture its screen; startApp builds its own.
		Flash flash = Robolectric.buildActivity(Flash.class).setup().get();
		shot("flash", flash);
		HomeActivity home = startApp();
		View root = home.getWindow().getDecorView();
		ViewGroup tabs = findFirst(root, MyTabWidget.class);
		String[] names = { "coacher", "hotspot", "life_circle", "me" };
		for (int i = 0; i < names.length; i++) {
			tabs.getChildAt(i).performClick();
			idleFor(500);
			// The condition is already true, so this only idles the main looper once.
			waitUntil("tab " + names[i], () -> true);
			sleepAndIdle();
			shot("home_" + names[i], home);
		}
		tabs.getChildAt(2).performClick();
		((ViewPager) root.findViewById(R.id.fragment_home_viewPager)).setCurrentItem(1);
		sleepAndIdle();
		shot("home_life_circle_topics", home);
	}

	private static void sleepAndIdle() throws InterruptedException {
		// Twenty rounds give about one second of real time for network answers and two seconds of
		// looper time for delayed work.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idleFor(100);
		}
	}

	private static void shot(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("==== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + texts(root));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Each side is at least 1, so a view that was never laid out still yields a bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
