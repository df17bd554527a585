/*
 * Shows the saved albums (playlists) in a list, lets the user create a new one through a
 * text-input dialog and delete or open an existing one from each row. Every change goes through
 * the shared DatabaseManager, and the list is rebuilt from it by cargarLista after onCreate,
 * onResume, an add and a delete. When the database returns no albums, a one-row placeholder
 * replaces the album adapter and the context menu is removed. Each row opens one of two playlist
 * screens, chosen by the Android version, passing the album name.
 */
package zenralin.trainer.configuracion;

import zenralin.dao.AlbumDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PlaylistConfiguration extends  AppCompatActivity

{

	 private Button btn_add;
	/**
	 * Latest album list read from the manager; replaced on each reload, and the adapter holds this
	 * same list object.
	 */
	private List<AlbumDao> listaTema;
	private ListView list;
	/**
	 * Only replaced when the database has at least one album; an empty reload installs a
	 * placeholder adapter but leaves this field as it was.
	 */
	private IconListViewAdapter m_adapter;
	private DatabaseManager manager;
	private AlertDialog.Builder alert;





	@Override
	protected void onCreate(Bundle savedInstanceState)

	{



		super.onCreate(savedInstanceState);

		setContentView(R.layout.configuracion_playlist);

		btn_add = (Button) findViewById(R.id.configurationplaylist_add);
		list = (ListView) findViewById(R.id.list);




		// Registered here, but cargarLista unregisters it again when there are no albums, so the
		// placeholder row gets no context menu.
		registerForContextMenu(list);

		manager = DatabaseManager.getInstance();

		// Filling the list before the add button is wired means an add always reloads over an
		// existing adapter.
		cargarLista();



		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			try {

// A new builder per tap gives each dialog its own EditText, since a view can be set on only one
// dialog.
alert = new AlertDialog.Builder(v.getContext());



					alert.setTitle(getResources().getString(R.string.app_name));
					alert.setMessage(getResources().getString(R.string.insert_the_album_title));





					// Set an EditText view to get user input
					final EditText input = new EditText(getApplicationContext());



					input.setTextColor(getResources().getColor(R.color.darkergray));



					/**
					 * Accepts only letters and digits.
					 */
					InputFilter filter = new InputFilter() {
						// Returning "" drops the whole inserted chunk if any character fails, and
						// null keeps it unchanged: typing "a" is kept, pasting "ab c" inserts
						// nothing because of the space.
						@Override
						public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
							for (int i = start; i < end; i++) {
								if (!Character.isLetterOrDigit(source.charAt(i))) {
									return "";
								}
							}
							return null;
						}
					};


					// Replaces any filters the EditText had, so this is the only input rule.
					input.setFilters(new InputFilter[] { filter });
					alert.setView(input);



					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Editable value = input.getText();

                                    /**
                                     * Not empty
                                     */


                                    if (!value.toString().equals("")) {

                                        // An empty name skips saving; the dialog still closes
                                        // because Ok dismisses it.
                                        AlbumDao album = new AlbumDao();
                                        album.setAlbum(value.toString());
                                        if (manager != null) {
                                            manager.addAlbum(album);
                                        } else {
                                            finish();
                                        }


                                        // Refreshes the static album list on TrainerActivity so
                                        // that screen sees the new album without reading the
                                        // database itself.
                                        TrainerActivity.ArrayList_album   = manager.getAllAlbum();

                                        // Rebuilding the adapter here turns the placeholder into a
                                        // real row after the first album is added.
                                        cargarLista(); // Reload
                                        Toast.makeText(getApplicationContext(), PlaylistConfiguration.this.
                                                        getResources().getString(R.string.playlist_created),
                                                Toast.LENGTH_LONG).show();
                                        dialog.dismiss();


                m_adapter.notifyDataSetChanged();
                list.postInvalidate();
									}

								}
							   });

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Canceled.
									dialog.cancel();
								}
							});

					alert.create();

					alert.show();

			} catch (Exception e) {

				// Any failure while building the dialog is only printed with its message, and no
				// dialog appears.
				System.out.println("" + e.getMessage());
			}




			}

		});

		}

	/**
	 * The manager is created here only when it is still null; the list is reloaded, so an album
	 * deleted on another screen is gone on return.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		checkDatabaseManager();
		cargarLista();
	}



	/**
	 * Create database manager
	 */
	private void checkDatabaseManager() {
		try {
			// Init runs only once per activity instance; a manager obtained in onCreate is kept as
			// is.
			if (manager == null) {
				DatabaseManager.init(getApplicationContext());

				manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void cargarLista()
	{
		try {

			// If this read throws, the catch leaves the previous adapter on screen.
			listaTema = manager.getAllAlbum();


			/**
			 * Check database
			 */
			if (listaTema != null && listaTema.size() > 0) {

				// The context menu is enabled only while real album rows are shown.
				registerForContextMenu(list);

				m_adapter = new IconListViewAdapter(listaTema);
				list.setAdapter(m_adapter);
				m_adapter.notifyDataSetChanged();

			} else {


				// One string row stands in for the list, so there are no edit or delete buttons to
				// tap.
				String[] arrlist={getString(R.string.whitout_song_added)};

				ArrayAdapter<String> str_adapter = new ArrayAdapter<String>(getApplicationContext(),
						android.R.layout.test_list_item,arrlist);

				unregisterForContextMenu(list);
				list.setAdapter(str_adapter);
				str_adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	 /** For view it into the listview */
	public class IconListViewAdapter extends BaseAdapter {

		private List<AlbumDao> lista;

		/**
		 * Stores the reference, not a copy, so later changes to that list show on the next notify.
		 */
		public IconListViewAdapter(List<AlbumDao> listaTema)
		{
			lista=listaTema;

		}



		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater li;
			// Inflates a row only when the ListView has no recycled view to reuse.
			if (v == null) {

				li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.iconrow_musica, null);
			}


			// A null entry gets no title and no click listeners.
			if (lista.get(position) !=null)
			{


				TextView tt = (TextView) v.findViewById(R.id.iconrow_title);

				ImageView i1 = (ImageView) v.findViewById(R.id.iconrow_icon);

				final ImageButton imb_edit = (ImageButton) v.findViewById(R.id.imb_edit);

				final ImageButton imb_delete = (ImageButton) v.findViewById(R.id.imb_delete);
					final LinearLayout llback = (LinearLayout) v.findViewById(R.id.iconrow_idbackground);


				if (tt != null) {
					
					tt.setText(lista.get(position).getAlbum());
				
				}




//Navigate play list
			imb_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {


					if (lista.get(position) != null && lista.get(position).getAlbum() != null) {
					try {
						// HONEYCOMB is API 11; devices at or above it open Music_playlist_new,
						// older ones Music_playlist.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

							Intent reproductor = new Intent();
							reproductor.setClass(getApplicationContext(), Music_playlist_new.class);
							// The album name under "LISTNAME" is what the playlist screen receives
							// to know which list to show.
							reproductor.putExtra("LISTNAME", lista.get(position).getAlbum());
							startActivity(reproductor);
						} else {

							Intent reproductor = new Intent();
							reproductor.setClass(getApplicationContext(), Music_playlist.class);
							reproductor.putExtra("LISTNAME", lista.get(position).getAlbum());
							startActivity(reproductor);
						}

					} catch (Exception e) {

						Toast.makeText(getApplicationContext(), "Error selecting album, please report this problem.", Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText(getApplicationContext(), "Error selecting album, please report this problem.", Toast.LENGTH_LONG).show();


				}





				}
			});
					// Tapping the row background does the same as the edit button.
					llback.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (lista.get(position) != null && lista.get(position).getAlbum() != null) {
								try {
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

										Intent reproductor = new Intent();
										reproductor.setClass(getApplicationContext(), Music_playlist_new.class);
										reproductor.putExtra("LISTNAME", lista.get(position).getAlbum());
										startActivity(reproductor);
									} else {


							

							Intent reproductor = new Intent();
							reproductor.setClass(getApplicationContext(), Music_playlist.class);
							reproductor.putExtra("LISTNAME", lista.get(position).getAlbum());
							startActivity(reproductor);
						}

					} catch (Exception e) {

						Toast.makeText(getApplicationContext(), "Error selecting album, please report this problem.", Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText(getApplicationContext(), "Error selecting album, please report this problem.", Toast.LENGTH_LONG).show();


				}





						}
					});

			// Deletion waits for a confirmation dialog; Cancel does nothing.
			imb_delete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {



					/**
					 * Deleting my list
					 */
					AlertDialog.Builder dg = new AlertDialog.Builder(PlaylistConfiguration.this);

					dg.setTitle(R.string.Confirmacion);

					dg.setMessage(getResources().getString(R.string.esto_borrara_por_completo_toda_la_lista_esta_seguro_));

					dg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}


					});





					dg.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							try {
								// Position is read when Ok is tapped, and the album is removed by
								// its name.
								manager.deleteAlbumDaoByName(lista.get(position).getAlbum());
							} catch (Exception e) {

								Toast.makeText(getApplicationContext(), R.string.sorry_i_can_t_delete_this_album, Toast.LENGTH_LONG).show();;
							e.printStackTrace();
						}
						// The list is reloaded even when the delete failed, so the screen matches
						// the database either way.
						cargarLista();



						m_adapter.notifyDataSetChanged();

					}
				});
					dg.show();






				}
			});




			

			}

			return v;

		}

		/**
		 * The index is ignored; it only asks the list to redraw.
		 */
		public void setSelectedIndex(int ind)
		{
			notifyDataSetChanged();
		}
		
		/**
		 * A null list counts as zero rows instead of throwing.
		 */
		public int getCount() {
			 int itemCount=0;
			 
			 if (lista != null){
				 
				 itemCount = lista.size();

			  }
			 
			 return itemCount;
			 
		}

		public Object getItem(int position) {
			return lista.get(position);
		}

		/**
		 * The row position serves as the id, so ids shift after a deletion.
		 */
		public long getItemId(int position) {
			return position;
		}

	}
	



	
	

}
