/*
 * Lets the user pick a time period in a spinner, loads the matching workouts through
 * DatabaseManager, and shows them as swipeable pages with a map panel for the current workout.
 * Each spinner selection fills preseleccion and calls recargaLista. After half a second,
 * recargaLista builds an EndLessAdapter and installs it in the ViewPager. Both the first page and
 * every later selected page broadcast their workout id, and the receiver registered in onCreate
 * looks that id up and hands the workout to LinearMapa. onDestroy unregisters the receiver.
 */
package zenralin.reportes;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.reportes.workout_cards.LinearMapa;
import zenralin.trainer.ultimate.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pro.alexzaitsev.freepager.library.view.infinite.ViewFactory;

/**
 * Shows the workouts of the period picked in the spinner as pages in a ViewPager. Each selected
 * page sends its workout id on the "zenralin.strainer2" broadcast, and this activity's receiver
 * loads that workout into the map container.
 */
public class DetalleWorkout extends AppCompatActivity implements ViewFactory {

    private final String TAG = DetalleWorkout.class.getSimpleName();
    /**
     * Static holder for the application context; recargaLista sends its broadcasts through it and
     * passes it to EndLessAdapter.
     */
    public static Context mContext;
    public static LinearLayout.LayoutParams LLParams;
    boolean running = false;
    int progress = 0;
    EndLessAdapter endLessAdapter;
    public static LinearLayout.LayoutParams params;
    public static List<View> listView = new ArrayList<>();
    public ViewPager viewPager;
    int index=0;
    private ProgressBar bar;
    private DatabaseManager manager;
    private WorkoutDao workoutDao;
    private Spinner sp;
    private LinearMapa linearMapa;

