/*
 * Shows one workout's distance, duration and calories as a card with an expandable part. The
 * distance and calorie texts, and any fallback duration text, come only from the setters. The
 * duration is worked out from the workout itself when the view is built in setupInnerViewElements.
 * That value replaces str_duration, so set the strings before the card's view is created.
 */
package zenralin.reportes.workout_cards;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardExpand;

/**
 * The card layout is R.layout.cardview_caldisdur. The view ids looked up in setupInnerViewElements
 * must exist in that layout.
 */
public class CalDisDurCard extends Card {

    public Context ctx;
    private int codven;
    private Activity actividad;
    /**
     * These typefaces are static, so every new card replaces the value shared by all cards of this
     * class.
     */
    public static Typeface typeface_roboto_bold, typeface_opensands_regular;
    private DatabaseManager manager;
    LinearLayout lnimv;
    RelativeLayout ln_main;
    private CardExpand expand;
    WorkoutDao workout;

    /**
     * Display texts for the three values. str_duration is overwritten when the view is built. The
     * other two are shown exactly as set.
     */
    String str_calorie, str_distance, str_duration;

    /**
     * Builds the card around the given workout. The workout is kept and read only later, in
     * setupInnerViewElements.
     */
    public CalDisDurCard(Context context, Activity actividad, WorkoutDao workout) {
        super(context, R.layout.cardview_caldisdur);

        this.ctx = context;
        this.actividad = actividad;

        typeface_opensands_regular = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");

        manager = DatabaseManager.getInstance();

        // An empty CardExpand is attached so the card library treats the card as expandable.
        expand = new CardExpand(getContext());
        addCardExpand(expand);

        this.workout = workout;

    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest pixel. At density
     * 1.5, 10 dp gives 15.0 + 0.5 = 15.5, truncated to 15. At density 2.625, 3 dp gives 7.875 +
     * 0.5 = 8.375, truncated to 8.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }

    /**
     * Called by the card library with the inflated layout. The outer catch means a failure part
     * way through leaves the remaining views unstyled or unfilled.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        try {
            TextView caldisdur_tv_distance_title = (TextView) view.findViewById(R.id.caldisdur_tv_distance_title);
            TextView caldisdur_tv_duration_title = (TextView) view.findViewById(R.id.caldisdur_tv_duration_title);
            TextView caldisdur_tv_calorie_title = (TextView) view.findViewById(R.id.caldisdur_tv_calorie_title);

            TextView caldisdur_tv_distance = (TextView) view.findViewById(R.id.caldisdur_tv_distance);
            TextView caldisdur_tv_duration = (TextView) view.findViewById(R.id.caldisdur_tv_duration);
            TextView caldisdur_tv_calorie = (TextView) view.findViewById(R.id.caldisdur_tv_calorie);

            // The same OpenSans regular font is used for every title and value text. It is loaded
            // again from assets each time the view is set up.
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
            caldisdur_tv_distance.setTypeface(tf);
            caldisdur_tv_duration.setTypeface(tf);
            caldisdur_tv_calorie.setTypeface(tf);
            caldisdur_tv_distance_title.setTypeface(tf);
            caldisdur_tv_duration_title.setTypeface(tf);
            caldisdur_tv_calorie_title.setTypeface(tf);

            caldisdur_tv_distance_title.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
            caldisdur_tv_duration_title.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
            caldisdur_tv_calorie_title.setTextColor(ctx.getResources().getColor(R.color.darkergray2));

            // A zero numeric duration is taken to mean "no numeric value", so the text form is
            // used instead.
            if (workout.getDurationvalor() == 0) {
                // No numeric duration: parse the "mm:ss" or "h:mm:ss" text instead
                float minutes=0;
                float seconds=0,hours=0;
                float total=0;
                try {
                    String timestampStr = workout.getDuration();
                    String[] tokens = timestampStr.split(":");
                    // A two-part text has no hours. Text with no colon makes index length - 2
                    // equal to -1. The exception is caught and str_duration keeps its previous
                    // value.
                    hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
                    minutes = Integer.parseInt(tokens[tokens.length - 2]);
                    seconds = Integer.parseInt(tokens[tokens.length - 1]);

                    // "25:30" gives 1530 seconds, shown as 25.5 minutes; "1:15:30" gives 75.5.
                    total = 3600*hours + 60*minutes + seconds;

                    // The result is minutes to one decimal with no unit text, e.g. "25.5". This
                    // differs from the "min/sec" format used in the other branch.
                    str_duration = String.valueOf(Util.round1decimals(total / 60F));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    long timestamp = workout.getDurationvalor();

                    // The seconds are split into hours, minutes and seconds. The hours are then
                    // folded back into minutes for display.
                    long hours = timestamp / 3600L;
                    long remainder = timestamp % 3600L;
                    long minutes = remainder / 60L;
                    long seconds = remainder % 60L;

                    String disHour = (hours < 10 ? "0" : "") + hours;
                    String disMinu = (minutes < 10 ? "0" : "") + minutes;
                    String disSeco = (seconds < 10 ? "0" : "") + seconds;

                    // For 3725 seconds: hours is 1, remainder 125, minutes 2, seconds 5. That
                    // gives "62 min 05 sec". Only seconds get a leading zero in the shown text.
                    String durationHM = String.valueOf((60 * hours) + minutes);
                    str_duration = "" + durationHM + " min " + disSeco + " sec";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Distance and calorie texts are shown as set through the setters. This method never
            // derives them.
            caldisdur_tv_distance.setText(str_distance);
            caldisdur_tv_duration.setText(str_duration);
            caldisdur_tv_calorie.setText(str_calorie);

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
}
