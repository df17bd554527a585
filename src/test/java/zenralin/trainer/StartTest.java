package zenralin.trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;

/** Job 1: the launcher intent, first run (tips, permissions, "Comenzar") reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void freshDatabase() throws Exception {
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunReachesTrainerActivity() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("zenralin.trainer.ultimate", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_comenzar).getVisibility());

        splash.findViewById(R.id.btn_comenzar).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TrainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity main = Robolectric.buildActivity(TrainerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_km)).getText().toString());
    }
}
