/*
 * Android screen that lists the user's groups and lets the user change their display name.
 * onCreate reads the saved user id and name, wires the create, join and rename controls, and reads
 * ANDROID_ID. Each onResume makes sure the database manager exists and, if both id and name are
 * saved, starts task_obtieneGrupos. That task POSTs the id as JSON, splits the reply on '|',
 * parses the second part into the static listaGrupo, and then binds CustomAdapter to the list
 * view. task_updateNombre POSTs the new name, reads an integer status before the first '|', and
 * saves the name locally when the status is 1; both tasks share the dialog field.
 */
package zenralin.trainer.clases;

import zenralin.data.DatabaseManager;
import zenralin.trainer.ultimate.CrearGrupoActivity;
import zenralin.trainer.ultimate.DetalleGrupo;
import zenralin.trainer.ultimate.InscribirseActivity;
import zenralin.trainer.ultimate.R;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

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

public class GrupoMain extends AppCompatActivity {


    /**
     * Static list of groups that is replaced with a new list on every fetch, then handed to
     * CustomAdapter in onPostExecute.
     */
    public static List<Grupo> listaGrupo = new ArrayList<Grupo>();
    /**
     * Static database manager, taken in onCreate and created again by checkDatabaseManager if it
     * is null.
     */
    protected static DatabaseManager manager;
    protected Context mContext = null;
    private String TAG = GrupoMain.class.getSimpleName();
    /**
     * Holds ANDROID_ID; it stays "" if the lookup throws, and only the fetch task's log line reads
     * it.
     */
    private String aux_imei = "";
    /**
     * Used as both the connect timeout and the socket read timeout for each request (10 s).
     */
    int TIMEOUT_MILLISEC = 10000;
    /**
     * Read from preferences once in onCreate, with "" as the default; onResume skips the group
     * fetch while either is empty.
     */
    String userId = "", userName = "";
    private EditText edt_name;
    private ImageView imv_edit;
    private LinearLayout ln_crear, ln_inscribirse;
    private ListView lv;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new progress dialog, and each
     * onPostExecute dismisses whichever one the field holds at that point.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grupo_main);

        mContext = getApplicationContext();
        manager = DatabaseManager.getInstance();
        lv = (ListView) findViewById(R.id.list_wk);
        userId = Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);
        userName = Util.LoadPreferences("KEY_REGISTRATION_NAME", "", mContext);

        edt_name = (EditText) findViewById(R.id.edt_nombre);
        imv_edit = (ImageView) findViewById(R.id.imv_edit);
        ln_crear = (LinearLayout) findViewById(R.id.ln_crear);
        ln_inscribirse = (LinearLayout) findViewById(R.id.ln_inscribir);

        // Prefills the name box with the saved name so the user edits the current value.
        edt_name.setText(userName);

        ln_crear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GrupoMain.this, CrearGrupoActivity.class));
            }
        });

        ln_inscribirse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GrupoMain.this, InscribirseActivity.class));
            }
        });

        // Reads the device's ANDROID_ID; any failure is printed and leaves aux_imei as "".
        try {
            aux_imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String nombre = edt_name.getText().toString();
                    // Names shorter than 4 characters are rejected without a request: "Ana" (3)
                    // shows the error, while "Anal" (4) clears it and starts the update.
                    if (nombre != null && nombre.length() >= 4) {
                        edt_name.setError(null);
                        // Index order matters: doInBackground reads [0] as the user id and [1] as
                        // the new name.
                        String[] arr =
                                new String[]{userId, edt_name.getText().toString()};
                        new task_updateNombre().execute(arr);
                    } else {
                        edt_name.setError("Debe ingresar un nombre de 4 letras minimo");
                    }

                } catch (Exception ex) {

                }
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though the name field is on
        // screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkDatabaseManager();

        // onResume also runs when the user comes back from the create or join screens, so the list
        // is fetched again each time.
        if (!userId.equals("") && !userName.equals("")) {
            new task_obtieneGrupos().execute(new String[]{userId});
        }
    }

    private void checkDatabaseManager() {
        try {

            // Rebuilds the manager only when the static reference was lost; any error is printed
            // and the manager stays null.
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Background name update. The result is the parsed status code, -1 if the reply cannot be
     * parsed, or null if there is no body or any exception occurs.
     */
    class task_updateNombre extends AsyncTask<String, String, Integer> {
        /**
         * Set in the background step and read again in onPostExecute, so the name saved locally is
         * exactly the one that was sent.
         */
        private String nombreACambiar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(GrupoMain.this);
            dialog.setMessage(getString(R.string.aguarde));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... param) {

            try {
                // Parametros a enviarle en un Json a PHP
                nombreACambiar = param[1];
                JSONObject json = new JSONObject();
                // The server receives the user id and new name as a JSON object with the keys
                // iduserdata and nombre.
                json.put("iduserdata", param[0]);
                json.put("nombre", nombreACambiar);

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                String url = "http://api.example/trainer/ws_updateNombre.php";
                HttpPost request = new HttpPost(url);

                // The same JSON goes both as the UTF-8 request body and as a "json" header.
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());

                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream instream = entity.getContent();
                    // Reads the whole response body into a string before splitting it.
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);

                    // Read from server
                    // Separo el array para que me devuelva el respuesta del servidor
                    try {
                        // The split takes a regex, so '|' is escaped. A reply of "1|ok" gives
                        // arr_id[0] = "1", which returns 1. An empty reply gives [""], and
                        // parseInt then throws, which returns -1.
                        String[] arr_id = result.split("\\|");
                        if (arr_id.length > 0) {
                            System.out.println(arr_id[0]);
                            return Integer.parseInt(arr_id[0].trim());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return -1;
                    }

                } else {
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException jex) {
                jex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Reached after any caught network or JSON exception, so onPostExecute sees null.
            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);

            try {
                // Dismisses the shared progress dialog; an exception here is swallowed so the
                // result dialog still shows.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
            }

            // This local builder hides the dialog field inside this method; the progress dialog
            // was already dismissed above.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(GrupoMain.this);
            // Only status 1 counts as success and saves the new name. null or -1 shows the generic
            // send error, and any other code, for example 0 from "0|...", shows the name-in-use
            // message.
            if (ret != null && ret == 1) {
                Util.SavePreferences("KEY_REGISTRATION_NAME", nombreACambiar, mContext);
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(getString(R.string.nombre_cambiado));
                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
            } else {
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(getString(ret == null || ret == -1
                        ? R.string.error_al_enviar_datos_intente_mas_tarde : R.string.nombre_utilizado));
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

    /**
     * Renders each Grupo as a row with its upper-cased name, an admin marker, and a tap that opens
     * the group's detail screen.
     */
    class CustomAdapter extends BaseAdapter {

        TextView iconrow_admin, iconrow_title;
        LinearLayout ln_main;
        TextView tv_desc;
        private Context mContext;
        private List<Grupo> list_items;
        private String auxTipoObj = "";
        /**
         * Parsed from the saved level preference with "1" as the default; it stays 1 if parsing
         * throws.
         */
        private int tipoobjetivo = 1;

        public CustomAdapter(Context context, List<Grupo> list_items) {
            this.mContext = context;
            this.list_items = list_items;

            // Cargo el Preference de tipo Objetivo
            try {
                tipoobjetivo = Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", getApplicationContext()));
            } catch (Exception ex) {
            }
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View mView = v;
            // Inflates a row layout only when the list view has no recycled view to reuse.
            if (mView == null) {
                LayoutInflater mInflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = mInflater.inflate(R.layout.iconrow_titulo_cant, null);
            }

            // Looks up the row's views on every call and stores them in the adapter's fields,
            // overwriting the previous row's references.
            iconrow_admin = (TextView) mView.findViewById(R.id.iconrow_admin);
            iconrow_title = (TextView) mView.findViewById(R.id.iconrow_title);
            ln_main = (LinearLayout) mView.findViewById(R.id.ln_main);
            tv_desc = (TextView) mView.findViewById(R.id.tv_desc);

            // A null entry skips binding, so the row keeps whatever the inflated or recycled view
            // already showed.
            if (list_items.get(position) != null
                    && list_items.size() > 0) {
                try {
                    iconrow_title.setTextColor(getResources().getColor(R.color.darkergray));
                    iconrow_title.setText(list_items.get(position).getNombre().toUpperCase());
                    tv_desc.setText("");

                    // The admin marker shows only when the group's iduserdata equals the saved
                    // user id: with userId "12", a group whose iduserdata is 12 shows it. A
                    // non-numeric userId throws here, and the catch below skips the click
                    // listener.
                    if (list_items.get(position).getIduserdata() != Integer.parseInt(userId)) {
                        iconrow_admin.setVisibility(View.INVISIBLE);
                    } else {
                        iconrow_admin.setVisibility(View.VISIBLE);
                    }

                    // The listener captures position and reads the item only at tap time, then
                    // passes its fields to DetalleGrupo.
                    ln_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Grupo item = list_items.get(position);
                                Intent myIntent = new Intent(GrupoMain.this, DetalleGrupo.class);
                                // DetalleGrupo receives the group's id, admin flag, device id,
                                // name and owner user id under these keys.
                                myIntent.putExtra("KEY_IDGRUPO", item.getIdGrupo());
                                myIntent.putExtra("KEY_ESADMIN", item.getEsadmin());
                                myIntent.putExtra("KEY_IMEI", item.getImei());
                                myIntent.putExtra("KEY_NOMBRE", item.getNombre());
                                myIntent.putExtra("KEY_USERID_GRUPO", item.getIduserdata());
                                startActivity(myIntent);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return mView;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }
    }

    /**
     * Background group fetch. It returns the text after the first '|' (the JSON array) or null;
     * either way it leaves its result in listaGrupo.
     */
    class task_obtieneGrupos extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "Inicio logeo registro " + aux_imei);
            dialog = new ProgressDialog(GrupoMain.this);
            dialog.setMessage(getString(R.string.aguarde));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // Parametros a enviarle en un Json a PHP
                JSONObject json = new JSONObject();
                // The request body carries only the user id, under the key iduserdata.
                json.put("iduserdata", param[0]);

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                String url = "http://api.example/trainer/ws_obtenergrupos.php";
                HttpPost request = new HttpPost(url);

                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());

                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream instream = entity.getContent();
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);
                    Log.i("Read from server", result);

                    // Read from server
                    // Separo el array para que me devuelva el respuesta del servidor
                    String[] arr_id = result.split("\\|");
                    try {
                        if (arr_id.length > 0) {

                            // Parseo el array JSON de grupos que devuelve el ws
                            try {
                                // The list is reset before parsing, so a parse failure leaves it
                                // empty. A failure before this line, such as a timeout, leaves the
                                // previous groups in place.
                                listaGrupo = new ArrayList<>();
                                Gson gson = new Gson();
                                JsonParser parser = new JsonParser();
                                // Each array element is mapped to a Grupo by field name; an empty
                                // array leaves the list empty.
                                JsonArray Jarray = parser.parse(arr_id[1]).getAsJsonArray();

                                if (Jarray != null && Jarray.size() > 0) {
                                    for (int i = 0; i < Jarray.size(); i++) {
                                        Grupo grupo = gson.fromJson(Jarray.get(i), Grupo.class);
                                        listaGrupo.add(grupo);
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            return arr_id[1];
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException jex) {
                jex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(final String data) {
            super.onPostExecute(data);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
            }

            // The adapter is built from listaGrupo, not from data, so the screen shows whatever
            // the background step left there.
            CustomAdapter customAdapter = new CustomAdapter(GrupoMain.this, listaGrupo);
            lv.setAdapter(customAdapter);

        }
    }

}
