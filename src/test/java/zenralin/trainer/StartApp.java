/*
 * Runs the app's start-up as a phone user would and saves a picture of the screen that ends up on
 * top. After StubServer starts, the splash activity is built from a launcher intent. On a first
 * run its button is pressed and every requested permission is answered as granted. Each activity
 * the current top starts is then built in turn until none is started. Native graphics mode lets
 * the final decor view be measured, laid out and drawn into a bitmap that is written out as a PNG.
 */
package zenralin.trainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import zenralin.trainer.ultimate.R;

/**
 * The start (README): brings up the stand-in server, launches the launcher activity as a phone would,
 * answers the first run as a user (Comenzar, allow permissions), runs the main looper until the main
 * screen is on top, prints it and saves target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("zenralin.trainer.ultimate", SplashActivity.class.getName());
        Activity top = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Six seconds of looper time lets the splash's delayed work run before its button is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View comenzar = top.findViewById(R.id.btn_comenzar);
        // On a later run the button is missing or hidden, so the flow goes straight to following
        // the started activities.
        if (comenzar != null && comenzar.getVisibility() == View.VISIBLE) {
            System.out.println("first run: pressing Comenzar");
            comenzar.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null) {
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Permission answers are delivered by calling the callback directly, with each
                // requested permission marked granted.
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            // An implicit intent names no class to build, so it is logged and the next intent
            // started by the same top is read.
            if (next.getComponent() == null) {
                System.out.println("left to the system: " + next);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The new activity becomes top, so the loop then follows the activities it starts,
            // with three seconds of looper time for each.
            top = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        System.out.println("activity on top: " + top.getClass().getName());

        View screen = top.getWindow().getDecorView();
        // A fixed 480 × 800 pixel size is measured and laid out so the drawn view matches the
        // bitmap's bounds.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must already exist
        // or opening the stream fails.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }
}
