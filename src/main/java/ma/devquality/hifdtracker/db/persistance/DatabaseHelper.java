/*
 * Creates, seeds and migrates the SQLite database holding the tomon and page tables. A
 * process-wide helper and a cached writable connection come from two synchronized static getters.
 * Opening the connection runs onCreate on a fresh install, or onUpgrade or onDowngrade when the
 * stored version differs from DATABASE_VERSION. onCreate builds both tables and fills them with
 * one row per tomon and per page, each marked "N" with no lastUpdate.
 */
package ma.devquality.hifdtracker.db.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.model.PageContract.PageEntry;
import ma.devquality.hifdtracker.db.model.TomonContract.TomonEntry;

public class DatabaseHelper extends SQLiteOpenHelper{
    /**
     * Built from the first Context passed to getDatabaseHelper; later contexts are ignored.
     */
    private static DatabaseHelper instance;
    /**
     * One writable connection cached for the process and shared by every getDb caller.
     */
    private static SQLiteDatabase db;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "HifdTracker.db";
    public DatabaseHelper (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    } 

    public static synchronized DatabaseHelper getDatabaseHelper (Context context) {
        if(instance == null) {
            instance = new DatabaseHelper (context);
        }
        return instance;
    }
    public static synchronized SQLiteDatabase getDb (Context context) {
        // The first call opens the database, running onCreate or onUpgrade as needed before it
        // returns.
        if (db == null) {
            db = DatabaseHelper.getDatabaseHelper(context).getWritableDatabase();
        }
        return db;
    }
    private static final String TEXT_TYPE = " TEXT";
    private static final String DATE_TYPE = " DATE";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Built once when the class loads, so maxDays defaults to the value PERIODICITY has at that
     * moment (1 unless changed earlier).
     */
    private static final String SQL_CREATE_TOMON = "CREATE TABLE " + TomonEntry.TABLE_NAME + " (" +
            TomonEntry._ID + INT_TYPE + " PRIMARY KEY" + COMMA_SEP +
            TomonEntry.COLUMN_NAME_HIZB_ID + INT_TYPE + COMMA_SEP +
            TomonEntry.COLUMN_NAME_TOMON_ID + INT_TYPE + COMMA_SEP +
            TomonEntry.COLUMN_NAME_MEMORIZED + TEXT_TYPE + COMMA_SEP +
            TomonEntry.COLUMN_NAME_LAST_UPDATE + DATE_TYPE + COMMA_SEP +
            TomonEntry.COLUMN_NAME_MAX_DAYS + INT_TYPE +" default " + DefaultValuesConstants.PERIODICITY + " )";
    private static final String SQL_CREATE_PAGE = "CREATE TABLE " + PageEntry.TABLE_NAME + " (" +
            PageEntry._ID + INT_TYPE + " PRIMARY KEY" + COMMA_SEP +
            PageEntry.COLUMN_NAME_JOZ2_ID + INT_TYPE + COMMA_SEP +
            PageEntry.COLUMN_NAME_PAGE_ID + INT_TYPE + COMMA_SEP +
            PageEntry.COLUMN_NAME_MEMORIZED + TEXT_TYPE + COMMA_SEP +
            PageEntry.COLUMN_NAME_LAST_UPDATE + DATE_TYPE + COMMA_SEP +
            PageEntry.COLUMN_NAME_MAX_DAYS + INT_TYPE +" default " + DefaultValuesConstants.PERIODICITY + " )";

    /**
     * Adds maxDays with the same default as a fresh table, so rows that existed before the upgrade
     * read 1.
     */
    private static final String SQL_ALTER_PARAMS_4_1 = "ALTER TABLE " + TomonEntry.TABLE_NAME + " ADD " +
            TomonEntry.COLUMN_NAME_MAX_DAYS + INT_TYPE +" default " + DefaultValuesConstants.PERIODICITY;
    private static final String SQL_ALTER_PARAMS_4_2 = "ALTER TABLE " + PageEntry.TABLE_NAME + " ADD " +
            PageEntry.COLUMN_NAME_MAX_DAYS + INT_TYPE +" default " + DefaultValuesConstants.PERIODICITY;


