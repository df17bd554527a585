/*
 * Splash screen that takes one of two paths, chosen by the KEY_PRIMER_ACCESO preference. On the
 * first run it rotates title and text pairs through two TextSwitchers driven by handleFlipper. It
 * also shows a looping video below Android N, or a static drawable from N on, and waits for the
 * start button, which starts the EstadoConexion service and records that the first run is done. On
 * later runs it shows a loading label and moves on by itself after 2500 ms through handleStartApp.
 * Both paths launch TrainerActivity directly below Android M. From M on they call
 * verifyPermissions, and the activity then moves on when a permission result comes back granted.
 */
package zenralin.trainer;

import zenralin.trainer.services.EstadoConexion;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Iterator;
import java.util.Timer;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    private RelativeLayout rl_main;
    private ImageView base_splash_icon;
    private TextView tv_cargando;
    private ProgressWheel progressWheel;
    private TextSwitcher viewflipper;
    private TextSwitcher viewflipperTitle;
    private int ind = 0;
    private Timer timer;
    /**
     * Both arrays have five slots, but onCreate fills only indexes 0 to 3, so slot 4 stays null.
     * When the flipper reaches it, the handler's null checks skip setText and leave the previous
     * pair on screen for that turn.
     */
    private String[] arrTitle = new String[5];
    private String[] arrText = new String[5];
    private boolean iniciasesion = false;
    /**
     * These are static and are not assigned in this class, so the factories and tv_cargando
     * receive whatever other code has stored, or null.
     */
    public static Typeface typeface_roboto_bold, typeface_roboto_regular;
    private Handler handleFlipper, handleStartApp;
    private Runnable runnableFlipper, runnableStartApp;

    private ImageView base_splash;
    private VideoView myVideoView;
    private Button btn_comenzar;


    /**
     * One request code shared by requestPermissions, onRequestPermissionsResult and
     * onActivityResult, so all three recognise the same request.
     */
    public static final int PERMISSION_ALL = 1;
    private int sec = 0;
    /**
     * Every entry is checked by hasPermissions and the whole array is requested at once. WAKE_LOCK
     * and ACCESS_NETWORK_STATE are normal permissions granted at install, so in practice only the
     * location and storage entries can be missing.
     */
    private static String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK};

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before the Util preference reads further down in this method.
        Util.init(getApplicationContext());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        base_splash_icon = (ImageView) findViewById(R.id.base_splash_icon);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        myVideoView = (VideoView) findViewById(R.id.myVideoView);
        btn_comenzar = (Button) findViewById(R.id.btn_comenzar);
        base_splash = (ImageView) findViewById(R.id.base_splash);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        tv_cargando = (TextView) findViewById(R.id.tv_cargando);
        tv_cargando.setVisibility(View.GONE);
        tv_cargando.setTypeface(typeface_roboto_bold);
        progressWheel.setVisibility(View.VISIBLE);
        base_splash.setVisibility(View.INVISIBLE);


        viewflipperTitle = (TextSwitcher) findViewById(R.id.viewflipperTitle);
        viewflipper = (TextSwitcher) findViewById(R.id.viewflipper);


        // A TextSwitcher calls its factory twice to build its two child views, and setText
        // alternates between them so the in and out animations can run. The title view is limited
        // to one line, and the body factory below allows up to three.
        viewflipperTitle.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(SplashActivity.this);
                t.setPadding(15, 0, 15, 0);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(getResources().getColor(R.color.gray_fafafa));
                t.setTextSize(18);
                t.setTypeface(SplashActivity.typeface_roboto_regular, Typeface.BOLD);
                t.setMaxLines(1);

                return t;
            }
        });
        viewflipper.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(SplashActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(getResources().getColor(R.color.gray_fafafa));
                t.setPadding(15, 0, 15, 0);

                t.setTextSize(16);
                t.setTypeface(SplashActivity.typeface_roboto_regular, Typeface.NORMAL);
                t.setMaxLines(3);
                return t;
            }
        });



        try {

            arrTitle[0] = "Extreme Running";
            arrTitle[1] = "Store workouts to the cloud";
            arrTitle[3] = "Save & Share your workouts!";
            arrTitle[2] = "Guarda tu entrenamiento en la nube";

            arrText[0] = "Si no arriesgas no ganas";
            arrText[1] = "workouts.example";
            arrText[2] = "workouts.example";
            arrText[3] = "workouts.example";


            viewflipperTitle.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            viewflipperTitle.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
            viewflipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));

            // The no-argument Handler binds to the Looper of the current thread, here the main
            // thread, so handleMessage may safely call setText on the switchers.
            if (handleFlipper == null) {
                handleFlipper = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Bundle data = msg.getData();
                        try {
                            if (data != null) {
                                String mensaje = msg.getData().getString("msg");
                                String title = msg.getData().getString("title");
                                if (mensaje != null)
                                    viewflipper.setText(mensaje);
                                if (title != null)
                                    viewflipperTitle.setText(title);
                            }
                        } catch (Exception e) {

                        }
                    }
                };
                runnableFlipper = new Runnable() {
                    @Override
                    public void run() {

                        // ind is advanced before it is read, so the first pair shown is index 1.
                        // With length 5 the sequence is 1, 2, 3, 4, 0, 1 and so on. After the
                        // wrap, ind stays between 0 and 4, so the message is sent and the runnable
                        // is posted again on every run.
                        ind++;
                        if (ind == arrText.length) {
                            ind = 0;
                        }
                        if(ind < 6) {
                            Message m = new Message();
                            Bundle b = new Bundle();
                            b.putString("msg", arrText[ind]);
                            b.putString("title", arrTitle[ind]);
                            m.setData(b);
                            handleFlipper.sendMessage(m);
                            // Reposts itself every 5000 ms until onDestroy removes it.
                            handleFlipper.postDelayed(this, 5000);
                        }
                    }
                };
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_comenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path does its work at once instead of using handleStartApp. The
                // service is started and the first-run flag is set to "NO" before navigating, so
                // the next launch takes the later-run branch even if the user leaves during the
                // permission request.
                iniciasesion = false;
                progressWheel.setVisibility(View.VISIBLE);
                try {
                    iniciarServicios();
                    Util.SavePreferences("KEY_PRIMER_ACCESO", "NO", getApplicationContext());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Intent intent = new Intent(SplashActivity.this, TrainerActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        verifyPermissions();
                    }
                } catch (Exception e) {

                }
            }
        });



        try {
            if (handleStartApp == null) {
                // The branch here repeats the button's navigation: below M it opens
                // TrainerActivity and finishes, otherwise it defers to verifyPermissions.
                handleStartApp = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Bundle data = msg.getData();
                        try {
                            // getData never returns null, because it creates an empty Bundle on
                            // demand, and runnableStartApp attaches an empty Bundle anyway. So
                            // this check always passes.
                            if (data != null) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(SplashActivity.this, TrainerActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    verifyPermissions();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                };
                // Sends an empty message instead of navigating directly, so the navigation runs
                // through handleStartApp's handleMessage on the main thread.
                runnableStartApp = new Runnable() {
                    @Override
                    public void run() {
                        Message m = new Message();
                        Bundle b = new Bundle();
                        m.setData(b);
                        handleStartApp.sendMessage(m);
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        btn_comenzar.setVisibility(View.VISIBLE);
        // A missing preference reads as "SI", so a fresh install takes the first-run branch. The
        // button is the only place shown that writes "NO".
        if (Util.LoadPreferences("KEY_PRIMER_ACCESO", "SI", getApplicationContext()).equals("SI")) {
            base_splash_icon.setVisibility(View.INVISIBLE);

            base_splash.setVisibility(View.VISIBLE);
            viewflipper.setVisibility(View.VISIBLE);
            viewflipperTitle.setVisibility(View.VISIBLE);
            btn_comenzar.setVisibility(View.VISIBLE);

            // The first rotation happens after 1000 ms, and runnableFlipper then reposts itself
            // every 5000 ms.
            if (handleFlipper != null && runnableFlipper != null)
                handleFlipper.postDelayed(runnableFlipper, 1000);

            try {

                // From Android N on, the first run uses a static background drawable; below N it
                // plays a video on a dark background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rl_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash));
                    progressWheel.setVisibility(View.INVISIBLE);
                    base_splash_icon.setVisibility(View.VISIBLE);
                } else {

                    try {
                        myVideoView.setVisibility(View.VISIBLE);
                        rl_main.setBackgroundColor(getResources().getColor(R.color.darkergray2));
                        progressWheel.setVisibility(View.INVISIBLE);
                        // An android.resource URI names a raw resource as package/id; here the id
                        // is a literal number.
                        String path = "android.resource://" + getPackageName() + "/2131230724";
                        myVideoView.setVideoURI(Uri.parse(path));
                        myVideoView.requestFocus();
                        myVideoView.setZOrderOnTop(false);
                        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                myVideoView.start();
                            }
                        });
                        // Restarting on completion makes the video loop for as long as the splash
                        // is visible.
                        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                myVideoView.start();
                            }
                        });
                        // Returning true tells VideoView the error is handled, so no error dialog
                        // appears and the completion listener is not called. The splash stays
                        // usable with an empty video area.
                        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.d("video", "setOnErrorListener ");
                                return true;
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }

        } else {
            // Later runs hide all onboarding views, show the loading label and spinner, and
            // navigate on their own after the 2500 ms delay below.
            base_splash.setVisibility(View.GONE);
            rl_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash));
            progressWheel.setVisibility(View.VISIBLE);
            myVideoView.setZOrderOnTop(false);
            myVideoView.setVisibility(View.GONE);
            btn_comenzar.setVisibility(View.GONE);
            viewflipper.setVisibility(View.GONE);
            viewflipperTitle.setVisibility(View.GONE);
            tv_cargando.setVisibility(View.VISIBLE);


            try {
                // si no es el primer acceso iniciamos de una vez
                try {
                    if (handleStartApp != null && runnableStartApp != null)
                        handleStartApp.postDelayed(runnableStartApp, 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
        }

    }


    /**
     * Compares the class name with each entry from getRunningServices. Any exception gives false.
     * Since Android O that call lists only the caller's own services, which is enough to find a
     * service of this app.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        try {

            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables stops the flipper from reposting after the activity is gone and
        // cancels a pending delayed start. Both handlers are created in onCreate, so they are
        // non-null here.
        handleFlipper.removeCallbacks(runnableFlipper);
        handleStartApp.removeCallbacks(runnableStartApp);
    }

    /*
     * Verifica que tenga los permisos declarados, sino te los pide
     */
    public void verifyPermissions() {
        // requestPermissions is asynchronous; the answer arrives later in
        // onRequestPermissionsResult, which decides whether to navigate. The service is started
        // without waiting for that answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            iniciarServicios();
        } else {
            Intent intent = new Intent(SplashActivity.this, TrainerActivity.class);
            startActivity(intent);
            finish();

        }

    }


    /**
     * Below M, or with a null context or array, it reports true because install-time grants apply.
     * Otherwise it checks every entry without stopping early, so one denied entry, such as fine
     * location, makes the result false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            boolean ret = true;
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                }
            }
            return ret;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with PERMISSION_ALL are handled. If the app may draw overlays, the
        // permission check runs again; otherwise the splash closes. canDrawOverlays needs API 23,
        // hence the TargetApi annotation.
        if (requestCode == PERMISSION_ALL) {
            if (Settings.canDrawOverlays(this)) {
                verifyPermissions();
            } else {
                finish();
            }
        }
    }




    /*
     * chequea los permisos luego de haberse requerido el permiso
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If the user cancels the dialog, the arrays are empty and nothing happens.
                // Otherwise the first granted entry opens TrainerActivity: for results [DENIED,
                // GRANTED, ...], index 0 is skipped and index 1 navigates. If every entry is
                // denied, the splash stays open without moving on.
                int len = permissions.length;

                for (int i = 0; i < len; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // After a denial, a false rationale flag means the system will not
                            // show the request dialog again for that permission. The branches for
                            // each permission take no action.
                            boolean showRationale = shouldShowRequestPermissionRationale(permission);
                            if (!showRationale) {
                                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {

                                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {

                                } else if (Manifest.permission.WAKE_LOCK.equals(permission)) {

                                } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {

                                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {


                                }
                            }


                        }

                    } else {
                        Intent intent = new Intent(SplashActivity.this, TrainerActivity.class);
                        startActivity(intent);
                        finish();
                        // This break leaves only the for loop; the break after the loop then
                        // leaves the switch.
                        break;
                    }
                }
            }
            break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    public void iniciarServicios() {
        try {

            // The service is started only when Util reports it is not running. This method is
            // reached from the button and again from verifyPermissions, so without the check a
            // second start would deliver another onStartCommand to the running service.
            if (!Util.isMyServiceRunning(EstadoConexion.class, getApplicationContext())) {
                System.out.println("Servicio NO iniciado. iniciando");
                startService(new Intent(getApplicationContext(), EstadoConexion.class));
            } else {
                System.out.println("Servicio ya iniciado");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
