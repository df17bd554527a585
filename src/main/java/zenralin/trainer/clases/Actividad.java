/*
 * Base activity that sets up fonts, the user's chosen language and an options menu, and also
 * carries the paging logic for a gallery list that grows as it is scrolled. onCreate fills the
 * shared static typefaces and applies the locale stored in preferences, which
 * onConfigurationChanged keeps reapplying. Menu choices open other screens, a store search, or an
 * exit dialog that stops the location service. For paging, load decides whether the bottom of the
 * list is reached, then LoadNextPage pulls the next PAGESIZE items from datasource into the static
 * adapter and refreshes the count text; datasource, adapterWorkoutGallery and gridWorkoutGallery
 * must be set before either is used.
 */
package zenralin.trainer.clases;

import zenralin.services.LocationService;
import zenralin.trainer.configuracion.ConfiguracionGeneral;
import zenralin.trainer.ultimate.Acercade;
import zenralin.trainer.ultimate.Contacto;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.WorkoutGallery;
import zenralin.util.FontsOverride;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.util.List;
import java.util.Locale;

public class Actividad extends AppCompatActivity {

	/**
	 * Item ids used both when building the menu and when dispatching selections; MENU_INFOCEL is
	 * declared but never added to the menu.
	 */
	public static final int MENU_SALIR = Menu.FIRST;
	public static final int MENU_INFOCEL = Menu.FIRST + 1;
	public static final int MENU_ACERCADE = Menu.FIRST + 2;
	public static final int MENU_CONTACTOS = Menu.FIRST + 3;
	public static final int MENU_CONFIGURAR = Menu.FIRST + 4;
	// menu_apps_amalg para mostrar el menu para ver las otras apps del publicador
	public static final int MENU_APPS_AMALG = Menu.FIRST + 5;
	/**
	 * Static, so shared by every instance; viewExit resets it to 0, and loadAdsMob only builds an
	 * ad request while it is 0.
	 */
	public static int showadd = 0;

	/**
	 * Static so other classes can use the same fonts; each onCreate recreates them from assets,
	 * overwriting the values set by any earlier instance.
	 */
	public static Typeface typeface_roboto_bold;
	public static Typeface typeface_roboto_regular;
	public Context mContext;
	private SharedPreferences sp;
	Intent intent;

	protected static final int PAGESIZE = 4;
	protected TextView textViewDisplaying;
	public static NotificationManager mNM;
	/**
	 * True while a page load is pending; load returns false while it is set, and LoadNextPage
	 * clears it when done.
	 */
	protected boolean loading = false;

	protected Datasource datasource;
	protected View footerView;

	/**
	 * Static and shared with LoadNextPage; load treats a null adapter as nothing to load.
	 */
	public static WorkoutGallery.GalleryAdapter adapterWorkoutGallery;
	public static ListView gridWorkoutGallery;

	private Locale locale = null;
	public String TAG = "ACTIVIDAD";
	// The options menu last created, whose items ActivarMenuItem enables.
	private static Menu optionsMenu;

	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
		typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");

		FontsOverride.setDefaultFont(this, "DEFAULT", "OpenSans-Regular.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");

		mContext = getApplicationContext();

