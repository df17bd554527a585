/*
 * Shows the songs of one named playlist stored in the database, and lets the user add a picked
 * audio file or every mp3, ogg and wma file in that file's folder, delete the whole playlist, and
 * play a tapped song with a single MediaPlayer. onCreate reads the playlist name from the intent,
 * and onResume then calls cargarLista, which fills both m_locals (the visible rows) and
 * TrainerActivity.ArrayList_tema from the database. Taps map a row back to a database entry by
 * comparing the row text with TemaDao.toString(). The static manager and str_listname are shared
 * with the static GuardaTema, and onDestroy writes the row order of m_locals back to the playlist.
 */
package zenralin.trainer.configuracion;

import zenralin.dao.TemaDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Archivos;
import zenralin.trainer.clases.DynamicListView;
import zenralin.trainer.clases.Local;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Music_playlist_new extends AppCompatActivity {
	private static String TAG = "| Music_Playlist |";
	
	/**
	 * Rows currently shown, rebuilt by every cargarLista call; onDestroy reads its order to
	 * rewrite the playlist.
	 */
	public static ArrayList<Local> m_locals = null;
	private DynamicListView listview;

	private Button btn_addmusic;
	private Button btn_delmusic;
	private Button btn_play;

	private IconListViewAdapter m_adapter;
	private Context mContext;

	private boolean isPlaying = false;
	/**
	 * Index into TrainerActivity.ArrayList_tema, not into the list rows, or -1 when no song is
	 * chosen.
	 */
	private int item_selected = -1;

	/**
	 * Static so that the static GuardaTema can reach it; checkDatabaseManager creates it when it
	 * is null.
	 */
	private static DatabaseManager manager;
	// Media Player
	public MediaPlayer mp = null;
	private static String str_listname;
	private FileInputStream fis;

	public static boolean music_playlist = false;
	private static final int REQUEST_CODE = 1338;

	private Drawable dra_sonido;
    private String realPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.music_playlist_new);
		
		mContext = getApplicationContext();

		// The LISTNAME extra names the playlist. Without extras the activity is asked to finish,
		// but the rest of onCreate still runs.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			str_listname = bun.getString("LISTNAME");
		} else {
			finish();
		}
		mp = new MediaPlayer();

		listview = (DynamicListView) findViewById(R.id.listviewDinamico);
		registerForContextMenu(listview);

		manager = DatabaseManager.getInstance();

		m_locals = new ArrayList<Local>();

		// Ads load unless the custom value "ispro" equals "1"; any exception is only printed, so
		// the screen still opens.
		try {
			//evalua el pago
			if (!Util.procesaXml_customValuesVariant("ispro", getApplicationContext()).equals("1")) {
				//informacion para administrador de anuncios
				LinearLayout rootView = (LinearLayout) findViewById(R.id.rootAdview);
				Util.loadAdsMob(rootView, getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tv_music_playlist_title = (TextView) findViewById(R.id.music_playlist_title);
		tv_music_playlist_title.setText(str_listname);
		btn_play = (Button) findViewById(R.id.music_playlist_playsong);
		// The button is hidden, and its handler only plays when a song index has already been
		// chosen.
		btn_play.setVisibility(View.GONE);
		// Buttons
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item_selected != -1){
					playSong(TrainerActivity.ArrayList_tema.get(item_selected)
							.getNombreArchivo());
				}
			}
		});

		btn_delmusic = (Button) findViewById(R.id.music_playlist_deletemusic);
		btn_delmusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder dg = new AlertDialog.Builder(Music_playlist_new.this);
				dg.setTitle(R.string.Confirmacion);
				dg.setMessage(getResources().getString(R.string.esto_borrara_por_completo_toda_la_lista_esta_seguro_));
				dg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
					
				});
				dg.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
				                        int whichButton ) {
						manager.deleteAlbumDaoByName(str_listname);
						finish();
					}
				});
				dg.show();
			}
		});
		
		btn_addmusic = (Button) findViewById(R.id.music_playlist_addmusic);
		btn_addmusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.gc();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				Uri.parse("file:///sdcard/Music");
				intent.setType("audio/*");
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// Listview Item Click Listener
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			                        long arg3) {
				System.out.println("pos "+arg2);
				// A tap while a song plays only stops it. Otherwise the playlist is reloaded and
				// the first entry whose toString matches the row text is chosen; for example,
				// tapping row 1 "b.mp3" with entries [a.mp3, b.mp3] gives item_selected 1.
				item_selected = arg2;

				if (isPlaying) {
					isPlaying = false;
					mp.stop();
				} else {
					item_selected = -1;
					TrainerActivity.ArrayList_tema = manager.getAllTemaDaoByAlbum(str_listname);
					if (TrainerActivity.ArrayList_tema != null) {
						// Also catches a row index that is out of range for m_locals, leaving
						// item_selected at -1.
						try {
							for (int j = 0; j < TrainerActivity.ArrayList_tema.size(); j++) {
								if (m_locals.get(arg2).getLocalName()
										.equals(TrainerActivity.ArrayList_tema.get(j).toString())){
									item_selected = j;
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(item_selected != -1){
						playSong(TrainerActivity.ArrayList_tema.get(item_selected)
								.getNombreArchivo());
					}
				}
			}
		});
	}
	
	//Verifica si una aplicacion esta instalada
	private boolean appInstalledOrNot(String uri) { 
		// Returns true only when the package manager finds a package with this name.
		PackageManager packageManager = getPackageManager(); 
		boolean app_installed = false; 
		try { 
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES); 
			app_installed = true; 
		} 
		catch (PackageManager.NameNotFoundException e) { 
			app_installed = false; 
		} 
		return app_installed ; 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The player is released here and can't be used after this point.
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			
			// Rebuilds the playlist in display order: each row takes the first stored entry with
			// the same toString, and rows with no match are dropped. For example, rows [c, a] over
			// stored [a, c] save [c, a]. When only the empty-list placeholder row is present,
			// nothing matches and an empty list is passed.
			if (m_locals!=null && m_locals.size() > 0) {
				List<TemaDao> listaTemas = manager.getAllTemaDaoByAlbum(str_listname);
				List<TemaDao> listaTemas_final = new ArrayList<TemaDao>();
				for (Local local: m_locals) {
					for (TemaDao tema: listaTemas) {
						if (local.getLocalName().equals(tema.toString())) {
							listaTemas_final.add(tema); 
							break;
						}
					}
				}
				manager.updateAlbum(str_listname, listaTemas_final);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the picker started by the add button is handled.
		if (requestCode==REQUEST_CODE && resultCode == RESULT_OK) {
            realPath = "";
            String filePath = data.getData().getPath();
            
            try {
            	// The path is resolved in order: the MediaStore DATA column, then
            	// FileUtils.getPath when that is null; a NullPointerException falls back to the
            	// URI's raw path, and any other exception gives an empty string. An existing-file
            	// check runs only for the first result.
            	realPath = getPath(data.getData());
        	    
            	if (realPath!=null) {
            		File f = new File(realPath);
        	        if(!f.exists()) {
        	        	Toast.makeText(mContext, R.string.the_file_doesn_t_exist, Toast.LENGTH_LONG).show();
                        return;
        	        }  
            	}else {
                	realPath = FileUtils.getPath(getApplicationContext(), data.getData());
            	}
        	} catch (NullPointerException e) {
        		realPath = filePath;
        	} catch (Exception e) {
        		realPath = "";
        	}
        	
        	if (realPath!=null) {
        		// Final copy so the dialog listeners can read the resolved path.
        		final String pickedSongPath = realPath;
        		// Positive saves only the picked file, negative closes the dialog, and the neutral
        		// button is the last one set, the whole-folder option.
        		AlertDialog dialog = new AlertDialog.Builder(Music_playlist_new.this)
            	.setMessage(getResources().getString(R.string._desea_agregar_todos_los_temas_de_la_carpeta_o_solo_el_archivo_))
            	.setPositiveButton(getResources().getString(R.string.solo_el_archivo), new DialogInterface.OnClickListener() {
    					
							@Override
							public void onClick(DialogInterface dialog,
		                        int whichButton)
							{
								// Reloading after the save makes the new row appear at once.
								GuardaTema(pickedSongPath);
								cargarLista(str_listname);
							}
		            	})
            	.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})        	
            	.setNeutralButton(getResources().getString(R.string.todos_los_archivos), new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						  // Splits the resolved path into its URI path segments so the folder can
						  // be rebuilt without the file name.
						  List<String> realPath_listfolder = Uri.fromFile(new File(pickedSongPath)).getPathSegments();
                            String realPath_folder = "";
                            int i;
                            // Rebuilds the folder from every segment of the resolved path except the
                            // last, each preceded by the separator. For example, segments [storage,
                            // emulated, 0, Music, a.mp3] give "/storage/emulated/0/Music".
                            for(i = 0; i< realPath_listfolder.size() - 1;i++){
                                realPath_folder += File.separatorChar + realPath_listfolder.get(i);
                            }
                            
                            // Only these three extensions are searched for in the folder.
                            List<String> listExtension = new ArrayList<String>();
                            listExtension.add("mp3");
                            listExtension.add("ogg");
                            listExtension.add("wma");
                            String[] archivos = Archivos.BuscarNombreArchivosGenerico(listExtension, realPath_folder);
                            // When the search returns null, nothing is saved and the list is not
                            // reloaded.
                            if(archivos != null){
                            	for(i = 0; i< archivos.length;i++){
                            		// Each file is saved in its own try, so one failure does not
                            		// stop the rest.
                            		try {
    		                        	GuardaTema(realPath_folder + File.separatorChar + archivos[i]);
    		                        } catch (Exception e) {
    		                        	e.printStackTrace();
    		                        }
                            	}
                            	cargarLista(str_listname);
                            }
					}
        		})
            	.setNegativeButton(R.string.no, null)
            	.create();
            	dialog.show();
        	}
		}
		
	}
	
	/**
	 * Reads the DATA column of the first row the resolver returns for the URI; the finally block
	 * closes the cursor even when the lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
	      Cursor cursor = null;
	      try { 
	        String[] proj = { MediaStore.Images.Media.DATA };
	        cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	      } finally {
	        if (cursor != null) {
	          cursor.close();
	        }
	      }
	}
	
	 /**
	  * Logs the intent's URI and type, with null replaced by an empty value; the matching branches
	  * take no action.
	  */
	 private void setMediaTypeFromIntent(Intent intent) {
	       
	        Uri data = intent.getData(); // may be null
	        String type = intent.getType(); // may be null
	        if (data == null) data = Uri.parse("");
	        if (type == null) type = "";
	        Log.i(TAG, "MediaBrowserActivity: data. "+ data +", type: " + type + ".");
	        
	        if (data.compareTo(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) == 0 ||
	            type.startsWith("audio/") || type.equals("audio") ||
	            data.compareTo(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) == 0)
	        {
	        }
	        else if (data.compareTo(MediaStore.Video.Media.INTERNAL_CONTENT_URI) == 0 ||
	            type.startsWith("video/") || type.equals("video") ||
	            data.compareTo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 0)
	        {
	        }
	        else if (data.compareTo(MediaStore.Images.Media.INTERNAL_CONTENT_URI) == 0 ||
	            type.startsWith("image/") || type.equals("image") ||
	            data.compareTo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 0)
	        {
	        }
	  }         

	/**
	 * Same DATA lookup through managedQuery, whose cursor the activity manages. A null cursor
	 * throws a NullPointerException, which onActivityResult catches to fall back to the raw URI
	 * path.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	/**
	 * Builds one row per stored entry, with the entry's toString as its text and the song icon,
	 * and stores the same entries in TrainerActivity.ArrayList_tema, so row and entry indices line
	 * up.
	 */
	private void cargarLista(String listaTema) {
		Local o1;
		new DynamicListView(getApplicationContext());
		dra_sonido = getResources().getDrawable(R.drawable.song);
		m_locals = new ArrayList<Local>();
		// Carga los temas del album
		TrainerActivity.ArrayList_tema = manager.getAllTemaDaoByAlbum(listaTema);
		if (TrainerActivity.ArrayList_tema != null) {
			for (int j = 0; j < TrainerActivity.ArrayList_tema.size(); j++) {
				o1 = new Local();
				o1.setLocalName(TrainerActivity.ArrayList_tema.get(j).toString());
				o1.setImg(dra_sonido);
				m_locals.add(o1);
			}
		}

		// Si no contiene elementos
		if (m_locals == null || m_locals.size() == 0) {
			o1 = new Local();
			o1.setLocalName(getString(R.string.whitout_song_added));
			o1.setImg(dra_sonido);
			unregisterForContextMenu(listview);
			m_locals.add(o1);
			listview.setEnabled(false);
			listview.setClickable(false);
		} else {
			listview.setEnabled(true);
			listview.setClickable(true);
		}

		// A new adapter is built each time, so its id map covers the new Local objects.
		m_adapter = new IconListViewAdapter(this, m_locals);

		listview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// manager is static and can be null here; it must exist before cargarLista queries it.
		checkDatabaseManager();
		cargarLista(str_listname);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops on pause, but the player is kept for reuse and released only in
		// onDestroy.
		if (mp!=null && mp.isPlaying()) {
			mp.stop();
		}
	}
	
	private void checkDatabaseManager() {
		try {
			if (manager==null) {
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Looks up the entry by file name, opens its stored path, passes the file descriptor to the
	 * player, prepares it synchronously and starts it. songPath is a constant, so the main branch
	 * always runs.
	 */
	private void playSong(final String song) {
		String songPath = "CUSTOM-PLAYLIST";
		isPlaying = false;
		if (mp.isPlaying()) {
			mp.stop();
		}
		mp.reset();
		if (!songPath.equals("")) {

			try {
				TemaDao tema = manager.getTemaByName(song);
				// An unknown name returns with the player already reset and silent.
				if(tema==null){
					return;
				}
				song.replace("#", "");
				File f = new File(tema.getPathArchivo());
				fis = null;
				// When the file is missing, fis stays null, so the setDataSource step fails inside
				// its catch and prepare then fails, which shows the toast.
				if (f.exists()) {
					fis = new FileInputStream( f );
				}
			} catch (FileNotFoundException e1) {
				System.out.println("File "+song+" could not be found on filesystem");
				if (mp!=null) {
					mp.stop();
				}
			} catch (Exception ex) {
				System.out.println("Exception while reading the file" + ex);
				if (mp!=null) {
					mp.stop();
				}
	            return;
			}
			try {
			    mp.setDataSource(fis.getFD());
			    // MediaPlayer keeps its own reference to the descriptor, so the stream can be
			    // closed once the data source is set.
			    fis.close();
			} catch (Exception e1) {
				isPlaying = false;
			    e1.printStackTrace();
			}

			try {
				mp.prepare();
			} catch (Exception e1) {
				isPlaying = false;
				Toast.makeText(mContext, "Lo siento,  no puedo reproducir la canci\u00f3n", Toast.LENGTH_LONG).show();
				return;
			}
			mp.start();
			isPlaying = true;

			// Clears the flag at the end of a song, so the next tap plays a song instead of only
			// stopping.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
					isPlaying = false;
					mp.stop();
				}
			});

		}
	}
	
	/**
	 * Saves the file as an entry of the current playlist with rank 1, only when external media is
	 * available and the file exists; otherwise nothing is saved and no error is shown.
	 */
	public static void GuardaTema(String data_pathsong) {
		if (Util.checkExternalMedia()) {
			String aux_path = data_pathsong;
			String str_incorrecto = "/mnt/";
			// Drops everything up to and including the first "/mnt/" (5 characters); for example,
			// "/mnt/sdcard/Music/a.mp3" becomes "sdcard/Music/a.mp3".
			int x= data_pathsong.indexOf(str_incorrecto);
			if(x != -1){
				aux_path = data_pathsong.substring(x + 5);
			}
			File f = new File(aux_path);
			if (f.exists()) {
				TemaDao tm = new TemaDao();
				tm.setAlbum(str_listname);
				tm.setPathArchivo(f.getAbsolutePath());
				tm.setRank(1);
				tm.setNombreArchivo(f.getName());
				manager.addTema(tm);
			}
		}
	}
	
