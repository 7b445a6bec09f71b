package ma.devquality.hifdtracker;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ma.devquality.hifdtracker.activity.MainActivity;
import ma.devquality.hifdtracker.activity.SettingsActivity;
import ma.devquality.hifdtracker.db.persistance.DatabaseHelper;
import ma.devquality.hifdtracker.utils.Tools;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: a fresh install for each test, and the app's screens started as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context ctx;
    /** The intent of the last up navigation (NavUtils), which Robolectric's system side does not act on. */
    protected Intent upIntent;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    @Before
    public void freshInstall() throws Exception {
        for (String name : new String[]{"instance", "db"}) {
            Field f = DatabaseHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        ctx = RuntimeEnvironment.getApplication();
        Method current = ActivityClient.class.getDeclaredMethod("getActivityClientController");
        current.setAccessible(true);
        final IActivityClientController system = (IActivityClientController) current.invoke(null);
        ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityClientController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("navigateUpTo")) {
                        upIntent = (Intent) args[1];
                        return true;
                    }
                    return method.invoke(system, args);
                }));
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /** After the first start's defaults, stores the language and the mode ("1" joz' and page, "0" hizb and thomon). */
    protected void settings(String language, String mode) {
        Tools.resetParamsFromDb(ctx);
        prefs().edit().putString(SettingsActivity.KEY_LANGUAGE, language).putString(SettingsActivity.KEY_MANAGING, mode).commit();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle(0);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(ctx, type));
    }

    /** Starts the screen that another one asked for, with that screen's intent. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Opens a screen from the home screen's options menu. */
    protected Activity fromHomeMenu(int item) throws Exception {
        Activity home = launch(MainActivity.class);
        shadowOf(home).clickMenuItem(item);
        return follow(home);
    }

    /** Brings a screen back to the front, as when the one above it closes. */
    protected void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle(0);
    }

    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
