/*
 * Runs the live workout screen: a map that redraws the stored route every six seconds, a
 * chronometer, a bar chart of recent speeds, text stats and a local music player, plus a
 * text-to-speech coach that pauses or ducks the music while it talks. Stats and coach phrases
 * arrive as broadcasts and are mostly applied only while a workout runs unpaused. The start button
 * inserts a workout row whose id is handed to MainThreadMyMap and LocationService. The stop and
 * back dialogs update or delete that row and return to TrainerActivity. Key state is static, so it
 * outlives a single activity instance.
 */
package zenralin.trainer.ultimate;

import zenralin.application.Application;
import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.TemaDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.services.LocationService;
import zenralin.trainer.clases.Archivos;
import zenralin.trainer.clases.Dms;
import zenralin.trainer.clases.MainThreadMyMap;
import zenralin.trainer.configuracion.ConfiguracionCoach;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own TextToSpeech init listener, its own utterance-completed listener and its
 * own map-ready callback. The engine is built with this as listener and the map fragment receives
 * this in getMapAsync, so onInit, onUtteranceCompleted and onMapReady all run on this instance.
 */
public  class MyMap    extends  AppCompatActivity
        implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener , OnMapReadyCallback{
    /**
     * Gates only the Log calls inside the audio focus code; with false those methods still request
     * and abandon focus but print nothing.
     */
    private static boolean DEBUG = false ;
    /**
     * Item ids given to menu.add in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected; they must stay distinct from each other and from MENU_TEST_TTS,
     * MENU_COACH and MENU_SPOTIFY.
     */
    public static final int MENU_SAT = 3, MENU_CONFIGURACION = 2 , MENU_CENTER = 4;
    public static final int MENU_TEST_TTS = 5;
    public static final int MENU_COACH = 6;
    public static final int MENU_SPOTIFY = 7;
    /**
     * Set only in onMapReady, which arrives asynchronously after onCreate returns, so it can still
     * be null while the refresh loop and the restore code run; most drawing paths check it first.
     */
    private  static GoogleMap mMap;
    private  static String TAG = MyMap.class.getSimpleName();
    /**
     * Bar chart of recent speeds; cargaStats rebuilds all of its data on each refresh tick and
     * hides it until enough points exist.
     */
    private static    BarChart    chart;
    /**
     * Row holding the music controls; hidden while idle and shown once a workout starts or
     * restores as running.
     */
    private LinearLayout map_ll_s;
    /**
     * Chooses which list global_nextSong indexes: arr_tmpMusicList when true, arr_listaMusica when
     * false.
     */
    private boolean isShuffle;
    /**
     * Shuffled copy made by shuffleArray when shuffle is switched on; read only while isShuffle is
     * true.
     */
    private String[] arr_tmpMusicList;
    private List<TemaDao> listaMusica;
    List<PuntosDao> listaRegistrosPuntosReco;
    /**
     * File paths of the selected playlist, rebuilt by cargar_playlist on each playSong call; it is
     * assigned nowhere else, so it stays null until the first song is played.
     */
    private String[] arr_listaMusica;
    private ImageView  imv_gps;
    private TextView tv_playingsong , tv_gps;
    /**
     * Index of the track to play in the active list. Next wraps to 0 after
     * global_totalCanciones_playlist; previous stops at 0.
     */
    private int global_nextSong ;
    private String global_playsong_name;
    private  ImageButton  imb_shuffle , imb_nextsong , imb_prevsong;
    public  Button btn_startStop = null , btn_stop = null;
    public ImageButton imb_music ;
    /**
     * Set by cargar_playlist to the track count minus one when there is more than one track, so it
     * is the highest valid index: 5 tracks give 4.
     */
    private    int global_totalCanciones_playlist = 0;
    SharedPreferences sharedPreferences;
    private String SPEAK_COACH = "SPEAK_COACH";
    private Chronometer customChronometer;
    public  MainThreadMyMap mainThreadMyMap;
    String imageFileName = "";
    String imageFileNameComplete = "";
    public  static String global_datefinish;
    private LatLng puntoClienteCentrado;
    private Context mContext ;
    public  static String global_calories ;
    public  LocationService mylocation;
    public static String global_dateStart;
    /**
     * Master switch for the voice coach; speak and speak_custom do nothing while it is false.
     * MENU_COACH flips it together with speak.
     */
    private  boolean sound_coach = true;
    /**
     * Counts refresh ticks while paused. It is reset to 0 when it reaches 2, which is also when
     * the pause message is spoken, so the message comes once per two 6 s ticks, about every 12 s.
     */
    private int tiempoEsperaSpeakEntrenamientoPausa = 0;
    /**
     * With isPaused this encodes three states: both false is idle, running without pause is
     * active, both true is paused. The start button, onResume and the broadcast receiver branch on
     * this pair. Both are static, so the values survive across instances of this activity in the
     * same process.
     */
    public static boolean isRunning;
    public static boolean isPaused;
    public boolean isTh_shuffleRuning = false;
    /**
     * Second voice switch, checked inside speak and speak_custom after sound_coach; both the save
     * and the discard path set it to false.
     */
    private  boolean speak =  true;
    /**
     * Row id of the current workout. 0 means none, and the refresh loop, cargaStats and
     * cargaRecorrido skip their work while it is 0.
     */
    private int workoutId = 0;
    private  int totalTemas = 0;
    private int Cant_Pic_workout = 0;
    /**
     * Realtime base written when a workout starts; it is saved under START_TIME in
     * onSaveInstanceState.
     */
    private long startTime = SystemClock.elapsedRealtime();
    public static WorkoutDao wkdao;
    private   double aux_global_MaxSpeed =0.0 ;
    public static List<PuntosDao> arrayList_recorrido;
    public static List<PuntosDao> list_speed;
    private  static  Runnable runnableCargaRecorrido;
    private Handler handlerCargaRecorrido;
    private DatabaseManager manager;
    private boolean setSatellite = false;
    private boolean isCenter = true;
    private static PowerManager pm;
    private static PowerManager.WakeLock wl , wlSpeak;
    private MapFragment mapFragment;
    private BitmapDescriptor icon_run , icon_pause  ;
    private  static Intent intentBro;
    private Intent intent_tts;
    public static Typeface typeface_regular;
    public static StringBuilder sbGlobalTime;
    public static TextToSpeech mTts;
    /**
     * Set to true by onInit on success and cleared on failure; the TTS test menu item speaks only
     * when it is true.
     */
    public static boolean mTts_speechInitialized = false;
    /**
     * Incremented for each speech request and used as the utterance id. onUtteranceCompleted
     * resumes music only for the newest id: after requests 3 and 4, only completion of "4"
     * restarts playback.
     */
    public static int uttCount = 0;
    public static int TTS_DATA_CHECK = 1;
    private  boolean isSpeakDistance;
    private  boolean isSpeakTime;
    private  boolean isSpeakAvgSpeed;
    private  boolean isSpeakCalories;
    private  boolean isSpeakMaxSpeed;
    private boolean isSpeakRITMOPARCIAL;
    private boolean isSpeakRITMO;
    private boolean isSpeakKCALMIN;
    private TextView info_txt_speed,info_txt_calories,info_txt_km,mapview2_txt_ritmo,mapview2_txt_max_speed,mapview2_txt_vel_prom;
    public  BroadcastReceiver broadcastReceiver ;
    /**
     * Markers currently on the map. cargaRecorrido removes every one of them and then builds a
     * fresh list on each redraw.
     */
    public static List<Marker> arrayList_markers = new ArrayList<Marker>();
    /**
     * Whether music mode is on; it gates next and previous and decides whether playback restarts
     * after speech.
     */
    public static boolean music_playlist = false;
    /**
     * Static holder for a point record; it is not assigned anywhere in this class.
     */
    public static PuntosDao lastGPS;
    public static String DEFAULT_DISTANCE = "500";
    /**
     * Playback position in ms, captured when speech pauses the music and passed to seekTo when
     * playback resumes; stopping the player resets it to 0.
     */
    public static int posicion_mp = 0;
    private Context ctx;
    /**
     * These announcement flags are reset to false when a workout starts or is discarded.
     */
    public static boolean yaDijeMejorMarca1 = false;
    public static boolean yaDijeMejorMarca2 = false;
    public static boolean yaDijeMejorMarca3 = false;
    public static boolean yaDijeObjSemanal = false;
    public static boolean yaDijeObjSemanalCompleto = false;
    public static boolean yaDijeSUPERARMETA1 = false;
    /**
     * Single media player shared across instances because it is static; onCreate creates it only
     * when it is null.
     */
    public static MediaPlayer mp = null;
    /**
     * Seconds of run time computed when the stop button is pressed; the save dialog stores them
     * with setDurationvalor.
     */
    long elapsed_sec = 0;
    private  AlertDialog.Builder dialog_deseaGuardarRecorrido;
    private  AlertDialog.Builder dialog_deseaSalir;
    private double aux_global_weight = 0.0;
    private double dlat,dlon;
    /**
     * Chronometer base minus elapsedRealtime, captured on pause, so it is zero or negative: after
     * 90 s of running it is -90000. Resuming sets base = now + ms_paused, so the display continues
     * from 01:30.
     */
    long ms_paused = 0;
    AudioManager am;
    /**
     * Route polylines that cargaRecorrido removes from the map and clears on every redraw; start,
     * save and discard also empty the list.
     */
    private ArrayList<Polyline> array_polylineOptions = new ArrayList<Polyline>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapfragment2);
        // One typeface is loaded from assets and applied to every stat view and to the chronometer
        // below.
        typeface_regular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        System.out.println("ONCREaTE");
        mContext = this.getApplicationContext();
        ctx = this.getApplicationContext();
        // Must run before anything reads manager; it creates the DatabaseManager singleton only
        // while the field is still null, so calling it again later costs nothing.
        checkDatabaseManager();
        // Builds the engine and launches the voice data check; its result comes back through
        // onActivityResult with request code TTS_DATA_CHECK.
        initTextToSpeech();
        this.icon_run = BitmapDescriptorFactory.fromResource(R.drawable.punto_10px);
        this.icon_pause = BitmapDescriptorFactory.fromResource(R.drawable.punto_10px_gris);
        try {
            // Assigns a further engine to mTts; onInit will be called for it with this activity as
            // listener, and any constructor failure is swallowed.
            mTts = new TextToSpeech(this, this);
        } catch (Exception e1) {
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.ic_logo);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        try{
            // Sends a screen-view hit to the analytics tracker; a failure is only printed, so the
            // screen still opens.
            Tracker t = ((Application) this.getApplication()).getTracker(
                    Application.TrackerName.APP_TRACKER);
            t.setScreenName(TrainerActivity.class.getSimpleName());
            t.send(new HitBuilders.AppViewBuilder().build());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        this.chart = (BarChart) findViewById(R.id.chart);

        // The stub must be inflated before the findViewById calls below, so those calls can reach
        // views that live inside the chosen control layout.
        ViewStub stub = (ViewStub) findViewById(R.id.lnstub);
        // The preference selects the control layout: "1" distance, "2" average speed, "3" (the
        // default) time, and any other number falls back to distance.
        int tipoMapa = Integer.parseInt(Util.LoadPreferences(Constantes.KEY_TIPOCONTROLES, "3", this.getApplicationContext()));
        switch (tipoMapa) {
            case 1:
                stub.setLayoutResource(R.layout.controles_mapa_distancia);
                stub.inflate();
                break;
            case 2:
                stub.setLayoutResource(R.layout.controles_mapa_avgspeed);
                stub.inflate();
                break;
            case 3:
                stub.setLayoutResource(R.layout.controles_mapa_tiempo);
                stub.inflate();
                break;
            default:
                stub.setLayoutResource(R.layout.controles_mapa_distancia);
                stub.inflate();
                break;
        }

        map_ll_s = (LinearLayout) findViewById(R.id.map_ll_s);
        // Hidden until a workout starts; the start button and loadButtonState make it visible.
        map_ll_s.setVisibility(View.GONE);
        imb_shuffle = (ImageButton) findViewById(R.id.mapview2_shuffleLAREPUTAMADRE);
        tv_playingsong = (TextView) findViewById(R.id.mapview2_songplaying);
        info_txt_speed = (TextView) findViewById(R.id.mapview2_velocidad_text);
        info_txt_km = (TextView) findViewById(R.id.mapview2_kmrec_text);
        mapview2_txt_max_speed = (TextView) findViewById(R.id.mapview2_txt_max_speed);
        mapview2_txt_vel_prom = (TextView) findViewById(R.id.mapview2_txt_vel_prom);
        mapview2_txt_ritmo = (TextView) findViewById(R.id.mapview2_txt_ritmo);
        customChronometer = (Chronometer) findViewById(R.id.mapview2_tiempo_text);
        info_txt_calories = (TextView) findViewById(R.id.mapview2_calories_text);
        btn_startStop = (Button) findViewById(R.id.mapview2_onoff);
        btn_stop = (Button) findViewById(R.id.mapview2_btn_stop);
        info_txt_speed.setTypeface(typeface_regular);
        info_txt_km.setTypeface(typeface_regular);
        mapview2_txt_ritmo.setTypeface(typeface_regular);
        info_txt_calories.setTypeface(typeface_regular);
        mapview2_txt_max_speed.setTypeface(typeface_regular);
        mapview2_txt_vel_prom.setTypeface(typeface_regular);
        customChronometer.setTypeface(typeface_regular);
        imb_music = (ImageButton) findViewById(R.id.mapview2_music);
        imb_nextsong = (ImageButton) findViewById(R.id.mapview2_nextsong);
        imb_prevsong = (ImageButton) findViewById(R.id.mapview2_prevsong);
        // The music and shuffle icons start in the off state; loadButtonState may switch them on
        // when restoring a running workout with music.
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        imb_music.setImageDrawable(getResources().getDrawable(
                R.drawable.music_off));
        imb_shuffle.setImageDrawable(getResources().getDrawable(
                R.drawable.music_shuffleoff));

        this.imv_gps = (ImageView)findViewById(R.id.imv_gps);
        this.tv_gps = (TextView)findViewById(R.id.tv_gps);

        //MAPAFRAGMENT
        if (Util.checkGooglePlayServicesAvailable(this)) {
            // Only when Play services are available. getMapAsync delivers the map later through
            // onMapReady, so mMap stays null for some time after this.
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
            if (mapFragment!=null) {
                // This activity is passed as the callback, so onMapReady below receives the map.
                mapFragment.getMapAsync(this);
            }
        }

        // Starts LocationService only if it is not already running. mylocation is then constructed
        // directly rather than obtained from the started service, and every getter and setter used
        // in this class goes through that object.
        try {
            //iniciar servicio
            if(!Util.isMyServiceRunning(LocationService.class,  this.getApplicationContext())){
                System.out.println("Servicio LocationService NO iniciado. iniciando");
                this.startService(new Intent(this, LocationService.class));
            }else{
                System.out.println("Servicio LocationService ya iniciado");
            }
            if(mylocation==null){
                mylocation = new LocationService();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // With a saved bundle, restoreInstance repopulates the fields and installs the refresh
        // loop. Otherwise the weight preference is read with default "65", and a non-numeric value
        // falls back to 65.0.
        try {
            checkDatabaseManager();
            if (savedInstanceState != null) {
                Archivos.guardaLog("ONCREATE-savedInstanceState",TAG, this.getApplicationContext());
                restoreInstance(savedInstanceState);
            } else {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                Util.LoadPreferences(Util.COACH_DISTANCE, DEFAULT_DISTANCE, this.mContext);
               String aux_weight = sharedPreferences.getString("user_weight", "65");
                try {
                    this.aux_global_weight = Double.parseDouble(aux_weight);
                } catch (Exception e) {
                    this.aux_global_weight = 65.0;
                    e.printStackTrace();
                }

                // isRunning is static, so it may still be true from an earlier instance; the
                // controls are shown to match that state.
                loadButtonState(this.isRunning);
            }

            //instanciar clase central mainThreadMyMap
            if (mainThreadMyMap == null) {
                // Creates the singleton and calls run on it once; the null check prevents a second
                // run while this instance already holds it.
                checkMainThreadMyMap();
            }

            // Runs after checkMainThreadMyMap so the coach flags can be pushed into
            // mainThreadMyMap; if that object is still null, the flags are only kept in this
            // class.
            loadCoachSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // If the GPS provider is off, the user is offered the location settings screen.
            // Answering "no" only closes the dialog, and a workout can still be started.
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabledGPS) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(this.getResources().getString(R.string.app_name));
                builder.setMessage(R.string.yout_gps_seems_to_be_disabled_do_you_want_to_enable_it_)
                        .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try{
                                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(myIntent);
                                }catch (Exception ex){
                                    Log.i(TAG, ""+ex.getMessage());
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

         /* Handler de Carga de Recorrido */
        if (handlerCargaRecorrido == null) {
            // In this branch the field is still null, so the loop is installed here. When a saved
            // bundle exists, restoreInstance has already run above and installed its own loop, and
            // this block is skipped, so only one loop is posted.
            handlerCargaRecorrido = new Handler();
            runnableCargaRecorrido = new Runnable() {
                public void run() {
                    System.out.println("handlerCargaRecorrido Oncreate |workoutId:" + workoutId);
                    // Reposting at the top keeps the 6 s cycle going whichever branches run below;
                    // removeCallbacks with this runnable is what stops it.
                    handlerCargaRecorrido.postDelayed(this, 6000);
                    // isRunning stays true during a pause, so this variant keeps redrawing markers
                    // and the chart while paused, unlike the variant installed by restoreInstance.
                    if (isRunning) {
                        if (workoutId != 0) {
                            if (mMap != null) {
                                cargaRecorrido(); //cargar todos los markers del recorrido
                                cargaStats(); //cargar el chart con las ultimas velocidades.
                            }
                        }
                    }

                    // While paused the phone vibrates on every tick; the pause message is spoken
                    // on every second tick through the counter.
                    if (isRunning && isPaused) {
                        if (workoutId != 0) {
                            Util.vibrar(2, getApplicationContext());
                            tiempoEsperaSpeakEntrenamientoPausa++;
                            if (tiempoEsperaSpeakEntrenamientoPausa >= 2) {
                                speak("", getString(R.string.entrenamiento_pausa));
                                tiempoEsperaSpeakEntrenamientoPausa = 0;
                            }
                        }
                    }

                    //si esta habilitado el modo SEGUIR posicion me muevo.
                    if (isCenter) {
                        // In follow mode the camera jumps to the current fix at zoom 16 on each
                        // tick; without a fix, a waiting toast appears on each tick instead.
                        if (mMap != null) {
                            try {
                                if (mMap.getMyLocation() != null) {
                                    LatLng ltln = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ltln, 16));
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.esperar, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            // The first run comes after 1000 ms, then every 6000 ms because of the repost above.
            handlerCargaRecorrido.postDelayed(runnableCargaRecorrido, 1000);
        }

        // Recreated here, then rebuilt and set back to null on each chronometer tick.
        sbGlobalTime = new StringBuilder();
        if (mp == null) {
            mp = new MediaPlayer();
        }

        customChronometer
                .setOnChronometerTickListener(new OnChronometerTickListener() {

                    // Each tick takes a wake lock for at most 1 s, formats mm:ss and pushes the
                    // time to mylocation. Minutes are not wrapped at the hour: 3,900,000 ms
                    // elapsed shows "65:00", while elapsed_minutes becomes (3,900,000 − 3,600,000)
                    // / 60,000 = 5.
                    public void onChronometerTick(
                            Chronometer chronometer) {

                        try {
                            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                            | PowerManager.ON_AFTER_RELEASE
                                    , "CHRONO");
                            try {
                                // The lock was acquired with a 1000 ms timeout, so it expires on
                                // its own even if the release below is never reached.
                                wl.acquire(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            long minutes = ((SystemClock
                                    .elapsedRealtime() - customChronometer
                                    .getBase()) / 1000) / 60;
                            long seconds = ((SystemClock
                                    .elapsedRealtime() - customChronometer
                                    .getBase()) / 1000) % 60;
                            // Hours and minutes within the hour are derived from the same base and
                            // sent to mylocation as the elapsed minute count.
                            long timeElapsed = SystemClock
                                    .elapsedRealtime()
                                    - customChronometer.getBase();
                            int elapsed_hours = (int) (timeElapsed / 3600000);
                            int elapsed_minutes = (int) (timeElapsed - 3600000 * elapsed_hours) / 60000;
                            sbGlobalTime = new StringBuilder();
                            sbGlobalTime.append(Util.roundTwoDigits(minutes));
                            sbGlobalTime.append(":");
                            sbGlobalTime.append(Util.roundTwoDigits(seconds));

                            chronometer.setText(sbGlobalTime.toString());
                            // The formatted text and the minute count are what the save dialog
                            // later reads back through getGlobal_time and other mylocation
                            // getters.
                            mylocation.setGlobal_time(sbGlobalTime.toString());
                            mylocation.setGlobal_elapsedMin(elapsed_minutes);
                            sbGlobalTime = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the tick returns before the release; the timed acquire
                            // above still bounds how long the lock is held.
                            return;
                        }
                        try {
                            if (wl != null) {
                                wl.release();
                            }
                        } catch (Exception e) {

                        }
                    }
                });

        // Shuffle can only be toggled once a playlist of at least 3 tracks has been loaded by
        // playSong; before the first song plays, arr_listaMusica is null and clicks do nothing.
        imb_shuffle.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (arr_listaMusica != null && arr_listaMusica.length >= 3) {
                    if (isShuffle) {
                        isShuffle = false;
                        imb_shuffle
                                .setImageResource(R.drawable.music_shuffleoff);


                    } else {
                        isShuffle = true;
                        imb_shuffle
                                .setImageResource(R.drawable.music_shuffleon);

                        // Messages with what == 1 clear isTh_shuffleRuning.
                        Handler h_shuffle = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    isTh_shuffleRuning = false;
                                }
                            }
                        };

                        // The Thread object is only handed to a Handler as a Runnable, so its run
                        // method executes on the main looper after 100 ms rather than on a
                        // separate thread. Because Arrays.asList is backed by the array,
                        // shuffleArray also reorders arr_listaMusica itself.
                        Thread th_shuffle = new Thread() {
                            @Override
                            public void run() {
                                isTh_shuffleRuning = true;
                                arr_tmpMusicList = shuffleArray(arr_listaMusica);
                            }
                        };

                        th_shuffle.setName("TH_SHUFFLE");
                        h_shuffle.postDelayed(th_shuffle, 100);
                    }
                }
            }

        });


        btn_stop.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                try {
                    elapsed_sec = -ms_paused / 1000; // stop shows only while paused: the time run until the pause
                }catch (Exception ex){
                    try {
                        ex.printStackTrace();
                    }catch (Exception exx){
                        exx.printStackTrace();
                        return;
                    }
                }

                try {
                    // The dialog is built later in onCreate; a click can only arrive after
                    // onCreate returns, by which time the field is set.
                    dialog_deseaGuardarRecorrido.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        btn_startStop.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The same button walks through three states: idle starts a new workout, running
                // pauses, and paused resumes.
                if (!isRunning && !isPaused) {
                    //EMPEZANDO DE CERO ENTRENAMIENTO
                    isRunning = true;
                    isPaused = false;
                    yaDijeMejorMarca1 = false;
                    yaDijeMejorMarca2 = false;
                    yaDijeMejorMarca3 = false;
                    yaDijeSUPERARMETA1 = false;
                    // Each start gets a fresh record; the speed and pace list and the weight are
                    // reset in mainThreadMyMap before any point can be recorded.
                    wkdao = new WorkoutDao();
                    Cant_Pic_workout = 0;
                    mainThreadMyMap.setArrayList_speedPace(new ArrayList<>());
                    mainThreadMyMap.setGlobal_weight(aux_global_weight);
                    Handler handler = new Handler();
                    // The button is disabled and grey for 1500 ms, then turns green and is enabled
                    // again; taps inside that window are ignored.
                    btn_startStop.setEnabled(false);
                    btn_startStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_rounded_gray));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn_startStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_rounded_green_solid));
                            btn_startStop.setEnabled(true);
                        }
                    }, (1000 + 500));
                    btn_startStop.setText(getResources().getString(R.string.pause));
                    imb_music.setVisibility(View.VISIBLE);
                    map_ll_s.setVisibility(View.VISIBLE);
                    music_playlist = false;
                    isShuffle = false;
                    imb_music.setImageDrawable(getResources().getDrawable(R.drawable.music_off));
                    imb_shuffle.setImageResource(R.drawable.music_shuffleoff);
                    // Distance, calories and mainThreadMyMap totals go back to zero, and the last
                    // saved GPS coordinates in Archivos are emptied, so nothing carries over from
                    // a previous workout.
                    mylocation.setGlobal_km("0");
                    mylocation.recargarPeso();
                    global_calories = "0";
                    global_dateStart = "0";
                    mainThreadMyMap.resetValues();
                    Archivos.aux_saveGPS_lat = "";
                    Archivos.aux_saveGPS_lon = "";
                    Date date = new Date();
                    // The start stamp has twelve digits, two each for year, month, day, hour,
                    // minute and second, in local time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                    global_dateStart = sdf.format(date);
                    // Setting the base to now makes the chronometer start from 00:00.
                    startTime = SystemClock.elapsedRealtime();
                    customChronometer.setBase(startTime);
                    customChronometer.start();
                    wkdao.setDateStart(global_dateStart);

                    if (manager != null) {
                        checkDatabaseManager();
                    }

                    if (manager == null) {
                        Toast.makeText(MyMap.this, "Sin conexión con la base de datos reinicie la aplicación", Toast.LENGTH_SHORT).show();
                    }

                    // Stores the network's country code on the record; a device without telephony
                    // only prints the error.
                    try {
                        TelephonyManager tm = (TelephonyManager) MyMap.this.getSystemService(Context.TELEPHONY_SERVICE);
                        String countryCode = tm.getNetworkCountryIso();

                        if (wkdao != null) {
                            wkdao.setIso3166country(countryCode);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Stores the app's versionCode as a string on the record.
                    try {
                        if (wkdao != null) {
                            wkdao.setCodversionapp(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The row is inserted first and its id is read back from wkdao. That id is
                    // handed to mainThreadMyMap and mylocation, which tie later stored points to
                    // this workout; the refresh loop also starts drawing once it is nonzero.
                    manager.addWorkout(wkdao);
                    workoutId = wkdao.getId();
                    mainThreadMyMap.setWorkoutId(workoutId);
                    mylocation.setWorkoutId(workoutId);
                    mylocation.setEstadoEntrenamiento(isRunning, isPaused);

                    if (music_playlist) {
                        global_nextSong = 0;
                        playSong();
                    }
                    // Empties the overlay lists so the next redraw starts from this workout alone.
                    array_polylineOptions.clear();
                    if(arrayList_markers!=null){
                        arrayList_markers.clear();
                    }

                } else if (isRunning && !isPaused) {
                    // Pause: the stop button appears, the offset is captured and the chronometer
                    // stops.
                    btn_startStop.setText(getResources().getString(R.string.continuet));
                    btn_stop.setVisibility(View.VISIBLE);
                    isPaused = true;
                    mylocation.setEstadoEntrenamiento(isRunning, isPaused);
                    // base − now is minus the run time so far; for example 5 minutes in it is
                    // −300,000.
                    ms_paused = (int) (customChronometer.getBase() - SystemClock.elapsedRealtime());
                    customChronometer.stop();
                } else {

                    // Resume: with ms_paused at −300,000, the base becomes now − 300,000, so the
                    // display shows 05:00 again however long the pause lasted, and paused time is
                    // left out.
                    btn_startStop.setText(getResources().getString(R.string.pause));
                    btn_stop.setVisibility(View.INVISIBLE);
                    isPaused = false;
                    mylocation.setEstadoEntrenamiento(isRunning, isPaused);
                    customChronometer.setBase(SystemClock.elapsedRealtime() + ms_paused);
                    customChronometer.start();
                }

            }
        });


        // Both branches advance the same way. With 5 tracks the limit is 4, so index 4 wraps to 0;
        // in shuffle mode the index applies to the shuffled copy.
        imb_nextsong.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (music_playlist) {

                    if (isShuffle) {

                        if (arr_listaMusica != null
                                && arr_listaMusica.length > 0) {
                            if (global_nextSong < global_totalCanciones_playlist) {
                                global_nextSong++;
                            } else {
                                global_nextSong = 0;
                            }
                        }
                    } else {
                        if (arr_listaMusica != null
                                && arr_listaMusica.length > 0) {
                            if (global_nextSong < global_totalCanciones_playlist) {
                                global_nextSong++;
                            } else {
                                global_nextSong = 0;
                            }
                        }
                    }

                    playSong();

                }

            }
        });

        // Previous never goes below index 0; pressing it on the first track replays that track.
        imb_prevsong.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (music_playlist) {

                    if (isShuffle) {

                        if (global_nextSong > 0) {
                            global_nextSong--;
                        } else {
                            global_nextSong = 0;
                        }

                    } else {
                        if (global_nextSong > 0) {
                            global_nextSong--;
                        } else {
                            global_nextSong = 0;
                        }
                    }

                    playSong();

                }

            }
        });

        // Music can only be toggled while a workout runs. Turning it off hides the controls and
        // stops the player; turning it on resets any playing source and starts playSong at the
        // current index.
        imb_music.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (isRunning) {
                    music_playlist = !music_playlist;
                    tv_playingsong.setText("");

                    if (!music_playlist) {

                        imb_music.setImageDrawable(getResources().getDrawable(
                                R.drawable.music_off));
                        imb_nextsong.setVisibility(View.INVISIBLE);
                        imb_nextsong.setEnabled(false);
                        imb_prevsong.setVisibility(View.INVISIBLE);
                        imb_prevsong.setEnabled(false);
                        imb_shuffle.setVisibility(View.INVISIBLE);
                        if (mp != null) {
                            try {
                                posicion_mp = 0;
                                mp.stop();
                            } catch (Exception e) {
                            }
                        }


                    } else {
                        imb_music.setImageDrawable(getResources().getDrawable(
                                R.drawable.music_on));
                        imb_nextsong.setVisibility(View.VISIBLE);
                        imb_nextsong.setEnabled(true);
                        imb_prevsong.setVisibility(View.VISIBLE);
                        imb_prevsong.setEnabled(true);
                        imb_shuffle.setVisibility(View.VISIBLE);
                        if (mp != null) {
                            if(mp.isPlaying()){
                                mp.reset();
                            }
                            if (isRunning) {
                                playSong();
                            }

                        }
                    }

                    System.out.println("music_playlist  "+ imb_music);
                }
            }
        });

        // Built once, shown from the stop button. setCancelable(false) means the user must choose
        // save, discard or cancel.
        dialog_deseaGuardarRecorrido = new AlertDialog.Builder(this);
        dialog_deseaGuardarRecorrido.setTitle(getResources().getString(R.string.app_name));
        dialog_deseaGuardarRecorrido
                .setMessage(R.string._desea_guardar_su_entrenamiento_)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        // Save: stamps the finish time, reloads the row by id, fills it with
                        // totals from mainThreadMyMap and mylocation, marks both upload flags
                        // "false", writes it back, resets the screen and returns to
                        // TrainerActivity.
                        try {
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyMMddHHmmss");
                            global_datefinish = sdf.format(date);
                            wkdao = manager
                                    .getWorkoutById(workoutId);

                            WorkoutDao aux_wkdao = manager
                                    .getWorkoutById(wkdao.getId());
                            aux_wkdao
                                    .setDateFinish(global_datefinish);

                            aux_wkdao.setAvgPace(String.valueOf(mainThreadMyMap.getGlobal_avgSpeed()));
                            aux_wkdao.setCalories(String.valueOf(mainThreadMyMap.getGlobal_calories()));
                            aux_wkdao.setDistance(mylocation.getGlobal_km());
                            aux_wkdao.setDuration(mylocation.getGlobal_time());
                            aux_global_MaxSpeed = mainThreadMyMap.getGlobal_MaxSpeed();
                            aux_wkdao.setMaxSpeed(String.valueOf(aux_global_MaxSpeed));
                            aux_wkdao.setTypeWorkout("RUN");
                            aux_wkdao.setUploaded("false");
                            aux_wkdao.setUploadedfb("false");
                            // A German-locale calendar uses ISO week rules (weeks start Monday,
                            // and week 1 is the first with at least four days). Calendar.MONTH is
                            // zero-based, so January is stored as 0.
                            Calendar calDe = Calendar
                                    .getInstance(Locale.GERMAN);
                            calDe.setTime(new Date());
                            int weekOfYear = calDe
                                    .get(Calendar.WEEK_OF_YEAR);
                            int month = calDe
                                    .get(Calendar.MONTH);
                            int year = calDe
                                    .get(Calendar.YEAR);
                            aux_wkdao.setMonth(month);
                            aux_wkdao.setWeekOfYear(weekOfYear);
                            aux_wkdao.setYear(year);

                            // elapsed_sec was set when the stop button was pressed, just before
                            // this dialog opened.
                            try {
                                aux_wkdao.setDurationvalor(elapsed_sec);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            checkDatabaseManager();
                            float distancia = 0;
                            try {
                                double dms_time_double = 0.0;
                                // The split average is packed into one double: getH becomes the
                                // integer part and getM a two-digit fraction, so H = 5 and M = 7
                                // give "5.07" and then 5.07. Locale.US keeps ASCII digits in the
                                // format.
                                List<SplitDao> listaSplit = manager.getAllSplitByWorkoutId(workoutId);
                                if (listaSplit != null) {
                                    try {
                                        Dms dms_time = Util.obtener_avg(listaSplit);
                                        dms_time_double = new Double(String.valueOf(dms_time.getH()) + "." + String.format(Locale.US, "%02d", dms_time.getM()));
                                        // The extra log line is written only when the DEBUGMODE
                                        // preference reads "true".
                                        if(Util.LoadPreferences("DEBUGMODE", "false", ctx).equals("true")){
                                            try {
                                                StringBuilder sblog = new StringBuilder();
                                                sblog.append("Mymap - guardaentrenamiento ");
                                                sblog.append( "workoutID:" +workoutId + "  ");
                                                sblog.append( " distancia:" +distancia + "  ");
                                                if(dms_time!=null){
                                                    sblog.append( " DMS:" +dms_time.toString() + "  ");
                                                }
                                                sblog.append( " avgRitmo:" +dms_time_double + "  ");
                                                Archivos.guardaLog(sblog.toString(),TAG, ctx);
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // ritmo stays 0.0 when there are no splits or the average cannot
                                // be computed.
                                aux_wkdao.setRitmo(dms_time_double);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The row is written before the UI reset, so a failure in the reset no
                            // longer affects the saved record.
                            manager.updateWorkout(aux_wkdao);
                            btn_startStop.setText(getResources()
                                    .getText(R.string.start));
                            imb_music
                                    .setVisibility(View.INVISIBLE);
                            map_ll_s.setVisibility(View.GONE);
                            imb_nextsong
                                    .setVisibility(View.INVISIBLE);
                            imb_nextsong.setEnabled(false);
                            imb_prevsong
                                    .setVisibility(View.INVISIBLE);
                            imb_prevsong.setEnabled(false);
                            info_txt_km
                                    .setText("00");
                            info_txt_calories.setText("00");
                            tv_playingsong.setText("");
                            imb_shuffle.setVisibility(View.INVISIBLE);
                            isShuffle = false;
                            isPaused = false;
                            isRunning = false;
                            mainThreadMyMap.resetValues();
                            music_playlist = false;
                            customChronometer.stop();
                            customChronometer.setText("00:00");
                            info_txt_speed.setText("0");
                            mapview2_txt_max_speed.setText("0");
                            mapview2_txt_vel_prom.setText("0");
                            mapview2_txt_ritmo.setText("0");

                            if (mp != null) {
                                try {
                                    posicion_mp = 0;
                                    mp.stop();
                                } catch (Exception e) {
                                }

                            }
                            // After saving, the coach switch is left on but speaking is turned
                            // off.
                            sound_coach = true;
                            speak = false;
                            array_polylineOptions.clear();
                            if(arrayList_markers!=null){
                                arrayList_markers.clear();
                            }
                            try{
                                mylocation.setEstadoEntrenamiento(isRunning, isPaused);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            if (mainThreadMyMap != null) {
                                MainThreadMyMap.paraServicio();
                            }

                            // The refresh loop is removed before leaving so it stops redrawing on
                            // a finishing activity.
                            try {
                                handlerCargaRecorrido
                                        .removeCallbacks(runnableCargaRecorrido);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mainThreadMyMap != null) {
                                mainThreadMyMap.paraServicio();
                            }

                            // TrainerActivity is opened and this one finished, so back does not
                            // return here.
                            Intent intent = new Intent();
                            intent.setClass(MyMap.this,
                                    TrainerActivity.class);
                            MyMap.this.startActivity(intent);
                            MyMap.this.finish();
                        } catch (Exception e) {
                            // Any failure in the save sequence is only printed; because finish
                            // sits inside the try, the screen then stays open.
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Discard: the row is deleted, workoutId goes back to 0, the map and
                        // counters are cleared and the app returns to TrainerActivity.
                        dialog.cancel();
                        isRunning = false;
                        isPaused = false;
                        btn_startStop.setText(getResources().getString(R.string.start));
                        btn_stop.setVisibility(View.INVISIBLE);
                        map_ll_s.setVisibility(View.GONE);
                        yaDijeMejorMarca1 = false;
                        yaDijeMejorMarca2 = false;
                        yaDijeMejorMarca3 = false;
                        yaDijeSUPERARMETA1 = false;
                        music_playlist = false;
                        imb_music.setVisibility(View.INVISIBLE);
                        imb_shuffle.setVisibility(View.INVISIBLE);
                        imb_nextsong.setVisibility(View.INVISIBLE);
                        imb_nextsong.setEnabled(false);
                        imb_prevsong.setVisibility(View.INVISIBLE);
                        imb_prevsong.setEnabled(false);
                        isShuffle = false;
                        sound_coach = true;
                        speak = false;
                        // The database row is removed here, so the points recorded for this id are
                        // no longer part of a saved workout.
                        manager.deleteWorkoutId(workoutId);
                        workoutId = 0;
                        mainThreadMyMap.resetValues();
                        array_polylineOptions.clear();
                        if(arrayList_markers!=null){
                            arrayList_markers.clear();
                        }
                        mMap.clear();
                        info_txt_km
                                .setText("00");
                        info_txt_calories.setText("00");
                        mapview2_txt_max_speed.setText("0");
                        mapview2_txt_vel_prom.setText("0");
                        mapview2_txt_ritmo.setText("0");
                        customChronometer.stop();
                        customChronometer.setText("00:00");

                        if (mp != null) {
                            if (music_playlist) {
                                posicion_mp = 0;
                                mp.stop();
                            }

                        }

                        if (mp != null) {
                            try {
                                posicion_mp = 0;
                                mp.stop();
                            } catch (Exception e) {
                            }

                        }

                        mylocation.setEstadoEntrenamiento(isRunning, isPaused);

                        if (mainThreadMyMap != null) {
                            MainThreadMyMap.paraServicio();
                        }

                        Intent intent = new Intent();

                        intent.setClass(MyMap.this,
                                TrainerActivity.class);
                        MyMap.this.startActivity(intent);
                        MyMap.this.finish();
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; the workout stays paused and the stop button
                    // stays visible.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false).create();


        // Shown by the back key. "Yes" deletes the current workout row, stops location updates and
        // the refresh loop, and returns to TrainerActivity; "no" just closes.
        dialog_deseaSalir = new AlertDialog.Builder(this);
        dialog_deseaSalir.setTitle(getResources().getString(R.string.app_name));
        dialog_deseaSalir
                .setMessage(R.string._desea_salir_)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        if (mp != null) {
                            try {
                                posicion_mp = 0;
                                mp.stop();
                            } catch (Exception e) {
                            }

                        }
                        // Flags are cleared before the row is deleted so nothing else treats the
                        // workout as active while leaving.
                        isRunning = false;
                        isPaused = false;
                        manager.deleteWorkoutId(workoutId);
                        mainThreadMyMap.resetValues();
                        workoutId = 0;
                        try{
                            mylocation.stopLocationUpdates();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            handlerCargaRecorrido
                                    .removeCallbacks(runnableCargaRecorrido);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.cancel();
                        mainThreadMyMap.paraServicio();
                        Intent intent = new Intent();
                        intent.setClass(MyMap.this,
                                TrainerActivity.class);
                        MyMap.this.startActivity(intent);
                        MyMap.this.finish();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();


        // Registered in onResume for the action that enviarComandosPS also sends. Each extra is
        // checked in turn; the km and pace extras update LocationService statics regardless of
        // state. For the display extras, a stopped or paused workout makes onReceive return at
        // once, so later extras in the same intent are skipped.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Bundle extras = intent.getExtras();

                    try {
                        if (extras != null) {

                            if (intent.getStringExtra("SET_GLOBAL_KM") != null) {
                                LocationService.global_km = intent.getStringExtra("SET_GLOBAL_KM");
                            }
                            try {
                                // A value of 0.0 counts as absent, so a pace of exactly zero never
                                // overwrites the stored one.
                                if (intent.getDoubleExtra("SET_RITMO",0) != 0.0) {
                                    LocationService.ritmo = intent.getDoubleExtra("SET_RITMO",0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // sin entrenamiento en curso se ignora el resto del intent
                            if (intent.getStringExtra("UPDATESPEAK") != null) {
                                // Speech is dropped while idle or paused, so queued coach phrases
                                // are not spoken during a pause.
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                Bundle b = intent.getExtras();
                                if (b != null && b.containsKey("UPDATESPEAK")) {
                                    speak("", intent.getStringExtra("UPDATESPEAK"));
                                }
                            }

                            // A list of phrases is spoken as one sequence by speak_custom, with
                            // the bleep tone after it.
                            if (intent.getStringArrayListExtra("UPDATESPEAK_ARR") != null) {
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                List<String> listaspeak = intent.getStringArrayListExtra("UPDATESPEAK_ARR");
                                if (listaspeak != null && !listaspeak.isEmpty()) {
                                    speak_custom(listaspeak);
                                }
                            }

                            if (intent.getStringExtra("UPDATEKM") != null) {
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                info_txt_km.setText(intent.getStringExtra("UPDATEKM"));
                            }

                            if (intent.getStringExtra("UPDATE_RITMO") != null) {
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                mapview2_txt_ritmo.setText(intent.getStringExtra("UPDATE_RITMO"));
                            }
                            if (intent.getStringExtra("UPDATECALORIES") != null) {
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                info_txt_calories.setText(intent.getStringExtra("UPDATECALORIES"));
                            }
                            if (intent.getStringExtra("UPDATE_MAXSPEED") != null) {
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                mapview2_txt_max_speed.setText(intent.getStringExtra("UPDATE_MAXSPEED"));
                            }
                            if (intent.getStringExtra("UPDATE_AVGPROM") != null) {
                                if (!isRunning || isPaused) {
                                    return;
                                }
                                mapview2_txt_vel_prom.setText(intent.getStringExtra("UPDATE_AVGPROM"));
                            }

                            if (intent.getStringExtra(Constantes.MODE_COMANDOPS_GPS) != null) {
                                try {
                                    if (!isRunning || isPaused) {
                                        return;
                                    }
                                    // The value is split on '|' and its third field is shown as
                                    // the current speed.
                                    String[] arr_var_aux_service = intent.getStringExtra(Constantes.MODE_COMANDOPS_GPS).split("\\|");
                                    if (arr_var_aux_service.length > 1) {
                                        info_txt_speed.setText(arr_var_aux_service[2]);
                                        System.out.println("GPS_MODE:" + Constantes.MODE_COMANDOPS_GPS +" arr_var_aux_service " + Arrays.toString(arr_var_aux_service));
                                    }
                                }catch (Exception e){
                                    System.out.println("GPS_MODE ERROR "+ e.getMessage());
                                }
                            }
                            if (intent.getStringExtra(Constantes.MODE_COMANDOPS_GPSSTATUSLEVEL) != null) {
                                try{
                                    // GPS level 1 or more shows green with the "ok" text, anything
                                    // lower shows red with the "weak" text; a non-numeric value is
                                    // caught. This extra is applied in every workout state.
                                    int value =Integer.parseInt(intent.getStringExtra(Constantes.MODE_COMANDOPS_GPSSTATUSLEVEL));
                                    if(value>=1){
                                        imv_gps.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.green_app), PorterDuff.Mode.SRC_IN));
                                        tv_gps.setTextColor(mContext.getResources().getColor(R.color.green_app));
                                        tv_gps.setText(getResources().getString(R.string.gps_ok));
                                    }else{
                                        imv_gps.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.redalpha), PorterDuff.Mode.SRC_IN));
                                        tv_gps.setTextColor(mContext.getResources().getColor(R.color.redalpha));
                                        tv_gps.setText(getResources().getString(R.string.gps_debil));
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }


                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        };

        try {
            // Ads are loaded unless the build's custom value "ispro" is "1".
            String ispro_version = Util.procesaXml_customValuesVariant("ispro", this.getApplicationContext());
            if(!ispro_version.equals("1")){
                LinearLayout rootView = (LinearLayout) findViewById(R.id.rootAdview);
                Util.loadAdsMob(rootView, getApplicationContext());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Reads back the keys that onSaveInstanceState writes. It is called from onCreate and again
     * from onRestoreInstanceState, so it can run twice for one recreation; the handler null check
     * keeps a single refresh loop. Any exception aborts the rest of the restore and is only
     * printed.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        try {
            checkDatabaseManager();
            Archivos.guardaLog("ONRESTORE-savedInstanceState", TAG, this.getApplicationContext());
            speak = savedInstanceState.getBoolean("SAVEINSTANCE_SPEAK");
            isShuffle = savedInstanceState.getBoolean("SAVEINSTANCE_SUFFLE");
            tv_playingsong.setText(savedInstanceState.getString("SAVEINSTANCE_PLAYSONG"));
            sound_coach = savedInstanceState.getBoolean("SAVEINSTANCE_SOUNDCOACH");
            Cant_Pic_workout = savedInstanceState.getInt("SAVEINSTANCE_CANTPICWORKOUT");
            imageFileName = savedInstanceState.getString("SAVEINSTANCE_IMAGEFILENAME");
            imageFileNameComplete = savedInstanceState.getString("SAVEINSTANCE_IMAGEFILENAMECOMPLETE");
            // mylocation must already exist; in onCreate the service block creates it before this
            // method runs.
            mylocation.setGlobal_km(savedInstanceState.getString("SAVEINSTANCE_GLOBAL_KM"));
            global_datefinish = savedInstanceState.getString("SAVEINSTANCE_DATEFINISHED");
            global_calories = savedInstanceState.getString("SAVEINSTANCE_CALORIES");
            global_dateStart = savedInstanceState.getString("SAVEINSTANCE_DATESTART");
            workoutId = savedInstanceState.getInt("SAVEINSTANCE_WORKOUTID");
            isPaused = savedInstanceState.getBoolean("SAVEINSTANCE_ISPAUSED");
            isRunning = savedInstanceState.getBoolean("SAVEINSTANCE_ISRUNNING");
            posicion_mp = savedInstanceState.getInt("SAVEINSTANCE_POSITIONMP");
            music_playlist = savedInstanceState.getBoolean("SAVEINSTANCE_MUSICPLAYLIST");
            loadButtonState(this.isRunning);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            Util.LoadPreferences(Util.COACH_DISTANCE, DEFAULT_DISTANCE, this.mContext);
            // The default weight string here is "63", while a non-numeric value still falls back
            // to 65.0.
            String aux_weight = sharedPreferences.getString("user_weight", "63");
            try {
                this.aux_global_weight = Double.parseDouble(aux_weight);
            } catch (Exception e) {
                this.aux_global_weight = 65.0;
                e.printStackTrace();
            }

            mylocation.setWorkoutId(workoutId);
            mylocation.setEstadoEntrenamiento(isRunning, isPaused);

            // When the map is ready it is cleared and indoor mode enabled. Without either location
            // permission the method returns at this point, skipping the refresh loop, the
            // main-thread setup and the chronometer restore below.
            if (mMap != null) {
                mMap.clear();
                mMap.setIndoorEnabled(true);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);

                try {
                    MapsInitializer.initialize(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mylocation != null) {
                info_txt_km.setText(mylocation.getGlobal_km());
            }

            if (global_calories != null) {
                info_txt_calories.setText(global_calories);
            }


            // This variant redraws only while running and not paused; its follow-mode block has no
            // null check on the map, so a missing map only produces a swallowed exception.
            if (handlerCargaRecorrido == null) {
                handlerCargaRecorrido = new Handler();
                runnableCargaRecorrido = new Runnable() {
                    public void run() {
                        System.out.println("handlerCargaRecorrido restoreInstance |workoutId:" + workoutId);
                        // Reposting first keeps the 6 s cadence whichever branches below run.
                        handlerCargaRecorrido.postDelayed(this, 6000);
                        if (isRunning && !isPaused) {
                            if (workoutId != 0) {
                                cargaRecorrido(); //cargar todos los markers del recorrido
                                cargaStats(); //cargar el chart con las ultimas velocidades.
                            }
                        }

                        if (isRunning && isPaused) {
                            if (workoutId != 0) {
                                Util.vibrar(2, getApplicationContext());
                                tiempoEsperaSpeakEntrenamientoPausa++;

                                if (tiempoEsperaSpeakEntrenamientoPausa >= 2) {
                                    speak("", getString(R.string.entrenamiento_pausa));
                                    tiempoEsperaSpeakEntrenamientoPausa = 0;
                                }
                            }

                        }
                        //si esta habilitado el modo SEGUIR posicion me muevo.
                        if (isCenter) {
                            try {
                                if (mMap.getMyLocation() != null) {
                                    LatLng ltln = new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ltln, 16));
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.esperar, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                };
                handlerCargaRecorrido.postDelayed(runnableCargaRecorrido, 1000);
            }
            // Ensures the singleton exists before passing it the weight and the workout id, then
            // reloads the workout record from the database.
            this.checkMainThreadMyMap();
            mainThreadMyMap.setGlobal_weight(aux_global_weight);
            mainThreadMyMap.setWorkoutId(workoutId);
            wkdao = manager.getWorkoutById(workoutId);

           // The chronometer is restored only when the last stored point is more than 15 s into
           // the workout. The saved GLOBAL_TIME and pause offset are only written to the log here.
           PuntosDao puntosDao_segundosEntrenamiento = manager.obtenerUltimoPunto(workoutId);
            if(puntosDao_segundosEntrenamiento!=null){
                if(puntosDao_segundosEntrenamiento.getSegundos()>15){
                    mylocation.setGlobal_elapsedMin(savedInstanceState.getInt("SAVEINSTANCE_ELAPSEDMIN"));
                    String globalTime = savedInstanceState.getString("GLOBAL_TIME");
                    long elapsedtime = ((puntosDao_segundosEntrenamiento.getSegundos())*1000);
                    mainThreadMyMap.setBaseChrono(elapsedtime);
                    ms_paused = savedInstanceState.getLong("ELAPSED_MSPAUSED");
                    customChronometer.setBase(SystemClock.elapsedRealtime() + mainThreadMyMap.getBaseChrono());
                    customChronometer.start();
                    Archivos.guardaLog("RESTORE-globalTime:" + globalTime, TAG, this.getApplicationContext());
                    Archivos.guardaLog("RESTORE-savedInstanceState-ms_paused:" + ms_paused, TAG, this.getApplicationContext());
                    Archivos.guardaLog("RESTORE-savedInstanceState-(elapsedRealtime + ms_paused): " +String.valueOf(SystemClock.elapsedRealtime() + ms_paused), TAG, this.getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the music controls for the given running state. While running, music mode
     * shows shuffle, next and previous and sets the shuffle icon from isShuffle; without music,
     * shuffle is cleared. While idle, every music control and the row are hidden and next and
     * previous are disabled.
     */
    private void loadButtonState(boolean running) {
        if (running) {
            imb_music.setVisibility(View.VISIBLE);
            map_ll_s.setVisibility(View.VISIBLE);
            if (music_playlist) {
                music_playlist = true;
                imb_shuffle.setVisibility(View.VISIBLE);
                if (isShuffle) {
                    imb_shuffle.setImageDrawable(getResources().getDrawable(R.drawable.music_shuffleon));
                }
                imb_music.setImageDrawable(this.getResources().getDrawable(R.drawable.music_on));
                imb_nextsong.setEnabled(true);
                imb_prevsong.setEnabled(true);
                imb_nextsong.setVisibility(View.VISIBLE);
                imb_prevsong.setVisibility(View.VISIBLE);
            } else {
                music_playlist = false;
                isShuffle = false;
                imb_music.setImageDrawable(getResources().getDrawable(R.drawable.music_off));
                imb_shuffle.setImageResource(R.drawable.music_shuffleoff);
            }
        } else {

            imb_music.setVisibility(View.INVISIBLE);
            imb_shuffle.setVisibility(View.INVISIBLE);
            imb_nextsong.setVisibility(View.INVISIBLE);
            imb_nextsong.setEnabled(false);
            imb_prevsong.setVisibility(View.INVISIBLE);
            imb_prevsong.setEnabled(false);
            map_ll_s.setVisibility(View.GONE);

        }
    }

    /**
     * Reads eight coach flags from preferences. Distance, duration, kcal per minute and partial
     * pace default to true, the rest to false. They are copied into mainThreadMyMap only when it
     * exists; onResume calls this again, so changes made in the coach settings screen take effect
     * on return.
     */
    private void loadCoachSettings() {
        isSpeakCalories = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_CALORIAS, "false", this.mContext));
        isSpeakDistance = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_DISTANCE, "true", this.mContext));
        isSpeakTime = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_DURATION, "true", this.mContext));
        isSpeakAvgSpeed = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_AVGSPEED, "false", this.mContext));
        isSpeakMaxSpeed = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_MAXSPEED, "false", this.mContext));
        isSpeakKCALMIN = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_KCALMIN, "true", this.mContext));
        isSpeakRITMO = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_RITMO, "false", this.mContext));
        isSpeakRITMOPARCIAL = Boolean.parseBoolean(Util.LoadPreferences(Util.KEY_RITMO_PARCIAL, "true", this.mContext));
        if(this.mainThreadMyMap!=null){
            mainThreadMyMap.setSpeakCalories(isSpeakCalories);
            mainThreadMyMap.setSpeakDistance(isSpeakDistance);
            mainThreadMyMap.setSpeakTime(isSpeakTime);
            mainThreadMyMap.setSpeakAvgSpeed(isSpeakAvgSpeed);
            mainThreadMyMap.setSpeakMaxSpeed(isSpeakMaxSpeed);
            mainThreadMyMap.setIsSpeakKCALMET(isSpeakKCALMIN);
            mainThreadMyMap.setSpeakRITMO(isSpeakRITMO);
            mainThreadMyMap.setSpeakRITMOPARCIAL(isSpeakRITMOPARCIAL);
        }
    }


    /**
     * Back always opens the exit dialog and is reported as handled; every other key returns false
     * without reaching the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dialog_deseaSalir.show();
                result = true;
                break;
        }
        return result;
    }


    /**
     * Loads the playlist, stops any current track, opens the file at global_nextSong from the
     * active list, prepares and starts it, then installs a completion listener that picks the next
     * index and calls playSong again. Nothing happens when the playlist is empty.
     */
    private void playSong() {

        global_playsong_name = "";

        String songPath = "CUSTOM-PLAYLIST";
        tv_playingsong.setText("");
        // The playlist is reloaded from the database on every call, so a changed selection is
        // picked up on the next song.
        this.totalTemas = cargar_playlist();

        if (totalTemas > 0) {
            // With a single track, next and previous are hidden.
            if (arr_listaMusica.length == 1) {
                imb_nextsong.setVisibility(View.INVISIBLE);
                imb_prevsong.setVisibility(View.INVISIBLE);
            }


            // If isPlaying throws, for example on a null player, a new MediaPlayer is created in
            // the catch.
            try {
                if (mp.isPlaying()) {
                    posicion_mp = 0;
                    mp.stop();
                    mp.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {

                    if (mp == null) {
                        mp = new MediaPlayer();
                    }
                } catch (Exception ex) {
                    e.printStackTrace();
                    return;
                }
            }
            if (!songPath.equals("")) {
                try {
                    if (arr_listaMusica.length > 0) {
                        File f = null;
                        // The file is opened only if it exists; its stream is kept in fis for
                        // setDataSource below.
                        if (isShuffle) {
                            f = new File(arr_tmpMusicList[global_nextSong]);
                        } else {
                            f = new File(arr_listaMusica[global_nextSong]);
                        }
                        if (f.exists()) {
                            this.fis = new FileInputStream(f);
                        }
                    }

                } catch (FileNotFoundException e1) {

                    // On FileNotFoundException the index advances, and playSong recurses when the
                    // next file exists. Names over 50 characters are cut to 50 plus "...". When
                    // the index is already at the limit it goes back to 0.
                    if (global_nextSong < global_totalCanciones_playlist) {
                        global_nextSong++;
                        try {
                            File f = null;
                            if (isShuffle) {
                                f = new File(arr_tmpMusicList[global_nextSong]);
                            } else {
                                f = new File(arr_listaMusica[global_nextSong]);
                            }
                            if (f.exists()) {
                                String aux = f.getName();
                                if (aux.length() > 50) {
                                    aux = aux.substring(0, 50) + "...";
                                }
                                global_playsong_name = aux;
                                tv_playingsong
                                        .setText(global_playsong_name);

                                playSong();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        global_nextSong = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The player is reset, given the file descriptor and prepared synchronously before
                // start.
                try {
                    if (this.fis != null) {
                        mp.reset();
                        mp.setDataSource(this.fis.getFD());
                        mp.prepare();
                    }
                } catch (Exception e) {
                    System.out.println("error " + e.getMessage());
                }

            }

            // Shows the current file name, checked against the same list that was used to open it.
            try {   // mostrar el nombre del tema actual
                File f = null;
                if (isShuffle) {
                    if (arr_tmpMusicList != null && arr_tmpMusicList.length > 0) {
                        f = new File(arr_tmpMusicList[global_nextSong]);
                    }
                } else {
                    if (arr_listaMusica != null && arr_listaMusica.length > 0) {
                        f = new File(arr_listaMusica[global_nextSong]);
                    }
                }
                if (f != null && f.exists()) {
                    global_playsong_name = f.getName();
                    tv_playingsong.setText(global_playsong_name);
                }

            } catch (Exception e) {
                return;
            }
            // The listener is set after start, and is replaced on every playSong call.
            mp.start();
            mp.setOnCompletionListener(new OnCompletionListener() {

                public void onCompletion(MediaPlayer arg0) {

                    Random rand;
                    if (isShuffle) {
                        // Random next track only with more than 3 tracks: with 5, nextInt(5) gives
                        // 0 to 4. With exactly 3, playback simply stops when the track ends.
                        if (arr_listaMusica.length > 3) {
                            rand = new Random();
                            try {
                                global_nextSong = rand.nextInt(((arr_tmpMusicList.length - 1) - 0) + 1) + 0;
                                File f = null;
                                f = new File(arr_tmpMusicList[global_nextSong]);
                                if (f.exists()) {
                                    global_playsong_name = f
                                            .getName();
                                    tv_playingsong
                                            .setText(global_playsong_name);
                                    playSong();
                                }
                            } catch (Exception e) {
                                global_playsong_name = "";
                                tv_playingsong
                                        .setText(global_playsong_name);
                                e.printStackTrace();
                            }

                        }
                    } else {

                        // Sequential mode wraps at the highest index: with 5 tracks, index 4 goes
                        // to 0.
                        if (global_nextSong < global_totalCanciones_playlist) {
                            global_nextSong++;
                        } else {
                            global_nextSong = 0;
                        }

                        try {
                            File f = null;
                            f = new File(
                                    arr_listaMusica[global_nextSong]);
                            if (f.exists()) {
                                global_playsong_name = f.getName();
                                tv_playingsong
                                        .setText(global_playsong_name);
                                playSong();
                            }
                        } catch (Exception e) {
                            tv_playingsong
                                    .setText(global_playsong_name);
                            e.printStackTrace();
                        }

                    }

                }
            });

        }

    }

    /**
     * Stream opened by playSong for the current track; its descriptor feeds setDataSource.
     */
    private FileInputStream fis;

    /**
     * Returns the highest playable index, or 0 for an empty or failing playlist.
     */
    private int cargar_playlist() {
        global_totalCanciones_playlist = 0;
        try {
            //cargar temas de la bd
            String archivoAlbum = Util.LoadPreferences(Util.PLAYLISTSELECTED, "MyListaTemas", this.mContext);
            // The playlist name comes from preferences, defaulting to "MyListaTemas"; each entry's
            // path fills arr_listaMusica in database order. For 5 tracks the method returns 4, and
            // for 1 track it returns 1.
            listaMusica = this.manager.getAllTemaDaoByAlbum(archivoAlbum);
            if (listaMusica == null || listaMusica.size() == 0) {
                global_totalCanciones_playlist = 0;
                return 0;
            } else { //Archivo con Lista de Temas
                arr_listaMusica = new String[listaMusica.size()];
                for (int i = 0; i < arr_listaMusica.length; i++) {
                    arr_listaMusica[i] = listaMusica.get(i).getPathArchivo();
                }
                global_totalCanciones_playlist = arr_listaMusica.length;
            }
        } catch (Exception e) {
            global_totalCanciones_playlist = 0;
            return 0;
        }
        if(global_totalCanciones_playlist>1){
            global_totalCanciones_playlist--;
        }
        return global_totalCanciones_playlist;
    }

    /**
     * Three text items go to the overflow, and three icon items are always shown: coach settings,
     * voice on or off, and the external music app. All three icon items use the coach settings
     * title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CharSequence str_config = mContext.getResources()
                .getString(R.string.coach_settings);
        CharSequence str_sat = mContext.getResources()
                .getString(R.string.satellite);
        CharSequence str_center = mContext.getResources()
                .getString(R.string.centrar);
        CharSequence str_test_tts = "Test TTS";

        menu.add(0, MENU_SAT, Menu.NONE, str_sat);
        menu.add(0, MENU_TEST_TTS, Menu.NONE, str_test_tts);
        menu.add(0, MENU_CENTER, Menu.NONE, str_center);
        menu.add(0, MENU_CONFIGURACION, 2, str_config).setIcon(
                R.drawable.ic_coach_config)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_COACH, 6, str_config).setIcon(R.drawable.ic_record_voice_over_white_36dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(0, MENU_SPOTIFY,7,str_config).setIcon(R.drawable.spotify)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Handled items leave result false; only unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        Intent intent = new Intent();
        switch (item.getItemId()) {

            case MENU_CONFIGURACION:
                intent.setClass(mContext, ConfiguracionCoach.class);
                startActivity(intent);
                break;
            case MENU_SAT:

                // setSatellite tracks the current map type, so each press flips between satellite
                // and normal.
                if (!setSatellite) { //No esta en modo satelital
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                setSatellite = setSatellite ? false : true;
                break;
            case MENU_CENTER:
                // Toggles the follow mode that the refresh loop uses to recenter the camera on
                // every tick.
                isCenter = isCenter ? false : true;
                Toast.makeText(this, "CENTER " + isCenter, Toast.LENGTH_SHORT).show();
                break;
            case MENU_TEST_TTS:
                // Speaks a fixed two-phrase sample through speak_custom, only when the coach is on
                // and the engine has initialized; otherwise a hint toast is shown.
                if(sound_coach){
                    speak = true;
                    if (mTts_speechInitialized == true) {
                        ArrayList<String> listaSpeak = new ArrayList<String>();
                        try {
                            listaSpeak.add("7 kilometros y 244 metros en");
                            listaSpeak.add("37 minutos");
                            if (listaSpeak != null && !listaSpeak.isEmpty()) {
                                speak_custom(listaSpeak);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }else{
                    Toast.makeText(this, R.string.activar_voz,Toast.LENGTH_SHORT).show();
                }

                break;
            case MENU_COACH:

                // The coach switch and the speak switch flip together, and the icon changes to
                // grey when off and white when on.
                sound_coach = sound_coach ? false : true;
                speak = sound_coach ? true : false;
                if (!sound_coach) {
                    Toast.makeText(this, R.string.entrenador_desactivado, Toast.LENGTH_SHORT).show();
                    item.setIcon(R.drawable.ic_record_voice_over_gray_36dp);
                } else {
                    Toast.makeText(this, R.string.entrenador_activado,Toast.LENGTH_SHORT).show();
                    item.setIcon(R.drawable.ic_record_voice_over_white_36dp);
                }
                System.out.println("SOUND COACH "+sound_coach);

                break;
            case MENU_SPOTIFY:
                // Opens the external music app by package name, or its store page when it is not
                // installed.
                startNewActivity(getApplicationContext(), "com.spotify.music");
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {

    }

    /**
     * Re-creates the database and main-thread helpers if missing, reloads coach flags, ensures the
     * service runs, syncs the workout state to mylocation, sets the button labels, registers the
     * receiver, recenters on the last stored point and corrects the chronometer.
     */
    protected void onResume() {
        super.onResume();
        try {
            checkDatabaseManager();

            if (mainThreadMyMap == null) {
                checkMainThreadMyMap();
            }

            loadCoachSettings();

            //iniciar servicio
            try {
                if (!Util.isMyServiceRunning(LocationService.class, this.getApplicationContext())) {
                    System.out.println("Servicio LocationService NO iniciado. iniciando");
                    this.startService(new Intent(this, LocationService.class));
                } else {
                    System.out.println("Servicio LocationService ya iniciado");
                }
                if (mylocation == null) {
                    mylocation = new LocationService();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            try {
                mylocation.setEstadoEntrenamiento(isRunning, isPaused);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The start button label and stop visibility follow the three-state pair: idle shows
            // start, running shows pause, paused shows continue with stop visible.
            if (!isRunning && !isPaused) {
                btn_startStop.setText(getResources().getString(R.string.start));
                btn_stop.setVisibility(View.INVISIBLE);
            } else if (isRunning && !isPaused) {
                btn_startStop.setText(getResources().getString(R.string.pause));
                btn_stop.setVisibility(View.INVISIBLE);
            } else if (isRunning && isPaused) {
                btn_startStop.setText(getResources().getString(R.string.continuet));
                btn_stop.setVisibility(View.VISIBLE);
            }

            loadButtonState(this.isRunning);
        } catch (Exception ex) {

        }

        try {
            // The receiver is registered only here; onDestroy unregisters it.
            registerReceiver(broadcastReceiver, new IntentFilter("zenralin.strainer2"));
        } catch (Exception ex) {

        }

        // Centers on the last stored point of the workout, skipping an empty latitude or longitude
        // and any point where either coordinate is exactly 0.
        try {
            //CENTRAR MAPA EN EL PUNTO CORRESPONDIENTE;
            PuntosDao punto =  manager.getLastPunto(workoutId);
            if(punto!=null){
                if(punto.getLat()!=null && punto.getLon()!=null &&  !punto.getLat().equals("")  && !punto.getLon().equals("") ){
                    try {
                        dlat = Double.parseDouble(punto.getLat());
                        dlon = Double.parseDouble(punto.getLon());

                        if (dlat != 0 && dlon != 0) {
                            puntoClienteCentrado = new LatLng(dlat, dlon);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (puntoClienteCentrado!=null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(puntoClienteCentrado, 16));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Compares the stored seconds of the last point with the chronometer to detect a display
        // that restarted behind the recorded time.
        long timeElapsed = (SystemClock.elapsedRealtime() - customChronometer.getBase());
        PuntosDao puntosDao_segundosEntrenamiento = manager.obtenerUltimoPunto(workoutId);
        int hours = (int) (timeElapsed / 3600000);
        int minutes = (int) (timeElapsed - 3600000 * hours) / 60000;
        int secondsChrono = (int)(hours*3600000 + timeElapsed + minutes*60000)/1000;
        if(puntosDao_segundosEntrenamiento!=null){
            // When the last point is at least 60 s in and ahead of the chronometer, the base
            // becomes now minus that time: a point at 300 s gives base = now − 300,000, so the
            // display shows 05:00.
            if(puntosDao_segundosEntrenamiento.getSegundos()>=60){

                if(puntosDao_segundosEntrenamiento.getSegundos()>secondsChrono){
                    long stoptime = ((puntosDao_segundosEntrenamiento.getSegundos())*1000);
                    long elapsedMillis = (SystemClock.elapsedRealtime() - stoptime);
                    mainThreadMyMap.setBaseChrono(elapsedMillis);
                    customChronometer.setBase(elapsedMillis);
                    customChronometer.start();
                    Archivos.guardaLog("RESTORE savedInstanceState> elapsedRealtime-stoptime:" + SystemClock.elapsedRealtime() + " - "  + stoptime, TAG, this.getApplicationContext());
                    Archivos.guardaLog("RESTORE savedInstanceState> elapsedMillis): " + elapsedMillis, TAG, this.getApplicationContext());

                }

            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Idempotent: DatabaseManager is initialized and fetched only while manager is null, and a
     * failure is only printed.
     */
    private  void  checkDatabaseManager(){
        try{
            if(this.manager==null){
                DatabaseManager.init(this.getApplicationContext());
                this.manager = DatabaseManager.getInstance();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Initializes the singleton with the application context and calls its run method directly, so
     * that work happens on the calling thread; nothing is done when an instance is already held.
     */
    private void checkMainThreadMyMap(){
        try {
            if (mainThreadMyMap == null) {
                MainThreadMyMap.init(this.getApplicationContext());
                mainThreadMyMap = MainThreadMyMap.getInstance();
                if (mainThreadMyMap != null) {
                    mainThreadMyMap.run();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {

            // Restores the fields and then syncs the restored state to mylocation; an idle workout
            // also gets its counters and music reset on screen.
            if (mainThreadMyMap == null) {
                checkMainThreadMyMap();
            }
            restoreInstance(savedInstanceState);

            try {
                mylocation.setEstadoEntrenamiento(isRunning, isPaused);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (!isRunning) {
                music_playlist = false;
                loadButtonState(false);
                customChronometer.stop();
                customChronometer.setText("00:00");
                info_txt_km.setText("0000");
                tv_playingsong.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The keys written here must match those read in restoreInstance; changing one without the
     * other loses that value after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putBoolean("SAVEINSTANCE_SPEAK", speak);
            outState.putBoolean("SAVEINSTANCE_SOUNDCOACH", sound_coach);
            outState.putBoolean("SAVEINSTANCE_SUFFLE", isShuffle);
            outState.putString("SAVEINSTANCE_PLAYSONG", global_playsong_name);
            outState.putInt("SAVEINSTANCE_WORKOUTID", workoutId);
            outState.putInt("SAVEINSTANCE_CANTPICWORKOUT", Cant_Pic_workout);
            outState.putString("SAVEINSTANCE_IMAGEFILENAME", imageFileName);
            outState.putString("SAVEINSTANCE_IMAGEFILENAMECOMPLETE", imageFileNameComplete);
            outState.putBoolean("SAVEINSTANCE_ISRUNNING", isRunning);
            outState.putBoolean("SAVEINSTANCE_ISPAUSED", isPaused);
            outState.putString("SAVEINSTANCE_GLOBAL_KM", mylocation.getGlobal_km());
            outState.putString("SAVEINSTANCE_DATEFINISHED", global_datefinish);
            outState.putString("SAVEINSTANCE_CALORIES", global_calories);
            outState.putString("SAVEINSTANCE_DATESTART", global_dateStart);
            outState.putInt("SAVEINSTANCE_ELAPSEDMIN", mylocation.getGlobal_elapsedMin());
            outState.putInt("SAVEINSTANCE_POSITIONMP", posicion_mp);
            outState.putBoolean("SAVEINSTANCE_MUSICPLAYLIST", music_playlist);
            outState.putLong("START_TIME", startTime);
            Archivos.guardaLog("ONSAVEINSTANCE-globalTime:" + mylocation.getGlobal_time(), TAG, this.getApplicationContext());


            // Stored with the same sign convention as ms_paused: base minus now, zero or negative.
            outState.putLong("ELAPSED_MSPAUSED", (int) (customChronometer.getBase() - SystemClock.elapsedRealtime()));
            outState.putString("GLOBAL_TIME", mylocation.getGlobal_time());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the final state to mylocation, unregisters the receiver, removes the refresh loop,
     * stops LocationService and shuts the engine down, each step in its own try so one failure
     * does not skip the rest.
     */
    @Override
    protected void onDestroy() {
        try{
            if(mylocation!=null){
                mylocation.setEstadoEntrenamiento(isRunning, isPaused);
            }
        }catch (Exception ex){
        }

        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        }catch (Exception ex){

        }

        try {
            handlerCargaRecorrido
                    .removeCallbacks(runnableCargaRecorrido);
        }catch (Exception e) {

        }

        try{
            stopService(new Intent(this, LocationService.class));
        }catch (Exception e){

        }

        if (mTts !=null){
            mTts.stop();
            mTts.shutdown();
            Log.d(TAG, "TTS Destroyed");
        }
        super.onDestroy();
    }

    // Speak Method
    public void speak(String utteranceID , String message) {
        // Speaks a single message. It needs sound_coach, speak, a non-empty message and an idle
        // engine; otherwise the message is dropped. Music is paused and its position saved before
        // speech, and audio focus is requested for ducking.
        if (this.sound_coach) {
            try {
                // pm is assigned only in the chronometer tick listener, so before the first tick
                // newWakeLock throws and the outer catch releases focus and tries to resume music.
                wlSpeak = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE
                        , "SPEAK");
                try {
                    wlSpeak.acquire(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (this.speak) {
                    if (message != null && !message.equals("")) {
                        // A message arriving while the engine is already speaking is dropped, not
                        // queued.
                        if (!mTts.isSpeaking()) {
                            if (mp != null) {
                                if (music_playlist) {
                                    try {
                                        posicion_mp = mp.getCurrentPosition();
                                        mp.pause();
                                    } catch (Exception e) {
                                        try {
                                            if (mp != null && music_playlist && !mTts.isSpeaking() && music_playlist) {
                                                mp.seekTo(posicion_mp);
                                                mp.start();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            }
                            if (mTts != null) {
                                try {
                                    duckAudioMedia();
                                   uttCount ++;
									HashMap<String, String> hashMapSpeak = new HashMap();
									// From JELLY_BEAN on, the params carry the utterance id and a
									// network flag; older versions use the engine's utterance id
									// key. onUtteranceCompleted compares that id with uttCount.
									if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
										hashMapSpeak.put("utteranceId",String.valueOf(uttCount));
										hashMapSpeak.put("networkTts","true");
									}else{
										hashMapSpeak.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,String.valueOf(uttCount));
									}
									// QUEUE_FLUSH discards anything still queued, so this message
									// interrupts earlier speech.
									mTts.speak(message, TextToSpeech.QUEUE_FLUSH, hashMapSpeak);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If speaking fails, focus is released and music restarts from
                                    // the saved position.
                                    abandonAudioMedia();
                                    try {
                                        if (mp != null && music_playlist && !mTts.isSpeaking() && music_playlist) {
                                            mp.seekTo(posicion_mp);
                                            mp.start();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                abandonAudioMedia();
                try {
                    if (mp != null && music_playlist && !mTts.isSpeaking() && music_playlist) {
                        mp.seekTo(posicion_mp);
                        mp.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns a new array in random order. The list is a view over items, so items itself is left
     * in the same shuffled order.
     */
    public String[] shuffleArray(String[] items) {
        List<String> listCopia = Arrays.asList(items);

        Collections.shuffle(listCopia);

        String[] arrShuffle = new String[listCopia.size()];

        listCopia.toArray(arrShuffle);

        return arrShuffle;
    }

    /**
     * Loads the newest stored points up to the stats limit and plots one bar per point with its
     * speed rounded to one decimal. The chart appears only once the full limit of points exists;
     * with fewer it is hidden. Any exception leaves the chart unchanged.
     */
    private void cargaStats() {
        if (this.workoutId != 0) {
            if (manager == null) {
                DatabaseManager.init(this.getApplicationContext());
                manager = DatabaseManager.getInstance();
            }

            try {
                list_speed = manager.obtenerUltimosPuntosByworkoutidCantidad(workoutId, Constantes.MAXIMO_PUNTOS_DIBUJO_STATS);
                if (list_speed != null) {
                    ArrayList<BarEntry> valsComp1 = new ArrayList<BarEntry>();
                    ArrayList<String> xVals = new ArrayList<String>();
                    if (list_speed.size() >= Constantes.MAXIMO_PUNTOS_DIBUJO_STATS) {
                        if (chart.getVisibility() != View.VISIBLE) {
                            chart.setVisibility(View.VISIBLE);
                        }
                        float[] list_veloc = new float[list_speed.size()];
                        // Reversing the query result makes bar index 0 the last element the query
                        // returned.
                        Collections.reverse(list_speed);

                        for (int k = 0; k < list_veloc.length; k++) {
                            try {
                                float speed = Util.convierte_doubleToFloat_1dec(list_speed.get(k).getSpeed());
                                String stringTime = list_speed.get(k).getGlobaltime();
                                // In this chart API the value comes first and the x index second;
                                // xVals holds each point's time text as its label.
                                valsComp1.add(new BarEntry(speed, k));
                                xVals.add(stringTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else{
                        chart.setVisibility(View.INVISIBLE);
                    }
                    BarDataSet setComp1 = new BarDataSet(valsComp1, getResources().getString(R.string.avg_speed_min));
                    setComp1.setColor(getResources().getColor(R.color.com_facebook_blue_alpha));
                    ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
                    dataSets.add(setComp1);
                    BarData data = new BarData(xVals, dataSets);
                    chart.setData(data);

                    chart.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                    chart.setBorderColor(getResources().getColor(
                            R.color.transparent));
                    chart.setDrawGridBackground(false);
                    chart.setTouchEnabled(false);
                    chart.setClickable(false);
                    chart.setVerticalScrollBarEnabled(false);
                    chart.setHorizontalScrollBarEnabled(false);
                    chart.setNoDataTextDescription("");
                    chart.setDescription(this.getString(R.string.velocidad));
                    chart.setDescriptionColor(this.getResources().getColor(R.color.white));
                    chart.setDescriptionTextSize(14);

                    // Labels, axes, grid lines and the legend are all turned off, leaving only the
                    // bars and the description text.
                    chart.getAxisLeft().setDrawLabels(false);
                    chart.getAxisRight().setDrawLabels(false);
                    chart.getXAxis().setDrawLabels(false);
                    chart.getLegend().setEnabled(false);

                    YAxis ylAxis = chart.getAxisLeft();
                    ylAxis.setDrawAxisLine(false);
                    ylAxis.setDrawGridLines(false);
                    ylAxis.setEnabled(false);
                    YAxis yrAxis = chart.getAxisRight();
                    yrAxis.setEnabled(false);
                    yrAxis.setDrawAxisLine(false);
                    yrAxis.setDrawGridLines(false);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.setEnabled(false);
                    xAxis.setDrawAxisLine(false);
                    xAxis.setDrawGridLines(false);
                    chart.getXAxis().setDrawGridLines(false);
                    chart.getXAxis().setDrawAxisLine(false);
                    chart.getXAxis().disableGridDashedLine();

                    chart.invalidate();

                }

            } catch (Exception e) {
            }
        }

    }

    /**
     * Redraws the route as one marker per stored point, newest points up to the route limit, after
     * clearing the map and the remembered overlays. Paused points get the grey icon and the title
     * "en pausa", others the run icon. Points with unparsable coordinates, or with either
     * coordinate exactly 0, are skipped.
     */
    private void cargaRecorrido() {
       if(mMap!=null){
           mMap.clear();
       }

        if (this.workoutId != 0) {
            // mMap.clear has already removed everything from the map; the lists are emptied here
            // so stale references are not kept.
            if(array_polylineOptions!=null){
                for (Polyline puntolatLng : array_polylineOptions) {
                    puntolatLng.remove();
                }
                array_polylineOptions.clear();
            }

            if(arrayList_markers!=null){
                for (Marker puntolatLng : arrayList_markers) {
                    puntolatLng.remove();
                }
                arrayList_markers.clear();
            }

            if (manager == null) {
                DatabaseManager.init(this.getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
            try {
                arrayList_recorrido = manager.obtenerUltimosPuntosByworkoutidCantidad(workoutId,Constantes.MAXIMO_PUNTOS_DIBUJO_RUTA);
                if(arrayList_recorrido!=null){
                    System.out.println("cargaRecorrido -> " + arrayList_recorrido.size() +" workoutId:"+ workoutId);
                }
            } catch (Exception ex) {
            }

            if (arrayList_recorrido != null) {
                arrayList_markers = new ArrayList<Marker>();
                for (PuntosDao punto : arrayList_recorrido) {
                    try {
                        dlat = 0;
                        dlon = 0;
                        try {
                            dlat = Double.parseDouble(punto.getLat());
                            dlon = Double.parseDouble(punto.getLon());
                        } catch (Exception e) {
                            System.out.println("Error -> " + e.getMessage());
                            continue;
                        }

                        // puntoClienteCentrado ends up as the last point drawn, which onResume can
                        // reuse for centering.
                        if (dlat != 0 && dlon != 0) {
                            puntoClienteCentrado = new LatLng(dlat, dlon);
                            MarkerOptions markeroption = new MarkerOptions()
                                    .position(puntoClienteCentrado)
                                    .icon(punto.isEnpausa() ?this. icon_pause:this.icon_run )
                                    .title(punto.isEnpausa() ? "en pausa":"corriendo");

                            arrayList_markers.add(mMap.addMarker(markeroption));
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * Speaks a list of phrases queued one after another, then plays the bleep earcon carrying the
     * utterance id, so the completion callbacks arrive after the tone. Music, if on and playing,
     * is paused and its position saved before the speak switch and the engine state are checked.
     */
    public void speak_custom(List<String> lista) {
        if (this.sound_coach) {
            try {
                wlSpeak = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE
                        , "SPEAK");
                try {
                    wlSpeak.acquire(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (mp != null) { //SI HAY MUSICA
                    if (music_playlist) { // // SI MUSICA ESTA ACTIVADA
                        if (!mTts.isSpeaking()) { // SI TTS NO ESTA HABLANDO
                            try {
                                if (mp.isPlaying()) { // SI MUSICA ESTA EN PLAY
                                    posicion_mp = mp.getCurrentPosition();
                                    mp.pause();
                                }
                            } catch (Exception e) {
                                try {
                                    if (mp != null && music_playlist && !mTts.isSpeaking() && music_playlist) {
                                        mp.seekTo(posicion_mp);
                                        mp.start();
                                    }
                                } catch (Exception ex) {

                                }
                                return;
                            }
                        }
                    }
                } // si musica NULA no hago NADA.
                // Speech runs only with speak on, a non-empty list and an idle engine.
                if (speak) {
                    if (lista != null && lista.size() > 0) {
                        if (!mTts.isSpeaking()) {
                            if (mTts != null) {
                                duckAudioMedia();
                                uttCount ++;
								HashMap<String, String> hashMapSpeak = new HashMap();
								if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                                    try {
										hashMapSpeak.put("utteranceId",String.valueOf(uttCount));
										hashMapSpeak.put("networkTts","true");

										// Registers the raw bleep resource under the "[tone]" name
										// each time, then queues every phrase with QUEUE_ADD and
										// no params, so only the earcon carries an id.
										mTts.addEarcon("[tone]", "zenralin.trainer.ultimate", R.raw.bleep);
										for (String texto : lista) {
											mTts.speak(texto, TextToSpeech.QUEUE_ADD, null);
										}
										mTts.playEarcon("[tone]", TextToSpeech.QUEUE_ADD, hashMapSpeak);

                                        // If the engine is already idle right after queueing,
                                        // music is resumed at once.
                                        if (!mTts.isSpeaking()) { //SI TTS CAYO MUTO
                                            try {
                                                if (mp != null) {
                                                    if (music_playlist) {
                                                        if (!mTts.isSpeaking() && music_playlist) {
                                                            mp.seekTo(posicion_mp);
                                                            mp.start();
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                        }

                                        // onDone releases focus and resumes music from the saved
                                        // position; this listener is installed again on every
                                        // call.
                                        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                            @Override
                                            public void onStart(String s) {
                                                System.out.println("mTts onError  utteranceId:" + s);
                                            }

                                            @Override
                                            public void onDone(String s) {
                                             try{
                                                 abandonAudioMedia();
                                                 if (mp != null) {
                                                     if (music_playlist) {
                                                         mp.seekTo(posicion_mp);
                                                         mp.start();
                                                     }
                                                 }
                                             }catch (Exception ex){

                                             }
                                            }

                                            @Override
                                            public void onError(String utteranceId) {
                                                System.out.println("mTts onError  utteranceId:" + utteranceId);
                                            }
                                        });
                                    } catch (Exception ex) {
                                        abandonAudioMedia();
                                        ex.printStackTrace();
                                    }

								}else{
									// Older versions get the same sequence with the engine's
									// utterance id key in the params.
									hashMapSpeak.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,String.valueOf(uttCount));
									mTts.addEarcon("[tone]", "zenralin.trainer.ultimate", R.raw.bleep);
									for (String texto : lista) {
										mTts.speak(texto, TextToSpeech.QUEUE_ADD, null);
									}
									mTts.playEarcon("[tone]", TextToSpeech.QUEUE_ADD, hashMapSpeak);

								}
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // On failure, focus is released and music restarts from the saved position when
                // music mode is on.
                ex.printStackTrace();
                abandonAudioMedia();
                if (mp != null && music_playlist && !mTts.isSpeaking() && music_playlist) {
                    mp.seekTo(posicion_mp);
                    mp.start();
                }
            }
        }
    }


    /**
     * Broadcasts the list under the given key on the same action the receiver listens for, so a
     * list sent as UPDATESPEAK_ARR reaches speak_custom.
     */
    private void enviarComandosPS(ArrayList<String> lista, String COMANDO) {
        intentBro = new Intent("zenralin.strainer2");
        try {
            intentBro.putStringArrayListExtra(COMANDO, lista);
            this.getApplicationContext().sendBroadcast(intentBro);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Releases the speech wake lock and the audio focus, then, only for the newest utterance id,
     * stops the engine and resumes music at the saved position.
     */
    @Override
    public void onUtteranceCompleted(String uttId) {
        try {
            if (wlSpeak != null) {
                wlSpeak.release();
            }
        } catch (Exception e) {
        }
        try {
            abandonAudioMedia();
        } catch (Exception e) {

        }

        try {
            System.out.println("AndroidTextToSpeechActivity " + uttId + " . " + uttCount);
            if (uttId.equalsIgnoreCase(String.valueOf(uttCount))) {
                if (mTts != null) { mTts.stop(); }
                if (music_playlist) {
                    if (mp != null) {
                        mp.seekTo(posicion_mp);
                        mp.start();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success the engine uses the device locale, reports completions to this activity and is
     * marked ready; error or any other status marks it not ready and shuts it down.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                try{
                    mTts.setLanguage(Locale.getDefault());
                    mTts.setOnUtteranceCompletedListener(this);
                    mTts_speechInitialized = true;
                    mTts.getDefaultEngine();
                }catch (Exception ex){
                    ex.printStackTrace();
                }catch (NoSuchMethodError nsme){
                    nsme.printStackTrace();
                }

            } else if (status == TextToSpeech.ERROR) {
                mTts_speechInitialized = false;
                mTtsClose();
                Log.e(TAG, "Could not initialize TextToSpeech.");
            } else {
                mTts_speechInitialized = false;
                mTtsClose();
                System.out.println("Could not initialize TextToSpeech.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and shuts down the shared engine when it exists.
     */
    public static void mTtsClose() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
    }

    public void initTextToSpeech() {
        try {
            System.out.println("|1|   initTextToSpeech |||||||||||");
            // Launches the engine's voice-data check for the listed languages; the answer arrives
            // in onActivityResult under TTS_DATA_CHECK.
            mTts = new TextToSpeech(this, this);
            intent_tts = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            ArrayList<String> languages = new ArrayList<String>();
            languages.add("spa-USA");
            languages.add("spa-ESP");
            languages.add("eng-USA");
            intent_tts.putStringArrayListExtra("checkVoiceDataFor", languages);
            startActivityForResult(intent_tts, TTS_DATA_CHECK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try{
            // A passing check builds a new engine; missing or bad data opens the installer in a
            // new task; a failed check is only logged.
            if (requestCode == TTS_DATA_CHECK) {
                switch (resultCode) {
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                        /* It indicates success! */
                        mTts = new TextToSpeech(this,this);
                        Log.v(TAG, "tts engine is instance");
                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                        Intent mUpdateData = new Intent();
                        mUpdateData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(mUpdateData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                        Log.v(TAG, "TTS engine checked fail");
                        break;

                    default:
                        Log.v(TAG, "Got a failure. TTS apparently not available");
                        break;
                }

            }
        }catch (Exception ex){}


    }

    /**
     * Dismisses the dialog only while it is showing; a failure during dismissal is swallowed.
     */
    private void cerrarPDialog(ProgressDialog pdialog) {
        if (pdialog.isShowing()) {
            try {
                pdialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Receives focus changes while speech holds ducking focus; every case only logs when DEBUG is
     * on, so focus loss does not pause or stop anything.
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocus = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (DEBUG) Log.i(TAG, "AudioManager focusChange: " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    /* AUDIOFOCUS_GAIN This is the if the focus was "gained" */
                    if (DEBUG) Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    /* AUDIOFOCUS_LOSS This is the if the focus was "lost" */
                    if (DEBUG) Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    /* AUDIOFOCUS_LOSS_TRANSIENT This is the if the focus
                     * was "temporary lost" */
                    if (DEBUG)
                        Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    /* AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK This is the if the focus
                     * was "temporary lost" and ducking is allowed */
                    if (DEBUG)
                        Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    if (DEBUG)
                        Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS default");
                    break;
            }
        }
    };

    /**
     * Requests short-lived focus on the music stream that lets other audio duck while speech
     * plays; granted or refused, the result is only logged.
     */
    public void duckAudioMedia() {
        if (DEBUG) Log.i(TAG, "duckAudioMedia");
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(audioFocus,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus, other audio may duck.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

            switch (result) {
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    if (DEBUG)
                        Log.i(TAG, "AudioManager duckAudioMedia AUDIOFOCUS_REQUEST_GRANTED");
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    if (DEBUG)
                        Log.w(TAG, "AudioManager duckAudioMedia AUDIOFOCUS_REQUEST_FAILED");
                    break;
                default:
                    if (DEBUG)
                        Log.i(TAG, "AudioManager duckAudioMedia AUDIOFOCUS default");
                    break;
            }
        } catch (NullPointerException e) {
            if (DEBUG) {
                Log.w(TAG, "duckAudioMedia: NullPointerException");
                e.printStackTrace();
            }
        } catch (Exception e1) {
            if (DEBUG) {
                Log.w(TAG, "duckAudioMedia: Exception");
                e1.printStackTrace();
            }
        }
    }

    /**
     * Gives back the focus requested by duckAudioMedia through the same listener object; the
     * result is only logged.
     */
    public void abandonAudioMedia() {
        if (DEBUG) Log.i(TAG, "abandonAudioMedia");
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.abandonAudioFocus(audioFocus);

            switch (result) {
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    if (DEBUG)
                        Log.i(TAG, "AudioManager abandonAudioMedia AUDIOFOCUS_REQUEST_GRANTED");
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    if (DEBUG)
                        Log.w(TAG, "AudioManager abandonAudioMedia AUDIOFOCUS_REQUEST_FAILED");
                    break;
                default:
                    if (DEBUG)
                        Log.i(TAG, "AudioManager abandonAudioMedia AUDIOFOCUS default");
                    break;
            }
        } catch (NullPointerException e) {
            if (DEBUG) {
                Log.w(TAG, "abandonAudioMedia: NullPointerException");
                e.printStackTrace();
            }
        } catch (Exception e1) {
            if (DEBUG) {
                Log.w(TAG, "abandonAudioMedia: Exception");
                e1.printStackTrace();
            }
        }
    }

    /**
     * Launches the installed app through its launch intent or, when it is missing, opens a market
     * details URI for the package. Both intents add FLAG_ACTIVITY_NEW_TASK because the caller
     * passes the application context, which cannot start an activity without it.
     */
    public void startNewActivity(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
         if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(newIntent);
        }
    }

    /**
     * Stores the map and, with either location permission, enables the my-location layer,
     * initializes the maps library, turns on indoor mode, clears the map and, if a fix exists,
     * centers there and animates to zoom 15.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(googleMap!=null){
            this.mMap = googleMap;
            if (mMap != null) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                    try {
                        MapsInitializer.initialize(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Enable indoor mode on maps
                        mMap.setIndoorEnabled(true);
                        // Clearing here means the first refresh tick redraws markers from the
                        // database rather than from anything left over on the map.
                        mMap.clear();
                        Location location = mMap.getMyLocation();
                        if (location != null) {
                            LatLng ltln = new LatLng(location.getLatitude(), location.getLongitude());
                            CameraUpdate center = CameraUpdateFactory.newLatLng(ltln);
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                            mMap.moveCamera(center);
                            mMap.animateCamera(zoom);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

            }
        }
    }
}
