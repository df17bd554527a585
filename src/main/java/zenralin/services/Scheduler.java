/*
 * A started, unbound Android service that, each time it is started, may upload the most recent
 * workout. It reads the KEY_ENVIAR_WORKOUT preference, lazily obtains the shared DatabaseManager,
 * and hands the last workout to EnviaEntrenamiento only when that workout has a finish date and is
 * not marked uploaded. Any exception along the way is printed and swallowed, so a failed attempt
 * never stops the service. It returns START_STICKY so the system restarts it after killing it.
 */
package zenralin.services;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.services.EnviaEntrenamiento;
import zenralin.util.Util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Scheduler extends Service {
    public static final int NOTIFICATION_ID = 1;

    /**
     * Static and empty until the first onStartCommand, which overwrites it with the application
     * package name on every start.
     */
    public static String PACKAGE_NAME = "";


    public static final String TAG = Scheduler.class.getSimpleName();


    Context mContext;
    NotificationCompat.Builder builder;
    String IMEI;

    private DatabaseManager manager;
    private NotificationManager mNotificationManager;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service onStartCommand");

        try {


            // A missing preference reads as "SI", so uploading is on unless "SI" has been replaced
            // by some other stored value.
            String res = Util.LoadPreferences("KEY_ENVIAR_WORKOUT", "SI", getApplicationContext());
            Log.d(TAG, "Scheduler - Inicia - Envio entrenamiento? " + res);

            PACKAGE_NAME = getApplicationContext().getPackageName();
            IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mContext = getApplicationContext();
            // This must run before manager is used. If DatabaseManager.init throws, manager stays
            // null, the call below throws, and the outer catch ends this start without uploading.
            checkDatabaseManager();
            if (res.equals("SI")) {
                WorkoutDao wk = manager.getLastWorkout();
                if (wk != null) {
                    // The uploaded flag is a String. Boolean.parseBoolean is true only for "true"
                    // in any letter case, so null or any other text counts as not yet uploaded. A
                    // null or empty finish date means the workout is still open and is skipped.
                    if (wk.getDateFinish() != null && !wk.getDateFinish().isEmpty() && !Boolean.parseBoolean(wk.getUploaded())) {
                        //envio entrenamiento
                        Log.i(TAG, "Service running - EnviaEntrenamiento . Enviar()");
                        EnviaEntrenamiento enviaEntrenamiento = new EnviaEntrenamiento(getApplicationContext(), wk, manager);
                        enviaEntrenamiento.Enviar();
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // START_STICKY asks the system to recreate the service after it is killed; the redelivered
        // intent may be null, which is harmless because the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "Service onBind");
        return null;
    }

    @Override
    public void onDestroy() {

        Log.i(TAG, "Service onDestroy");
    }

    /**
     * Reads an InputStream and converts it to a String.
     *
     * @param stream InputStream to read.
     * @return the lines of the stream concatenated.
     * @throws IOException Exception
     */
    private String readIt(InputStream stream) throws IOException {
        // Lines are joined with no separator, because readLine strips line endings: a stream
        // holding "ab\ncd" yields "abcd". The reader is not closed if readLine throws.
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = reader.readLine();
        while (line != null) {
            builder.append(line);
            line = reader.readLine();
        }

        reader.close();
        return builder.toString();
    }

    private void sendNotificacion(String title, String mensaje) {
    }

    private void checkDatabaseManager() {
        try {
            // The manager is cached in the field, so init runs at most once per service instance.
            // Later starts reuse the same instance.
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
