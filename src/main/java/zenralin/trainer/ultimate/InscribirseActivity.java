/*
 * Lets the user search for training groups by name and join one, through two background HTTP POST
 * requests. The search button needs at least four characters; task_buscaGrupos then posts the name
 * and the device ANDROID_ID as JSON, parses the group array after the '|' in the reply into
 * listaGrupo, and on the UI thread binds that list to the ListView through CustomAdapter. Tapping
 * a row asks for confirmation and starts task_inscribirAgrupo with the group id and the stored
 * user id, and its numeric reply decides which dialog is shown. Both tasks share the dialog field
 * for the progress spinner, which each onPostExecute dismisses.
 */
package zenralin.trainer.ultimate;

import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Grupo;
import zenralin.trainer.clases.GrupoMain;
import zenralin.trainer.clases.RestClient;
import zenralin.util.Constantes;
import zenralin.util.Util;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class InscribirseActivity extends AppCompatActivity {


    private EditText edt_name; //edt para ingresar el nombre del grupo a buscar
    private LinearLayout ln_inscribirse;
    private LinearLayout ln_crear;
    protected Context mContext = null;
    private ListView lv; //ListView para formatear todos los grupos
    private Button btn_buscar; //boton para buscar los grupos por nombre

    /**
     * Shared by both tasks: each onPreExecute replaces it and the matching onPostExecute dismisses
     * whichever dialog the field holds at that moment.
     */
    private ProgressDialog dialog; //proggres a mostrar en conexiones telefonicas
    private String TAG = GrupoMain.class.getSimpleName();
    /**
     * Filled in each task's doInBackground with Settings.Secure.ANDROID_ID, not a telephony
     * identifier; it keeps its previous value if that lookup throws.
     */
    private String aux_imei = ""; //id del telefono
    /**
     * Used for both the connect timeout and the socket read timeout of each request, so a reply
     * that stalls for about 10 s ends in an IOException.
     */
    int TIMEOUT_MILLISEC = 10000; //time out de las conexiones
    String userId = "";
    String userName = "";
    private static IntentFilter myFilter = new IntentFilter("zenralin.strainer2");
    protected static DatabaseManager manager;
    private static PendingIntent pendingIntent_phoneAlarmServiceReporte;

    /**
     * Rebuilt by task_buscaGrupos.doInBackground on a worker thread and read in onPostExecute on
     * the UI thread; AsyncTask makes the write visible to the later read.
     */
    List<Grupo> listaGrupo = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incribirse);
        mContext = getApplicationContext();
        manager = DatabaseManager.getInstance();
        lv = (ListView)findViewById(R.id.list_wk);
        btn_buscar = (Button)findViewById(R.id.imb_buscar);
        edt_name = (EditText)findViewById(R.id.edt_nombre);
        // Read once when the activity is created; the default is an empty string when no user id
        // has been stored, and that value is what the join request then sends.
        userId = Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);

        btn_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String nombre = edt_name.getText().toString();
                    // Names shorter than four characters never reach the server: "abc" shows the
                    // field error, while "abcd" starts a search.
                    if (nombre == null || nombre.length() < 4) {
                        edt_name.setError("Debe ingresar un nombre de 4 letras minimo");
                    } else {
                        edt_name.setError(null);
                        String[] arr = {edt_name.getText().toString()};
                        // The name arrives in doInBackground as param[0]; onPreExecute runs right
                        // away on this thread, before the request starts.
                        new task_buscaGrupos().execute(arr);

                    }
                }catch(Exception ex){

                }
            }
        });

    }

    /**
     * Searches groups by name. Result codes: 1 when groups were parsed into listaGrupo, 0 when the
     * reply held an empty array, -1 when the text after '|' could not be read as a group array,
     * and null when there was no entity or a network or JSON error.
     */
    class task_buscaGrupos extends AsyncTask<String, String, Integer> {

        private String nombreACambiar;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(InscribirseActivity.this);
            dialog.setMessage(getString(R.string.aguarde));
            // Outside taps cannot close the spinner, though the Back key still can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... param) {

            try {
                try {
                    // A failure here is only logged; the request still goes out with aux_imei as
                    // it was.
                    aux_imei = Settings.Secure.getString(getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                }catch(Exception ex ){ex.printStackTrace();}

                JSONObject json = new JSONObject();
                // The body is {"nombre": search text, "imei": ANDROID_ID}.
                json.put("nombre", param[0]);
                json.put("imei", aux_imei);

                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        TIMEOUT_MILLISEC);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                String url = "http://trainer-server.example/trainer/ws_obtenerGrupoPorNombre.php";

                HttpPost request = new HttpPost(url);

                // Indicamos que enviamos la informacion en formato JSON
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                // cargamos en el header la cabezera como un JSON
                request.setHeader("json", json.toString());
                // Blocks the worker thread until the reply arrives or a timeout fires; an
                // IOException from here falls to the outer catch, so the task yields null.
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();
                // No body means nothing to parse; onPostExecute treats null as an error and shows
                // the toast.
                if (entity == null) {
                    return null;
                } else {
                    InputStream instream = entity.getContent();
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);
                    String[] arr_id = null;
                    try {
                        // Only the second '|'-separated piece is read as JSON. For
                        // "x|[{..},{..}]", arr_id[1] is the two-element array; a reply with no '|'
                        // makes arr_id[1] throw, and the inner catch turns that into -1.
                        arr_id = result.split("\\|");
                        if (arr_id.length > 0) {

                            try {
                                // La segunda parte de la respuesta es un array JSON
                                // que convertimos en la lista de grupos
                                Gson gson = new Gson();
                                JsonParser parser = new JsonParser();
                                JsonArray Jarray = parser.parse(arr_id[1]).getAsJsonArray();
                                // A fresh list replaces the old one before filling, so groups from
                                // an earlier search never mix with these.
                                listaGrupo = new ArrayList<>();
                                if (Jarray != null && Jarray.size() > 0) {
                                    for (int i = 0; i < Jarray.size(); i++) {
                                        // Gson maps each array element onto Grupo by field name.
                                        Grupo grupo = gson.fromJson(Jarray.get(i), Grupo.class);
                                        listaGrupo.add(grupo);
                                    }
                                }
                                // An empty array "[]" gives 0, which clears the list without an
                                // error toast.
                                return listaGrupo != null && !listaGrupo.isEmpty() ? 1 : 0;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                return -1;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (JSONException e3) {
                e3.printStackTrace();
            } catch (Exception ex
            ) {
                ex.printStackTrace();
            }
            // Reached after any exception caught by the outer handlers; onPostExecute reports null
            // as an error.
            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            try {
                // The field may already hold another task's progress dialog; any exception from
                // dismissing is ignored.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
            }

            // The null check comes first so that unboxing ret cannot throw.
            if (ret != null && ret == 1) {
                CustomAdapter customAdapter = new CustomAdapter(InscribirseActivity.this, listaGrupo);
                lv.setAdapter(customAdapter);
            } else {
                lv.setAdapter(null);
                // Only 0 skips the toast; null and -1 both mean the search failed.
                if (ret == null || ret == -1) {
                    android.widget.Toast.makeText(InscribirseActivity.this, R.string.error_al_enviar_datos_intente_mas_tarde, android.widget.Toast.LENGTH_LONG).show();
                }
            }
            System.out.println();
        }//fin post

    }


    /**
     * Binds each Grupo to an iconrow_titulo_cant row showing its uppercased name and a join label;
     * tapping the row asks for confirmation before joining.
     */
    class CustomAdapter extends BaseAdapter {

        private Context mContext;
        private List<Grupo> list_items;
        private String auxTipoObj = "";
        /**
         * These row views are adapter fields reassigned on every getView, so after binding they
         * point at the last row bound, not at any particular row.
         */
        TextView iconrow_admin, iconrow_title,tv_desc;
        LinearLayout ln_main;
        /**
         * Read from the saved level preference in the constructor; stays 1 when the stored text is
         * not an integer.
         */
        private int tipoobjetivo = 1;

        public CustomAdapter(Context context, List<Grupo> list_items) {
            mContext = context;
            this.list_items = list_items;

            try {
                tipoobjetivo = Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", getApplicationContext()));
            }catch(Exception ex){

            }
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
            // The row id is the list position, so ids follow order rather than group identity.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            View mView = v;
            // Reuses a recycled row when the ListView passes one; only a missing row is inflated.
            if (mView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = mInflater.inflate(R.layout.iconrow_titulo_cant, null);
            }

            // A null group at this position leaves the row as inflated or recycled, still showing
            // whatever it held before.
            if (list_items.get(position) != null && list_items.size() > 0) {
                try {
                    iconrow_admin = (TextView) mView.findViewById(R.id.iconrow_admin);
                    iconrow_title = (TextView) mView.findViewById(R.id.iconrow_title);
                    ln_main = (LinearLayout)mView.findViewById(R.id.ln_main);
                    tv_desc = (TextView)mView.findViewById(R.id.tv_desc);

                    if (list_items.get(position) != null && list_items.size() > 0) {

                        iconrow_title.setTextColor(getResources().getColor(R.color.darkergray));
                        // A Grupo with a null name throws here; the catch prints it and the row is
                        // returned partly bound.
                        iconrow_title.setText(list_items.get(position).getNombre().toUpperCase());
                        iconrow_admin.setText(getResources().getString(R.string.inscribirse));
                        tv_desc.setText("");
                        // The listener is set again on every bind, so a recycled row never keeps
                        // the click target of the group it showed before.
                        ln_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(InscribirseActivity.this);
                                dialog.setTitle(getString(R.string.inscripcion_grupo));
                                dialog.setMessage(getString(R.string.inscribirse_grupo));
                                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Sends the tapped row's group id as text and the stored
                                        // user id; only a positive button is set, so closing the
                                        // dialog any other way sends nothing.
                                        String[] arr = {String.valueOf(list_items.get(position).getIdGrupo()), userId};
                                        new task_inscribirAgrupo().execute(arr);

                                    }
                                });

                                dialog.show();
                            }

                        });




                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return mView;
        }
    }




    /**
     * Joins the user to a group. doInBackground returns the integer before the first '|' of the
     * reply, -1 if that piece is not an integer, or null when there was no entity or a network or
     * JSON error.
     */
    class task_inscribirAgrupo extends AsyncTask<String, String, Integer> {

        private String nombreACambiar;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(InscribirseActivity.this);
            dialog.setMessage(getString(R.string.aguarde));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... param) {

            try {
                try {
                    aux_imei = Settings.Secure.getString(getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                }catch(Exception ex ){ex.printStackTrace();}

                JSONObject json = new JSONObject();
                // The body is {"idgrupo": group id as text, "iduserdata": user id}.
                json.put("idgrupo", param[0]);
                json.put("iduserdata", param[1]);

                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        TIMEOUT_MILLISEC);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                String url = "http://trainer-server.example/trainer/ws_inscribeAgrupo.php";

                HttpPost request = new HttpPost(url);

                // Indicamos que enviamos la informacion en formato JSON
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                // cargamos en el header la cabezera como un JSON
                request.setHeader("json", json.toString());
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return null;
                } else {
                    InputStream instream = entity.getContent();
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);
                    String[] arr_id = null;
                    try {
                        arr_id = result.split("\\|");
                        if (arr_id.length > 0) {

                            try{
                                System.out.println(arr_id[0]);
                                // Surrounding spaces are trimmed first: " 1 |ok" gives 1, while
                                // "abc|" gives -1 from the catch.
                                return Integer.parseInt(arr_id[0].trim());
                            }catch(Exception ex){
                                ex.printStackTrace();
                                return -1;
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (JSONException e3) {
                e3.printStackTrace();
            } catch (Exception ex
            ) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A null result shows no dialog at all; only the progress dialog is dismissed.
                if(ret != null){

                    // This local Builder shadows the dialog field, which was already dismissed
                    // above.
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(InscribirseActivity.this);
                    // Only 1 counts as success, and its button closes this activity through
                    // finish().
                    if(ret == 1){
                        //la inscripcion al grupo fue correcta
                        dialog.setTitle(getResources().getString(R.string.app_name));
                        dialog.setMessage(getString(R.string.incripcion_correcta));
                        dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();

                            }
                        });

                    }else{
                        //el usuario ya pertenece a un grupo, o la solicitud fallo (-1)
                        dialog.setTitle(getResources().getString(R.string.app_name));
                        // -1 maps to the send-error message; any other code, such as 0 or 2, maps
                        // to the already-a-member message.
                        dialog.setMessage(getResources().getString(ret == -1 ? R.string.error_al_enviar_datos_intente_mas_tarde : R.string.ya_perteneces_grupo));
                        dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                    }

                    dialog.show();


                }
            } catch (Exception ex) {
            }

        }//fin post
    }
}
