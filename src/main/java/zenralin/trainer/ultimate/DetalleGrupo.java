/*
 * Shows the workouts of one training group and lets the user leave the group. onCreate reads the
 * group from the launching Intent and starts task_obtieneEntrenamientos, which POSTs a JSON
 * request and splits the reply on "|" into JSON arrays of group users, workouts and splits. Those
 * arrays fill three public static lists, so they are shared by every instance of this activity.
 * onPostExecute flags each workout's fastest and slowest split, then hands the lists to
 * CustomAdapterWork, whose rows expand to show per-split detail when tapped. Leaving the group
 * runs task_salir after a confirmation dialog. Both tasks share the activity's dialog field for
 * their progress spinner.
 */
package zenralin.trainer.ultimate;

import zenralin.dao.SplitDao;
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
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class DetalleGrupo extends AppCompatActivity {

    /**
     * Filled by the fetch task. This list is only replaced when the users array in the reply is
     * non-empty, so an empty array leaves the previous contents in place.
     */
    public static List<GrupoUsuario> listaGrupoUsuario = new ArrayList<>();
    /**
     * Replaced by a new, deduplicated list each time the workouts section of a reply parses; the
     * adapter reads it for its rows.
     */
    public static List<Workout> listaWorkout = new ArrayList<Workout>();
    /**
     * Replaced from the splits section of a reply; onPostExecute sets best and worst flags on
     * these objects in place before the adapter reads them.
     */
    public static List<SplitDao> listaSplitDao = new ArrayList<SplitDao>();

    /**
     * Static, so the instance assigned in onCreate is shared by every instance of this activity.
     */
    protected static DatabaseManager manager;
    private ListView lv;

    /**
     * Background fetch of one group's users, workouts and splits, followed on the UI thread by
     * best/worst marking and list setup.
     */
    class task_obtieneEntrenamientos extends AsyncTask<String, String, String> {

        private int idgrupo;

        /**
         * onCreate only starts this task when the group id from the Intent is not -1.
         */
        public task_obtieneEntrenamientos(int idgrupo) {
            this.idgrupo = idgrupo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "Inicio logeo registro " + aux_imei);
            // Stored in the activity's dialog field so onPostExecute can dismiss it; task_salir
            // writes the same field, so whichever task ran last owns it.
            dialog = new ProgressDialog(DetalleGrupo.this);
            dialog.setMessage(getString(R.string.aguarde));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try {
                JSONObject json = new JSONObject();
                json.put("idgrupo", this.idgrupo );
                // The period fields are set in onCreate from the current time and sent as strings;
                // month is zero-based, so January is sent as "0".
                json.put("weekOfYear", String.valueOf(weekOfYear));
                json.put("month", String.valueOf(month));
                json.put("year", String.valueOf(year));


                // Both the connect timeout and the socket read timeout are TIMEOUT_MILLISEC (10000
                // ms).
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParams);

                //Conexion a archivo php
                String url = "http://trainerapi.example/trainer/ws_obtenerUsuariosGrupo_poridgrupo_db11.php";
                HttpPost request = new HttpPost(url);
                // The JSON goes out twice: as the UTF-8 request body and again as a "json" header.
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream instream = entity.getContent();
                    /* Capture response string. */
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);
                    Log.i("Read from server", result);

                    try {
                        // The reply is read as "|"-separated sections: index 1 holds users, 2
                        // workouts and 3 splits, and index 0 is not parsed here. For example,
                        // "a|[..]|[..]|[..]" gives four parts.
                        String[] arr_id = result.split("\\|");
                        if (arr_id != null && arr_id.length > 0) {

                            try {
                                Gson gson = new Gson();
                                JsonParser parser = new JsonParser();

                                // If the reply has fewer parts than needed, the index or parse
                                // error is caught below and the sections after it are skipped.
                                // Lists already replaced keep their new contents, and the rest
                                // keep their previous ones.
                                JsonArray Jarray = parser.parse(arr_id[1]).getAsJsonArray();

                                //GrupoUsuario
                                if(Jarray != null && Jarray.size() > 0) {
                                    listaGrupoUsuario = new ArrayList<>();
                                    for (int i = 0; i < Jarray.size(); i++) {
                                        GrupoUsuario usuario = gson.fromJson(Jarray.get(i), GrupoUsuario.class);
                                        listaGrupoUsuario.add( usuario );
                                    }
                                }

                                //Workout
                                Jarray = parser.parse(arr_id[2]).getAsJsonArray();
                                // Workouts are deduplicated by getId with a linear scan over the
                                // list built so far, so the first occurrence of each id wins.
                                listaWorkout = new ArrayList<>();
                                if(Jarray != null && Jarray.size() > 0) {
                                    for (int i = 0; i < Jarray.size(); i++) {
                                        Workout wk = gson.fromJson(Jarray.get(i), Workout.class);
                                        boolean existe = false;
                                        for (Workout wklista : listaWorkout)
                                            if (wklista.getId() == wk.getId()) {
                                                existe = true;
                                                break;
                                            }
                                        if (!existe)
                                            listaWorkout.add(wk);
                                    }
                                }

                                //Split
                                Jarray = parser.parse(arr_id[3]).getAsJsonArray();
                                // Splits are deduplicated by getId in the same first-wins way as
                                // workouts.
                                listaSplitDao = new ArrayList<>();
                                if(Jarray != null && Jarray.size() > 0) {
                                    for (int i = 0; i < Jarray.size(); i++) {
                                        SplitDao sp_item = gson.fromJson(Jarray.get(i), SplitDao.class);
                                        boolean existe = false;
                                        for (SplitDao sp : listaSplitDao)
                                            if (sp.getId() == sp_item.getId()) {
                                                existe = true;
                                                break;
                                            }
                                        if (!existe)
                                            listaSplitDao.add(sp_item);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // On success the raw users section is returned, and on any failure
                            // null. onPostExecute works from the static lists either way.
                            ret = arr_id[1];
                        }
                        else { ret = null; }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = null;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ret = null;
            } catch (IOException e) {
                e.printStackTrace();
                ret = null;
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // Any exception from checking or dismissing the spinner is swallowed so the list
                // setup below still runs.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) { ; }

            // For each workout, scans the splits with the same workoutid and userid. The first
            // match seeds best. A time above the running worst moves the worst flag to that split,
            // and a time at or below best moves the best flag. Example with times 300, 280, 310:
            // split1 becomes both worst and best, split2 takes best (280<=300), and split3 takes
            // worst (310>300). Ties move best to the later split but leave worst on the earlier
            // one. A lone split ends up flagged both best and worst.
            if(listaSplitDao != null && listaSplitDao.size() > 0) {
                //obtener best y worst de cada entrenamiento
                for (Workout wk : listaWorkout) {
                    // worst starts at 0, so a split whose time is not above 0 is never flagged
                    // worst.
                    double best = 0, worst = 0;
                    int cuenta = 0;
                    for (SplitDao split : listaSplitDao) {
                        if (wk.getWorkoutid() == split.getWorkoutid() && wk.getUserid() == split.getUserid()) {
                            cuenta += 1;
                            double timeLap = split.getRtime();
                            if (cuenta == 1)
                                best = timeLap;

                            // Before setting the flag on the current split, every split of the
                            // same workoutid/userid pair is cleared, so at most one split per pair
                            // carries it.
                            if (timeLap > worst) {
                                for (SplitDao sp : listaSplitDao)
                                    if (wk.getWorkoutid() == sp.getWorkoutid() && wk.getUserid() == sp.getUserid())
                                        sp.setWorst(false);

                                split.setWorst(true);
                                worst = timeLap;
                            }
                            if (timeLap <= best) {
                                for (SplitDao sp : listaSplitDao)
                                    if (wk.getWorkoutid() == sp.getWorkoutid() && wk.getUserid() == sp.getUserid())
                                        sp.setBest(false);

                                split.setBest(true);
                                best = timeLap;
                            }
                        }
                    }
                }
            }

            // A new adapter is set even when the fetch failed, using whatever the static lists
            // hold at this point.
            CustomAdapterWork customAdapterWork = new CustomAdapterWork(listaWorkout, listaSplitDao);
            lv.setAdapter(customAdapterWork);
        }
    }

    /**
     * One row per workout. Tapping a row's pace area expands or collapses that workout's split
     * rows beneath it.
     */
    class CustomAdapterWork extends BaseAdapter {

        private List<Workout> list_items;
        private List<SplitDao> listaSplitDao;

        /**
         * Scratch values for parsing the "H:M:S" duration string in getView; all of them are reset
         * to 0 before each use.
         */
        float duration = 0, hours = 0, minutes = 0, seconds = 0, index = 0;

        public CustomAdapterWork(List<Workout> data, List<SplitDao> listaSplitDao) {
            list_items = data;
            this.listaSplitDao = listaSplitDao;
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
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder pattern: the row layout is inflated only when no recycled view is given,
            // and the found views are cached in the tag. The split sections start hidden.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.iconrow_grupo_usuario, null);
                holder = new ViewHolder();
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                holder.tv_fecha = (TextView) convertView.findViewById(R.id.tv_fecha);
                holder.tv_dist = (TextView) convertView.findViewById(R.id.tv_km);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_avg = (TextView) convertView.findViewById(R.id.tv_avg);
                holder.tv_ritmo = (TextView) convertView.findViewById(R.id.tv_ritmo);

                holder.ln_ritmo = (LinearLayout) convertView.findViewById(R.id.ln_ritmo);
                holder.ln_ritmo_titulos = (LinearLayout) convertView.findViewById(R.id.ln_ritmo_titulos);
                holder.ln_detalle_split = (LinearLayout) convertView.findViewById(R.id.ln_detalle_split);

                holder.ln_ritmo_titulos.setVisibility(View.GONE);
                holder.ln_detalle_split.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list_items != null && list_items.get(position) != null) {
                Workout wk = list_items.get(position);

                try {
                    //OCULTAR SPLIT: una fila reciclada no muestra los split de otro entrenamiento
                    holder.ln_detalle_split.setVisibility(View.GONE);
                    holder.ln_ritmo_titulos.setVisibility(View.GONE);

                    // A new listener is attached on every bind. It captures this row's holder and
                    // position, so a recycled view always toggles the workout it currently shows.
                    holder.ln_ritmo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing happens on tap when there are no splits at all.
                            if (list_items != null && listaSplitDao.size() > 0) {
                                //OCULTAR O MOSTRAR SPLIT
                                if(holder.ln_detalle_split.getVisibility() == View.GONE) {
                                    holder.ln_detalle_split.setVisibility(View.VISIBLE);
                                    holder.ln_ritmo_titulos.setVisibility(View.VISIBLE);
                                    // Split rows are rebuilt from scratch on each expand and
                                    // removed again on collapse, so no stale rows survive between
                                    // toggles.
                                    holder.ln_detalle_split.removeAllViews();

                                    try {
                                        for(SplitDao split : listaSplitDao) {

                                            // Uses the same workoutid/userid pairing as the
                                            // best/worst marking in onPostExecute, so the flags
                                            // read below belong to this workout.
                                            if (list_items.get(position).getWorkoutid() == split.getWorkoutid()
                                                    && list_items.get(position).getUserid() == split.getUserid()) {
                                                View inflatedLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.iconrow_detalle_entrenamiento_split, null, false);

                                                // These holder fields are overwritten for each split
                                                // row added, so they are set up right here before
                                                // the next iteration replaces them.
                                                holder.tv_km_det = (TextView) inflatedLayout.findViewById(R.id.tv_km);
                                                holder.tv_ritmo_det = (TextView) inflatedLayout.findViewById(R.id.tv_ritmo);
                                                holder.imv_det = (ImageView) inflatedLayout.findViewById(R.id.imv);

                                                holder.ln_detalle_split.addView(inflatedLayout);

                                                holder.tv_km_det.setText(String.valueOf(split.getKm()));

                                                StringBuilder builder = new StringBuilder();
                                                String aux_ritmo = "";
                                                try {
                                                    // Comma is turned into a dot so both decimal
                                                    // separators split the same way. If the call yields
                                                    // "5,30", the text becomes " 5m 30s". "5.0" gives "
                                                    // 5m", and a value with no separator leaves the text
                                                    // empty.
                                                    String ritmo = Util.ritmoMinutosSegundos(split.getRtime());
                                                    ritmo = ritmo.replace(",", ".");
                                                    String[] parts = ritmo.split("\\.");
                                                    if (parts != null && parts.length > 1) {
                                                        try {
                                                            builder.append(" ").append(parts[0]).append("m");
                                                            if (!parts[1].equals("0"))
                                                                builder.append(" ").append(parts[1]).append("s");

                                                            aux_ritmo = builder.toString();
                                                        } catch (Exception ex) {
                                                            ;
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ;
                                                }

                                                holder.tv_ritmo_det.setText(aux_ritmo);

                                                // Best is checked first, so a split flagged both
                                                // best and worst (a lone split) is drawn as best.
                                                // The plain case hides the icon with INVISIBLE,
                                                // which keeps its space; each split row is freshly
                                                // inflated, so the other branches start from the
                                                // layout's own icon state.
                                                if (split.isBest()) {
                                                    holder.tv_km_det.setTextColor(getResources().getColor(R.color.orange));
                                                    holder.tv_ritmo_det.setTextColor(getResources().getColor(R.color.orange));
                                                    holder.imv_det.setImageDrawable(getResources().getDrawable(R.drawable.ic_fast));
                                                    holder.imv_det.setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
                                                } else if (split.isWorst()) {
                                                    holder.tv_km_det.setTextColor(getResources().getColor(R.color.darkergray2));
                                                    holder.tv_ritmo_det.setTextColor(getResources().getColor(R.color.darkergray2));
                                                    holder.imv_det.setImageDrawable(getResources().getDrawable(R.drawable.ic_slow));
                                                    holder.imv_det.setColorFilter(getResources().getColor(R.color.darkergray2), PorterDuff.Mode.SRC_IN);
                                                } else {
                                                    holder.imv_det.setVisibility(View.INVISIBLE);
                                                    holder.tv_km_det.setTextColor(getResources().getColor(R.color.darkergray));
                                                    holder.tv_ritmo_det.setTextColor(getResources().getColor(R.color.darkergray));
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                else {
                                    holder.ln_detalle_split.setVisibility(View.GONE);
                                    holder.ln_ritmo_titulos.setVisibility(View.GONE);
                                    holder.ln_detalle_split.removeAllViews();
                                }
                            }
                        }
                    });

                    try {
                        holder.tv_user.setText(wk.getNombre());
                        // The label joins user id and workout id; for example userid 7 and id 42
                        // give "#7-42".
                        holder.tv_id.setText("#" + String.valueOf(wk.getUserid()) + "-" + String.valueOf(wk.getId()));
                        System.out.println("userid:" + wk.getUserid());
                    } catch (Exception ex) {
                        ;
                    }

                    try {
                        String aux_date = wk.getdateStart();
                        // dateStart is parsed with the pattern yyMMddHHmmss and shown as "dd/MM
                        // HH:mm". If parsing fails, the field keeps whatever text the recycled
                        // view already had.
                        Date date = Util.parseDate(aux_date, "yyMMddHHmmss");

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");
                        aux_date = sdf.format(date);
                        holder.tv_fecha.setText(aux_date);
                    } catch (Exception ex) {
                        ;
                    }

                    // A durationvalor of 0 means the duration comes from the "H:M:S" string
                    // instead. For example, "1:05:30" gives (3600+300+30)/60 = 65.5 in float
                    // arithmetic, shown truncated as "65min.".
                    if (wk.getDurationvalor() == 0) {
                        try {
                            duration = hours = minutes = seconds = index = 0;
                            String timestampStr = wk.getDuration();
                            String[] tokens = timestampStr.split(":");
                            hours = Integer.parseInt(tokens[0]);
                            minutes = Integer.parseInt(tokens[1]);
                            seconds = Integer.parseInt(tokens[2]);

                            duration = (3600 * hours + minutes * 60 + seconds) / 60;

                            holder.tv_time.setText(String.valueOf((int) duration) + "min.");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            // durationvalor is taken as seconds and shown as whole minutes plus
                            // zero-padded seconds. For example, 3930 gives hr 1, rem 330, mn 5,
                            // sec 30, and the text "65.30 min"; 3605 gives "60.05 min".
                            long seconds = wk.getDurationvalor();
                            long hr = seconds / 3600;
                            long rem = seconds % 3600;
                            long mn = rem / 60;
                            long sec = rem % 60;

                            String hrStr = (hr < 10 ? "0" : "") + hr;
                            String mnStr = (mn < 10 ? "0" : "") + mn;
                            String secStr = (sec < 10 ? "0" : "") + sec;

                            String totalMin = String.valueOf(hr * 60 + mn);
                            holder.tv_time.setText("" + totalMin + "." + secStr + " min");
                        } catch (Exception ex) {
                            ;
                        }
                    }

                    String distancia_str = ((wk.getCalories() != null) ? wk.getDistance() : "") + " km";
                    // A null average pace shows as just " km/hr".
                    String avg_str = ((wk.getAvgPace() != null) ? wk.getAvgPace() : "") + " km/hr";

                    holder.tv_dist.setText(distancia_str);
                    holder.tv_avg.setText(avg_str);

                    StringBuilder builder = new StringBuilder();
                    String aux_ritmo = "";
                    try {
                        String ritmo = "0";
                        try {
                            // "#.00" with a forced dot always prints two fraction digits, so 5.5
                            // becomes "5.50" and then " 5m 50s". The fraction digits are used as
                            // the seconds label directly. If formatting throws, ritmo stays "0",
                            // has no dot, and the pace text is empty.
                            DecimalFormat df = new DecimalFormat("#.00");
                            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                            dfs.setDecimalSeparator('.');
                            df.setDecimalFormatSymbols(dfs);
                            ritmo = df.format(wk.getRitmo());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ritmo = ritmo.replace(",", ".");
                        String[] parts = ritmo.split("\\.");
                        if (parts != null && parts.length > 1) {
                            try {
                                builder.append(" ").append(parts[0]).append("m");
                                if (!parts[1].equals("0"))
                                    builder.append(" ").append(parts[1]).append("s");

                                aux_ritmo = builder.toString();
                            } catch (Exception ex) {
                                ;
                            }
                        }
                    } catch (Exception ex) {
                        ;
                    }

                    holder.tv_ritmo.setText(aux_ritmo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Cached views for one list row. The *_det fields point at the most recently inflated split
     * row only.
     */
    private class ViewHolder {
        TextView tv_id, tv_user, tv_fecha, tv_idwk, tv_dist, tv_time, tv_avg, tv_ritmo, tv_ritmo_det;
        TextView tv_km_det;
        ImageView imv_det;

        LinearLayout ln_ritmo, ln_ritmo_titulos, ln_detalle_split;
    }

    private EditText edt_name;
    private ImageView imv_edit;

    /**
     * Shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses the
     * current one.
     */
    private ProgressDialog dialog;
    /**
     * Copied from the launching Intent's extras in onCreate; the ints default to -1 and the
     * strings to "".
     */
    private int idGrupo, esadmin, userid_grupo; private String imei, nombre;

    private LinearLayout ln_crear, ln_inscribirse, ln_detalle, ln_avance, ln_salir;

    protected Context mContext = null;

    private TextView tv_salir;
    public int weekOfYear, month, year;

    /**
     * Log lines from this screen appear under the GrupoMain class name.
     */
    private String TAG = GrupoMain.class.getSimpleName();
    private String aux_imei = "";

    /**
     * Connect and read timeout for both network tasks.
     */
    int TIMEOUT_MILLISEC = 10000;// = 10 segundos
    /**
     * userId comes from stored preferences; task_salir sends it, and onCreate parses it to decide
     * whether the leave option is shown.
     */
    String userId = "", userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_grupo);

        mContext = getApplicationContext();

        manager = DatabaseManager.getInstance();

        lv = (ListView) findViewById(R.id.list_wk);

        tv_salir = (TextView) findViewById(R.id.tv_salir_grupo);
        ln_detalle = (LinearLayout) findViewById(R.id.ln_detalle);
        ln_avance = (LinearLayout) findViewById(R.id.ln_avance);
        ln_salir = (LinearLayout) findViewById(R.id.ln_salir);

        // Only week of year, month and year are read from this calendar, and they are sent with
        // the fetch request.
        Calendar calDe = Calendar.getInstance(Locale.GERMAN);
        calDe.setTime(new Date());

        weekOfYear = calDe.get(Calendar.WEEK_OF_YEAR);
        month = calDe.get(Calendar.MONTH); //Enero 0 ... Diciembre 11
        year = calDe.get(Calendar.YEAR);

        userId = Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);

        // getExtras() is called without a null check, so the screen relies on being started with
        // extras.
        idGrupo = getIntent().getExtras().getInt("KEY_IDGRUPO", -1);
        esadmin = getIntent().getExtras().getInt("KEY_ESADMIN", -1);
        imei = getIntent().getExtras().getString("KEY_IMEI", "");
        nombre = getIntent().getExtras().getString("KEY_NOMBRE", "");
        userid_grupo = getIntent().getExtras().getInt("KEY_USERID_GRUPO", -1);

        setTitle(nombre);

        // finish() does not end onCreate: the listeners below are still attached and the user-id
        // check still runs after it.
        if (idGrupo != -1) {
            new task_obtieneEntrenamientos(idGrupo).execute();
        } else {
            Toast.makeText(this, "SIN idgrupo", Toast.LENGTH_SHORT).show();
            this.finish();
        }

        //LISTENER
        ln_avance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes before AvanceGrupo starts with the same five extras, so it
                // is not left on the back stack.
                finish();

                try {
                    Intent intent = new Intent(DetalleGrupo.this, AvanceGrupo.class);
                    intent.putExtra("KEY_IDGRUPO", idGrupo);
                    intent.putExtra("KEY_ESADMIN", esadmin);
                    intent.putExtra("KEY_IMEI", imei);
                    intent.putExtra("KEY_NOMBRE", nombre);
                    intent.putExtra("KEY_USERID_GRUPO", userid_grupo);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ln_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving needs confirmation; only the positive button starts task_salir. The
                // array passed to it is not read, because the task takes idGrupo and userId from
                // the activity fields.
                AlertDialog.Builder dialog = new AlertDialog.Builder(DetalleGrupo.this);

                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(getString(R.string.salir_grupo) + nombre + "?");
                dialog.setNegativeButton(getResources().getString(R.string.no), null);
                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String[] arr = { String.valueOf(idGrupo), userId };
                        new task_salir().execute(arr);
                    }
                });

                dialog.show();
            }
        });

        //OCULTAR
        int userid_int = Integer.parseInt(userId);
        if (userid_int == userid_grupo) {
            tv_salir.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a leave-group request for the current user. A reply whose first "|" part parses to 1
     * counts as success.
     */
    class task_salir extends AsyncTask<String, String, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(DetalleGrupo.this);
            dialog.setMessage(getString(R.string.aguarde));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer ret = null;
            try {
                JSONObject json = new JSONObject();
                // Both values go out as strings; idGrupo is converted, userId is already a string.
                json.put("iduserdata", userId);
                json.put("idgrupo", String.valueOf(idGrupo));

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParams);

                //Conexion a archivo php
                String url = "http://trainerapi.example/trainer/ws_salirgrupo.php";
                HttpPost request = new HttpPost(url);
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream instream = entity.getContent();
                    /* Capture response string. */
                    String result = RestClient.convertStreamToString(instream);
                    Log.i(TAG, result);
                    Log.i("Read from server", result);

                    try {
                        // Results: the first part trimmed and parsed, e.g. "1|..." gives 1; an
                        // unparseable first part gives -1; network or other errors give null. Any
                        // result other than 1 shows the error dialog.
                        String[] arr_id = result.split("\\|");
                        if (arr_id != null && arr_id.length > 0) {
                            try {
                                System.out.println(arr_id[0]);
                                ret = Integer.parseInt(arr_id[0].trim());
                            } catch (Exception ex) {
                                ret = -1;
                                ex.printStackTrace();
                            }
                        }
                        else { ret = null; }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ret = null;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ret = null;
            } catch (IOException e) {
                e.printStackTrace();
                ret = null;
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) { ; }

            // This local builder shadows the activity's dialog field, which was only used for the
            // spinner above.
            AlertDialog.Builder dialog = new AlertDialog.Builder(DetalleGrupo.this);
            // On success, the dialog's button closes this screen; on failure, its button only
            // dismisses the dialog.
            if (ret != null && ret == 1) {
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(  getString(R.string.desuscripcion_correcta)  );
                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
            } else {
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setMessage(getResources().getString(R.string.error_al_enviar_datos_intente_mas_tarde));
                dialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ;
                    }
                });
            }

            dialog.show();
        }
    }

    /**
     * Static, so the filter and the pending-intent slot are shared by all instances of this
     * activity.
     */
    private static IntentFilter myFilter = new IntentFilter("zenralin.strainer2");
    private static PendingIntent pendingIntent_phoneAlarmServiceReporte;
}
