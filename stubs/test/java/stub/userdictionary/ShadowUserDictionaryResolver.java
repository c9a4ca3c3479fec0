package stub.userdictionary;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.UserDictionary;
import android.provider.UserDictionary.Words;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for Android's user dictionary (the system provider of UserDictionary.Words, authority
 * "user_dictionary"), which Robolectric's host lacks: its queries gave null. This shadow of the
 * ContentResolver puts a working provider under that authority when it is first reached in a test:
 * one table of words (word, frequency, locale, app id, shortcut) in an in-memory SQLite database,
 * queried, inserted into and deleted from as the platform's provider does.
 */
@Implements(ContentResolver.class)
public class ShadowUserDictionaryResolver extends ShadowContentResolver {

	@Implementation
	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		provide(uri);
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Implementation
	@Override
	protected Uri insert(Uri uri, ContentValues values) {
		provide(uri);
		return super.insert(uri, values);
	}

	@Implementation
	@Override
	protected int delete(Uri uri, String selection, String[] selectionArgs) {
		provide(uri);
		return super.delete(uri, selection, selectionArgs);
	}

	private static void provide(Uri uri) {
		if (UserDictionary.AUTHORITY.equals(uri.getAuthority()) && getProvider(uri) == null) {
			Robolectric.setupContentProvider(Provider.class, UserDictionary.AUTHORITY);
		}
	}

	/** The user dictionary's words. */
	public static class Provider extends ContentProvider {

		private SQLiteDatabase words;

		@Override
		public boolean onCreate() {
			words = SQLiteDatabase.create(null);
			words.execSQL("CREATE TABLE words (" + Words._ID + " INTEGER PRIMARY KEY, " + Words.WORD + " TEXT, "
					+ Words.FREQUENCY + " INTEGER, " + Words.LOCALE + " TEXT, " + Words.APP_ID + " INTEGER, "
					+ Words.SHORTCUT + " TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return words.query("words", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(Words.CONTENT_URI, words.insert("words", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return words.delete("words", selection, selectionArgs);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return words.update("words", values, selection, selectionArgs);
		}

		@Override
		public String getType(Uri uri) {
			return Words.CONTENT_TYPE;
		}
	}
}
