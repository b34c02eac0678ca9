/*
 * Keeps the ad SDK's local state in one SQLite database: preferences, ad network update times,
 * per-ad-unit request and response counts by date, campaigns, frequency-cap counters per campaign
 * and sliding window, and raw response texts. Each data method is synchronized on the helper,
 * opens the database itself, and in most cases logs an exception instead of throwing it, giving
 * back an empty result, -1 or nothing. The row classes read columns by position, so they depend on
 * the column order in onCreate. saveCampaign seeds the AD_FREQCAP rows that updateFreqCaps later
 * overwrites, and getAdLists parses what getResponses returns.
 */
package com.elderix.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.FrequencyCap;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions on the
	 * next open.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, "ce-repo.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// All tables are created in one transaction; if any statement throws,
			// setTransactionSuccessful is skipped, endTransaction rolls everything back, and the
			// error is only logged, so the database opens with no tables.
			db.beginTransaction();

			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS PREFERENCE (key TEXT PRIMARY KEY, value TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS ADNETWORK (id INTEGER PRIMARY KEY, updated_time INTEGER);");

				db.execSQL("CREATE TABLE IF NOT EXISTS ADUNIT_STAT "
						+ "(id INTEGER, date INTEGER, request INTEGER, response INTEGER, PRIMARY KEY (id, date));");

				// The column order here is the order CampaignRow.fromCursor reads by index
				// (campaign_id at 0 through allowed_impression at 7).
				db.execSQL("CREATE TABLE IF NOT EXISTS CAMPAIGN " + "(campaign_id TEXT, status INTEGER, " + "reused INTEGER, total_file_size INTEGER, "
						+ "last_view INTEGER, total_impression INTEGER, " + "total_click INTEGER, allowed_impression INTEGER, "
						+ "PRIMARY KEY (campaign_id));");

				db.execSQL("CREATE TABLE IF NOT EXISTS RESPONSE (resp_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT);");

				// The composite key allows one counter row per campaign and window; saveCampaign
				// relies on it to reject a second insert of the same pair.
				db.execSQL("CREATE TABLE IF NOT EXISTS AD_FREQCAP " + "(campaign_id TEXT , sliding_window INTEGER , "
						+ "first_view INTEGER , impressions INTEGER , PRIMARY KEY (campaign_id, sliding_window));");

				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run one version at a time, e.g. going from 1 to 3 visits 2 and then 3; with no
		// cases yet, no step changes the schema.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			switch (version) {
				default:
					break;
			}
		}
	}

	public synchronized List<AdUnitStatRow> getAdUnitStats() {
		List<AdUnitStatRow> rows = new LinkedList<AdUnitStatRow>();

		SQLiteDatabase db = this.getReadableDatabase();
		// The query runs outside the try, so a failure opening or querying the database reaches
		// the caller, unlike the other readers.
		Cursor c = db.query(false, "ADUNIT_STAT", null, null, null, null, null, null, null);
		try {
			// The count check keeps the do-while from reading a row of an empty cursor; rows that
			// fail to convert come back null and are skipped.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					AdUnitStatRow row = AdUnitStatRow.fromCursor(c);
					if (row != null) {
						rows.add(row);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.logException(e);
			// Rows read before the failure are returned; the finally block still closes the
			// cursor.
			return rows;
		} finally {
			c.close();
		}

		return rows;
	}

	/**
	 * The (id, date) key with replace-on-conflict overwrites counts rather than adding to them:
	 * saving (7, d, 3, 2) and then (7, d, 5, 4) leaves request 5 and response 4.
	 */
	public synchronized void saveAdUnitStat(int id, long date, int request, int response) {
		ContentValues cv = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			cv = new ContentValues();
			cv.put("id", id);
			cv.put("date", date);
			cv.put("request", request);
			cv.put("response", response);
			// 5 = SQLiteDatabase.CONFLICT_REPLACE
			db.insertWithOnConflict("ADUNIT_STAT", null, cv, 5);
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cv != null) {
				cv.clear();
			}
		}
	}

	public synchronized void deleteAdUnitStatsBefore(long date) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// The comparison is strict, so rows whose date equals the argument are kept.
			db.execSQL("DELETE FROM ADUNIT_STAT WHERE date < ? ", new String[] {String.valueOf(date)});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public synchronized List<FreqCapRow> getFreqCaps() {
		List<FreqCapRow> rows = new LinkedList<FreqCapRow>();

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Here the query sits inside the outer try, so any failure yields an empty list
			// instead of an exception.
			Cursor c = db.query(false, "AD_FREQCAP", null, null, null, null, null, null, null);
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						FreqCapRow row = FreqCapRow.fromCursor(c);
						if (row != null) {
							rows.add(row);
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

		return rows;
	}

	public synchronized void deleteFreqCaps(String campaignId) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes the counters for every sliding window of the campaign.
			db.execSQL("DELETE FROM AD_FREQCAP WHERE campaign_id = ? ", new String[] {campaignId});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public synchronized List<CampaignRow> getCampaigns() {
		List<CampaignRow> rows = new LinkedList<CampaignRow>();

		Cursor c = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery("SELECT * FROM CAMPAIGN", null);
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					do {
						CampaignRow row = CampaignRow.fromCursor(c);
						if (row != null) {
							rows.add(row);
						}
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return rows;
	}

	public synchronized void deleteMarkedCampaigns() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Status is stored as the enum ordinal, so reordering CampaignState changes which
			// stored rows match MARK_DELETED.
			db.execSQL("DELETE FROM CAMPAIGN WHERE  status = ? "
					, new String[] {String.valueOf(AdModel.CampaignState.MARK_DELETED.ordinal())});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Replaces the whole campaign row, then adds one zeroed counter row for each given sliding
	 * window; a null set adds none.
	 */
	public synchronized void saveCampaign(String campaignId, int status, int reused, long totalFileSize, long lastView, int totalImpression,
			int totalClick, int allowedImpression, Set<Integer> slidingWindows) {
		ContentValues cv = null;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			cv = new ContentValues();
			cv.put("campaign_id", campaignId);
			cv.put("status", status);
			cv.put("reused", reused);
			cv.put("total_file_size", totalFileSize);
			cv.put("last_view", lastView);
			cv.put("total_impression", totalImpression);
			cv.put("total_click", totalClick);
			cv.put("allowed_impression", allowedImpression);
			// 5 = SQLiteDatabase.CONFLICT_REPLACE
			db.insertWithOnConflict("CAMPAIGN", null, cv, 5);

			ContentValues cv2 = null;
			if (slidingWindows != null) {
				for (Integer slidingWindow : slidingWindows) {
					try {
						cv2 = new ContentValues();
						cv2.put("campaign_id", campaignId);
						cv2.put("sliding_window", slidingWindow);
						cv2.put("first_view", 0);
						cv2.put("impressions", 0);
						// For a (campaign, window) pair that already exists this throws, the error
						// is caught for that window alone, and the existing counters stay, so
						// saving a campaign again does not reset its caps while new windows are
						// still added.
						db.insertOrThrow("AD_FREQCAP", null, cv2);
					} catch (Exception e) {
						Logger.logException(e);
					} finally {
						if (cv2 != null) {
							cv2.clear();
							cv2 = null;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cv != null) {
				cv.clear();
			}
		}
	}

	public synchronized void deleteCampaign(String campaignId) {
		ContentValues cv = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Only the CAMPAIGN row goes; its AD_FREQCAP rows stay until deleteFreqCaps is called
			// for the same id.
			db.execSQL("DELETE FROM CAMPAIGN WHERE campaign_id = ?", new String[] {campaignId});
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cv != null) {
				cv.clear();
			}
		}
	}

	public synchronized void updateFreqCaps(String campaignId, List<FrequencyCap> freqCaps) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Each cap is written on its own, so one failing update does not stop the rest; a null
			// list throws here and is logged by the outer catch.
			for (FrequencyCap freqCap : freqCaps) {
				try {
					// The format call only inserts the table name; the values are bound through
					// the argument array, in the order of the four placeholders.
					String sql = String.format("update %s set first_view=?, impressions=? " + "where campaign_id=? and sliding_window=?",
							"AD_FREQCAP");
					// An UPDATE changes only existing rows, so a window that saveCampaign never
					// seeded is not created here.
					db.execSQL(sql, new Object[] {
							freqCap.getFirstView(),
							freqCap.getImpressions(),
							campaignId,
							freqCap.getSlidingWindow()});
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public synchronized SparseArray<String> getResponses() {
		SparseArray<String> responses = new SparseArray<String>();

		Cursor c = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery("SELECT * FROM RESPONSE", null);
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					do {
						// Column 0 is resp_id and column 1 is data, so the array is keyed by the
						// row id that insertResponse returned.
						responses.put(c.getInt(0), c.getString(1));
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return responses;
	}

	public synchronized int insertResponse(String data) {
		ContentValues cv = null;
		int respId;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			cv = new ContentValues();
			cv.put("data", data);
			// The new row id is narrowed from long to int; insert reports failure as -1, the same
			// value the catch uses.
			respId = (int) db.insert("RESPONSE", null, cv);
		} catch (Exception e) {
			Logger.logException(e);
			respId = -1;
		} finally {
			if (cv != null) {
				cv.clear();
			}
		}
		return respId;
	}

	public synchronized int updateResponse(int respId, String data) {
		ContentValues cv = null;
		int updatedRows = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			cv = new ContentValues();
			cv.put("data", data);

			// respId is an int, so only its digits go into the where clause; the result is 0 when
			// no row has that id and -1 on an exception.
			String where = "resp_id=" + respId;
			updatedRows = db.update("RESPONSE", cv, where, null);
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cv != null) {
				cv.clear();
			}
		}
		return updatedRows;
	}

	public synchronized void deleteResponse(int respId) {
		ContentValues cv = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("DELETE FROM RESPONSE WHERE resp_id = ?", new String[] {String.valueOf(respId)});
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cv != null) {
				cv.clear();
			}
		}
	}

	public synchronized void deleteAllResponses() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// With AUTOINCREMENT, emptying the table does not restart ids, so later inserts do not
			// reuse earlier resp_id values.
			db.execSQL("DELETE FROM RESPONSE ;");
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Mirrors one ADUNIT_STAT row, read by column position.
	 */
	public static class AdUnitStatRow {
		public int id;
		public long date;
		public int request;
		public int response;

		/**
		 * Reads the cursor's current row without moving it; any read error is logged and gives
		 * null, which the caller skips.
		 */
		public static AdUnitStatRow fromCursor(Cursor c) {
			AdUnitStatRow row = null;
			try {
				row = new AdUnitStatRow();
				row.id = c.getInt(0);
				row.date = c.getLong(1);
				row.request = c.getInt(2);
				row.response = c.getInt(3);
			} catch (Exception e) {
				Logger.logException(e);
				row = null;
			}

			return row;
		}
	}

	/**
	 * Mirrors one CAMPAIGN row, read by column position; status holds a CampaignState ordinal.
	 */
	public static class CampaignRow {
		public String campaignId;
		public int status;
		public int reused;
		public long totalFileSize;
		public long lastView;
		public int totalImpression;
		public int totalClick;
		public int allowedImpression;

		public static CampaignRow fromCursor(Cursor c) {
			CampaignRow row = null;
			try {
				row = new CampaignRow();
				row.campaignId = c.getString(0);
				row.status = c.getInt(1);
				row.reused = c.getInt(2);
				row.totalFileSize = c.getLong(3);
				row.lastView = c.getLong(4);
				row.totalImpression = c.getInt(5);
				row.totalClick = c.getInt(6);
				row.allowedImpression = c.getInt(7);
			} catch (Exception e) {
				Logger.logException(e);
				row = null;
			}

			return row;
		}
	}

	/**
	 * Mirrors one AD_FREQCAP row, read by column position in the order of that table's columns.
	 */
	public static class FreqCapRow {
		public String campaignId;
		public int slidingWindow;
		public long firstView;
		public int impressions;

		public static FreqCapRow fromCursor(Cursor c) {
			FreqCapRow row = null;
			try {
				row = new FreqCapRow();
				row.campaignId = c.getString(0);
				row.slidingWindow = c.getInt(1);
				row.firstView = c.getLong(2);
				row.impressions = c.getInt(3);
			} catch (Exception e) {
				Logger.logException(e);
				row = null;
			}

			return row;
		}
	}


	/**
	 * The stored responses, each parsed; one that does not parse is left out.
	 */
	public synchronized SparseArray<JSONObject> getAdLists() {
		// getResponses is synchronized too; taking the same lock again from this thread is
		// allowed, so the read and the parsing see one consistent snapshot.
		SparseArray<String> responses = getResponses();
		SparseArray<JSONObject> adLists = new SparseArray<JSONObject>();
		for (int i = 0; i < responses.size(); i++) {
			try {
				// Each parsed object keeps its resp_id as key, so callers can pass it to
				// updateResponse or deleteResponse.
				adLists.put(responses.keyAt(i), new JSONObject(responses.valueAt(i)));
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return adLists;
	}
}