/**
 * Offers a file manager from the app store. Download and never both store "SI" under
 * KEY_FILEEXPLORER_MENSAJE, while "not now" stores nothing.
 */
public void mensaje_file_explorer(){
		
		AlertDialog dialog = new AlertDialog.Builder(Music_playlist_new.this)
    	.setMessage(getString(R.string.to_browse_and_select_songs_you_need))
    	.setNeutralButton(getString(R.string.download), new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.SavePreferences("KEY_FILEEXPLORER_MENSAJE", "SI", getApplicationContext());
						Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.rhmsoft.fm"));
                        // Tries the market URI first, then the web store page, and shows a toast
                        // only when both fail.
                        if (!MyStartActivity(intent))
                        {
                        	intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm"));
                        	if (!MyStartActivity(intent)) {
                        		Toast.makeText(mContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                        	}
                        }
					}
		})
    	.setNegativeButton(getString(R.string.not_now), null)
    	.setPositiveButton(getString(R.string.never), new DialogInterface.OnClickListener()
    	{	
			@Override
			public void onClick(DialogInterface dialog,
                int whichButton )
			{
				Util.SavePreferences("KEY_FILEEXPLORER_MENSAJE", "SI", getApplicationContext());
			}
    	})
    	.create();
    	dialog.show();
	}
	/**
	 * Starts the intent from the application context, which needs FLAG_ACTIVITY_NEW_TASK; returns
	 * false when no activity can handle it.
	 */
	public boolean MyStartActivity(Intent aIntent)
	{
	    try
	    {
	        mContext.startActivity(aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	        return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	        return false;
	    }
	}
	// ********************* CLASE QUE PERMITE UTILIZAR EL DYNAMIC LIST VIEW
	public class IconListViewAdapter extends BaseAdapter {
        final int INVALID_ID = -1;
        HashMap<Local, Integer> mIdMap = new HashMap<Local, Integer>();
		// Declare Variables
		private ArrayList<Local> items;

		public IconListViewAdapter(Context context, ArrayList<Local> items) {
			this.items = items;
	        for (int i = 0; i < items.size(); ++i) {
	            mIdMap.put(items.get(i), i);
	        }
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Declare Variables
			View v = convertView;

			// Inflates a row only when there is no view to reuse, and hides the edit and delete
			// buttons on every row.
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.iconrow_musica, null);
			}
			Local o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.iconrow_title);				
				ImageView im = (ImageView) v.findViewById(R.id.iconrow_icon);
				
				ImageButton imb_edit = (ImageButton) v.findViewById(R.id.imb_edit);
				ImageButton imb_delete = (ImageButton) v.findViewById(R.id.imb_delete);
				LinearLayout layout = (LinearLayout) v.findViewById(R.id.iconrow_idbackground);
				imb_edit.setVisibility(View.GONE);
				imb_delete.setVisibility(View.GONE);
				// Check to see if each individual textview is null.
				// if not, assign some text!

				if (im != null) {
					im.setImageDrawable(o.getImg());
					im.setAdjustViewBounds(true);
				}

				if (tt != null) {
					tt.setText(o.getLocalName());
				}
			}
			return v;
		}
		
		@Override
		public long getItemId(int position) {
			// Returns -1 for an out-of-range position or an empty map. A missing map entry fails
			// on unboxing and is caught, giving 0.
			if (position < 0 || position >= items.size() || mIdMap.size() == 0) {
	            return INVALID_ID;
	        }

			long item_id = 0;
			try {
				item_id = mIdMap.get(getItem(position));
			} catch (Exception e) {
				item_id = 0;
			}

	        return item_id;
	    }
		
		@Override
	    public boolean hasStableIds() {
	        return true;
	    }

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
	}
}
