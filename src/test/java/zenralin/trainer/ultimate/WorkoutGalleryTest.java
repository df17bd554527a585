/*
 * Robolectric tests of WorkoutGallery, opened with a workoutid extra for a workout stored in a
 * fresh database from Esperas.baseNueva. The first test stores 13 points, the first without a
 * picture. It checks the count text and the static Actividad.adapterWorkoutGallery before and
 * after a scroll loads the next page. The second test shows that a workout with no points gets a
 * toast and closes. The screen qualifier gives the list room to lay out a row.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenralin.dao.PuntosDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Actividad;

/** A workout's photos, listed page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: a photo row fits in the list
public class WorkoutGalleryTest {

    @Test
    public void listsTheWorkoutsPhotosPageByPage() throws Exception {
        DatabaseManager manager = Esperas.baseNueva();
        WorkoutDao workout = new WorkoutDao();
        // 12 photos, matching the 12 points below that carry a picture; the count text shows this
        // number as the total.
        workout.setCant_pic(12);
        manager.addWorkout(workout);
        for (int i = 0; i < 13; i++) {
            PuntosDao punto = new PuntosDao();
            punto.setWorkoutid(workout.getId());
            punto.setDate("24/03/05-10:" + (10 + i) + ":00");
            // Point 0 has an empty picture, so the listed photos begin at point 1, titled km 1.
            punto.setPic(i == 0 ? "" : "foto" + i + ".jpg");
            punto.setAuxStr("km " + i);
            manager.addPunto(punto);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutGallery.class).putExtra("workoutid", workout.getId());
        WorkoutGallery gallery = Robolectric.buildActivity(WorkoutGallery.class, intent).setup().get();
        TextView shown = (TextView) gallery.findViewById(R.id.displaying);
        // Only the first page of 10 is loaded at start.
        assertEquals(gallery.getString(R.string.display, 10, 12), shown.getText().toString());
        assertEquals("km 1", Actividad.adapterWorkoutGallery.getItem(0).getTitle());
        ListView list = (ListView) gallery.findViewById(R.id.gridView1);
        // Point 1's stored date is shown as 05/03 10:11 in the first row.
        assertEquals("05/03 10:11", ((TextView) list.getChildAt(0).findViewById(R.id.txt_fecha)).getText().toString());

        // Selecting row 9, the last row of the first page, makes the gallery load the rest; the
        // test then waits on Esperas.hasta until the adapter holds all 12.
        list.setSelection(9);
        Esperas.hasta(() -> Actividad.adapterWorkoutGallery.getCount() == 12);
        assertEquals(gallery.getString(R.string.display, 12, 12), shown.getText().toString());
        assertEquals("km 12", Actividad.adapterWorkoutGallery.getItem(11).getTitle());
    }

    @Test
    public void aWorkoutWithoutPhotosClosesWithANotice() throws Exception {
        WorkoutDao workout = new WorkoutDao();
        Esperas.baseNueva().addWorkout(workout);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutGallery.class).putExtra("workoutid", workout.getId());
        WorkoutGallery gallery = Robolectric.buildActivity(WorkoutGallery.class, intent).setup().get();
        // A workout with no points has no photos, so the screen shows the sorry notice and
        // finishes at once.
        assertEquals(gallery.getString(R.string.sorry_no_photos), ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }
}
