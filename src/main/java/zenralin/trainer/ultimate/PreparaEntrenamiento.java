/*
 * Sets up the screen shown before a workout starts. The user picks a music album, a coach distance
 * and a control type, each choice is stored in preferences through Util, and then MyMap is
 * launched. Albums come from DatabaseManager into the static list TrainerActivity.ArrayList_album,
 * which the album spinner and its listener both read, so loadAlbums must run before that list is
 * used; onResume reloads it. The control type is chosen in a translucent dialog whose inner
 * adapter writes the preference and updates the label on this screen. The GPS provider state is
 * also checked, and the user is offered the location settings.
 */
package zenralin.trainer.ultimate;

import zenralin.dao.AlbumDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.ActividadInit;
import zenralin.trainer.clases.TypeTracking;
import zenralin.trainer.configuracion.ConfiguracionCoach;
import zenralin.trainer.configuracion.PlaylistConfiguration;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PreparaEntrenamiento extends ActividadInit {

	private String str_seleccionDesc;
	private ArrayAdapter<AlbumDao> adapter_albums;
	private Button btn_configure_basicWorkout;
	private Button btn_continue;
	private Button prev_workout_playlist, prev_workout_tipoentrenamiento;
	private static Intent intent_tts;

	private Spinner spinner_musicSelection;

	private Spinner spinner_distance;
	private DatabaseManager manager;
	private Context mContext;
	/**
	 * Set to "BASIC" in onCreate and not changed elsewhere here; sent to MyMap under the TYPETRACK
	 * extra.
	 */
	private String trainingType;


	public static boolean isCargadaFoto=false;

	private List<TypeTracking> listTypetracking;


	public static int selec_speak_distance;
	private String selection_distance;

	private String aux_value_distancecoach;
	private String selection_typeTrack;

	private TextView tv_workout;
	private TextView tv_workout_music;

	/**
	 * Kept as a field because the dialog's back button and CustomAdapter's item clicks close it
	 * after dialogControles creates it.
	 */
	private Dialog dialogControl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trainingType = "BASIC";// por default
		setContentView(R.layout.prepara_entrenamiento);

		btn_configure_basicWorkout = (Button) findViewById(R.id.prev_workout_btnBasicworkout);
		btn_continue = (Button) findViewById(R.id.prev_workout_continue);
		prev_workout_playlist = (Button) findViewById(R.id.prev_workout_playlist);

		tv_workout = (TextView) findViewById(R.id.prev_workout_textworkout);

		spinner_musicSelection = (Spinner) findViewById(R.id.configure_basicWorkout_spinnerMusicList);
		manager = DatabaseManager.getInstance();
		mContext = getApplicationContext();

		prev_workout_playlist.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PreparaEntrenamiento.this, PlaylistConfiguration.class));
			}
		});

		tv_tipoentrenamiento_sele = (TextView) findViewById(R.id.prev_workout_tv_tipoentrenamiento_sele);

		// Maps the stored control code to its label: 1 distance, 2 average speed, 3 time, anything
		// else distance. The default "3" shows time on first run, and a non-numeric stored value
		// makes parseInt throw NumberFormatException from onCreate.
		switch (Integer.parseInt(Util.LoadPreferences(Constantes.KEY_TIPOCONTROLES,"3",getApplicationContext()))) {
		case 1:
			tv_tipoentrenamiento_sele.setText(getString(R.string.control_distancia));
			break;
		case 2:
			tv_tipoentrenamiento_sele.setText(getString(R.string.control_velprom));
			break;
		case 3:
			tv_tipoentrenamiento_sele.setText(getString(R.string.control_tiempo));
			break;
		default:
			tv_tipoentrenamiento_sele.setText(getString(R.string.control_distancia));
			break;
		}

		prev_workout_tipoentrenamiento = (Button) findViewById(R.id.prev_workout_tipoentrenamiento);
		prev_workout_tipoentrenamiento.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogControles();
			}
		});



		Util.LoadPreferences(Util.PLAYLISTSELECTED, "MyListaTemas", mContext);
		// Fills the album spinner before its listener is attached; onResume calls loadAlbums again
		// right after onCreate, rebuilding the adapter.
		loadAlbums();

		spinner_musicSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView,int position,long id) {
				// Finds the album whose toString matches the spinner's selected text and keeps its
				// album name; with no match, str_seleccionDesc keeps its last value, which is then
				// saved.
				for (int i = 0; i < TrainerActivity.ArrayList_album.size(); i++) {
					if (TrainerActivity.ArrayList_album.get(i).toString().equals(
							spinner_musicSelection.getSelectedItem().toString())) {
						str_seleccionDesc = TrainerActivity.ArrayList_album.get(i).getAlbum();
						break;
					}
				}

				Util.SavePreferences(Util.PLAYLISTSELECTED, str_seleccionDesc,mContext);
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		btn_configure_basicWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PreparaEntrenamiento.this, ConfiguracionCoach.class);
				startActivity(intent);
			}
		});



		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes trainingType to MyMap and finishes this screen, so it is removed from the
				// back stack.
				Intent intent = new Intent();
				intent.putExtra("TYPETRACK", trainingType);
				intent.setClass(PreparaEntrenamiento.this, MyMap.class);
				startActivity(intent);
				finish();

			}
		});



		// First GPS check: if the GPS provider is off, a cancelable dialog offers the location
		// settings; a failure to open them is only logged.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(R.string.yout_gps_seems_to_be_disabled_do_you_want_to_enable_it_)
					.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							try {
								Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(myIntent);
							} catch (Exception e) {
								Log.i(TAG, "" + e.getMessage());
							}
						}
					})
					.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();

		}



		// Ads load unless the custom value "ispro" equals "1"; any exception here, such as a
		// missing view or value, skips the ads.
		try {
			if (!Util.procesaXml_customValuesVariant("ispro", getApplicationContext())
					.equals("1")) {
				LinearLayout rootView = (LinearLayout) findViewById(R.id.rootAdview);
				Util.loadAdsMob(rootView, getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Second check also reads the allowed-providers secure setting. When GPS is off or that
		// setting is empty, the non-cancelable dialog from mostrarMensajeHabilitarGPS appears; a
		// null setting with GPS on throws into the catch and shows nothing.
		try {
			final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
 			String provider = Settings. Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)||provider.equals(""))
			{
				mostrarMensajeHabilitarGPS();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		int index_res_distance = 0;
		spinner_distance = (Spinner) findViewById(R.id.configure_basicWorkout_spinnerCoachDistance);
		ArrayAdapter<CharSequence> adapter_distance = ArrayAdapter.createFromResource(this, R.array.distances,android.R.layout.simple_spinner_item);
		adapter_distance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_distance.setAdapter(adapter_distance);
		// Index 2 is the fallback selection; it is replaced below by the stored distance.
		spinner_distance.setSelection(2); // seleccion por defecto

		// Selects the entry equal to the stored COACH_DISTANCE, or MyMap.DEFAULT_DISTANCE when
		// unset; a stored value matching the fourth entry gives index 3. With no match
		// index_res_distance stays 0, so the first entry is selected, and only an exception falls
		// back to index 2.
		try {
			aux_value_distancecoach = Util.LoadPreferences(Util.COACH_DISTANCE,MyMap.DEFAULT_DISTANCE, mContext);
			String[] aux_string_distances = getResources().getStringArray(R.array.distances);
			for (int i = 0; i < aux_string_distances.length; i++) {
				if (aux_string_distances[i].equals(aux_value_distancecoach)) {
					index_res_distance = i;
					break;
				}
			}
			spinner_distance.setSelection(index_res_distance);
		} catch (Exception e) {
			spinner_distance.setSelection(2); // en caso de error
		}

		spinner_distance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) {
				// Stores the chosen entry text itself, the same form the lookup above compares
				// against, so the selection is restored on the next visit.
				selection_distance = adapter_distance.getItem( position).toString();
				Util.SavePreferences(Util.COACH_DISTANCE, selection_distance, mContext);

			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});


	}

	private TextView tv_tipoentrenamiento_sele;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes explicitly to TrainerActivity and finishes this screen; the method returns
		// false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(PreparaEntrenamiento.this, TrainerActivity.class);
			startActivity(i);
			finish();
		}
		return false;
	}

	/**
	 * Unlike the first GPS dialog this one is not cancelable, so the user must choose; its
	 * negative button also closes this screen.
	 */
	private void mostrarMensajeHabilitarGPS() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.yout_gps_seems_to_be_disabled_do_you_want_to_enable_it_)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.si),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								startActivity(new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
				.setNegativeButton(getString(R.string.salir),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
								PreparaEntrenamiento.this.finish();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing the menu on every preparation leaves this screen with no options menu items.
		menu.clear();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The database check runs first because loadAlbums calls manager.getAllAlbum.
		checkDatabaseManager();
		loadAlbums();
		load_resumen_workout();
	}

	/**
	 * Builds walking (code 0) and running (code 1) track types and compares them with the stored
	 * TYPETRACK code, default "1"; a non-numeric stored code makes parseInt throw from onResume.
	 */
	private void load_resumen_workout() {

		String str_code_typetrack = Util.LoadPreferences("TYPETRACK", "1",mContext);
		listTypetracking = new ArrayList<TypeTracking>();
		listTypetracking.add(new TypeTracking(getString(R.string.walking), 0));
		listTypetracking.add(new TypeTracking(getString(R.string.running), 1));

		for (int i = 0; i < listTypetracking.size(); i++) {
			if (listTypetracking.get(i).getCode() == Integer.parseInt(str_code_typetrack)) {
				listTypetracking.get(i).getDesc();
				break;
			}
		}
		Util.LoadPreferences(Util.COACH_DISTANCE, MyMap.DEFAULT_DISTANCE,mContext);

		tv_workout.setText("");

	}

	/**
	 * Reloads every album into the shared TrainerActivity.ArrayList_album and keeps at least one
	 * entry: an empty list or a failed read leads to adding a default album named by
	 * R.string.myplaylist and reading again. If that recovery also fails, the screen is finished.
	 * The spinner then selects the album whose name equals the saved PLAYLISTSELECTED value, else
	 * index 0.
	 */
	private void loadAlbums() {
		try {
			TrainerActivity.ArrayList_album = manager.getAllAlbum();
			if (TrainerActivity.ArrayList_album.size() == 0) {
				AlbumDao albumdaogenerico = new AlbumDao();
				albumdaogenerico.setAlbum(getString(R.string.myplaylist));
				TrainerActivity.ArrayList_album = manager.getAllAlbum();
				manager.addAlbum(albumdaogenerico);
				TrainerActivity.ArrayList_album = manager.getAllAlbum();
			}
		} catch (Exception e) {
			try {
				AlbumDao albumdaogenerico = new AlbumDao();
				albumdaogenerico.setAlbum(getString(R.string.myplaylist));
				TrainerActivity.ArrayList_album = manager.getAllAlbum();
				manager.addAlbum(albumdaogenerico);
				TrainerActivity.ArrayList_album = manager.getAllAlbum();

			} catch (Exception e2) {
				System.out.println("" + e2.getMessage());
				this.finish(); // si hay un error grave, se cierra la pantalla

			}
		}

		// A new adapter is built on each call so the spinner shows the freshly read list; any
		// error here just selects the first item.
		try {
			adapter_albums = new ArrayAdapter<AlbumDao>(this,android.R.layout.simple_spinner_item, TrainerActivity.ArrayList_album);
			adapter_albums.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_musicSelection.setAdapter(adapter_albums);
			int index_res_music = 0;
			String aux_value_playlist = Util.LoadPreferences(Util.PLAYLISTSELECTED, "", mContext);
			for (int i = 0; i < TrainerActivity.ArrayList_album.size(); i++) {
				if (TrainerActivity.ArrayList_album.get(i).getAlbum().equals(aux_value_playlist)) {
					index_res_music = i;
					break;
				}
			}
			spinner_musicSelection.setSelection(index_res_music);
		} catch (Exception e3) {
			spinner_musicSelection.setSelection(0);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/*
	 * Verifica si la aplicacion sigue teniendo acceso a la base de datos
	 */
	private void checkDatabaseManager() {
		try {
			// Re-creates the singleton only when this activity's reference is null; an
			// initialization error is printed and manager stays null.
			if (manager == null) {
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void dialogControles() {

		// Translucent full-screen dialog, created anew on every call and replacing the previous
		// dialogControl reference.
		dialogControl = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_lista_controles, null);

		ListView lv;
		lv = (ListView) view.findViewById(R.id.listaDV);

		view.findViewById(R.id.back_button).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogControl.dismiss();
							}
						});

		// Codes 1, 2 and 3 are the values stored under KEY_TIPOCONTROLES and matched in onCreate
		// and in CustomAdapter's click handler.
		List<Controles> listaControles = new ArrayList<>();
		listaControles.add( new Controles(getString(R.string.control_distancia),1));
		listaControles.add( new Controles(getString(R.string.control_velprom),2));
		listaControles.add( new Controles(getString(R.string.control_tiempo),3));

		// Stays 3 (time) if the stored value can't be parsed, so that row is the highlighted one.
		int controlTipoSele = 3;
		try {
			controlTipoSele = Integer.parseInt(Util.LoadPreferences(Constantes.KEY_TIPOCONTROLES, String.valueOf(3),getApplicationContext()));
		} catch (Exception e1) {

		}


		CustomAdapter customAdapter = new CustomAdapter(PreparaEntrenamiento.this, listaControles, controlTipoSele);
		lv.setAdapter(customAdapter);

		dialogControl.setContentView(view);
		dialogControl.setCancelable(true);
		dialogControl.setTitle("");
		dialogControl.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		dialogControl.show();
	}

	/**
	 * Non-static inner class so item clicks reach the activity's tv_tipoentrenamiento_sele and
	 * dialogControl; tipoobjetivo is the code whose row is highlighted.
	 */
	class CustomAdapter extends BaseAdapter {

		private Context mContext;
		private List<Controles> list_items;
		private int tipoobjetivo = 3;
		private String auxTipoObj = "";

		public CustomAdapter(Context context,List<Controles> list_items, int tipoobjetivo) {
			mContext = context;
			this.list_items = list_items;
			this.tipoobjetivo = tipoobjetivo;

		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View mView = v;

			// Recycled rows keep their inflated layout; color, text and click listener are set
			// again on each call so a reused row shows its current position's state.
			if (mView == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = vi.inflate(R.layout.iconrow_itemlista_control, null);
			}

			TextView tv_principal = (TextView) mView.findViewById(R.id.tv_title);
			LinearLayout ln_item_obj = (LinearLayout) mView.findViewById(R.id.ln_item_obj);

			if (list_items.get(position) != null && list_items.size() > 0) {

				// el control seleccionado se resalta
				if (list_items.get(position).getCod() == tipoobjetivo) {
					tv_principal.setTextColor(getResources().getColor(
							R.color.orange));
				} else {
					tv_principal.setTextColor(getResources().getColor(
							R.color.darkergray2));
				}

				String str = list_items.get(position).getControl()
						.toUpperCase();
				tv_principal.setText(str);

				ln_item_obj.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							// Saves the code, then updates the label on the screen; here a code
							// other than 1, 2 or 3 shows time. Cancelling the dialog last closes
							// it once the choice is applied.
							Util.SavePreferences(
									Constantes.KEY_TIPOCONTROLES,
									String.valueOf(list_items.get(position).getCod()),mContext);

							switch (list_items.get(position).getCod()) {
							case 1: //distancia
								tv_tipoentrenamiento_sele.setText(getString(R.string.control_distancia));
								break;
								case 2://velpromedio
									tv_tipoentrenamiento_sele.setText(getString(R.string.control_velprom));
									break;
								case 3://tiempo
									tv_tipoentrenamiento_sele.setText(getString(R.string.control_tiempo));
									break;
								default:
									tv_tipoentrenamiento_sele.setText(getString(R.string.control_tiempo));
									break;
							}

							dialogControl.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}

			return mView;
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
			// Positions double as IDs since the list is fixed for the dialog's lifetime.
			return position;
		}
	}

}
