/*
 * Fills an expandable card with three workout figures: maximum speed, average pace and pace.
 * setupInnerViewElements looks up the six text views, gives them the OpenSans font and greys the
 * three titles. It then writes the workout's max speed and average pace as given, plus a pace
 * formatted from workout.getRitmo(). The formatted pace is kept in str_ritmo, so getStr_ritmo
 * returns it once the view has been set up; the other str_ and val_ fields change only through
 * their setters.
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

public class VelmVelpRitmCard extends Card {
    //Helpers
	public static Typeface typeface_opensands_regular, typeface_roboto_bold;
	public Context ctx;
    private Activity actividad;
    private DatabaseManager manager;
    private CardExpand expand;
	
	//Elementos de Layout
	RelativeLayout ln_main;
	LinearLayout lnimv;
	
	//Datos
	private int codven;
    WorkoutDao workout;
    String str_velmax, str_velprom, str_ritmo;
    double val_ritmo;

	/**
	 * Only stores the workout; nothing is read from it until setupInnerViewElements runs.
	 */
	public VelmVelpRitmCard(Context context, Activity actividad, WorkoutDao workout) {
        super(context, R.layout.cardview_velmvelpritm);
        this.ctx = context;
        this.actividad = actividad;
        // Static, and overwritten by every card that is constructed.
        typeface_opensands_regular  	   = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        this.manager = DatabaseManager.getInstance();


        //Create a CardExpand and add it to the card
        expand = new CardExpand(getContext());
        addCardExpand(expand);

        this.workout = workout;
    }

    /**
     * Rounds dp times density to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5,
     * which truncates to 26 px.
     */
    public static int convertToPixels(Context context,int nDP){
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        return (int)((nDP * conversionScale) + 0.5f) ;
    }

    /**
     * Any exception while finding the views or setting text is logged, which leaves the card
     * partly filled.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View v) {
        try {
            TextView velmvelprim_tv_velmax_title,
                    velmvelprim_tv_velprom_title,
                    velmvelprim_tv_ritmo_title,velmvelprim_tv_velmax,velmvelprim_tv_velprom,velmvelprim_tv_ritmo;

            velmvelprim_tv_velmax_title= (TextView) v.findViewById(R.id.velmvelprim_tv_velmax_title);
            velmvelprim_tv_velprom_title= (TextView) v.findViewById(R.id.velmvelprim_tv_velprom_title);
            velmvelprim_tv_ritmo_title = (TextView) v.findViewById(R.id.velmvelprim_tv_ritmo_title);
            velmvelprim_tv_velmax      = (TextView) v.findViewById(R.id.velmvelprim_tv_velmax);
            velmvelprim_tv_velprom     = (TextView) v.findViewById(R.id.velmvelprim_tv_velprom);
            velmvelprim_tv_ritmo       = (TextView) v.findViewById(R.id.velmvelprim_tv_ritmo);

            // Loaded from the assets on every setup call.
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");

            velmvelprim_tv_velmax_title.setTypeface(tf);
            velmvelprim_tv_velprom_title.setTypeface(tf);
            velmvelprim_tv_ritmo_title.setTypeface(tf);

            velmvelprim_tv_velmax.setTypeface(tf);
            velmvelprim_tv_velprom.setTypeface(tf);
            velmvelprim_tv_ritmo.setTypeface(tf);

            // Only the titles get the darker grey here; the value views keep the colour from their
            // layout.
            velmvelprim_tv_velmax_title.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
            velmvelprim_tv_velprom_title.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
            velmvelprim_tv_ritmo_title.setTextColor(ctx.getResources().getColor(R.color.darkergray2));

            //Carga datos
            try {
                // A pace of exactly 0.0 is shown as "--" rather than as a formatted time.
                if (workout.getRitmo() == 0.0) {
                    str_ritmo = "--";
                } else {
                    String aux_ritmo = "";
                    try {
                        // Same split as in the split list, but with spaces: 5.3 gives " 5 m 30 s"
                        // and 5.0 gives " 5 m".
                        String[] partes = Util.ritmoMinutosSegundos(workout.getRitmo()).replace(",", ".").split("\\.");
                        if (partes != null && (partes.length > 1)) {

                            StringBuilder sb = new StringBuilder();
                            sb.append(" ");
                            sb.append(partes[0]);
                            sb.append(" ");
                            sb.append("m");

                            if (!partes[1].equals("0")) {
                                sb.append(" ");
                                sb.append(partes[1]);
                                sb.append(" ");
                                sb.append("s");
                            }
                            aux_ritmo = sb.toString();
                        }

                    } catch (Exception e) {
                    }

                    // An error, or a result without a point, leaves aux_ritmo empty, so the pace
                    // text is blank.
                    str_ritmo = aux_ritmo;
                }
            }catch (Exception e){}

            // If reading the pace throws, the catch above skips the assignment and str_ritmo keeps
            // its earlier value, which is null on the first setup.
            velmvelprim_tv_velmax.setText(workout.getMaxSpeed());
            velmvelprim_tv_velprom.setText(workout.getAvgPace());
            velmvelprim_tv_ritmo.setText(str_ritmo);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public WorkoutDao getWorkout() {
        return workout;
    }

    public void setWorkout(WorkoutDao workout) {
        this.workout = workout;
    }

    public String getStr_velmax() {
        return str_velmax;
    }

    public void setStr_velmax(String str_velmax) {
        this.str_velmax = str_velmax;
    }

    public String getStr_velprom() {
        return str_velprom;
    }

    public void setStr_velprom(String str_velprom) {
        this.str_velprom = str_velprom;
    }

    public String getStr_ritmo() {
        return str_ritmo;
    }

    public void setStr_ritmo(String str_ritmo) {
        this.str_ritmo = str_ritmo;
    }

    public double getVal_ritmo() {
        return val_ritmo;
    }

    public void setVal_ritmo(double val_ritmo) {
        this.val_ritmo = val_ritmo;
    }
}