    @Override
    public void onCreate(SQLiteDatabase db) {
        createDb (db);
        // Tables must exist before seeding; SQLiteOpenHelper runs onCreate inside a transaction,
        // so a failed insert rolls back the whole create.
        populateDb(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 to 3 had no page table, so this creates it (already with maxDays), seeds its
        // 604 rows, then adds maxDays to tomon.
        if(oldVersion == 1 || oldVersion == 2 || oldVersion == 3){
            // the freshly created page table already has the maxDays column
            db.execSQL(SQL_CREATE_PAGE);
            populatePages(db);
            db.execSQL(SQL_ALTER_PARAMS_4_1);
        }
        // Version 4 had both tables without maxDays, so the column is added to each; any other
        // oldVersion runs nothing.
        if(oldVersion == 4){
            db.execSQL(SQL_ALTER_PARAMS_4_1);
            db.execSQL(SQL_ALTER_PARAMS_4_2);
        }
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses the upgrade path; a downgrade from above 5 matches no branch and leaves the
        // schema unchanged.
        onUpgrade(db, oldVersion, newVersion);
    }
    private void createDb (SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TOMON);
        db.execSQL(SQL_CREATE_PAGE);
    }

    private void populateDb (SQLiteDatabase db) {
        populateTomons(db);
        populatePages(db);
    }

    /**
     * Inserts 60 × 8 = 480 rows; lastUpdate is left NULL and maxDays takes the column default.
     */
    private void populateTomons (SQLiteDatabase db) {
        for (int hizbIndex = 1; hizbIndex <= 60; hizbIndex++) {
            for (int tomonIndex = 1; tomonIndex <= 8; tomonIndex++) {
                ContentValues values = new ContentValues();
                values.put(TomonEntry.COLUMN_NAME_HIZB_ID, hizbIndex);
                values.put(TomonEntry.COLUMN_NAME_TOMON_ID, tomonIndex);
                values.put(TomonEntry.COLUMN_NAME_MEMORIZED, "N");
                db.insertOrThrow(TomonEntry.TABLE_NAME, TomonEntry.COLUMN_NAME_LAST_UPDATE, values);
            }
        }
    }
    /**
     * Numbers pages contiguously from 1 to 604: joz2 1 covers 1–21, each joz2 k from 2 to 29
     * covers 20(k−1)+2 to 20k+1 (joz2 2 is 22–41), and joz2 30 covers 582–604.
     */
    private void populatePages(SQLiteDatabase db) {
        for (int joz2Index = 1; joz2Index <= 30; joz2Index++) {
            int count = 20;
            if (joz2Index == 1) {
                count = 21;
            }
            if (joz2Index == 30) {
                count = 23;
            }
            // For joz2 2 and later the start sits 2 past a multiple of 20, one after the previous
            // block's last page; joz2 1 is overridden to start at 1.
            int startPage = (joz2Index - 1) * 20;
            startPage += 2;
            if (joz2Index == 1) {
                startPage = 1;
            }
            // The end bound is exclusive, so each joz2 gets exactly count rows.
            for (int pageIndex = startPage; pageIndex < startPage + count; pageIndex++) {
                ContentValues values = new ContentValues();
                values.put(PageEntry.COLUMN_NAME_JOZ2_ID, joz2Index);
                values.put(PageEntry.COLUMN_NAME_PAGE_ID, pageIndex);
                values.put(PageEntry.COLUMN_NAME_MEMORIZED, "N");
                db.insertOrThrow(PageEntry.TABLE_NAME, PageEntry.COLUMN_NAME_LAST_UPDATE, values);
            }
        }
    }
}
