/*
 * Checks a first start with no stored settings. The manifest's launcher entry must be
 * MainActivity, and home must show one "not memorized" slice of 604 before it starts
 * LanguageActivity.
 */
package ma.devquality.hifdtracker;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;

import java.util.List;

import ma.devquality.hifdtracker.activity.LanguageActivity;
import ma.devquality.hifdtracker.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeWithEverythingNotMemorizedAndAsksForTheLanguage() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo info = ctx.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // Launched with the resolved launcher intent, as the system would start the app.
        MainActivity home = launch(MainActivity.class, new Intent(launcher).setClassName(ctx, info.activityInfo.name));

        List<PieEntry> slices = ((PieChart) home.findViewById(R.id.chart1)).getData().getDataSet().getEntries();
        assertEquals(1, slices.size());
        // A single slice means nothing is marked yet, so it holds the full 604.
        assertEquals(604f, slices.get(0).getY(), 0f);
        assertEquals(home.getString(R.string.not_memorized), slices.get(0).getLabel());
        assertEquals(LanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
