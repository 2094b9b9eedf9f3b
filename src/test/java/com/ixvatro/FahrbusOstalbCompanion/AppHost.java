/*
 * Walks the app's chain of screens under Robolectric with native graphics. Each pass builds and
 * sets up the activity that the current intent resolves to, lets the main looper run queued work,
 * and lays the window's decor view out at display size. It then draws the view into an ARGB bitmap
 * and saves it, and the intent that activity started becomes the next one.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, not a test: starts the manifest's launcher activity, follows each activity it
 * starts and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // n numbers the screens from 1 in the order they are reached; the walk stops at the first
        // null intent, whether that is the launch intent or a started one.
        for (int n = 1; intent != null; n++) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Runs the work the activity posted during setup, so the drawing shows its settled
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            View root = activity.getWindow().getDecorView();
            // The decor view is drawn off screen here, so it is measured and laid out by hand at
            // the exact display size before draw.
            root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, display.widthPixels, display.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + n + ": " + name + " -> " + file);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
