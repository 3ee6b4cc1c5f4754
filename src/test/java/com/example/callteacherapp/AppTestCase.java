/*
 * Base for Robolectric tests that drive the app's real screens against a local stub server. Once
 * per class it points the app at the server through the "coacher.server" system property and
 * starts it. Before each test it resets the server and logs the user out; after each test it
 * cancels pending requests and clears the static state of the app's singleton classes by
 * reflection. Every helper makes progress by idling the main looper. waitUntil polls a condition
 * while main-thread work and answers from network threads run, and startApp, next and loginAs
 * start each following activity by building the intent the previous one asked for.
 */
package com.example.callteacherapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import Common.UserManager;

import com.example.callteacherapp.activity.LoginManager.Login;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.guide.Flash;
import com.torritix.coacher.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in (stubs/server) on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The seeded test user (stubs/server/seed/start.json). */
	public static final String PHONE = "13800000001", PASSWORD = "abc123";

	/** -Dstubserver.port=N runs the server stand-in (and points the app) at another port. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 18088 unless the stubserver.port property gives another.
		int port = Integer.getInteger("stubserver.port", 18088);
		// A coacher.server set beforehand is kept, so the app can be aimed elsewhere while the
		// stub still starts on port.
		if (System.getProperty("coacher.server") == null) {
			System.setProperty("coacher.server", "http://127.0.0.1:" + port);
		}
		StubServer.start(port);
	}

	/** Logs in through the app's Login screen, as a user would. */
	public static void loginAs(String phone, String password) {
		// setup() takes the Login activity through create, start and resume so its views and
		// listeners exist before typing.
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
		Login login = controller.get();
		((EditText) login.findViewById(R.id.ed_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.ed_login_psd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Both must hold: the user is logged in and the Login screen has finished itself.
		waitUntil("login", () -> UserManager.getIntance().isLogined() && login.isFinishing());
		// the finished Login is destroyed, as the system would: its sign-in receiver goes with it
		controller.destroy();
	}

	/**
	 * Runs before each test: server state goes back to its seed first, then the in-memory user is
	 * cleared.
	 */
	@Before
	public void resetServer() throws Exception {
		StubServer.reset();
		// each test starts logged out (a late answer of the last test may have logged its user in again)
		UserManager.getIntance().ClearUser();
	}

	/**
	 * The app's singletons outlive a test in Robolectric's reused class loader: drop them, so the next
	 * test's application makes them afresh.
	 */
	@After
	public void resetSingletons() throws Exception {
		// answers still on their way would reach this test's screens during the next test's start
		com.example.callteacherapp.base.BaseApplication app = com.example.callteacherapp.base.BaseApplication.getInstance();
		// With no application instance there is no request queue to stop.
		if (app != null) {
			// The predicate matches every request, so all queued ones are cancelled; stopping the
			// queue keeps the worker threads from sending more.
			app.getRequestQueue().cancelAll(request -> true);
			app.getRequestQueue().stop();
		}
		// Runs whatever was already posted to the main thread before the singletons are cleared
		// underneath it.
		shadowOf(Looper.getMainLooper()).idle();
		String[] classes = { "Common.UserManager", "Common.MapLocation.MapLocationManager",
				"com.example.callteacherapp.HX.HXChatManager", "com.example.callteacherapp.base.AppManager",
				"com.example.callteacherapp.base.TopicTypeManager", "com.example.callteacherapp.base.VersionManager",
				"com.example.callteacherapp.base.SystemMsgManager", "com.example.callteacherapp.sqlite.DBManager",
				"com.example.callteacherapp.util.LikeManagerUtil" };
		// Class.forName throws if a listed class is renamed or removed, which fails the test.
		for (String name : classes) {
			for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
				int m = f.getModifiers();
				// Final statics are skipped. Only int fields get a primitive 0 and every other
				// field gets null, so a non-final static long or boolean in these classes would
				// make set throw.
				if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)) {
					f.setAccessible(true);
					f.set(null, f.getType() == int.class ? Integer.valueOf(0) : null);
				}
			}
		}
	}

	/** Idles the main looper until cond holds (network answers arrive on other threads). */
	public static void waitUntil(String what, BooleanSupplier cond) {
		// Twenty-second deadline, checked on each pass.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop; waitForText catches exactly
				// that.
				fail("timed out waiting for " + what);
			}
			// Each pass runs queued main-thread tasks, then sleeps 20 ms so network threads can
			// post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle so work posted together with the satisfying answer has run before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the view tree shows text; on time-out the failure lists what it shows. */
	public static void waitForText(View root, String text) {
		try {
			waitUntil("\"" + text + "\"", () -> texts(root).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; the screen shows:\n" + texts(root));
		}
	}

	/** Taps v after checking that it is shown within the window. */
	public static void tapShown(View v) {
		assertShown(v);
		v.performClick();
	}

	/** v is laid out with some of it inside the window (not pushed out, nor drawn at no size). */
	public static void assertShown(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		android.graphics.Rect r = new android.graphics.Rect();
		// Views with an id are named by their resource entry name, others by toString.
		String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		// All three must hold: the view and its ancestors are visible, some part lies inside the
		// window, and that part has non-zero size.
		assertTrue(name + " is shown within the window",
				v.isShown() && v.getGlobalVisibleRect(r) && !r.isEmpty());
	}

	/** The phone loses its network. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the connectivity manager reports the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Presses and releases the back key on activity. */
	public static void pressBack(Activity activity) {
		// Both the down and the up event are sent, since back handling may react to either.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Lets delayed main-thread work (handlers posted with a delay) run. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that from asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's list, so successive calls walk
		// through started activities one by one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			// The intent must name an explicit component; the class is loaded from that name.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// The original intent is passed in, so the new activity sees its extras.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Launches the app from Flash and returns the HomeActivity it leads to (Guide on first run). */
	public static HomeActivity startApp() {
		Flash flash = Robolectric.buildActivity(Flash.class).setup().get();
		// Each poll advances the main looper clock by one second so Flash's delayed hand-off can
		// fire; peek leaves the intent in place for next() to take.
		waitUntil("Flash's base data", () -> {
			idleFor(1000);
			return shadowOf(flash).peekNextStartedActivity() != null;
		});
		Activity next = next(flash);
		// Anything other than HomeActivity is taken to be the first-run guide.
		if (!(next instanceof HomeActivity)) {
			// first run: the guide's last page leads home
			next = guideToHome(next);
		}
		return (HomeActivity) next;
	}

	private static Activity guideToHome(Activity guide) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps straight to the last page without animation; the idle lets the page build its
		// button before it is tapped.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_get_in).performClick();
		return next(guide);
	}

	public static <V extends View> V findFirst(View root, Class<V> type) {
		return findFirst(root, type, 0);
	}

	/** The index-th view of the given type in the tree, depth first. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V findFirst(View root, Class<V> type, int index) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(root, type, found);
		// An index past the matches returns null, e.g. index 2 with two matches; clickText relies
		// on that to stop.
		return index < found.size() ? (V) found.get(index) : null;
	}

	private static void collect(View v, Class<?> type, java.util.List<View> out) {
		// The root itself is tested first, then children in order: pre-order, depth first.
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** All visible texts of a view tree, one line each. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		appendTexts(root, sb);
		return sb.toString();
	}

	private static void appendTexts(View v, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, so nothing under it is listed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out so the listing holds no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				appendTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
