/*
 * Builds one JSON body from the workout and the rows the DatabaseManager holds for its id. It
 * posts that body off the main thread through an AsyncTask and writes the uploaded flag back
 * through the same manager. A toast appears only when the four-argument constructor is used,
 * because the three-argument one passes a null activity.
 */
package zenralin.trainer.services;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.RestClient;
import zenralin.trainer.ultimate.R;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends a workout, with its points and splits, to the server (gzip-compressed JSON) and, when the
 * server accepts it, marks it uploaded ("true") in the database. With an activity, the result is
 * shown as a toast.
 */
public class EnviaEntrenamiento {

	private Context mContext;
	private WorkoutDao workout;
	private DatabaseManager manager;
	private Activity actividad;
	private String TAG = EnviaEntrenamiento.class.getSimpleName();
	/**
	 * Used as both the connect timeout and the socket read timeout, 30 s each.
	 */
	int TIMEOUT_MILLISEC = 30000;

	public EnviaEntrenamiento(Context context, WorkoutDao workout, DatabaseManager manager) {
		this(context, workout, manager, null);
	}

	public EnviaEntrenamiento(Context context, WorkoutDao workout, DatabaseManager manager, Activity actividad) {
		this.mContext = context;
		this.workout = workout;
		this.manager = manager;
		this.actividad = actividad;
	}

	/**
	 * Returns at once: the send and the database update run on a background thread, and the toast
	 * on the main thread.
	 */
	public void Enviar() {
		new task_enviaEntrenamiento().execute();
	}

	class task_enviaEntrenamiento extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... param) {
			try {
				// serializeSpecialFloatingPointValues lets NaN or infinite doubles in the workout
				// or its points be written instead of making Gson throw.
				Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
				JsonObject json = new JsonObject();
				json.addProperty("iduserdata", Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO, "", mContext));
				// The device's ANDROID_ID is sent under the key "imei".
				json.addProperty("imei", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
				json.add("workout", gson.toJsonTree(workout));
				// Points and splits are both looked up by the workout's id, so the workout must
				// already be stored.
				json.add("points", gson.toJsonTree(manager.getAllPuntosByHistoricoId(workout.getId())));
				json.add("splits", gson.toJsonTree(manager.getAllSplitByWorkoutId(workout.getId())));

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
				HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost request = new HttpPost("http://trainerapi.example/trainer/ws_grabaEntrenamiento.php");
				// Points make the JSON too long for a header: it goes only in the body, compressed.
				request.setEntity(new ByteArrayEntity(Util.compress(gson.toJson(json))));
				request.setHeader("Content-Encoding", "gzip");
				// Blocks until the server replies or a timeout fires; any exception lands in the
				// catch below and yields false.
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					String result = RestClient.convertStreamToString(instream);
					Log.i(TAG, result);
					// "1|id" when stored
					if (result.split("\\|")[0].trim().equals("1")) {
						// Reached only when the first pipe-separated field is "1": " 1|57" splits
						// into " 1" and "57", and the trim makes the first one match.
						workout.setUploaded("true");
						// The in-memory workout changes first and is then stored, so the caller's
						// object also reads "true".
						manager.updateWorkout(workout);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also the result for a null entity or any other reply, so the stored workout keeps
			// its previous uploaded value.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean enviado) {
			super.onPostExecute(enviado);
			// Without an activity the outcome is not shown to the user.
			if (actividad != null) {
				Toast.makeText(actividad, enviado ? R.string.sync : R.string.error_al_enviar_datos_intente_mas_tarde, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
