/*
 * Copies a database bundled in the app's assets into the app's data directory and opens it
 * read-only through SQLCipher, keyed by NetworkHelper.buildSecret. The constructor does the whole
 * setup in order: delete a leftover drawable.zip, copy the asset if no copy exists yet, then open
 * the copy into localDB, which getMyDataBase hands out and close releases. onCreate repeats the
 * copy step and onUpgrade does nothing, so a copy already on disk is kept across versions.
 */
package com.telrevia.kurikulum.appguru;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private String DB_PATH;
    private String dbName;
    private final Context myContext;
    private SQLiteDatabase localDB;
    private static final int db_ver = 2;


    DataBaseHelper(Context context, String dbNm) {
        super(context, dbNm, null, db_ver);
        this.myContext = context;
        this.DB_PATH = myContext.getApplicationInfo().dataDir + "/";
        this.dbName = dbNm;
        checkOldDataBase();
        try {
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the copy threw; if no file was written, openDataBase leaves localDB null.
        openDataBase();
    }
    private void checkOldDataBase() {
        fileExist(DB_PATH + "drawable.zip",true);
    }
    private void copyDataFromAsset(String assetname,String destfile) throws IOException {
        // The asset is opened before the destination is deleted, so a missing asset throws without
        // touching an existing file.
        try (InputStream myInput = myContext.getAssets().open(assetname)) {
            fileExist(destfile,true);
            try (OutputStream myOutput = new FileOutputStream(destfile)) {
                // Copies in 1024-byte chunks until read reports the end of the stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }
        }
    }
    private void createDataBase() throws IOException {
        String dbDestinationFile = DB_PATH + dbName ;
        if (!fileExist(dbDestinationFile,false)) {
            copyDataFromAsset(dbName,dbDestinationFile);
        }
    }
    /**
     * Returns true only if the file exists and, when deleteIt is set, was also deleted; with
     * deleteIt false it is a plain existence check.
     */
    private boolean fileExist(String filename, boolean deleteIt){
        File file = new File(filename);
        return file.exists() && (!deleteIt || file.delete());
    }

    @Override
    public synchronized void close() {
        if (localDB != null) {localDB.close();}
        super.close();
    }

    SQLiteDatabase getMyDataBase() {
        return localDB;
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {}

    void openDataBase() {
        // SQLCipher's native libraries must be loaded before openDatabase is called.
        SQLiteDatabase.loadLibs(myContext);
        String DbFile = DB_PATH + dbName;
        // Reset first so getMyDataBase returns null when the file is missing.
        localDB = null;
        if (fileExist(DbFile,false)) {
            localDB = SQLiteDatabase.openDatabase(DbFile, NetworkHelper.buildSecret(), null, SQLiteDatabase.OPEN_READONLY);
            // The pragma runs when its row is read.
            Cursor pragma = localDB.rawQuery("PRAGMA journal_mode=MEMORY", null);
            pragma.moveToFirst();
            pragma.close();
        }
    }

}
