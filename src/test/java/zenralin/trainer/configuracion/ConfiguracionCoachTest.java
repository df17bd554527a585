/*
 * Drives the coach options screen under Robolectric. The tap helper opens a fresh screen and
 * clicks rows, and saved reads the eight stored switches back as one string. Each test compares
 * that string after saving, or after answering the dialog the back key brings up. Every tap call
 * builds a new screen, so a test that taps twice gets two separate screens that read and write the
 * same preferences.
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

/** The coach options screen saves the eight switches MyMap reads. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionCoachTest {

    /**
     * The order fixes each letter's place in the string saved returns: index 0 is KEY_CALORIAS and
     * index 7 is KEY_RITMO_PARCIAL.
     */
    private static final String[] KEYS = {"KEY_CALORIAS", "KEY_DISTANCE", "KEY_DURATION", "KEY_AVGSPEED",
            "KEY_MAXSPEED", "KEY_KCALMIN", "KEY_RITMO", "KEY_RITMO_PARCIAL"};
    private final Context app = RuntimeEnvironment.getApplication();

    private static void settle() {
        // Runs main-looper work due within 100 ms, so whatever the screen has posted is done
        // before the next touch or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the screen and taps the rows at the given positions. */
    private static ConfiguracionCoach tap(int... rows) {
        ConfiguracionCoach screen = Robolectric.buildActivity(ConfiguracionCoach.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        for (int row : rows) {
            // Settling before each click, not only once, lets pending list work finish so
            // getChildAt finds the row's view.
            settle();
            list.getChildAt(row).findViewById(R.id.ln_item_obj).performClick();
        }
        settle();
        return screen;
    }

    private String saved() {
        StringBuilder flags = new StringBuilder();
        // Takes the first character of each stored value, or '-' for a key never written, so eight
        // unset keys read "--------".
        for (String key : KEYS) flags.append(Util.LoadPreferences(key, "-", app).charAt(0));
        return flags.toString();
    }

    @Test
    public void saveStoresTheSwitches() {
        ConfiguracionCoach screen = tap(0, 1, 2);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imv_check).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.imv_check).getVisibility());

        screen.findViewById(R.id.configuracioncoach_save).performClick();
        assertTrue(screen.isFinishing());
        // Tapping row 0 alone gives "tttfftft" in the next test; tapping rows 1 and 2 as well
        // turns letters 1 and 2 from t to f.
        assertEquals("tfffftft", saved()); // calories on, distance and duration off; the rest as they were
    }

    @Test
    public void backAsksWhetherToSave() {
        ConfiguracionCoach screen = tap(0);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
        // Answering no finishes the screen without writing any of the eight keys.
        assertEquals("--------", saved());

        // The first screen stored nothing, so the positive answer below is the only write this
        // test makes.
        screen = tap(0);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("tttfftft", saved());
    }
}
