/*
 * Tests OnlineRegistration, a preference screen, against the stub server on a fresh database from
 * Esperas.baseNueva. Taps on its rows are simulated through onItemClick. typePassword commits a
 * password through the passSettings dialog. register confirms the generic OK/cancel dialog that
 * the online_registration row opens. The success test waits for the result dialog, then checks the
 * server's newest user row, the local user, the summary shown for userSettings and the
 * KEY_ISREGISTERED preference.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubserver.StubServer;
import zenralin.data.DatabaseManager;
import zenralin.util.Util;

/** Save a password, register with the server, see the user code. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRegistrationTest {

    private OnlineRegistration screen;
    private DatabaseManager manager;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        manager = Esperas.baseNueva();
        screen = Robolectric.buildActivity(OnlineRegistration.class).setup().get();
    }

    /** Taps a row of the preference list, as the user does. */
    private void tap(String key) {
        // Passes the preference's index as the list position, as a tap on that row would, then
        // idles so the dialog it opens shows.
        for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
            if (screen.getPreferenceScreen().getPreference(i).getKey().equals(key)) {
                screen.getPreferenceScreen().onItemClick(null, null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typePassword(String password) {
        tap("passSettings");
        ((EditTextPreference) screen.findPreference("passSettings")).getEditText().setText(password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void register() {
        tap("online_registration");
        // The OK button of the generic confirm dialog starts registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generico_okcancel_ok).performClick();
    }

    @Test
    public void registersAndShowsTheUserCode() throws Exception {
        typePassword("4321");
        register();
        // Registration finishes asynchronously, so the test waits until the result dialog with its
        // text view is showing.
        Esperas.hasta(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generico_ok_textview_text) != null);

        // The newest users row is taken as this registration; its id is the user code the screen
        // must show.
        JsonObject user = StubServer.table("users").get(StubServer.table("users").size() - 1);
        String code = user.get("id").getAsString();
        assertEquals("4321", user.get("pass").getAsString());
        assertEquals(code, manager.getAllUsers().get(0).getUserName());
        assertEquals(code, screen.findPreference("userSettings").getSummary());
        assertEquals("true", Util.LoadPreferences("KEY_ISREGISTERED", "false", screen));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generico_ok_textview_text))
                .getText().toString().contains("usercode:" + code));
    }

    @Test
    public void refusesAMissingOrTooShortPassword() {
        int users = StubServer.table("users").size();
        register();
        // With no password saved, a toast refuses the registration.
        assertEquals(screen.getString(R.string.you_must_complete_the_password_fields), ShadowToast.getTextOfLatestToast());

        // Three characters are one fewer than the four the message asks for.
        typePassword("123");
        register();
        assertEquals(screen.getString(R.string.the_password_is_too_short_you_must_have_at_least_4_letters_),
                ShadowToast.getTextOfLatestToast());
        // The rejected "123" must not reach the local user, whose password stays empty.
        assertEquals("", manager.getAllUsers().get(0).getPassword());
        // Idling lets any pending request run, so a registration sent by mistake would show up in
        // the row count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(users, StubServer.table("users").size());
    }
}
