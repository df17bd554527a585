package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.TemaDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.services.LocationService;
import zenralin.trainer.clases.MainThreadMyMap;
import zenralin.util.Util;

/** Recording a workout from GPS fixes (MyMap, LocationService, MainThreadMyMap, Util.saveGPS). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyMapTest.GpsStatusForTarget23.class)
public class MyMapTest {

    /**
     * Robolectric refuses the GpsStatus API on every SDK above 30; Android refuses it only to apps
     * that target 31 or later, and this app targets 23.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusForTarget23 extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    /** Metres per degree of latitude on LocationService's sphere (radius 6371000 m). */
    private static final double M_PER_DEG = 6371000 * Math.PI / 180;

    private ActivityController<MyMap> screen;
    private ServiceController<LocationService> service;
    private MyMap map;
    private DatabaseManager db;
    private double lat = -34.6;
    private long fixTime = 1700000000000L;
    /** The speed the GPS reports with each fix, in m/s; 0 reports none. */
    private float gpsSpeed;

    @Before
    public void setUp() throws Exception {
        // the app's singletons outlive a test; each test starts from a fresh database and clock
        Field instance = MainThreadMyMap.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocationService.manager = null;
        MyMap.isRunning = false;
        MyMap.isPaused = false;
        MyMap.mp = null;
        Application app = RuntimeEnvironment.getApplication();
        StoredWorkouts.newDatabase(app);
        db = DatabaseManager.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens MyMap as PreparaEntrenamiento does and lets the system start its LocationService. */
    private void open() {
        screen = Robolectric.buildActivity(MyMap.class, new Intent().putExtra("TYPETRACK", "BASIC")).setup();
        map = screen.get();
        // Robolectric leaves every window GONE; a phone shows it, and a Chronometer ticks only when shown
        map.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        idle(2);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs north 24 m every 6 s (14.4 km/h), one GPS fix each step. */
    private void run(int fixes, float accuracy) {
        for (int i = 0; i < fixes; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(-58.4);
            fix.setAccuracy(accuracy);
            if (gpsSpeed > 0) {
                fix.setSpeed(gpsSpeed);
            }
            fix.setTime(fixTime);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).simulateLocation(fix);
            lat += 24 / M_PER_DEG;
            fixTime += 6000;
            idle(6);
        }
    }

    private void click(int id) {
        map.findViewById(id).performClick();
        idle(2);
    }

    /** Starts a workout and gives its id. */
    private int start() {
        click(R.id.mapview2_onoff);
        return MainThreadMyMap.getInstance().getWorkoutId();
    }

    /** Pauses, presses stop and answers the save dialog with the given button. */
    private void stop(int button) {
        click(R.id.mapview2_onoff);
        click(R.id.mapview2_btn_stop);
        leave(button);
    }

    /** Answers the open dialog with the given button, which leaves for the home screen. */
    private void leave(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(1);
        assertEquals(TrainerActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy(); // it finished; its onDestroy stops the service
        service.destroy();
    }

    @Test
    public void eachRecordedRunIsSavedWithDistanceDurationAndOneSplitPerKm() {
        for (int workout = 0; workout < 2; workout++) {
            open();
            int id = start();
            run(46, 5);
            idle(10);
            stop(DialogInterface.BUTTON_POSITIVE);

            WorkoutDao wk = db.getWorkoutById(id);
            assertEquals(1.080, Double.parseDouble(wk.getDistance()), 0.002);
            assertEquals("04:47", wk.getDuration());
            assertEquals(288, wk.getDurationvalor());
            assertEquals("false", wk.getUploaded());
            List<SplitDao> splits = db.getAllSplitByWorkoutId(id);
            assertEquals(1, splits.size());
            assertEquals(1, splits.get(0).getKm());
        }
    }

    @Test
    public void pauseStopsTheDistanceFromGrowing() {
        open();
        start();
        run(5, 5);
        idle(8);
        assertEquals(".096", LocationService.global_km);
        click(R.id.mapview2_onoff);
        run(5, 5);
        idle(8);
        assertEquals(".096", LocationService.global_km);
        click(R.id.mapview2_onoff);
        run(1, 5);
        idle(8);
        assertEquals(".120", LocationService.global_km);
    }

    @Test
    public void discardLeavesNoWorkout() {
        open();
        int id = start();
        run(3, 5);
        stop(DialogInterface.BUTTON_NEGATIVE);
        assertNull(db.getWorkoutById(id));
        assertTrue(db.getAllPuntosByHistoricoId(id).isEmpty());
    }

    @Test
    public void exitingAPausedWorkoutLetsTheNextStartCreateOne() {
        open();
        start();
        click(R.id.mapview2_onoff);
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        leave(DialogInterface.BUTTON_POSITIVE);
        open();
        assertNotNull(db.getWorkoutById(start()));
    }

    @Test
    public void theFirstPointHasNoCaloriesYet() {
        open();
        int id = start();
        gpsSpeed = 4;
        run(1, 5);
        assertEquals(0, db.getAllPuntosByHistoricoId(id).get(0).getCalories(), 0);
    }

    @Test
    public void aFixWithPoorAccuracyIsNotStored() {
        open();
        int id = start();
        run(2, 5);
        run(1, 150);
        assertEquals(2, db.getAllPuntosByHistoricoId(id).size());
        run(1, 5);
        assertEquals(3, db.getAllPuntosByHistoricoId(id).size());
    }

    /** A fix 224 m on in 6 s (134 km/h) while the run went at 14.4 km/h, its GPS speed still 4 m/s. */
    @Test
    public void aFixThatJumpsFarAheadIsNotStored() {
        open();
        int id = start();
        run(3, 5);
        lat += 200 / M_PER_DEG;
        gpsSpeed = 4;
        run(1, 5);
        assertEquals(3, db.getAllPuntosByHistoricoId(id).size());
    }

    /**
     * The seconds of each point come from the phone's clock (new Date()), which the host does not
     * move with its fixes, so the points of 1.2 km in the given seconds are stored here as
     * LocationService stores them on a phone.
     */
    private void storeRun(int id, long seconds) {
        for (int i = 1; i <= 6; i++) {
            PuntosDao p = new PuntosDao();
            p.setWorkoutid(id);
            p.setLat(String.valueOf(lat += 200 / M_PER_DEG));
            p.setLon("-58.4");
            p.setDistanciaPtoAnterior(200);
            p.setSegundos(seconds * i / 6);
            db.addPunto(p);
        }
        idle(8);
    }

    /** Paces of 4:05 and 4:10 per km keep their seconds on screen, in speech, in the split and the saved workout. */
    @Test
    public void paceSecondsKeepBothDigits() {
        String[][] paces = {{"294", "4.05", "5"}, {"300", "4.10", "10"}};
        for (String[] pace : paces) {
            open();
            int id = start();
            ShadowTextToSpeech tts = shadowOf(MyMap.mTts);
            storeRun(id, Long.parseLong(pace[0]));
            assertEquals(pace[1], ((TextView) map.findViewById(R.id.mapview2_txt_ritmo)).getText().toString());
            assertTrue(tts.getSpokenTextList().toString(),
                    tts.getSpokenTextList().contains("Lap pace 4  minutes " + pace[2] + " seconds . "));
            stop(DialogInterface.BUTTON_POSITIVE);
            assertEquals(Double.parseDouble(pace[1]), db.getAllSplitByWorkoutId(id).get(0).getRtime(), 0);
            assertEquals(Double.parseDouble(pace[1]), db.getWorkoutById(id).getRitmo(), 0);
        }
    }

    /** The coach speaks the distance at each coach interval, and not once switched off. */
    @Test
    public void coachSpeaksAtEachIntervalAndIsSilentWhenOff() {
        Util.SavePreferences("COACH_DISTANCE", "100", RuntimeEnvironment.getApplication());
        open();
        start();
        ShadowTextToSpeech tts = shadowOf(MyMap.mTts);
        run(6, 5);
        idle(8);
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().contains("120  meters  . "));

        shadowOf(map).clickMenuItem(MyMap.MENU_COACH);
        int spoken = tts.getSpokenTextList().size();
        run(5, 5);
        idle(8);
        assertEquals(spoken, tts.getSpokenTextList().size());
    }

    /** Stores the songs in album and chooses it for the run. */
    private void album(String album, String... names) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        for (String name : names) {
            File file = new File(app.getFilesDir(), name);
            file.createNewFile();
            TemaDao song = new TemaDao();
            song.setAlbum(album);
            song.setNombreArchivo(name);
            song.setPathArchivo(file.getPath());
            db.addTema(song);
        }
        Util.SavePreferences("PLAYLISTSELECTED", album, app);
    }

    /** The chosen album's songs play, with next, previous and shuffle. */
    @Test
    public void theChosenAlbumsSongsPlayWithNextPreviousAndShuffle() throws Exception {
        album("Other", "other.mp3");
        album("Run", "a.mp3", "b.mp3", "c.mp3");
        open();
        start();
        click(R.id.mapview2_music);
        assertEquals("a.mp3", playing());
        assertTrue(MyMap.mp.isPlaying());
        click(R.id.mapview2_nextsong);
        assertEquals("b.mp3", playing());
        click(R.id.mapview2_prevsong);
        assertEquals("a.mp3", playing());

        click(R.id.mapview2_shuffleLAREPUTAMADRE);
        Set<String> round = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            click(R.id.mapview2_nextsong);
            round.add(playing());
        }
        assertEquals(new HashSet<>(Arrays.asList("a.mp3", "b.mp3", "c.mp3")), round);
        assertTrue(MyMap.mp.isPlaying());
    }

    @Test
    public void anAlbumOfTwoSongsKeepsNextAndPrevious() throws Exception {
        album("Run", "a.mp3", "b.mp3");
        open();
        start();
        click(R.id.mapview2_music);
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapview2_nextsong).getVisibility());
        click(R.id.mapview2_nextsong);
        assertEquals("b.mp3", playing());
    }

    private String playing() {
        return ((TextView) map.findViewById(R.id.mapview2_songplaying)).getText().toString();
    }
}
