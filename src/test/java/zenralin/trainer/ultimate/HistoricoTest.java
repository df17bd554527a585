/*
 * Tests Historico over a fresh database holding three workouts: one stored a week ago and two
 * stored now. Only the two current ones should appear in the list and the totals. Setup idles the
 * main looper for a second so the screen finishes loading before any assertion. Each test then
 * acts on the first row's iconrowpro_rl_main view, which is expected to hold the longer workout.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.resumen.ResumenEntrenamiento;

/** The history lists a period with its totals, deletes a workout and opens its summary. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

    private WorkoutDao shorter, longer;
    private Historico historico;
    private ListView list;

    @Before
    public void thisWeekAndLastWeek() throws Exception {
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        // Subtracting one WEEK_OF_YEAR moves back seven days, so this workout lands in the
        // previous calendar week whatever day the week starts on.
        Calendar now = Calendar.getInstance(Locale.GERMAN);
        Calendar lastWeek = (Calendar) now.clone();
        lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        // This workout belongs to last week; the totals below must not include it.
        StoredWorkouts.store(lastWeek, 5.0, 5.0, 5.0, 5.0);
        shorter = StoredWorkouts.store(now, 5.5);
        // The list is expected to show this workout in row 0: the summary test expects its id when
        // row 0 is clicked.
        longer = StoredWorkouts.store(now, 5.0, 4.5, 6.0);
        historico = Robolectric.buildActivity(Historico.class).setup().get();
        // Loading the list and totals completes on the main looper, so it is idled before any view
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = (ListView) historico.findViewById(R.id.list);
    }

    private String text(int id) {
        return ((TextView) historico.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThisWeekWithTotalsAndOpensTheSummary() {
        assertEquals(2, list.getAdapter().getCount());
        // Totals for this week's two workouts only: the count field reads "2" rather than "3".
        assertEquals("2", text(R.id.tv_wk));
        assertEquals("280", text(R.id.tv_cal));
        assertEquals("4.2", text(R.id.tv_km));
        assertEquals("3.12", text(R.id.tv_bkm));

        // A plain click on row 0 must open ResumenEntrenamiento with that workout's id in the
        // "workoutid" extra.
        list.getChildAt(0).findViewById(R.id.iconrowpro_rl_main).performClick();
        Intent summary = shadowOf(historico).getNextStartedActivity();
        assertEquals(ResumenEntrenamiento.class.getName(), summary.getComponent().getClassName());
        assertEquals(longer.getId(), summary.getIntExtra("workoutid", -1));
    }

    @Test
    public void deleteRemovesTheWorkoutAndItsPointsAndKeepsTheOthers() {
        // A long press asks for confirmation, and the positive button deletes the workout.
        list.getChildAt(0).findViewById(R.id.iconrowpro_rl_main).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion and the list refresh finish before the database and the adapter
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseManager manager = DatabaseManager.getInstance();
        assertNull(manager.getWorkoutById(longer.getId()));
        // Deleting a workout must also remove its points, not only its row.
        assertTrue(manager.getAllPuntosByHistoricoId(longer.getId()).isEmpty());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(shorter.getId(), ((WorkoutDao) list.getAdapter().getItem(0)).getId());
        // The totals recount after the deletion, so the count field drops to "1".
        assertEquals("1", text(R.id.tv_wk));
    }

    @Test
    public void longPressAsksToDeleteWithoutOpeningTheSummary() {
        View row = list.getChildAt(0).findViewById(R.id.iconrowpro_rl_main);
        // A touch held for one second and then released: idling between DOWN and UP lets the
        // view's long-press timeout fire.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog shows and no activity starts, so releasing the touch after a long
        // press must not also count as a click.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(historico).getNextStartedActivity());
    }
}
