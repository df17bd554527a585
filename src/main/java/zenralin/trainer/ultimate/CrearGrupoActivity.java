/*
 * Lets a signed-in user create a group by name. The button checks that the name has at least four
 * characters, asks for confirmation, then starts task_crearGrupo with the name and the stored user
 * id. The task POSTs them with the device's ANDROID_ID as JSON and turns the first "|"-separated
 * field of the reply into an integer. onPostExecute maps that integer to a success or error
 * dialog, and only success closes the screen.
 */
package zenralin.trainer.ultimate;

import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Grupo;
import zenralin.trainer.clases.GrupoMain;
import zenralin.trainer.clases.RestClient;
import zenralin.util.Util;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CrearGrupoActivity extends AppCompatActivity {

    protected Context mContext = null;
    private Button btn_crear;
    private EditText edt_name;
    private ListView lv;
    /**
     * The log tag is taken from GrupoMain's simple name.
     */
    private String TAG = GrupoMain.class.getSimpleName();
    List<Grupo> listaGrupo = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Static, so the manager obtained in onCreate is shared by every instance of this activity.
     */
    protected static DatabaseManager manager;
    /**
     * Filled with the device's Settings.Secure ANDROID_ID inside the background task and sent as
     * "imei"; it stays "" if reading fails.
     */
    private String aux_imei = "";
    private static PendingIntent pendingIntent_phoneAlarmServiceReporte;
    /**
     * Used as both the connect and read timeout, in milliseconds.
     */
    int TIMEOUT_MILLISEC = 10000;
    private static IntentFilter myFilter = new IntentFilter("zenralin.strainer2");
    private LinearLayout ln_inscribirse, ln_crear;
    String userId = "";
    String userName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_grupo);
        mContext = getApplicationContext();
        manager = DatabaseManager.getInstance();

        lv = (ListView)findViewById(R.id.list_wk);
        btn_crear = (Button)findViewById(R.id.imb_crear);
        edt_name = (EditText)findViewById(R.id.edt_nombre);

        // Defaults to "" when no user id was saved, and that empty id is then sent as iduserdata.
        userId = Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);

        btn_crear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    { // Nombre minimo de 4:
                        String nombre = edt_name.getText().toString();

                        // Names shorter than four characters are rejected: "Run" shows the error,
                        // while "Runs" goes on to the confirmation dialog.
                        if (nombre == null || nombre.length() < 4) {
                            edt_name.setError("Debe ingresar un nombre de 4 letras minimo");
                        } else {
                            // The dialog has only a positive button, so backing out of it is the
                            // only way to cancel.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(CrearGrupoActivity.this);
                            dialog.setTitle(getResources().getString(R.string.app_name));
                            dialog.setMessage(CrearGrupoActivity.this.getString(R.string.desea_grupo) + nombre + "?");
                            dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Crear en web
                                    {
                                        edt_name.setError(null);
                                        // The name is read again when the user confirms and is
                                        // passed with the user id as param[0] and param[1].
                                        String[] arr = {edt_name.getText().toString(), userId};
                                        new task_crearGrupo().execute(arr);
                                    }
                                }
                            });

                            dialog.show();
                        }
                    }

                }catch(Exception e) {

                }
            }
        });
    }

    class task_crearGrupo extends AsyncTask<String, String, Integer> {

        private String nombreACambiar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the progress dialog in the activity field so onPostExecute can dismiss it.
            dialog = new ProgressDialog(CrearGrupoActivity.this);
            dialog.setMessage(getString(R.string.aguarde));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... param) {
            try {
                aux_imei = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject();

                json.put("nombre", param[0]);
                json.put("iduserdata", param[1]);
                json.put("imei", aux_imei);


// 1. create HttpParams
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
// 2. create HttpClient
                HttpClient httpclient = new DefaultHttpClient(httpParams);
                String url = "https://trainer-server.example/trainer/ws_crearGrupo.php";
                HttpPost request = new HttpPost(url);
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());
// 3. make POST request to the given URL
// 4. receive response as inputStream
                HttpResponse response = httpclient.execute(request);

// 5. get Content (String)
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);
                    try {
                        // The first field of the reply is the status. "1|..." gives 1, while "abc"
                        // fails to parse and gives -1. A reply of just "|" splits into an empty
                        // array and falls through to null.
                        String[] arr_id = result.split("\\|");

                        if (arr_id.length > 0) {
                            try {
                                System.out.println(arr_id[0]);
                                return Integer.parseInt(arr_id[0].trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return -1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when there is no response entity or when any exception is caught;
            // onPostExecute treats null like -1.
            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            try {

                // Dismissing the progress dialog is wrapped in a try block, and any exception it
                // throws is caught and ignored.
                if (dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {

            }
            // This local builder shadows the ProgressDialog field named dialog, which is already
            // dismissed above.
            AlertDialog.Builder dialog = new  AlertDialog.Builder(CrearGrupoActivity.this);
            // Only 1 means created. A failed request (null or -1) shows the error message, any
            // other code the "group exists" message; both keep the screen open for another name.
            if (ret != null && ret == 1) {
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(CrearGrupoActivity.this.getString(R.string.creacion));

                // Confirming the success dialog is what closes the activity.
                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
            } else {
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(getResources().getString(ret == null || ret == -1
                        ? R.string.error_al_enviar_datos_intente_mas_tarde : R.string.grupo_ya_existe));
                // The error dialog's button does nothing beyond closing the dialog, so the user
                // stays on the screen with the name still filled in.
                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
            }
            dialog.show();
            System.out.println();
        }
    }

}
