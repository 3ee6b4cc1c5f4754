/*
 * Exercises clubs: opening one from the ClubFragment search, joining and quitting, a full club,
 * building one, my built clubs and a member's group chat. openClub hosts the fragment on a bare
 * FragmentActivity, clicks the row below the list header and waits for the member count before
 * returning. build() fills BuildClubActivity, hands a cover photo over by broadcast and clicks
 * build. Tests check the stub server's clubs and club_members tables next to the screen.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.GroupchatRoom.GroupChatActivity;
import com.example.callteacherapp.activity.BuildClubActivity;
import com.example.callteacherapp.activity.ClubDetailActivity;
import com.example.callteacherapp.activity.MyClubFragmentActi;
import com.example.callteacherapp.fragment.ClubFragment;
import com.example.callteacherapp.javabean.MyClub;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Clubs: the club search (ClubFragment), a club's detail with join and quit, building one, my clubs. */
public class ClubTest extends AppTestCase {

	/** Shows ClubFragment as its pager would, waits for the search, and opens the row-th club. */
	private static ClubDetailActivity openClub(int row, String title) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ClubFragment clubs = new ClubFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clubs).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Marked visible as a pager would, before waiting for the search's title.
		clubs.setUserVisibleHint(true);
		View root = host.getWindow().getDecorView();
		waitForText(root, title);
		ListView list = findFirst(root, ListView.class);
		// row + 1 skips the list's header row, so row 0 opens the first club.
		list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
		ClubDetailActivity club = next(host);
		// The member count text filling in marks the detail as loaded.
		waitUntil("the club's members", () -> ((TextView) club.findViewById(R.id.activity_club_detail_exiting)).getText().length() > 0);
		return club;
	}

	/**
	 * The join button's text is the membership state that the tests wait on and assert.
	 */
	private static String button(ClubDetailActivity club) {
		return ((TextView) club.findViewById(R.id.btn_club_detail_joinIn)).getText().toString();
	}

	@Test
	public void joiningAndQuittingAClubFoundBySearch() {
		startApp();
		loginAs(PHONE, PASSWORD);
		ClubDetailActivity club = openClub(0, "深南羽毛球俱乐部");
		// Club 1 starts with two members, so joining makes three and quitting brings it back to
		// two.
		assertEquals("已报名人数2人", ((TextView) club.findViewById(R.id.activity_club_detail_exiting)).getText().toString());
		assertEquals("报名", button(club));

		club.findViewById(R.id.btn_club_detail_joinIn).performClick();
		// The button turning to the quit text marks the join as done.
		waitUntil("joined", () -> "退出".equals(button(club)));
		assertEquals("报名成功", lastToast());
		assertEquals("已报名人数3人", ((TextView) club.findViewById(R.id.activity_club_detail_exiting)).getText().toString());
		assertEquals(3, StubServer.store().where("club_members", "cbid", 1).size());

		club.findViewById(R.id.btn_club_detail_joinIn).performClick();
		waitUntil("quit", () -> "报名".equals(button(club)));
		assertEquals("已退出", lastToast());
		assertEquals(2, StubServer.store().where("club_members", "cbid", 1).size());
	}

	@Test
	public void aFullClubRefusesToJoin() {
		startApp();
		loginAs(PHONE, PASSWORD);
		// Row 1 is a club that refuses a join; afterwards the button still shows join and club 2
		// keeps two member rows.
		ClubDetailActivity club = openClub(1, "福田周末足球队");
		club.findViewById(R.id.btn_club_detail_joinIn).performClick();
		waitUntil("the refusal", () -> "抱歉，俱乐部人满".equals(lastToast()));
		assertEquals("报名", button(club));
		assertTrue(StubServer.store().where("club_members", "cbid", 2).size() == 2);
	}

	/** Fills BuildClubActivity's form with a cover photo (handed over as the photo picker does) and builds. */
	private static BuildClubActivity build(String title) throws Exception {
		BuildClubActivity build = Robolectric.buildActivity(BuildClubActivity.class).setup().get();
		((EditText) build.findViewById(R.id.ed_buildclub_title)).setText(title);
		((EditText) build.findViewById(R.id.ed_buildclub_allover)).setText("12");
		((EditText) build.findViewById(R.id.ed_abuildclub_intraduce)).setText("每周三晚上打球");
		((EditText) build.findViewById(R.id.ed_buildclub_phone)).setText("13800000001");
		((EditText) build.findViewById(R.id.ed_buildclub_position)).setText("南山体育馆");
		((EditText) build.findViewById(R.id.ed_buildclub_exsting)).setText("1");
		// The photo is written to the app's files dir so the form can read it by path.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "club.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<PhotoItem> picked = new ArrayList<PhotoItem>();
		picked.add(new PhotoItem(8, photo.getPath()));
		// The photo list goes in through BuildClubActivity.BroadAction under photoslist; idleFor
		// gives the receiver time to run before the build click.
		build.sendBroadcast(new Intent(BuildClubActivity.BroadAction).putExtra("photoslist", picked));
		idleFor(100);
		build.findViewById(R.id.btn_buildClub).performClick();
		return build;
	}

	@Test
	public void aBuiltClubIsAmongMyClubs() throws Exception {
		startApp();
		loginAs(PHONE, PASSWORD);
		BuildClubActivity build = build("南山夜羽");
		// Finishing marks success; the stored club must belong to uid 1 and carry an upload path
		// as its cover.
		waitUntil("the club built", build::isFinishing);
		assertEquals("创建成功", lastToast());
		JsonObject club = StubServer.store().find("clubs", "title", "南山夜羽");
		assertEquals(1, club.get("uid").getAsInt());
		assertTrue(club.get("cover").getAsString().contains("/coacher/data/upload/"));

		// A fresh my-clubs screen must list the club just built.
		MyClubFragmentActi mine = Robolectric.buildActivity(MyClubFragmentActi.class).setup().get();
		waitForText(mine.getWindow().getDecorView(), "南山夜羽");
	}

	/** The only club among my built ones opens its own chat (the list's first row sits under its pull header). */
	@Test
	public void tappingMyBuiltClubOpensItsChat() {
		startApp();
		loginAs("13800000004", PASSWORD);
		MyClubFragmentActi mine = Robolectric.buildActivity(MyClubFragmentActi.class).setup().get();
		waitForText(mine.getWindow().getDecorView(), "深南羽毛球俱乐部");
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview_mybuildClub)).getRefreshableView();
		// Position 1 is the first club under the pull header; the started chat carries the club as
		// a serializable extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(mine).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("深南羽毛球俱乐部", ((MyClub) chat.getSerializableExtra("entity")).getMyClubInfoJson().getTitle());
	}

	@Test
	public void aThirdClubIsRefused() throws Exception {
		startApp();
		loginAs("13800000004", PASSWORD);
		// Copies club 2 as club 3 owned by uid 4, giving this user a second built club, so
		// building a third is refused.
		JsonObject second = StubServer.store().find("clubs", "cbid", 2).deepCopy();
		// deepCopy keeps club 2's row unchanged while the copy's fields are set.
		second.addProperty("cbid", 3);
		second.addProperty("uid", 4);
		StubServer.store().table("clubs").add(second);
		BuildClubActivity build = build("第三个俱乐部");
		waitUntil("the refusal", () -> "创建失败，最多只能创建两个俱乐部".equals(lastToast()));
		// The form stays open after the refusal toast.
		assertFalse(build.isFinishing());
	}

	/**
	 * A member opens the club's group chat from the club. The socket IM under it runs only when
	 * UserConfig.DEBUG is true: a message typed here is taken from the box but not sent.
	 */
	@Test
	public void aMemberOpensTheClubChat() {
		startApp();
		loginAs("13800000002", PASSWORD);
		ClubDetailActivity club = openClub(0, "深南羽毛球俱乐部");
		// This user is already a member, so the button shows the quit text once the detail loaded.
		waitUntil("membership", () -> "退出".equals(button(club)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the chat history lives there
		club.findViewById(R.id.image_club_detail_groupchat).performClick();
		GroupChatActivity chat = next(club);
		EditText box = chat.findViewById(R.id.edt_chat_editmessage);
		box.setText("周六见");
		chat.findViewById(R.id.btn_chat_send_msg).performClick();
		// The box is emptied on send, even though no message goes out.
		assertEquals("", box.getText().toString());
		assertFalse(chat.isFinishing());
	}
}
