/*
 * Checks the settings list, reached the way a user gets there: the home activity's settings menu
 * item is clicked, and the intent it starts is used to build the settings activity. Rows 0, 1 and
 * 3 must each start a given screen. Rows 2 and 4 must flip a stored SI/NO value on every click.
 * Long-pressing the playlist title must flip the debug flag between "true" and "false".
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenralin.trainer.ultimate.Contacto;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

/** Settings, opened from the home screen's menu, open the profile, playlists and support, and flip their switches. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionGeneralTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Clicks the settings row at position (its ln_main, as a finger would). */
    private static void clickRow(ListView list, int position) {
        // Idles first so queued UI work has run and the row's view exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(position).findViewById(R.id.ln_main).performClick();
    }

    @Test
    public void rowsOpenScreensAndFlipSettings() {
        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        ConfiguracionGeneral screen = Robolectric.buildActivity(ConfiguracionGeneral.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);

        clickRow(list, 0);
        // Each check reads the intent from the click just before it, since getNextStartedActivity
        // takes one intent per call.
        assertEquals(ConfiguracionPreference.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, 1);
        assertEquals(PlaylistConfiguration.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, 3);
        assertEquals(Contacto.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        clickRow(list, 2);
        // The first click stores SI on row 2 but NO on row 4, so the two switches start from
        // opposite states; a second click returns each to the other value.
        assertEquals("SI", Util.LoadPreferences("KEY_AYUDAGUIADA", "", app));
        clickRow(list, 2);
        assertEquals("NO", Util.LoadPreferences("KEY_AYUDAGUIADA", "", app));
        clickRow(list, 4);
        assertEquals("NO", Util.LoadPreferences("KEY_ENVIAR_WORKOUT", "", app));
        clickRow(list, 4);
        assertEquals("SI", Util.LoadPreferences("KEY_ENVIAR_WORKOUT", "", app));

        screen.findViewById(R.id.music_playlist_title).performLongClick();
        // The long press is on the title view, not on a list row, and each press flips the stored
        // flag.
        assertEquals("true", Util.LoadPreferences("DEBUGMODE", "", app));
        screen.findViewById(R.id.music_playlist_title).performLongClick();
        assertEquals("false", Util.LoadPreferences("DEBUGMODE", "", app));
    }
}
