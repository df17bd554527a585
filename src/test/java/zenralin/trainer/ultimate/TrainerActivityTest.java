/*
 * Robolectric tests of the TrainerActivity home screen, covering the summary of the last workout
 * and the weekly distance ring measured against the level's target. A StubServer is started once
 * for the class. Before each test, AsyncTasks are set to run inline and a new workout database is
 * created. Each test stores its rows with addWorkout before calling home, which builds the
 * activity and drains the main looper so the loaded values reach the views.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;
import zenralin.circleprogress.ArcProgress;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.util.Constantes;
import zenralin.util.Util;

/** The home summary and the weekly level. */
@RunWith(RobolectricTestRunner.class)
public class TrainerActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread, so their work is finished by the time the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
    }

    private static void addWorkout(String km, String kcal, String duration, int weeksAgo) {
        Calendar cal = Calendar.getInstance(Locale.GERMAN);
        // Week, month and year are read from this Calendar after it is moved back the given number
        // of weeks.
        cal.add(Calendar.WEEK_OF_YEAR, -weeksAgo);
        WorkoutDao wk = new WorkoutDao();
        wk.setDistance(km);
        wk.setCalories(kcal);
        wk.setDuration(duration);
        wk.setWeekOfYear(cal.get(Calendar.WEEK_OF_YEAR));
        wk.setMonth(cal.get(Calendar.MONTH));
        // A workout from an earlier week is also moved a year back, so it never shares week and
        // year with this week's workouts; in the summary test only 3.0 + 5.0 = 8.0 km count.
        wk.setYear(cal.get(Calendar.YEAR) + (weeksAgo > 0 ? -1 : 0));
        DatabaseManager.getInstance().addWorkout(wk);
    }

    private static TrainerActivity home() {
        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsLastWorkoutAndWeeklyRing() {
        addWorkout("4.0", "300", "20:00", 1);
        addWorkout("3.0", "250.9", "25:30", 0);
        addWorkout("5.0", "400", "30:00", 0);
        TrainerActivity main = home();

        // The workout added last is shown, with its values formatted as decimals: calories 400
        // become 400.0 and the 30:00 duration becomes 30.0.
        assertEquals("400.0", text(main.getWindow().getDecorView(), R.id.tv_cal));
        assertEquals("5.0", text(main.getWindow().getDecorView(), R.id.tv_km));
        assertEquals("30.0", text(main.getWindow().getDecorView(), R.id.tv_time));
        ArcProgress week = (ArcProgress) main.findViewById(R.id.circ_progress_semanal);
        // 8.0 km of the 10.0 km target gives 80.
        assertEquals(80, week.getProgress());
        assertEquals("8.0/10.0KM", week.getBottomText());
    }

    @Test
    public void pickingALevelSavesItAndRedrawsTheRings() {
        addWorkout("8.0", "500", "40:00", 0);
        TrainerActivity main = home();
        main.findViewById(R.id.ln_nivel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listaDV);
        // The adapter's second row is built directly and its ln_item_obj is clicked, as a tap on
        // that level would do.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.ln_item_obj).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Picking that row stores level 5, and the target becomes 20.0 km, so the same 8.0 km now
        // fills 40 of the ring.
        assertEquals("5", Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", main));
        ArcProgress week = (ArcProgress) main.findViewById(R.id.circ_progress_semanal);
        assertEquals(40, week.getProgress());
        assertEquals("8.0/20.0KM", week.getBottomText());
    }
}
