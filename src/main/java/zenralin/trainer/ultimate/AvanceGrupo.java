/*
 * Shows a group's training progress for the current week and month and lets the signed-in user
 * leave the group. onCreate reads the group extras and the stored user id, records the current
 * week, month and year, then starts task_obtieneAvance. That task posts them to a web service,
 * parses two JSON arrays from a pipe-separated reply into the static member and workout lists, and
 * totals each member's workouts and kilometres. Its onPostExecute sorts the members and hands them
 * to CustomAdapter for the ListView. The leave option asks for confirmation and runs task_salir,
 * whose numeric reply picks a success or an error dialog.
 */
package zenralin.trainer.ultimate;

import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.GrupoMain;
import zenralin.trainer.clases.GrupoUsuario;
import zenralin.trainer.clases.RestClient;
import zenralin.trainer.clases.Workout;
import zenralin.util.Util;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

public class AvanceGrupo extends AppCompatActivity {
    protected Context             mContext = null;
    /**
     * Declared but not read or assigned anywhere in this class.
     */
    private static PendingIntent pendingIntent_phoneAlarmServiceReporte;
    protected static DatabaseManager  manager;
    /**
     * Static, so the list outlives the activity and is shared by every instance;
     * task_obtieneAvance replaces it with a new list on each run, and the adapter keeps a
     * reference to whichever list was current when it was built.
     */
    public static    List<GrupoUsuario> listaGrupoUsuario = new ArrayList<>();
    /**
     * Replaced on each progress load; after parsing, each workout carries the name of its matching
     * member.
     */
    public static    List<Workout> listaWorkout        = new ArrayList<>();
    private    TextView tv_salir;
    /**
     * Shared by both tasks: each onPreExecute creates and shows a new ProgressDialog here, and
     * each onPostExecute dismisses whatever this field holds at that moment.
     */
    ProgressDialog    dialog;
    private LinearLayout ln_detalle,ln_avance,ln_salir;
    private String nombre;
    /**
     * Log tag for both tasks; it takes GrupoMain's simple name, so log lines from this screen
     * appear under that name.
     */
    private String TAG                                  = GrupoMain.class.getSimpleName();
    private static IntentFilter                myFilter = new IntentFilter("zenralin.strainer2");
    private      String                        aux_imei = "";
    private ListView lv;
    private String imei;
    /**
     * Applied as both the connection timeout and the socket read timeout in both requests.
     */
    int TIMEOUT_MILLISEC = 10000; // = 10 seconds
    String userId =""; // user id
    String userName ="";
    private int esadmin;
    private int idGrupo;
    private int userid_grupo;

