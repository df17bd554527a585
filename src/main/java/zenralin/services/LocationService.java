/*
 * Receives fused location updates and turns the accepted ones into stored workout points and
 * broadcasts. onCreate starts a one-second timer, a satellite-status listener and the fused
 * listener, then initGPS connects the Play services client, whose onConnected callback requests
 * the updates. The gotFix flag, set by the timer or by the satellite listener, decides whether
 * onLocationChanged hands a location to getLocationVO. getLocationVO filters by accuracy, speed
 * jumps and a 25 km/h cap, derives distance and calories, and saves and broadcasts the point only
 * while the static isRunning flag is set. Static fields such as workoutId, isRunning, isPaused and
 * the global_ values are set from outside and shared by every instance; onDestroy tears the setup
 * down.
 */
package zenralin.services;

import zenralin.dao.PuntosDao;
import zenralin.data.DatabaseManager;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import org.decimal4j.util.DoubleRounder;

/**
 * Background service that takes fused location updates from Google Play services, gates them on a
 * GPS satellite fix, and derives speed, distance and calories. It stores points for workoutId and
 * broadcasts status and points on "zenralin.strainer2", limited to this app's package.
 */
public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Updates battery_level; it is created and registered only in initGPS when Play services are
     * present, and unregistered in stopLocationUpdates.
     */
    public BroadcastReceiver mBatInfoReceiver;
    /**
     * Location being processed: set by the fused listener only while gotFix is true, reset to null
     * by the satellite listener when gotFix turns false, and read by getLocationVO.
     */
    Location mCurrentLocation;
    private static final String TAG = LocationService.class.getSimpleName();
    private static final float MIN_DISTANCE_M = 5.0F; //precision minima 5 metros
    private static final long INTERVAL = 3 * 1000; //cada 3 seg
    private static final long FASTEST_INTERVAL = 3 * 1000; //max 3 seg
    private static final double JUMP_FACTOR = 5.0;
    private static LocationListener gmsgpslocationListener;
    /**
     * Static broadcast intent shared by all senders; status broadcasts replace it, but
     * enviarComandosPS adds its extra to whichever instance is current, so a point broadcast can
     * also carry the last status extra.
     */
    private static Intent intentBro;
    /**
     * Last location that was saved while running; it is the base for distanceToLast and
     * timeSinceLast, and while it is null every location takes the first-reading branch of
     * getLocationVO.
     */
    private Location mLastLocation;
    private Context mContext;
    private LocationManager locationManager;
    private GpsStatus mStatus;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Elapsed-realtime millis of the last fused update or of the moment enough satellites were
     * seen; passed to GpsStatusInfo.checkFix.
     */
    private long lastLocationupdateMillis;
    /**
     * Gate for fused updates: while false, onLocationChanged drops every location without
     * processing it.
     */
    private boolean gotFix;
    private GpsStatus.Listener mStatusListener;
    /**
     * Not assigned in this class; its current value is copied into every point and save.
     */
    public static double ritmo=0.0;
    private boolean gpsStarted = false;
    /**
     * Body weight in kg for the calorie formula; getLocationVO rereads it from preferences on each
     * location that reaches the save step.
     */
    private double aux_global_weight;
    String aux_weight = "65";
    private PuntosDao punto;
    public static boolean isRunning = false;
    public static boolean isPaused = false;
    private SharedPreferences sharedPreferences;
    String str_trama = "";
    public int battery_level = 0;
    /**
     * Coordinates of the last location that passed the save check; both start at 0, which makes
     * calcularDistancia return 0 for the first point.
     */
    double dlon_prev = 0, dlat_prev = 0;
    public static long segundosEntrenamiento = 0;
    public static long segundosParciales = 0;
    private Handler handlerCheckStatusGps;
    private static Runnable runnableCheckStatusGps;
    private static boolean fuerzaStatusTrue;
    private String dateActual = "";
    /**
     * Per-location scratch values, reset at the start of each getLocationVO call; -1 in
     * distanceToLast and timeSinceLast means no previous saved location.
     */
    private float distanceToLast = -1;
    private double currentSpeed = 0;
    /**
     * Speed in km/h of the previous accepted location after smoothing; the jump check in
     * getLocationVO compares against it.
     */
    private double lastSpeed = 0;
    private float distancia = 0;
    private float calories = 0;
    private long timeSinceLast = -1;
    private double speed = 0;
    private double dlon_current = 0;
    private double dlat_current = 0;
    private double kcalMet = 0;
    /**
     * Static, so setWorkoutId on any instance changes the workout that every instance queries and
     * saves into.
     */
    public static int workoutId;
    public static String global_km;
    public static String global_time;
    public static int global_elapsedMin;
    public static int enpausaTinyInt = 0;
    /**
     * Satellites used in the last satellite count, saved with each point.
     */
    private int satcount = 0;
    private int cantReintentos = 0;
    /**
     * Number of consecutive speed jumps that were replaced by lastSpeed.
     */
    private int cantReintentosVel = 0;
    private List<PuntosDao> listaUltimosPuntosVel;
    /**
     * Counts runs of the one-second status runnable.
     */
    private int sat_event_count = 0;

    /**
     * override onCreate and onDestroy method of service class
     * to get call with start of service of application or to shutdown at the end of application
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "ONCREATE MIUBICACION");
        mContext = getApplicationContext();
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        intentBro = new Intent("zenralin.strainer2");
        intentBro.setPackage(mContext.getPackageName());
        // Opens the shared database before any location can arrive, since getLocationVO queries it
        // on every location after the first save.
        checkDatabaseManager();
        // The check runs at once and then every second. The first run only counts, so if no
        // satellite fix has arrived by the second run, gotFix is forced true and "1" is broadcast.
        // This lets fused fixes through after about one second even without a satellite count.
        // While gotFix is already true, the runnable keeps rescheduling itself every second, until
        // onDestroy removes it.
        if (handlerCheckStatusGps == null) {
            // new Handler() binds to the looper of the thread running onCreate, the main thread,
            // so the runnable's gotFix writes run there.
            handlerCheckStatusGps = new Handler();
            runnableCheckStatusGps = new Runnable() {
                public void run() {
                    //si pasan 1 spg tree segundos de ejecucion y ninguna llego a la condicion de gotfix tiene true
                    if (sat_event_count >= 1 && !gotFix) {
                        gotFix = true;
                        intentBro = new Intent("zenralin.strainer2");
                        intentBro.setPackage(mContext.getPackageName());
                        intentBro.putExtra(Constantes.MODE_COMANDOPS_GPSSTATUSLEVEL, gotFix ? "1" : "0");
                        mContext.sendBroadcast(intentBro);
                    } else {
                        sat_event_count++;
                        handlerCheckStatusGps.postDelayed(this, 1000);
                    }
                }
            };
            handlerCheckStatusGps.postDelayed(runnableCheckStatusGps, 0);
        }

        // Registered only in createLocationUpdates and only with fine-location permission; without
        // it gotFix can only be set by the timer.
        mStatusListener = new GpsStatus.Listener() {
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        System.out.println("TAG - GPS searching: ");
                        break;

                    case GpsStatus.GPS_EVENT_STOPPED:
                        System.out.println("TAG - GPS Stopped");
                        break;

                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        // Only loads and logs the last known GPS location; the next fused update
                        // overwrites mCurrentLocation.
                        mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (mCurrentLocation != null) {
                            System.out.println("GPS Info:" + mCurrentLocation.getLatitude() + ":" + mCurrentLocation.getLongitude());
                        }
                        break;

                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Passing the previous mStatus lets getGpsStatus refill the same
                            // object.
                            mStatus = locationManager.getGpsStatus(mStatus);
                            // When checkFix already reports a fix, the satellite count below is
                            // skipped and the result is kept as is.
                            boolean tmpGotFix = GpsStatusInfo.checkFix(gotFix, lastLocationupdateMillis, event);
                            if (!tmpGotFix) {//empezamos con false
                                GpsStatusInfo info = new GpsStatusInfo(mStatus);
                                int satForFixCount = info.getSatUsedInFixCount();
                                satcount = satForFixCount;
                                // More than two satellites used counts as a fix, so 3 sets gotFix
                                // true while 2 leaves it false and only logs.
                                if (satForFixCount > 2) {
                                    tmpGotFix = true;
                                    lastLocationupdateMillis = SystemClock.elapsedRealtime();
                                } else {
                                    System.out.println(TAG + " sats: " + satForFixCount + " seg: " + segundosEntrenamiento);
                                }
                            }

                            // This overwrites gotFix unconditionally, so a value forced true by
                            // the timer drops back to false when checkFix returns false and at
                            // most two satellites are used.
                            gotFix = tmpGotFix;

                            // Errors while broadcasting are swallowed so the listener keeps
                            // handling later events.
                            try {
                                if (!gotFix) {
                                    //si tiene false limpia la ultima localizacion para que empiece de nuevo
                                    mCurrentLocation = null;
                                    Log.d(TAG, " gotFix: " + gotFix);
                                }
                                // Every satellite-status event rebroadcasts the state as "1" or
                                // "0", not only changes.
                                intentBro = new Intent("zenralin.strainer2");
                                intentBro.setPackage(mContext.getPackageName());
                                intentBro.putExtra(Constantes.MODE_COMANDOPS_GPSSTATUSLEVEL, gotFix ? "1" : "0");
                                mContext.sendBroadcast(intentBro);
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
            }
        };

        gmsgpslocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                Log.d(TAG, "DISPARA fused locationListener onLocationChanged..............................................");
                if (loc != null) {
                    // Recorded even when the location is dropped, so checkFix sees that updates
                    // are still arriving.
                    lastLocationupdateMillis = SystemClock.elapsedRealtime();
                    // Without gotFix the location is discarded; the log line is written only
                    // during an active, unpaused workout.
                    if (!gotFix) {
                        if (isRunning && !isPaused) {
                            Log.d(TAG, "NOGUARDAGPS gotFix :" + gotFix);
                        }
                    } else {
                        mCurrentLocation = loc;
                        // The returned LocationVO is discarded; the useful effects are the save
                        // and the broadcast inside getLocationVO.
                        getLocationVO("FUSED");
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Only refreshes mStatus and logs the provider status; gotFix is not changed
                    // here.
                    mStatus = locationManager.getGpsStatus(mStatus);
                    switch (status) {
                        case LocationProvider.OUT_OF_SERVICE:
                            Log.v(TAG, "Status Changed: Out of Service");
                            break;
                        case LocationProvider.TEMPORARILY_UNAVAILABLE:
                            Log.v(TAG, "Status Changed: Temporarily Unavailable");
                            break;
                        case LocationProvider.AVAILABLE:
                            Log.v(TAG, "Status Changed: Available");
                            break;
                    }
                }
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        initGPS();
    }

    /**
     * Without Play services nothing is connected, no battery receiver is registered and no fused
     * updates ever arrive, leaving only the timer running.
     */
    private void initGPS() {
        Log.d(TAG, "onCreate ...............................");
        if (!isGooglePlayServicesAvailable()) {
            Log.d(TAG, " sin google play ");
        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // connect() returns at once; updates start later from onConnected, or
            // onConnectionFailed is called.
            mGoogleApiClient.connect();
            mBatInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    int rawlevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    // Guards against missing extras, which default to -1, and against a zero scale
                    // that would divide by zero.
                    if (rawlevel >= 0 && scale > 0) {
                        // Integer percentage, truncated: raw 150 on scale 200 gives 75, and 2 on
                        // scale 3 gives 66.
                        battery_level = rawlevel * 100 / scale;
                    }
                    Log.d("TEMP", "Battery Level in % is:: " + battery_level + "%");
                }
            };

            try {
                // A registration failure is only logged; the service keeps running without battery
                // readings.
                this.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        // Only SUCCESS counts as available; any other result code, including ones that could be
        // resolved by the user, returns false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status)
            return true;
        else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Exceptions are logged so a failure to start updates does not propagate out of the
            // callback.
            Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
            startLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates start if either fine or coarse permission is granted; only when both are missing is
     * the toast shown and nothing requested.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    protected void startLocationUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest
                            .permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "Error activando GPS", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "Error  -  No se puede activar GPS ..............: ");
            } else {
                // Must run before the request call, because it builds the mLocationRequest passed
                // next.
                createLocationUpdates();
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, gmsgpslocationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests high-accuracy updates every 3 s at most, delivered only after at least 5 m of
     * movement, so a stationary device produces no calls; also attaches the satellite listener
     * when fine permission is granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void createLocationUpdates() {
        Log.d(TAG, "Location update  CREATE ..............: ");
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setSmallestDisplacement(MIN_DISTANCE_M);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationManager.addGpsStatusListener(mStatusListener);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Either cause only shows a toast; any cause leads to the reconnect below, and the next
        // onConnected requests updates again.
        if (cause == CAUSE_SERVICE_DISCONNECTED) {
            Toast.makeText(getApplicationContext(),
                    "Disconnected. Please re-connect.", Toast.LENGTH_SHORT).show();
        } else if (cause == CAUSE_NETWORK_LOST) {
            Toast.makeText(getApplicationContext(),
                    "Network lost. Please re-connect.", Toast.LENGTH_SHORT).show();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
        // A failure with a resolution is only logged in the line above; neither case retries.
        if (!connectionResult.hasResolution()) {
            Log.e("TAG", "Location services connection failed with code==>" + connectionResult.getErrorCode());
            Log.e("TAG", "Location services connection failed Because of==> " + connectionResult.getErrorMessage());
        }
    }


    /**
     * Processes mCurrentLocation: validates it, derives speed in km/h, distance in meters and
     * calories, then saves and broadcasts while running. Returns a LocationVO for an accepted
     * location under the speed cap, and null when the location is missing, inaccurate or over 25
     * km/h.
     */
    public LocationVO getLocationVO(String provider) {
        LocationVO locationvo = null;
        Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {
            boolean isLocationAccurate;

            // Resetting here keeps values from the previous location out of this one.
            distanceToLast = -1;
            currentSpeed = 0;
            distancia = 0;
            calories = 0;
            timeSinceLast = -1;
            speed = 0;

            dateActual = Util.convertirFecha_DateAString_2DDMMYY(new Date(mCurrentLocation.getTime()));
            if (null != mLastLocation) {
                distanceToLast = mCurrentLocation.distanceTo(mLastLocation);
                // Integer seconds, truncated: 3999 ms between locations gives 3.
                timeSinceLast = (mCurrentLocation.getTime() - mLastLocation.getTime()) / 1000;

                //calculo la velocidad promedio de los lost 20seg para compararlo co la del GPS actual de 3seg
                listaUltimosPuntosVel = manager.obtenerUltimosPuntosByworkoutidCantidad(workoutId, 20);
                int valCuentaPuntosVel = 1;
                if (listaUltimosPuntosVel.size() > 0)
                    valCuentaPuntosVel = listaUltimosPuntosVel.size();

                //calculo la velocidad promedio de los lost 20seg para compararlo co la del GPS actual de 3seg
                double mTotalSpeed = manager.obtenerUltimosVelocidadTotal(workoutId, 20);
                mTotalSpeed = mTotalSpeed + currentSpeed;
                // Mean of the stored speeds: a total of 30 over 10 points gives an average of 3.
                double avg = mTotalSpeed / valCuentaPuntosVel;

                // Meters per second; 0 when there was no movement or both locations fall in the
                // same second. Example: 15 m in 3 s gives 5 m/s.
                currentSpeed = (distanceToLast > 0 && timeSinceLast > 0) ?
                        (distanceToLast / timeSinceLast) :
                        0;

                // The stored speeds are km/h, so the jump check takes currentSpeed in km/h too.
                isLocationAccurate = isLocationAccurate(mCurrentLocation.getAccuracy(), 18 * currentSpeed / 5, avg);
                Log.d(TAG, "Is location accurate: " + isLocationAccurate);
            } else {//PRIMERA LECTURA
                // First reading: there is no previous location to measure against, so the reported
                // speed is used, converted to km/h.
                if (mCurrentLocation.hasSpeed()) {
                    currentSpeed = 18 * mCurrentLocation.getSpeed() / 5;
                } else {
                    currentSpeed = 0;
                }

                // Accuracy of exactly 100 m passes here, while isLocationAccurate rejects it on
                // later readings.
                if (mCurrentLocation.getAccuracy() <= 100) {
                    isLocationAccurate = true;
                } else {
                    Log.d(TAG, "High INICIAL accuracy: " + mCurrentLocation.getAccuracy());
                    isLocationAccurate = false;
                }

            }
            if (isLocationAccurate) {
                if (mCurrentLocation.hasSpeed()) {
                    // m/s to km/h, rounded up to two decimals: 3.2 m/s gives 11.52.
                    speed = DoubleRounder.round(18 * mCurrentLocation.getSpeed() / 5, 2, RoundingMode.UP);
                } else {
                    //complemento con la velocidad caluculada por la multiplicacion dde dintacia al ultimo punto y el tiempo
                    speed = DoubleRounder.round(18 * currentSpeed / 5, 2, RoundingMode.UP);
                }

                boolean VelNoSuperaMaximo = true;
                // Above 25 km/h the location is only logged: nothing is saved, broadcast or
                // smoothed, and null is returned.
                if (speed > 25)
                    VelNoSuperaMaximo = false;


                str_trama = "TIME: " + dateActual + "\nLAT: " + mCurrentLocation.getLatitude() + "\nLNG: " + mCurrentLocation.getLongitude() + "\nSPEED: " + speed + "\nACU: " + mCurrentLocation.getAccuracy() + "\nPROVIDER: " + provider + "\nVelNoSuperaMaximo: " + VelNoSuperaMaximo + "\n";

                if (VelNoSuperaMaximo) {

                        // Smoothing: when both speeds are positive and differ by more than 7 km/h,
                        // the new speed is replaced by lastSpeed and the counter rises, e.g.
                        // lastSpeed 10 and speed 20 keep 10; once the counter reaches 4, further
                        // jumps keep their own speed until a smaller change resets it to 0.
                        if (lastSpeed > 0 && speed > 0) {
                            if (Math.abs(speed - lastSpeed) > 7) {//compara con la velocidad anterior
                                if (cantReintentosVel > 4) {//si son mas de 4 segundos toma esta velocidad como valida
                                    cantReintentosVel = 0;
                                } else if (cantReintentosVel < 4) {
                                    speed = lastSpeed;//pone la anteior por mas que sea chica
                                    cantReintentosVel++;//aumenta el contador para la proxima iteracion
                                }
                            } else {
                                cantReintentosVel = 0;
                            }
                        }

                        // Takes the possibly replaced value, so during a run of replaced jumps
                        // lastSpeed stays at the earlier speed.
                        lastSpeed = speed;//dato para comparacion siguiente

                        // Built before the save step, so an accepted location returns a LocationVO
                        // even when it is not stored.
                        locationvo = new LocationVO(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude(), dateActual, mCurrentLocation.getTime(), "", mCurrentLocation.getAccuracy(), mCurrentLocation.getProvider());
                        try {
                            // Reopens the shared database if it is not available yet.
                            if (manager == null) {
                                checkDatabaseManager();
                            }
                            if (null != manager) {
                                dlon_current = mCurrentLocation.getLongitude();
                                dlat_current = mCurrentLocation.getLatitude();
                                // Meters from the last stored-candidate coordinates to this
                                // location, rounded to three decimals; 0 for the first point and
                                // -1 when the calculation throws, which blocks the save below.
                                distancia = Util.roundThreeDecimalsFloat(obtenerDistanciaPtoAnterior(dlon_current, dlat_current));

                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                                // Defaults to "65" when unset; a non-numeric value falls back to
                                // 65 kg below.
                                aux_weight = sharedPreferences.getString("user_weight", "65");

                                try {
                                    aux_global_weight = Double.parseDouble(aux_weight);
                                } catch (Exception e) {
                                    aux_global_weight = 65;
                                }

                                // MET value for the current speed in km/h, looked up by Util.
                                float met = Util.ObtenerMet(speed);
                                /**
                                 * Kcal=0.0175 x MET x kg x min
                                 */
                                kcalMet = 0.0175 * met * aux_global_weight;//(kilos)
                                // Per-minute rate times elapsed seconds over 60: 9.8 over 3 s
                                // gives 0.49, rounded to one decimal; on a first reading
                                // timeSinceLast is -1, clamped to 0, so calories are 0.
                                calories = Util.round1decimals((float) (kcalMet * Math.max(timeSinceLast, 0) / 60));
                                // Any value above 30 is replaced by a fixed 1.3.
                                if (calories > 30)
                                    calories = 1.3f;

                                // Needs non-zero coordinates that differ from the previous
                                // candidate and a valid distance; the previous coordinates move
                                // here even when not running, so the next distance is measured
                                // from this location.
                                if ( (dlon_current != 0 && dlat_current != 0 ) && (dlon_current != dlon_prev || dlat_current != dlat_prev) && distancia != -1) { //guarda cada 3 segundo por la config en locationobject
                                    dlon_prev = dlon_current;
                                    dlat_prev = dlat_current;

                                    // Used only for the broadcast; the save below builds its
                                    // record from mCurrentLocation through Util.saveGPS.
                                    punto = new PuntosDao(String.valueOf(mCurrentLocation.getLatitude()), String.valueOf(mCurrentLocation.getLongitude()), dateActual, 0, String.valueOf(mCurrentLocation.getTime()), speed, distancia, calories, ritmo);


                                    //segundos parcial Obtengo el ultimo punto

                                    PuntosDao ultimoPunto = manager.obtenerUltimoPunto(workoutId);
                                    // Seconds since the last stored point, taken before the
                                    // current point is saved.
                                    if (null != ultimoPunto) {
                                        segundosParciales = Util.segundosDiff(ultimoPunto.getDate());
                                    }
                                    //segundos PRIMER PUNTO
                                    PuntosDao primerpunto = manager.obtenerPrimerPunto(workoutId);
                                    // Seconds since the workout's first stored point, or 0 when
                                    // the workout has none yet.
                                    if (null != primerpunto) {
                                        segundosEntrenamiento = Util.segundosDiff(primerpunto.getDate());
                                    } else {
                                        segundosEntrenamiento = 0; // first point of a new workout
                                    }


                                    try {
                                        // Saves whenever running, paused or not; the paused state
                                        // is passed along with the point.
                                        if (isRunning) {
                                            Log.d(TAG, "SAVE  " + provider + " speed:" + speed + " isRunning " + isRunning + "  ispaused:" + isPaused);
                                            if (manager == null)
                                                checkDatabaseManager();
                                            if (null != manager) {
                                                Util.saveGPS(manager, mCurrentLocation, 0, workoutId, global_km, global_time, global_elapsedMin, mContext, speed, distancia, calories, ritmo, segundosEntrenamiento, satcount, segundosParciales, isPaused);
                                                // mLastLocation advances only on a save, so
                                                // distanceToLast and timeSinceLast span back to the
                                                // last saved location.
                                                mLastLocation = mCurrentLocation;
                                            }
                                        }
                                        // Broadcasts only while running, the same condition as the
                                        // save.
                                        if (isRunning) {
                                            enviarComandosPS(punto, Constantes.MODE_COMANDOPS_GPS);
                                            Log.d(TAG, str_trama);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                cantReintentos++;
                            }
                        } catch (Exception e) {
                            // Any failure in the save step is logged, and the LocationVO built
                            // above is still returned.
                            e.printStackTrace();
                        }

                } else {
                    Log.d(TAG, str_trama);
                }
            } else {
                locationvo = null;
            }
        } else {
            Log.d(TAG, "location is null ...............");
        }
        return locationvo;
    }


    /**
     * Builds a pipe-separated payload "lat|lon|speed|0|" with an empty fifth field, or "0|0|0|0|0"
     * for a null point, and broadcasts it under the key given by mode. Example: lat 1.5, lon 2.5,
     * speed 12.34 give "1.5|2.5|12.4|0|".
     */
    private void enviarComandosPS(PuntosDao loc, String mode) {
        String comandoEnvio = "";


        try {
            if (null != loc) {
                comandoEnvio += loc.getLat() + "|";//0
                comandoEnvio += loc.getLon() + "|";//1
                // Speed rounded up to one decimal, so 12.34 becomes 12.4.
                comandoEnvio += DoubleRounder.round(loc.getSpeed(), 1, RoundingMode.UP) + "|";//2
                comandoEnvio += 0 + "|";//3
                try {
                    comandoEnvio +=  "" ;//4
                } catch (Exception e) {
                    comandoEnvio += "" ;//4
                }

            } else {
                comandoEnvio += 0 + "|";//0
                comandoEnvio += 0 + "|";//1
                comandoEnvio += 0 + "|";//2
                comandoEnvio += 0 + "|";//3
                comandoEnvio += 0;//4
            }
        } catch (Exception e) {
            System.out.println("SAVE GPS ERROR  " + e.getMessage());
            e.printStackTrace();
        }

        try {
            System.out.println("SAVE GPS  SENDBROADCAST " + mode + " - datos:" + comandoEnvio);
            // Reuses the current static intentBro, so earlier extras stay on it and go out again
            // with this payload.
            intentBro.setPackage(mContext.getPackageName());
            intentBro.putExtra(mode, comandoEnvio);
            mContext.sendBroadcast(intentBro);
        } catch (Exception e) {
            System.out.println("SAVE GPS ERROR  " + e.getMessage());
            e.printStackTrace();
        }
    }


    /******************************
     * detenemos solicitud de GPS *
     ******************************/
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void stopLocationUpdates() {
        // Each step has its own try so a failure in one, such as unregistering a receiver that was
        // never registered when Play services were missing, does not skip the others.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, gmsgpslocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != locationManager) {
                locationManager.removeGpsStatusListener(mStatusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != mGoogleApiClient) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
        }
        try {
            this.unregisterReceiver(this.mBatInfoReceiver);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }


    /**
     * Returns false when there is no LocationManager, otherwise whether the GPS provider is
     * enabled.
     */
    public boolean isEnabled() {
        boolean gpsIsEnabled = false;
        if (null == locationManager) {
            gpsIsEnabled = false;
        } else {
            gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d(TAG, "Gps is enabled: " + gpsIsEnabled);
        }
        return gpsIsEnabled;
    }

    /**
     * Reports gotFix, which can be true because the timer forced it rather than because satellites
     * were seen.
     */
    public boolean hasFix() {
        return gotFix;
    }

    /**
     * Broadcasts the no-GPS command only when the GPS provider is disabled; when enabled, nothing
     * is sent.
     */
    public void checkGps(Context context) {
        if (!isEnabled()) {
            intentBro = new Intent("zenralin.strainer2");
            intentBro.setPackage(mContext.getPackageName());
            intentBro.putExtra(Constantes.MODE_COMANDOPS_SINGPS, Constantes.MODE_COMANDOPS_SINGPS);
            mContext.sendBroadcast(intentBro);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy - Location update stopped .......................");
        // Stops the timer first so it cannot broadcast after the service is gone; the handler is
        // always created in onCreate, so it is never null here.
        handlerCheckStatusGps.removeCallbacks(runnableCheckStatusGps);
        try {
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is opened once per process and shared by every instance and by callers reading
     * LocationService.manager.
     */
    public static DatabaseManager manager;

    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                // init must run before getInstance; an exception leaves manager null, and
                // getLocationVO retries before saving.
                DatabaseManager.init(this.getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags are static and shared by every instance.
     */
    public void setEstadoEntrenamiento(boolean running, boolean paused) {
        isRunning = running;
        isPaused = paused;
    }

    public void setWorkoutId(int workoutId) {
        // Writes the static field despite the this. prefix.
        this.workoutId = workoutId;
    }

    public String getGlobal_km() {
        return global_km;
    }

    public String getGlobal_time() {
        return global_time;
    }

    public int getGlobal_elapsedMin() {
        return global_elapsedMin;
    }

    /**
     * This and the setters below write static fields, so the latest value from any instance is
     * saved with every point.
     */
    public void setGlobal_km(String global_km) {
        this.global_km = global_km;
    }

    public void setGlobal_time(String global_time) {
        this.global_time = global_time;
    }

    public void setGlobal_elapsedMin(int global_elapsedMin) {
        this.global_elapsedMin = global_elapsedMin;
    }

    /**
     * Uses "63" as the default here but 65 when parsing fails; getLocationVO rereads the
     * preference with default "65" on each location that reaches the save step, replacing this
     * value.
     */
    public void recargarPeso() {
        try {
            SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(this);
            aux_global_weight = Double.parseDouble(sharedPre.getString("user_weight", "63"));
        } catch (Exception e) {
            aux_global_weight = 65;
        }
    }


    /**
     * calcula la distancia desde el ultimo punto hasta el actual
     */
    private float obtenerDistanciaPtoAnterior(double dlon_current, double dlat_current) {
        // Uses the previous candidate coordinates as the start point; the arguments are passed as
        // latitude then longitude.
        float distanciaPtoAnterior = 0;
        try {// dlon_prev, dlat_prev, dlon_current, dlat_current
            distanciaPtoAnterior = calcularDistancia(dlat_prev, dlon_prev, dlat_current, dlon_current);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 signals a failed calculation; the save check in getLocationVO refuses any
            // distance of -1.
            distanciaPtoAnterior = -1;
        }
        return distanciaPtoAnterior;
    }

    /**
     * devuelve la distancia entre 2 coordenadas
     */
    public static float calcularDistancia(double lat1, double lng1, double lat2, double lng2) {
        // Haversine distance in meters on a sphere of radius 6371 km: a latitude difference of
        // 0.001 degrees gives about 111.2 m. Returns 0 whenever lat1 is 0, which covers the unset
        // previous coordinates.
        float distancia = 0;
        if (lat1 != 0) {
            double earthRadius = 6371000; //meters
            double dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                            Math.sin(dLng / 2) * Math.sin(dLng / 2);
            // Central angle in radians between the two points; multiplied by the radius it gives
            // the arc length.
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            distancia = (float) (earthRadius * c);
        }
        return distancia;
    }


    /**
     * Rejects a reading whose accuracy radius is 100 m or more, or whose speed is at least
     * JUMP_FACTOR times the recent average. Example: average 2 km/h and current 10 km/h gives 10 ≥
     * 10, rejected; 9.9 km/h passes.
     */
    private boolean isLocationAccurate(float accuracy, double currentSpeed, double avg1) {
        boolean isAccurate = false;
        if (accuracy >= 100.0F) {
            Log.d(TAG, "High accuracy: " + accuracy);
        } else if (currentSpeed > 0 &&
                (avg1 >= 1) &&
                currentSpeed >= (JUMP_FACTOR * avg1)) {//significa que esta diferencia con el promedio de velocidad de ultimolos 5/min
            Log.d(TAG, "High current speed: " + currentSpeed);
        } else {
            isAccurate = true;
        }

        return isAccurate;
    }
}
