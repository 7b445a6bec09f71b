/*
 * Gives three joz' due dates and checks the revision table. It expects one row per joz' ordered by
 * due date, with the date shown and coloured only on the first row of each date group. It also
 * checks that the revise action opens the details and that the table restarts itself when it comes
 * back to the front.
 */
package ma.devquality.hifdtracker;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.activity.RevisionTableActivity;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.utils.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RevisionTableTest extends AppTest {

    @Test
    public void tableGroupsTheDueDatesInOrderAndOpensTheDetails() throws Exception {
        settings("en", "1");
        // All 20 pages of joz' 2 are memorized today with a three-day period, so they fall due in
        // three days and the row reads "full".
        for (int page = 22; page <= 41; page++) {
            PageService.updatePage(ctx, 2, page, "STATUS_MEMORIZED", HomeTest.daysAgo(0));
            PageService.updatePagePeriodicity(ctx, 2, page, 3);
        }
        // Pages 43 and 44 were memorized yesterday with a four-day period, so they fall due on the
        // same day as joz' 2 and join its group.
        PageService.updatePage(ctx, 3, 43, "STATUS_MEMORIZED", HomeTest.daysAgo(1));
        PageService.updatePage(ctx, 3, 44, "STATUS_MEMORIZED", HomeTest.daysAgo(1));
        PageService.updatePagePeriodicity(ctx, 3, 43, 4);
        PageService.updatePagePeriodicity(ctx, 3, 44, 4);
        // Page 1 was memorized ten days ago with the default one-day period, so it fell due nine
        // days ago. It is forgotten and comes first.
        PageService.updatePage(ctx, 1, 1, "STATUS_MEMORIZED", HomeTest.daysAgo(10));
        RevisionTableActivity table = (RevisionTableActivity) fromHomeMenu(R.id.menu_revision_table);

        ListAdapter rows = table.getListAdapter();
        assertEquals(3, rows.getCount());
        String[][] expected = {
                {HomeTest.daysAgo(9), "Joz' 1 : page [1]"},
                {HomeTest.daysAgo(-3), "Joz' 2 : full"},
                {"", "Joz' 3 : pages [43, 44]"}};
        // Zero marks the row that shares the previous row's date. Its date view is hidden and its
        // colour is not checked.
        int[] colours = {Tools.getForgottenColor(ctx), Tools.getMemorizedColor(ctx), 0};
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, table.getListView());
            TextView date = row.findViewById(R.id.date);
            assertEquals(expected[i][0], date.getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.details)).getText().toString());
            if (colours[i] != 0) {
                assertEquals(colours[i], date.getCurrentTextColor());
            } else {
                assertEquals(View.GONE, date.getVisibility());
            }
        }
        rows.getView(2, null, table.getListView()).findViewById(R.id.reviseAction).performClick();
        Intent details = shadowOf(table).getNextStartedActivity();
        assertEquals(ElementDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra(RevisionTableActivity.EXTRA_MESSAGE));

        // Back in front, the table finishes and starts itself again, so its list is rebuilt.
        resume(table);
        assertTrue(table.isFinishing());
        assertEquals(RevisionTableActivity.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
    }
}
