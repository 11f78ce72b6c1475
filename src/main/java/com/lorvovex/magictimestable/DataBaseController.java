/*
 * Keeps the app's SQLite data in a database file that is copied from the bundled assets the first
 * time a DataBaseController is built, rather than created by onCreate. The open database is held
 * in the static mDB and the helper in the static mDbHelper, so every instance and activity shares
 * one connection. A caller builds an instance and then calls getmDBControler, which opens mDB,
 * before any query or update method, since all of them read mDB directly. Read methods return
 * cursors the caller must close. Update methods write study counts, times-table right and wrong
 * tallies, and game results.
 */
package com.lorvovex.magictimestable;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends SQLiteOpenHelper only so that getWritableDatabase can open the copied file; the tables
 * already exist in that file.
 */
public class DataBaseController extends SQLiteOpenHelper
{    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "magic_timestable_v3_DB.db";

    /**
     * Table names that activities pass to getDataBaseRows and that the update methods below write
     * to.
     */
    public static final String TB_GAMERECORD  = "tb_game_record";

    public static  final String TB_PRINCIPLESTUDY = "tb_principlestudy_list";
    public static  final String TB_GAMESTUDY = "tb_gamestudy_list";
    public static  final String TB_SONGSTUDY = "tb_songstudy_list";
    public static  final String TB_STORYSTUDY = "tb_storystudy_list";

    public static  final String TB_TIMESTABLE_PROGREESS = "tb_timestable_progress";

    /**
     * Set by openDataBase and closed by closeDataBase; each query and update method reads it, so
     * openDataBase must have run first.
     */
    public static  SQLiteDatabase mDB;
    private Context mContext = null;
    /**
     * Single shared helper; openDataBase creates it only while it is null, so later instances
     * reuse the first helper and its database.
     */
    private static DataBaseController mDbHelper = null;
    private static String PACKAGENAME = "";

    public DataBaseController(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // The package name only; isCheckDB and copyDB take their paths from getDatabasePath.
        PACKAGENAME = context.getPackageName();

        // The existence check runs on every construction, but the copy runs only when the file is
        // missing; any exception is swallowed, so the constructor does not fail.
        try
        {
            boolean check = isCheckDB(context);
            Log.i("MiniApp", "DB Check=" + check);
            if(!check)
            {
                copyDB(context);
            }
        }
        catch (Exception e){}
    }

