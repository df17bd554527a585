/*
 * Follows the launcher path through SplashActivity in Robolectric for a first run and for a later
 * run. On a first run the Comenzar button appears and pressing it asks for permissions. Answering
 * them as granted must start EstadoConexion, start TrainerActivity and finish the splash. On a
 * later run, with the first-access flag already cleared and permissions already held, the splash
 * hides the button and starts TrainerActivity by itself after its delay. Each test gets a fresh
 * database, and StubServer is started once for the class.
 */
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
import zenralin.trainer.services.EstadoConexion;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

/** The launcher intent, first run (tips, permissions, "Comenzar") reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void freshDatabase() throws Exception {
        // A fresh database, so the main screen's km total starts from no stored workouts.
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunReachesTrainerActivity() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("zenralin.trainer.ultimate", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Two seconds of looper time lets the splash finish its posted start-up work before the
        // button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_comenzar).getVisibility());
        // Ties the hard-coded id to its resource entry name, so a change in resource numbering
        // fails here.
        assertEquals("splash_video", splash.getResources().getResourceEntryName(2131230724)); // played below SDK 24

        splash.findViewById(R.id.btn_comenzar).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The permission answer is delivered by calling the callback directly, with each requested
        // permission marked granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // EstadoConexion must be the first service started after the grant.
        assertEquals(EstadoConexion.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TrainerActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has handed over to the main screen.
        assertTrue(splash.isFinishing());
        Activity main = Robolectric.buildActivity(TrainerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty database the main screen's km total reads "0".
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_km)).getText().toString());
    }

    @Test
    public void laterRunsProceedByThemselves() {
        // Marks first access as done; with the permissions granted below, the splash has nothing
        // to ask for.
        Util.SavePreferences("KEY_PRIMER_ACCESO", "NO", RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The button is already hidden when setup ends, before any looper time passes.
        assertEquals(View.GONE, splash.findViewById(R.id.btn_comenzar).getVisibility());

        // Three seconds of looper time covers the splash's delay before it moves on to the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TrainerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
