package zenralin.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calories of each GPS point come from the MET band of its speed. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void everySpeedFallsInAMetBand() {
        for (int tenths = 0; tenths <= 250; tenths++) {
            assertTrue(tenths / 10.0 + " km/h", Util.ObtenerMet(tenths / 10.0) > 0);
        }
    }
}
