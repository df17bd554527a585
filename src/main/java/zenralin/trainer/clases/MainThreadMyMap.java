/*
 * Runs as a repeating Handler task that turns the recorded GPS points of the current workout into
 * distance, average and top speed, pace, calories and per-kilometre splits, and broadcasts each
 * figure as an intent extra for the screen and the speech side. init(Context) creates a single
 * instance and arms the running flag. run() then queues itself again every 8000 ms, reads the
 * points stored under the static workoutId, and sends UPDATE… and SET… commands through the
 * enviarComandosPS overloads. One-off announcements (monthly best, weekly goal, near-record) are
 * guarded by static yaDije… flags on MyMap. Regular spoken summaries go out only when a new
 * distance interval or a new kilometre split is crossed, and each setSpeak… toggle picks which
 * phrases are included. resetValues() clears the interval and split counters between workouts.
 */
package zenralin.trainer.clases;

import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.ultimate.MyMap;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.trainer.ultimate.WorkoutResumen;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.math.RoundingMode;
import java.sql.Time;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.decimal4j.util.DoubleRounder;

/**
 * Keeps one instance. The per-workout counters live in instance fields, while the context,
 * handler, database manager, wake lock and workout id are static and shared by every caller.
 */
public class MainThreadMyMap implements Runnable
{
    /**
     * Stays null until init(Context) runs, so getInstance() returns null before that.
     */
    private static MainThreadMyMap instance;
    /**
     * Seconds stored on the workout's latest point, refreshed on each tick that reaches the
     * statistics block.
     */
    public static long segundosEntrenamiento = 0;
    /**
     * Volatile so that stop() called from another thread is seen by the next tick. run() checks it
     * before it queues itself again.
     */
    private volatile static boolean running = true;
    private static Context ctx;
    /**
     * Static, so every caller reads and writes one shared workout id. Each database query in run()
     * is keyed by it.
     */
    private static int workoutId = 0;
    private static final String TAG = MainThreadMyMap.class.getSimpleName();
    /**
     * Kilometres left on the weekly goal. It is written once by the weekly-goal announcement and
     * then kept across ticks. The goal-completed check reads it and only runs while it is above
     * zero.
     */
    private static double restanteObjSemanal = 0;
    /**
     * Created in the constructor with the no-argument Handler, so it is tied to the Looper of the
     * thread that first called init. Every tick runs on that thread.
     */
    private static Handler handler_runable_mainThreadMyMap;
    private static DatabaseManager manager;
    /**
     * Number of whole user-set distance intervals covered so far. For example, 2350 m with a 1000
     * m interval gives 2.
     */
    private int aux_calc_distance_speak;
    /**
     * Set on each tick to decide whether the spoken list is sent. It becomes true when a new
     * interval is crossed, or when a split completes and lap pace speech is on.
     */
    private  boolean speak = false;
    private Double aux_MaxSpeed=0.00;
    private double global_MaxSpeed = 0.00, global_avgSpeed=0.00;
    private double global_avgSpeedPace =0.00;
    private long global_elapsedTimeInMinutes =0L;
    private double global_calories = 0.00,global_kcalMet=0.00;
    private double global_remainingTime=0.00,global_remainingDistance =0.00;
    public static ArrayList<Double> arrayList_speedPace = new ArrayList<Double>();
    private double global_weight=0.00,global_ritmo=0.00,global_ritmo_parcial=0.00;
    private int cuentamas = 110;
    private Time tiempoTranscurrido;
    /**
     * Elapsed minutes at the previous split. It is the baseline from which the next lap's time is
     * measured.
     */
    private double tiempoTranscurridoEnMinutos_anterior;
    /**
     * Metres covered at the previous split. It is the baseline for the next lap's distance.
     */
    private double aux_mtsDistanciaRecorrida_anterior;
    /**
     * Static field that setBaseChrono writes through this, so all users share one value.
     */
    public static long baseChrono = 0L;
    SharedPreferences sharedPreferences;
    private static Intent intentBro;
    private static PowerManager pm;
    private static PowerManager.WakeLock wl;
    private  DateFormat formatter;
    //capturando splits
    private int aux_calc_distance_lap;
    /**
     * Highest distance-interval count already announced. Speech fires only when the current count
     * goes past it.
     */
    private int last_distance_acum;
    /**
     * Highest whole kilometre already saved as a split. A new split is saved only when the
     * kilometre count goes past it.
     */
    private int last_distance_acum_lap;
    /**
     * Announcement interval in metres, parsed from preferences on each tick. If parsing fails, the
     * previous value is kept, which is 0 at the start.
     */
    private int userpref_distance_speak;//intervalo que debe hablar segun configuracion de usuario
    StringBuilder sb;
    private boolean isSpeakAvgSpeed=false;
    private boolean isSpeakCalories=false;
    private boolean isSpeakRemainingDistance=false;
    private boolean isSpeakRemainingTime=false;
    private boolean isSpeakDistance=false;
    private boolean isSpeakKCALMET=false;
    private boolean isSpeakRITMO=false,isSpeakRITMOPARCIAL=false;
    private boolean isSpeakTime=false;
    private boolean isSpeakMaxSpeed=false;
    private float aux_met = 1;
    private List<PuntosDao> aux_listPuntosDao;
    private StringBuilder  sblog;
    private ArrayList<String> listaSpeak;
    /**
     * Delay in milliseconds between ticks, passed to postDelayed.
     */
    private int TIMING_START_THREADCENTRAL = 8000;
    /**
     * Calories from the point list, rounded up to one decimal. If the calculation throws, the
     * value from the previous tick is kept.
     */
    private Double acumVelocidad = 0.00,acumKcal = 0.00;
    private List<WorkoutDao> listWorkout = new ArrayList<WorkoutDao>();

    /**
     * Private so that instances come only from init. It takes the database manager singleton and
     * stores the context in a static field, which later init calls do not replace.
     */
    private MainThreadMyMap(Context c)
    {
        manager = DatabaseManager.getInstance();
        ctx = c;
        handler_runable_mainThreadMyMap = new Handler();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

    }

    /**
     * Returns null until init(Context) has run at least once.
     */
    public static MainThreadMyMap getInstance()
    {
        return instance;
    }

