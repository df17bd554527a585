/*
 * Builds a two-member group on the stub server through Phones, opens its ranking screen, and
 * checks each row's month and week totals and their order. The friend uploads one workout and
 * creates the group; the current user uploads one workout this week and one moved to last week,
 * then joins. A second test opens the ranking directly by group id and checks that a group left by
 * its only member shows no rows.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.clases.Phones;

/** The group's ranking by this month's km, with week and month counts (AvanceGrupo). */
@RunWith(RobolectricTestRunner.class)
public class AvanceGrupoTest {

    @Before
    public void setUp() throws Exception {
        Phones.start();
        // A new local database per test keeps workouts stored by other tests out of the uploads
        // and counts.
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ranksMembersByThisMonthsKm() throws Exception {
        String friend = Phones.register();
        Phones.upload(StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 5, 5, 5, 5));
        String group = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", group, "iduserdata", friend);
        String me = Phones.register();
        Phones.upload(StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 5, 5, 5));
        WorkoutDao lastWeek = StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 6, 6);
        // Moving the week back by one before updating and uploading makes this workout count for
        // the month but not for the week.
        lastWeek.setWeekOfYear(lastWeek.getWeekOfYear() - 1);
        DatabaseManager.getInstance().updateWorkout(lastWeek);
        Phones.upload(lastWeek);
        Phones.call("ws_inscribeAgrupo", "idgrupo", Phones.groupId(group), "iduserdata", me);

        DetalleGrupo workouts = Phones.openFirstGroup();
        workouts.findViewById(R.id.ln_avance).performClick();
        Intent intent = shadowOf(workouts).getNextStartedActivity();
        // The ranking is built from the intent the group screen started, so it gets the group
        // extras that screen passes.
        AvanceGrupo ranking = Robolectric.buildActivity(AvanceGrupo.class, intent).setup().get();
        Phones.idle();

        ListView list = (ListView) ranking.findViewById(R.id.list_wk);
        // The list is ranked by month km: the user's 5.2 (two workouts, one of them this week)
        // comes before the friend's 4.2 (one workout, this week).
        assertEquals(2, list.getAdapter().getCount());
        String workoutsWord = ranking.getString(R.string.entrenamientos) + " ";
        // getView with a null convertView inflates each row fresh, without needing the ListView to
        // lay out its children.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("5.2KM", text(first, R.id.tv_km_acummens));
        assertEquals("3.1KM", text(first, R.id.tv_km_acumsem));
        assertEquals(workoutsWord + 2, text(first, R.id.tv_entrenamientos_mes));
        assertEquals(workoutsWord + 1, text(first, R.id.tv_entrenamientos_sem));
        assertEquals("4.2KM", text(second, R.id.tv_km_acummens));
        assertEquals("4.2KM", text(second, R.id.tv_km_acumsem));
    }

    @Test
    public void aGroupLeftByAllItsMembersListsNoneOfTheLastRanking() throws Exception {
        String owner = Phones.register();
        Phones.upload(StoredWorkouts.store(Calendar.getInstance(Locale.GERMAN), 5, 5));
        String group = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", group, "iduserdata", owner);
        assertEquals(1, rankingRows(group));

        Phones.call("ws_salirgrupo", "idgrupo", Phones.groupId(group), "iduserdata", owner);
        assertEquals(0, rankingRows(group));
    }

    private static int rankingRows(String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvanceGrupo.class)
                .putExtra("KEY_IDGRUPO", Integer.parseInt(Phones.groupId(group)));
        AvanceGrupo ranking = Robolectric.buildActivity(AvanceGrupo.class, intent).setup().get();
        Phones.idle();
        return ((ListView) ranking.findViewById(R.id.list_wk)).getAdapter().getCount();
    }
}
