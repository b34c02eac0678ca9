/*
 * Wraps one SQLite database behind static state so any caller can insert, read, update, delete and
 * run raw SQL through a shared singleton. install must run first: it stores the name, version and
 * listener, then builds the SPHLiteOpenHelper, which reads those values back through getInstance.
 * Most operations follow the same cycle: openSPHLiteDB, getWritableSphLiteDB, the statement, then
 * closeSPHLiteDB. Any open database is routed through SQLiteInstrumentation. Rows travel as
 * HashMaps from column name to FieldType, and each value's type tag decides which ContentValues
 * put or SQL literal is used.
 */
package com.selsadex.sphlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.selsadex.sphlite.Interface.SPHLiteListener;
import com.selsadex.sphlite.model.FieldType;
import com.selsadex.sphlite.util.SPHLiteUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/***
 * The SPHLite will do all the Sqlite transactions for the
 * common use of all application.
 */
public class SPHLite {
    /**
     * Created lazily by getInstance and holding no fields of its own, so every instance method
     * works on the static state below.
     */
    private static SPHLite instance = null;
    private static Context context = null;

    private static String databaseName = null;
    private static int databaseVersion = 0;
    /**
     * Receives the create and upgrade callbacks forwarded from the helper; while it is null those
     * callbacks do nothing.
     */
    private static SPHLiteListener sphLiteListener = null;
    /**
     * Null until install runs; until then openSPHLiteDB and closeSPHLiteDB log the resulting
     * NullPointerException instead of throwing it.
     */
    public static SPHLiteOpenHelper sphLiteHelper = null;
    public static String TAG = "SPHLite Module";
    public static String CLASSNAME = "SPHLite.java :: ";

    public static SPHLite getInstance() {
        if (instance == null) {
            instance = new SPHLite();
        }
        return instance;
    }

    public static void install(Context ctx, String dbName, int dbVersion, SPHLiteListener l) {
        context = ctx;
        databaseName = dbName;
        databaseVersion = dbVersion;
        // The static fields must be set before this line, because the SPHLiteOpenHelper
        // constructor reads the database name and version back through getInstance.
        sphLiteHelper = new SPHLiteOpenHelper(context);
        sphLiteListener = l;
        try {
            SPHLiteUtil.createDataBase(context);
        } catch (IOException e) {
            // A failed SPHLiteUtil.createDataBase becomes an Error, which callers catching
            // Exception do not catch.
            throw new Error("Unable to create database");
        }
    }

    /**
     * Returns the helper's writable database, or null after logging if opening fails.
     * SQLiteOpenHelper caches this handle until close, so repeated calls between openSPHLiteDB and
     * closeSPHLiteDB return the same database, which the transaction methods depend on.
     */
    public SQLiteDatabase getWritableSphLiteDB() {
        SQLiteDatabase SPHLiteDataBase = null;
        try {
            SPHLiteDataBase = sphLiteHelper.getWritableDatabase();
        } catch (SQLiteException ex) {

            Log.e(TAG, CLASSNAME + "getWritableSphLiteDB " + ex.toString());
        } catch (Exception ex) {
            Log.e(TAG, CLASSNAME + "getWritableSphLiteDB " + ex.toString());
        }
        return SPHLiteDataBase;
    }

    /**
     * Unlike the writable getter, any exception from opening propagates to the caller.
     */
    public SQLiteDatabase getReadableSphLiteDB() {
        SQLiteDatabase SPHLiteDataBase = sphLiteHelper.getReadableDatabase();
        return SPHLiteDataBase;
    }

    public void setSphLiteListener(SPHLiteListener sphLiteListener) {
        SPHLite.sphLiteListener = sphLiteListener;
    }

    /**
     * Reached from SPHLiteOpenHelper.onCreate when the database is first created, and forwarded
     * only if a listener is set.
     */
    public void onSPHLiteCreate(SQLiteDatabase database) {
        if (sphLiteListener != null) {
            sphLiteListener.onSPHLiteCreate(database);
        }
    }

    /**
     * Reached from SPHLiteOpenHelper.onUpgrade when the stored version is lower than the installed
     * one; both numbers go to the listener.
     */
    public void onSPHLiteUpgrage(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (sphLiteListener != null) {
            sphLiteListener.onSPHLiteUpgrage(database, oldVersion, newVersion);
        }
    }

    public String getDbName() {
        return databaseName;
    }

    public int getDbVersion() {
        return databaseVersion;
    }

    /**********************************
     * DATABASE LIFE CYCLE *
     **********************************/

