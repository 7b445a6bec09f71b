/*
 * Resolves the launcher activity from the manifest and builds it through setup(). It then follows
 * each next started activity in turn until one starts nothing. For every screen, the looper is
 * first advanced two seconds, then the decor view is drawn into a bitmap and written as
 * target/<SimpleName>.png, and the path is printed. Native graphics mode makes the drawing produce
 * real pixels; a class opened twice overwrites its file.
 */
package ma.devquality.hifdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: launches the activity that the manifest names for the launcher,
 * as Android would, and saves what each screen it opens shows as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        // Flags 0 ask for the first matching activity; a manifest with no launcher entry would
        // leave info null.
        ResolveInfo info = ctx.getPackageManager().resolveActivity(launcher, 0);
        // Copying the launcher intent keeps its action and category while setClassName gives it
        // the component the loop reads.
        Intent intent = new Intent(launcher).setClassName(ctx, info.activityInfo.name);
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Two seconds of looper time let posted work and short animations finish before the
            // screen is captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println(save(activity));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static String save(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view must already have a size; createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws.
        File file = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
