package com.selsadex.sphlite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.selsadex.sphlite.SPHLite;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SPHLiteUtil {

    public static String TAG = "SPHLite Module";
    public static String CLASSNAME = "SPHLiteUtil.java :: ";

    /**
     * Copies the bundled database from assets only when no openable database exists at the app's
     * databases path. An existing file is never replaced.
     */
    public static void createDataBase(Context context) throws IOException {

        boolean dbExist = checkDataBase(context);

        if (!dbExist) {
            // By calling this, we are creating an empty database in the default system path of our application
            // we will overwrite it with our own pre-populated database.
            SPHLite.sphLiteHelper.getReadableDatabase();

            try {
                copyDataBase(context);
            } catch (IOException e) {
                // The IOException is rethrown as an Error, so callers catching IOException will
                // not catch it.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Checks whether the database already exists in the application's databases folder
     */
    private static boolean checkDataBase(Context context) {
        // Existence is decided by whether the file opens read-only. A file that exists but fails
        // to open counts as missing, and the asset copy then overwrites it.
        SQLiteDatabase checkDB = null;

        try {
            String path = context.getDatabasePath(SPHLite.getInstance().getDbName()).getPath();
            checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ex) {
            // Database does't exist yet.
            Log.e(TAG, CLASSNAME + "Failed to openDataBase file form data folder. " + ex.toString());
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB == null ? false : true;
    }

    /**
     * Reads the asset named after the configured database and writes it byte for byte over the
     * file in the databases folder.
     */
    public static void copyDataBase(Context context) throws IOException {

        // If the asset cannot be opened, the failure is logged and rethrown before any output
        // file is written.
        InputStream dbFileInput = null;

        try {
            // Open your local db as the input stream
            dbFileInput = context.getAssets().open(SPHLite.getInstance().getDbName());
        } catch (FileNotFoundException ex) {
            Log.e(TAG, CLASSNAME + "Failed to openDataBase file form asset folder. " + ex.toString());
            throw ex;
        } catch (Exception ex) {
            Log.e(TAG, CLASSNAME + "Failed to openDataBase file form asset folder. " + ex.toString());
            throw new IOException("Failed to openDataBase file form asset folder.", ex);
        }

        // Path to the just created empty db
        String outFileName = context.getDatabasePath(SPHLite.getInstance().getDbName()).getPath();

        // Open the empty db as the output stream
        OutputStream dbFileOutput = new FileOutputStream(outFileName);

        // Transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream, which ends the loop. For example, a 2500 byte asset is
        // written as 1024, 1024 and 452 bytes.
        int length;

        try {
            while ((length = dbFileInput.read(buffer)) > 0) {
                dbFileOutput.write(buffer, 0, length);
            }
        } catch (NullPointerException ex) {
            Log.e(TAG, CLASSNAME + "Failed to copyDataBase file form asset folder. " + ex.toString());
        } catch (Exception ex) {
            Log.e(TAG, CLASSNAME + "Failed to copyDataBase file form asset folder. " + ex.toString());
            try {
                dbFileOutput.close();
                dbFileInput.close();
            } finally {
                context.getDatabasePath(SPHLite.getInstance().getDbName()).delete();
            }
            throw new IOException("Failed to copyDataBase file form asset folder.", ex);
        }

        // Close the streams
        dbFileOutput.flush();
        // The output stream is closed outside any try, so a flush or close IOException reaches the
        // caller before the input is closed.
        dbFileOutput.close();

        try {
            dbFileInput.close();
        } catch (NullPointerException ex) {
            Log.e(TAG, CLASSNAME + "Failed to close file input : " + ex.toString());
        } catch (Exception ex) {
            Log.e(TAG, CLASSNAME + "Failed to close file input : " + ex.toString());
        }
    }

}
