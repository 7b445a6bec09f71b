/*
 * Walks the hadith on the motivation screen to the last one, then checks the state of the
 * navigation buttons and the text that is shared.
 */
package ma.devquality.hifdtracker;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import ma.devquality.hifdtracker.activity.MotivationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MotivationTest extends AppTest {

    @Test
    public void steppingToTheLastHadithDisablesNextAndShareSendsItsThreeLines() throws Exception {
        settings("en", "1");
        MotivationActivity motivation = (MotivationActivity) fromHomeMenu(R.id.menu_motivation);
        // Stepping back until previous is disabled starts the walk from the first entry, whichever
        // one was shown at launch.
        while (motivation.findViewById(R.id.previousMotivation).isEnabled()) {
            motivation.findViewById(R.id.previousMotivation).performClick();
        }
        TextView next = motivation.findViewById(R.id.nextMotivation);
        // Three steps forward from the first entry reach the last one, where next is disabled and
        // greyed.
        for (int i = 1; i < 4; i++) {
            assertTrue(next.isEnabled());
            next.performClick();
        }
        assertFalse(next.isEnabled());
        assertEquals(ctx.getColor(R.color.light_grey), next.getCurrentTextColor());
        assertTrue(motivation.findViewById(R.id.previousMotivation).isEnabled());
        String[] hadith = ctx.getResources().getStringArray(R.array.hadith4);
        assertEquals(hadith[1], ((TextView) motivation.findViewById(R.id.tvMotivationBody)).getText().toString());

        // The method is called directly with a null view. The chooser wraps a send intent whose
        // text joins the array's three strings with newlines.
        motivation.sendMotivation(null);
        Intent share = shadowOf(motivation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(hadith[0] + "\n" + hadith[1] + "\n" + hadith[2], share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
