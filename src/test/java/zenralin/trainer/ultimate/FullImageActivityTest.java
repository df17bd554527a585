/*
 * Tests FullImageActivity against a stub server: each test saves user id "41" and opens the screen
 * for photo id 7, titled "Cima", with a like count of 2. It then clicks the screen's buttons and
 * checks both the views and the rows the stub server recorded. Sending a comment and liking finish
 * asynchronously, so the checks that depend on the server wait with Esperas.hasta before
 * asserting.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubserver.StubServer;
import zenralin.util.Constantes;
import zenralin.util.Util;

/** A photo with its comments from the server; posting a comment; liking the photo. */
@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {

    private FullImageActivity photo;

    /**
     * The server is started once for the whole class, so the tests read the last row or filter by
     * target instead of counting a whole table.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() {
        // The activity sends this saved user id with a comment; the comment test checks that "41"
        // reached the server as userid.
        Util.SavePreferences(Constantes.KEY_USUARIO_CREADO, "41", RuntimeEnvironment.getApplication());
        // The extras carry the photo's id, title and current like count; the assertions below
        // expect exactly these values: id 7, title "Cima", 2 likes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                .putExtra("url", "file:///sdcard/ZenralinTrainer/CORREO/foto1.jpg").putExtra("id", 7)
                .putExtra("title", "Cima").putExtra("clike", 2);
        photo = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
    }

    /**
     * Gives the server's like rows for the photo opened with id 7; the server labels that target
     * "foto7".
     */
    private List<JsonObject> likes() {
        List<JsonObject> likes = StubServer.table("likes");
        likes.removeIf(row -> !row.get("target").getAsString().equals("foto7"));
        return likes;
    }

    @Test
    public void postsACommentAndShowsTheServersComments() throws Exception {
        // The title comes from the intent's "title" extra.
        assertEquals("Cima", ((TextView) photo.findViewById(R.id.textView_title)).getText().toString());
        ((EditText) photo.findViewById(R.id.editText_comenta)).setText("que vista");
        photo.findViewById(R.id.button_enviarmensaje).performClick();

        ViewGroup comments = (ViewGroup) photo.findViewById(R.id.ll_comentarios);
        // The server's copy replaces the one added on sending: its time reads "HH:mm hs.".
        Esperas.hasta(() -> comments.getChildCount() == 1 && ((TextView) comments.getChildAt(0)
                .findViewById(R.id.textView_mensaje_fecha)).getText().toString().endsWith("hs."));
        assertTrue(((TextView) comments.getChildAt(0).findViewById(R.id.textView_mensaje_comentario)).getText()
                .toString().endsWith("que vista"));
        // The newest row of the messages table is taken as the comment just sent; its idfoto must
        // echo the intent's id 7.
        JsonObject sent = StubServer.table("messages").get(StubServer.table("messages").size() - 1);
        assertEquals("7", sent.get("idfoto").getAsString());
        assertEquals("41", sent.get("userid").getAsString());
    }

    @Test
    public void likesThePhotoOnce() throws Exception {
        photo.findViewById(R.id.imageButton_like).performClick();
        // The count shows 3 (the extra's 2 plus one) right after the click, before the wait for
        // the server row below.
        assertEquals("3", ((TextView) photo.findViewById(R.id.textView_foto_clike)).getText().toString());
        Esperas.hasta(() -> likes().size() == 1);

        // A second like from the same user must only raise the toast, so the server still holds
        // exactly one row for foto7.
        photo.findViewById(R.id.imageButton_like).performClick();
        Esperas.hasta(() -> "Ya diste el like en esta publicación".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, likes().size());
    }
}
