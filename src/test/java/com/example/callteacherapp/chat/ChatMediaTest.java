package com.example.callteacherapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.callteacherapp.HX.ImageGridActivity;
import com.example.callteacherapp.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Chat media: a picture from the gallery, a photo from the camera, a voice clip and a video. */
public class ChatMediaTest extends ChatTestCase {

	@Test
	public void pictureCameraVoiceAndVideoGoUpAndReachTheOtherUser() throws Exception {
		// Storage must read as mounted before any media step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneMedia.install();
		ChatActivity chat = ChatSteps.chatWithCoach();
		ShadowActivity screen = shadowOf(chat);

		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_picture).performClick();
		Intent pick = screen.getNextStartedActivityForResult().intent;
		// The gallery's answer: a content URI for the first image.
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		sent(chat, 1, "IMAGE");

		chat.findViewById(R.id.tv_camera).performClick();
		Intent camera = screen.getNextStartedActivityForResult().intent;
		// the camera writes its photo to the file the chat asked for
		PhoneMedia.write(new File(PhoneMedia.scanned),
				java.nio.file.Files.readAllBytes(PhoneMedia.picture.toPath()));
		// The camera result carries no data; the chat reads the file it named.
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		sent(chat, 2, "IMAGE");

		chat.findViewById(R.id.btn_chat_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		// Holding the speak button for 3000 ms of clock time gives a clip whose length field reads
		// 3.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		idleFor(3000);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		JsonObject voice = sent(chat, 3, "VOICE");
		assertEquals(3, voice.get("length").getAsInt());

		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_video).performClick();
		ShadowActivity.IntentForResult video = screen.getNextStartedActivityForResult();
		// The video picker runs as a real activity here; the result of its chosen row is passed
		// back to the chat unchanged.
		ImageGridActivity grid = org.robolectric.Robolectric.buildActivity(ImageGridActivity.class, video.intent).setup().get();
		GridView videos = (GridView) grid.findViewById(R.id.gridView);
		videos.performItemClick(null, 0, 0);
		screen.receiveResult(video.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		JsonObject clip = sent(chat, 4, "VIDEO");
		assertEquals(2048, clip.get("file_length").getAsInt());
		// The thumbnail is uploaded too, so its URL points into the server's upload folder.
		assertTrue(clip.get("thumb").getAsString().contains("/coacher/data/upload/"));

		// the other side gets the files fetched back
		ListView his = ChatSteps.page(ChatSteps.messagesAs("13800000003"), 0);
		// The receiving user's Messages list shows "[视频]" as the last message once the files are
		// fetched back.
		waitForText(his, "[视频]");
	}

	@Test
	public void aPicturePickedAsAFileUriLeavesTheChatOpen() throws Exception {
		PhoneMedia.install();
		ChatActivity chat = ChatSteps.chatWithCoach();
		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_picture).performClick();
		ShadowActivity screen = shadowOf(chat);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(PhoneMedia.picture)));
		assertTrue(!chat.isFinishing());
	}

	/** Waits until the relay holds n messages for 李教练 and answers the last, checking its file is on the server. */
	private static JsonObject sent(ChatActivity chat, int n, String type) {
		// the user swipes the list up to the newest message (its row sends it once shown; the list's
		// own jump to the last row needs touch mode, which Robolectric's window never enters)
		ListView list = findFirst(chat.getWindow().getDecorView(), ListView.class);
		// Each round scrolls down 2000 px and idles 100 ms so newly shown rows can send; the wait
		// ends when exactly n messages are held for 1_3.
		waitUntil(n + " messages relayed", () -> {
			list.scrollListBy(2000);
			idleFor(100);
			return ChatSteps.relayed("1_3").size() == n;
		});
		List<JsonObject> rows = ChatSteps.relayed("1_3");
		// Index n - 1 is taken as the message just sent.
		JsonObject msg = rows.get(n - 1).getAsJsonObject("msg");
		assertEquals(type, msg.get("type").getAsString());
		String remote = msg.get("remote").getAsString();
		synchronized (StubServer.store()) {
			// The last path segment of remote is the stored file's name, e.g. ".../upload/a.jpg"
			// is looked up as "a.jpg".
			assertTrue(remote, StubServer.store().file(remote.substring(remote.lastIndexOf('/') + 1)) != null);
		}
		return msg;
	}
}
