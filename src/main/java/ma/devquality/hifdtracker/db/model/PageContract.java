/*
 * Names the page table and its columns; DatabaseHelper builds its CREATE and ALTER statements from
 * these, with BaseColumns' _ID as primary key. Renaming a constant changes the SQL, but existing
 * databases keep their old names.
 */
package ma.devquality.hifdtracker.db.model;

import android.provider.BaseColumns;

public final class PageContract {
    public static abstract class PageEntry implements BaseColumns {
        public static final String TABLE_NAME = "page";
        public static final String COLUMN_NAME_JOZ2_ID = "joz2Id";
        public static final String COLUMN_NAME_PAGE_ID = "pageId";
        public static final String COLUMN_NAME_MEMORIZED = "memorized";
        public static final String COLUMN_NAME_LAST_UPDATE = "lastUpdate";
        public static final String COLUMN_NAME_MAX_DAYS = "maxDays";
    }
}
