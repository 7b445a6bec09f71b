/*
 * Drives the dashboard and the element details screen through their views under Robolectric. The
 * tests cover button colours by status, memorizing selected pages on a picked date, un-memorizing,
 * revising, setting the review period, hizb mode's sixty buttons, how the selection enables the
 * actions, and which screen the details return to. The helpers render a button's background to a
 * bitmap, lay out the details list so its rows exist, and read the enabled state of the three
 * action buttons. Each test starts from AppTest's fresh install, where up navigation is recorded
 * in upIntent instead of being carried out.
 */
package ma.devquality.hifdtracker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ma.devquality.hifdtracker.activity.DashboardActivity;
import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.activity.RevisionTableActivity;
import ma.devquality.hifdtracker.activity.SouratListActivity;
import ma.devquality.hifdtracker.db.bean.ElementBean;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode is needed so that drawing a background into a Bitmap gives real pixels for
 * topColor to read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest extends AppTest {

    /**
     * Sends a down event and then an up event, both stamped now and at point (1, 1), through
     * dispatchTouchEvent, so the view receives them the way it would receive a finger tap.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The colour at the top of a dashboard button's gradient, without its alpha. */
    static int topColor(Button b) {
        // The 10 by 100 bitmap gives the gradient its height. Pixel (5, 0) is the middle of the
        // top row, and masking with 0xFFFFFF drops the alpha so the result can be compared with
        // the masked preference colours.
        Bitmap bitmap = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        Drawable background = b.getBackground();
        background.setBounds(0, 0, 10, 100);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 0) & 0xFFFFFF;
    }

    static View row(ElementDetailsActivity details, int position) {
        ListView list = details.getListView();
        // A ListView creates row views only when it is laid out. A 4000-pixel-high box lays the
        // rows out from position 0, so the child index equals the adapter position for the rows
        // the tests touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    /** Whether hifd, unHifd and revision are enabled, as "[hifd, unHifd, revision]". */
    static String enabled(ElementDetailsActivity d) {
        return Arrays.toString(new boolean[]{d.findViewById(R.id.hifdBtn).isEnabled(), d.findViewById(R.id.unHifdBtn).isEnabled(), d.findViewById(R.id.revisionBtn).isEnabled()});
    }

    /**
     * The key of the extra names the calling screen, and its value is the joz' or hizb number as a
     * string.
     */
    ElementDetailsActivity details(String callerKey, String element) {
        return launch(ElementDetailsActivity.class, new Intent(ctx, ElementDetailsActivity.class).putExtra(callerKey, element));
    }

    @Test
    public void memorizingTwoPagesOnAPickedDateStoresThemAndRepaintsTheDashboard() throws Exception {
        settings("en", "1");
        DashboardActivity dashboard = (DashboardActivity) fromHomeMenu(R.id.menu_dashboard);
        Button joz2 = dashboard.findViewById(R.id.element2Btn);
        // A new install has nothing memorized, so joz' 2 starts in the not-memorized colour.
        assertEquals(Tools.getNotMemorizedColor(ctx) & 0xFFFFFF, topColor(joz2));

        tap(joz2);
        ElementDetailsActivity details = (ElementDetailsActivity) follow(dashboard);
        // Joz' 2 runs from page 22 to page 41, which makes twenty rows.
        assertEquals(20, details.getListView().getCount());
        details.findViewById(R.id.btnDateAction).performClick();
        idle(0);
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DATE, -5);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is moved five days back before it is confirmed, so memorizing stamps that
        // date instead of today.
        dialog.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DATE));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        row(details, 0).findViewById(R.id.check).performClick();
        row(details, 1).findViewById(R.id.check).performClick();
        // Selecting the first two rows and pressing hifd saves them and navigates up, and AppTest
        // records that navigation in upIntent.
        details.findViewById(R.id.hifdBtn).performClick();

        assertEquals(DashboardActivity.class.getName(), upIntent.getComponent().getClassName());
        List<ElementBean> pages = PageService.getPageListByJoz2Id(ctx, 2);
        assertEquals(22, pages.get(0).getElementId());
        assertTrue(pages.get(0).isMemorized() && pages.get(1).isMemorized() && !pages.get(2).isMemorized());
        assertEquals(HomeTest.daysAgo(5), pages.get(0).getLastUpdate());
        assertEquals(HomeTest.daysAgo(5), pages.get(1).getLastUpdate());
        resume(dashboard);
        // With the default one-day period, pages dated five days ago fell due four days ago, so
        // the repainted button shows the forgotten colour.
        assertEquals(Tools.getForgottenColor(ctx) & 0xFFFFFF, topColor(joz2));
    }

    @Test
    public void unmemorizeReviseAndSetThePeriodOfAJoz() throws Exception {
        settings("en", "1");
        // Pages 22 and 23 start out memorized three days ago.
        PageService.updatePage(ctx, 2, 22, "STATUS_MEMORIZED", HomeTest.daysAgo(3));
        PageService.updatePage(ctx, 2, 23, "STATUS_MEMORIZED", HomeTest.daysAgo(3));

        ElementDetailsActivity details = details(DashboardActivity.EXTRA_MESSAGE, "2");
        row(details, 0).findViewById(R.id.check).performClick();
        details.findViewById(R.id.unHifdBtn).performClick();
        // A new details screen is launched for each action so that its rows show the stored
        // statuses.
        details = details(DashboardActivity.EXTRA_MESSAGE, "2");
        row(details, 1).findViewById(R.id.check).performClick();
        details.findViewById(R.id.revisionBtn).performClick();
        List<ElementBean> pages = PageService.getPageListByJoz2Id(ctx, 2);
        assertFalse(pages.get(0).isMemorized());
        // Un-memorizing clears the date, while revising stamps today's date.
        assertEquals(null, pages.get(0).getLastUpdate());
        assertTrue(pages.get(1).isMemorized());
        assertEquals(HomeTest.daysAgo(0), pages.get(1).getLastUpdate());

        details = details(DashboardActivity.EXTRA_MESSAGE, "2");
        details.findViewById(R.id.btnMaxDaysAction).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        // NumberPicker.setValue does not notify the value-change listener. The private
        // setValueInternal is therefore called with notify set to true, as a user scroll would do,
        // and the label changes before the dialog is confirmed.
        Method pick = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        pick.setAccessible(true);
        pick.invoke(picker, 7, true);
        assertEquals("7 days", ((TextView) details.findViewById(R.id.labelmaxDaysAction)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // No rows are selected here, yet the period reaches every page of joz' 2. Joz' 3 keeps the
        // default of one day.
        for (ElementBean page : PageService.getPageListByJoz2Id(ctx, 2)) {
            assertEquals(7, page.getMaxDays());
        }
        assertEquals(1, PageService.getPageListByJoz2Id(ctx, 3).get(0).getMaxDays());

        // joz' 3 starts at page 42: Al Imran begins on page 50, and page 49 names no surah
        details = details(DashboardActivity.EXTRA_MESSAGE, "3");
        assertEquals(View.GONE, row(details, 7).findViewById(R.id.souratNameTV).getVisibility());
        assertEquals("Al Imran", ((TextView) row(details, 8).findViewById(R.id.souratNameTV)).getText().toString());
    }

    @Test
    public void inHizbModeTheDashboardHasSixtyButtonsAndAHizbListsEightThomon() throws Exception {
        settings("en", "0");
        // Only thomon 8 of hizb 60 is memorized, dated today.
        TomonService.updateTomon(ctx, 60, 8, "STATUS_MEMORIZED", HomeTest.daysAgo(0));
        DashboardActivity dashboard = launch(DashboardActivity.class);
        Button last = dashboard.findViewById(R.id.element60Btn);
        assertEquals("60", last.getText().toString());
        tap(last);
        ElementDetailsActivity details = (ElementDetailsActivity) follow(dashboard);
        assertEquals(8, details.getListView().getCount());
        assertEquals("thomon 8", ((ElementBean) details.getListView().getItemAtPosition(7)).getName());
        // The date cell shows the stored date with one space on each side.
        assertEquals(" " + HomeTest.daysAgo(0) + " ", ((TextView) row(details, 7).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void theActionsAreEnabledBySelectionAsTheStatusesAllow() {
        settings("en", "1");
        PageService.updatePage(ctx, 2, 22, "STATUS_MEMORIZED", HomeTest.daysAgo(3));
        // Page 22 is memorized and page 23 is not. The assertions show that hifd needs a
        // not-memorized row selected, while unHifd and revision need a memorized one.
        ElementDetailsActivity details = details(DashboardActivity.EXTRA_MESSAGE, "2");
        assertEquals("[false, false, false]", enabled(details));
        // Clicking a row's label or its date toggles the selection just as the check box does. The
        // second click on row 1 deselects it.
        row(details, 1).findViewById(R.id.label).performClick();
        assertEquals("[true, false, false]", enabled(details));
        row(details, 0).findViewById(R.id.date).performClick();
        assertEquals("[true, true, true]", enabled(details));
        row(details, 1).findViewById(R.id.label).performClick();
        assertEquals("[false, true, true]", enabled(details));
        // checkAll2 selects every row, which mixes both statuses and enables all three actions. A
        // click on the checkAll view afterwards clears the selection.
        details.checkAll2(null);
        assertEquals("[true, true, true]", enabled(details));
        details.findViewById(R.id.checkAll).performClick();
        assertEquals("[false, false, false]", enabled(details));
    }

    @Test
    public void theDetailsReturnToTheScreenThatOpenedThem() {
        settings("en", "1");
        // Each caller key is paired with the screen the details must return to. The surah list's
        // key leads back to the dashboard.
        String[] callers = {RevisionTableActivity.EXTRA_MESSAGE, DashboardActivity.EXTRA_MESSAGE, SouratListActivity.EXTRA_MESSAGE};
        Class<?>[] targets = {RevisionTableActivity.class, DashboardActivity.class, DashboardActivity.class};
        for (int i = 0; i < callers.length; i++) {
            ElementDetailsActivity details = details(callers[i], "4");
            // Selecting every row lets hifd run, and the test checks the up navigation that
            // follows.
            details.checkAll2(null);
            details.findViewById(R.id.hifdBtn).performClick();
            assertEquals(targets[i].getName(), upIntent.getComponent().getClassName());
        }
    }
}