		loadAdsMob();

		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// "user_language" holds a numeric string; "0", also the default when unset, keeps the
		// device language. A non-numeric value makes parseInt throw NumberFormatException.
		String user_languagecoach_strvalue = sp.getString("user_language", "0");
		int index_codLanguage = Integer.parseInt(user_languagecoach_strvalue);
		// Si 0 , get Device language ,else, get Language setted by user
		if (index_codLanguage != 0) {
			// Values 1, 2 and 3 read the "language" preference with en, es and pt as its defaults;
			// for example, user_language "3" with no "language" stored gives pt. Any other
			// non-zero value keeps es without reading "language".
			String lang = "es";
			if (user_languagecoach_strvalue.equals("2")) {
				lang = sp.getString("language", "es");
			}
			if (user_languagecoach_strvalue.equals("1")) {
				lang = sp.getString("language", "en");
			}
			if (user_languagecoach_strvalue.equals("3")) {
				lang = sp.getString("language", "pt");
			}
			setLocale(lang);
		}

	}

	/*
	 * maneja la activación de las opciones del menu
	 */
	public static void ActivarMenuItem(int Opsel) {

		// Only items in the last created menu can be found; MENU_INFOCEL is never added, so it
		// returns here, as does any call made before the menu exists.
		MenuItem menu = optionsMenu == null ? null : optionsMenu.findItem(Opsel);
		if (menu == null) return;
		switch (Opsel) {
		case MENU_INFOCEL:
			menu.setEnabled(true);
			break;
		case MENU_ACERCADE:
			menu.setEnabled(true);
			break;
		case MENU_CONTACTOS:
			menu.setEnabled(true);
			break;
		case MENU_CONFIGURAR:
			menu.setEnabled(true);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Kept in a static field so that ActivarMenuItem, a static method, can reach this menu
		// later.
		optionsMenu = menu;
		menu.add(0, MENU_SALIR, 0, getResources().getString(R.string.salir)).setIcon(android.R.drawable.ic_lock_power_off);

		menu.add(0, MENU_ACERCADE, 0, getResources().getString(R.string.about_us)).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_CONTACTOS, 0, getResources().getString(R.string.contact_us)).setIcon(
				android.R.drawable.ic_menu_send);
		menu.add(0, MENU_CONFIGURAR, 0, getString(R.string.configuracion)).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_APPS_AMALG, 0, getString(R.string.zenralin_apps)).setIcon(R.drawable.logo_zenralin_4848);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {

		Intent intent;

		// Returning true marks the selection as handled; unknown ids fall to default and return
		// false, so normal menu processing continues.
		switch (menu.getItemId()) {
		case MENU_SALIR:
			viewExit();
			break;

		case MENU_APPS_AMALG:
			intent = new Intent(Intent.ACTION_VIEW);
			// The market scheme needs a store app; if none handles it, MyStartActivity returns
			// false and a toast is shown. Unlike viewExit, there is no web fallback here.
			intent.setData(Uri.parse("market://search?q=pub:Zenralin"));
			if (!MyStartActivity(intent)) {
				Toast.makeText(mContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
			}
			break;

		case MENU_ACERCADE:
			// Abre la clase con información sonbre la app
			intent = new Intent(getApplicationContext(), Acercade.class);
			startActivity(intent);
			break;

		case MENU_CONTACTOS:
			// LLAMA A LA CLASE Contactos
			intent = new Intent(this, Contacto.class);
			startActivity(intent);
			break;

		case MENU_CONFIGURAR:
			// LLAMA A LA CLASE ConfiguracionGeneral
			intent = new Intent(this, ConfiguracionGeneral.class);
			startActivity(intent);
			break;

		default:
			return false;
		}
		return true;
	}

	public void viewExit() {
		// The neutral button rates the app and the positive button confirms exit; the negative
		// button has a null listener, so it only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.do_you_want_to_exit_))
				.setNeutralButton(getString(R.string.rate_this_app_), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Tries the market scheme first and falls back to the web URL of the same
						// listing when no app handles it; the toast is shown only if both fail.
						intent.setData(Uri.parse("market://details?id=zenralin.trainer.ultimate"));
						if (!MyStartActivity(intent)) {
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zenralin.trainer.ultimate"));
							if (!MyStartActivity(intent)) {
								Toast.makeText(mContext,
										"Could not open Android market, please install the market app.", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}).setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Log.i(TAG, " parando servicio: geoloc2 |");
						showadd = 0;
						// Any exception while stopping the service is ignored so that finish still
						// runs.
						try {

							stopService(new Intent(Actividad.this, LocationService.class));

						} catch (Exception e) {

						}

						finish();
					}
				}).setNegativeButton(getString(R.string.no), null).create();

		dialog.show();

	}

	private void loadAdsMob() {

		final Context context = getApplicationContext();

		// Check Internet connection
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection, and nothing is built.
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		boolean hayinternet = ni != null;

		if (hayinternet)
			if (showadd == 0) {

				AdRequest adRequest = new AdRequest.Builder().build();

			}

	}

	public void setLocale(String localeCode) {

		try {

			// Sets both the JVM default locale and the base context resources, and remembers the
			// locale so that onConfigurationChanged can reapply it.
			locale = new Locale(localeCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A configuration change carries the system locale; overwriting it with the stored one
		// keeps the user's language. When no language was chosen, locale stays null and the system
		// locale is used.
		if (locale != null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}

	}

	public boolean MyStartActivity(Intent aIntent) {
		try {
			// The intent is started from the application context, which needs
			// FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the caller set. Only
			// ActivityNotFoundException is turned into false.
			mContext.startActivity(aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Writes the new count being displayed to {@link #textViewDisplaying}.
	 */

	protected void updateDisplayingTextView() {

		try {
			// Looks up R.id.displaying in this activity's layout each time. If the view is
			// missing, or if the adapter or datasource is null, the exception is printed and the
			// text stays unchanged.
			textViewDisplaying = (TextView) findViewById(R.id.displaying);
			String text = getString(R.string.display);
			// The display string receives the shown count and the total; for example, 8 and 10
			// after two pages from a 10-item source.
			text = String.format(text, adapterWorkoutGallery.getCount(), datasource.getSize());
			textViewDisplaying.setText(text);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean result = false;

		try {

			if (adapterWorkoutGallery != null) {

				// True when the last visible row is the final row of the list and its bottom edge
				// fits within the list height, so it is fully on screen. Example: first 4, visible
				// 4 and total 8 means row 7 is visible, and child 3 must have a bottom no greater
				// than the list height.
				boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount
						&& gridWorkoutGallery.getChildAt(visibleItemCount - 1) != null
						&& gridWorkoutGallery.getChildAt(visibleItemCount - 1).getBottom() <= gridWorkoutGallery
								.getHeight();
				// More rows exist while the adapter holds fewer items than datasource reports.
				boolean morerows = adapterWorkoutGallery.getCount() < datasource.getSize();

				result = morerows && lastItem && !loading;
			}
		} catch (Exception e) {
			// Any exception, such as a null list or datasource, is printed, and load reports
			// false.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * An {@code AsyncTask} that will load the next page of {@link #PAGESIZE} items into the adapter and updates the "How many items being displayed
	 * now".
	 * 
	 * @see #updateDisplayingTextView()
	 */
	public class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<FotoVO> newData = null;

		@Override
		protected String doInBackground(String... params) {

			// The pause runs on the background thread, so it delays the page without blocking the
			// UI.
			try {
				// short pause before loading the next page
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}

			// The offset is the current adapter count, so each page continues where the previous
			// one ended; with 8 shown, PAGESIZE 4 and 10 in total, items 8 and 9 are fetched.
			newData = datasource.getData(adapterWorkoutGallery.getCount(), PAGESIZE);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// onPostExecute runs on the UI thread, so adapter and view changes are made here
			// rather than in doInBackground.
			WorkoutGallery.GalleryAdapter customArrayAdapter = Actividad.adapterWorkoutGallery;
			for (FotoVO value : newData) {
				customArrayAdapter.add(value);
			}
			customArrayAdapter.notifyDataSetChanged();

			Actividad.gridWorkoutGallery.removeFooterView(footerView);
			updateDisplayingTextView();

			// Cleared last, so load can trigger the next page only after this one is in the
			// adapter.
			loading = false;

		}

	}

}
