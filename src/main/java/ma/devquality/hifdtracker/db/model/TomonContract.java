/*
 * Names the tomon table and its columns; DatabaseHelper builds its CREATE and ALTER statements
 * from these, with BaseColumns' _ID as primary key. Renaming a constant changes the SQL, but
 * existing databases keep their old names.
 */
package ma.devquality.hifdtracker.db.model;

import android.provider.BaseColumns;

public final class TomonContract {
    public static abstract class TomonEntry implements BaseColumns {
        public static final String TABLE_NAME = "tomon";
        public static final String COLUMN_NAME_HIZB_ID = "hizbId";
        public static final String COLUMN_NAME_TOMON_ID = "tomonId";
        public static final String COLUMN_NAME_MEMORIZED = "memorized";
        public static final String COLUMN_NAME_LAST_UPDATE = "lastUpdate";
        public static final String COLUMN_NAME_MAX_DAYS = "maxDays";
    }
}
