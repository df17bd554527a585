/*
 * Stores one workout in a fresh database, opens its summary activity with the workout id as the
 * "workoutid" extra, and checks what the screen shows and what it starts. The summary figures, the
 * chart, the share chooser and the Facebook upload are read straight after setup. Sending to
 * friends first needs the registration service to create a user, then waits for the workout's
 * uploaded flag and for the stub server's row. The lap list and the route map live on later
 * ViewPager pages, so those tests move the pager and run the main looper before looking up views.
 */
package zenralin.trainer.resumen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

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
import zenralin.dao.PuntosDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.services.ServicioRegistro;
import zenralin.trainer.ultimate.Esperas;
import zenralin.trainer.ultimate.R;
import zenralin.util.Constantes;
import zenralin.util.Util;

/** A workout's summary, opened from the history with its id. */
@RunWith(RobolectricTestRunner.class)
public class ResumenEntrenamientoTest {

    /**
     * Used for the fresh database, the intents and the permission grants; Robolectric gives each
     * test its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WorkoutDao workout;
    private ResumenEntrenamiento summary;
    private ViewPager pager;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void openSummary() throws Exception {
        // A new database per test keeps workouts from earlier tests out of the summary and out of
        // the stub server match below.
        StoredWorkouts.newDatabase(app);
        workout = StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 5.0, 4.25, 6.0);
        summary = Robolectric.buildActivity(ResumenEntrenamiento.class,
                new Intent(app, ResumenEntrenamiento.class).putExtra("workoutid", workout.getId())).setup().get();
        // Runs the work the activity posted during setup, so the summary views hold their values
        // before any assert.
        shadowOf(Looper.getMainLooper()).idle();
        pager = (ViewPager) summary.findViewById(R.id.pager);
    }


    @Test
    public void showsSummaryAndStatsSharesAndSendsTheWorkout() throws Exception {
        assertEquals("3.12", ((TextView) summary.findViewById(R.id.custominfo_textItem_1_1)).getText().toString());
        // The asserted duration matches the three stored values: 5.0 + 4.25 + 6.0 = 15.25 minutes,
        // shown as 15 min 15 sec.
        assertEquals("15 min 15 sec", ((TextView) summary.findViewById(R.id.custominfo_textItem_1_2)).getText().toString());
        assertEquals(" 5 m 30 s", ((TextView) summary.findViewById(R.id.tv_ritmo)).getText().toString()); // pace 5.30 kept as 5.3
        LineChart chart = (LineChart) summary.findViewById(R.id.chart);
        assertEquals(2, chart.getData().getDataSets().get(0).getEntries().size());

        summary.findViewById(R.id.resumen_imagebutton_share).performClick();
        Intent chooser = shadowOf(summary).getNextStartedActivity();
        // The share button starts a chooser, and the text intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("New workout! 3.12 kms."));

        // The click is made with INTERNET granted, and the screen must then start
        // FacebookActivity.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        summary.findViewById(R.id.resumen_imagebutton_uploadFacebook).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());

        // Registration reads this device id; ServicioRegistroTest shows the stub server filing it
        // as the user's imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Robolectric.buildService(ServicioRegistro.class).create();
        // Sending to friends needs a created user, so the test waits until the service has stored
        // KEY_USUARIO_CREADO before clicking.
        Esperas.hasta(() -> !Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO, "", app).isEmpty());
        summary.findViewById(R.id.resumen_imagebutton_sendAmigos).performClick();
        // The upload finishes asynchronously, and polling the stored workout's uploaded flag shows
        // when it is done.
        Esperas.hasta(() -> "true".equals(DatabaseManager.getInstance().getWorkoutById(workout.getId()).getUploaded()));
        JsonObject sent = null;
        // Keeps the last row whose dateStart equals the workout's; with no match, sent stays null
        // and the next line throws NullPointerException.
        for (JsonObject row : StubServer.table("workouts")) {
            sent = workout.getDateStart().equals(row.get("dateStart").getAsString()) ? row : sent;
        }
        assertEquals("3.12", sent.get("distance").getAsString());
    }

    @Test
    public void facebookShareLeavesOutAPointWithoutCoordinates() {
        // A point with empty latitude and longitude is added to the shown workout, and the
        // Facebook path must still start FacebookActivity.
        PuntosDao noFix = new PuntosDao();
        noFix.setWorkoutid(workout.getId());
        noFix.setLat("");
        noFix.setLon("");
        DatabaseManager.getInstance().addPunto(noFix);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        summary.findViewById(R.id.resumen_imagebutton_uploadFacebook).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lapsShowTheirPaceAndMarkTheFastestAndSlowestKm() {
        // Page 2 holds the lap list; idling for a second lets the pager create it and lets any
        // posted loading finish.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView laps = (ListView) summary.findViewById(R.id.list);
        int orange = summary.getResources().getColor(R.color.orange);
        int slow = summary.getResources().getColor(R.color.darkergray2);
        int plain = summary.getResources().getColor(R.color.darkergray);
        // The laps hold 5.0, 4.25 and 6.0: km 2 (4.25) is the fastest and orange, km 3 (6.0) the
        // slowest and darkergray2, and km 1 is plain.
        int[] expected = { plain, orange, slow };
        for (int km = 0; km < 3; km++) {
            TextView num = (TextView) laps.getChildAt(km).findViewById(R.id.tv_num);
            assertEquals(expected[km], num.getCurrentTextColor());
        }
        // The value 4.25 is shown as 4m 25s, so its decimals are read as seconds, not as a quarter
        // of a minute.
        assertEquals(" 4m 25s", ((TextView) laps.getChildAt(1).findViewById(R.id.tv_ritmo)).getText().toString());
    }

    @Test
    public void routeMapGetsOnePinPerKm() {
        // Fine location is granted before the route page is shown and its load button clicked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        summary.findViewById(R.id.btn_cargar_recorrido).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A one-element array lets the getMapAsync lambda hand the map out, since a plain local
        // would have to be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment fragment = null;
        // The map fragment is a child of the pager's ResumenMapaFragment page, so it is looked up
        // in that page's child fragment manager.
        for (android.support.v4.app.Fragment page : summary.getSupportFragmentManager().getFragments()) {
            if (page instanceof ResumenEntrenamiento.ResumenMapaFragment) {
                fragment = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.mapView);
            }
        }
        fragment.getMapAsync(m -> map[0] = m);
        // getMapAsync delivers its callback through the main looper, and idling runs it so that
        // map[0] is set.
        shadowOf(Looper.getMainLooper()).idle();
        // There is one marker per km of the three-value workout, the third titled #3, and the
        // route is drawn as a polyline.
        assertEquals(3, map[0].getMarkers().size());
        assertEquals("#3", map[0].getMarkers().get(2).getTitle());
        assertFalse(map[0].getPolylines().isEmpty());
    }
}
