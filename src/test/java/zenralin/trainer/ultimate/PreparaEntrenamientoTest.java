/*
 * Tests the path from TrainerActivity's "nuevo" button through PreparaEntrenamiento to MyMap on a
 * fresh database with two added albums. It chooses the first control type in the dialog, a
 * playlist and a coach interval. It then checks the saved preferences and the chosen control's
 * label. Continue must start MyMap with TYPETRACK "BASIC" and finish the screen, and the opened
 * map must show its start label.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenralin.dao.AlbumDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.util.Constantes;
import zenralin.util.Util;

/** Preparing a workout (control type, playlist, coach interval) leads to MyMap. */
@RunWith(RobolectricTestRunner.class)
public class PreparaEntrenamientoTest {

    @Before
    public void setUp() throws Exception {
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        MyMap.isRunning = false; // static: another test's workout may still be running
        MyMap.isPaused = false;
        // The two albums follow the database's own entry in the playlist spinner, so index 2
        // chooses "Race".
        for (String name : new String[] {"Warm up", "Race"}) {
            AlbumDao album = new AlbumDao();
            album.setAlbum(name);
            DatabaseManager.getInstance().addAlbum(album);
        }
    }

    @Test
    public void choicesAreSavedAndContinueOpensTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is opened with the intent TrainerActivity starts, not one built by the test.
        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        main.findViewById(R.id.nuevo).performClick();
        PreparaEntrenamiento screen = Robolectric.buildActivity(PreparaEntrenamiento.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The control-type dialog lists the choices; clicking item 0 must save "1", which differs
        // from the load default "3", so the assertion proves the value was written.
        screen.findViewById(R.id.prev_workout_tipoentrenamiento).performClick();
        ListView controls = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listaDV);
        controls.getAdapter().getView(0, null, controls).findViewById(R.id.ln_item_obj).performClick();
        ((Spinner) screen.findViewById(R.id.configure_basicWorkout_spinnerMusicList)).setSelection(2); // after the database's own MyListaTemas
        ((Spinner) screen.findViewById(R.id.configure_basicWorkout_spinnerCoachDistance)).setSelection(3);
        // Idling lets the spinners' selection listeners run and save their choices before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("1", Util.LoadPreferences(Constantes.KEY_TIPOCONTROLES, "3", app));
        assertEquals(screen.getString(R.string.control_distancia),
                ((TextView) screen.findViewById(R.id.prev_workout_tv_tipoentrenamiento_sele)).getText().toString());
        assertEquals("Race", Util.LoadPreferences("PLAYLISTSELECTED", "", app));
        // Coach spinner position 3 is saved as "1000".
        assertEquals("1000", Util.LoadPreferences("COACH_DISTANCE", "", app));

        // Continue must open MyMap for a BASIC track and finish this screen.
        screen.findViewById(R.id.prev_workout_continue).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyMap.class.getName(), next.getComponent().getClassName());
        assertEquals("BASIC", next.getStringExtra("TYPETRACK"));
        assertTrue(screen.isFinishing());
        // With isRunning reset in setUp, a freshly opened map shows the start label rather than a
        // running workout.
        MyMap map = Robolectric.buildActivity(MyMap.class, next).setup().get();
        assertEquals(map.getString(R.string.start), map.btn_startStop.getText().toString());
    }
}
