/*
 * Sets up a group on the stub server with two members who each uploaded one workout, opens it
 * through Phones, and checks the workout list. Rows are built straight from the adapter. Tapping a
 * row's pace area expands its per-km splits, which mark the fastest and slowest km, and a recycled
 * row must come back collapsed. The friend's older workout has a zero duration value and only a
 * duration string, which the list must read.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.clases.Phones;

/** A group's uploaded workouts with their per-km splits (DetalleGrupo, from GrupoMain). */
@RunWith(RobolectricTestRunner.class)
public class DetalleGrupoTest {

    private ListView list;

    @Before
    public void open() throws Exception {
        Phones.start();
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        String friend = Phones.register();
        WorkoutDao older = StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 5.5, 5.0, 6.5, 5.5);
        // A zero numeric duration leaves only the "0:25:30" string for the list to read.
        older.setDurationvalor(0);
        older.setDuration("0:25:30");
        DatabaseManager.getInstance().updateWorkout(older);
        Phones.upload(older);
        String group = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", group, "iduserdata", friend);
        String me = Phones.register();
        Phones.upload(StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 5.0, 4.5, 6.0));
        Phones.call("ws_inscribeAgrupo", "idgrupo", Phones.groupId(group), "iduserdata", me);
        list = (ListView) Phones.openFirstGroup().findViewById(R.id.list_wk);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMembersWorkoutsWithFastestAndSlowestKm() {
        assertEquals(2, list.getAdapter().getCount());
        View mine = row(1);
        assertEquals("3.12 km", text(mine, R.id.tv_km));
        // Matches 5.0 + 4.5 + 6.0 = 15.5 minutes, shown as 15.30, that is, minutes and seconds.
        assertEquals("15.30 min", text(mine, R.id.tv_time));

        mine.findViewById(R.id.ln_ritmo).performClick();
        ViewGroup splits = (ViewGroup) mine.findViewById(R.id.ln_detalle_split);
        assertEquals(View.VISIBLE, splits.getVisibility());
        assertEquals(3, splits.getChildCount());
        int[] colours = { R.color.darkergray, R.color.orange, R.color.darkergray2 };
        // km 2 (4.5) is the fastest and orange, km 3 (6.0) the slowest and darkergray2, and both
        // carry the mark; km 1's mark stays INVISIBLE and keeps its place.
        int[] marks = { View.INVISIBLE, View.VISIBLE, View.VISIBLE };
        for (int km = 0; km < 3; km++) {
            View split = splits.getChildAt(km);
            assertEquals(String.valueOf(km + 1), text(split, R.id.tv_km));
            assertEquals(list.getResources().getColor(colours[km]), ((TextView) split.findViewById(R.id.tv_km)).getCurrentTextColor());
            assertEquals(marks[km], split.findViewById(R.id.imv).getVisibility());
        }
    }

    @Test
    public void aRecycledRowShowsNoSplitsOfTheWorkoutBefore() {
        View mine = row(1);
        mine.findViewById(R.id.ln_ritmo).performClick();
        // The expanded row is passed back as convertView for another position, and its splits must
        // be hidden.
        View recycled = list.getAdapter().getView(0, mine, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.ln_detalle_split).getVisibility());
    }

    @Test
    public void readsHoursMinutesAndSecondsOfAnOlderWorkoutsDuration() {
        // Hours 0 and minutes 25 are shown, and the 30 seconds are dropped.
        assertEquals("25min.", text(row(0), R.id.tv_time));
    }

    @Test
    public void aGroupWithoutWorkoutsListsNoneOfAnotherGroups() throws Exception {
        // The newcomer becomes the registered user, and the group opened must show none of the
        // first group's two workouts.
        String newcomer = Phones.register();
        Phones.call("ws_crearGrupo", "nombre", Phones.groupName(), "iduserdata", newcomer);
        list = (ListView) Phones.openFirstGroup().findViewById(R.id.list_wk);
        assertEquals(0, list.getAdapter().getCount());
    }
}
