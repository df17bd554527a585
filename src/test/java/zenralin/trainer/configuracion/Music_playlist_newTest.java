/*
 * Tests the drag-and-drop playlist activity and holds the static helpers that Music_playlistTest
 * reuses. song writes a small file under external storage, and pick drives the add-song button
 * through the content picker and the one-or-all dialog. songs reads an album's file names back
 * from the database in stored order, and mediaSong inserts a row into the media provider and
 * writes the file it points at. Each test runs on a new database, with mounted storage and a
 * player shadow that makes every source playable at once. The tests cover adding single songs and
 * whole folders, toggling playback by clicking a row, dragging a row to a new place, deleting the
 * list, and refusing missing files or unmounted storage.
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import zenralin.dao.TemaDao;
import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;
import zenralin.trainer.clases.DynamicListView;
import zenralin.trainer.ultimate.R;

/** An album's songs: add one or a whole folder, play, reorder, delete the list. */
@RunWith(RobolectricTestRunner.class)
public class Music_playlist_newTest {

    @Before
    public void freshDatabase() throws Exception {
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication()); // opened as TrainerActivity.onResume does
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source gets a 60000 ms duration and no preparation delay, so a prepared
        // player starts without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static File song(String folder, String name) throws Exception {
        // Places the file in folder under the external storage directory and creates the folder
        // when absent; the three bytes only make the file non-empty.
        File f = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return f;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Presses "add song", picks file (or the content URI picked) and answers the one-or-all dialog with button. */
    static void pick(Activity screen, File file, int button) {
        pick(screen, Uri.fromFile(file), button);
    }

    static void pick(Activity screen, Uri picked, int button) {
        screen.findViewById(R.id.music_playlist_addmusic).performClick();
        // The add button must start ACTION_GET_CONTENT for a result; the intent is taken off the
        // queue so that its result can be answered.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Answering with RESULT_OK and the chosen URI runs the screen's result handling, which
        // shows the dialog fetched next.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The dialog must appear even for a missing file, because the first pick in
        // missingFileOrUnmountedStorageAddsNothing presses a button on it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    static List<String> songs(String album) {
        List<String> names = new ArrayList<>();
        // Names come in the order the database returns them for the album, which the reorder test
        // compares with the on-screen order.
        for (TemaDao tema : DatabaseManager.getInstance().getAllTemaDaoByAlbum(album)) names.add(tema.getNombreArchivo());
        return names;
    }

    private static ActivityController<Music_playlist_new> open(String album) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Music_playlist_new.class).putExtra("LISTNAME", album);
        // The controller is returned rather than the activity, so a test can drive pause, stop and
        // destroy.
        ActivityController<Music_playlist_new> controller = Robolectric.buildActivity(Music_playlist_new.class, intent).setup();
        settle();
        return controller;
    }

    private static void touch(View view, int action, View row) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10 and y is the middle of the row in list coordinates; for example, a row
        // with top 120 and height 60 gives y 150.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void addPlayReorderSongs() throws Exception {
        File a = song("Music", "a.mp3");
        // c.mp3, d.ogg and notes.txt share Run, so the folder pick below adds the two songs and
        // skips the text file.
        song("Run", "c.mp3");
        File d = song("Run", "d.ogg");
        song("Run", "notes.txt");
        ActivityController<Music_playlist_new> controller = open("MyListaTemas");
        Music_playlist_new screen = controller.get();

        pick(screen, a, AlertDialog.BUTTON_POSITIVE); // only this file
        pick(screen, d, AlertDialog.BUTTON_NEUTRAL); // all the folder's songs
        // a.mp3 was added first and stays first; the set comparison leaves the folder songs' order
        // open.
        assertEquals("a.mp3", songs("MyListaTemas").get(0));
        assertEquals(new HashSet<>(Arrays.asList("a.mp3", "c.mp3", "d.ogg")), new HashSet<>(songs("MyListaTemas")));
        DynamicListView list = (DynamicListView) screen.findViewById(R.id.listviewDinamico);
        assertEquals(3, list.getChildCount());

        // Clicking the same row twice first starts and then stops the screen's player.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(screen.mp.isPlaying());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(screen.mp.isPlaying());

        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0)); // long press a.mp3, drag it to the last row
        // One second is longer than the long-press timeout, so the press turns into a drag of row
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(2));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
        List<String> shown = new ArrayList<>();
        // m_locals is static and holds the rows in the order shown after the drop.
        for (int i = 0; i < 3; i++) shown.add(Music_playlist_new.m_locals.get(i).getLocalName());
        assertEquals("a.mp3", shown.get(2));
        controller.pause().stop().destroy(); // the order left on screen is saved
        // songs reads the stored order, so matching shown proves that the drag reached the
        // database.
        assertEquals(shown, songs("MyListaTemas"));
    }

    /** Adds a song to the media provider (which names its file in Music) and writes that file. */
    static Uri mediaSong(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The DATA column gives the path chosen for the new row; writing bytes there makes the
        // picked song exist on disk.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        Files.write(Paths.get(row.getString(0)), new byte[] {1, 2, 3});
        return uri;
    }

    /** A song picked through the media provider adds all the songs of its folder. */
    @Test
    public void folderOfAPickedMediaSong() throws Exception {
        song("Music", "c.mp3");
        Music_playlist_new screen = open("MyListaTemas").get();
        pick(screen, mediaSong("d.ogg"), AlertDialog.BUTTON_NEUTRAL);
        // Two songs result: c.mp3 and the picked d.ogg, both in Music.
        assertEquals(2, songs("MyListaTemas").size());
        assertTrue(songs("MyListaTemas").contains("c.mp3"));
    }

    /** After a song has played, a row whose file is gone plays nothing. */
    @Test
    public void rowWithAMissingFilePlaysNothing() throws Exception {
        Music_playlist_new screen = open("MyListaTemas").get();
        pick(screen, song("Music", "a.mp3"), AlertDialog.BUTTON_POSITIVE);
        pick(screen, song("Music", "b.mp3"), AlertDialog.BUTTON_POSITIVE);
        DynamicListView list = (DynamicListView) screen.findViewById(R.id.listviewDinamico);
        // The first click starts a.mp3, so the player has been used before the missing file is
        // tried.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0); // stops a.mp3
        shadowOf(screen.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        new File(Environment.getExternalStorageDirectory(), "Music/b.mp3").delete();
        // Row 1 is b.mp3, whose file was just deleted.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(screen.mp.isPlaying());
    }

    @Test
    public void deleteListRemovesAlbumAndSongs() throws Exception {
        Music_playlist_new screen = open("MyListaTemas").get();
        pick(screen, song("Music", "a.mp3"), AlertDialog.BUTTON_POSITIVE);
        screen.findViewById(R.id.music_playlist_deletemusic).performClick();
        // Confirming the delete dialog must remove the album and all its songs and finish the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertNull(DatabaseManager.getInstance().getAlbumBydesc("MyListaTemas"));
        assertEquals(0, songs("MyListaTemas").size());
    }

    @Test
    public void missingFileOrUnmountedStorageAddsNothing() throws Exception {
        Music_playlist_new screen = open("MyListaTemas").get();
        // gone.mp3 is never written, so this pick names a file that does not exist.
        pick(screen, new File(Environment.getExternalStorageDirectory(), "gone.mp3"), AlertDialog.BUTTON_POSITIVE);
        // With storage reported as removed, even the existing a.mp3 must not be added.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pick(screen, song("Music", "a.mp3"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, songs("MyListaTemas").size());
    }
}
