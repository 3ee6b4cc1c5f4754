/*
 * Shared base for the Me tab tests. It logs in the seeded user, opens the fourth tab, and offers
 * view lookups by text, dialog and popup finders, and a manual startActivityForResult round trip.
 * forResult builds the child activity and stores its request in a static map. returnResult later
 * removes that entry and feeds the child's result back to the parent, so each forResult child can
 * be returned only once. meTab sets the home field, which tests then pass to next(home).
 */
package com.example.callteacherapp.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.me.Manager;
import com.example.callteacherapp.view.MyTabWidget;
import com.torritix.coacher.R;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab (HomeActivity's fourth tab) with the seeded test user logged in. */
public abstract class MeTestCase extends AppTestCase {

	/**
	 * Set by meTab, or assigned directly by a test; null until one of them runs.
	 */
	protected HomeActivity home;

	/** Logs in, starts the app and opens the Me tab; returns the screen's root view. */
	protected View meTab() {
		loginAs(PHONE, PASSWORD);
		home = startApp();
		View root = home.getWindow().getDecorView();
		ViewGroup tabs = findFirst(root, MyTabWidget.class);
		tabs.getChildAt(3).performClick();
		// Waiting for the user's name in the header means the logged-in profile has loaded before
		// any test clicks.
		waitForText(root, "测试用户");
		return root;
	}

	/** Waits for a showing dialog holding a view with the id; returns its content. */
	protected static View dialogWith(int id) {
		// A one-element array lets the lambda hand out the found view, because captured locals
		// must be effectively final.
		View[] found = new View[1];
		waitUntil("a dialog with " + id, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The shown-dialogs list also holds dialogs that were already dismissed, so
				// isShowing filters those out.
				if (d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null) {
					found[0] = d.getWindow().getDecorView();
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Clicks the first view in the tree whose text is text. */
	protected static void clickText(View root, String text) {
		withText(root, text).performClick();
	}

	/** The first view in the tree whose text is text. */
	protected static TextView withText(View root, String text) {
		// Walks the TextViews in tree order by index until findFirst returns null. contentEquals
		// compares by characters, so a styled or spanned getText still matches plain text.
		for (int i = 0; ; i++) {
			TextView t = findFirst(root, TextView.class, i);
			if (t == null) {
				// The message lists every text in the tree, to show what was there instead.
				throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
			}
			if (text.contentEquals(t.getText())) {
				return t;
			}
		}
	}

	/** Starts the activity parent asked for with startActivityForResult. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T forResult(Activity parent) {
		// Pops the parent's next recorded for-result start. If the parent started none, the access
		// to started.intent fails.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		try {
			Class<T> cls = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
			// setup runs create, start and resume with the recorded intent, so the child sees the
			// extras the parent sent.
			T child = Robolectric.buildActivity(cls, started.intent).setup().get();
			// Kept so returnResult can recover the request. The map is static, so an entry lives
			// on across tests until it is returned.
			pending.put(child, started);
			return child;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keys are child activities, compared by identity because Activity does not override equals.
	 */
	private static final Map<Activity, ShadowActivity.IntentForResult> pending = new HashMap<>();

	/** Once child (from forResult) has finished, hands its result to parent, as the system would. */
	protected static void returnResult(Activity parent, Activity child) {
		waitUntil(child.getClass().getSimpleName() + " finishing", child::isFinishing);
		// receiveResult matches the intent to its recorded request and calls the parent's
		// onActivityResult. pending.remove yields null for a child that was not built by forResult
		// or was already returned, and then the intent access throws.
		shadowOf(parent).receiveResult(pending.remove(child).intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		// The condition holds at once; the call gives work posted by onActivityResult its turn
		// through waitUntil before the test goes on.
		waitUntil("result handled", () -> true);
	}

	/** The first list in the tree (any page of a pager) with a row holding text. */
	protected static View rowWith(View root, String text) {
		// Tries each list in tree order and stops at the first whose texts contain text. If none
		// does, it falls back to the first list, so the other overload reports the failure with
		// that list's texts.
		for (int i = 0; ; i++) {
			android.widget.AbsListView list = findFirst(root, android.widget.AbsListView.class, i);
			if (list == null || texts(list).contains(text)) {
				return rowWith(list == null ? findFirst(root, android.widget.AbsListView.class) : list, text);
			}
		}
	}

	/** The shown row of the list that holds text. */
	protected static View rowWith(android.widget.AbsListView list, String text) {
		// Only attached child rows are searched, so a row scrolled out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with \"" + text + "\" in:\n" + texts(list));
	}

	/** Me tab -> 管理 -> the manager's row (0 lessons, 2 matches, 3 topics). */
	protected <T extends android.app.Activity> T managerRow(int row) {
		meTab().findViewById(R.id.image_manager).performClick();
		Manager manager = next(home);
		android.widget.ListView list = manager.findViewById(R.id.manage_listview);
		// The view at child index row is clicked with row as both position and id. This holds only
		// while the list's first visible position is 0.
		list.performItemClick(list.getChildAt(row), row, row);
		return next(manager);
	}

}