    /**
     * These three are filled in onCreate before task_obtieneAvance starts, because its
     * doInBackground sends them and then compares each workout's week and month against them.
     */
    public int weekOfYear=0;
    public int month=0;
    public int year=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avance_grupo);

        mContext = getApplicationContext();
        manager = DatabaseManager.getInstance();

        lv = (ListView)findViewById(R.id.list_wk);
        tv_salir = (TextView)findViewById(R.id.tv_salir_grupo);
        ln_detalle = (LinearLayout)findViewById(R.id.ln_detalle);
        ln_avance = (LinearLayout)findViewById(R.id.ln_avance);
        ln_salir = (LinearLayout)findViewById(R.id.ln_salir);

        // Must hold numeric text, because it is passed to Integer.parseInt further down and sent
        // as the member id when leaving.
        userId = Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);
        userName = Util.LoadPreferences("KEY_REGISTRATION_NAME", "", mContext);

        // getExtras() must not be null, so the caller has to pass these extras; -1 marks a missing
        // group id and is checked before any loading starts.
        idGrupo = getIntent().getExtras().getInt("KEY_IDGRUPO", -1);
        esadmin = getIntent().getExtras().getInt("KEY_ESADMIN", -1);
        imei = getIntent().getExtras().getString("KEY_IMEI", "");
        nombre = getIntent().getExtras().getString("KEY_NOMBRE", "");
        userid_grupo = getIntent().getExtras().getInt("KEY_USERID_GRUPO", -1);

        //fecha
        Calendar calDe = Calendar.getInstance(Locale.GERMAN);
        calDe.setTime(new Date());
        weekOfYear = calDe.get(Calendar.WEEK_OF_YEAR);
        month = calDe.get(Calendar.MONTH);
        year = calDe.get(Calendar.YEAR);

        try {
            // The Android ID is read here only so it can be written to the log when loading
            // begins; a failure is printed and the value stays empty.
            aux_imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch(Exception e){e.printStackTrace();}

        // Opening the detail screen closes this one first and forwards the same five extras, so
        // going back from the detail screen does not return here.
        ln_detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvanceGrupo.this.finish();
                try {
                    Intent intent = new Intent(AvanceGrupo.this, DetalleGrupo.class);
                    intent.putExtra("KEY_IDGRUPO", idGrupo);
                    intent.putExtra("KEY_ESADMIN", esadmin);
                    intent.putExtra("KEY_IMEI", imei);
                    intent.putExtra("KEY_NOMBRE", nombre);
                    intent.putExtra("KEY_USERID_GRUPO", userid_grupo);
                    AvanceGrupo.this.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        setTitle(nombre);

        //obtener avance
        if(idGrupo!=-1){
            new task_obtieneAvance(idGrupo).execute();
        }else{
            Toast.makeText(this,"SIN idgrupo", Toast.LENGTH_SHORT).show();
            this.finish();
        }

        // Hides the leave label when the signed-in user's id equals the group's own user id, e.g.
        // user "12" viewing a group with KEY_USERID_GRUPO 12.
        int userid_int = Integer.parseInt(userId);
        if(userid_int==userid_grupo){
            tv_salir.setVisibility(View.GONE);
        }

        // The leave request is sent only after the user confirms with the positive button; the
        // negative button just closes the dialog.
        ln_salir . setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(AvanceGrupo.this);
                dialog.setTitle(AvanceGrupo.this.getResources().getString(R.string.app_name));
                dialog.setMessage(AvanceGrupo.this.getString(R.string.salir_grupo) + AvanceGrupo.this.nombre + "?");

                dialog.setNegativeButton(AvanceGrupo.this.getResources().getString(R.string.no), null);
                dialog.setPositiveButton(AvanceGrupo.this.getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //start task
                        String[] arr = new String[2];
                        arr[0] = String.valueOf(idGrupo);
                        arr[1] = userId;
                        new task_salir().execute(arr);

                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Posts a leave request for the current user and group, shows a blocking progress dialog while
     * it runs, and reports the outcome in a dialog.
     */
    class task_salir extends AsyncTask<String, String, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AvanceGrupo.this.dialog = new ProgressDialog(AvanceGrupo.this);
            AvanceGrupo.this.dialog.setMessage(AvanceGrupo.this.getString(R.string.aguarde));
            AvanceGrupo.this.dialog.setCanceledOnTouchOutside(false);
            AvanceGrupo.this.dialog.setIndeterminate(true);
            AvanceGrupo.this.dialog.show();
        }

        @Override
        protected Integer doInBackground(String... param) {
            try {

                JSONObject json = new JSONObject();
                // The body is built from the activity's userId and idGrupo fields, not from the
                // task parameters.
                json.put("iduserdata", userId);
                json.put("idgrupo", String.valueOf(idGrupo));

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                String url = "http://fitness-service.example/trainer/ws_salirgrupo.php";
                HttpPost request         = new HttpPost(url);
                // The same JSON goes both in the UTF-8 request body and in a "json" header.
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());

                HttpResponse response = httpclient.execute(request);

                HttpEntity entity = response.getEntity();

                if (entity == null) {
                    return null;
                }

                InputStream instream = entity.getContent();
                String result = RestClient.convertStreamToString(instream);

                Log.i(TAG, result);
                Log.i("Read from server", result);

                try {
                    // Example: a reply of "1|ok" splits into ["1", "ok"] and returns 1; a reply of
                    // "error" returns -1 because parseInt fails.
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
                    return -1;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);

            try {
                // Dismissal is wrapped in try so a dialog that is already gone or a detached
                // window does not stop the result dialog.
                if (AvanceGrupo.this.dialog.isShowing())
                    AvanceGrupo.this.dialog.dismiss();

            } catch (Exception e) {
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(AvanceGrupo.this);
            // Only an exact result of 1 counts as success; null, -1 or any other number shows the
            // generic send-error message.
            if(ret != null && ret == 1){

                dialog.setTitle(AvanceGrupo.this.getResources().getString(R.string.app_name));
                dialog.setMessage(AvanceGrupo.this.getString(R.string.desuscripcion_correcta));
                dialog.setPositiveButton(AvanceGrupo.this.getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing the activity after a successful leave keeps the user from
                        // viewing a group they no longer belong to.
                        AvanceGrupo.this.finish();
                    }
                });
            }else{
                dialog.setTitle(AvanceGrupo.this.getResources().getString(R.string.app_name));
                dialog.setMessage(AvanceGrupo.this.getResources().getString(R.string.error_al_enviar_datos_intente_mas_tarde));
                dialog.setPositiveButton(AvanceGrupo.this.getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
            }
            dialog.show();

        }
    }



    /**
     * Loads members and their workouts for the group given to the constructor, fills in per-member
     * week and month totals in the background, and binds the sorted members to the ListView when
     * done.
     */
    class task_obtieneAvance extends AsyncTask<String, String, String> {
        private int idgrupo = -1;


        public task_obtieneAvance(int idgrupo) {
            this.idgrupo = idgrupo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "Inicio logeo registro " + aux_imei);
            AvanceGrupo.this.dialog = new ProgressDialog(AvanceGrupo.this);
            AvanceGrupo.this.dialog.setMessage(AvanceGrupo.this.getString(R.string.aguarde));
            AvanceGrupo.this.dialog.setCanceledOnTouchOutside(false);
            AvanceGrupo.this.dialog.setIndeterminate(true);
            AvanceGrupo.this.dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try {

                JSONObject json = new JSONObject();
                // The group id goes as a number while week, month and year go as strings.
                json.put("idgrupo", idgrupo);
                json.put("weekOfYear", String.valueOf(weekOfYear));
                json.put("month",  String.valueOf(month));
                json.put("year",  String.valueOf(year));


                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                String url = "http://fitness-service.example/trainer/ws_obtenerUsuariosGrupo_poridgrupo_avance.php";
                HttpPost request         = new HttpPost(url);
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());

                HttpResponse response = httpclient.execute(request);

                HttpEntity entity = response.getEntity();

                if (entity == null) {
                    return null;
                }

                InputStream instream = entity.getContent();
                String result = RestClient.convertStreamToString(instream);

                Log.i(TAG, result);
                Log.i("Read from server", result);

                try {
                    String[] arr_id = result.split("\\|");
                    if (arr_id.length > 0) {
                        try {
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            //->GrupoUsuarios
                            JsonArray Jarray = parser.parse(arr_id[1]).getAsJsonArray();
                            // A fresh list is assigned before filling, so members from an earlier
                            // load never mix with this one; members whose name is an empty string
                            // are left out.
                            listaGrupoUsuario = new ArrayList<GrupoUsuario>();
                            if (Jarray != null && Jarray.size() > 0) {
                                for (int i = 0; i < Jarray.size(); i++) {
                                    GrupoUsuario usuario = gson.fromJson(Jarray.get(i), GrupoUsuario.class);

                                    if(!usuario.getNombre().equals(""))
                                        listaGrupoUsuario.add(usuario);
                                }
                            }

                            //->Workout
                            Jarray = parser.parse(arr_id[2]).getAsJsonArray();
                            // The workout list is rebuilt on every load; unlike members, no
                            // workout is filtered out here.
                            listaWorkout = new ArrayList<>();
                            if (Jarray != null && Jarray.size() > 0) {
                                for (int i = 0; i < Jarray.size(); i++) {
                                    Workout wk = gson.fromJson(Jarray.get(i), Workout.class);
                                    listaWorkout.add(wk);
                                }

                            }

                            //Fill statisticas
                            for(Workout wk : listaWorkout ){
                                for(GrupoUsuario grupousuario : listaGrupoUsuario ){
                                    if(wk.getUserid() == grupousuario.getIduserdata()){
                                        // A distance that fails to parse stays 0 here, so the
                                        // workout still counts but adds no kilometres. Example:
                                        // current week 12 and month 2, and a member has workouts
                                        // with week 12 and distance "5.5" and week 10 with
                                        // distance "3", both in month 2. That member ends with 2
                                        // workouts, 5.5 km and 1 workout for the week, and 8.5 km
                                        // and 2 workouts for the month.
                                        float disAcum=0;

                                        grupousuario.setEntrenamientoos(grupousuario.getEntrenamientoos() + 1);

                                        //Semana Actual
                                        if(wk.getWeek() == weekOfYear){
                                            try{
                                                disAcum  =  Float.parseFloat(wk.getDistance());
                                            }catch(Exception e){e.printStackTrace();}
                                            grupousuario.setKmacum_semana(grupousuario.getKmacum_semana() + disAcum);

                                            grupousuario.setEntrenamientos_semana(grupousuario.getEntrenamientos_semana() + 1);
                                        }


                                        //mes Actual
                                        disAcum=0;
                                        if(wk.getMonth() == month){
                                            try{
                                                disAcum =  Float.parseFloat(wk.getDistance());
                                            }catch(Exception e){e.printStackTrace();}
                                            grupousuario.setKmacum_mes(grupousuario.getKmacum_mes() + disAcum);

                                            grupousuario.setEntrenamientos_mes(grupousuario.getEntrenamientos_mes() + 1);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Copies each matching member's name onto its workouts; a workout
                            // whose user id matches no member keeps its own name.
                            for(Workout wk : listaWorkout ){
                                for(GrupoUsuario grupousuario : listaGrupoUsuario ){
                                    if(wk.getUserid() == grupousuario.getIduserdata()){
                                        wk.setNombre(grupousuario.getNombre());
                                        break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return arr_id[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                if (AvanceGrupo.this.dialog.isShowing())
                    AvanceGrupo.this.dialog.dismiss();

            } catch (Exception e) {
            }

            //sort
            Collections.sort(listaGrupoUsuario,Collections.reverseOrder());

            // A new adapter is made on each load and holds the same list object that was just
            // sorted.
            CustomAdapter customAdapter =  new CustomAdapter(AvanceGrupo.this,listaGrupoUsuario);
            AvanceGrupo.this.lv.setAdapter(customAdapter);
        }
    }

    /**
     * Binds each GrupoUsuario to an iconrow_avance row showing the name in upper case, the total
     * workouts, and the week and month kilometres and workout counts.
     */
    class CustomAdapter extends BaseAdapter {
        private int tipoobjetivo                        =1;
        private List<GrupoUsuario> list_items;
        private Context         mContext;
        LinearLayout            ln_main;
        /**
         * These view fields are overwritten on every getView call and only refer to the row being
         * bound at that moment.
         */
        TextView                tv_desc,tv_km_acumsem,tv_km_acummens,tv_entrenamientos_sem,tv_entrenamientos_mes;
        TextView iconrow_title;

        public CustomAdapter(Context context, List<GrupoUsuario> list_items) {
            super();
            mContext     = context;
            this.list_items = list_items;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View         mView = v;
            // Reuses the recycled row when the ListView supplies one and only inflates a new row
            // when it is null.
            if (mView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = vi.inflate(R.layout.iconrow_avance, null);
            }

            iconrow_title = (TextView)mView.findViewById(R.id.iconrow_title);
            ln_main       = (LinearLayout)mView.findViewById(R.id.ln_main);
            tv_desc       = (TextView)mView.findViewById(R.id.tv_desc);
            tv_km_acumsem       = (TextView)mView.findViewById(R.id.tv_km_acumsem);
            tv_km_acummens       = (TextView)mView.findViewById(R.id.tv_km_acummens);
            tv_entrenamientos_sem = (TextView)mView.findViewById(R.id.tv_entrenamientos_sem);
            tv_entrenamientos_mes       = (TextView)mView.findViewById(R.id.tv_entrenamientos_mes);

            // The null check on the item comes before the size check, so it relies on position
            // already being in range, which getCount ensures.
            if (list_items.get(position) != null && list_items.size() > 0) {
                try {
                    iconrow_title.setText(list_items.get(position).getNombre().toUpperCase());
                    tv_desc.setText(AvanceGrupo.this.getResources().getString(R.string.entrenamientos) + " " + list_items.get(position).getEntrenamientoos());
                    float valAcum;
                    // Each field is set inside its own try, so a failure on one value still lets
                    // the following fields be filled.
                    try{
                        // Kilometres are shown after Util.round1decimals rounding to one decimal,
                        // with "KM" added directly after the number.
                        valAcum =  Util.round1decimals(list_items.get(position).getKmacum_semana());
                        tv_km_acumsem.setText(String.valueOf(  valAcum  ) + "KM");

                    }catch(Exception e){}

                    try{
                        valAcum =  Util.round1decimals(list_items.get(position).getKmacum_mes());
                        tv_km_acummens.setText(String.valueOf(  valAcum  ) + "KM");

                    }catch(Exception e){}

                    try{
                        tv_entrenamientos_mes.setText((AvanceGrupo.this.getResources().getString(R.string.entrenamientos) + " " + String.valueOf(list_items.get(position).getEntrenamientos_mes())));
                    }catch(Exception e){}
                    try{
                        tv_entrenamientos_sem.setText((AvanceGrupo.this.getResources().getString(R.string.entrenamientos) + " " + String.valueOf(list_items.get(position).getEntrenamientos_semana())));
                    }catch(Exception e){}
                    ln_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return mView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is reordered.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public int getCount() {
            // The row count follows the size of the list passed to the constructor.
            return list_items.size();
        }



    }



}
