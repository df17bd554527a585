/*
 * Shows a workout's splits as a list of laps inside an expandable card. The constructor stores the
 * workout and makes sure the database singleton exists. When the card's inner view is built,
 * setupInnerViewElements loads the workout's points and calls recargaLista. That method reads the
 * splits, turns each into a Laps entry, flags the fastest and slowest, and hands them to
 * CustomAdapter. The list is then sized to the sum of its rows so every lap shows at full height,
 * and rows reuse their views through ViewHolder tags.
 */
package zenralin.reportes.workout_cards;

import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.resumen.Laps;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardExpand;

import java.util.ArrayList;
import java.util.List;

public class SplitCard extends Card {
    //Helpers
	public static Typeface typeface_opensands_regular, typeface_roboto_bold;
	public Context ctx;
    private Activity actividad;
    private DatabaseManager manager;
    private CardExpand expand;
    /**
     * Font that CustomAdapter.getView sets on both text views of every row.
     */
    Typeface tf;
	
	//Elementos de Layout
	RelativeLayout ln_main;
	LinearLayout lnimv;
    ListView split_lv_list;

    /**
     * Static, so the points loaded by the latest card to be set up replace those loaded by any
     * earlier card.
     */
    private static List<PuntosDao> listaRegistrosPuntosReco;
	
	//Datos
	private int codven;
    private CustomAdapter adapter;
    WorkoutDao workout;

	/**
	 * Needs an Activity whenever the database singleton may not be initialised yet, because
	 * checkDatabaseManager passes it to init.
	 */
	public SplitCard(Context context, Activity actividad, WorkoutDao workout) {
        super(context, R.layout.cardview_split);
        this.ctx = context;
        this.actividad = actividad;
        typeface_opensands_regular  	   = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
        this.manager = DatabaseManager.getInstance();


        //Create a CardExpand and add it to the card
        expand = new CardExpand(getContext());
        addCardExpand(expand);

        this.workout = workout;
        checkDatabaseManager();
        tf = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-Regular.ttf");
    }