    /**
     * Only the first call creates the instance and fixes its context; later calls keep the first
     * context but build a new wake lock each time. Each call lets the ticks run again after stop().
     */
    public static void init(Context context)
    {
        if(instance == null)
            instance = new MainThreadMyMap(context);
        running = true;

        // The wake lock is taken from the first stored context. If this fails, wl stays as it was
        // (null on the first call), and run() then skips acquire and release because both sit in
        // try blocks.
        try {
            pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "STRAINER2");
        }
        catch (Exception ex){};

    }

    public boolean isSpeakRITMOPARCIAL() {
        return isSpeakRITMOPARCIAL;
    }

    public void setSpeakRITMOPARCIAL(boolean isSpeakRITMOPARCIAL) {
        this.isSpeakRITMOPARCIAL = isSpeakRITMOPARCIAL;
    }

    public double getGlobal_weight() {
        return global_weight;
    }

    public boolean isSpeakRITMO() {
        return isSpeakRITMO;
    }

    public void setSpeakRITMO(boolean isSpeakRITMO) {
        this.isSpeakRITMO = isSpeakRITMO;
    }

    public void setGlobal_weight(double global_weight) {
        this.global_weight = global_weight;
    }

    public boolean isSpeakKCALMET() {
        return isSpeakKCALMET;
    }

    public void setIsSpeakKCALMET(boolean speakkcalmet) {
        isSpeakKCALMET = speakkcalmet;
    }

    public double getGlobal_ritmo() {
        return global_ritmo;
    }

    public void setGlobal_ritmo(double global_ritmo) {
        this.global_ritmo = global_ritmo;

    }


    public ArrayList<Double> getArrayList_speedPace() {
        return arrayList_speedPace;
    }

    /**
     * The setter writes a static field through this, so the new list replaces the one every other
     * reader of the static sees.
     */
    public void setArrayList_speedPace(ArrayList<Double> arl_speedPace)
    {
        this.arrayList_speedPace = arl_speedPace;

    }

    public boolean isSpeakAvgSpeed() {
        return isSpeakAvgSpeed;
    }

    public void setSpeakAvgSpeed(boolean isSpeakAvgSpeed) {
        this.isSpeakAvgSpeed = isSpeakAvgSpeed;
    }

    public boolean isSpeakCalories() {
        return isSpeakCalories;
    }

    public void setSpeakCalories(boolean isSpeakCalories) {
        this.isSpeakCalories = isSpeakCalories;
    }

    public boolean isSpeakRemainingDistance() {
        return isSpeakRemainingDistance;
    }

    public void setSpeakRemainingDistance(boolean isSpeakRemainingDistance) {
        this.isSpeakRemainingDistance = isSpeakRemainingDistance;
    }

    public boolean isSpeakRemainingTime() {
        return isSpeakRemainingTime;
    }

    public void setSpeakRemainingTime(boolean isSpeakRemainingTime) {
        this.isSpeakRemainingTime = isSpeakRemainingTime;
    }

    public boolean isSpeakDistance() {
        return isSpeakDistance;
    }

    public void setSpeakDistance(boolean isSpeakDistance) {
        this.isSpeakDistance = isSpeakDistance;
    }

    public boolean isSpeakTime() {
        return isSpeakTime;
    }

    public void setSpeakTime(boolean isSpeakTime) {
        this.isSpeakTime = isSpeakTime;
    }

    public boolean isSpeakMaxSpeed() {
        return isSpeakMaxSpeed;
    }

    public void setSpeakMaxSpeed(boolean isSpeakMaxSpeed) {
        this.isSpeakMaxSpeed = isSpeakMaxSpeed;
    }

    public double getGlobal_kcalMet() {
        return global_kcalMet;
    }

    public void setGlobal_kcalMet(double global_kcalMet) {
        this.global_kcalMet = global_kcalMet;
    }

    public double getGlobal_calories() {
        return global_calories;
    }

    public void setGlobal_calories(double global_calories) {
        this.global_calories = global_calories;
    }

    public double getGlobal_remainingTime() {
        return global_remainingTime;
    }

    public void setGlobal_remainingTime(double global_remainingTime) {
        this.global_remainingTime = global_remainingTime;
    }

    public double getGlobal_remainingDistance() {
        return global_remainingDistance;
    }

    public void setGlobal_remainingDistance(double global_remainingDistance) {
        this.global_remainingDistance = global_remainingDistance;
    }

    public double getGlobal_MaxSpeed() {
        return global_MaxSpeed;
    }

    public void setGlobal_MaxSpeed(double global_MaxSpeed) {
        this.global_MaxSpeed = global_MaxSpeed;
    }

    public double getGlobal_avgSpeed() {
        return global_avgSpeed;
    }

    public void setGlobal_avgSpeed(double global_avgSpeed) {
        this.global_avgSpeed = global_avgSpeed;
    }


    public void setGlobal_avgSpeedPace(double global_avgSpeedPace) {
        this.global_avgSpeedPace = global_avgSpeedPace;
    }

    public int getLast_distance_acum() {
        return last_distance_acum;
    }

    public void setLast_distance_acum(int last_distance_acum) {
        this.last_distance_acum = last_distance_acum;
    }

    public  void setSpeak(boolean speak) {
        this.speak = speak;
    }

    public boolean isSpeak() {
        return this.speak;
    }


    /**
     * Writes the shared static field. Later point, speed and split queries in run() all use this
     * id.
     */
    public void setWorkoutId(int workoutId)
        {MainThreadMyMap.workoutId = workoutId;}
    public int getWorkoutId()
        {return workoutId;}


    /**
     * Rebuilds the manager from the stored static context only when the static reference is null.
     * An exception is printed and leaves manager as it was.
     */
    private void checkDatabaseManager()
    {
        try {
            if (manager == null){
                DatabaseManager.init(ctx);
                manager = DatabaseManager.getInstance();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void run() {
        // After stop() the tick returns before it queues itself again, so the repeating loop ends
        // on this call.
        if (!running)
            return;

        //Para evitar que se desconecte por suspención de ejecución.
        try {
            // A partial wake lock keeps the CPU running while the screen is off, so the point
            // calculations are not suspended mid-tick.
            wl.acquire();
        }
        catch (Exception ex){};

        // Rescheduling comes first, before any work, so every early return below still leaves the
        // next tick queued 8000 ms later; the loop stops after stop(), or when this callback is
        // removed from the handler.
        handler_runable_mainThreadMyMap.postDelayed(this, TIMING_START_THREADCENTRAL);
        // Sent on every tick, even when the map is not running, so the screen refreshes at the
        // tick rate.
        enviarComandosPS("", "UPDATEUI");

        // All calculations happen only while the map reports it is running. Otherwise the tick
        // just refreshes the UI and releases the wake lock at the end.
        if(MyMap.isRunning) {

            System.out.println(TAG + " MyMap.isRunning "+ MyMap.isRunning);
            String textospeech = "",aux_res_distance="";
            double mtsDistanciaRecorrida=0;
            //Verificando base de datos
            checkDatabaseManager();
            // Every figure computed below comes from this list, fetched with false as the second
            // argument.
            aux_listPuntosDao = manager.getAllPuntosByHistoricoId_enPausa(workoutId,false );
            // With no points there is nothing to measure. The wake lock is released and the tick
            // ends, while the next tick is already queued.
            if (aux_listPuntosDao == null || aux_listPuntosDao.size() == 0){
                System.out.println(TAG+ " " + (aux_listPuntosDao == null ? 0 : aux_listPuntosDao.size()) + " puntos | workoutId:"+ workoutId);
                try {
                    wl.release();}
                catch (Exception ex){};
                return;
            }
            String uni_km = "",dec_km = "";
            int min_tempo = 0, sec_tempo = 0;
            String[] arr_km;//km
            mtsDistanciaRecorrida = 0;
            float aux_mtsDistanciaRecorridaMes = 0;
            try
            {
                // Distance in metres, rounded up to three decimals. If the calculation throws, it
                // stays 0 for this tick.
                mtsDistanciaRecorrida = DoubleRounder.round(Util.calculaDistanciaRecorrido(aux_listPuntosDao),3,RoundingMode.UP);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            //**********************************************************************
            aux_res_distance = Util.roundThreeDecimalsString(mtsDistanciaRecorrida/1000);
            // The km text is sent once before the labelled block, so the display updates even if
            // that block breaks out early.
            enviarComandosPS(aux_res_distance,"SET_GLOBAL_KM");

            String global_km = aux_res_distance;//km
            // The label lets a km text without a decimal point leave the whole announcement block
            // with break, and go straight to the statistics block.
            calculoDistancia:
            if(global_km != null)
            {

                try
                {
                    arr_km = global_km.split("\\.");
                    if(arr_km == null || arr_km.length <= 1)
                        break calculoDistancia;
                    uni_km = arr_km[0];
                    dec_km = arr_km[1];

                    //para km menores a 1000 metros habla metros
                    String km = aux_res_distance;
                    // Below one kilometre the display shows whole metres. For example, 734.5 m
                    // becomes "734m." by cutting the text at the dot.
                    if(mtsDistanciaRecorrida < 1000) {
                        //cambia el display del main debido a que es menor a 1 km
                        String[] arrscreen = String.valueOf(mtsDistanciaRecorrida).split("\\.");
                        km = arrscreen[0] + "m.";

                    }
                    // obtiene distancia de intervalo de aviso
                    try {
                        // The interval is read again on every tick, so a preference change takes
                        // effect on the next tick.
                        userpref_distance_speak = Integer.parseInt(Util.LoadPreferences(Util.COACH_DISTANCE, MyMap.DEFAULT_DISTANCE, ctx));
                    }catch (Exception ex){};

                    enviarComandosPS(aux_res_distance,"SET_GLOBAL_KM");
                    // Integer division of metres by the interval. For example, 2350 m with 500 m
                    // gives 4.
                    aux_calc_distance_speak =  (int) (mtsDistanciaRecorrida/userpref_distance_speak);

                    enviarComandosPS(km,"UPDATEKM");

                    //**********************************************************************
                    // OBJETIVO REN *********************************
                    if(!MyMap.yaDijeSUPERARMETA1) {
                        WorkoutResumen wrk  = null;

                        //DATO DE ACUERDO AL MES

                        try {
                            // A German-locale Calendar uses Monday as the first day of the week
                            // and four-day minimum first weeks. MONTH is zero-based.
                            Calendar calDe = Calendar.getInstance(Locale.GERMAN);
                            calDe.setTime(new Date());
                            int month = calDe.get(Calendar.MONTH);
                            int year = calDe.get(Calendar.YEAR);
                            listWorkout = manager.getAllworkout(0,month,year);
                            wrk = cargaResumenWk(listWorkout);
                            // If the query or the summary throws, the value stays 0, and the
                            // announcement below is not made.
                            aux_mtsDistanciaRecorridaMes = (float) wrk.getBest_distance();
                        }
                        catch (Exception ex){}

                        // Above 1 the distance is spoken with one decimal in the default locale's
                        // format. The tick then returns, so the rest of this tick's statistics and
                        // speech are skipped.
                        if(aux_mtsDistanciaRecorridaMes> 1){
                            try {
                                if(wrk != null) {
                                    String s = String.format("%.1f", aux_mtsDistanciaRecorridaMes);
                                    textospeech = ctx.getString(R.string.distancia_recorrida_mes) + "  " +s +" " +ctx.getString(R.string.kilometers)+ ".";
                                    enviarComandosPS(textospeech,"UPDATESPEAK");
                                }
                            }
                            catch (Exception ex){}
                            MyMap.yaDijeSUPERARMETA1 = true;
                            try {
                                wl.release();}
                            catch (Exception ex){};

                            return;
                        }
                    }
                    // dice que va bien con el objetivo semanal
                    if(MyMap.yaDijeObjSemanal==false && (mtsDistanciaRecorrida > 100) ) {

                        int tipoobjetivo = 1;

                        try {
                            // The level defaults to 1 when the preference is missing or not a
                            // number.
                            tipoobjetivo = Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", ctx));
                        }
                        catch (Exception ex){}

                        try {
                            Calendar calDe = Calendar.getInstance(Locale.GERMAN);
                            calDe.setTime(new Date());
                            int weekOfYear = calDe.get(Calendar.WEEK_OF_YEAR);
                            int month = calDe.get(Calendar.MONTH);
                            int year = calDe.get(Calendar.YEAR);
                            listWorkout = manager.getAllworkout(2,weekOfYear,year);//obtengo datos de la semana
                            WorkoutResumen wrk = cargaResumenWk(listWorkout);

                            if(wrk != null) {
                                StringBuilder obj_str = new StringBuilder();
                                // Remaining km equals the level's weekly goal minus the kilometres
                                // of this week's workouts, rounded up. For example, 20 − 12.3456 =
                                // 7.6544, which becomes 7.655.
                                restanteObjSemanal = DoubleRounder.round(Util.objetivoNivel(tipoobjetivo)-wrk.getKilometros(),3,RoundingMode.UP);
                                try {
                                    String ukm="",dkm="";
                                    // The remaining amount is cut at the dot into whole kilometres
                                    // and the decimal digits. For example, "7.655" gives "7" and
                                    // "655". Text without a dot returns from run() and ends this
                                    // tick.
                                    arr_km = Util.roundThreeDecimalsString(restanteObjSemanal).split("\\.");
                                    if(arr_km == null || arr_km.length <= 1)
                                        return;
                                    ukm= arr_km[0];
                                    dkm= arr_km[1];

                                    obj_str.append(ctx.getString(R.string.estas_a));
                                    // The amount is spoken only when some distance remains.
                                    // Otherwise the phrase joins the opening and closing strings
                                    // with no number.
                                    if ( restanteObjSemanal > 0) {
                                        obj_str.append(ukm);//KM
                                        obj_str.append("  ");
                                        obj_str.append(ctx.getResources().getString(R.string._kilometros_));
                                        try {
                                        // The metres are parsed as an integer, so leading zeros
                                        // disappear ("050" is spoken as 50), and a zero value
                                        // leaves out the metres part.
                                        if (Integer.parseInt(dkm) != 0){
                                            obj_str.append("  ");
                                            obj_str.append(ctx.getString(R.string.and));
                                            obj_str.append("  ");
                                            obj_str.append(String.valueOf(Integer.parseInt(dkm)));
                                            obj_str.append("  ");
                                            obj_str.append(ctx.getResources().getString(R.string._meters_));
                                            }
                                        }catch (Exception e){}
                                    }
                                    obj_str.append("  ");
                                    obj_str.append(",");
                                    obj_str.append(ctx.getString(R.string.to_complete));
                                    enviarComandosPS(obj_str.toString(),"UPDATESPEAK");
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                    wl.release();
                                    return;
                                }
                            }
                            // The flag is set only after the summary block finishes without
                            // throwing. A failure leaves it false, so the next tick tries again.
                            MyMap.yaDijeObjSemanal = true;
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            wl.release();
                        }
                    }


                    //***********************************
                    if(MyMap.yaDijeObjSemanalCompleto==false && (restanteObjSemanal > 0)) {

                        double kmobj = 10.00;
                        int tipoobjetivo = 1;

                        try {
                            tipoobjetivo = Integer.parseInt(Util.LoadPreferences(Constantes.KEY_GUARDAR_NIVEL, "1", ctx));
                            // If either the preference or the goal lookup throws, kmobj keeps 10
                            // and is spoken as the goal.
                            kmobj = Util.objetivoNivel(tipoobjetivo);
                        }
                        catch (Exception ex){}

                        try {

                            // This run's kilometres are subtracted from the stored remainder. For
                            // example, a remainder of 7.655 and 7.7 km run gives −0.045, which is
                            // ≤ 0, so completion is announced.
                            if(DoubleRounder.round(restanteObjSemanal-mtsDistanciaRecorrida/1000,3,RoundingMode.UP) <= 0) {
                                StringBuilder obj_str = new StringBuilder();
                                obj_str.append(ctx.getString(R.string.tu_objetivo_semanal_de));
                                obj_str.append((int)kmobj);
                                obj_str.append(ctx.getResources().getString(R.string.kilometers));
                                obj_str.append(ctx.getString(R.string.fue_completado));
                                enviarComandosPS(obj_str.toString(),"UPDATESPEAK");

                                MyMap.yaDijeObjSemanalCompleto = true;
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            wl.release();
                        }
                    }
                    // ***************  FALTA POCO FALTA POCO NUEVA MARCA ***************
                    //Chequeando si se esta acercando a nueva marca al general
                    //chequeando falta poco nueva marca falta 10% y 15% - al finalmente  si hacer el 15 % + 500 metros
                    if((mtsDistanciaRecorrida > 600) && (TrainerActivity.bestLongDistance > 1000) ) {

                        // When 15% of the best is under 500 m, meaning a best below about 3333 m,
                        // the warning window is from best − 650 to best − 450. For example, a best
                        // of 3000 gives 2350–2550 m. Once this warning is said, later ticks go to
                        // the else branch.
                        if ((MyMap.yaDijeMejorMarca1==false) && ( (TrainerActivity.bestLongDistance*.15) < 500 )) { //cuando el 15 % sea menor a 500 no importa simplemente menos 500 metros le avisa de nueva marca
                            if ((mtsDistanciaRecorrida >= (TrainerActivity.bestLongDistance - 500 -150)) && (mtsDistanciaRecorrida <= (TrainerActivity.bestLongDistance - 500 + 50))) {
                                enviarComandosPS(ctx.getString(R.string.falta_poco_nueva_marca),"UPDATESPEAK");
                                MyMap.yaDijeMejorMarca1 = true;
                                try {
                                    wl.release();}
                                catch (Exception e){};
                                // Each near-record message ends the tick early, so at most one is
                                // spoken per tick and the regular statistics wait for the next
                                // tick.
                                return;
                            }
                        }
                        else {
                            //dijo falta 15% para el record
                            if((MyMap.yaDijeMejorMarca2==false) && (mtsDistanciaRecorrida >= TrainerActivity.bestLongDistance - (TrainerActivity.bestLongDistance * .15)) && (mtsDistanciaRecorrida <= TrainerActivity.bestLongDistance - (TrainerActivity.bestLongDistance * .1)) ) {
                                enviarComandosPS(ctx.getString(R.string.falta_poco_nueva_marca),"UPDATESPEAK");
                                MyMap.yaDijeMejorMarca2 = true;
                                try {
                                    wl.release();}
                                catch (Exception e){};
                                return;
                            }
                            else //supero la mejor marca
                            if((MyMap.yaDijeMejorMarca3==false) && (mtsDistanciaRecorrida > TrainerActivity.bestLongDistance )) {
                                enviarComandosPS(ctx.getString(R.string.nuevo_record),"UPDATESPEAK");
                                MyMap.yaDijeMejorMarca3 = true;
                                try {
                                    wl.release();}
                                catch (Exception e){};
                                return;
                            }
                        }
                    }

                    // Speech is triggered only when the interval count rises. For example, with
                    // the last count at 3, a count of 4 speaks and stores 4. A count of 0 never
                    // speaks.
                    speak = false;
                    if(aux_calc_distance_speak != 0 && ((aux_calc_distance_speak > last_distance_acum) )) {
                        last_distance_acum = aux_calc_distance_speak;
                        speak = true;
                    }

                }
                catch (Exception ex){
                    // An exception in the announcement block resends the km text and lets the tick
                    // continue to the statistics block.
                    enviarComandosPS(aux_res_distance,"SET_GLOBAL_KM");
                    ex.printStackTrace();
                }
            }

            if(global_km != null)
            {
                try {
                    arr_km = global_km.split("\\.");
                    // Elapsed seconds come from the newest stored point, not from a clock. Any
                    // exception in this block falls to the empty catch at its end, which skips the
                    // rest of the tick's statistics and speech.
                    segundosEntrenamiento = manager.obtenerUltimoPunto(workoutId).getSegundos();
                    if (segundosEntrenamiento > 0) {
                        try {
                            global_elapsedTimeInMinutes = segundosEntrenamiento/60;
                            // deg_to_dms is reused on minutes, so its first field is minutes and
                            // its second is seconds. For example, 754 s is 12.567 min, which gives
                            // 12 and 34.
                            double tiempoTranscurridoMinutos =   (double) segundosEntrenamiento / 60;
                            Dms dms_ritmo = deg_to_dms(tiempoTranscurridoMinutos);
                            try {
                                min_tempo = dms_ritmo.getH();
                                sec_tempo = dms_ritmo.getM();
                            }
                            catch (Exception ex){}


                            // Without a decimal part in the km text the tick ends here, after
                            // releasing the wake lock.
                            if( arr_km == null || arr_km.length <= 1) {
                                //si no hay km  salgo del calculo
                                try {
                                    wl.release();
                                }
                                catch (Exception e){};
                                return;
                            }
                            else {
                                uni_km = arr_km[0];
                                dec_km = arr_km[1];
                            }
                        }
                        catch (Exception ex){
                            System.out.println("Error parseando minutos y segundos: " + ex.getMessage());
                        }
                    }

                    String aux_km = "", aux_kmcal = "", aux_time="";
                    String aux_avgspeed = "";
                    String aux_calories = "";
                    String aux_maxspeed = "";
                    String aux_ritmo = "";
                    long seconds = 0;
                    try
                    {seconds = segundosEntrenamiento;}
                    catch (Exception ex){};

                    // Top speed is queried from the database for this workout and rounded up to
                    // one decimal.
                    global_MaxSpeed = DoubleRounder.round(manager.getMaxSpeed(workoutId),1,RoundingMode.UP);
                    //Calculando el promedio de velocidad del entrenamiento
                    double tiempoTranscurridoEnHoras = (double) seconds / 3600;
                    double formateoSpeak = 0.00;
                    global_avgSpeed = 0;
                    // Average km/h equals km divided by hours. For example, 5000 m in 1500 s is 5
                    // / 0.41667, which is 12.0. With zero seconds it stays 0, and 0 is sent.
                    if(tiempoTranscurridoEnHoras > 0){

                        global_avgSpeed = mtsDistanciaRecorrida/1000 /tiempoTranscurridoEnHoras;

                        global_avgSpeed = DoubleRounder.round(global_avgSpeed,1,RoundingMode.UP);
                        formateoSpeak = global_avgSpeed;

                    }

                    enviarComandosPS(String.valueOf(formateoSpeak) , "UPDATE_AVGPROM");
                    enviarComandosPS(String.valueOf(global_MaxSpeed) , "UPDATE_MAXSPEED");


                    // The MET value is looked up from the average speed. It feeds the
                    // kcal-per-minute figure below.
                    aux_met = Util.ObtenerMet(global_avgSpeed);
                    try {
                        double tiempoTranscurridoMinutos =   (double) seconds / 60;
                        /* Calculo ritmo promedio*/
                        if(mtsDistanciaRecorrida > 50 ) {
                            // Minutes per km. For example, 25 min over 4.348 km is about 5.75,
                            // which deg_to_dms splits into 5 and 45.
                            double promedio_ritmo = tiempoTranscurridoMinutos / (mtsDistanciaRecorrida / 1000);
                            Dms dms_ritmo = deg_to_dms(promedio_ritmo);
                            // The pace is rebuilt as the decimal "H.MM", so 5 min 45 s per km is
                            // stored as 5.45, not 5.75, and 5 min 5 s as 5.05. The spoken pace below
                            // splits on the dot to read minutes and seconds back out.
                            global_ritmo = DoubleRounder.round(Double.parseDouble(dms_ritmo.getH() + "." + String.format(Locale.US, "%02d", dms_ritmo.getM())), 2, RoundingMode.HALF_EVEN);
                            // The text goes to the display formatted with Locale.US, so it always
                            // uses a dot. The double goes separately under SET_RITMO.
                            enviarComandosPS(String.format(Locale.US, "%.2f", global_ritmo), "UPDATE_RITMO");
                            enviarComandosPS(global_ritmo, "SET_RITMO");
                        }

                    }
                    catch (Exception ex){ex.printStackTrace();}

                    //************************************************************************
                    //GUARDANDO SPLITS!!!!!!
                    //************************************************************************
                    //Split por vuelta de 1000
                    int kmEnteros = (int) (mtsDistanciaRecorrida / 1000);
                    // A split is saved only when the whole-kilometre count rises. If two
                    // kilometres pass in one tick, a single split is saved, carrying the new
                    // count.
                    try {
                        aux_calc_distance_lap = kmEnteros;
                        if (aux_calc_distance_lap != 0 && (aux_calc_distance_lap > last_distance_acum_lap) ) {
                            last_distance_acum_lap = aux_calc_distance_lap;

                            // tiempoTranscurridoEnMinutos_anterior holds the elapsed
                            // minutes at the previous split. Example: 10.5 min at 2030 m after a
                            // split at 5.0 min and 1012 m gives 5.5 min over 1018 m, about 5.4 min
                            // per km.
                            double tiempoCalculo = ((double) segundosEntrenamiento / 60) - tiempoTranscurridoEnMinutos_anterior;
                            double distaciaCalculo = mtsDistanciaRecorrida - aux_mtsDistanciaRecorrida_anterior;
                            // The baselines move to the current time and distance right after the
                            // lap values are taken, so the next lap is measured from here.
                            tiempoTranscurridoEnMinutos_anterior = (double) segundosEntrenamiento / 60;
                            aux_mtsDistanciaRecorrida_anterior = mtsDistanciaRecorrida;
                            double promedio_ritmo = tiempoCalculo / (distaciaCalculo / 1000);
                            Dms dms_ritmo = deg_to_dms(promedio_ritmo);
                            StringBuilder sb_obj = new StringBuilder();
                            sb_obj.append(String.valueOf(dms_ritmo.getH()));
                            sb_obj.append(".");
                            sb_obj.append(String.format(Locale.US, "%02d", dms_ritmo.getM()));
                            // The lap pace uses the same H.MM encoding as the average pace. For
                            // example, 5 min 24 s becomes 5.24.
                            global_ritmo_parcial =  new Double(sb_obj.toString());
                            // This command carries the overall pace again. The lap pace goes only
                            // into the split record and the spoken lap phrase.
                            enviarComandosPS(global_ritmo, "SET_RITMO");

                            if(ctx!=null)
                                Archivos.guardaLog(TAG, "SPLIT: " + dms_ritmo.toString() + "promedio_ritmo:" + promedio_ritmo,ctx);

                            // The split record is built from the workout id, 0, the lap minutes,
                            // the lap pace and the lap count.
                            SplitDao split = new SplitDao(workoutId,0,tiempoCalculo,global_ritmo_parcial,last_distance_acum_lap);
                            //posicion
                            PuntosDao puntoUltimo = null;
                            // The position is copied from the last point only when the list holds
                            // more than one point. Otherwise the split is stored without
                            // coordinates.
                            if(aux_listPuntosDao != null && aux_listPuntosDao.size() > 1)
                                puntoUltimo = aux_listPuntosDao.get(aux_listPuntosDao.size()-1);
                            if(puntoUltimo!= null) {
                                split.setLat(puntoUltimo.getLat());
                                split.setLon(puntoUltimo.getLon());
                            }
                            manager.addSplitDao(split);

                            // Completing a kilometre also triggers speech when lap pace is on,
                            // even if no distance interval was crossed.
                            if (isSpeakRITMOPARCIAL)
                                speak = true;

                        }
                    }
                    catch (Exception ex){ex.printStackTrace();}

                    //calorias y MET
                    if(seconds > 10) {
                        try {
                            acumKcal = DoubleRounder.round(Util.calculaKcalTotal(aux_listPuntosDao), 1, RoundingMode.UP);
                        }catch (Exception ex){ex.printStackTrace();}

                        // kcal per minute equals 0.0175 × MET × weight in kg. For example, MET 8
                        // at 70 kg gives 9.8. The weight comes only from setGlobal_weight, and
                        // while it is 0 no kcal phrase is built.
                        global_kcalMet = (0.0175 * aux_met* global_weight);
                        global_calories = (acumKcal);

                        boolean isDebug = false;

                        // The debug flag is re-read from preferences on each tick, so turning it
                        // on takes effect at once.
                        if ((Util.LoadPreferences("DEBUGMODE", "false", ctx).equals("true")))
                            isDebug = true;

                        if(isDebug==true)
                            Archivos.guardaLog("GPSTRAMA-  ritmo:" + global_ritmo + " metros:" +mtsDistanciaRecorrida+ " global_elapsedTimeInMinutes: " + global_elapsedTimeInMinutes, TAG,ctx);

                    }



                    enviarComandosPS(String.valueOf(aux_met), "UPDATE_MET");
                    // Calories are sent as a whole number, with the decimals dropped.
                    enviarComandosPS(String.valueOf((int)global_calories), "UPDATECALORIES");

                    /**********
                     *                        SPEEAK STATE                        *
                     **********/

                    if(isSpeakDistance==true){
                        // Below one kilometre the phrase reads whole metres. Otherwise it reads
                        // the whole-km part and the decimal digits parsed as metres. For example,
                        // "2.350" is spoken as 2 kilometres and 350 metres.
                        if( mtsDistanciaRecorrida < 1000){
                            String[] arrscreen = String.valueOf(mtsDistanciaRecorrida).split("\\.");
                            aux_km = arrscreen[0] + " "+ ctx.getString(R.string._meters_)+" . ";

                        }
                        else {
                            sb = new StringBuilder();
                            sb.append(uni_km);
                            sb.append(" ");
                            sb.append(ctx.getString(R.string._kilometros_));
                            sb.append(" ");
                            sb.append(ctx.getString(R.string._y_));
                            sb.append(" ");
                            sb.append("" + Integer.parseInt(dec_km));
                            sb.append(" ");
                            sb.append(ctx.getString(R.string._meters_));
                            sb.append(" . ");
                            aux_km = sb.toString();
                        }
                    }

                    // ritmo
                    if(isSpeakRITMO==true){
                        aux_ritmo = "";
                        try {
                            String global_aux_ritmo = Util.ritmoMinutosSegundos(global_ritmo);
                            // Spoken pace reads the H.MM value back: 5.45 is spoken as 5 minutes 45
                            // seconds, 5.5 as 5 minutes 50 seconds, and 6.0 drops the seconds.
                            String[] partes = global_aux_ritmo.replace(",",".").split("\\.");
                            // A comma is replaced first, so pace text with either decimal
                            // separator splits into minutes and seconds. When the seconds part is
                            // "0" it is left out.
                            if(partes != null &&  partes.length > 1) {
                                sb = new StringBuilder();
                                sb.append(ctx.getString(R.string.average_pace));
                                sb.append(" ");
                                sb.append(partes[0]);
                                sb.append(" " + ctx.getString(R.string._minutos));
                                if (!partes[1].equals("0")) {
                                    sb.append(" ");
                                    sb.append(partes[1]);
                                    sb.append(" ");
                                    sb.append(ctx.getString(R.string.seconds));
                                    sb.append(" . ");
                                }
                                aux_ritmo = sb.toString();
                            }
                        }
                        catch (Exception ex){}

                    }


                    // Lap pace is spoken only past one kilometre. It overwrites aux_ritmo, so with
                    // both pace toggles on only the lap pace is spoken.
                    if(isSpeakRITMOPARCIAL==true && mtsDistanciaRecorrida > 1000){
                        aux_ritmo = "";
                        try {
                            String global_aux_ritmo = Util.ritmoMinutosSegundos(global_ritmo_parcial);
                            String[] partes = global_aux_ritmo.replace(",",".").split("\\.");
                            if(partes != null &&  partes.length > 1) {
                                sb = new StringBuilder();
                                sb.append(ctx.getString(R.string.lap_pace));
                                sb.append(" ");
                                sb.append(partes[0]);
                                sb.append(" " + ctx.getString(R.string._minutos));
                                if (!partes[1].equals("0")){
                                    sb.append(" ");
                                    sb.append(partes[1]);
                                    sb.append(" ");
                                    sb.append(ctx.getString(R.string.seconds));
                                    sb.append(" . ");
                                }
                                aux_ritmo = sb.toString();
                            }
                        }
                        catch (Exception ex){}

                    }

                    // Past 100 m, a 30-minute projection is spoken during the first ten whole
                    // minutes, and a 60-minute projection from minute 31 through 38. For example,
                    // 9.8 kcal per minute gives 294 for 30 minutes.
                    if(isSpeakKCALMET==true && mtsDistanciaRecorrida > 100){

                        if(global_kcalMet!=0 && global_elapsedTimeInMinutes < 10){

                            double global_kcalMet30 = (global_kcalMet*30);
                            global_kcalMet30 = Util.roundNodecimals(global_kcalMet30);

                            if(Util.roundNodecimals(global_kcalMet30) != 0) {
                                try {

                                    sb = new StringBuilder();
                                    sb.append(ctx.getString(R.string.mensaje_kcalmin30));
                                    sb.append(" ");
                                    // A double's text always has a decimal part. For example,
                                    // "294.0" splits into "294" and "0", so only the whole number
                                    // is spoken.
                                    String[] partes = String.valueOf(global_kcalMet30).replace(",",".").split("\\.");
                                    if(partes != null &&  partes.length > 1) {
                                        sb.append(partes[0]);
                                        if (!partes[1].equals("0")) {
                                            sb.append(",");
                                            sb.append(partes[1]);
                                            sb.append(" ");
                                        }
                                    }
                                    else {
                                        sb.append(partes[0]);
                                        sb.append(" ");
                                    }
                                    sb.append(" ");
                                    sb.append(ctx.getString(R.string.calorias));
                                    aux_kmcal = sb.toString();
                                }
                                catch (Exception ex) {}
                            }
                        }
                        else {
                            if (global_kcalMet != 0 && global_elapsedTimeInMinutes > 30 && global_elapsedTimeInMinutes < 39) {

                                double global_kcalMet60 = (global_kcalMet * 60);
                                global_kcalMet60 = Util.roundNodecimals(global_kcalMet60);
                                if (Util.roundNodecimals(global_kcalMet60) != 0) {
                                    try {

                                        sb = new StringBuilder();
                                        sb.append(ctx.getString(R.string.mensaje_kcalmin60));
                                        sb.append("  ");
                                        // Same splitting as the 30-minute phrase. A value such as
                                        // "588.0" is read as 588.
                                        String[] partes = String.valueOf(global_kcalMet60).replace(",",".").split("\\.");
                                        if(partes != null &&  partes.length > 1) {
                                            sb.append(partes[0]);
                                            if (!partes[1].equals("0")){
                                                sb.append(",");
                                                sb.append(partes[1]);
                                                sb.append(" ");
                                            }
                                        }
                                        else {
                                            sb.append(partes[0]);
                                            sb.append(" ");
                                        }
                                        sb.append(ctx.getString(R.string.calorias));
                                        aux_kmcal = sb.toString();
                                    } catch (Exception ex) {}
                                }
                            }
                        }
                    }

                    if(isSpeakTime==true){
                        try {
                           sb = new StringBuilder();
                           // Time comes from the split made earlier in this tick. Nothing is
                           // spoken until a point has a positive seconds value, and minutes are
                           // left out below one minute. For example, 0 min 45 s is spoken as just
                           // 45 seconds.
                           if (min_tempo > 0 || sec_tempo > 0) {
                               if (min_tempo == 0) {
                                   sb.append(" ");
                                   sb.append(ctx.getResources().getString(R.string.tiempo));
                                   sb.append(" ");
                                   sb.append(String.valueOf(sec_tempo));
                                   sb.append(" " + ctx.getString(R.string.seconds));
                                   sb.append(" .");
                                   aux_time = sb.toString();
                               } else {
                                   sb.append(" ");
                                   sb.append(ctx.getResources().getString(R.string.tiempo));
                                   sb.append(" ");
                                   sb.append(String.valueOf(min_tempo));
                                   sb.append(" " + ctx.getString(R.string._minutos));
                                   sb.append(" ,");
                                   sb.append(String.valueOf(sec_tempo));
                                   sb.append(" " + ctx.getString(R.string.seconds));
                                   sb.append(" .");
                                   aux_time = sb.toString();
                               }
                           }

                       } catch (Exception ex) {
                           System.out.println("" + ex.getMessage());
                      }
                    }

                    // Uses the same rounded value sent to the average-speed display. It is skipped
                    // while the average is still 0.
                    if(isSpeakAvgSpeed==true && global_avgSpeed != 0){
                        StringBuilder sb = new StringBuilder();
                        sb.append(ctx.getString(R.string._average_speed_));
                        sb.append(" ");
                        sb.append(String.valueOf(formateoSpeak));
                        sb.append(" ");
                        sb.append(".");

                        aux_avgspeed = sb.toString();
                    }

                    // Skipped while no top speed has been recorded for the workout.
                    if(isSpeakMaxSpeed==true && global_MaxSpeed != 0){
                        StringBuilder sb = new StringBuilder();
                        sb.append(ctx.getString(R.string._max_speed));
                        sb.append(" ");
                        sb.append(String.valueOf(global_MaxSpeed));
                        sb.append(" ");
                        sb.append(ctx.getString(R.string._kilometers_per_hour_));
                        sb.append(".");

                        aux_maxspeed = sb.toString();
                    }

                    // Calories are spoken as a whole number, and only once they are non-zero.
                    if(isSpeakCalories==true && global_calories != 0){
                        try {
                            StringBuilder sb = new StringBuilder();
                            sb.append(String.valueOf((int)global_calories));
                            sb.append(" ");
                            sb.append(ctx.getString(R.string.calories_burned_));
                            sb.append(".");
                            aux_calories = sb.toString();
                        }catch (Exception ex){
                            System.out.println("" + ex.getMessage());
                        }

                    }

                    // Only ticks that crossed an interval or completed a lap send the list. Empty
                    // phrases are skipped, and the rest keep this order: distance, pace, time, top
                    // speed, average speed, calories, kcal projection.
                    if (speak){

                        listaSpeak = new ArrayList<String>();
                        try { if(!aux_km.equals(""))
                            listaSpeak.add(aux_km);
                        }
                        catch (Exception e){};

                        try { if(!aux_ritmo.equals(""))
                            listaSpeak.add(aux_ritmo);
                        }
                        catch (Exception e){};

                        try { if(!aux_time.equals(""))
                            listaSpeak.add(aux_time);
                        }
                        catch (Exception e){};

                        try { if(!aux_maxspeed.equals(""))
                            listaSpeak.add(aux_maxspeed);
                        }
                        catch (Exception e){};

                        try { if(!aux_avgspeed.equals(""))
                            listaSpeak.add(aux_avgspeed);
                        }
                        catch (Exception e){};

                        try { if(!aux_calories.equals(""))
                            listaSpeak.add(aux_calories);
                        }
                        catch (Exception e){};

                        //kcal y met
                        try { if(!aux_kmcal.equals(""))
                            listaSpeak.add(aux_kmcal);
                        }
                        catch (Exception e){};



                        // The whole summary goes in one broadcast as a string list, so the
                        // receiver gets every phrase of the tick together.
                        enviarComandosPS(listaSpeak,"UPDATESPEAK_ARR");
                    }
                    /**********
                     *   FIN     * SPEEAK STATE                        *
                     **********/

                    boolean isDebug = false;

                    // The debug log joins this tick's phrases. Empty phrases show as blank gaps
                    // between the separators.
                    if ((Util.LoadPreferences("DEBUGMODE", "false", ctx).equals("true")))
                        isDebug = true;

                    if(isDebug==true) {

                        try {
                            // ARMANDO LOG
                            sblog = new StringBuilder();
                            sblog.append("GPSTRAMA- wk");
                            sblog.append(workoutId);
                            sblog.append("  ");
                            sblog.append(aux_km);
                            sblog.append("  ");
                            sblog.append(aux_ritmo);
                            sblog.append("  ");
                            sblog.append(aux_time);
                            sblog.append("  ");
                            sblog.append(aux_avgspeed);
                            sblog.append("  ");
                            sblog.append(aux_calories);

                            Archivos.guardaLog(sblog.toString(), TAG, ctx);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
                catch (Exception ex){
                }
            }
        }

        // Normal end of a tick. The lock taken at the start of run() is let go here.
        try {
            wl.release();
        } catch (Exception ex) {
        }
    }

    /**
     * Only clears the flag. The callback already queued on the handler still fires once, then
     * returns without queueing itself again.
     */
    public void stop()
        {running = false;}
    public boolean isRunning()
        {return running;}


    /**
     * Every command is a broadcast on action "zenralin.strainer2" with one extra keyed by the
     * command name, so the receiver picks the command by which extra is present.
     */
    private void enviarComandosPS(String message,String comando){
        // A new intent is built for each command and kept in the static field, so each broadcast
        // carries exactly one extra.
        intentBro = new Intent("zenralin.strainer2");
        try {
            intentBro.putExtra(comando, message);
             ctx.sendBroadcast(intentBro);
        }
        catch (Exception ex){
             ex.printStackTrace();
         }
    }

    /**
     * The extra is stored as a double, so the receiver must read SET_RITMO as a double, not as a
     * string.
     */
    private void enviarComandosPS(double value,String comando){
        intentBro = new Intent("zenralin.strainer2");
        try
        {
            intentBro.putExtra(comando,value);
            ctx.sendBroadcast(intentBro);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    //metodo sobrecargado para enviar arraylist con los speek
    private void enviarComandosPS(ArrayList<String> lista,String comando){
        intentBro = new Intent("zenralin.strainer2");
        try {
            intentBro.putStringArrayListExtra(comando, lista);
            ctx.sendBroadcast(intentBro);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    // Se resetean los datos
    public void resetValues(){

        global_elapsedTimeInMinutes =0;
        setGlobal_avgSpeed(0.00);
        setGlobal_calories(0.00);
        setGlobal_MaxSpeed(0.00);
        setGlobal_remainingDistance(0.00);
        setGlobal_remainingTime(0.00);
        setGlobal_calories(0.00);
        setWorkoutId(0);
        setLast_distance_acum(0);
        last_distance_acum_lap = 0;
        tiempoTranscurridoEnMinutos_anterior = 0;
        aux_mtsDistanciaRecorrida_anterior = 0;

    }

    /**
     * Thread.interrupted() clears and returns the interrupt status of the calling thread. It does
     * not stop the handler loop, which only stop() does.
     */
    public static void paraServicio (){
        try {
            System.out.println("parando servicios MainThreadMyMap");
            Thread.interrupted();
        }catch (Exception ex){}
    }

    /**
     * Builds a summary of a workout list. It sums calories and distances, keeps the largest top
     * speed and the longest distance, and averages the pace field. A field that fails to parse
     * adds nothing to that total. Callers wrap the call in try, because a null list throws at the
     * loop.
     */
    private WorkoutResumen cargaResumenWk(List<WorkoutDao> listaWk)
    {
        float bestLongDistance = 0;
        double avgSpeedAcum = 0, AVGspeedProm = 0;
        long calorias=0, bestMaxSpeed = 0;
        double kmrecorrido = 0;
        String kmP=  null;

        for (WorkoutDao wk  : listaWk) {

            try{
                // Each workout's calories are cut to a whole number before adding. For example,
                // 120.9 and 80.5 sum to 200.
                calorias = calorias + (int)Double.parseDouble(wk.getCalories());
            }catch (Exception ex){ calorias = calorias +0;}
            try{
                final double auxKM = Double.parseDouble(wk.getDistance());
                kmrecorrido = kmrecorrido + auxKM;
            }catch (Exception ex){kmrecorrido = kmrecorrido +0;}
            try{
                final double aux=Double.parseDouble((wk.getMaxSpeed()));
                // The best top speed is stored as a long, so the fraction is dropped. For example,
                // 12.7 then 12.9 both leave 12.
                if(aux > bestMaxSpeed){
                    bestMaxSpeed = (long) aux;
                }
            }catch (Exception ex){ }
            try{ //buscando mejor distancia
                // The same distance text is parsed again as a float to track the single longest
                // workout. A parse failure prints its trace.
                final float aux= (float) Double.parseDouble(wk.getDistance());
                if(aux >bestLongDistance){
                    bestLongDistance = aux;
                }
            }
            catch (Exception ex){ex.printStackTrace();}

            try{ //acumulado para el promedio
                double aux=Double.parseDouble(wk.getAvgPace());
                avgSpeedAcum +=aux;
            }catch (Exception ex){}



            try{kmP =String.valueOf(Util.round1decimals(kmrecorrido));
            }catch (Exception ex){kmP =String.valueOf((int)kmrecorrido);}
            //*******
        }

        //obteniendo el promedio de velocidad
        if(listaWk !=null && listaWk.size()>0)
            AVGspeedProm = avgSpeedAcum/listaWk.size();

        //*******
        final WorkoutResumen wkr = new WorkoutResumen();

        try {
            wkr.setAvg(AVGspeedProm);
            wkr.setBest_distance(bestLongDistance);
            wkr.setCantwk(listaWk.size());
            wkr.setCal(calorias);
            wkr.setBest_speed(bestMaxSpeed);
            wkr.setKilometros(kmrecorrido);
        }catch (Exception ex){ex.printStackTrace();}


        return wkr;
    }

    /**
     * Splits a decimal value into whole units, sixtieths and sixtieths of those, carrying upward
     * when rounding reaches 60. For example, 2.9999 gives 2 and 59.994. The seconds round to 60,
     * which carries to minutes 60, which carries to 3 units, 0 and 0. Callers pass minutes, so the
     * fields come back as minutes and seconds.
     */
    public Dms   deg_to_dms (double deg)
    {
// Dado un valor en decimal grados lo convierte a formato sexagesimal
//   converted to: Degress, minutes, seconds.
// Devuelve un objeto tipo Dms(g, m, s)
        double    grados, minutosDecimal, minutos, segundosDecimal, segundos;


         grados = Math.floor(deg);
         minutosDecimal = (deg - grados) * 60;
         minutos = Math.floor(minutosDecimal);
         segundosDecimal = (minutosDecimal - minutos) * 60;
         // The last field is rounded rather than floored, which is why the 60 carries below are
         // needed.
         segundos = Math.round(segundosDecimal);

        if (segundos == 60){
            minutos += 1;
            segundos = 0;
        }

        if (minutos == 60){
            grados += 1;
            minutos = 0;
        }

        Dms dms = new Dms((int)grados,(int)minutos,(int)segundos);


        return dms;  // Para ser utilizada en una asignación
    }

    public double getGlobal_ritmo_parcial() {
        return global_ritmo_parcial;
    }

    public void setGlobal_ritmo_parcial(double global_ritmo_parcial) {
        this.global_ritmo_parcial = global_ritmo_parcial;
    }

    /**
     * Writes the static field through this, so every caller reads the same base value.
     */
    public void setBaseChrono(long baseChrono) {
        this.baseChrono = baseChrono;
    }
    public long getBaseChrono() {
        return baseChrono;
    }
}
