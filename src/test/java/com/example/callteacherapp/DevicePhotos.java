/*
 * Content provider registered under the authority "media" that stands in for the device's media
 * store, backed by an in-memory SQLite images table. install must run first: it mounts external
 * storage and registers the provider. add writes a real PNG under DCIM/album and inserts a row for
 * it, returning the row's content uri. call handles scan_file the same way for files written
 * elsewhere, and fileOf maps a returned uri back to its file through query.
 */
package com.example.callteacherapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's side of photo picking, which Robolectric lacks: mounted external storage and the
 * media store's image table (authority "media"), where image files are listed as a phone lists
 * them (_data = the file, bucket = its folder, date_added in seconds).
 */
public class DevicePhotos extends ContentProvider {

	/**
	 * Created in onCreate; rows live only as long as this provider instance.
	 */
	private SQLiteDatabase db;

	/** Mounts the storage and starts the media store; call before the app reads photos. */
	public static void install() {
		// Set before registering, so storage reads as mounted before the app looks for photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DevicePhotos.class, "media");
	}

	/** Saves a small PNG in DCIM/album and lists it in the media store; returns its content uri. */
	public static Uri add(String album, String name, int rgb) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
		// mkdirs ignores an existing folder, so repeated adds to one album work.
		dir.mkdirs();
		File file = new File(dir, name);
		writePng(file, rgb);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		// Integer division to seconds: 5500 ms gives 5.
		row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** Writes a 64x64 PNG of one colour (what a camera app leaves at its output path). */
	public static void writePng(File file, int rgb) throws IOException {
		// RGB without alpha; Color(rgb) ignores the top byte of rgb.
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		// Parent folders are made here too, for paths that did not come from add.
		file.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(file)) {
			f.write(out.toByteArray());
		}
	}

	@Override
	public boolean onCreate() {
		// A null path creates a database held only in memory.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key autoincrement, _data text,"
				+ " bucket_display_name text, date_added integer, mime_type text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String last = uri.getLastPathSegment();
		// A numeric last segment (…/media/7) replaces any caller selection with _id=7; other uris
		// query the whole table with the caller's own selection.
		if (last != null && last.matches("\\d+")) {
			selection = "_id=?";
			args = new String[] { last };
		}
		return db.query("images", projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Every row gets an uri under the external images uri whatever uri was passed in; insert
		// returns -1 on failure, which then becomes the appended id.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
	}

	/** "scan_file" (MediaStore.scanFile): lists the file and answers its content uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Any other method yields null.
		if (!"scan_file".equals(method)) {
			return null;
		}
		File file = new File(arg);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		// The bucket is the file's parent folder name; unlike add, no mime type is stored.
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		Bundle out = new Bundle();
		// The new uri is returned under EXTRA_STREAM.
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
		return out;
	}

	/** The file a media store uri (content://media/.../ID) stands for. */
	public static File fileOf(Context context, Uri uri) {
		try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, "_id=?",
				new String[] {String.valueOf(ContentUris.parseId(uri))}, null)) {
			// The uri must name an existing row: with none, moveToFirst fails and getString
			// throws.
			c.moveToFirst();
			return new File(c.getString(0));
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Rows are never changed or removed; delete and update report zero rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