    /**
     * Sets the list's height to the sum of all row heights plus the dividers between rows, so the
     * list shows every row without scrolling on its own. The adapter must already be set. Example:
     * three rows measured at 40 px with a 2 px divider give 120 + 2 * 2 = 124 px. An empty adapter
     * gives 0, because Math.max keeps the divider count from dropping to -1.
     */
    public static void setTotalHeightOfListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            // Unspecified width and height let each row report its natural size, since the list
            // has not laid it out yet.
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Rounds dp times screen density to the nearest pixel by adding 0.5 before truncating: 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int convertToPixels(Context context,int nDP){
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        return (int)((nDP * conversionScale) + 0.5f) ;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View v) {
        try {
            split_lv_list       = (ListView) v.findViewById(R.id.split_lv_list);

            // A failure while loading the points is only logged here, so the split list below is
            // still built.
            try {
                listaRegistrosPuntosReco = manager.getAllPuntosByHistoricoId(workout.getId());
            }catch (Exception e){e.printStackTrace();}

            recargaLista();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores one row's views in that row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder
    {
        LinearLayout ln_main;
        TextView tv_num;
        TextView tv_ritmo;
        ImageView imv_tt;

        public ViewHolder(LinearLayout ln_main, TextView tv_num, TextView tv_ritmo, ImageView imv_tt) {
            this.ln_main = ln_main;
            this.tv_num = tv_num;
            this.tv_ritmo = tv_ritmo;
            this.imv_tt = imv_tt;
        }

        public ViewHolder(TextView tv_num, TextView tv_ritmo, ImageView imv_tt) {
            this.tv_num = tv_num;
            this.tv_ritmo = tv_ritmo;
            this.imv_tt = imv_tt;
        }
    }

    public class CustomAdapter extends BaseAdapter {

        /**
         * Hold the views of the row being bound. getView reassigns them on each call, either from
         * a fresh inflate or from the recycled row's ViewHolder, before using them.
         */
        LinearLayout ln_main;
        TextView tv_num, tv_ritmo;
        ImageView imv_tt;

		private List<Laps> list_items;

		public CustomAdapter(List<Laps> list_items) {
			this.list_items = list_items;
		}

		@Override
		public int getCount() {
			if (list_items != null)
				return list_items.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null lap leaves the row as it was inflated or recycled. Because rows are reused, each
		 * branch below sets the text colour and icon state again; otherwise a row would keep the
		 * look of the lap it showed last.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) actividad
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.iconrow_lap, null);

                ln_main = (LinearLayout) convertView.findViewById(R.id.ln_main);
				tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                tv_ritmo = (TextView) convertView.findViewById(R.id.tv_ritmo);
                imv_tt = (ImageView) convertView.findViewById(R.id.imv_tt);


                ViewHolder viewHolder = new ViewHolder(ln_main, tv_num, tv_ritmo, imv_tt);

                convertView.setTag(viewHolder);

			}else{
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                ln_main = viewHolder.ln_main;
                tv_num  = viewHolder.tv_num;
                tv_ritmo = viewHolder.tv_ritmo;
                imv_tt  = viewHolder.imv_tt;
            }


            tv_num.setTypeface(tf);
            tv_ritmo.setTypeface(tf);

            if (list_items.get(position) != null) {
				if (list_items.size() > 0) {

                    // Made visible first because a recycled row may have been hidden by the
                    // plain-lap branch.
                    imv_tt.setVisibility(View.VISIBLE);

                    // Best is checked first, so a lap flagged both best and worst shows as best. A
                    // lone lap with a pace above zero is flagged both ways.
                    if (list_items.get(position).isBest()){
                        tv_num.setTextColor(ctx.getResources().getColor(R.color.orange));
                        tv_ritmo.setTextColor(ctx.getResources().getColor(R.color.orange));
                        imv_tt.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fast));
                        // Removes the grey tint that a recycled slowest-lap row may carry, so the
                        // fast icon keeps its own colours.
                        imv_tt.clearColorFilter();

                    }else{
                        if (list_items.get(position).isWorst()){
                            tv_num.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
                            tv_ritmo.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
                            imv_tt.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_slow));
                            imv_tt.setColorFilter(ctx.getResources().getColor(R.color.darkergray2), PorterDuff.Mode.SRC_IN);

                        }else{
                            // INVISIBLE keeps the icon's space, so the number and pace text stay
                            // aligned with the flagged rows.
                            imv_tt.setVisibility(View.INVISIBLE);
                            tv_num.setTextColor(ctx.getResources().getColor(R.color.darkergray));
                            tv_ritmo.setTextColor(ctx.getResources().getColor(R.color.darkergray));
                        }
                    }


                    try {

                        tv_num.setText(String.valueOf(list_items.get(position).getDistancia() + "km"));


                        String aux_ritmo = "";
                        try {
                            // The digits before the point are shown as minutes and those after as
                            // seconds, read as two digits: 5.3 gives " 5m 30s" and 5.0 gives " 5m". With no point, or
                            // on any error, the pace text is empty.
                            String[] partes = Util.ritmoMinutosSegundos(list_items.get(position).getRitmo()).replace(",", ".").split("\\.");
                            if (partes != null && (partes.length > 1)) {

                                StringBuilder sb = new StringBuilder();
                                sb.append(" ");
                                sb.append(partes[0]);
                                sb.append("m");

                                if (!partes[1].equals("0")) {
                                    sb.append(" ");
                                    sb.append(partes[1]);
                                    sb.append("s");
                                }
                                aux_ritmo = sb.toString();
                            }

                        } catch (Exception e) {
                        }

                        tv_ritmo.setText(aux_ritmo);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

				}
			}
			return convertView;
		}
	}

    public WorkoutDao getWorkout() {
        return workout;
    }

    public void setWorkout(WorkoutDao workout) {
        this.workout = workout;
    }

    /**
     * When getInstance returned null, initialises the singleton with the activity and fetches it
     * again. Without an activity, the manager stays null. Errors are only logged.
     */
    private void checkDatabaseManager(){
        try{
            if (manager == null && actividad != null) {
                DatabaseManager.init(actividad);
                manager = DatabaseManager.getInstance();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Pace (rtime) decides the flags. Best starts at the first lap's pace and moves to any lap
     * whose pace is less than or equal, so a tie goes to the later lap. Worst starts at 0 and
     * moves only on a strictly greater pace, so a tie stays with the earlier lap. Moving a flag
     * first clears it on every lap so far, leaving at most one of each. Example: paces 5.2, 4.8,
     * 6.0 and 4.8 end with the fourth lap best and the third worst.
     */
    private void recargaLista() {
        int num = 0;
        List<Laps> listaLaps = new ArrayList<>();
        double best = 0, worst = 0;
        List<SplitDao> listaSplit   = manager.getAllSplitByWorkoutId(workout.getId());

        for (SplitDao split : listaSplit){
            num ++;

            Laps laps = new Laps();

            laps.setRitmo(split.getRtime());
            laps.setTime((float)split.getStime());
            laps.setDistancia(split.getKm());

            listaLaps.add(laps);


            if (num==1){
                best = split.getRtime();
            }

            if (split.getRtime() <= best) {

                for (Laps l : listaLaps) {
                    l.setBest(false);
                }

                laps.setBest(true);
                best = split.getRtime();
            }


            if (split.getRtime() > worst) {

                for (Laps l : listaLaps) {
                    l.setWorst(false);
                }

                laps.setWorst(true);
                worst = split.getRtime();
            }

        }
        adapter = new CustomAdapter(listaLaps);
        split_lv_list.setAdapter(adapter);
        // Measured after setAdapter because the height is computed from the adapter's rows.
        setTotalHeightOfListView(split_lv_list);
    }

}
