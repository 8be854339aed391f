package com.quasatia.gif.maker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Stand-in for Android's media provider (authority "media"), which Robolectric does not have: the host's part.
 * It lists the real image files under the external storage folder as MediaStore.Images rows, kept in an SQLite
 * table that queries and deletes run against, and it serves each file for thumbnails (ContentResolver.loadThumbnail).
 * Rows follow the files: every query first adds new files and drops rows whose file is gone; ids stay stable.
 * Register it with {@code Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY)}.
 */
public class MediaStoreStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
				+ " title TEXT, _size INTEGER, mime_type TEXT, date_modified INTEGER, datetaken INTEGER, bucket_display_name TEXT)");
		return true;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String mime = mimeOf(file.getName());
			if (file.isDirectory()) {
				scan(file);
			} else if (mime != null) {
				ContentValues row = new ContentValues();
				row.put("_data", file.getAbsolutePath());
				row.put("_display_name", file.getName());
				row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
				row.put("_size", file.length());
				row.put("mime_type", mime);
				row.put("date_modified", file.lastModified() / 1000);
				row.put("datetaken", file.lastModified());
				row.put("bucket_display_name", dir.getName());
				db.insertWithOnConflict("images", null, row, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	private static String mimeOf(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".gif")) return "image/gif";
		return null;
	}

	private synchronized void refresh() {
		scan(Environment.getExternalStorageDirectory());
		try (Cursor c = db.query("images", new String[]{"_id", "_data"}, null, null, null, null, null)) {
			while (c.moveToNext()) {
				if (!new File(c.getString(1)).exists()) {
					db.delete("images", "_id=?", new String[]{c.getString(0)});
				}
			}
		}
	}

	/** Adds "_id = <id>" to the selection when the uri names one row. */
	private static String withId(Uri uri, String selection) {
		if (!uri.getLastPathSegment().matches("\\d+")) {
			return selection;
		}
		String byId = "_id=" + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		refresh();
		return db.query("images", projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", withId(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
