package zenralin.reportes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import zenralin.dao.WorkoutDao;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;

/** Job 11: the workout browser, opened from the home screen's history button. */
@RunWith(RobolectricTestRunner.class)
public class DetalleWorkoutTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void pagesThisWeeksWorkoutsWithRouteAndOnePinPerKm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoredWorkouts.newDatabase(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Calendar now = Calendar.getInstance(Locale.GERMAN);
        Calendar lastWeek = (Calendar) now.clone();
        lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        StoredWorkouts.store(lastWeek, 5.0);
        WorkoutDao older = StoredWorkouts.store(now, 5.5);
        WorkoutDao newest = StoredWorkouts.store(now, 5.0, 4.5, 6.0);

        TrainerActivity main = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        main.findViewById(R.id.ln_historico).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        DetalleWorkout browser = Robolectric.buildActivity(DetalleWorkout.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        EndLessAdapter pages = (EndLessAdapter) browser.verticalPager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals(newest.getId(), pages.getWorkoutApPositioin(0).getId());
        assertEquals(older.getId(), pages.getWorkoutApPositioin(1).getId());
        View page = browser.verticalPager.findViewWithTag(String.valueOf(newest.getId()));
        TextView distance = (TextView) page.findViewById(R.id.caldisdur_tv_distance);
        System.out.println("DIST " + distance.getText());

        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) browser.getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        int pins = 0;
        for (Marker marker : map[0].getMarkers()) {
            System.out.println("MARKER " + marker.getTitle());
            if (marker.getTitle().startsWith("#")) {
                pins++;
            }
        }
        assertEquals(3, pins);
    }
}
