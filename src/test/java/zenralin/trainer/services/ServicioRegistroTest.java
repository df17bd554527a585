/*
 * Opens the home activity, finds the ServicioRegistro start it requested, runs that service, and
 * checks what registration leaves in the preferences. One test puts in a device id first and
 * expects the id and name of the stub server's user with that imei to be stored. The other puts in
 * none and expects both preferences to stay empty.
 */
package zenralin.trainer.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

/** A device with no user id registers with the server and keeps the id and name it is given. */
@RunWith(RobolectricTestRunner.class)
public class ServicioRegistroTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // AsyncTask work now runs at once on the calling thread, so the registration request
        // finishes inside the service create and the idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the home screen and runs the registration service it starts. */
    private static TrainerActivity openHome() {
        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        Intent started;
        // The home screen may start other services first, and these are skipped; if
        // ServicioRegistro is never started, started becomes null and getComponent throws.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ServicioRegistro.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(ServicioRegistro.class, started).create();
        // Runs the results posted back to the main thread before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void homeScreenRegistersTheDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TrainerActivity main = openHome();

        JsonObject user = StubServer.table("users").stream()
                .filter(u -> u.get("imei").getAsString().equals("a1b2c3")).findFirst().get();
        assertEquals(user.get("id").getAsString(), Util.LoadPreferences("KEY_REGISTRATION_USERID", "", main));
        assertEquals(user.get("name").getAsString(), Util.LoadPreferences("KEY_REGISTRATION_NAME", "", main));
    }

    @Test
    public void refusedRegistrationLeavesThePreferences() {
        TrainerActivity main = openHome();

        assertEquals("", Util.LoadPreferences("KEY_REGISTRATION_USERID", "", main));
        assertEquals("", Util.LoadPreferences("KEY_REGISTRATION_NAME", "", main));
    }
}
