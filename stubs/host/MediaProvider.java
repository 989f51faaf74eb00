/*
 * Keeps rows in an in-memory SQLite table that starts empty with each provider and checks no
 * permissions, unlike the phone's media store.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the phone's media store (authority "media"): one SQLite table of audio rows behind both
 * content://media/external/audio/media and content://media/internal/audio/media, and their /N rows.
 * Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
public class MediaProvider extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table audio (_id integer primary key autoincrement, _data text, _display_name text, _size integer,"
				+ " mime_type text, title text, is_ringtone integer, is_notification integer, is_alarm integer, is_music integer)");
		return true;
	}

	/** The row of a /N uri joined to the caller's selection. */
	static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 4) {
			return selection;
		}
		String row = "_id=" + ContentUris.parseId(uri);
		return selection == null ? row : row + " and (" + selection + ")";
	}

	/** Answers with a copy of the rows, as a provider in another process does. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Cursor c = db.query("audio", projection, where(uri, selection), args, null, null, sortOrder);
		MatrixCursor copy = new MatrixCursor(c.getColumnNames());
		while (c.moveToNext()) {
			Object[] row = new Object[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				// Every column is copied as a string, so _id and _size come back as text, unlike
				// the media store's typed values.
				row[i] = c.getString(i);
			}
			copy.addRow(row);
		}
		c.close();
		return copy;
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!values.containsKey("_display_name")) {
			values.put("_display_name", new File(values.getAsString("_data")).getName());
		}
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("audio", values, where(uri, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("audio", where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		Cursor c = query(uri, new String[] { "mime_type" }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : "vnd.android.cursor.dir/audio";
		} finally {
			c.close();
		}
	}
}
