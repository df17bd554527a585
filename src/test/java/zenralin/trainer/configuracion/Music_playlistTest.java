/*
 * Covers the older playlist activity and reuses the file, picker and database helpers of
 * Music_playlist_newTest. Each test starts from a new database, mounted external storage, and a
 * media player shadow that gives every source a length and no preparation delay. Songs enter
 * through the add-song picker. Play and delete go through the row's long-press menu, which appears
 * as an AlertDialog whose items are clicked by index. The last test instead presses the neutral
 * button of the dialog shown when the screen opens, with Robolectric set to reject intents that no
 * registered activity handles.
 */
package zenralin.trainer.configuracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenralin.trainer.configuracion.Music_playlist_newTest.mediaSong;
import static zenralin.trainer.configuracion.Music_playlist_newTest.pick;
import static zenralin.trainer.configuracion.Music_playlist_newTest.settle;
import static zenralin.trainer.configuracion.Music_playlist_newTest.song;
import static zenralin.trainer.configuracion.Music_playlist_newTest.songs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import zenralin.data.StoredWorkouts;
import zenralin.trainer.ultimate.R;

/** On older devices, songs are added, then played and deleted from the row's context menu. */
@RunWith(RobolectricTestRunner.class)
public class Music_playlistTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        StoredWorkouts.newDatabase(app); // opened as TrainerActivity.onResume does
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaInfo(60000, 0) means a duration of 60000 ms and a preparation delay of 0 for
        // whatever source the screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private Music_playlist open() {
        // LISTNAME picks the album whose songs the screen shows and adds to.
        Intent intent = new Intent(app, Music_playlist.class).putExtra("LISTNAME", "MyListaTemas");
        Music_playlist screen = Robolectric.buildActivity(Music_playlist.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Long-presses row and picks item of the context menu ("Delete", "Play"). */
    private static void contextMenu(ListView list, int row, int item) {
        // The menu only exists once the long press is handled, so the looper is settled before the
        // latest dialog is fetched.
        list.getChildAt(row).performLongClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    @Test
    public void addPlayAndDeleteFromContextMenu() throws Exception {
        Music_playlist screen = open();
        pick(screen, song("Music", "a.mp3"), AlertDialog.BUTTON_POSITIVE);
        pick(screen, song("Music", "b.mp3"), AlertDialog.BUTTON_POSITIVE);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Both picks used the positive button, so each adds only its own file, which gives two
        // rows.
        assertEquals(2, list.getChildCount());

        contextMenu(list, 1, 1);
        // Reads the screen's mp field by reflection to see whether item 1 of the menu started
        // playback.
        MediaPlayer mp = ReflectionHelpers.getField(screen, "mp");
        assertTrue(mp.isPlaying());
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        // The row stays listed even though its file is gone; only playing it must fail.
        new File(Environment.getExternalStorageDirectory(), "Music/a.mp3").delete();
        contextMenu(list, 0, 1); // a song whose file is gone plays nothing
        assertFalse(mp.isPlaying());
        // Item 0 deletes row 0, the a.mp3 entry, from both the database and the shown list.
        contextMenu(list, 0, 0);
        assertEquals(Arrays.asList("b.mp3"), songs("MyListaTemas"));
        assertEquals(1, list.getChildCount());
    }

    /** A song picked through the media provider adds all the songs of its folder. */
    @Test
    public void folderOfAPickedMediaSong() throws Exception {
        // c.mp3 is in Music, the same folder mediaSong puts d.ogg in, so picking the whole folder
        // adds both.
        song("Music", "c.mp3");
        Music_playlist screen = open();
        pick(screen, mediaSong("d.ogg"), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(2, songs("MyListaTemas").size());
        assertTrue(songs("MyListaTemas").contains("c.mp3"));
    }

    /** Without the file explorer, "download" opens its store page; without a store app, the web page. */
    @Test
    public void fileExplorerStoreLinkFallsBackToWebPage() {
        // checkActivities(true) makes startActivity fail for any intent that no registered
        // activity resolves, so only the https browser registered below can receive one.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // The filter accepts VIEW intents for https URIs in the default category.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        open();
        // The dialog shown on opening offers the file explorer's download through its neutral
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        // The intent that got through is the web page, so its host and its id query parameter are
        // checked.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.rhmsoft.fm", store.getData().getQueryParameter("id"));
        assertEquals("play.google.com", store.getData().getHost());
    }
}
