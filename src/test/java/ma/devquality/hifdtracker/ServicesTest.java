/*
 * Tests PageService and TomonService against the app database. It covers the seeded tables of a
 * new install, upgrades from older schema versions with their rows kept, the rule that a part due
 * today or earlier is forgotten, how updates store status and date, the days since the newest
 * update, and the revision list grouped by due date. A due date is the last update plus the review
 * period in days. After AppTest's reset, the next service call opens the database again, which is
 * when a file written by oldDatabase gets upgraded.
 */
package ma.devquality.hifdtracker;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.List;

import ma.devquality.hifdtracker.db.bean.ElementBean;
import ma.devquality.hifdtracker.db.bean.RevisionElementGroup;
import ma.devquality.hifdtracker.db.persistance.DatabaseHelper;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServicesTest extends AppTest {

    static String today() {
        return HomeTest.daysAgo(0);
    }

    /**
     * The bean is built in memory and never stored. It lets the status methods be asked about a
     * chosen date and period.
     */
    static ElementBean memorized(String lastUpdate, int maxDays) {
        ElementBean bean = new ElementBean();
        bean.setMemorized(true);
        bean.setLastUpdate(lastUpdate);
        bean.setMaxDays(maxDays);
        return bean;
    }

    /** "group:[parts]" per element, " | " between due dates. */
    static String groups(List<RevisionElementGroup> list) {
        StringBuilder sb = new StringBuilder();
        for (RevisionElementGroup g : list) {
            // The separator goes before every group except the first, because an empty builder
            // means nothing has been written yet.
            sb.append(sb.length() == 0 ? "" : " | ").append(g.getRevisionDate());
            for (ma.devquality.hifdtracker.db.bean.RevisionElement e : g.getElements()) {
                // getSubElements prints as a list, so an element reads as, for example, 3:[43,
                // 45].
                sb.append(' ').append(e.getElementId()).append(':').append(e.getSubElements());
            }
        }
        return sb.toString();
    }

    @Test
    public void newDatabaseHoldsFourHundredEightyThomonAndSixHundredFourPagesNotMemorized() {
        // A new install has 604 pages and 480 thomon, none of them memorized.
        assertEquals(480, TomonService.getCountNotMemorized(ctx));
        assertEquals(604, PageService.getCountNotMemorized(ctx));
        assertEquals(8, TomonService.getTomonListByHizbId(ctx, 60).size());
        // Each row gives a joz', its first page and its last page. For example, joz' 30 runs from
        // page 582 to page 604, which is 23 pages.
        int[][] joz2 = {{1, 1, 21}, {2, 22, 41}, {15, 282, 301}, {29, 562, 581}, {30, 582, 604}};
        for (int[] j : joz2) {
            List<ElementBean> pages = PageService.getPageListByJoz2Id(ctx, j[0]);
            assertEquals(j[2] - j[1] + 1, pages.size());
            assertEquals(j[1], pages.get(0).getElementId());
            assertEquals(j[2], pages.get(pages.size() - 1).getElementId());
            assertFalse(pages.get(0).isMemorized());
            // A new part's review period defaults to one day.
            assertEquals(1, pages.get(0).getMaxDays());
        }
    }

    SQLiteDatabase oldDatabase(int version) {
        // The app's database file is opened directly, before the helper has opened it, so that it
        // can be left in an older shape.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        // This table has no column for the review period.
        db.execSQL("CREATE TABLE tomon (_id INTEGER PRIMARY KEY, hizbId INTEGER, tomonId INTEGER, memorized TEXT, lastUpdate DATE)");
        insertMemorized(db, "tomon", "hizbId", 5, "tomonId", 3, "2020-01-02");
        // Setting the SQLite user_version makes the file look as if it was written by that schema
        // version.
        db.setVersion(version);
        return db;
    }

    static void insertMemorized(SQLiteDatabase db, String table, String groupColumn, int group, String partColumn, int part, String date) {
        ContentValues row = new ContentValues();
        row.put(groupColumn, group);
        row.put(partColumn, part);
        row.put("memorized", "Y");
        row.put("lastUpdate", date);
        db.insert(table, null, row);
    }

    @Test
    public void versionOneGainsThePageTableAndTheReviewPeriodWithItsDataKept() {
        // The databases directory may not exist yet in a fresh Robolectric app, and
        // openOrCreateDatabase needs it.
        ctx.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        oldDatabase(1).close();
        // The only hizb 5 row is the one written by oldDatabase. It is read back with its status
        // and date, and with a one-day period added.
        ElementBean kept = TomonService.getTomonListByHizbId(ctx, 5).get(0);
        assertTrue(kept.isMemorized());
        assertEquals("2020-01-02", kept.getLastUpdate());
        assertEquals(1, kept.getMaxDays());
        // The version 1 file has no page table, so after the upgrade all 604 pages are present and
        // not memorized.
        assertEquals(604, PageService.getCountNotMemorized(ctx));
    }

    @Test
    public void versionFourGainsTheReviewPeriodInBothTables() {
        ctx.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase db = oldDatabase(4);
        // The version 4 file also has a page table, again without the period column.
        db.execSQL("CREATE TABLE page (_id INTEGER PRIMARY KEY, joz2Id INTEGER, pageId INTEGER, memorized TEXT, lastUpdate DATE)");
        insertMemorized(db, "page", "joz2Id", 2, "pageId", 22, "2020-01-03");
        db.close();
        assertEquals(1, TomonService.getTomonListByHizbId(ctx, 5).get(0).getMaxDays());
        ElementBean page = PageService.getPageListByJoz2Id(ctx, 2).get(0);
        assertEquals("2020-01-03", page.getLastUpdate());
        assertEquals(1, page.getMaxDays());
    }

    @Test
    public void aPartDueTodayOrEarlierIsForgottenAndOneDueLaterMemorized() {
        // Each first part was updated two days ago with a two-day period, so it falls due today
        // and is forgotten. Each second part has a three-day period, falls due tomorrow, and stays
        // memorized. The third part is never touched.
        PageService.updatePage(ctx, 1, 1, "STATUS_MEMORIZED", HomeTest.daysAgo(2));
        PageService.updatePagePeriodicity(ctx, 1, 1, 2);
        PageService.updatePage(ctx, 1, 2, "STATUS_MEMORIZED", HomeTest.daysAgo(2));
        PageService.updatePagePeriodicity(ctx, 1, 2, 3);
        TomonService.updateTomon(ctx, 1, 1, "STATUS_MEMORIZED", HomeTest.daysAgo(2));
        TomonService.updateTomonPeriodicity(ctx, 1, 1, 2);
        TomonService.updateTomon(ctx, 1, 2, "STATUS_MEMORIZED", HomeTest.daysAgo(2));
        TomonService.updateTomonPeriodicity(ctx, 1, 2, 3);

        assertEquals("[STATUS_FORGOTTEN, STATUS_MEMORIZED, STATUS_NOT_MEMORIZED]", PageService.getJoz2StatusTable(ctx, 1).subList(0, 3).toString());
        assertEquals("[STATUS_FORGOTTEN, STATUS_MEMORIZED, STATUS_NOT_MEMORIZED]", TomonService.getHizbStatusTable(ctx, 1).subList(0, 3).toString());
        assertEquals(1, PageService.getCountForgotten(ctx));
        assertEquals(1, TomonService.getCountForgotten(ctx));
        assertTrue(PageService.hasForgotten(ctx));
        assertTrue(TomonService.hasForgotten(ctx));
        // Raising the first parts' period to three days moves their due date to tomorrow, so
        // nothing is forgotten any more.
        PageService.updatePagePeriodicity(ctx, 1, 1, 3);
        TomonService.updateTomonPeriodicity(ctx, 1, 1, 3);
        assertFalse(PageService.hasForgotten(ctx));
        assertFalse(TomonService.hasForgotten(ctx));
    }

    @Test
    public void aMissingOrUnparsableDateIsForgottenAndDueToday() {
        // A memorized bean with no date, or with a date that does not parse, counts as forgotten
        // whatever its period.
        for (ElementBean bean : new ElementBean[]{memorized(null, 5), memorized("soon", 5)}) {
            assertEquals("STATUS_FORGOTTEN", PageService.getPageStatus(ctx, bean));
            assertEquals("STATUS_FORGOTTEN", TomonService.getTomonStatus(ctx, bean));
        }
        PageService.updatePage(ctx, 1, 1, "STATUS_MEMORIZED", "soon");
        PageService.updatePage(ctx, 1, 2, "STATUS_MEMORIZED", null);
        PageService.updatePage(ctx, 2, 22, "STATUS_MEMORIZED", today());
        TomonService.updateTomon(ctx, 1, 1, "STATUS_MEMORIZED", "soon");
        TomonService.updateTomon(ctx, 1, 2, "STATUS_MEMORIZED", null);
        TomonService.updateTomon(ctx, 2, 1, "STATUS_MEMORIZED", today());
        assertEquals(2, PageService.getCountForgotten(ctx));
        assertEquals(2, TomonService.getCountForgotten(ctx));
        String tomorrow = HomeTest.daysAgo(-1);
        // Both undated parts are grouped under today. The part updated today with a one-day period
        // falls due tomorrow.
        assertEquals(today() + " 1:[1, 2] | " + tomorrow + " 2:[22]", groups(PageService.getRevisionList(ctx)));
        assertEquals(today() + " 1:[1, 2] | " + tomorrow + " 2:[1]", groups(TomonService.getRevisionList(ctx)));
    }

    @Test
    public void updatesStoreTheStatusWithTheDate() {
        PageService.updatePage(ctx, 2, 22, "STATUS_MEMORIZED", "2026-01-01");
        PageService.updatePage(ctx, 2, 23, "STATUS_MEMORIZED", "2026-01-01");
        // Marking page 23 not memorized drops its date even though a date is passed.
        PageService.updatePage(ctx, 2, 23, "STATUS_NOT_MEMORIZED", "2026-01-02");
        // A null status stores page 24 as memorized with its date.
        PageService.updatePage(ctx, 2, 24, null, "2026-01-03");
        TomonService.updateTomon(ctx, 2, 1, "STATUS_MEMORIZED", "2026-01-01");
        TomonService.updateTomon(ctx, 2, 2, "STATUS_MEMORIZED", "2026-01-01");
        TomonService.updateTomon(ctx, 2, 2, "STATUS_NOT_MEMORIZED", "2026-01-02");
        TomonService.updateTomon(ctx, 2, 3, null, "2026-01-03");
        for (List<ElementBean> parts : List.of(PageService.getPageListByJoz2Id(ctx, 2), TomonService.getTomonListByHizbId(ctx, 2))) {
            assertTrue(parts.get(0).isMemorized());
            assertEquals("2026-01-01", parts.get(0).getLastUpdate());
            assertFalse(parts.get(1).isMemorized());
            assertNull(parts.get(1).getLastUpdate());
            assertTrue(parts.get(2).isMemorized());
            assertEquals("2026-01-03", parts.get(2).getLastUpdate());
        }
    }

    @Test
    public void lastUpdateDaysAndOldestJoz() {
        // With nothing dated, both day counts are null and the oldest joz' is 0.
        assertNull(PageService.getLastUpdateDays(ctx));
        assertNull(TomonService.getLastUpdateDays(ctx));
        assertEquals(0, PageService.getJoz2IdOutOfDate(ctx).intValue());
        PageService.updatePage(ctx, 7, 122, "STATUS_MEMORIZED", HomeTest.daysAgo(9));
        PageService.updatePage(ctx, 3, 43, "STATUS_MEMORIZED", HomeTest.daysAgo(4));
        TomonService.updateTomon(ctx, 3, 1, "STATUS_MEMORIZED", HomeTest.daysAgo(6));
        // The newest page update, made four days ago, wins over the one made nine days ago.
        assertEquals(4, PageService.getLastUpdateDays(ctx).intValue());
        assertEquals(6, TomonService.getLastUpdateDays(ctx).intValue());
        // Joz' 7 holds the oldest update.
        assertEquals(7, PageService.getJoz2IdOutOfDate(ctx).intValue());
    }

    @Test
    public void revisionListGroupsByDueDateThenByGroupInOrder() {
        // Each index pairs one date with one page and one thomon, and the inserts are out of
        // order.
        String[] dates = {"2026-03-01", "2026-03-01", "2026-02-01", "2026-03-01", "2026-03-01"};
        int[][] pages = {{3, 45}, {3, 43}, {5, 82}, {2, 22}, {5, 83}};
        int[][] thomon = {{3, 5}, {3, 3}, {5, 2}, {2, 1}, {5, 1}};
        for (int i = 0; i < dates.length; i++) {
            PageService.updatePage(ctx, pages[i][0], pages[i][1], "STATUS_MEMORIZED", dates[i]);
            TomonService.updateTomon(ctx, thomon[i][0], thomon[i][1], "STATUS_MEMORIZED", dates[i]);
        }
        PageService.updatePagePeriodicity(ctx, 2, 22, 31);
        TomonService.updateTomonPeriodicity(ctx, 2, 1, 31);
        // With the default one-day period, each stored date falls due one day later, and the
        // 31-day period pushes joz' 2 and hizb 2 a month on. Groups run by date and elements by
        // group number, and the parts are sorted, so 45 inserted before 43 still reads [43, 45].
        assertEquals("2026-02-02 5:[82] | 2026-03-02 3:[43, 45] 5:[83] | 2026-04-01 2:[22]", groups(PageService.getRevisionList(ctx)));
        assertEquals("2026-02-02 5:[2] | 2026-03-02 3:[3, 5] 5:[1] | 2026-04-01 2:[1]", groups(TomonService.getRevisionList(ctx)));
    }
}
