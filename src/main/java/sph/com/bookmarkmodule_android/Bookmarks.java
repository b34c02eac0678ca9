package sph.com.bookmarkmodule_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazonaws.mobileconnectors.cognito.Dataset;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sph.com.bookmarkmodule_android.BookmarksReaderContract.BookmarkItem;

/**
 * The bookmark store: bookmarks are kept in the local database (BookmarkReaderDbHelper) and
 * synchronised with the Cognito dataset, one record per article URL.
 *
 * Android bookmark module
 */
public class Bookmarks {

	public interface OnTokenRefreshListener {
		void tokenRefreshSuccess();
	}

	private static Bookmarks instance;
	private Context mContext;
	private BookmarkReaderDbHelper mDbHelper;

	public static synchronized Bookmarks getInstance() {
		if (instance == null) {
			instance = new Bookmarks();
		}
		return instance;
	}

	public synchronized void setContext(Context context) {
		if (mContext == null) {
			mContext = context.getApplicationContext();
			mDbHelper = new BookmarkReaderDbHelper(mContext);
		}
	}

	public boolean isCognitoBookmarkExist(String url) {
		Cursor cursor = mDbHelper.getReadableDatabase().query(BookmarkItem.TABLE_NAME,
				new String[] { BookmarkItem._ID }, BookmarkItem.COLUMN_NAME_URL + " = ?", new String[] { url },
				null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void addCognitoBookmark(String url, String headline, String articleId, String json, String publicationDate) {
		addLocal(url, headline, articleId, json, publicationDate, String.valueOf(System.currentTimeMillis()));
	}

	public void removeCognitoBookmark(String url) {
		mDbHelper.getWritableDatabase().delete(BookmarkItem.TABLE_NAME, BookmarkItem.COLUMN_NAME_URL + " = ?",
				new String[] { url });
		try {
			CognitoSyncClientManager.getInstance();
		} catch (IllegalStateException e) {
			CognitoSyncClientManager.init(mContext);
		}
		CognitoSyncClientManager.getInstance().openOrCreateDataset(CognitoSyncClientManager.DATASET_NAME).remove(url);
	}

	/** Newest first (BookmarkDTO.compareTo). */
	public List<BookmarkDTO> getAllCognitoBookmarks() {
		List<BookmarkDTO> bookmarks = new ArrayList<BookmarkDTO>();
		Cursor cursor = mDbHelper.getReadableDatabase().query(BookmarkItem.TABLE_NAME, null, null, null, null,
				null, null);
		try {
			while (cursor.moveToNext()) {
				BookmarkDTO dto = new BookmarkDTO();
				dto.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(BookmarkItem.COLUMN_NAME_URL)));
				dto.setHeadline(cursor.getString(cursor.getColumnIndexOrThrow(BookmarkItem.COLUMN_NAME_HEADLINE)));
				dto.setBookmarkTime(cursor.getString(cursor.getColumnIndexOrThrow(BookmarkItem.COLUMN_NAME_BOOKMARKTIME)));
				dto.setArticleId(cursor.getString(cursor.getColumnIndexOrThrow(BookmarkItem.COLUMN_NAME_ARTICLEID)));
				dto.setJson(cursor.getString(cursor.getColumnIndexOrThrow(BookmarkItem.COLUMN_NAME_JSON)));
				dto.setArticlePublicationDate(cursor.getString(cursor.getColumnIndexOrThrow(BookmarkItem.COLUMN_NAME_ARTICLE_PUB_DATE)));
				bookmarks.add(dto);
			}
		} finally {
			cursor.close();
		}
		Collections.sort(bookmarks);
		return bookmarks;
	}

	/**
	 * Sends the local bookmarks to the dataset, synchronises it and adds the bookmarks the
	 * dataset holds that are not kept locally. The result arrives through the listener.
	 */
	public void syncCognitoData(final OnSyncListener listener) {
		if (mContext == null) {
			if (listener != null) {
				listener.OnSyncFailed("Bookmarks has no context");
			}
			return;
		}
		try {
			CognitoSyncClientManager.getInstance();
		} catch (IllegalStateException e) {
			CognitoSyncClientManager.init(mContext);
		}
		Dataset dataset = CognitoSyncClientManager.getInstance().openOrCreateDataset(CognitoSyncClientManager.DATASET_NAME);
		try {
			for (BookmarkDTO dto : getAllCognitoBookmarks()) {
				dataset.put(dto.getUrl(), toRecord(dto).toString());
			}
		} catch (JSONException e) {
			if (listener != null) {
				listener.OnSyncFailed(e.getMessage());
			}
			return;
		}
		dataset.synchronize(new Dataset.SyncCallback() {
			@Override
			public void onSuccess(Dataset synced) {
				try {
					for (Map.Entry<String, String> record : synced.getAll().entrySet()) {
						if (!isCognitoBookmarkExist(record.getKey())) {
							JSONObject o = new JSONObject(record.getValue());
							addLocal(record.getKey(), o.optString(BookmarkDTO.BOOKMARK_HEADLINE_STRING),
									o.optString(BookmarkDTO.BOOKMARK_ARTICLE_ID_STRING), o.optString(BookmarkDTO.BOOKMARK_JSON_STRING),
									o.optString(BookmarkDTO.BOOKMARK_PUBLISH_DATE_STRING), o.optString(BookmarkDTO.BOOKMARK_TIME_STRING));
						}
					}
				} catch (JSONException e) {
					onFailure(e);
					return;
				}
				if (listener != null) {
					listener.OnSyncSuccessful();
				}
			}

			@Override
			public void onFailure(Exception exception) {
				if (listener != null) {
					listener.OnSyncFailed(exception.getMessage());
				}
			}
		});
	}

	private void addLocal(String url, String headline, String articleId, String json, String publicationDate, String time) {
		ContentValues values = new ContentValues();
		values.put(BookmarkItem.COLUMN_NAME_URL, url);
		values.put(BookmarkItem.COLUMN_NAME_HEADLINE, headline);
		values.put(BookmarkItem.COLUMN_NAME_ARTICLEID, articleId);
		values.put(BookmarkItem.COLUMN_NAME_JSON, json);
		values.put(BookmarkItem.COLUMN_NAME_ARTICLE_PUB_DATE, publicationDate);
		values.put(BookmarkItem.COLUMN_NAME_BOOKMARKTIME, time);
		mDbHelper.getWritableDatabase().insertWithOnConflict(BookmarkItem.TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static JSONObject toRecord(BookmarkDTO dto) throws JSONException {
		JSONObject o = new JSONObject();
		o.put(BookmarkDTO.BOOKMARK_URL_STRING, dto.getUrl());
		o.put(BookmarkDTO.BOOKMARK_HEADLINE_STRING, dto.getHeadline());
		o.put(BookmarkDTO.BOOKMARK_TIME_STRING, dto.getBookmarkTime());
		o.put(BookmarkDTO.BOOKMARK_ARTICLE_ID_STRING, dto.getArticleId());
		o.put(BookmarkDTO.BOOKMARK_JSON_STRING, dto.getJson());
		o.put(BookmarkDTO.BOOKMARK_PUBLISH_DATE_STRING, dto.getArticlePublicationDate());
		return o;
	}
}
