/*
 * A fake media content provider, registered under the "media" authority, answers every query with
 * one row pointing at a real PNG or a small video file in the app's external DCIM folder. install
 * must run before any query, because it writes both files and sets the static picture and video
 * fields that query reads. call stores its argument in scanned and always returns the same fixed
 * content URI, so a test can check which file the app asked to have scanned.
 */
package com.example.callteacherapp.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's media library ("media" provider) holding one picture and one video, for the chat's pickers. */
public class PhoneMedia extends ContentProvider {

	static File picture;
	static File video;

	/** Puts a picture and a video on the phone and registers the library. */
	static void install() throws IOException {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		dir.mkdirs();
		// A 16 by 16 bitmap filled with one colour and compressed to PNG gives a real, decodable
		// image for the picker; PNG ignores the quality value.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3080C0);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		picture = write(new File(dir, "IMG_0001.png"), png.toByteArray());
		// The video is 2048 zero bytes; only its path and length are used by query.
		video = write(new File(dir, "VID_0001.mp4"), new byte[2048]);
		// Registration comes after the files are written, so the very first query already finds
		// them.
		Robolectric.setupContentProvider(PhoneMedia.class, "media");
	}

	static File write(File file, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Only the substring "/video/" in the path selects the video, and every other URI gets the
		// picture; selection, args and sort are ignored.
		boolean videos = uri.getPath().contains("/video/");
		// With no projection, the cursor has the DATA column alone.
		String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns.DATA};
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] row = new Object[columns.length];
		// Columns other than DATA, DURATION and SIZE stay null; for example, projection {DATA,
		// SIZE} on a video URI gives {video path, 2048}.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equals(MediaStore.MediaColumns.DATA)) {
				row[i] = (videos ? video : picture).getAbsolutePath();
			} else if (columns[i].equals(MediaStore.Video.Media.DURATION)) {
				row[i] = 5000;
			} else if (columns[i].equals(MediaStore.MediaColumns.SIZE)) {
				// The size is read from the file at query time, in bytes.
				row[i] = (videos ? video : picture).length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	/** The last file the system asked the library to scan (a camera's output file). */
	static String scanned;

	@Override
	public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
		// Only the latest call's arg is kept; method and extras are ignored.
		scanned = arg;
		android.os.Bundle out = new android.os.Bundle();
		out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
