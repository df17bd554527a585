/*
 * Header card for one workout. It shows the workout date and upload state, and offers four
 * actions. These open the user's workout list in a browser, share a text summary through the
 * system share sheet, post an Open Graph "fitness.runs" story through the Facebook share dialog,
 * and send the workout to the server. The constructor prepares the summary strings, the spinner
 * dialog and the Facebook dialog and callbacks. setupInnerViewElements then fills the views and
 * wires the click listeners, which read the card's workout when clicked. Several fields are
 * static, so the most recently built card sets them for every card.
 */
package zenralin.reportes.workout_cards;

import zenralin.dao.PuntosDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.resumen.ResumenEntrenamiento;
import zenralin.trainer.services.EnviaEntrenamiento;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import dmax.dialog.SpotsDialog;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardExpand;

import java.util.List;
import java.util.Locale;

public class HeaderWorkoutCard extends Card {

    public Context ctx;
    private int codven;
    private AlertDialog dialogIngreso;
    /**
     * Static point list, filled on each Facebook click from the database for the clicked workout.
     */
    private static List<PuntosDao> listaRegistrosPuntosReco;
    private Activity actividad;
    public static Typeface typeface_roboto_bold, typeface_opensands_regular;
    private DatabaseManager manager;
    LinearLayout lnimv;
    RelativeLayout ln_main;
    private CardExpand expand;
    WorkoutDao workout;
    /**
     * Summary texts built once in the constructor from the initial workout. Replacing the workout
     * later, by setWorkout or a reload after sending, does not rebuild them.
     */
    ResumenEntrenamientoStrings resumenEntrenamientoStrings;

    String str_calorie, str_distance, str_duration;
    /**
     * The static dialog and callback manager are replaced by each new card. The last card built
     * owns them for all cards.
     */
    public static ShareDialog shareDialog;
    public static CallbackManager callbackManager;