    /**
     * Left empty because the tables come from the asset file copied in the constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    /**
     * Left empty, so a version change runs no migration and the existing file is kept as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public boolean isCheckDB(Context mContext) {
        // The same file SQLiteOpenHelper opens for DATABASE_NAME, so the copied data is read.
        String filePath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        File file = new File(filePath);
        // Any file at that path counts as present, whatever its size or contents.
        if (file.exists()) {
            return true;
        }
        return false;
    }

    // Copies the bundled database from the assets into the app's database folder
    public void copyDB(Context mContext) {
        Log.d("MiniApp", "copyDB");
        AssetManager manager = mContext.getAssets();
        // On a fresh install the databases folder may not exist yet, so it is created before the
        // file is written.
        String folderPath = mContext.getDatabasePath(DATABASE_NAME).getParent();
        String filePath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        String assetDBPathName = "db/" + DATABASE_NAME;
        File folder = new File(folderPath);
        File file = new File(filePath);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        InputStream is = null;
        BufferedInputStream bis = null;

        // The asset is opened first, so a missing asset throws before the existing file is
        // deleted.
        try {
            is = manager.open(assetDBPathName);
            bis = new BufferedInputStream(is);

            if (!folder.exists()) {
                folder.mkdirs();
            }

            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            // Copies in 1024-byte chunks; for example, a 2500-byte asset is read as 1024, 1024 and
            // 452 bytes, and then read returns -1.
            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, read);
            }

            bos.flush();

            bos.close();
            fos.close();
            bis.close();
            is.close();

        } catch (IOException e) {
            // An IOException stops the copy and is only logged, so the caller gets no sign that
            // the copy failed.
            Log.e("ErrorMessage : ", e.getMessage());
        }
    }

    /**
     * Logs the name of each table in sqlite_master, which shows whether the asset copy produced
     * the expected tables.
     */
    public void confirmTables()
    {
        Cursor cursor = mDB.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

        if(cursor.moveToFirst()){
            while ( !cursor.isAfterLast() ) {
                Log.d("TABLE NAME",cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    //----- DB Control Interface --------------------------

    public int upgradeGameStudyCount(String id, int count) {
        // Returns -1 when mDB is closed; otherwise it returns the number of rows updated, which is
        // 0 when no row has that id.
        if(mDB.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("study_count", count);

            // id is written into the WHERE text as it is, so it must be a plain number string such
            // as "3".
            return mDB.update(TB_GAMESTUDY, values, "id=" + id  , null);
        }

        return -1;
    }

    public int upgradePrincipleStudyCount(String id, int count) {
        if(mDB.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("study_count", count);

            return mDB.update(TB_PRINCIPLESTUDY, values, "id=" + id  , null);
        }

        return -1;
    }

    public int upgradeSongStudyCount(String id, int count) {
        if(mDB.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("study_count", count);

            // Unlike the sibling methods, this one passes id as a bound argument.
            return mDB.update(TB_SONGSTUDY, values, "id=?", new String[]{id});
        }

        return -1;
    }

    public int upgradeStoryStudyCount(String id, int count) {
        if(mDB.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("study_count", count);

            return mDB.update(TB_STORYSTUDY, values, "id=" + id  , null);
        }

        return -1;
    }

    public int upgradeTimesTableProgress(String from_number, String to_number, boolean iscorrect) {
        // Adds one to true_count or false_count for the row matching both numbers; it returns 0
        // whether or not a row matched, and -1 when mDB is closed.
        if(mDB.isOpen()) {
            if(iscorrect) {
                //--- true ---
                String sql = "UPDATE " + TB_TIMESTABLE_PROGREESS + " SET true_count = true_count + 1" +
                        " WHERE from_number=" + from_number +
                        " AND to_number=" + to_number;

                mDB.execSQL(sql) ;
            }
            else{
                //---false ---
                String sql = "UPDATE " + TB_TIMESTABLE_PROGREESS + " SET false_count = false_count + 1" +
                        " WHERE from_number=" + from_number +
                        " AND to_number=" + to_number;

                mDB.execSQL(sql) ;
            }
            return 0;
        }
        return -1;
    }

    /////////////////////////////////////////////////////////
    ////  GAME
/////////////////////////////////////////////////////////

    public int insertGameResult(String datetime, int score, int timer, int true_count, int false_count) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("datetime_str", datetime);
            cv.put("score", score);
            cv.put("timer", timer);
            cv.put("true_count", true_count);
            cv.put("false_count", false_count);

            // insert returns the new row id, or -1 on failure; an exception also leads to -1.
            return (int) mDB.insert(TB_GAMERECORD , null, cv);
        }catch (Exception e){}
        return -1;
    }

    public boolean getGameWorldCupItcketCount(String datetime) {
        // Returns true when at least one record has exactly this datetime_str text.
        String sql = "SELECT count(*) FROM " + TB_GAMERECORD + " WHERE datetime_str=?";
        Cursor cur = mDB.rawQuery(sql, new String[]{datetime});
        cur.moveToFirst();

        int count= cur.getInt(0);
        cur.close();

        if(count > 0)
            return  true;
        else
            return  false;
    }

    // SQL select statement query string
    public Cursor getDataBaseRows(String table) {

        // The table name is placed into the SQL text, so it must be one of the constants above and
        // must have an id column.
        String sql= "SELECT * FROM " + table + " ORDER BY id ASC";

        return mDB.rawQuery(sql, null);
    }

    public Cursor getTimesTableStudyState(String fromNumber) {

        // Returns the progress rows for one from_number, sorted by to_number; the caller closes
        // the cursor.
        String sql= "SELECT * FROM " + TB_TIMESTABLE_PROGREESS + " WHERE from_number = " + fromNumber + " ORDER BY to_number ASC";

        return mDB.rawQuery(sql, null);
    }

    private void openDataBase()
    {
        // Builds the shared helper from this instance's context on the first call only, then opens
        // the writable database into mDB.
        if(null == mDbHelper)
        {
            mDbHelper = new DataBaseController(mContext);
            mDB = mDbHelper.getWritableDatabase();
        }

    }

    /**
     * Called as new DataBaseController(ctx).getmDBControler(); it returns the shared helper, not
     * the instance it is called on.
     */
    public DataBaseController getmDBControler()
    {
        openDataBase();
        return mDbHelper;
    }

    public void closeDataBase()
    {
        // After close, mDbHelper is null, so the next getmDBControler reopens the database; until
        // then mDB stays closed and the update methods return -1.
        if(null != mDbHelper)
        {
            Log.e("TAG", "Exception in Close SQL");
            mDB.close();
            mDbHelper = null;
        }
    }

}
