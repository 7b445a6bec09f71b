/*
 * Checks the surah list opened from the dashboard menu. It must hold 114 rows labelled "number.
 * name", and a tap on a row must start an activity whose extra is the number where that surah
 * begins. That number follows the second settings value: with "1" surah 78 opens at "30", with "0"
 * it opens at "59" and surah 114 at "60".
 */
package ma.devquality.hifdtracker;

import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import ma.devquality.hifdtracker.activity.DashboardActivity;
import ma.devquality.hifdtracker.activity.SouratListActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SouratListTest extends AppTest {

    /** Touches the row of a surah and returns the hizb or joz' that the details are opened on. */
    String open(SouratListActivity list, int surah) {
        // The adapter row for surah n sits at index n - 1, and each row view is a TextView.
        TextView row = (TextView) list.getListAdapter().getView(surah - 1, null, list.getListView());
        DashboardTest.tap(row);
        // getNextStartedActivity removes the intent it returns, so each call reads only the
        // activity started by this tap.
        return shadowOf(list).getNextStartedActivity().getStringExtra(SouratListActivity.EXTRA_MESSAGE);
    }

    @Test
    public void listNamesTheSurahsAndOpensWhereEachStarts() throws Exception {
        settings("en", "1");
        DashboardActivity dashboard = launch(DashboardActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.menu_searchForSourat);
        SouratListActivity list = (SouratListActivity) follow(dashboard);
        ListAdapter rows = list.getListAdapter();
        assertEquals(114, rows.getCount());
        assertEquals("1. Al-Fatiha", ((TextView) rows.getView(0, null, list.getListView())).getText().toString());
        assertEquals("114. An-Nas", ((TextView) rows.getView(113, null, list.getListView())).getText().toString());
        assertEquals("1", open(list, 2));
        assertEquals("29", open(list, 67));
        assertEquals("30", open(list, 78));

        settings("en", "0");
        // A new list is launched after the change, and the earlier one is no longer used.
        list = launch(SouratListActivity.class);
        assertEquals("1", open(list, 1));
        assertEquals("57", open(list, 67));
        assertEquals("59", open(list, 78));
        assertEquals("60", open(list, 114));
    }
}
