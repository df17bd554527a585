/*
 * Main settings menu: a list of five options, each with a fixed id from 1 to 5.
 * CustomAdapterConfiguracion draws each row and switches on the id when the row is tapped. Ids 1,
 * 2 and 4 open other activities. Ids 3 and 5 flip the "SI"/"NO" preferences KEY_AYUDAGUIADA and
 * KEY_ENVIAR_WORKOUT, then redraw the list so the label and icon read the new value. A long press
 * on the title flips the DEBUGMODE preference. IconListViewAdapter is a separate position-based
 * adapter over Local items that uses the static typeface set in onCreate.
 */
package zenralin.trainer.configuracion;

import zenralin.trainer.clases.ItemOpciones;
import zenralin.trainer.clases.Local;
import zenralin.trainer.clases.ViewHolderItemOpciones;
import zenralin.trainer.ultimate.Contacto;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;

/**
 * Menu principal de configuración de la aplicación
 */

public class ConfiguracionGeneral extends AppCompatActivity {

    private Drawable img_mail = null;
    /**
     * Static and set in onCreate; IconListViewAdapter reads it when it styles its rows.
     */
    public static Typeface typeface_regular;

    private CustomAdapterConfiguracion adapterConfiguracion;
    private List<ItemOpciones> listaOpciones;