    private int lastItemChanged=0;
    Runnable runnable;
    Handler handler;
    /**
     * Workouts for the current spinner choice; recargaLista treats null and empty the same way,
     * hiding the pager and map.
     */
    List<WorkoutDao> preseleccion;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_workout);
        // Set before any selection can reach recargaLista, which uses this context to send
        // broadcasts.
        mContext = getApplicationContext();

        viewPager = (ViewPager) findViewById(R.id.viewpager_main_activity);

        bar = (ProgressBar) findViewById(R.id.progressBar);
        linearMapa = (LinearMapa) findViewById(R.id.mapContainer);
        // The map stays hidden until recargaLista finds at least one workout.
        linearMapa.setVisibility(View.GONE);

        // init must run before getInstance; the listener and checkDatabaseManager repeat the same
        // two-step order.
        DatabaseManager.init(getApplicationContext());
        manager = DatabaseManager.getInstance();
        // Stays visible until recargaLista hides it, either at once for an empty result or inside
        // its delayed handler.
        bar.setVisibility(View.VISIBLE);

        sp = (Spinner)findViewById(R.id.spinner);

        // Spinner Drop down elements
        String[] arr = {getString(R.string.este_mes),getString(R.string.mes_pasado),
                    getString(R.string.esta_semana), getString(R.string.semana_pasada),
                    getString(R.string.todos_los_entrenamientos)};
        // The order of arr matters: its index is the position the switch below maps to a period (0
        // this month, 1 last month, 2 this week, 3 last week, 4 all workouts).
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, arr);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp.setAdapter(spinnerArrayAdapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    String items = sp.getSelectedItem().toString();
                    Log.i("Selected item : ", items);
                    bar.setVisibility(View.VISIBLE);
                    if (manager != null) {
                        DatabaseManager.init(getApplicationContext());
                        manager = DatabaseManager.getInstance();
                    }
                    int value = 0;

                    // Week numbers are read from this calendar, so they follow the week rules of
                    // the locale given here.
                    Calendar cal = Calendar.getInstance(Locale.GERMAN);
                    cal.setTime(new Date());

                    // value holds the zero-based month (January = 0) for positions 0 and 1, and
                    // the week number for positions 2 and 3. position is passed along with it so
                    // the query can tell months from weeks.
                    switch (position) {
                        //Mes actual
                        case 0:
                            value = cal.get(Calendar.MONTH);
                            break;
                        //Mes pasado
                        case 1:
                            // Subtracting a month also moves the year, so in January value becomes
                            // 11 (December) and the year read below is the previous one.
                            cal.add(Calendar.MONTH, -1);
                            value = cal.get(Calendar.MONTH);
                            break;
                        //Semana actual
                        case 2:
                            value = cal.get(Calendar.WEEK_OF_YEAR);
                            break;
                        //Semana pasada
                        case 3:
                            // The shift can cross a year boundary, and the year read below follows
                            // the shifted date rather than today.
                            cal.add(Calendar.WEEK_OF_YEAR, -1);
                            value = cal.get(Calendar.WEEK_OF_YEAR);
                            break;
                        case 4:
                            // This value never reaches a query, because position 4 takes the
                            // getAllworkout() branch without arguments.
                            value = 4;
                            break;
                    }
                    // Read after the switch, so a shifted month or week carries its own year.
                    int year = cal.get(Calendar.YEAR);
                    if (position == 4)
                        preseleccion = manager.getAllworkout();
                    else
                        preseleccion = manager.getAllworkout(position, value, year);

                    // Called even when the query returned null, because recargaLista handles null
                    // and empty lists itself.
                    recargaLista();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //poner primero el select de semana aqui...
        sp.setSelection(2);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the default for a missing extra, so intents without a workout id are
                // ignored; an id of -1 would be ignored too.
                if (intent != null && intent.getIntExtra("KEY_WORKOUT",-1)!=-1) {
                    try {
                        int workout_id = intent.getIntExtra("KEY_WORKOUT",-1);
                        workoutDao = manager.getWorkoutById(workout_id);
                        if (workoutDao!=null) {
                            linearMapa.loadViewData(workoutDao, DetalleWorkout.this, viewPager);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Registered at the end of onCreate, while the first id is only broadcast from
        // recargaLista's delayed handler, after this registration.
        registerReceiver(broadcastReceiver, new IntentFilter("zenralin.strainer2"));
    }

    /**
     * Rebuilds the pager from preseleccion. With results, it waits 500 ms before installing a new
     * adapter and announcing the first workout. Otherwise it clears the pager, hides the map and
     * shows a snackbar immediately.
     */
    public void recargaLista() {

        // The condition reduces to: preseleccion is non-null and not empty.
        if (preseleccion!=null && !(preseleccion!=null && preseleccion.isEmpty())) {
                // This local handler, not the field, receives the delayed message. It is created
                // on the thread running recargaLista, so handleMessage touches the views there.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The runnable below only ever sends state 1.
                        if (msg.getData().getInt("state") == 1) {
                            // Checked again because preseleccion is read when the message arrives,
                            // and another spinner choice may have replaced it during the delay.
                            if (preseleccion != null && !preseleccion.isEmpty()) {
                                linearMapa.setVisibility(View.VISIBLE);
                                // A fresh adapter is built for each reload from the list current
                                // at this moment.
                                endLessAdapter = new EndLessAdapter(DetalleWorkout.this, mContext, DetalleWorkout.this.preseleccion, manager);
                                viewPager.setAdapter(endLessAdapter);
                                viewPager.setVisibility(View.VISIBLE);
                                viewPager.setCurrentItem(0);
                                try {
                                    // The page listener is only attached below, so the first
                                    // page's workout is announced here directly.
                                    Intent intentBro = new Intent("zenralin.strainer2");
                                    intentBro.putExtra("KEY_WORKOUT", endLessAdapter.getWorkoutAtPosition(0).getId());
                                    mContext.sendBroadcast(intentBro);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Replaces any listener left by an earlier reload, so only the
                                // newest adapter is queried.
                                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int
                                            positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        Log.d(TAG, " onPageSelected" + position);
                                        try {
                                            // getWorkoutAtPosition returns null for a bad
                                            // position; wk.getId() then throws and is caught by
                                            // the inner catch.
                                            WorkoutDao wk = endLessAdapter.getWorkoutAtPosition(position);
                                            try {
                                                Intent intentBro = new Intent("zenralin.strainer2");
                                                intentBro.putExtra("KEY_WORKOUT", wk.getId());
                                                mContext.sendBroadcast(intentBro);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }

                                });
                            }else{
                                // Reached when the list became empty during the 500 ms delay.
                                viewPager.setAdapter(null);
                                Snackbar snackbar = Snackbar.make(viewPager, DetalleWorkout.this.
                                                getApplicationContext().getResources().getString(R.string.no_workout_available), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        }
                        // Runs for every message, so the progress bar is hidden after each delayed
                        // reload.
                        bar.setVisibility(View.GONE);
                    }
                };

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", 1);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                };
                // The runnable is posted to the same handler it messages, so both steps run on
                // that handler's thread after 500 ms.
                handler.postDelayed(runnable, 500);
        }else{
            // Empty or null result: everything is reset at once, with no delay.
            bar.setVisibility(View.GONE);
            viewPager.setAdapter(null);
            linearMapa.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(viewPager,
                    DetalleWorkout.this.getApplicationContext().getResources().getString(R.string.no_workout_available), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }

    }

    @Override
    public View makeView(int vertical, int horizontal) {
        // Returns no view for any coordinate; the pages come from EndLessAdapter.
        return null;
    }


    /**
     * Creates the manager from mContext only when the field is still null; failures are printed
     * and leave it null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(mContext);
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which this catch absorbs.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
