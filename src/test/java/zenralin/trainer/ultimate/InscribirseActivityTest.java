/*
 * Tests joining a group from InscribirseActivity, with Phones and StubServer standing in for the
 * server. In setup, one registered user creates a group with a generated name, then a second user,
 * stored in "me", registers. Setup opens the screen from the intent that GrupoMain's join button
 * starts. join searches by a prefix of the name, taps the first result and returns
 * Phones.confirm()'s text. memberships counts the server's member rows for "me".
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.clases.GrupoMain;
import zenralin.trainer.clases.Phones;

/** Searching groups by name and joining one, from GrupoMain's join button. */
@RunWith(RobolectricTestRunner.class)
public class InscribirseActivityTest {

    private String group;
    private String me;
    private InscribirseActivity screen;
    private ListView list;

    @Before
    public void open() throws Exception {
        Phones.start();
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        String friend = Phones.register();
        group = Phones.groupName();
        Phones.call("ws_crearGrupo", "nombre", group, "iduserdata", friend);
        // Registered after the group's creator; membership checks count only rows with this id.
        me = Phones.register();
        GrupoMain main = Robolectric.buildActivity(GrupoMain.class).setup().get();
        // Lets GrupoMain's pending calls finish before its join button is clicked.
        Phones.idle();
        main.findViewById(R.id.ln_inscribir).performClick();
        // The intent GrupoMain starts is passed on as it is, so the screen gets the same extras it
        // would get on a phone.
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(InscribirseActivity.class, intent).setup().get();
        list = (ListView) screen.findViewById(R.id.list_wk);
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.edt_nombre)).setText(text);
        screen.findViewById(R.id.imb_buscar).performClick();
        Phones.idle();
    }

    private String join() {
        // A lowercase nine-character prefix must find the group, and the row must show the full
        // name in upper case.
        search(group.substring(0, 9).toLowerCase());
        // Building the row straight from the adapter with a null convertView avoids needing a
        // layout pass on the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(group.toUpperCase(), ((TextView) row.findViewById(R.id.iconrow_title)).getText().toString());
        row.findViewById(R.id.ln_main).performClick();
        Phones.idle();
        return Phones.confirm();
    }

    private int memberships() {
        int count = 0;
        for (JsonObject member : StubServer.table("members")) {
            if (member.get("iduserdata").getAsString().equals(me)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void findsAGroupByNameAndJoinsIt() {
        // Joining leaves the one search result in the list; the positive button of the success
        // dialog closes the screen.
        assertEquals(screen.getString(R.string.incripcion_correcta), join());
        assertEquals(1, list.getAdapter().getCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phones.idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, memberships());
    }

    @Test
    public void refusesJoiningTwiceShortNamesAndFindsNothingUnknown() {
        join();
        // A second join of the same group returns the already-a-member message and adds no member
        // row.
        assertEquals(screen.getString(R.string.ya_perteneces_grupo), join());
        assertEquals(1, memberships());

        // A three-letter search only sets an error on the field and keeps the earlier single
        // result.
        search("xyz");
        assertNotNull(((EditText) screen.findViewById(R.id.edt_nombre)).getError());
        assertEquals(1, list.getAdapter().getCount());

        // A name that matches no group leaves the list with no adapter.
        search("Nadie" + group);
        assertNull(list.getAdapter());
    }
}
