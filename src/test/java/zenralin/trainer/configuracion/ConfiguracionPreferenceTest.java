/*
 * Exercises the profile preference screen, using the default SharedPreferences as the store. One
 * test edits weight and language through their dialogs and reads the stored strings back. The
 * other test seeds gender and units before the screen opens and checks that they survive its
 * setup. Items are opened with performItemClick on the screen's ListView, so the positions follow
 * the list's rows.
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zenralin.trainer.ultimate.R;

/** The profile preferences, edited through their own dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionPreferenceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The profile's weight and language are stored where LocationService, MyMap and Actividad read them. */
    @Test
    public void profileWeightAndLanguage() {
        ConfiguracionPreference profile = Robolectric.buildActivity(ConfiguracionPreference.class).setup().get();
        // With empty preferences, setup alone leaves user_weight at "65".
        assertEquals("65", PreferenceManager.getDefaultSharedPreferences(app).getString("user_weight", null));

        ListView rows = profile.getListView();
        rows.performItemClick(null, 2, 2); // weight
        // The dialog is fetched before typing; the text the positive button commits is held in the
        // EditTextPreference's own EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditTextPreference) profile.findPreference("user_weight")).getEditText().setText("80");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the commit and any change listener run before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80", PreferenceManager.getDefaultSharedPreferences(app).getString("user_weight", null));

        rows.performItemClick(null, 5, 5); // language
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Español
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // List item 1 stores the value "2", not its label or its index.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("user_language", null));
        // getString on the same activity object returns the Spanish text, so its resources switch
        // locale without the screen being opened again.
        assertEquals("Género", profile.getString(R.string.gender)); // the screen's language changes at once
    }

    /** Gender and units the user saved are still there when the screen opens again. */
    @Test
    public void savedGenderAndUnitsStay() {
        // commit writes synchronously, so both values are stored before the screen reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_gender", "Female")
                .putString("user_units", "Miles").commit();
        Robolectric.buildActivity(ConfiguracionPreference.class).setup();
        // Setup writes a default for at least one key (weight, above), but it must not replace
        // values that are already stored.
        assertEquals("Female", PreferenceManager.getDefaultSharedPreferences(app).getString("user_gender", null));
        assertEquals("Miles", PreferenceManager.getDefaultSharedPreferences(app).getString("user_units", null));
    }
}