    public  void  openSPHLiteDB() {

        try {

            // Opens a second read-write handle on the file at the context's database path; the
            // helper keeps it and closes it together with its own cached handle.
            sphLiteHelper.openDataBase();
            // The return value is discarded; the call makes the helper open its cached handle,
            // running onCreate or onUpgrade first when the version requires it.
            getWritableSphLiteDB();

        } catch (SQLException ex) {

            Log.e(TAG, CLASSNAME + "openSPHLiteDB " + ex.toString());
        } catch(NullPointerException ex) {

            // A NullPointerException here means sphLiteHelper is still null because install was
            // never called.
            Log.e(TAG, CLASSNAME + "openSPHLiteDB :: SPHLite not installed " + ex.toString());
        }catch (Exception ex) {

            Log.e(TAG, CLASSNAME + "openSPHLiteDB " + ex.toString());
        }
    }

    public  void closeSPHLiteDB() {
        try {
            // Closes both the openDataBase handle and the cached one, so the next
            // getWritableSphLiteDB reopens the file.
            sphLiteHelper.close();
        }catch(NullPointerException ex) {
            Log.e(TAG, CLASSNAME + "closeSPHLiteDB :: :: SPHLite not installed" + ex.toString());
        } catch (Exception ex) {

            Log.e(TAG, CLASSNAME + "closeSPHLiteDB " + ex.toString());
        }
    }

    /**********************************
     * Database Operation *
     **********************************/

    public  long createRecord(String tableName, ContentValues values) {

        // Receives the new row id, or -1 when SQLiteDatabase.insert reports a constraint or other
        // insert error.
        long ret_id= 0;
        openSPHLiteDB();
        SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
        // instanceof is false only for a null reference, so any open database takes the
        // SQLiteInstrumentation branch; the other methods use the same test.
        if(!(SPHLiteDataBase instanceof SQLiteDatabase))
        {
            ret_id = SPHLiteDataBase.insert(tableName, null, values);
        } else {
            ret_id = SQLiteInstrumentation.insert(SPHLiteDataBase, tableName, null, values);
        }
        closeSPHLiteDB();
        return ret_id;

    }

