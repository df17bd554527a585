/*
 * Checks the basic workout screen against the app's preferences and a music database that is
 * opened fresh before each test. The first test covers the default album made when none exists. It
 * then saves the chosen coach distance and playlist as preference strings and checks that a
 * reopened screen preselects those values. The second test checks that saving leaves a TYPETRACK
 * value stored beforehand as it was.
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenralin.dao.AlbumDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

/** The basic workout screen saves the coach distance and the playlist. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureBasicWorkoutTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StoredWorkouts.newDatabase(app); // opened as TrainerActivity.onResume does
    }

    @Test
    public void savesDistanceAndPlaylist() {
        // Removing the album a new database has leaves it with none, so the count of 1 after setup
        // comes from the screen itself.
        DatabaseManager.getInstance().deleteAlbumDaoByName("MyListaTemas");
        ConfigureBasicWorkout screen = Robolectric.buildActivity(ConfigureBasicWorkout.class).setup().get();
        assertEquals(1, DatabaseManager.getInstance().getAllAlbum().size()); // no album: the default one is made

        AlbumDao rock = new AlbumDao();
        rock.setAlbum("Rock80s");
        DatabaseManager.getInstance().addAlbum(rock);
        // A new screen is built so that its playlist spinner lists the album just added.
        screen = Robolectric.buildActivity(ConfigureBasicWorkout.class).setup().get();
        Spinner distance = (Spinner) screen.findViewById(R.id.configure_basicWorkout_spinnerCoachDistance);
        Spinner music = (Spinner) screen.findViewById(R.id.configure_basicWorkout_spinnerMusicList);
        assertEquals("500", distance.getSelectedItem().toString()); // the default distance
        // Position 3 of the distance spinner holds "1000", as the saved value below shows, and
        // position 1 of the music spinner is Rock80s.
        distance.setSelection(3);
        music.setSelection(1);
        // Idles so any work the two selections post runs before save is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.findViewById(R.id.configure_basicWorkout_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("1000", Util.LoadPreferences("COACH_DISTANCE", "", app));
        assertEquals("Rock80s", Util.LoadPreferences("PLAYLISTSELECTED", "", app));

        // A third screen must read the saved strings and select the matching spinner entries.
        screen = Robolectric.buildActivity(ConfigureBasicWorkout.class).setup().get();
        assertEquals("1000", ((Spinner) screen.findViewById(R.id.configure_basicWorkout_spinnerCoachDistance)).getSelectedItem().toString());
        assertEquals("Rock80s", ((Spinner) screen.findViewById(R.id.configure_basicWorkout_spinnerMusicList)).getSelectedItem().toString());
    }

    /** Save keeps the track type stored before, as this screen has no choice of it. */
    @Test
    public void saveKeepsTheTrackType() {
        Util.SavePreferences("TYPETRACK", "0", app);
        ConfigureBasicWorkout screen = Robolectric.buildActivity(ConfigureBasicWorkout.class).setup().get();
        screen.findViewById(R.id.configure_basicWorkout_save).performClick();
        assertEquals("0", Util.LoadPreferences("TYPETRACK", "", app));
    }
}
