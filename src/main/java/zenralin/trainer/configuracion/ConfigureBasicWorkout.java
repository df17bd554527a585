/*
 * Lets the user pick a coach distance and a music playlist for a basic workout. The distance list
 * comes from R.array.distances, and the albums come from the database through the static
 * TrainerActivity.ArrayList_album. Both spinners open on the values last saved in preferences.
 * Save writes COACH_DISTANCE, PLAYLISTSELECTED and the unchanged TYPETRACK, then closes the
 * screen. onResume checks the database manager and reloads the album list each time the screen is
 * shown.
 */
package zenralin.trainer.configuracion;

import zenralin.dao.AlbumDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Actividad;
import zenralin.trainer.clases.TypeTracking;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;

/*
 * BasicWorkout config screen
 */
public class ConfigureBasicWorkout extends Actividad{

	private Button btn_basicWorkout_config,btn_basicWorkout_save;

	private Spinner spinner_distance,spinner_musicSelection;

	private ArrayAdapter<TypeTracking> adapter_listTypetracking;
	List<TypeTracking> listTypetracking;
	private ArrayAdapter<AlbumDao> adapter_albums;

	private DatabaseManager manager;
	/**
	 * These fields carry values from the spinner listeners and the stored preferences to the Save
	 * handler.
	 */
	private String str_seleccionDesc,selection_distance,aux_value_distancecoach,selection_typeTrack;

	private Context mContext;

	private Util utilman;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configurebasicworkout);
		mContext=getApplicationContext();	
		utilman=new Util(mContext);
		// This screen has no track type choice, so Save keeps the stored one.
		selection_typeTrack=Util.LoadPreferences("TYPETRACK", "1", mContext);
		// If this leaves manager null, checkDatabaseManager in onResume initialises the manager.
		manager = DatabaseManager.getInstance();
		spinner_musicSelection=(Spinner) findViewById(R.id.configure_basicWorkout_spinnerMusicList);


		try {

			// Ads load into rootAdview only when the "ispro" custom value is not "1". Any failure
			// here is logged, and the screen carries on without ads.
			if(!(Util.procesaXml_customValuesVariant("ispro", getApplicationContext()).equals("1"))){
				LinearLayout rootViewad = (LinearLayout) this.findViewById(R.id.rootAdview);
				Util.loadAdsMob(rootViewad, getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//--force list from database
		try{

			// The album list lives in a static field on TrainerActivity, which the rest of the app
			// shares. It is refilled from the database here.
			TrainerActivity.ArrayList_album = manager.getAllAlbum();

			// When the database has no albums, a default playlist album is added. The list is read
			// before the insert, so it stays empty until onResume reloads it right after onCreate.
			if(TrainerActivity.ArrayList_album.size()==0){
				AlbumDao albumdaogenerico=new AlbumDao();
				albumdaogenerico.setAlbum(getString(R.string.myplaylist));				
				TrainerActivity.ArrayList_album=manager.getAllAlbum();
				manager.addAlbum(albumdaogenerico);
			}
		}catch(Exception e){

			// If the first load throws, this second attempt adds the default album. If that also
			// fails, the screen closes.
			try{

				AlbumDao albumdaogenerico=new AlbumDao();
				albumdaogenerico.setAlbum(getString(R.string.myplaylist));
				TrainerActivity.ArrayList_album=manager.getAllAlbum();
				manager.addAlbum(albumdaogenerico);

			}catch(Exception e_2){
				System.out.println(""+e_2.getMessage());
				finish();
			}			
		}		
		btn_basicWorkout_save=(Button) findViewById(R.id.configure_basicWorkout_save);
		btn_basicWorkout_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Finds the selected album by its display text. When nothing matches,
				// str_seleccionDesc keeps its previous value, which is null on the first save.
				for(int i=0;i<TrainerActivity.ArrayList_album.size();i++){

					if((TrainerActivity.ArrayList_album.get(i).toString().equals(spinner_musicSelection.getSelectedItem().toString()))){

						str_seleccionDesc=TrainerActivity.ArrayList_album.get(i).getAlbum();
						break;
					}
				}

				// selection_distance holds whatever the distance spinner last reported to its
				// listener.
				Util.SavePreferences("COACH_DISTANCE", selection_distance, mContext);
				Util.SavePreferences("PLAYLISTSELECTED", str_seleccionDesc, mContext);			
				Util.SavePreferences("TYPETRACK", selection_typeTrack, mContext);

				finish();
			}

		});

		spinner_distance= (Spinner) findViewById(R.id.configure_basicWorkout_spinnerCoachDistance);
		final ArrayAdapter<CharSequence> adapter_distance = ArrayAdapter.createFromResource(this, R.array.distances, android.R.layout.simple_spinner_item);
		adapter_distance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_distance.setAdapter(adapter_distance);
		// Index 2 is only a fallback. It stays in place only if reading the saved distance throws.
		spinner_distance.setSelection(2);

		try{

			int index_res_distance=0;

			// The saved distance, or 500 when none is stored, is matched by exact text against
			// R.array.distances. When nothing matches, index 0 is selected.
			aux_value_distancecoach=Util.LoadPreferences("COACH_DISTANCE", "500", mContext);
			String []aux_string_distances=getResources().getStringArray(R.array.distances);
			for(int i=0;i<aux_string_distances.length;i++){
				if((aux_string_distances[i].equals(aux_value_distancecoach))){
					index_res_distance=i;
					break;
				}
			}

			spinner_distance.setSelection(index_res_distance);		
		}catch(Exception e){
			//default
			spinner_distance.setSelection(2);		
		}

		spinner_distance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The spinner reports its initial selection after layout, so selection_distance is
				// set even if the user never touches it.
				selection_distance = adapter_distance.getItem(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		loadAlbums();

		spinner_musicSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}


	/**
	 * Binds the playlist spinner to the current static album list. It then selects the album whose
	 * name equals the saved PLAYLISTSELECTED, or the first album when none matches or the lookup
	 * throws.
	 */
	private void loadAlbums(){
		try{

			adapter_albums = new ArrayAdapter<AlbumDao>(this, android.R.layout.simple_spinner_item, TrainerActivity.ArrayList_album);
			adapter_albums.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_musicSelection.setAdapter(adapter_albums);

			int index_res_music=0;

			String aux_value_playlist=utilman.LoadPreferences("PLAYLISTSELECTED", "", mContext);				

			for(int i=0;i<TrainerActivity.ArrayList_album.size();i++){
				if((TrainerActivity.ArrayList_album.get(i).getAlbum().equals(aux_value_playlist))){
					index_res_music=i;
					break;
				}
			}

			spinner_musicSelection.setSelection(index_res_music);	

		}catch(Exception e){

			spinner_musicSelection.setSelection(0);			
		}
	}		

	@Override
	protected void onResume() {
		super.onResume();

		checkDatabaseManager();

		//actualizamos los contenidos del spinner
		TrainerActivity.ArrayList_album=manager.getAllAlbum();

		loadAlbums();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the exit item inherited from Actividad on this screen.
		menu.findItem(MENU_SALIR).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Recreates the DatabaseManager singleton when this screen has no manager, so the album query
	 * in onResume has one to use. Errors here are only logged.
	 */
	private void checkDatabaseManager(){

		try {
			if(manager==null){
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
