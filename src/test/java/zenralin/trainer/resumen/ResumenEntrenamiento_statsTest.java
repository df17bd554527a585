/*
 * Starts the stats activity from a bare intent with no extras, takes it through setup and onto the
 * screen, and checks that its chart view is a LineChart.
 */
package zenralin.trainer.resumen;

import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenralin.trainer.ultimate.R;

/** The stats screen, started by an explicit intent, shows its chart. */
@RunWith(RobolectricTestRunner.class)
public class ResumenEntrenamiento_statsTest {

    @Test
    public void opensWithItsChart() {
        // visible() attaches the activity's window after setup.
        ResumenEntrenamiento_stats stats = Robolectric.buildActivity(ResumenEntrenamiento_stats.class).setup().visible().get();
        assertTrue(stats.findViewById(R.id.chart) instanceof LineChart);
    }
}
