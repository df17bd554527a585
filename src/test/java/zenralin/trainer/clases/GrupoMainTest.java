/*
 * Tests the groups screen reached from the home screen's group row, against StubServer. Phones
 * registers phones with the server, the last one becoming the app's user, and creates or joins
 * groups by calling the server's services directly. Each test then opens GrupoMain the way the
 * home screen does and reads its list rows or its rename field. Results are checked on the screen
 * and in the server's tables, and group names are made unique because the server keeps every
 * test's users and groups. Each test starts with the server running, AsyncTasks running at once
 * and a fresh database.
 */
package zenralin.trainer.clases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.ultimate.DetalleGrupo;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

/** My groups, renaming the user, leaving a group (GrupoMain, from the home screen). */
@RunWith(RobolectricTestRunner.class)
public class GrupoMainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run synchronously from here on, so idling the looper is enough for server
        // replies to reach the screen.
        Phones.start();
        StoredWorkouts.newDatabase(app);
    }

    private ActivityController<GrupoMain> openFromHome() {
        TrainerActivity home = Robolectric.buildActivity(TrainerActivity.class).setup().get();
        // Lets the home screen's own start-up work run before its group row is clicked.
        Phones.idle();
        home.findViewById(R.id.ln_grupoamigos).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Built from the intent the home screen started, so GrupoMain gets whatever extras the
        // click put in.
        ActivityController<GrupoMain> main = Robolectric.buildActivity(GrupoMain.class, intent).setup();
        Phones.idle();
        return main;
    }

    private static View row(GrupoMain main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list_wk);
        // Asks the adapter for a new row view with nothing to reuse, so the row reflects the
        // adapter's data at the time of the call.
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(GrupoMain main) {
        return ((ListView) main.findViewById(R.id.list_wk)).getAdapter().getCount();
    }

    @Test
    public void listsMyGroupsMarkingTheOnesIAdminister() throws Exception {
        // Three phones register, and only the last one, me, stays the app's user.
        Phones.register();
        String friend = Phones.register();
        String theirs = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", theirs, "iduserdata", friend);
        String me = Phones.register();
        String mine = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", mine, "iduserdata", me);
        // me administers mine and is a plain member of theirs.
        Phones.call("ws_inscribeAgrupo", "idgrupo", Phones.groupId(theirs), "iduserdata", me);

        GrupoMain main = openFromHome().get();

        assertEquals(2, rows(main));
        for (int i = 0; i < 2; i++) {
            View row = row(main, i);
            String title = ((TextView) row.findViewById(R.id.iconrow_title)).getText().toString();
            int admin = row.findViewById(R.id.iconrow_admin).getVisibility();
            // Titles are shown in upper case; only the row for my own group shows the admin mark,
            // and the other keeps it invisible. The title doubles as the failure message.
            assertEquals(title, title.equals(mine.toUpperCase()) ? View.VISIBLE : View.INVISIBLE, admin);
        }
    }

    @Test
    public void renamesTheUser() {
        String me = Phones.register();
        GrupoMain main = openFromHome().get();
        EditText name = (EditText) main.findViewById(R.id.edt_nombre);
        // The field starts out holding the name stored at registration.
        assertEquals(Util.LoadPreferences("KEY_REGISTRATION_NAME", "", app), name.getText().toString());

        name.setText("Juan");
        main.findViewById(R.id.imv_edit).performClick();
        Phones.idle();

        assertEquals(main.getString(R.string.nombre_cambiado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("Juan", Util.LoadPreferences("KEY_REGISTRATION_NAME", "", app));
        // The new name must reach both the local preference and the user's row on the server.
        assertEquals("Juan", user(me).get("name").getAsString());
    }

    @Test
    public void refusesShortNamesWithoutACallAndNamesInUse() {
        // other is a name already taken on the server; me registers last, so it is the app's user.
        String other = user(Phones.register()).get("name").getAsString();
        String me = Phones.register();
        String myName = user(me).get("name").getAsString();
        GrupoMain main = openFromHome().get();
        EditText name = (EditText) main.findViewById(R.id.edt_nombre);

        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        name.setText("Ana");
        main.findViewById(R.id.imv_edit).performClick();
        Phones.idle();
        assertNotNull(name.getError());
        // "Ana" is too short: the field gets an error and no new dialog appears, so the latest
        // dialog is still the same object.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        name.setText(other);
        main.findViewById(R.id.imv_edit).performClick();
        Phones.idle();
        assertEquals(main.getString(R.string.nombre_utilizado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A taken name is refused, and both the stored name and the server's name stay myName.
        assertEquals(myName, Util.LoadPreferences("KEY_REGISTRATION_NAME", "", app));
        assertEquals(myName, user(me).get("name").getAsString());
    }

    @Test
    public void leavingMyOnlyGroupRemovesItFromTheList() throws Exception {
        String friend = Phones.register();
        String theirs = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", theirs, "iduserdata", friend);
        String me = Phones.register();
        Phones.call("ws_inscribeAgrupo", "idgrupo", Phones.groupId(theirs), "iduserdata", me);
        ActivityController<GrupoMain> controller = openFromHome();
        GrupoMain main = controller.get();
        assertEquals(1, rows(main));

        row(main, 0).findViewById(R.id.ln_main).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleGrupo.class.getName(), open.getComponent().getClassName());
        DetalleGrupo group = Robolectric.buildActivity(DetalleGrupo.class, open).setup().get();
        Phones.idle();
        group.findViewById(R.id.ln_salir).performClick();
        // confirm presses yes on the leave question and returns the next dialog's message, which
        // must be the success text; that dialog's own OK is pressed next.
        assertEquals(group.getString(R.string.desuscripcion_correcta), Phones.confirm());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Phones.idle();
        assertTrue(group.isFinishing());

        // Pausing and resuming makes GrupoMain reload its list, and the group just left must be
        // gone.
        controller.pause().resume();
        Phones.idle();
        assertEquals(0, rows(main));
    }

    @Test
    public void aRefusedListShowsNoneOfTheGroupsListedBefore() throws Exception {
        String me = Phones.register();
        Phones.call("ws_crearGrupo", "nombre", Phones.groupName(), "iduserdata", me);
        assertEquals(1, rows(openFromHome().get()));

        // With the stored user id replaced by "0", a newly opened screen must show no rows, not
        // the group it listed a moment before.
        Util.SavePreferences("KEY_REGISTRATION_USERID", "0", app);
        assertEquals(0, rows(openFromHome().get()));
    }

    private static JsonObject user(String id) {
        // A linear scan of the server's users table; it returns null when no user has that id.
        for (JsonObject user : StubServer.table("users")) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }
}
