/*
 * Drives the workout browser through Robolectric from the home screen's history button and checks
 * what its pages show and what their header buttons start. Before each test a fresh database gets
 * three stored runs: one dated a week back and two dated now, the later of them three km long.
 * StubServer is started once for the class. The home activity is built, its history row is
 * clicked, and the intent that click started is used to build DetalleWorkout. The main looper then
 * runs for a second so the pages load, and each test finds a page by the workout id used as its
 * view tag.
 */
package zenralin.reportes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.services.ServicioRegistro;
import zenralin.trainer.ultimate.Esperas;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Constantes;
import zenralin.util.Util;

/** The workout browser, opened from the home screen's history button. */
@RunWith(RobolectricTestRunner.class)
public class DetalleWorkoutTest {

    /**
     * The Robolectric application; its database, permissions and preferences are what the home
     * screen and the browser read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can find pages by id: newest is stored last and is expected at position 0,
     * older at position 1.
     */
    private WorkoutDao older, newest;
    private TrainerActivity main;
    private DetalleWorkout browser;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void openFromHome() throws Exception {
        StoredWorkouts.newDatabase(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        // A German-locale calendar, so the week fields store writes for each workout follow the
        // same week rules as the dates built here.
        Calendar now = Calendar.getInstance(Locale.GERMAN);
        Calendar lastWeek = (Calendar) now.clone();
        // Moved back one week, so this run falls outside the current week while the other two fall
        // inside it.
        lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        StoredWorkouts.store(lastWeek, 5.0);
        older = StoredWorkouts.store(now, 5.5);
        // Paces of 5.0, 4.5 and 6.0 minutes give three km, stored as 3 × 1.04 = 3.12 km with one
        // split and four points per km.
        newest = StoredWorkouts.store(now, 5.0, 4.5, 6.0);

        main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        main.findViewById(R.id.ln_historico).performClick();
        // The browser is built from the intent the history click started, so it opens with
        // whatever extras the home screen put in.
        browser = Robolectric.buildActivity(DetalleWorkout.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // One second of looper time lets posted loading work run before the tests look at the
        // pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }


    @Test
    public void pagesThisWeeksWorkoutsWithTheirCardsAndOnePinPerKm() {
        EndLessAdapter pages = (EndLessAdapter) browser.viewPager.getAdapter();
        // Only this week's two workouts are paged; the run from a week back is left out.
        assertEquals(2, pages.getCount());
        assertEquals(newest.getId(), pages.getWorkoutAtPosition(0).getId());
        assertEquals(older.getId(), pages.getWorkoutAtPosition(1).getId());
        View page = browser.viewPager.findViewWithTag(String.valueOf(newest.getId()));
        // 3.12 is the distance store wrote for the three km of newest (3 × 1.04).
        assertEquals("3.12", ((TextView) page.findViewById(R.id.caldisdur_tv_distance)).getText().toString());

        // getMapAsync hands the map over through a callback, so it is captured in a one-element
        // array and the looper is idled before the array is read.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) browser.getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        int pins = 0;
        for (Marker marker : map[0].getMarkers()) {
            pins += marker.getTitle().startsWith("#") ? 1 : 0;
        }
        // Only markers whose title starts with "#" are counted, and three are expected, one for
        // each km of the newest workout.
        assertEquals(3, pins);
    }

    @Test
    public void headerCardSharesOpensTheWebLinkAndSendsTheWorkout() throws Exception {
        // Registration works from the device id, so one is set before the service the home
        // activity started is run by hand.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Robolectric.buildService(ServicioRegistro.class, shadowOf(main).getNextStartedService()).create();
        // Waits until registration has stored KEY_USUARIO_CREADO, so the header buttons below are
        // only pressed once a user exists.
        Esperas.hasta(() -> !Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO, "", app).isEmpty());
        View page = browser.viewPager.findViewWithTag(String.valueOf(newest.getId()));

        page.findViewById(R.id.header_imv_share).performClick();
        // The share button starts a chooser; the share text is read from the intent it wraps under
        // EXTRA_INTENT.
        Intent share = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("New workout! 3.12 kms."));

        page.findViewById(R.id.cardview_header_ln_vertusentrenamientos).performClick();
        // The expected web link ends with the registration name that the registration step saved.
        String name = Util.LoadPreferences("KEY_REGISTRATION_NAME", "", app);
        assertEquals("http://sportapp.example/#/myworkouts/" + name,
                shadowOf(browser).getNextStartedActivity().getDataString());

        page.findViewById(R.id.header_imv_buttonEnviar).performClick();
        // Sending finishes asynchronously, so the test waits until the stored copy of the workout
        // reads uploaded "true".
        Esperas.hasta(() -> "true".equals(DatabaseManager.getInstance().getWorkoutById(newest.getId()).getUploaded()));
    }

    @Test
    public void aDurationTextWithHoursIsShownInMinutes() {
        // Zeroing the seconds value leaves the "1:15:30" text as the only duration, and the card
        // must show it in minutes: 60 + 15 + 30/60 = 75.5.
        newest.setDurationvalor(0);
        newest.setDuration("1:15:30");
        DatabaseManager.getInstance().updateWorkout(newest);
        ((Spinner) browser.findViewById(R.id.spinner)).setSelection(0);
        // Selecting the first spinner entry, then running the looper for a second, is what the
        // test uses to make the pages reread the updated row before the card is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = browser.viewPager.findViewWithTag(String.valueOf(newest.getId()));
        assertEquals("75.5", ((TextView) page.findViewById(R.id.caldisdur_tv_duration)).getText().toString());
    }

    @Test
    public void sendingAWorkoutDeletedMeanwhileKeepsTheCardsFacebookShare() {
        View page = browser.viewPager.findViewWithTag(String.valueOf(newest.getId()));
        // The workout is deleted after its page was built, so the send button acts on a missing
        // row; the page must still answer its Facebook button by opening FacebookActivity.
        DatabaseManager.getInstance().deleteWorkoutId(newest.getId());
        page.findViewById(R.id.header_imv_buttonEnviar).performClick();
        page.findViewById(R.id.header_imv_uploadFacebook).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }
}
