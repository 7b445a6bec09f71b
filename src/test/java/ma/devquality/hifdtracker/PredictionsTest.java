/*
 * Checks the end-date prediction: the pace and period spinners, the date and duration shown after
 * a tap on the circle, hizb mode, counting only what is not yet memorized, and the replay that
 * restarts the screen with the same choices. Each expected date comes from the remaining count
 * divided by the chosen pace and is written through HomeTest.daysAgo with negative days.
 */
package ma.devquality.hifdtracker;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import at.grabner.circleprogress.CircleProgressView;
import ma.devquality.hifdtracker.activity.PredictionsActivity;
import ma.devquality.hifdtracker.db.bean.ElementBean;
import ma.devquality.hifdtracker.db.service.PageService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PredictionsTest extends AppTest {

    @Test
    public void twoPagesADayEndInThreeHundredAndTwoDays() throws Exception {
        settings("en", "1");
        PredictionsActivity predictions = (PredictionsActivity) fromHomeMenu(R.id.menu_prediction);
        Spinner pace = predictions.findViewById(R.id.spinnerQte);
        // Page mode offers six paces and six periods. Pace index 1 turns the 604 pages into the
        // 302 days checked below.
        assertEquals(6, pace.getCount());
        assertEquals(6, ((Spinner) predictions.findViewById(R.id.spinnerEach)).getCount());
        pace.setSelection(1);
        CircleProgressView circle = predictions.findViewById(R.id.circleView);
        assertEquals("Tap to see the end date", circle.getText());

        circle.performClick();
        // Six seconds of simulated main-looper time pass before the result is read.
        idle(6);
        assertEquals(HomeTest.daysAgo(-302), circle.getText());
        Period p = Period.between(LocalDate.now(), LocalDate.now().plusDays(302));
        // The expected duration is split into months and days in the same way, with "and day" for
        // a single day and nothing for zero, so the test holds on any start date.
        String days = p.getDays() == 0 ? "" : p.getDays() == 1 ? " and day" : " and " + p.getDays() + " days";
        assertEquals("Duration : " + p.getMonths() + " months" + days + " in sha' Allah",
                ((TextView) predictions.findViewById(R.id.labelDuration)).getText().toString());
        assertEquals(View.VISIBLE, predictions.findViewById(R.id.imageViewReplay).getVisibility());
    }

    @Test
    public void inHizbModeSixteenThomonAWeekEndInThirtyWeeks() {
        settings("en", "0");
        // The extras preselect pace index 4 and period index 3. Over 480 thomon these give 210
        // days, thirty weeks at sixteen thomon a week.
        Intent intent = new Intent(ctx, PredictionsActivity.class)
                .putExtra(PredictionsActivity.EXTRA_MESSAGE_QTE, 4)
                .putExtra(PredictionsActivity.EXTRA_MESSAGE_EACH, 3);
        PredictionsActivity predictions = launch(PredictionsActivity.class, intent);
        // Hizb mode offers five paces.
        assertEquals(5, ((Spinner) predictions.findViewById(R.id.spinnerQte)).getCount());
        CircleProgressView circle = predictions.findViewById(R.id.circleView);
        circle.performClick();
        idle(6);
        assertEquals(HomeTest.daysAgo(-210), circle.getText());
    }

    @Test
    public void exactCountLeavesWhatIsNotMemorizedAndReplayKeepsTheChoices() throws Exception {
        settings("en", "1");
        for (int joz2 = 1; joz2 <= 30; joz2++) {
            for (ElementBean page : PageService.getPageListByJoz2Id(ctx, joz2)) {
                // Pages 1 to 600 are memorized, which leaves four.
                if (page.getElementId() <= 600) {
                    PageService.updatePage(ctx, joz2, page.getElementId(), "STATUS_MEMORIZED", HomeTest.daysAgo(0));
                }
            }
        }
        Intent intent = new Intent(ctx, PredictionsActivity.class)
                .putExtra(PredictionsActivity.EXTRA_MESSAGE_QTE, 1)
                .putExtra(PredictionsActivity.EXTRA_MESSAGE_CHECK, true);
        PredictionsActivity predictions = launch(PredictionsActivity.class, intent);
        CircleProgressView circle = predictions.findViewById(R.id.circleView);
        circle.performClick();
        idle(6);
        assertEquals(HomeTest.daysAgo(-2), circle.getText());
        assertEquals("Duration : 2 days in sha' Allah", ((TextView) predictions.findViewById(R.id.labelDuration)).getText().toString());

        // Replay finishes this screen and starts a new one with the same pace and box but no
        // result yet.
        predictions.findViewById(R.id.imageViewReplay).performClick();
        assertTrue(predictions.isFinishing());
        PredictionsActivity replay = (PredictionsActivity) follow(predictions);
        assertEquals(1, ((Spinner) replay.findViewById(R.id.spinnerQte)).getSelectedItemPosition());
        assertTrue(((CheckBox) replay.findViewById(R.id.checkExactCalcul)).isChecked());
        assertEquals("Tap to see the end date", ((CircleProgressView) replay.findViewById(R.id.circleView)).getText());
    }
}
