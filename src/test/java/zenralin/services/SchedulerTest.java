/*
 * Checks that the repeating alarm TrainerActivity sets uploads the last finished, unsent workout
 * to StubServer once, and that it sends nothing when sending is switched off. AsyncTasks are made
 * to run at once and services are run by hand. So once the alarm's PendingIntent is sent and the
 * started Scheduler and ServicioRegistro services have run, the server's workouts table can be
 * counted. Counts are compared with the size taken just before the alarm, because the server is
 * started once for the whole class.
 */
package zenralin.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.services.ServicioRegistro;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

/** The home screen's repeating alarm uploads the last finished, unsent workout once. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread as soon as they are executed, so each upload ends
        // before the service call that began it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        // Registration needs a device id, so a fixed one is set before each test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
    }

    /** Runs the services that were started, as the system would: registration, then the uploads. */
    private static void runStartedServices() {
        Intent started;
        // Drains the queue of started services; a service started while another one runs is picked
        // up by the same loop. Any service other than these two is taken off the queue unrun.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (Scheduler.class.getName().equals(started.getComponent().getClassName())) {
                // Scheduler does its work in onStartCommand, so it gets a start command after
                // onCreate, while ServicioRegistro only needs creating.
                Robolectric.buildService(Scheduler.class, started).create().startCommand(0, 1);
            } else if (ServicioRegistro.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(ServicioRegistro.class, started).create();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fires the alarm TrainerActivity scheduled; returns the workouts on the server afterwards. */
    private static int alarmFires(TrainerActivity main) throws Exception {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm by sending its PendingIntent directly, without moving the clock forward.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        return StubServer.table("workouts").size();
    }

    private static WorkoutDao finishedWorkout() {
        WorkoutDao wk = StoredWorkouts.store(Calendar.getInstance(), 5.0, 5.5);
        // A finish value marks the stored workout as finished, which the alarm looks for.
        wk.setDateFinish("2612171030");
        DatabaseManager.getInstance().updateWorkout(wk);
        return wk;
    }

    @Test
    public void scheduledUploadSendsTheLastWorkoutOnce() throws Exception {
        WorkoutDao wk = finishedWorkout();
        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        // The registration the home screen started runs before the count is taken, so before
        // includes everything setup sent.
        runStartedServices();
        int before = StubServer.table("workouts").size();

        // The first firing adds one workout and marks the local row "true"; the second finds
        // nothing unsent, so the count stays at before + 1.
        assertEquals(before + 1, alarmFires(main));
        assertEquals("true", DatabaseManager.getInstance().getWorkoutById(wk.getId()).getUploaded());
        assertEquals(before + 1, alarmFires(main));
    }

    @Test
    public void nothingIsSentWhenSendingIsOff() throws Exception {
        finishedWorkout();
        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        // With KEY_ENVIAR_WORKOUT set to "NO" the table size must not change, even though
        // registration first runs inside alarmFires in this test.
        Util.SavePreferences("KEY_ENVIAR_WORKOUT", "NO", main);
        int before = StubServer.table("workouts").size();

        assertEquals(before, alarmFires(main));
    }
}
