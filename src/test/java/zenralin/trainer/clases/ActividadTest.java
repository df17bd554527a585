/*
 * Exercises, through Acercade, the options menu the app's screens share: the publisher apps entry,
 * the exit entry with its confirmation, enabling a menu item by id, and the screen language taken
 * from the user_language preference. Menu clicks go through Robolectric's shadow activity, and
 * dialogs and toasts are read from their shadows.
 */
package zenralin.trainer.clases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zenralin.services.LocationService;
import zenralin.trainer.ultimate.Acercade;

/** The screens' menu (publisher apps, exit) and the language chosen in user_language. */
@RunWith(RobolectricTestRunner.class)
public class ActividadTest {

    @Test
    public void menuOpensPublisherAppsAndExitStopsTheLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        Acercade screen = Robolectric.buildActivity(Acercade.class).setup().get();

        shadowOf(screen).clickMenuItem(Actividad.MENU_APPS_AMALG);
        // The publisher apps entry starts an intent whose data is a market search URI for the
        // publisher.
        assertEquals(Uri.parse("market://search?q=pub:Zenralin"), shadowOf(screen).getNextStartedActivity().getData());

        // Exit first asks for confirmation; only the positive button stops LocationService and
        // finishes the screen.
        shadowOf(screen).clickMenuItem(Actividad.MENU_SALIR);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Without a store app the publisher apps entry says so instead of crashing the screen. */
    @Test
    public void publisherAppsWithoutAStoreApp() {
        // Makes Robolectric refuse to start an activity that no installed app resolves, so the
        // market intent fails and the screen must show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Acercade screen = Robolectric.buildActivity(Acercade.class).setup().get();
        shadowOf(screen).clickMenuItem(Actividad.MENU_APPS_AMALG);
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    /** ActivarMenuItem enables the item of the screen's menu; an option the menu lacks is skipped. */
    @Test
    public void activarMenuItemEnablesTheMenusItem() {
        Acercade screen = Robolectric.buildActivity(Acercade.class).setup().get();
        Menu menu = new RoboMenu(screen);
        // ActivarMenuItem takes only an id, so the menu is built through onCreateOptionsMenu first
        // to give it an item to enable.
        screen.onCreateOptionsMenu(menu);
        menu.findItem(Actividad.MENU_CONTACTOS).setEnabled(false);
        Actividad.ActivarMenuItem(Actividad.MENU_CONTACTOS);
        assertTrue(menu.findItem(Actividad.MENU_CONTACTOS).isEnabled());
        // MENU_INFOCEL is not in this menu, and ActividadInit has no menu built here; both calls
        // must return without throwing.
        Actividad.ActivarMenuItem(Actividad.MENU_INFOCEL);
        ActividadInit.ActivarMenuItem(ActividadInit.MENU_CONTACTOS);
    }

    @Test
    public void userLanguageSetsTheScreensLanguage() {
        // commit rather than apply, so the preference is written before the screen reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_language", "3").commit();
        Acercade screen = Robolectric.buildActivity(Acercade.class).setup().get();
        shadowOf(screen).clickMenuItem(Actividad.MENU_SALIR);
        // The value "3" must give the exit question in Portuguese.
        assertEquals("Deseja sair?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
