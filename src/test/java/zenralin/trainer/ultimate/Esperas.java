package zenralin.trainer.ultimate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import zenralin.data.DatabaseManager;
import zenralin.data.StoredWorkouts;

/** Test support: bounded waits for the screens' AsyncTasks, and a fresh database per test. */
public final class Esperas {

    private Esperas() {
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void hasta(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** DatabaseManager is a JVM-wide singleton: each test gets one on its own database, opened as the app opens it. */
    static DatabaseManager baseNueva() throws Exception {
        StoredWorkouts.newDatabase(RuntimeEnvironment.getApplication());
        DatabaseManager.getInstance().getAllUsers();
        return DatabaseManager.getInstance();
    }
}
