/*
 * Runs the app's home screen. Creation sets up the database, preferences, ads, analytics, the
 * storage folder, a launch counter, user registration and a repeating alarm. Each resume starts an
 * AsyncTask whose background step loads the last workout and the current week's workouts. Its
 * UI-thread step then loads the current month's workouts and fills three labels and two arc
 * gauges: progress is kilometres against the chosen level's weekly target, and four times that
 * target for the month. A level dialog saves a new level code to preferences and reruns the same
 * task. The static best-value fields are shared state that the summary methods reset on each load.
 */
package zenralin.trainer.ultimate;

import zenralin.application.Application;
import zenralin.circleprogress.ArcProgress;
import zenralin.dao.AlbumDao;
import zenralin.dao.TemaDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.reportes.DetalleWorkout;
import zenralin.trainer.clases.Actividad;
import zenralin.trainer.clases.ActividadInit;
import zenralin.trainer.clases.GrupoMain;
import zenralin.trainer.configuracion.ConfiguracionGeneral;
import zenralin.trainer.services.ServicioRegistro;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home activity; it also acts as a Picasso listener so failed image loads are logged here.
 */
public class TrainerActivity extends ActividadInit implements Picasso.Listener
{

    private static final String TAG = TrainerActivity.class.getSimpleName();
    /**
     * Gauges for weekly and monthly progress; task_cargaresumen sets their percentage and bottom
     * text.
     */
    ArcProgress arcProgress_sem,arcProgress_mens;

    LinearLayout ln_nivel, ln_historico, ln_grupoamigos;
    TextView tv_nivel;

    private Util utilman;


    public static List<AlbumDao> ArrayList_album ;
    static public List<TemaDao> ArrayList_tema ;

    /**
     * Shared static handle, set in onCreate and re-created by checkDatabaseManager if it is null
     * when the activity resumes.
     */
    public static   DatabaseManager manager;



    public  static String pathPhoto_forUploading="";
    AlarmManager alarmMgr;
    PendingIntent pendingIntent;
    static public TextToSpeech mTts;
    private InterstitialAd interstitial;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private Context mContext;
    private  Dialog dialogObjetivos;
    /**
     * Launch count kept across runs in the KEY_COUNT_USES preference; onCreate increments it once
     * per creation.
     */
    public static int countUses = 0;

    /**
     * Statics that both cargaResumenWk overloads may touch; the no-argument overload zeroes them
     * at the start of each call, so they only ever describe the last load.
     */
    public static double bestLongDistanceDouble = 0;
    public static long bestLongDistance = 0, bestLongDistanceMonth = 0,bestMaxSpeed = 0, bestAVGspeed = 0  ;

