package zenralin.data;

import android.content.Context;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.WorkoutDao;

/**
 * Test data: a finished workout stored the way MyMap stores one (start "yyMMddHHmmss", period
 * fields from the German calendar), with one split per km and four GPS points of 260 m per km.
 */
public final class StoredWorkouts {

    private StoredWorkouts() {
    }

    /**
     * Each test gets its own database: DatabaseManager is a static singleton that would otherwise
     * keep the first test's database for the whole run.
     */
    public static void newDatabase(Context context) throws ReflectiveOperationException {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.init(context);
    }

    /** Stores a workout started at start; paces[i] is km i+1's time in minutes. */
    public static WorkoutDao store(Calendar start, double... paces) {
        DatabaseManager manager = DatabaseManager.getInstance();
        double minutes = 0;
        for (double pace : paces) {
            minutes += pace;
        }
        WorkoutDao wk = new WorkoutDao();
        wk.setDateStart(new SimpleDateFormat("yyMMddHHmmss").format(start.getTime()));
        wk.setDistance(String.valueOf(paces.length * 1.04));
        wk.setDuration((int) minutes + ":00");
        wk.setDurationvalor((long) (minutes * 60));
        wk.setAvgPace(String.valueOf(60 * paces.length / minutes));
        wk.setMaxSpeed("14.0");
        wk.setCalories(String.valueOf(70 * paces.length));
        wk.setRitmo(5.3);
        wk.setTypeWorkout("RUN");
        wk.setUploaded("false");
        wk.setWeekOfYear(start.get(Calendar.WEEK_OF_YEAR));
        wk.setMonth(start.get(Calendar.MONTH));
        wk.setYear(start.get(Calendar.YEAR));
        manager.addWorkout(wk);
        Calendar at = (Calendar) start.clone();
        SimpleDateFormat pointDate = new SimpleDateFormat("yy/MM/dd-HH:mm:ss", Locale.US);
        for (int km = 0; km < paces.length; km++) {
            for (int i = 1; i <= 4; i++) {
                at.add(Calendar.SECOND, (int) (paces[km] * 15));
                PuntosDao p = new PuntosDao();
                p.setWorkoutid(wk.getId());
                p.setLat(String.valueOf(40.0 + 0.002 * (4 * km + i)));
                p.setLon("-3.7");
                p.setDate(pointDate.format(at.getTime()));
                p.setDistanciaPtoAnterior(260);
                p.setSpeed(60 / paces[km]);
                p.setRitmo(paces[km]);
                p.setGroupId1(km);
                manager.addPunto(p);
            }
            SplitDao split = new SplitDao();
            split.setWorkoutid(wk.getId());
            split.setKm(km + 1);
            split.setRtime(paces[km]);
            split.setStime(paces[km]);
            manager.addSplitDao(split);
        }
        return wk;
    }
}