    Context mContext;

    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuraciongeneral);
        list = (ListView) findViewById(R.id.list);

        mContext = getApplicationContext();

        // Replaces the shared static list in Music_playlist_new with an empty one each time this
        // screen is created.
        Music_playlist_new.m_locals = new ArrayList<>();
        typeface_regular = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");

        cargarLista();

        TextView textview_desc = (TextView) findViewById(R.id.music_playlist_title);

        /**
         * Método para activar el log al mantener presionado en el título del menú de configuración
         */
        textview_desc.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                try {
                    // Only a stored "true" counts as on, so an unset key or any other value
                    // switches the log on at the next long press.
                    if (Util.LoadPreferences("DEBUGMODE", "false", mContext).equals("true")) {
                        Util.SavePreferences("DEBUGMODE", "false", mContext);
                        Toast.makeText(mContext, "Log DESACTIVADO" , Toast.LENGTH_SHORT).show();
                    } else {
                        Util.SavePreferences("DEBUGMODE", "true", mContext);
                        Toast.makeText(mContext, "Log activado" , Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {}
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Clears the menu and returns true, so the menu has no items.
		menu.clear();
		return true;
	}

    /**
     * Formar lista de menú de configuración
     */
    private void cargarLista(){
		// The ids given here are what getView and the click switch test, so a new option needs a
		// new id handled in both places; list order only decides row order and shading.
		listaOpciones = new ArrayList<ItemOpciones>();
		try{
					listaOpciones.add(new ItemOpciones(1, getResources().getString(R.string.user_settings)));
					listaOpciones.add(new ItemOpciones(2, getResources().getString(R.string.playlist_configuration)));
					listaOpciones.add(new ItemOpciones(3, getResources().getString(R.string.show_help_screen)));
                    listaOpciones.add(new ItemOpciones(4, getResources().getString(R.string.soporte)));
                    listaOpciones.add(new ItemOpciones(5, getResources().getString(R.string.sincronizar_entrenamiento_automaticamente)));

					// Passes this activity so the adapter's click handlers can start activities
					// from it.
					CustomAdapterConfiguracion adapterConfiguracion = new CustomAdapterConfiguracion(listaOpciones, getApplicationContext(), ConfiguracionGeneral.this);
					list.setAdapter(adapterConfiguracion);
		}catch (Exception e) {
		}
	}

    public class CustomAdapterConfiguracion extends BaseAdapter {

    	private LayoutInflater layoutinflater;
    	private List<ItemOpciones> list_items;
    	private Context ctx;
    	private Activity activity; boolean cambiaColor;

    	public CustomAdapterConfiguracion(List<ItemOpciones> list_items, Context ctx, Activity activity){
    		this.layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		this.list_items = list_items;
    		this.ctx = ctx;
    		this.activity = activity;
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
  	    public View getView(int position, View convertView, ViewGroup parent) {

  			final ViewHolderItemOpciones listViewHolder;
  			if(convertView == null){
  	 			listViewHolder = new ViewHolderItemOpciones();
  	 			convertView = layoutinflater.inflate(R.layout.itemview_item_opciones, parent, false);

  	 			listViewHolder.ln_main = (LinearLayout) convertView.findViewById(R.id.ln_main);
  	 			listViewHolder.tv_item_option = (TextView) convertView.findViewById(R.id.tv_item_option);
  	 			listViewHolder.imv_item_option = (ImageView) convertView.findViewById(R.id.imv_item_option);
  	 			convertView.setTag(listViewHolder);
  	 		}
  	 		else{
  	 			listViewHolder = (ViewHolderItemOpciones)convertView.getTag();
  	 		}

  	 		// A Typeface is created from the asset on each bind.
  	 		Typeface typeface_opensans = Typeface.createFromAsset(this.ctx.getAssets(), "OpenSans-Regular.ttf");

  	 		final ItemOpciones item = list_items.get(position);
  	 		if(item != null){

  	 			listViewHolder.tv_item_option.setTextSize(18f);
  	 			listViewHolder.tv_item_option.setTypeface(typeface_opensans);
  	 			listViewHolder.tv_item_option.setTextColor(ctx.getResources().getColor(R.color.darkergray2));
  	 			// The name is upper-cased and then passed through WordUtils.capitalize; ids 3 and
  	 			// 5 may replace this text or icon below.
  	 			listViewHolder.tv_item_option.setText(WordUtils.capitalize(item.getNombre().toUpperCase()));

                // Sets the icon visibility for every id, so a recycled row that showed option 3 or
                // 5 hides its icon when bound to option 1, 2 or 4.
                if (item.getId() == 5 || item.getId() == 3){
                    listViewHolder.imv_item_option.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.imv_item_option.setVisibility(View.INVISIBLE);
                }

                if (item.getId() == 5){
                    listViewHolder.imv_item_option.setVisibility(View.VISIBLE);
                    // KEY_ENVIAR_WORKOUT defaults to "SI" here, so unless "NO" is stored the icon
                    // is orange (on); a stored "NO" gives the gray icon.
                    if (Util.LoadPreferences("KEY_ENVIAR_WORKOUT", "SI", getApplicationContext()).equals("NO")){
                        listViewHolder.imv_item_option.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_done_grey_700_24dp));
                    } else {
                        listViewHolder.imv_item_option.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_done_deep_orange_800_24dp));
                    }

                }

                if (item.getId() == 3){
                    listViewHolder.imv_item_option.setVisibility(View.VISIBLE);
                    // KEY_AYUDAGUIADA defaults to "NO", so an unset key shows the "don't show help
                    // screen" label with the gray icon; any other stored value gives the "show
                    // help screen" label in orange.
                    if (Util.LoadPreferences("KEY_AYUDAGUIADA", "NO", getApplicationContext()).equals("NO")){
                        listViewHolder.tv_item_option.setText(WordUtils.capitalize(getString(R.string.don_t_show_help_screen).toUpperCase()));
                        listViewHolder.imv_item_option.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_done_grey_700_24dp));
                    } else {
                        listViewHolder.tv_item_option.setText(WordUtils.capitalize(getString(R.string.show_help_screen).toUpperCase()));
                        listViewHolder.imv_item_option.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_done_deep_orange_800_24dp));
                    }
                }

  	 			// Captures the bound item, so a tap acts on that item's id rather than on its
  	 			// position.
  	 			listViewHolder.ln_main.setOnClickListener(new View.OnClickListener() {

  	 				@Override
  	 				public void onClick(View arg0) {

  	 					switch (item.getId()) {
			 			case 1:
				  			Intent nextActivity = new Intent(ConfiguracionGeneral.this, ConfiguracionPreference.class);
				  			startActivity(nextActivity);
				  			break;
			 			case 2:
				  			Intent nextActivity2 = new Intent(ConfiguracionGeneral.this, PlaylistConfiguration.class);
				  			startActivity(nextActivity2);
				  			break;
                            case 3:
                                // Flips between "SI" and "NO". For example, with nothing stored
                                // the default "NO" is not "SI", so "SI" is saved and the redraw
                                // shows "show help screen" in orange.
                                if (Util.LoadPreferences("KEY_AYUDAGUIADA", "NO", getApplicationContext()).equals("SI")){
                                    Util.SavePreferences("KEY_AYUDAGUIADA", "NO", getApplicationContext());
                                } else {
                                    Util.SavePreferences("KEY_AYUDAGUIADA", "SI", getApplicationContext());
                                }
                                break;
                            case 4:
                                Intent nextActivity4 = new Intent(ConfiguracionGeneral.this, Contacto.class);
                                startActivity(nextActivity4);
                                break;
                            case 5:
                                // Flips between "SI" and "NO". With nothing stored the default
                                // "SI" is not "NO", so the first tap saves "NO" and the redraw
                                // shows the gray icon.
                                if (Util.LoadPreferences("KEY_ENVIAR_WORKOUT", "SI", getApplicationContext()).equals("NO")){
                                    Util.SavePreferences("KEY_ENVIAR_WORKOUT", "SI", getApplicationContext());
                                } else {
                                    Util.SavePreferences("KEY_ENVIAR_WORKOUT", "NO", getApplicationContext());
                                }
                                break;
				  			default:
				  				break;
			  			}

  	 					// Runs after every tap, so rows 3 and 5 reload their preference and
  	 					// relabel at once; for the ids that start an activity it only redraws.
  	 					notifyDataSetChanged();
  	 				}
  	 			});


  	 			// Rows alternate their shade by position, so a rebind keeps each row's shade.
  	 			cambiaColor = position % 2 != 0;
  	 			if (cambiaColor == false) {
  	 				listViewHolder.ln_main.setBackground(ctx.getResources().getDrawable(R.drawable.selectable_background_gris));
  	 			} else {
  	 				listViewHolder.ln_main.setBackground(ctx.getResources().getDrawable(R.drawable.selectable_background_gris_2));
  	 			}
  	 		}

  	 		return convertView;
  	    }

    }

    /**
     * Binds Local items to iconrow rows by position, using the typeface set in onCreate. Rows 2
     * and 4 get their text from preferences rather than from the item.
     */
    public class IconListViewAdapter extends ArrayAdapter<Local> {

    	public IconListViewAdapter(Context context, int textViewResourceId,
    			ArrayList<Local> items) {
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}

    	private ArrayList<Local> items;

    	@SuppressLint("ResourceAsColor")
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {

    		View v = convertView;

    		// A row is inflated only when there is no recycled view to reuse.
    		if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.iconrow, null);
			}

    		Local o = items.get(position);
    		if (o != null) {

    			TextView tt = (TextView) v.findViewById(R.id.iconrow_title);
    			ImageView im = (ImageView) v.findViewById(R.id.iconrow_icon);
    			tt.setTextSize(12f);
    			tt.setTypeface(typeface_regular);

    			// The icon and title are set only when the row layout holds those views.
    			if(im != null) {
					im.setImageDrawable(o.getImg());
					im.setAdjustViewBounds(true);
				}

    			if (tt!=null){
					tt.setText(o.getLocalName());
    				tt.setTextColor(getResources().getColor(R.color.darkergray2));
				}

				// The third row's text follows KEY_AYUDAGUIADA: "SI" gives "show help screen", and
				// any other value or an unset key gives "don't show help screen".
				if (position == 2){
					if (Util.LoadPreferences("KEY_AYUDAGUIADA", "NO", getApplicationContext()).equals("SI")){
                        tt.setText(getString(R.string.show_help_screen));
                    } else {
                        tt.setText(getString(R.string.don_t_show_help_screen));
                    }
                }

                // The fifth row's text follows KEY_ENVIAR_WORKOUT, which defaults to "NO" in this
                // adapter; "NO" gives the "don't sync automatically" text, and any other value
                // gives the "sync automatically" text.
                if (position == 4){
                    if (Util.LoadPreferences("KEY_ENVIAR_WORKOUT", "NO", getApplicationContext()).equals("NO")){
                        tt.setText(getString(R.string.no_sincronizar_entrenamiento_automaticamente));
                    } else {
                        tt.setText(getString(R.string.sincronizar_entrenamiento_automaticamente));
                    }
                }

    		}

    		return v;
    	}
    }
}
