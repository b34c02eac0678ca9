/*
 * Names the bookmark table and its columns in one place, so the helper's CREATE statement and any
 * queries share the same strings. BookmarkItem also inherits _ID from BaseColumns, which the
 * helper uses as the integer primary key.
 */
package sph.com.bookmarkmodule_android;

import android.provider.BaseColumns;

/**
 * A class for defining the schema of the Database.
 *
 * Android bookmark module
 */
public class BookmarksReaderContract {

	public static abstract class BookmarkItem implements BaseColumns {
		public static final String TABLE_NAME = "bookmark";
		public static final String COLUMN_NAME_URL = "url";
		public static final String COLUMN_NAME_ARTICLEID = "articleid";
		public static final String COLUMN_NAME_HEADLINE = "headline";
		public static final String COLUMN_NAME_BOOKMARKTIME = "bookmarktime";
		public static final String COLUMN_NAME_JSON = "json";
		public static final String COLUMN_NAME_ARTICLE_PUB_DATE = "articlePublicationDate";
	}
}
