/*
 * Registers a user, opens GrupoMain and follows its create button into CrearGrupoActivity, then
 * creates groups by name and reads the dialog text that Phones.confirm returns. A new name must
 * give the creation message, finish the screen on OK, and leave a stub server group owned by the
 * user. A repeated name gives the already-exists message and keeps the screen open. A too-short
 * name is refused locally, with no dialog and no request. A request made with an empty user id,
 * which the server refuses, must show the send error rather than the already-exists message.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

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
import zenralin.util.Util;

/** Creating a group, from GrupoMain's create button. */
@RunWith(RobolectricTestRunner.class)
public class CrearGrupoActivityTest {

    private String me;
    private CrearGrupoActivity screen;
    private EditText name;

    @Before
    public void open() throws Exception {
        Phones.start();
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        me = Phones.register();
        GrupoMain main = Robolectric.buildActivity(GrupoMain.class).setup().get();
        Phones.idle();
        main.findViewById(R.id.ln_crear).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from GrupoMain's own intent, so it gets the extras that screen
        // passes.
        screen = Robolectric.buildActivity(CrearGrupoActivity.class, intent).setup().get();
        name = (EditText) screen.findViewById(R.id.edt_nombre);
    }

    private String create(String group) {
        name.setText(group);
        screen.findViewById(R.id.imb_crear).performClick();
        // Lets the request's result and its dialog reach the main thread before the dialog text is
        // read.
        Phones.idle();
        return Phones.confirm();
    }

    @Test
    public void createsAGroupOwnedByTheUser() {
        String group = Phones.groupName();
        assertEquals(screen.getString(R.string.creacion), create(group));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phones.idle();
        assertTrue(screen.isFinishing());

        JsonObject row = null;
        for (JsonObject g : StubServer.table("groups")) {
            // Keeps the last group with this name; the owner stored must be the registered user.
            row = group.equals(g.get("nombre").getAsString()) ? g : row;
        }
        assertEquals(me, row.get("iduserdata").getAsString());
    }

    @Test
    public void refusesASecondGroupOfTheSameNameAndShortNamesWithoutACall() {
        String group = Phones.groupName();
        create(group);
        assertEquals(screen.getString(R.string.grupo_ya_existe), create(group));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phones.idle();
        assertFalse(screen.isFinishing());

        int groups = StubServer.table("groups").size();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        name.setText("Run");
        screen.findViewById(R.id.imb_crear).performClick();
        Phones.idle();
        assertNotNull(name.getError());
        // The same dialog instance shows that no new dialog opened, and the unchanged group count
        // shows that no request was sent.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(groups, StubServer.table("groups").size());
    }

    @Test
    public void aRefusedRequestIsNotReportedAsAnExistingGroup() {
        // With an empty user id the stub server refuses the request; the screen is built without
        // GrupoMain's intent.
        Util.SavePreferences("KEY_REGISTRATION_USERID", "", RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(CrearGrupoActivity.class).setup().get();
        name = (EditText) screen.findViewById(R.id.edt_nombre);
        assertEquals(screen.getString(R.string.error_al_enviar_datos_intente_mas_tarde), create(Phones.groupName()));
    }
}
