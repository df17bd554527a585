/*
 * Checks the album list screen against a new database before each test. newAlbum drives the add
 * button's dialog, whose view is the EditText for the name, and row reads the title of a list row.
 * One test creates an album, then opens and deletes it from its row buttons. Another deletes an
 * album from its songs screen and checks the list after returning. The last test refuses an empty
 * name and a name containing a space.
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.ultimate.R;

/** Albums are created (invalid names refused), opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistConfigurationTest {

    @Before
    public void freshDatabase() throws Exception {
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication()); // opened as TrainerActivity.onResume does
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Types name in the new-album dialog and presses Ok. */
    private static void newAlbum(PlaylistConfiguration screen, String name) {
        screen.findViewById(R.id.configurationplaylist_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the list refresh after Ok, before its rows are read.
        settle();
    }

    private static String row(ListView list, int position) {
        // Reads the title TextView inside the row at position; the row must already be laid out,
        // or getChildAt finds no view.
        return ((TextView) list.getChildAt(position).findViewById(R.id.iconrow_title)).getText().toString();
    }

    @Test
    public void createOpenAndDeleteAlbum() {
        PlaylistConfiguration screen = Robolectric.buildActivity(PlaylistConfiguration.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        newAlbum(screen, "Rock80s"); // row 0 is the album every new database has
        // The new album lands right after the default one.
        assertEquals("Rock80s", row(list, 1));

        // The started intent is only recorded, so the songs screen never opens in this test.
        list.getChildAt(1).findViewById(R.id.imb_edit).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Music_playlist_new.class.getName(), open.getComponent().getClassName());
        assertEquals("Rock80s", open.getStringExtra("LISTNAME"));

        list.getChildAt(1).findViewById(R.id.imb_delete).performClick();
        // Confirming must delete the album from the database and from the adapter, leaving only
        // the default album.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(DatabaseManager.getInstance().getAlbumBydesc("Rock80s"));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** "Delete list" on the album's songs screen, then back: the album is no longer listed. */
    @Test
    public void anAlbumDeletedOnItsSongsScreenIsGoneOnReturn() {
        ActivityController<PlaylistConfiguration> albums = Robolectric.buildActivity(PlaylistConfiguration.class).setup();
        ListView list = (ListView) albums.get().findViewById(R.id.list);
        newAlbum(albums.get(), "Rock80s");
        list.getChildAt(1).findViewById(R.id.imb_edit).performClick();
        Intent open = shadowOf(albums.get()).getNextStartedActivity();
        // The album screen is paused and stopped, as when the songs screen covers it.
        albums.pause().stop();

        // Built from the intent the edit button started, so it receives Rock80s as LISTNAME.
        Music_playlist_new songs = Robolectric.buildActivity(Music_playlist_new.class, open).setup().get();
        songs.findViewById(R.id.music_playlist_deletemusic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After restart and resume the list shows only the default album, so the screen must
        // reread the albums on return.
        albums.restart().resume();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void invalidNamesAreRefused() {
        PlaylistConfiguration screen = Robolectric.buildActivity(PlaylistConfiguration.class).setup().get();
        // An empty name and a name with a space are both refused; neither adds a row to the
        // database.
        newAlbum(screen, "");
        newAlbum(screen, "Rock 80s");
        assertEquals(1, DatabaseManager.getInstance().getAllAlbum().size()); // the default album only
    }
}
