/*
 * Covers the home screen: the language choice on first start and the rebuild that follows, the pie
 * chart split by status, and the last-update line and next-revision card in page and hizb modes.
 * It also checks that the line and card are hidden when nothing has a date, and what the menu's
 * screens, share and rate items start. daysAgo builds dates in the app's own format, both for
 * stored updates and for expected texts.
 */
package ma.devquality.hifdtracker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;

import java.util.Calendar;

import ma.devquality.hifdtracker.activity.DashboardActivity;
import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.activity.MainActivity;
import ma.devquality.hifdtracker.activity.MotivationActivity;
import ma.devquality.hifdtracker.activity.PredictionsActivity;
import ma.devquality.hifdtracker.activity.RevisionTableActivity;
import ma.devquality.hifdtracker.activity.SettingsActivity;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Negative days give future dates, which other tests use for due dates. Formatting with
     * DefaultValuesConstants.DF keeps the text identical to what the services store and the
     * screens show.
     */
    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return DefaultValuesConstants.DF.format(c.getTime());
    }

    @Test
    public void choosingArabicRebuildsTheHomeInArabic() throws Exception {
        // settings() is not called here, so this is a real first start and home opens the language
        // screen.
        MainActivity home = launch(MainActivity.class);
        Activity language = follow(home);
        language.findViewById(R.id.arabicBtn).performClick();
        assertTrue(language.isFinishing());
        assertEquals("ar", Tools.getLanguage(ctx));

        // Once home is back in front, it finishes and starts a new MainActivity, so its texts load
        // in the chosen language.
        resume(home);
        assertTrue(home.isFinishing());
        MainActivity rebuilt = (MainActivity) follow(home);
        PieChart chart = rebuilt.findViewById(R.id.chart1);
        // The first slice's label is read from the Arabic resources.
        assertEquals("غير محفوظ", chart.getData().getDataSet().getEntries().get(0).getLabel());
    }

    @Test
    public void homeSplitsPagesAndListsTheNextRevision() throws Exception {
        settings("en", "1");
        // Page 1 was memorized three days ago with the default one-day period, so it fell due two
        // days ago and is forgotten. Page 22, memorized today with a seven-day period, stays
        // memorized.
        PageService.updatePage(ctx, 1, 1, "STATUS_MEMORIZED", daysAgo(3));
        PageService.updatePage(ctx, 2, 22, "STATUS_MEMORIZED", daysAgo(0));
        PageService.updatePagePeriodicity(ctx, 2, 22, 7);
        MainActivity home = launch(MainActivity.class);

        PieDataSet slices = ((PieChart) home.findViewById(R.id.chart1)).getData().getDataSet();
        assertEquals(3, slices.getEntries().size());
        // 604 pages minus the two dated ones leave 602 in the first slice. The forgotten slice and
        // the memorized slice follow with one page each.
        assertEquals(602f, slices.getEntries().get(0).getY(), 0f);
        assertEquals(Tools.getForgottenColor(ctx), slices.getColor(1));
        assertEquals(1f, slices.getEntries().get(1).getY(), 0f);
        assertEquals(Tools.getMemorizedColor(ctx), slices.getColor(2));
        assertEquals(1f, slices.getEntries().get(2).getY(), 0f);
        // The newest update, on page 22, was made today.
        assertEquals("Last update: today", ((TextView) home.findViewById(R.id.textViewLabelUpdateHome)).getText().toString());

        ListAdapter rows = home.getListAdapter();
        // The card lists a single row, the earliest due date: page 1, due two days ago. Page 22,
        // due in seven days, is not listed.
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, home.getListView());
        assertEquals("Next revision : " + daysAgo(2), ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Joz' 1 : page [1]", ((TextView) row.findViewById(R.id.details)).getText().toString());
        // The revise action opens the details for joz' 1 under the revision table's caller key.
        row.findViewById(R.id.reviseAction).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ElementDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra(RevisionTableActivity.EXTRA_MESSAGE));
    }

    @Test
    public void homeInHizbModeCountsThomonAndNamesTheDaysSinceTheLastUpdate() {
        settings("en", "0");
        // Thomon 2 of hizb 3 was memorized 15 days ago with a 30-day period. It is due in 15 more
        // days, so it counts as memorized, not forgotten.
        TomonService.updateTomon(ctx, 3, 2, "STATUS_MEMORIZED", daysAgo(15));
        TomonService.updateTomonPeriodicity(ctx, 3, 2, 30);
        MainActivity home = launch(MainActivity.class);

        PieDataSet slices = ((PieChart) home.findViewById(R.id.chart1)).getData().getDataSet();
        // 480 thomon minus one leave 479. With nothing forgotten, the memorized slice comes
        // second.
        assertEquals(479f, slices.getEntries().get(0).getY(), 0f);
        assertEquals(1f, slices.getEntries().get(1).getY(), 0f);
        assertEquals(Tools.getMemorizedColor(ctx), slices.getColor(1));
        // An only update fifteen days old gives this wording, whereas page mode showed "today" for
        // an update made the same day.
        assertEquals("Days since the last update: 15 days", ((TextView) home.findViewById(R.id.textViewLabelUpdateHome)).getText().toString());
        View row = home.getListAdapter().getView(0, null, home.getListView());
        assertEquals("Hizb 3 : thomon [2]", ((TextView) row.findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void withNothingDatedTheLastUpdateLineAndRevisionCardAreHidden() {
        settings("en", "1");
        MainActivity home = launch(MainActivity.class);
        // A fresh install has no dated part, so both the line and the revision card are gone.
        assertEquals(View.GONE, home.findViewById(R.id.textViewLabelUpdateHome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.card_view_revision).getVisibility());
    }

    @Test
    public void menuOpensEveryScreenAndSharesOrRatesTheApp() {
        settings("en", "1");
        MainActivity home = launch(MainActivity.class);
        int[] items = {R.id.menu_dashboard, R.id.menu_revision_table, R.id.menu_motivation, R.id.menu_prediction, R.id.menu_settings};
        Class<?>[] screens = {DashboardActivity.class, RevisionTableActivity.class, MotivationActivity.class, PredictionsActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each item must be handled and must start the screen at the same index.
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a store address built from the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=ma.devquality.hifdtracker"));
        shadowOf(home).clickMenuItem(R.id.menu_mark);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ma.devquality.hifdtracker", rate.getDataString());
    }
}
