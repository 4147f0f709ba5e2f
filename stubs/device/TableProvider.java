/*
 * Part of the stand-ins for the device's media store and contacts provider, which Robolectric
 * lacks: a ContentProvider over one SQLite table. A uri's last segment, when a number, picks a row.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TableProvider extends ContentProvider {

	private final String table;
	private final String columns;
	private SQLiteDatabase db;

	/** columns: the table's column definitions after _id. */
	protected TableProvider(String table, String columns) {
		this.table = table;
		this.columns = columns;
	}

	@Override
	public boolean onCreate() {
		// The null name makes SQLiteOpenHelper keep the table in memory, so rows last only while
		// this provider lives, unlike the device providers, which keep them on disc.
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				database.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/** The conditions a uri sets on top of the caller's, as "column = ?" terms, and their values. */
	protected void scope(Uri uri, List<String> terms, List<String> args) {
		// Any path reaches this one table, while the device providers throw on a uri they don't
		// know.
		String last = uri.getLastPathSegment();
		if (last != null && TextUtils.isDigitsOnly(last)) {
			terms.add("_id = ?");
			args.add(last);
		}
	}

	private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		List<String> terms = new ArrayList<String>();
		scope(uri, terms, args);
		if (selection != null) {
			terms.add("(" + selection + ")");
			if (selectionArgs != null) {
				args.addAll(Arrays.asList(selectionArgs));
			}
		}
		return terms.isEmpty() ? null : TextUtils.join(" AND ", terms);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		Cursor cursor = db.query(table, projection, where, args.toArray(new String[0]), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** Values every new row of this uri gets. */
	protected void fill(Uri uri, ContentValues values) {
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		fill(uri, row);
		long id = db.insert(table, null, row);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		int count = db.update(table, values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		int count = db.delete(table, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
