/*
 * Drives the contact screen against the stub server. A filled form is sent and the screen
 * finishes, empty fields are refused before any request, the local database file is uploaded and
 * compared byte for byte, and a file placed in the app folder is imported after a dialog is
 * confirmed. A database send that cannot connect must close its progress dialog without showing a
 * toast. Long clicks toggle debug mode in the DEBUGMODE preference and open the speech test
 * screen.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubserver.StubServer;
import zenralin.data.DataSQLiteHelper;
import zenralin.util.Constantes;
import zenralin.util.Util;

/** Contacto sends a message and the database, imports a database, toggles debug mode. */
@RunWith(RobolectricTestRunner.class)
public class ContactoTest {

    private Contacto contacto;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        // Each test gets a fresh database and DatabaseManager, so the uploaded and imported files
        // hold only this test's data.
        Esperas.baseNueva();
        contacto = Robolectric.buildActivity(Contacto.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) contacto.findViewById(id)).setText(text);
    }

    private void send(String mail) throws InterruptedException {
        type(R.id.editTextNombreContacto_contacto, "Ana");
        type(R.id.editTextCorreo_Contacto, mail);
        type(R.id.editTextComentario_contacto, "gran app");
        contacto.findViewById(R.id.buttonSend_contacto).performClick();
        // Sending ends with the screen finishing whether or not the reply counts as sent, so both
        // outcomes wait on isFinishing and then read the toast.
        Esperas.hasta(contacto::isFinishing);
    }

    @Test
    public void sendsTheMessage() throws Exception {
        send("ana@mail.example");
        assertEquals(contacto.getString(R.string.the_message_was_send), ShadowToast.getTextOfLatestToast());
        // The newest contacts row is the one just sent; the name and message arrive upper-cased,
        // and the mail address arrives as typed.
        JsonObject sent = StubServer.table("contacts").get(StubServer.table("contacts").size() - 1)
                .getAsJsonObject("contact");
        assertEquals("ANA", sent.get("datos_nombre").getAsString());
        assertEquals("ana@mail.example", sent.get("datos_mail").getAsString());
        assertEquals("GRAN APP", sent.get("datos_mensaje").getAsString());
    }

    @Test
    public void aReplyWithoutACodeIsNotReportedAsSent() throws Exception {
        // A mail address without a domain gets a reply with no code, and that must give the
        // failure toast.
        send("ana");
        assertEquals(contacto.getString(R.string.we_re_sorry_we_couldn_t_send_the_message_please_try_again_later),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyFields() {
        // The name field is left empty, and the count of stored contacts shows that no request was
        // made.
        int before = StubServer.table("contacts").size();
        type(R.id.editTextCorreo_Contacto, "ana@mail.example");
        type(R.id.editTextComentario_contacto, "gran app");
        contacto.findViewById(R.id.buttonSend_contacto).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(contacto.getString(R.string.complete_all_fields_to_continue), ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) contacto.findViewById(R.id.editTextNombreContacto_contacto)).getError());
        assertNull(((EditText) contacto.findViewById(R.id.editTextComentario_contacto)).getError());
        assertFalse(contacto.isFinishing());
        assertEquals(before, StubServer.table("contacts").size());
    }

    @Test
    public void sendsTheDatabase() throws Exception {
        contacto.findViewById(R.id.btn_db).performClick();
        Esperas.hasta(() -> "Upload Ok".equals(ShadowToast.getTextOfLatestToast()));

        File db = contacto.getDatabasePath(DataSQLiteHelper.DATABASE_NAME);
        // The stub server keeps the upload under the database file's name, and its bytes must
        // equal the local file's.
        assertArrayEquals(Files.readAllBytes(db.toPath()), StubServer.file(db.getName()));
    }

    @Test
    public void aDatabaseSendThatFailsIsNotReportedAsDone() throws Exception {
        int closed;
        // Port 0 picks a free port; closing the socket at the end of the try leaves no listener
        // there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // No way out: every https connection goes through a proxy that isn't there.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            contacto.findViewById(R.id.btn_db).performClick();
            // The progress dialog is captured right after the click, and its closing shows that
            // the failed send has been handled.
            Dialog progress = ShadowDialog.getLatestDialog();
            Esperas.hasta(() -> !progress.isShowing());
        } finally {
            // The properties are cleared in finally so the dead proxy never reaches other tests in
            // this JVM.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }

        // No toast appears at all: neither the success text nor any other message was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsTheDatabaseFilePlacedInTheAppFolder() throws Exception {
        File placed = new File(Constantes.RUTA_COMPLETA + Constantes.DB_IMPORT_FILENAME);
        placed.getParentFile().mkdirs();
        SQLiteDatabase copy = SQLiteDatabase.openOrCreateDatabase(placed, null);
        // A table gives the placed file real content to compare against after the import.
        copy.execSQL("CREATE TABLE respaldo (id INTEGER)");
        copy.close();

        contacto.findViewById(R.id.btn_db_import).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The import happens only after the confirmation dialog's positive button is clicked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File db = contacto.getDatabasePath(DataSQLiteHelper.DATABASE_NAME);
        // The app's database file must now be a byte-for-byte copy of the placed file.
        assertArrayEquals(Files.readAllBytes(placed.toPath()), Files.readAllBytes(db.toPath()));
    }

    @Test
    public void debugToggleVersionAndSpeechTest() {
        TextView debug = (TextView) contacto.findViewById(R.id.tv_debug);
        assertEquals("DEBUG MODE  NO", debug.getText().toString());
        contacto.findViewById(R.id.ln_debug).performLongClick();
        assertEquals("DEBUG MODE  YES", debug.getText().toString());
        assertEquals("true", Util.LoadPreferences("DEBUGMODE", "false", contacto));
        contacto.findViewById(R.id.ln_debug).performLongClick();
        assertEquals("false", Util.LoadPreferences("DEBUGMODE", "false", contacto));

        assertEquals(contacto.getString(R.string.versi_n) + " 1.0 v1",
                ((TextView) contacto.findViewById(R.id.tv_version)).getText().toString());
        contacto.findViewById(R.id.ln_speak).performLongClick();
        assertEquals(PruebaSpeak.class.getName(),
                shadowOf(contacto).getNextStartedActivity().getComponent().getClassName());
    }
}