    public  void batchInsert(String tableName, ArrayList<HashMap<String, FieldType>> rows){

        openSPHLiteDB();
        // Later getWritableSphLiteDB calls return this same cached handle, so every insert,
        // setTransactionSuccessful and endTransaction applies to the transaction begun here.
        getWritableSphLiteDB().beginTransaction();
        try {


        for (int i=0; i<rows.size();i++){

            ContentValues values = new ContentValues();

            // Column names come from the first row only, so each row must hold every key of row 0,
            // and keys that appear only in later rows are dropped. A key missing from a row yields
            // a null FieldType; the resulting NullPointerException skips the commit, so the whole
            // batch rolls back.
            for (String key : rows.get(0).keySet()){

                // The type tag selects the matching typed put overload; a tag outside these four
                // cases leaves that column out of the row.
                switch (rows.get(i).get(key).getType()){

                    case mINT:
                        values.put(key, rows.get(i).get(key).getInt());
                        break;
                    case mFLOAT:
                        values.put(key, rows.get(i).get(key).getFloat());
                        break;
                    case mSTRING:
                        values.put(key, rows.get(i).get(key).getString());
                        break;
                    case mBLOB:
                        values.put(key, rows.get(i).get(key).getBlob());
                        break;

                }
            }

            SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
            if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
                // insert signals a failed row by returning -1 rather than throwing, and the result
                // is ignored here, so the rest of the batch is still committed.
                SPHLiteDataBase.insert(tableName, null, values);
            }else {
                SQLiteInstrumentation.insert(SPHLiteDataBase,tableName, null, values);
            }
        }

        // The transaction is marked successful only after every insert call has returned. An
        // exception thrown inside the loop skips this line, so the transaction is rolled back.
        getWritableSphLiteDB().setTransactionSuccessful();
        } finally {
        // Runs on every path, so the transaction is always ended and the database closed,
        // committing or rolling back according to whether it was marked successful.
        getWritableSphLiteDB().endTransaction();



        closeSPHLiteDB();
        }
    }

    /**
     * Each result row becomes a HashMap keyed by column name, and each cell is converted by its
     * SQLite storage type; if a result has duplicate column names, only the last cell under that
     * name is kept.
     */
    public  ArrayList<HashMap<String, FieldType>> readRecord(String tableName, String[] column, String selection, String[] args, String groupBy, String having, String orderBy) {
        openSPHLiteDB();

        ArrayList<HashMap<String,FieldType>> dataList = new ArrayList<HashMap<String,FieldType>>();

        SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
        Cursor cursor;

        if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
            cursor = SPHLiteDataBase.query(tableName, column, selection, args, groupBy, having, orderBy);
        }else {
            cursor = SQLiteInstrumentation.query(SPHLiteDataBase,tableName, column, selection, args, groupBy, having, orderBy);
        }
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            HashMap<String,FieldType> rowData = new HashMap<String,FieldType>();

            for (int field = 0; field < cursor.getColumnCount(); field++) {
                int type = cursor.getType(field);
                FieldType fieldInfo = new FieldType();
                // FIELD_TYPE_NULL matches no case, so a NULL cell is still stored under its
                // column, as a FieldType on which no setter was called.
                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        fieldInfo.setInt(cursor.getInt(field));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        fieldInfo.setFloat(cursor.getFloat(field));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        fieldInfo.setString(cursor.getString(field));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        fieldInfo.setBlob(cursor.getBlob(field));
                        break;
                }

                rowData.put(cursor.getColumnName(field), fieldInfo);
            }

            dataList.add(rowData);

            cursor.moveToNext();
        }
        cursor.close();
        closeSPHLiteDB();
        return dataList;
    }

    /**
     * Runs raw SQL with ? placeholders bound from values, which may be null when the SQL has none,
     * and builds the same list shape as the table overload.
     */
    public  ArrayList<HashMap<String, FieldType>> readRecord(String sql, String[] values) {

        openSPHLiteDB();

        ArrayList<HashMap<String,FieldType>> dataList = new ArrayList<HashMap<String,FieldType>>();

        SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
        Cursor cursor;

        if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
            cursor = SPHLiteDataBase.rawQuery(sql,values);
        }else {
            cursor = SQLiteInstrumentation.rawQuery(SPHLiteDataBase,sql,values);
        }


        // Skips the loop for an empty result; moveToFirst alone would leave the cursor after the
        // last row in that case too.
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                HashMap<String,FieldType> rowData = new HashMap<String,FieldType>();

                for (int field = 0; field < cursor.getColumnCount(); field++) {
                    int type = cursor.getType(field);
                    FieldType fieldInfo = new FieldType();
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            fieldInfo.setInt(cursor.getInt(field));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            fieldInfo.setFloat(cursor.getFloat(field));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            fieldInfo.setString(cursor.getString(field));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            fieldInfo.setBlob(cursor.getBlob(field));
                            break;
                    }

                    rowData.put(cursor.getColumnName(field), fieldInfo);
                }

                dataList.add(rowData);

                cursor.moveToNext();
            }
        }
        cursor.close();
        closeSPHLiteDB();
        System.gc();
        return dataList;
    }

    /**
     * Returns the number of rows changed, or 0 when the update throws; the exception is logged and
     * the database is still closed.
     */
    public  int updateRecord(String tableName, ContentValues values, String whereClause, String[] args) {
        int ret_row = 0;
        openSPHLiteDB();
        try
        {
            SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
            if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
                ret_row = SPHLiteDataBase.update(tableName, values, whereClause, args);
            } else {
                ret_row = SQLiteInstrumentation.update(SPHLiteDataBase,tableName, values, whereClause, args);
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
        closeSPHLiteDB();
        return ret_row;
    }


    /**
     * Returns the number of rows removed; a null whereClause removes every row of the table.
     */
    public  int deleteRecord(String tableName, String whereClause, String[] args) {

        openSPHLiteDB();

        SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
        int ret_row=0;

        if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
            ret_row= SPHLiteDataBase.delete(tableName, whereClause,args);
        }else {

            ret_row= SQLiteInstrumentation.delete(SPHLiteDataBase,tableName, whereClause,args);
        }
        closeSPHLiteDB();
        return ret_row;
    }

    /*
     * INSERT (OR REPLACE) INTO TABLE_NAME (COLUMN_NAME, COLUMN_NAME,
     * COLUMN_NAME) VALUES (VALUE, VALUE, VALUE);
     */
    public void insertOrReplace(String tableName, HashMap<String, FieldType> rows) {

        // Builds one INSERT OR REPLACE statement: keys become the column list and each value
        // becomes an SQL literal chosen by its type tag. sqlEscapeString quotes each string and
        // doubles any single quote inside it, while table and key names go in unchanged and must
        // already be valid SQL identifiers.
        String column = "";
        String value = "";
        int count = 0;

        for (String key : rows.keySet()) {

            // count holds the key's position, so only the last key in the map's iteration order
            // gets no trailing comma. For example, {id: int 5, name: string a'b}, with id iterated
            // first, gives columns id,name and values 5,'a''b'.
            if (count != rows.keySet().size() - 1) {

                column += key + ",";

                switch (rows.get(key).getType()) {
                    case mINT:
                        value += rows.get(key).getInt() + ",";
                        break;
                    case mFLOAT:
                        value += rows.get(key).getFloat() + ",";
                        break;
                    case mSTRING:

                        String s = rows.get(key).getString();
                        s = DatabaseUtils.sqlEscapeString(s);
                        value += s + ",";
                        break;
                    case mBLOB:
                        value += blobLiteral(rows.get(key).getBlob()) + ",";
                        break;
                }

            } else {

                switch (rows.get(key).getType()) {
                    case mINT:
                        value += rows.get(key).getInt();
                        break;
                    case mFLOAT:
                        value += rows.get(key).getFloat();
                        break;
                    case mSTRING:

                        String s = rows.get(key).getString();
                        s = DatabaseUtils.sqlEscapeString(s);
                        value += s;
                        break;
                    case mBLOB:
                        value += blobLiteral(rows.get(key).getBlob());
                        break;
                }

                column += key;

            }
            count++;
        }

        // Empties the caller's map before the statement runs, so the map is empty afterwards
        // whether or not the insert succeeds. An empty map produces () lists, which SQLite
        // rejects, and that error is logged below.
        rows.clear();

        String sql = "INSERT OR REPLACE INTO " + tableName + " (" + column + ")"
                + " VALUES " + "(" + value + ");";

        openSPHLiteDB();
        try {

            SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();

            if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
                SPHLiteDataBase.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(SPHLiteDataBase,sql);
            }


        } catch (SQLiteException ex) {

            Log.e(TAG, CLASSNAME + "InsertOrUpdate " + ex.toString());
        } catch (Exception ex) {

            Log.e(TAG, CLASSNAME + "InsertOrUpdate " + ex.toString());
        }

        closeSPHLiteDB();
        System.gc();
    }

    public void batchInsertOrUpdate(String tableName, ArrayList<HashMap<String, FieldType>> rows) {

        // Builds one statement per row as insertOrReplace does, without clearing the rows, all
        // inside one transaction on the cached writable handle.
        openSPHLiteDB();
        getWritableSphLiteDB().beginTransaction();

        for (int i=0; i<rows.size();i++) {

            String column = "";
            String value = "";
            int count = 0;

            // Unlike batchInsert, each row uses its own keys, so rows may name different columns.
            for (String key : rows.get(i).keySet()) {

                if (count != rows.get(i).keySet().size() - 1) {

                    column += key + ",";

                    switch (rows.get(i).get(key).getType()) {
                        case mINT:
                            value += rows.get(i).get(key).getInt() + ",";
                            break;
                        case mFLOAT:
                            value += rows.get(i).get(key).getFloat() + ",";
                            break;
                        case mSTRING:

                            String s = rows.get(i).get(key).getString();
                            s = DatabaseUtils.sqlEscapeString(s);
                            value += s + ",";
                            break;
                        case mBLOB:
                            value += blobLiteral(rows.get(i).get(key).getBlob()) + ",";
                            break;
                    }

                } else {

                    switch (rows.get(i).get(key).getType()) {
                        case mINT:
                            value += rows.get(i).get(key).getInt();
                            break;
                        case mFLOAT:
                            value += rows.get(i).get(key).getFloat();
                            break;
                        case mSTRING:

                            String s = rows.get(i).get(key).getString();
                            s = DatabaseUtils.sqlEscapeString(s);
                            value += s;
                            break;
                        case mBLOB:
                            value += blobLiteral(rows.get(i).get(key).getBlob());
                            break;
                    }

                    column += key;

                }
                count++;
            }

            String sql = "INSERT OR REPLACE INTO " + tableName + " (" + column + ")"
                    + " VALUES " + "(" + value + ");";
            // A failing row is logged and skipped, and the loop goes on. The transaction below is
            // still marked successful, so every row that did succeed is committed.
            try {

                SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
                if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
                    SPHLiteDataBase.execSQL(sql);
                } else {
                    SQLiteInstrumentation.execSQL(SPHLiteDataBase,sql);
                }


            } catch (SQLException ex) {

                Log.e(TAG, CLASSNAME + "batchInsertOrUpdate " + ex.toString());
            } catch (Exception ex) {

                Log.e(TAG, CLASSNAME + "batchInsertOrUpdate " + ex.toString());
            }
        }

        getWritableSphLiteDB().setTransactionSuccessful();
        getWritableSphLiteDB().endTransaction();

        closeSPHLiteDB();
    }

    public  void truncateTable(String tableName) {

        // Removes every row with an unconditional DELETE; the table and its schema remain.
        openSPHLiteDB();
        SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();

        String sql = "delete from " + tableName;
        if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
            SPHLiteDataBase.execSQL(sql);
        }else {
            SQLiteInstrumentation.execSQL(SPHLiteDataBase,sql);

        }

        closeSPHLiteDB();
    }

    public  void dropTable(String tableName) {

        openSPHLiteDB();
        SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();

        // IF EXISTS makes dropping a missing table a no-op instead of an error.
        String sql = "DROP TABLE IF EXISTS '" + tableName + "'";
        if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
            SPHLiteDataBase.execSQL(sql);
        }else {
            SQLiteInstrumentation.execSQL(SPHLiteDataBase,sql);

        }

        closeSPHLiteDB();
    }

    public void runSQL(String sql) {

        // Unlike the other operations, this neither opens nor closes around the statement:
        // getWritableSphLiteDB opens the helper's handle on demand, and the handle stays open
        // afterwards. SQL errors are logged, not thrown.
        try {


            SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
            if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
                SPHLiteDataBase.execSQL(sql);
            }else {
                SQLiteInstrumentation.execSQL(SPHLiteDataBase,sql);

            }
        } catch (SQLException ex) {

            Log.e(TAG, CLASSNAME + "runSQL " + ex.toString());
        } catch (Exception ex) {

            Log.e(TAG, CLASSNAME + "runSQL " + ex.toString());
        }
    }

    public long getTimeStamp(String column, String tableName, String key) {

        // Looks up the row whose url column equals key; only key is escaped, while column and
        // tableName are used as given.
        String sql = "select " + column + " from " + tableName + " where url=" + DatabaseUtils.sqlEscapeString(key);
        ArrayList<HashMap<String, FieldType>> datalist = readRecord(sql, null);

        long time_in_seconds = 0;

        // Only the first row is read. Its value must be text in yyyy-MM-dd HH:mm:ss form, and it
        // is parsed in the device's default time zone.
        if (datalist.size() > 0) {

            String str_date = datalist.get(0).get(column).getString();
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(str_date);
            } catch (ParseException e) {

            }
            // A parse failure leaves date null, so the method returns 0, the same result as when
            // no row matches.
            if (date != null) {
                // Milliseconds become whole seconds by integer division; for example, 90,500 ms
                // gives 90.
                time_in_seconds = date.getTime() / 1000;
            }
        }

        datalist.clear();
        return time_in_seconds;
    }

    public void clearSectionCache(String url, String tableName, String column){
        // Strips a trailing run of digits, so news/page/12 becomes news/page/; a url without
        // trailing digits is left as it is.
        String stringWithoutLast = url.replaceAll("[0-9]+$", "");
        // Only paged urls lead to a delete; news/page without the slash, or any other ending,
        // leaves the table untouched.
        if (stringWithoutLast.endsWith("page/")){
            // The % makes the LIKE match every page under the prefix, news/page/% in the example.
            // sqlEscapeString quotes the pattern, but any % or _ already inside the url still acts
            // as a wildcard.
            String urlPattern = stringWithoutLast+"%";
            String sql = "DELETE FROM "+tableName+" WHERE "+column+" LIKE "+DatabaseUtils.sqlEscapeString(urlPattern);
            openSPHLiteDB();
            try {

            SQLiteDatabase SPHLiteDataBase = getWritableSphLiteDB();
            if (!(SPHLiteDataBase instanceof SQLiteDatabase)) {
                SPHLiteDataBase.execSQL(sql);
            }else {
                SQLiteInstrumentation.execSQL(SPHLiteDataBase,sql);
            }

        } catch (SQLiteException ex) {

            Log.e(TAG, CLASSNAME + "Delete " + ex.toString());
        } catch (Exception ex) {

            Log.e(TAG, CLASSNAME + "Delete " + ex.toString());
        }

        closeSPHLiteDB();
        System.gc();

        }
    }

    /** A BLOB as an SQL literal, X'..'. */
    private static String blobLiteral(byte[] blob) {
        // Writes each byte as two uppercase hex digits, with negative bytes shown as their
        // unsigned value: {0x01, -1} gives X'01FF', and an empty array gives X''.
        StringBuilder hex = new StringBuilder("X'");
        for (byte b : blob) {
            hex.append(String.format("%02X", b));
        }
        return hex.append("'").toString();
    }
}
