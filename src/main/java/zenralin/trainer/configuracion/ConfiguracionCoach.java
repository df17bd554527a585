/*
 * Shows eight workout metrics as a selectable list and stores which ones are switched on as
 * "true"/"false" preference strings. onCreate builds listItemCoach from the saved flags, and
 * CustomAdapter draws each row from its item's selected flag. A row tap flips that flag and
 * redraws the list. The Save button, or "yes" in the back-key dialog, calls saveConfiguration,
 * which writes the flags back by list index. That works only while the order of items built in
 * onCreate matches the order of keys written in saveConfiguration.
 */
package zenralin.trainer.configuracion;

import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionCoach extends AppCompatActivity {

    /**
     * The same ItemCoach objects are read by the adapter, flipped by its click handlers and read
     * by saveConfiguration, so this list is the only record of the on-screen selection.
     */
    private List<ItemCoach> listItemCoach;
    private ListView list;
    private LayoutInflater mInflater;
    private CustomAdapter adapter;
    private Context mContext;
    private Util utilman;
    private Button btn_save, btn_back;

    /**
     * Every getView call reassigns these to the views of the row it is binding, so after a layout
     * pass they refer to the last row bound.
     */
    TextView tv_principal, tv_desc;
    ImageView imv_check;
    LinearLayout ln_item_obj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracioncoach);

        mContext=getApplicationContext();

        list = (ListView) findViewById(R.id.list);
        utilman = new Util(mContext);

        try {
            // Each flag is stored as a string and parsed with Boolean.parseBoolean, so only "true"
            // (any case) selects a row. With nothing stored, the defaults select distance,
            // duration, kcal/min and lap pace, which are indices 1, 2, 5 and 7.
            listItemCoach = new ArrayList<ItemCoach>();
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.calories), getString(R.string.consumo_calorias), Boolean.parseBoolean(utilman.LoadPreferences("KEY_CALORIAS", "false", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.distance), getString(R.string.distancia_km), Boolean.parseBoolean(utilman.LoadPreferences("KEY_DISTANCE", "true", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.duration), getString(R.string.duracion_entrenamiento), Boolean.parseBoolean(utilman.LoadPreferences("KEY_DURATION", "true", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.avg_speed), getString(R.string.velocidad_promedio), Boolean.parseBoolean(utilman.LoadPreferences("KEY_AVGSPEED", "false", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.max_speed), getString(R.string.maxima_velocidad), Boolean.parseBoolean(utilman.LoadPreferences("KEY_MAXSPEED", "false", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.kcal_x_min), getString(R.string.consumo_de_calorias), Boolean.parseBoolean(utilman.LoadPreferences("KEY_KCALMIN", "true", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.ritmo), getString(R.string.minutos_por_kilometro), Boolean.parseBoolean(utilman.LoadPreferences("KEY_RITMO", "false", mContext))));
            listItemCoach.add(new ItemCoach(getResources().getString(R.string.lap_pace), getString(R.string.minutos_por_kilometro_parcial), Boolean.parseBoolean(utilman.LoadPreferences("KEY_RITMO_PARCIAL", "true", mContext))));
        } catch (Exception e) {e.printStackTrace();}

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new CustomAdapter(listItemCoach);
        // The selection that gets saved is the selected flag of each ItemCoach, set by the row
        // click handlers, and not the ListView's own checked positions.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);

        btn_save = (Button) findViewById(R.id.configuracioncoach_save);

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flags are written before finish(), so a later reader of these keys sees the
                // new choice.
                saveConfiguration();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog box = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.do_you_want_to_save_this_configuration_))
                        .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                saveConfiguration();
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        }).create();
                box.show();
        }
        // Returns false for every key, the back key included, after the dialog has been shown.
        return false;
    }

    private class ViewHolder {
        private View mRow;
        private TextView item = null;
        private TextView description = null;

        public ViewHolder(View row) {
            mRow = row;
        }

        @SuppressLint("WrongViewCast")
        public TextView getItem() {
            if (item == null) {
                item = (TextView) mRow.findViewById(R.id.iconrow_icon);
            }
            return item;
        }

        public TextView getDescription() {
            if (description == null) {
                description = (TextView) mRow.findViewById(R.id.iconrow_title);
            }
            return description;
        }

    }

    private String getChequed(CheckedTextView c) {
        String isChequed;
        if (c.isChecked() == false) {
            isChequed = "false";
        } else {
            isChequed = "true";
        }
        return isChequed;
    }

    /**
     * Writes index 0 to KEY_CALORIAS, index 1 to KEY_DISTANCE and so on up to index 7. If an item
     * is added, removed or moved in onCreate, the matching line here must move with it or the
     * wrong key gets the value. String.valueOf yields "true"/"false", the form onCreate parses
     * back.
     */
    public void saveConfiguration() {
        utilman = new Util(mContext);
        utilman.SavePreferences("KEY_CALORIAS", String.valueOf(listItemCoach.get(0).isSelected()), mContext);
        utilman.SavePreferences("KEY_DISTANCE", String.valueOf(listItemCoach.get(1).isSelected()), mContext);
        utilman.SavePreferences("KEY_DURATION", String.valueOf(listItemCoach.get(2).isSelected()), mContext);
        utilman.SavePreferences("KEY_AVGSPEED", String.valueOf(listItemCoach.get(3).isSelected()), mContext);
        utilman.SavePreferences("KEY_MAXSPEED", String.valueOf(listItemCoach.get(4).isSelected()), mContext);
        utilman.SavePreferences("KEY_KCALMIN", String.valueOf(listItemCoach.get(5).isSelected()), mContext);
        utilman.SavePreferences("KEY_RITMO", String.valueOf(listItemCoach.get(6).isSelected()), mContext);
        utilman.SavePreferences("KEY_RITMO_PARCIAL", String.valueOf(listItemCoach.get(7).isSelected()), mContext);
    }

    /**
     * Binds the ItemCoach list to rows of iconrow_itemlista_check, showing each item's state and
     * toggling it on tap.
     */
    class CustomAdapter extends BaseAdapter{

        private List<ItemCoach>list_items;
        private String auxTipoObj = "";
        private int tipoobjetivo = 1;

        public CustomAdapter(List<ItemCoach> list_items){
            this.list_items=list_items;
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
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View mView = v;

            // A new row is inflated only when the ListView has no view to recycle.
            if(mView == null){
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = li.inflate(R.layout.iconrow_itemlista_check, null);
            }

            tv_principal = (TextView) mView.findViewById(R.id.tv_title);
            tv_desc = (TextView) mView.findViewById(R.id.tv_desc);
            imv_check = (ImageView) mView.findViewById(R.id.imv_check);
            ln_item_obj = (LinearLayout) mView.findViewById(R.id.ln_item_obj);

            // For a null item the view is returned untouched, so a recycled row keeps whatever it
            // last showed.
            if (list_items.get(position)!=null){
                if (list_items.size() > 0){
                    // Selected rows show orange text and the check icon; unselected rows show gray
                    // text and hide the icon.
                    if (list_items.get(position).isSelected()){
                        tv_principal.setTextColor(getResources().getColor(R.color.orange));
                        tv_desc.setTextColor(getResources().getColor(R.color.orange));
                        imv_check.setVisibility(View.VISIBLE);
                        try {
                            imv_check.setImageResource (R.drawable.ic_check_circle_white_36dp);
                        } catch(Exception e1){}
                    }else{
                        tv_principal.setTextColor(getResources().getColor(R.color.darkergray2));
                        tv_desc.setTextColor(getResources().getColor(R.color.darkergray2));
                        // INVISIBLE rather than GONE keeps the icon's space, so selected and
                        // unselected rows line up.
                        imv_check.setVisibility(View.INVISIBLE);
                    }

                    tv_principal.setText(list_items.get(position).getTitulo().toUpperCase());
                    tv_desc.setText(list_items.get(position).getDesc());

                    // A new listener is attached on each bind and captures this call's position,
                    // so a tap always toggles the item at the position the row was last bound to.
                    ln_item_obj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            try{
                                if (list_items.get(position).isSelected() == false){
                                    tv_principal.setTextColor(getResources().getColor(R.color.orange));
                                    tv_desc.setTextColor(getResources().getColor(R.color.orange));
                                    imv_check.setVisibility(View.VISIBLE);
                                    imv_check.setImageResource (R.drawable.ic_check_circle_white_36dp);
                                }else{
                                    tv_principal.setTextColor(getResources().getColor(R.color.darkergray2));
                                    tv_desc.setTextColor(getResources().getColor(R.color.darkergray2));
                                    imv_check.setVisibility(View.INVISIBLE);
                                }

                                // The flag flips only after the colors are set from its old value.
                                // For example, an unselected row turns orange, then its flag
                                // becomes true.
                                list_items.get(position).setSelected(!list_items.get(position).isSelected());

                                // Rebinds every visible row from the model, so all colors follow
                                // the flags whichever views the shared fields pointed to.
                                adapter.notifyDataSetChanged();

                            } catch (Exception e){e.printStackTrace();}

                        }
                    });
                }
            }

            return mView;
        }

    }

}