    /**
     * The workout must be non-null, because the summary strings are derived from it right away.
     */
    public HeaderWorkoutCard(Context context, Activity actividad, WorkoutDao workout) {
        super(context, R.layout.cardview_headerworkout);

        this.ctx = context;
        this.actividad = actividad;

        typeface_opensands_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");

        manager = DatabaseManager.getInstance();

        // Spinner dialog styled with R.style.Custom over an orange background. It is closed after
        // the send button's work returns.
        dialogIngreso = new SpotsDialog(actividad, R.style.Custom);
        dialogIngreso.getWindow().setBackgroundDrawableResource(R.color.orange_claro);

        expand = new CardExpand(getContext());
        addCardExpand(expand);

        this.workout = workout;

        resumenEntrenamientoStrings = Util.obtenerResumenEntrenamientoByWorkout(workout);

        // The SDK is initialised before the callback manager and share dialog are created. The
        // dialog's callbacks are registered against the new manager.
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(actividad);
        // Share results, cancels and errors are only printed. Nothing in the card changes.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        System.out.println("" + result.toString());
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        System.out.println("" + error.getMessage());
                    }
                }
        );

    }

    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }

    /**
     * Fills the header layout and sets four click listeners. Any failure is printed, and the steps
     * after it are skipped.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        try {
            TextView header_tv_date_title = (TextView) view.findViewById(R.id.header_tv_date_title);
            ImageView header_imv_buttonEnviar = (ImageView) view.findViewById(R.id.header_imv_buttonEnviar);
            ImageView header_imv_share = (ImageView) view.findViewById(R.id.header_imv_share);
            ImageView header_imv_uploadFacebook = (ImageView) view.findViewById(R.id.header_imv_uploadFacebook);
            TextView header_tv_url = (TextView) view.findViewById(R.id.header_tv_url);
            TextView header_tv_mensaje = (TextView) view.findViewById(R.id.header_tv_mensaje);
            TextView header_tv_url_url = (TextView) view.findViewById(R.id.header_tv_url_url);

            LinearLayout cardview_header_ln_vertusentrenamientos = (LinearLayout) view.findViewById(R.id.cardview_header_ln_vertusentrenamientos);
            TextView cardview_header_tv_vertusentrenamientos = (TextView) view.findViewById(R.id.cardview_header_tv_vertusentrenamientos);

            // Regular and bold fonts are loaded from assets on each setup. Only the URL value text
            // uses bold.
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
            Typeface tf_bold = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Bold.ttf");
            header_tv_date_title.setTypeface(tf);
            header_tv_mensaje.setTypeface(tf);
            header_tv_url.setTypeface(tf);
            header_tv_url_url.setTypeface(tf_bold);
            cardview_header_tv_vertusentrenamientos.setTypeface(tf);

            // Opens the user's workout page in a browser, named by the stored registration name.
            // Nothing happens when that name is missing or empty.
            cardview_header_ln_vertusentrenamientos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Util.LoadPreferences("KEY_REGISTRATION_USERID", "", mContext);
                        String usuarioTmp = Util.LoadPreferences("KEY_REGISTRATION_NAME", "", mContext);

                        if (!(usuarioTmp == null) && !usuarioTmp.isEmpty()) {
                            try {
                                // The stored name is added to the URL path as it is.
                                String internetUrl = "http://sportapp.example/#/myworkouts/" + usuarioTmp;
                                Uri webpage = Uri.parse(internetUrl);
                                Intent web = new Intent(Intent.ACTION_VIEW, webpage);
                                actividad.startActivity(web);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Color and message of the send button according to the upload state
            try {
                // Boolean.parseBoolean is true only for "true" in any case. Null or any other text
                // counts as not yet uploaded.
                boolean isSended = Boolean.parseBoolean(workout.getUploaded());
                header_tv_mensaje.setText("");
                // Not uploaded gives an orange button and the share prompt. Uploaded gives a dark
                // gray button and the sync text.
                if (isSended == false) {
                    header_imv_buttonEnviar.setColorFilter(
                            ContextCompat.getColor(ctx, R.color.orangeDark));
                    header_tv_mensaje.setText(ctx.getResources().getString(R.string.share_workout));
                } else {
                    header_imv_buttonEnviar.setColorFilter(
                            ContextCompat.getColor(ctx, R.color.darkergray));
                    header_tv_mensaje.setText(ctx.getResources().getString(R.string.sync));

                }
            } catch (Exception e) {

            }

            // The date comes from the summary built in the constructor, not from the current
            // workout.
            String aux_date = resumenEntrenamientoStrings.getFecha();


            // Builds a summary text in the device language and sends it through the system
            // chooser. The app name is used as the subject.
            header_imv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String shareBody = "";
                    Locale current = mContext.getResources().getConfiguration().locale;
                    String codeLang = current.getLanguage();
                    try {

                        // English, Spanish and Portuguese have their own texts. Any other language
                        // falls back to the Spanish wording.
                        if (codeLang.equals("en"))
                        {
                            ResumenEntrenamiento.textoFace = "New workout! " + resumenEntrenamientoStrings.getTmpDistancia() + " kms.  in "
                                    + resumenEntrenamientoStrings.getTmpDuracion() + ", calories "
                                    + resumenEntrenamientoStrings.getTmpCalorias() + ", avg speed "
                                    + resumenEntrenamientoStrings.getTmpVelocidad() + ", Pace "
                                    + resumenEntrenamientoStrings.getTmpRitmo() + ", date "
                                    + resumenEntrenamientoStrings.getFecha();
                        }
                        else if (codeLang.equals("es"))
                        {
                            ResumenEntrenamiento.textoFace = "Tu nuevo entrenamiento! " + resumenEntrenamientoStrings.getTmpDistancia() + " kms.  en "
                                    + resumenEntrenamientoStrings.getTmpDuracion() + ", calorias "
                                    + resumenEntrenamientoStrings.getTmpCalorias() + ", velocidad promedio "
                                    + resumenEntrenamientoStrings.getTmpVelocidad() + ", Ritmo "
                                    + resumenEntrenamientoStrings.getTmpRitmo() + ", fecha "
                                    + resumenEntrenamientoStrings.getFecha();
                        }
                        else if (codeLang.equals("pt"))
                        {
                            ResumenEntrenamiento.textoFace = "Novo treino! " + resumenEntrenamientoStrings.getTmpDistancia() + " kms.  en "
                                    + resumenEntrenamientoStrings.getTmpDuracion() + ", calorias "
                                    + resumenEntrenamientoStrings.getTmpCalorias() + ", velocidade media. "
                                    + resumenEntrenamientoStrings.getTmpVelocidad() + ", Ritmo "
                                    + resumenEntrenamientoStrings.getTmpRitmo() + ", data "
                                    + resumenEntrenamientoStrings.getFecha();
                        }
                        else
                        {
                            ResumenEntrenamiento.textoFace = "Tu nuevo entrenamiento! " + resumenEntrenamientoStrings.getTmpDistancia() + " kms.  en "
                                    + resumenEntrenamientoStrings.getTmpDuracion() + ", calorias "
                                    + resumenEntrenamientoStrings.getTmpCalorias() + ", velocidad promedio "
                                    + resumenEntrenamientoStrings.getTmpVelocidad() + ", Ritmo "
                                    + resumenEntrenamientoStrings.getTmpRitmo() + ", fecha "
                                    + resumenEntrenamientoStrings.getFecha();
                        }

                    } catch (Exception e1) {
                        // If building the text fails, the text stored by an earlier share,
                        // possibly from another card, is sent instead.
                        e1.printStackTrace();
                    }
                    //to share with social networks
                    shareBody = ctx.getString(R.string.app_name);
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                    // The summary travels through the static ResumenEntrenamiento.textoFace. It is
                    // overwritten on each share click.
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ResumenEntrenamiento.textoFace);
                    actividad.startActivity(Intent.createChooser(sharingIntent, ctx.getResources().getString(R.string.app_name)));
                }
            });

            // The date is set after the listeners are wired. A failure in the share setup above
            // leaves the date title unset.
            header_tv_date_title.setText(aux_date);


            // Posts the workout as a Facebook Open Graph course with its duration, distance,
            // average speed and route points.
            header_imv_uploadFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays 0 when neither the numeric nor the text duration can be read.
                    long duration = 0;

                    // The Open Graph duration is in seconds. A numeric duration is used as is.
                    // Otherwise "mm:ss" or "h:mm:ss" text gives 3600*h + 60*m + s, so "25:30" sends
                    // 1530. If both fail, 0 is sent.
                    if (workout.getDurationvalor() != 0) {
                        try {

                            long timestamp = workout.getDurationvalor();

                            long hours = timestamp / 3600L;
                            long remainder = timestamp % 3600L;
                            long minutes = remainder / 60L;
                            long seconds = remainder % 60L;

                            String disHour = (hours < 10 ? "0" : "") + hours;
                            String disMinu = (minutes < 10 ? "0" : "") + minutes;
                            String disSeco = (seconds < 10 ? "0" : "") + seconds;

                            // The numeric duration is already in seconds, so it is sent as is. The
                            // split into parts above does not affect it.
                            duration= timestamp;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // No numeric duration: parse the "mm:ss" or "h:mm:ss" text instead
                            String timestampStr = workout.getDuration();

                            String[] tokens = timestampStr.split(":");
                            // One-token text makes index length - 2 negative. The exception is
                            // caught and duration stays 0.
                            long hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
                            long minutes = Integer.parseInt(tokens[tokens.length - 2]);
                            long seconds = Integer.parseInt(tokens[tokens.length - 1]);
                            long total = (3600 * hours) + (60 * minutes) + seconds;
                            duration = total;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String distr = workout.getDistance();
                        Double.parseDouble(distr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The average-pace field is read as a speed in km/h.
                    double speedAVG = Double.parseDouble(workout.getAvgPace());
                    // Converts km/h to m/s by multiplying by 1000 and dividing by 3600. For
                    // example, 10.8 km/h becomes 3.0 m/s.
                    double metrosxsegundo = (speedAVG * 1000) / 3600;

                    // The distance is sent as the raw workout text with "km" units. The duration
                    // is narrowed to int seconds.
                    ShareOpenGraphObject.Builder object = new ShareOpenGraphObject.Builder()
                            .putString("og:type", "fitness.runs")
                            .putString("og:title", ctx.getString(R.string._new_workout_))
                            .putString("og:description", "con Sport Trainer Ultimate")

                            //Duration of workout
                            .putInt("fitness:duration:value", (int)duration)
                            .putString("fitness:duration:units", "s")

                            //km covered in workout
                            .putString("fitness:distance:value", workout.getDistance())
                            .putString("fitness:distance:units", "km")

                            //Speed in meters/s
                            .putDouble("fitness:speed:value", metrosxsegundo)
                            .putString("fitness:speed:units", "m/s");
                    // Next metrics slot number. It advances only after both coordinates of a point
                    // were added.
                    long index = 0;
                    //Latitud and Longitud
                    listaRegistrosPuntosReco = manager.getAllPuntosByHistoricoId(workout.getId());

                    if (listaRegistrosPuntosReco != null) {
                        if (listaRegistrosPuntosReco.size() != 0) {
                            // Each point becomes metrics[0], metrics[1], ... in list order, leaving
                            // out a point whose latitude or longitude does not parse. A null
                            // or empty list sends no location metrics. The point list is a static
                            // field, so every click replaces the list shared by all cards.
                            for (PuntosDao punto : listaRegistrosPuntosReco) {
                                try {
                                    double lat = Double.parseDouble(punto.getLat()), lon = Double.parseDouble(punto.getLon());
                                    object.putDouble("fitness:metrics[" + index + "]:location:latitude", lat);
                                    object.putDouble("fitness:metrics[" + index + "]:location:longitude", lon);
                                    index++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // When the dialog cannot show Open Graph content, the click does nothing. The
                    // built object is discarded.
                    if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
                        // The action type matches the object's og:type. The preview property names
                        // the key the course object is stored under.
                        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                                .setActionType("fitness.runs")
                                .putObject("fitness:course", object.build())
                                .build();
                        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                                .setPreviewPropertyName("fitness:course")
                                .setAction(action)
                                .build();
                        // The outcome reaches the callbacks registered in the constructor.
                        shareDialog.show(content);
                    }
                }
            });

            // Sends the workout by its id, then closes the spinner dialog once the send call
            // returns.
            header_imv_buttonEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    EnviarRecorridoZENRALIN(workout.getId());
                    cerrarDialogIngreso();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WorkoutDao getWorkout() {
        return workout;
    }

    public void setWorkout(WorkoutDao workout) {
        this.workout = workout;
    }

    public String getStr_calorie() {
        return str_calorie;
    }

    public void setStr_calorie(String str_calorie) {
        this.str_calorie = str_calorie;
    }

    public String getStr_distance() {
        return str_distance;
    }

    public void setStr_distance(String str_distance) {
        this.str_distance = str_distance;
    }

    public String getStr_duration() {
        return str_duration;
    }

    public void setStr_duration(String str_duration) {
        this.str_duration = str_duration;
    }



    /**
     * Reloads the workout by id and hands it to EnviaEntrenamiento to send. This happens only when
     * a network is present. Exceptions are printed or ignored, and nothing is thrown to the click
     * handler.
     */
    private void EnviarRecorridoZENRALIN(int workoutid_int)
    {
        try
        {
            if(verficarConexion())
            {
                try
                {
                    if(manager!=null)
                    {
                        // Replaces this card's workout with a fresh copy from the database, so
                        // later clicks use the reloaded record. Nothing is sent, and the card keeps
                        // its workout, when offline, when manager is null or when the id is not
                        // found. Errors are only printed.
                        WorkoutDao reloaded = manager.getWorkoutById(workoutid_int);

                        if(reloaded!=null)
                        {
                            workout = reloaded;

                            // The send uses the card's context, the reloaded workout, the shared
                            // manager and the activity.
                            EnviaEntrenamiento enviaEntrenamiento=new EnviaEntrenamiento(mContext,workout,manager,actividad);
                            enviaEntrenamiento.Enviar();
                        }
                    }
                }
                catch (Exception e)
                {
                    System.out.println(""+e.getMessage());
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns true when the connectivity service reports an active network. A non-null network
     * info is enough, and its connected state is not checked.
     */
    private boolean verficarConexion()
    {
        boolean isConnected=false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni=null;
        try
        {
            // If this call throws, ni stays null, and the null check below returns false.
            ni = connectivityManager.getActiveNetworkInfo();
            isConnected=true;
        }
        catch (Exception e)
        {
            isConnected=false;
        }
        // This check decides the result, overriding the value set inside the try.
        if(ni==null){
            // There are no active networks.
            isConnected=false;
        }else
            isConnected=true;
        return isConnected;
    }

    /**
     * Closes the spinner dialog. Errors while closing are printed, not thrown.
     */
    private void cerrarDialogIngreso()
    {
        try
        {
            // Both dismiss and cancel are called, in that order.
            dialogIngreso.dismiss();
            dialogIngreso.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
