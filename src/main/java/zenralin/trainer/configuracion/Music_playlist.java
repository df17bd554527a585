/*
 * Shows the songs of one named playlist stored through DatabaseManager and lets the user add
 * songs, delete one song or the whole list, and play a song. Each reload in cargarLista reads the
 * playlist's rows into the static TrainerActivity.ArrayList_tema and rebuilds the adapter's rows
 * in the same order, so a context-menu position indexes both lists. The static str_listname and
 * manager are set in onCreate and then read by the static GuardaTema, so onCreate must run before
 * any song is saved. Added files come from the system content picker, either the one chosen file
 * or every mp3, ogg or wma file in its folder. A single MediaPlayer is reset for each song,
 * stopped on pause or leaving, and released in onDestroy.
 */
package zenralin.trainer.configuracion;

import zenralin.dao.TemaDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Archivos;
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Music_playlist extends AppCompatActivity {

	private static String TAG = "| Music_Playlist |";
	/**
	 * Request code for the audio picker; onActivityResult handles a result only when it carries
	 * this code.
	 */
	private static final int REQUEST_CODE = 1338;
	public static boolean music_playlist = false;

	// Listview

	private ListView list;
	private Button 	btn_delmusic,
					btn_addmusic, 
					btn_back;
	
	private String realPath;
	private IconListViewAdapter m_adapter;
	private Context mContext;
	/**
	 * Rows shown in the list; cargarLista replaces this list on each reload.
	 */
	private ArrayList<Local> m_locals = null;
	private Drawable dra_sonido;

	private FileInputStream fis;
	/**
	 * One player for the whole activity; playSong resets it before each new song, so it never
	 * needs to be recreated.
	 */
	private MediaPlayer mp = new MediaPlayer();

	/**
	 * Set true only after start() succeeds and false on completion or failure; a row tap reads it
	 * to decide whether to stop playback.
	 */
	private boolean isPlaying = false;

	/**
	 * Static so the static GuardaTema can tag each saved song with the playlist that is open.
	 */
	private static String str_listname;
	private static DatabaseManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_playlist);

		list = (ListView) this.findViewById(R.id.list);
		mContext = getApplicationContext();

		// The playlist name comes from the LISTNAME extra; with no extras at all the activity is
		// closed.
		Bundle bun = getIntent().getExtras();
		if (null != bun) str_listname = bun.getString("LISTNAME");
		else finish();

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(list);

		manager = DatabaseManager.getInstance();

		m_locals = new ArrayList<Local>();
		// The adapter keeps this first list as its backing list; cargarLista fills it through
		// adapter.clear and add, so the rows getView reads are always the ones on screen.
		m_adapter = new IconListViewAdapter(this, R.layout.iconrow, m_locals);
		list.setAdapter(m_adapter);

	

		TextView tv_music_playlist_title = (TextView) findViewById(R.id.music_playlist_title);
		tv_music_playlist_title.setText(str_listname);

		// When the package is absent, the prompt is shown unless the stored preference already
		// reads "SI"; the default is "NO", so a fresh install sees it.
		Boolean installed = appInstalledOrNot("com.rhmsoft.fm");
		
		if(installed) {
			System.out.println("App already installed on your phone");
		}
		else {
			if(!Util.LoadPreferences(KEY_FILEEXPLORER_MENSAJE, "NO", getApplicationContext()).equals("SI")) mensaje_file_explorer();
		}

		// Borrar musica
		btn_delmusic = (Button) findViewById(R.id.music_playlist_deletemusic);
		// Deletes the whole playlist by name only after the user confirms, then closes the screen.
		btn_delmusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder dg = new AlertDialog.Builder(Music_playlist.this);
				dg.setTitle(R.string.Confirmacion);
				dg.setMessage(getResources().getString(R.string.esto_borrara_por_completo_toda_la_lista_esta_seguro_));
				dg.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				dg.setPositiveButton(R.string.aceptar,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								
								manager.deleteAlbumDaoByName(str_listname);

								finish();

							} // fin del onClick positive
						});

				dg.show();

			}
		});

		// Agregar musica
		btn_addmusic = (Button) findViewById(R.id.music_playlist_addmusic);
		// Opens the system picker filtered to the audio/mpeg3 type; the choice comes back in
		// onActivityResult with REQUEST_CODE.
		btn_addmusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				System.gc();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				Uri.parse("file:///sdcard/Music");
				intent.setType("audio/mpeg3");
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// Volver
		btn_back = (Button) findViewById(R.id.music_playlist_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops any song before leaving so playback does not continue after the screen
				// closes.
				if (mp != null && mp.isPlaying()) mp.stop();

				finish();

			}

		});

		// A row tap only stops a song that is playing; playback itself starts from the context
		// menu.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				System.out.println("pos " + arg2);

				if (isPlaying) {
					isPlaying = false;
					mp.stop();
				}

			}
		});

	}



	
	// Funcion para saber si un paquete esta instalado o no
		private boolean appInstalledOrNot(String uri) 
		{
		    // getPackageInfo throws NameNotFoundException when the package is not installed, which
		    // leaves the result false.
		    PackageManager pm = getPackageManager();
		    boolean app_installed = false;
		    try 
		    {
		        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		        app_installed = true;
		    }
		    catch (PackageManager.NameNotFoundException e) 
		    {
		        app_installed = false;
		    }
		    return app_installed ;
		}


	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// CONTEXT MENU

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids equal their index in menu_playlist, so ids 0 and 1 select the delete and play
		// cases in onContextItemSelected.
		if (v.getId() == R.id.list) {
			menu.setHeaderTitle("Options");
			String[] menuItems = getResources().getStringArray(
					R.array.menu_playlist);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int menuItemIndex = 0;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		menuItemIndex = item.getItemId();

		// Comprueba que la posicion seleccionada exista en la lista
		try {
			getResources().getStringArray(R.array.menu_playlist);
			m_locals.get(info.position).getLocalName();
		} catch (Exception e) {
			Log.i(TAG, "eerror al cargar la lista");
			return false;
		}

		// Stops any song before either deleting or playing, so a deleted song cannot keep playing.
		if (mp != null && mp.isPlaying()) mp.stop();

		switch (menuItemIndex) {

		case 0:

			try {
				// Uses the same position in ArrayList_tema because cargarLista built the rows in
				// that list's order; a failed delete is only logged and the list is still
				// reloaded.
				manager.deleteTemaDao(TrainerActivity.ArrayList_tema.get(info.position).getId());
			} catch (Exception e) {
				Log.i(TAG, "postion: " + info.position + " | " + e.getMessage());
			}

			try {
				cargarLista(str_listname);
			} catch (Exception e) {
				Log.i(TAG, "eerror al cargar la lista");
			}

			break;

		case 1: // Reproducir

			// Plays by the stored file name; playSong looks the song up again by that name.
			playSong(TrainerActivity.ArrayList_tema.get(info.position).getNombreArchivo());

			break;


		} // fin del switch

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops, then releases the player's resources; any failure here is only printed, since the
		// activity is going away.
		try {
			if (mp != null && mp.isPlaying()) mp.stop();
			mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// INTENT AGREGAR MUSICA
	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Ignores other request codes and cancelled picks.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			realPath = "";
			String filePath = data.getData().getPath();
			final String pickedSongPath;
			try {
				// getPath turns the content URI into a file path; a NullPointerException during
				// that falls back to the URI's own path, and any other exception leaves the path
				// empty.
				realPath = getPath(data.getData());
				File f = new File(realPath);
				// A resolved path that does not exist ends the flow with a message, before the add
				// dialog is shown.
				if (!f.exists()) {
					Toast.makeText(mContext,
							R.string.the_file_doesn_t_exist, Toast.LENGTH_LONG)
							.show();
					return;
				}

			} catch (NullPointerException e) {
				realPath = filePath;
			} catch (Exception e) {
				realPath = "";
			}

			// Final copy so the dialog listeners can read the path after this method returns.
			pickedSongPath = realPath;

			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string._desea_agregar_todos_los_temas_de_la_carpeta_o_solo_el_archivo_))
					.setPositiveButton(getResources().getString(R.string.solo_el_archivo), new DialogInterface.OnClickListener() {
								// Saves only the picked file, then reloads so the new row appears.
								public void onClick(DialogInterface dialog, int whichButton) {

									GuardaTema(pickedSongPath);

									cargarLista(str_listname);

								} //fin del onClick positive
							})
					.setNeutralButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							})
					.setNeutralButton(getResources().getString(R.string.todos_los_archivos), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									
									List<String> realPath_listfolder = Uri.fromFile(new File(pickedSongPath)).getPathSegments();
									String realPath_folder = "";
									// Takes the resolved path's segments and stops one short of the
									// last so the file name is left out. For example, segments
									// [sdcard, Music, a.mp3] give "/sdcard/Music". With a single
									// segment the folder stays empty.
									for(int i=0;i<realPath_listfolder.size()-1;i++)
										realPath_folder += File.separatorChar + realPath_listfolder.get(i);
									
									// Only these extensions are searched for in the folder; each
									// returned name is joined back onto the folder path before
									// saving.
									List<String> listExtension = new ArrayList<String>();
						            listExtension.add("mp3");
						            listExtension.add("ogg");
						            listExtension.add("wma");

						            String[] archivos = Archivos.BuscarNombreArchivosGenerico(listExtension, realPath_folder);
						            
						            if(archivos != null)
						             {
						            	for(int i=0;i<archivos.length;i++)
						            	{
						            		// A failure on one file is printed and the loop goes
						            		// on with the rest; the list is reloaded once after
						            		// all files.
						            		try{
						            			GuardaTema(realPath_folder + File.separatorChar + archivos[i]);
						            		}catch(Exception e){e.printStackTrace();}
						            	}
						            	
						            	cargarLista(str_listname);
						             }
									

								}
							})
							.setNegativeButton(R.string.no, null).create();

			dialog.show();
		}
	}

	private void setMediaTypeFromIntent(Intent intent) {
		Uri uri = intent.getData();
		String mimeType = intent.getType();

		// Null URI and type are replaced by empty values so the comparisons and startsWith calls
		// below cannot throw.
		if (uri == null) uri = Uri.parse("");
		if (mimeType == null) mimeType = "";

		Log.i(TAG, "MediaBrowserActivity: data. " + uri + ", type: " + mimeType + ".");

		if ((uri.compareTo(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) == 0)
				|| mimeType.startsWith("audio/") || mimeType.equals("audio")
				|| (uri.compareTo(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) == 0)) {

		} else if ((uri
				.compareTo(MediaStore.Video.Media.INTERNAL_CONTENT_URI) == 0)
				|| mimeType.startsWith("video/") || mimeType.equals("video")
				|| (uri
						.compareTo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 0)) {

		} else if ((uri
				.compareTo(MediaStore.Images.Media.INTERNAL_CONTENT_URI) == 0)
				|| mimeType.startsWith("image/") || mimeType.equals("image")
				|| (uri
						.compareTo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 0)) {

		} else {
		}
	}

	// Encontrar el path del archivo
	public String getPath(Uri uri) {
		// Asks the content provider for the DATA column, which holds the file path, and reads it
		// from the first row.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// LISTA PRINCIPAL
	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	private void cargarLista(String listaTema) {
		Local o1;

		// Reads the playlist's songs from the database, labels each row with the song's toString,
		// and gives every row the same song icon.
		dra_sonido = getResources().getDrawable(R.drawable.song);

		m_locals = new ArrayList<Local>();

		m_adapter.clear();

		// The result is kept in the shared static list that the context menu and playSong index by
		// position.
		TrainerActivity.ArrayList_tema = manager
				.getAllTemaDaoByAlbum(listaTema);

		if (TrainerActivity.ArrayList_tema != null) {
			for (int j = 0; j < TrainerActivity.ArrayList_tema.size(); j++) {
				o1 = new Local();

				o1.setLocalName(TrainerActivity.ArrayList_tema.get(j)
						.toString());
				o1.setImg(dra_sonido);
				m_locals.add(o1);
			}
		}

		// With at least one song the rows are added and the long-press menu is enabled.
		if (m_locals != null && m_locals.size() > 0) {
			for (int i = 0; i < m_locals.size(); i++)
				m_adapter.add(m_locals.get(i));

			registerForContextMenu(list);

		} else {

			// An empty playlist shows one placeholder row and turns the context menu off, so the
			// placeholder cannot be deleted or played.
			o1 = new Local();
			o1.setLocalName(getString(R.string.whitout_song_added));
			o1.setImg(dra_sonido);

			unregisterForContextMenu(list);

			m_locals.add(o1);
			m_adapter.add(m_locals.get(0));

		}

		m_adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads every time the screen becomes visible, which also shows songs added in
	 * onActivityResult, since that runs before onResume.
	 */
	protected void onResume() {
		super.onResume();
		cargarLista(str_listname);
	}

	protected void onPause() {
		super.onPause();
		// Stops playback whenever the activity leaves the foreground.
		if (mp != null && mp.isPlaying()) mp.stop();
	}

	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * Looks up the song's stored record by name, opens its file, hands the descriptor to the
	 * player, prepares it synchronously and starts it; an unknown name returns without playing.
	 */
	private void playSong(String song) {
		String songPath = null;

		songPath = "CUSTOM-PLAYLIST";

		isPlaying = false;

		if (mp.isPlaying()) mp.stop();

		// reset returns the player to its idle state, which it must be in before a new data source
		// can be set.
		mp.reset();

		try {

			if (!songPath.equals("")) {

				TemaDao tema = manager.getTemaByName(song);

				if (tema == null) return;

				song.replace("#", "");

				File f = new File(tema.getPathArchivo());

				fis = null;
				// If the stored file is gone, fis stays null; setDataSource then throws and is
				// caught, and prepare fails in the idle state, so the user sees the error toast.
				if (f.exists()) fis = new FileInputStream(f);

			}
		} catch (FileNotFoundException e1) {

			System.out.println("File " + song + " could not be found on filesystem");

		} catch (Exception ioe) {

			System.out.println("Exception while reading the file" + ioe);
			mp.stop();
			return;

		}

		try {

			mp.setDataSource(fis.getFD());
			// The player takes its own reference to the descriptor, so the stream can be closed as
			// soon as the data source is set.
			fis.close();

		} catch (Exception e1) {
			isPlaying = false;
			e1.printStackTrace();
		}

		try {

			mp.prepare();
		} catch (Exception e1) {
			isPlaying = false;
			Toast.makeText(mContext,
					"Lo siento,  no puedo reproducir la canción",
					Toast.LENGTH_LONG).show();
			return;
		}

		mp.start();
		isPlaying = true;

		// When the song ends the flag is cleared, so a later row tap does not try to stop it
		// again.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {

				isPlaying = false;

				mp.stop();
			}
		});

	}

	// Control para guardar el tema 
	public static void GuardaTema(String data_pathsong) {
		if (Util.checkExternalMedia()) {

			String aux_path = data_pathsong;
			String str_incorrecto = "/mnt/";

			int x = data_pathsong.indexOf(str_incorrecto);

			// Everything up to and including "/mnt/" is dropped, for example
			// "/mnt/sdcard/Music/a.mp3" becomes "sdcard/Music/a.mp3"; paths without it are kept as
			// they are.
			if (x != -1) aux_path = data_pathsong.substring(x + 5);

			File f = new File(aux_path);

			if (f.exists()) {

				TemaDao tm = new TemaDao();

				tm.setAlbum(str_listname);
				// Stores the absolute path, which playSong later opens, and the bare file name,
				// which it uses for lookups; every new song gets rank 1.
				tm.setPathArchivo(f.getAbsolutePath());
				tm.setRank(1);
				tm.setNombreArchivo(f.getName());

				manager.addTema(tm);

			}
		}

	}

	/**
	 * Preference key whose "SI" value stops the file-explorer prompt from being shown again.
	 */
	private static final String KEY_FILEEXPLORER_MENSAJE = "KEY_FILEEXPLORER_MENSAJE";

	// Mensaje para descargar el file explorer
	public void mensaje_file_explorer() {
		
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.to_browse_and_select_songs_you_need))
				.setNeutralButton(getString(R.string.download), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
								

												Util.SavePreferences(KEY_FILEEXPLORER_MENSAJE, "SI", getApplicationContext());

												// Tries the store app's URI first, then the store's
												// web page in a browser, and shows a message only if
												// neither can be opened.
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse("market://details?id=com.rhmsoft.fm"));
												if(!MyStartActivity(intent)) {
														intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm"));
														if (!MyStartActivity(intent)) {
																 Toast.makeText(mContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
														} 
												}
												

											}
										})
							.setNegativeButton(getString(R.string.not_now), null)
							.setPositiveButton(getString(R.string.never), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									Util.SavePreferences(KEY_FILEEXPLORER_MENSAJE, "SI", getApplicationContext());
									

								} //fin del onClick positive
							}).create();

					dialog.show();

				}	
	
		
		/**
		 * Starts the intent from the application context, which needs FLAG_ACTIVITY_NEW_TASK, and
		 * reports false instead of throwing when no activity can handle it.
		 */
		public boolean MyStartActivity(Intent aIntent) {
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

	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////
	// ADAPTADOR CON ICONO
	// ///////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////

	public class IconListViewAdapter extends ArrayAdapter<Local> {

		private ArrayList<Local> items;

		public IconListViewAdapter(Context context, int textViewResourceId,	ArrayList<Local> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses the recycled row view when given one and inflates iconrow otherwise, then fills
		 * in the icon and title; missing views in the layout are skipped.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.iconrow, null);
			}
			Local o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.iconrow_title);
				ImageView im = (ImageView) v.findViewById(R.id.iconrow_icon);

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

	}

}
