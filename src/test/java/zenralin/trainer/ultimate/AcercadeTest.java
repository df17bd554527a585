/*
 * Opens the about screen and checks its version text and the intents its two links start. The rate
 * link first tries the store app's market URI. When activity checks are on and only a browser
 * handles https VIEW intents, it must fall back to the Play Store web page.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen's version, website link and rate link. */
@RunWith(RobolectricTestRunner.class)
public class AcercadeTest {

    @Test
    public void showsVersionAndOpensItsLinks() {
        Acercade acercade = Robolectric.buildActivity(Acercade.class).setup().get();
        assertEquals("1.0", ((TextView) acercade.findViewById(R.id.acercade_codigoversion)).getText().toString());

        acercade.findViewById(R.id.acercade_urlsitioweb).performClick();
        // The website link is built from the web string as an http URL with a trailing slash.
        assertEquals(Uri.parse("http://" + acercade.getString(R.string.web) + "/"),
                shadowOf(acercade).getNextStartedActivity().getData());

        acercade.findViewById(R.id.acercade_rateit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Uri.parse("market://details?id=zenralin.trainer.ultimate"),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checks on, starting an activity that no registered activity resolves throws
        // ActivityNotFoundException, so the market intent fails here.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit starts add CATEGORY_DEFAULT, so the fake browser's filter must carry it to
        // match.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        Acercade acercade = Robolectric.buildActivity(Acercade.class).setup().get();
        acercade.findViewById(R.id.acercade_rateit).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=zenralin.trainer.ultimate"),
                shadowOf(app).getNextStartedActivity().getData());
    }
}