    static public ArrayList<String> arrayListPathPhotos ;
    static public double auxlat=0.0,auxlon=0.0;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When this instance is not the root of its task but was started from the launcher with
        // ACTION_MAIN, it finishes at once, so the existing task comes to the front instead of a
        // second home screen stacking on it.
        if (!isTaskRoot()) // verifica si es un deep link (bring to front )
        {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }

        }
        setContentView(R.layout.main_activity);


        // The application context is kept so the helpers and preferences below do not hold a
        // reference to this activity.
        mContext=getApplicationContext();
        utilman = new Util(mContext);

        // init must come before getInstance, which returns the shared manager that the summary
        // methods read.
        DatabaseManager.init(mContext);
        manager = DatabaseManager.getInstance();

        arcProgress_sem = (ArcProgress)findViewById(R.id.circ_progress_semanal);
        arcProgress_mens = (ArcProgress)findViewById(R.id.circ_progress_mensual);

        tv_nivel =(TextView) findViewById(R.id.tv_nivel);
        ln_nivel = (LinearLayout) findViewById(R.id.ln_nivel);

        ln_historico= (LinearLayout) findViewById(R.id.ln_historico);
        ln_grupoamigos = (LinearLayout) findViewById(R.id.ln_grupoamigos);

        // The debug preference is written as the string "false" on every creation.
        Util.SavePreferences("DEBUGMODE", ""+false, mContext);

        int tipoobjetivo = 1 ;
        try {
            // The level is stored as a string code with default "1"; if parsing fails the
            // exception is only logged and the level label keeps its layout text.
            tipoobjetivo= Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", getApplicationContext()));
            tv_nivel.setText(Util.objetivoNivel(tipoobjetivo, getApplicationContext()));
         }
        catch (Exception ex){
            ex.printStackTrace();
        }

        ln_historico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(TrainerActivity.this, DetalleWorkout.class);
                startActivity(intent);
            }
        });

        ln_nivel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListaObjetivos();
            }
        });

        ln_grupoamigos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TrainerActivity.this, GrupoMain.class));

            }
        });



        // Increments a static counter on Actividad once per creation of this screen.
        Actividad.showadd++;

        try {
            // The banner loads into rootAdview only when the "ispro" custom value is not "1"; any
            // exception, such as a missing value, is caught and skips the banner.
            if (!Util.procesaXml_customValuesVariant("ispro", getApplicationContext()).equals("1")) {
                LinearLayout root = (LinearLayout) findViewById(R.id.rootAdview);
                Util.loadAdsMob(root, getApplicationContext());
            }
        }
        catch (Exception ex){ex.printStackTrace();}



        try {
            // Reports a screen view under this class's simple name; failures are only logged.
            Tracker t = ((Application) getApplication()).getTracker(Application.TrackerName.APP_TRACKER);
            t.setScreenName(TrainerActivity.class.getSimpleName());
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        catch (Exception ex){ex.printStackTrace();}



        ////////////////   CODIGO ADSMOB ///////////////////////////////
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        // The interstitial is created and loaded on each creation; the listener below shows it
        // once loading completes.
        interstitial.setAdUnitId(Constantes.ADSMOB_ID_INTERSTITIALAD);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Shows the interstitial as soon as it reports loaded; load failures and the opened
        // callback do nothing.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {

                    interstitial.show();
                }
            }
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
            public void onAdOpened() {
            }
        });
        ///////////////////////////////////////////////////////////////////////////


        if (!Util.checkExternalMedia()) {
            // Without usable external media the app cannot keep its files, so a blocking dialog is
            // shown whose only button closes the screen.
            String mensaje=  getResources().getString(R.string.no_sd_card_abailable_);
            String titulo = getResources().getString(R.string.app_name);
            String boton= getResources().getString(R.string.aceptar);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(titulo);
            dialog.setMessage(mensaje);
            dialog.setPositiveButton(boton , new DialogInterface.OnClickListener()
            {
                // finish ends this activity and viewExit runs after it.
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                    viewExit();
                }

            }).create();
            dialog.show();
        }
        else {
            File dir;
            try{

                dir = new File(Constantes.RUTA_COMPLETA);
                // mkdirs returns false when the folder already exists, so the logged value is true
                // only on the run that creates it; the repeated call reports nothing new.
                boolean rto = dir.mkdirs();
                android.util.Log.d("MAKE DIR", "" + rto);
                rto = dir.mkdirs();

            }
            catch(Exception e)
            {
                // If creating the folder throws, the user is told to check the SD card and the
                // activity finishes before the rest of setup runs.
                android.util.Log.d("MAKE DIR", e.getMessage().toString());
                Toast.makeText(mContext, "Error Creating Directory, please check your SD card.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }



        AlertDialog.Builder builder_tts   = new AlertDialog.Builder(this);
        builder_tts.setTitle(getResources().getString(R.string.app_name));
        builder_tts.setMessage(R.string.sport_trainer_uses_the_text_to_speech_library_of_android_1_6_or_later_so_we_recommend_you_install_it_)
                .setPositiveButton(R.string.si, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        try {
                            // The positive button opens the system location source settings; if no
                            // activity handles that intent the exception is swallowed.
                            Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);

                        }
                        catch (Exception ex) {
                        }
                    }

                });



        // First-entry flag with default "false"; it is set to "true" below when the launch count
        // reaches 2.
        String aux =Util.LoadPreferences(Util.KEY_FIRSTENTRY_1, "false", mContext);
        String s =  Util.LoadPreferences("KEY_COUNT_USES", "0", mContext);



        try {
            // A missing or non-numeric stored count falls back to 0, so this launch becomes use
            // number 1.
            countUses = Integer.parseInt(s);
        }catch (Exception ex)
        {
            countUses = 0;
        }

        Dialog interstital = new Dialog(this);


        try {

            countUses++;

            // On the second launch the first-entry flag switches from "false" to "true"; if it is
            // already "true" nothing changes.
            if (countUses==2)
            {
                if (aux.equals("false"))
                {
                    Util.SavePreferences(Util.KEY_FIRSTENTRY_1, "true", mContext);

                }

            }
            else if(countUses==10 || countUses==20){
            }


        }

        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The new count is saved as a string even if the block above threw, so the next launch
        // sees it.
        Util.SavePreferences("KEY_COUNT_USES", countUses+"", mContext);



        System.out.println( TAG + " KEY_COUNT_USES " + countUses);

        Button   nuevo = (Button)findViewById(R.id.nuevo);

        // abre la preparacion de un nuevo entrenamiento
        nuevo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens training preparation and finishes this screen, so it is taken off the back
                // stack.
                Intent intent = new Intent();
                intent.setClass(TrainerActivity.this, PreparaEntrenamiento.class);
                startActivity(intent);
                finish();

            }
        });

        try {

            String userId =  Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);
            String userName =  Util.LoadPreferences("KEY_REGISTRATION_NAME", "", mContext);

            // Registration counts as done only when both the stored user id and the name are
            // non-empty; otherwise ServicioRegistro is started, on every launch until both are
            // saved.
            if(!userId.equals("") && !userName.equals(""))
            {
                // usuario ya registrado
            }
            else
            {
                Intent ireg = new Intent(this, ServicioRegistro.class);
                startService(ireg);
            }

        } catch (Exception e) {
        }

        try {
            // Schedules the repeating ReceiverScheduler broadcast; onDestroy cancels it.
            startAlarm();
        }
        catch (Exception e){e.printStackTrace();}

    }

    /**
     * Sets a repeating wake-up alarm that broadcasts to ReceiverScheduler, starting immediately
     * and then roughly every three minutes. The PendingIntent is kept in a field so onDestroy can
     * cancel the same alarm.
     */
    public void startAlarm() {
        Intent intent = new Intent(this, ReceiverScheduler.class);
        // Request code 0 and flags 0; cancelling with an equal PendingIntent removes this alarm.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        Calendar cur_cal = new GregorianCalendar();
        cur_cal.setTimeInMillis(System.currentTimeMillis());//set the current time and date for this calendar
        // Interval in milliseconds: 1000 * 60 * 3 = 180000, three minutes.
        long time = 180000L;// 1000 * 60 *3;

        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device, and the inexact repeat lets the system shift and batch the
        // delivery times.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, cur_cal.getTimeInMillis(), time, pendingIntent);
    }


    /**
     * Stops the alarm set in startAlarm; alarmMgr is null if startAlarm never ran, and any
     * exception during cancel is ignored.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (alarmMgr != null) {
                alarmMgr.cancel(pendingIntent);
            }

            Log.d(TAG, "CANCELANDO servicio Scheduler");
        }
        catch (Exception e){}
    }


    /**
     * Inflates menu_traineractivity and returns true so the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_traineractivity, menu);
        return true;
    }


    /**
     * Each item id is checked by its own if: settings opens ConfiguracionGeneral, contacto opens
     * Contacto, rank opens the store page.
     */
    public boolean onOptionsItemSelected(MenuItem menu) {
        Intent intent =new Intent();
        // Handle item selection
        if (menu.getItemId() == R.id.settings) {

            Intent intent1 = new Intent(this, ConfiguracionGeneral.class );
            startActivity(intent1);

        }
        if (menu.getItemId() == R.id.contacto) {
            intent =new Intent(this, Contacto.class);
            startActivity(intent);
        }
        // Tries the store app's URI first and, if MyStartActivity reports false, the web address;
        // if both fail a toast asks the user to install the store app.
        if (menu.getItemId() == R.id.rank) {

            intent.setData(Uri.parse("market://details?id=zenralin.trainer.ultimate"));

            if(!MyStartActivity(intent)) {

                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zenralin.trainer.ultimate"));

                if(!MyStartActivity(intent)) {
                    Toast.makeText(mContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Returns false for every item, including handled ones.
        return false;
    }

    ///////////   CONFIGURACION    ////////////////
    public void configuracion(View v){
        // Takes a View so it can serve as a click handler; it opens the general settings screen.
        Intent intent =new Intent();
        intent.setClass(TrainerActivity.this, ConfiguracionGeneral.class);
        startActivity(intent);

    }



    /**
     * Re-creates the shared manager only when the static is null, so an existing instance is
     * reused; failures are only logged.
     */
    private void checkDatabaseManager()
    {
        try{
            if(manager==null)
            {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();

            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }


    }





    public void onResume() {
        super.onResume();

        // Runs before the summary task because cargaResumenWk reads the static manager.
        checkDatabaseManager();

        // The summary is reloaded on every resume, so returning from a finished workout or from
        // settings refreshes the gauges.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.CUPCAKE)
            new task_cargaresumen().execute();
    }



    /**
     * Only fine location is checked; if it is missing, the whole PERMISSIONS array is requested at
     * once under REQUEST_EXTERNAL_STORAGE, which is where the result comes back.
     */
    public static void verifyPermissions(Activity activity)
    {
        // Check if we have location permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Permissions requested together by verifyPermissions; it is a static field, so it is ready
     * before any call to that method.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            Manifest.permission.ACCESS_CHECKIN_PROPERTIES,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.BATTERY_STATS,
            Manifest.permission.READ_PHONE_STATE

    };







    @Override
    protected void onPause() {
        super.onPause();

    }



    /**
     * Builds the home summary on the background thread. The "last" figures come from the single
     * most recent workout, and the weekly totals come from the overload. Returns null when there
     * is no last workout, which leaves the labels and weekly gauge at their zeroed values.
     */
    private WorkoutResumen cargaResumenWk() {

        long calorias = 0;
        double kmrecorrido = 0;
        String aux_kmrecorrido = "";

        List<WorkoutDao>    listaWk = new ArrayList<>();
        // getLastWorkout is wrapped in a list of at most one entry, so the loop below runs once or
        // not at all.
        WorkoutDao wok =   manager.getLastWorkout();
        if (wok  != null)
        {
            listaWk.add(wok);

        }

        // Zeroes the static best values before the loop so they reflect only this load.
        bestLongDistanceDouble = 0;
        bestLongDistance =0;
        bestLongDistanceMonth = 0;
        bestMaxSpeed = 0;
        bestAVGspeed = 0;
        float duration      = 0;
        float minutes       = 0;
        float seconds       = 0;
        float hours         = 0;
        WorkoutResumen wrk = null;
        if( listaWk != null && !listaWk.isEmpty())
        {

            for(WorkoutDao wk: listaWk)
            {
                // obtiene los totales del ultimo entrenamiento
                try {
                    // Each parsed value is cut to an int before it is added, so "350.9" counts as
                    // 350; null or non-numeric calories add nothing.
                    calorias += (int) Double.parseDouble(wk.getCalories());

                } catch (Exception fe) {
                    calorias += 0;
                }


                try {
                    double auxKM = Double.parseDouble(wk.getDistance());
                    kmrecorrido += auxKM;

                } catch (Exception fe) {
                    kmrecorrido += 0;
                }

                try {
                    double aux = Double.parseDouble(wk.getMaxSpeed());
                    if (aux  > bestMaxSpeed) {
                        bestMaxSpeed +=aux;
                    }

                } catch (Exception fe) {
                }

                try {
                    // Distance is in kilometres and is kept as metres in bestLongDistance; 5.25 km
                    // becomes 5250.
                    double aux = Double.parseDouble(wk.getDistance());
                    if (aux  > bestLongDistanceDouble) {
                        bestLongDistanceDouble =aux;
                        bestLongDistance =(long) (1000*aux);
                    }
                } catch (Exception fe) {   }


                try {
                    double aux = Double.parseDouble(wk.getAvgPace());

                    if (aux  > bestAVGspeed) {
                        bestAVGspeed +=aux;
                    }
                } catch (Exception fe) { }

                try {
                    // Duration is read as "mm:ss" or "h:mm:ss". For example, "25:30" gives
                    // 25*60 + 30 = 1530 s, which divides to 25.5 minutes. A parse failure leaves
                    // the previous values in place.
                    if( (wk.getDuration() !=null) && !(wk.getDuration().equals(""))  )
                    {
                        String timestampStr  = wk.getDuration();

                        String[] tokens = timestampStr.split(":");

                        hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
                        // A duration with no colon makes index tokens.length - 2 equal to -1,
                        // which throws; the catch then leaves duration at its earlier value, which
                        // is 0 here.
                        minutes = Integer.parseInt(tokens[tokens.length - 2]);
                        seconds = Integer.parseInt(tokens[tokens.length - 1]);

                        duration = (hours*60*60) + (minutes*60) + seconds;

                        duration = duration / 60;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // If rounding throws, the distance text falls back to the whole-kilometre
                    // part, so 7.8 km becomes "7".
                    aux_kmrecorrido=  String.valueOf(Util.round1decimals(kmrecorrido));
                } catch (Exception er) {
                    aux_kmrecorrido= String.valueOf( ( (int) kmrecorrido));
                }

            }

            if( bestLongDistance >1000) {
                double distanciaKm = bestLongDistance / 1000.0;
            }



            // resumen de los entrenamientos de la semana en curso
            Calendar calDe = Calendar.getInstance(Locale.GERMAN);

            calDe.setTime(new Date());
            // The German locale starts weeks on Monday and counts ISO-style week numbers; on a
            // Sunday this still gives the week that began the previous Monday.
            int week = calDe.get(Calendar.WEEK_OF_YEAR);
            int year = calDe.get(Calendar.YEAR);

            // Loads all workouts for this week of this year, which the overload totals.
            List<WorkoutDao> listWorkout = manager.getAllworkout(2,week,year );// rango por semana


            // The weekly summary is then given the last workout's calories, kilometres and minutes
            // as display strings, each rounded by Util.
            wrk = cargaResumenWk(listWorkout);
            wrk.setUltimo_cal((String.valueOf(Util.roundTwoDecimals(calorias))) );
            wrk.setUltimo_distance(aux_kmrecorrido  ) ;
            wrk.setUltimo_time(String.valueOf(Util.roundTwoDecimals(duration) ));

        }




        // Null means no workout has been recorded yet.
        return wrk;
    }


    /**
     * Creates a new formatter on each call, in the default locale; text that does not match the
     * pattern throws ParseException to the caller.
     */
    private java.util.Date parseDate(String date, String format) throws ParseException
    {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return   formatter.parse(date);
    }




    /**
     * Refreshes the home summary. onPreExecute zeroes the labels on the UI thread and
     * doInBackground calls cargaResumenWk. onPostExecute, back on the UI thread, shows the last
     * workout and the weekly gauge, then loads and shows the monthly gauge.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    class task_cargaresumen extends AsyncTask<String, String, String> {

        /**
         * Holds the weekly summary from doInBackground; onPostExecute later overwrites it with the
         * monthly summary.
         */
        WorkoutResumen workoutResumen; // resumen semanal

        TextView   tv_cal ;
        TextView   tv_km ;
        TextView   tv_time;
        int tipoobjetivo=1;

        @Override
        protected void onPreExecute() {

            // Views are looked up here, on the UI thread, and zeroed so stale figures are not
            // shown while the background query runs.
            tv_cal  = (TextView) findViewById(R.id.tv_cal);
            tv_km   = (TextView) findViewById(R.id.tv_km);
            tv_time = (TextView) findViewById(R.id.tv_time);

            tv_cal.setText(String.valueOf(0));
            tv_km.setText("0");
            tv_time.setText(String.valueOf(0));


            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... param) {

            try {

                // Any exception is only logged and leaves workoutResumen null, so onPostExecute
                // skips the last-workout and weekly part and still draws the monthly gauge.
                workoutResumen =  cargaResumenWk();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String folderPath) {
            super.onPostExecute(folderPath);
            List<WorkoutDao> listWorkout = new ArrayList<>();

            Calendar calDe = Calendar.getInstance(Locale.GERMAN);

            calDe.setTime(new Date());
            // Calendar.MONTH is zero-based, so January is passed as 0.
            int month = calDe.get(Calendar.MONTH);
            int year = calDe.get(Calendar.YEAR);

            try {
                // Re-reads the level so a choice saved in the dialog just before this run is used;
                // if parsing fails the value from the previous run, or 1, stays.
                tipoobjetivo= Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", getApplicationContext()) );
            }catch (Exception e){ }

            if(workoutResumen!=null)
            {

                tv_cal.setText(workoutResumen.getUltimo_cal());
                tv_km.setText(workoutResumen.getUltimo_distance());
                tv_time.setText(workoutResumen.getUltimo_time());

                double objetivo = Util.objetivoNivel(tipoobjetivo);

                // Weekly progress is the week's kilometres as a share of the level target; for
                // example 12 km against a target of 20 gives 60.
                double porcentaje = ((workoutResumen.getKilometros()/objetivo)*100) ;

                // Capped at 100 so the arc never overflows when the target is passed.
                if(porcentaje>100) porcentaje = 100;

                arcProgress_sem.setProgress((int)porcentaje);

                String avance = String.valueOf(Util.round1decimals(workoutResumen.getKilometros()));

                // Shows rounded progress over the target, for example "12.3/20.0KM"; the target is
                // a double, so it prints with a decimal.
                final String avance_str = avance + "/"+ objetivo +"KM";
                arcProgress_sem.setBottomText(avance_str);

            }

            // The monthly target is taken as four times the weekly target.
            double cantmeses = 4;
            // This monthly query runs in onPostExecute, so it reads the database on the UI thread.
            listWorkout = manager.getAllworkout(0,month,year );// rango por mes
            workoutResumen = cargaResumenWk(listWorkout); // OBTENGO EL RESUMEN para los KM
            ///////////// OBTENER EL TOTAL POR MES ///////////////////

           if(workoutResumen!=null)
            {

                double objetivo   = Util.objetivoNivel(tipoobjetivo);

                // For example a weekly target of 10 gives a monthly target of 40, and 30 km in the
                // month gives 75, capped at 100 like the weekly arc.
                double porcentaje = ((workoutResumen.getKilometros()/(objetivo*cantmeses))*100) ;

                if(porcentaje>100) porcentaje = 100;

                arcProgress_mens.setProgress((int)porcentaje);

                String avance = String.valueOf(Util.round1decimals(workoutResumen.getKilometros()));

                final String avance_str = avance + "/"+ cantmeses*objetivo   +"KM";
                arcProgress_mens.setBottomText(avance_str);

            }




            try {
                // The level label is refreshed from the saved code, using the two-argument
                // objetivoNivel that takes a context.
                tipoobjetivo= Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", getApplicationContext()) );
                tv_nivel.setText( Util.objetivoNivel(tipoobjetivo, getApplicationContext() ) );
            }catch (Exception e){
                e.printStackTrace();
            }




        }
    }




    /**
     * Totals a list of workouts into a new WorkoutResumen with count, calories, kilometres, best
     * distance in metres, best top speed and mean pace. An empty list gives all zeros, because the
     * division for the mean is guarded by the size check.
     */
    private WorkoutResumen cargaResumenWk (List<WorkoutDao> listaWk)
    {
        long calorias = 0;
        double kmrecorrido = 0;
        double cantwk =0;


        // These locals shadow the static fields of the same name, so the statics are left alone
        // here; bestAVGspeed, without a local, is the static one and is reset.
        long bestLongDistance =0;
        double bestLongDistanceDouble =0;

        long bestMaxSpeed = 0;
        bestAVGspeed = 0;
        double AVGspeedProm = 0;
        double avgSpeedAcum = 0;

        // The count includes every workout in the list, even ones whose fields fail to parse.
        cantwk = listaWk.size();

        for(WorkoutDao wk: listaWk)
        {
            // obtiene totales y promedios de los entrenamientos recibidos
            try {
                // Calories are cut to an int per workout before adding, and values that fail to
                // parse add nothing.
                calorias += (int) Double.parseDouble(wk.getCalories());

            } catch (Exception fe) {
                calorias += 0;
            }


            try {
                double auxKM = Double.parseDouble(wk.getDistance());
                kmrecorrido += auxKM;

            } catch (Exception fe) {
                kmrecorrido += 0;
            }

            try {
                double aux = Double.parseDouble(wk.getMaxSpeed());
                if (aux  > bestMaxSpeed) {
                    // The best top speed keeps only the whole part; 12.9 becomes 12.
                    bestMaxSpeed = (long) aux;
                }

            } catch (Exception fe) {
            }

            try {
                double aux = Double.parseDouble(wk.getDistance());
                if (aux  > bestLongDistanceDouble) {
                    bestLongDistanceDouble =aux;
                    // The longest distance is converted from kilometres to metres, so 5.25 becomes
                    // 5250.
                    bestLongDistance =(long) (1000*aux);
                }
            } catch (Exception fe) {
                fe.printStackTrace();
            }


            try {
                // A pace that fails to parse adds 0 but still counts in the divisor below; paces
                // 5.0, 6.0 and one bad value average to 11 / 3, about 3.67.
                avgSpeedAcum += Double.parseDouble(wk.getAvgPace());
            } catch (Exception fe) {
                avgSpeedAcum+=0;
            }

            String aux_kmrecorrido = "";
            try {
                aux_kmrecorrido=  String.valueOf(Util.round1decimals(kmrecorrido));
            } catch (Exception er) {
                aux_kmrecorrido= String.valueOf( ( (int) kmrecorrido));
            }

        }// end bucle


        if(listaWk!=null && listaWk.size()>0)
            AVGspeedProm =(avgSpeedAcum /listaWk.size());

        if( bestLongDistance >1000) {
            double distanciaKm = bestLongDistance / 1000.0;
        }

        // Values are set on a new summary; if any setter throws, the fields not yet set keep their
        // defaults and the object is still returned.
        WorkoutResumen wkr = new WorkoutResumen();

        try {
            wkr.setAvg(AVGspeedProm);
            wkr.setBest_distance(bestLongDistance);
            wkr.setCantwk((int) cantwk);
            wkr.setCal(calorias);
            wkr.setBest_speed(bestMaxSpeed);
            wkr.setKilometros( kmrecorrido);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


        return wkr;
    }

    ///////////////////////////////////////////////////////////////////////
    // *************** DIALOG LISTA OBJETIVOS*********************///

    public void dialogListaObjetivos()
    {
        // A translucent, title-less dialog that lists the selectable weekly levels; it is stored
        // in a field so the adapter's click handler can close it.
        dialogObjetivos = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_lista_objetivos, null);

        ListView lv = (ListView) view.findViewById(R.id.listaDV);
        View back_button  = view.findViewById(R.id.back_button);


         // The back button only dismisses the dialog; the saved level does not change.
         back_button.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dialogObjetivos.dismiss();
             }
         });

        // Each entry pairs a level code with its label and kilometre target from
        // Util.objetivoNivel. The code is what gets saved to KEY_GUARDAR_NIVEL, so the codes 1, 5,
        // 10, 15, 16, 17 and 20 must match what objetivoNivel accepts.
        ArrayList<ObjetivoSemanal> listaObjetivos = new ArrayList<ObjetivoSemanal>();
        listaObjetivos.add( new ObjetivoSemanal(1 , getString(R.string.nivel_principiante), Util.objetivoNivel(1)) );
        listaObjetivos.add( new ObjetivoSemanal(5     , getString(R.string.nivel_aficionado), Util.objetivoNivel(5)) );
        listaObjetivos.add( new ObjetivoSemanal(10    , getString(R.string.nivel_profesional), Util.objetivoNivel(10) ));
        listaObjetivos.add( new ObjetivoSemanal(15    , getString(R.string.nivel_experto), Util.objetivoNivel(15)) );
        listaObjetivos.add( new ObjetivoSemanal(16,    getString(R.string.nivel_experto) +" "+2 , Util.objetivoNivel(16)));
        listaObjetivos.add( new ObjetivoSemanal(17,    getString(R.string.nivel_experto) +" "+3 , Util.objetivoNivel(17)));
        listaObjetivos.add( new ObjetivoSemanal(20    , getString(R.string.nivel_maratonista), Util.objetivoNivel(20)) );


        // A new adapter is built each time the dialog opens, so the highlighted row follows the
        // latest saved level.
        CustomAdapter customAdapter = new CustomAdapter(TrainerActivity.this, listaObjetivos);
        lv.setAdapter(customAdapter);



        dialogObjetivos.setContentView(view);
        // Back or an outside touch cancels the dialog; the cancel listener does nothing more.
        dialogObjetivos.setCancelable(true);
        dialogObjetivos.setTitle("");
        dialogObjetivos.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });

        dialogObjetivos.show();

    }

    /**
     * Adapter for the level dialog; the row whose code matches the saved level is drawn in orange,
     * the others in gray.
     */
    class CustomAdapter extends BaseAdapter {
        private Context mContext;
        private List<ObjetivoSemanal> list_items;
        private String              auxTipoObj="";
        private int tipoobjetivo = 1;

        public CustomAdapter(Context context , List<ObjetivoSemanal> list_items) {
            this.mContext = context;
            this.list_items = list_items;

            try
            {
                // The saved level is read once, when the adapter is built; if parsing fails it
                // stays 1.
                tipoobjetivo= Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", getApplicationContext()) );

            }catch (Exception e){ }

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
            // Row ids are just positions, since the list is fixed while the dialog is open.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View mView = convertView;
            // Rows are inflated only when no recycled view is given; a recycled row has its text,
            // colours and click listener all set again below.
            if (mView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mView = mInflater.inflate(R.layout.iconrow_itemlista, null);

            }
            TextView tv_principal       = (TextView) mView.findViewById(R.id.tv_title);
            TextView tv_principal_km    = (TextView) mView.findViewById(R.id.tv_km);
            TextView tv_km_desc         = (TextView) mView.findViewById(R.id.tv_km_desc);

            LinearLayout ln_item_obj = (LinearLayout) mView.findViewById(R.id.ln_item_obj);



            if( list_items.get(position)!=null && list_items.size()>0)
            {



                // Colours are set in both branches, so a recycled row never keeps the highlight of
                // the level it showed before.
                if( list_items.get(position).getTipoObjetivo()== tipoobjetivo )
                {
                    tv_principal.setTextColor(getResources().getColor(R.color.orange));
                    tv_principal_km.setTextColor(getResources().getColor(R.color.orange));
                    tv_km_desc.setTextColor(getResources().getColor(R.color.orange));

                }
                else
                {
                    tv_principal.setTextColor(getResources().getColor(R.color.darkergray2));
                    tv_principal_km.setTextColor(getResources().getColor(R.color.darkergray2));
                    tv_km_desc.setTextColor(getResources().getColor(R.color.darkergray2));
                }
                // The label is shown in upper case, while the click handler writes the plain
                // description to the home screen.
                String str = list_items.get(position).getDesc().toUpperCase();

                tv_principal.setText(str);

                // The target is shown rounded with no decimals, followed by " KM".
                tv_principal_km.setText( String.valueOf(Util.roundNodecimals( list_items.get(position).getObjetivokm() ) +" KM" ) );


                // The listener captures this row's final position, so a recycled view acts on the
                // level it now shows.
                ln_item_obj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            ObjetivoSemanal objetivoSemanal = list_items.get(position);

                            // Saves the code as a string; the summary task and later adapters read
                            // it back with Integer.parseInt.
                            Util.SavePreferences(Constantes.KEY_GUARDAR_NIVEL, String.valueOf(objetivoSemanal.getTipoObjetivo()), mContext);

                            tv_nivel.setText(objetivoSemanal.getDesc());

                            // Reruns the summary right away so both arcs use the new target
                            // without waiting for a resume.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.CUPCAKE)
                                new task_cargaresumen().execute();


                            // cancel closes the dialog and triggers its cancel listener, which
                            // does nothing.
                            dialogObjetivos.cancel();



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            return mView;
        }

    }

    //////////////////////////////////////////////////////////////////////

    public class Holder{
        /**
         * Holds a single ImageView reference, with a getter and a setter.
         */
        ImageView image;

       public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }
    }



    /**
     * Picasso.Listener callback: the failure is only printed and the image simply does not appear.
     */
    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {

        e.printStackTrace();
        System.out.println(e.getMessage());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the double-press exit check; no other key is handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            this.exitBy2Click();

        // Returns false for every key without calling super.
        return false;
    }



    /**
     * Static flag shared by every instance; it is true only in the two seconds after the first
     * back press.
     */
    private static Boolean isExit = false;// exit application

    /**
     * Needs two back presses within two seconds to quit. The first sets the flag, shows a toast
     * and starts a timer that clears it. A second press while the flag is still set finishes the
     * activity and ends the process.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; //

            Toast.makeText(this, R.string.presione_salir, Toast.LENGTH_SHORT).show();

            tExit = new Timer();
            // The timer runs on its own thread and clears the flag after 2000 ms, so a later press
            // starts the cycle again.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {

            // finish runs first and then System.exit(0) ends the whole process, including any
            // running task or service in it.
            finish();
            System.exit(0);
        }
    }



}
