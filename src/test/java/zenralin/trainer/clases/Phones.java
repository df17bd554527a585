package zenralin.trainer.clases;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.services.EnviaEntrenamiento;
import zenralin.trainer.services.ServicioRegistro;
import zenralin.trainer.ultimate.DetalleGrupo;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

/**
 * Test data for the group screens: phones registered with the stand-in server, their workouts
 * uploaded, and groups set up on the server the way the group screens ask for them.
 */
public final class Phones {

    private Phones() {
    }

    /** AsyncTasks run at once: each server call ends before the looper is idled. */
    public static void start() {
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A new phone registers (ServicioRegistro) and becomes this app's user; returns its user id. */
    public static String register() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        Robolectric.buildService(ServicioRegistro.class).create();
        idle();
        return Util.LoadPreferences("KEY_REGISTRATION_USERID", "", app);
    }

    /** Uploads a stored workout as the current user (EnviaEntrenamiento). */
    public static void upload(WorkoutDao wk) {
        new EnviaEntrenamiento(RuntimeEnvironment.getApplication(), wk, DatabaseManager.getInstance()).Enviar();
        idle();
    }

    /** A group name no other test uses, searchable by its first 8 letters. */
    public static String groupName() {
        return "Trote" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Sends one request to the stand-in server, as the screens do, and returns its reply. */
    public static String call(String service, String... keysAndValues) throws Exception {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://trainerapi.example/trainer/" + service + ".php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The server's id of the group with that name. */
    public static String groupId(String name) {
        for (JsonObject group : StubServer.table("groups")) {
            if (group.get("nombre").getAsString().equals(name)) {
                return group.get("id").getAsString();
            }
        }
        return null;
    }

    /** Opens GrupoMain and taps the user's first group, as the app does; returns its DetalleGrupo. */
    public static DetalleGrupo openFirstGroup() {
        GrupoMain main = Robolectric.buildActivity(GrupoMain.class).setup().get();
        idle();
        ListView list = (ListView) main.findViewById(R.id.list_wk);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ln_main).performClick();
        DetalleGrupo group = Robolectric.buildActivity(DetalleGrupo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return group;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses "Sí" on the dialog on top and returns the message of the dialog shown after it. */
    public static String confirm() {
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        return answer == asked ? null : shadowOf(answer).getMessage().toString();
    }
}
