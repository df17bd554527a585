/*
 * Base activity that sets up fonts, the action bar logo, the language stored in preferences, and
 * an options menu for exit, information, contact, settings and the publisher's store page.
 * onCreate fills the shared static typefaces and applies the chosen locale, which
 * onConfigurationChanged keeps reapplying after configuration changes. onOptionsItemSelected
 * dispatches menu selections; the exit choice shows a dialog that stops the location service, sets
 * appRunning to false and finishes.
 */
package zenralin.trainer.clases;

import zenralin.services.LocationService;
import zenralin.trainer.configuracion.ConfiguracionGeneral;
import zenralin.trainer.ultimate.Acercade;
import zenralin.trainer.ultimate.Contacto;
import zenralin.trainer.ultimate.R;
import zenralin.util.FontsOverride;

import android.app.AlertDialog;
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.util.Locale;

/**
 * 
 * Activitty preparada para los banner de Admob y los menus
 * 
 */
public class ActividadInit extends ActividadBaseEnvioWorkout {

	/**
	 * Item ids used both when building and when dispatching the menu; MENU_INFOCEL is declared but
	 * never added.
	 */
	public static final int MENU_SALIR = Menu.FIRST;
	public static final int MENU_INFOCEL = Menu.FIRST + 1;
	public static final int MENU_ACERCADE = Menu.FIRST + 2;
	public static final int MENU_CONTACTOS = Menu.FIRST + 3;
	public static final int MENU_CONFIGURAR = Menu.FIRST + 4;
	// para mostrar el menu con las otras apps del publicador
	public static final int MENU_APPS_AMALG = Menu.FIRST + 5;
	/**
	 * Static, so it outlives this instance; it starts true and is set to false only when the user
	 * confirms exit in viewExit.
	 */
	public static boolean appRunning = true ;

	public static Typeface typeface_roboto_bold;
	public static Typeface typeface_roboto_regular;
	
	public Context mContext;
	private SharedPreferences sp;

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

		// All three default slots map to the same regular font asset.
		FontsOverride.setDefaultFont(this, "DEFAULT", "RobotoCondensed-Regular.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");

		mContext = getApplicationContext();

		// Requires a theme that provides an action bar; otherwise getSupportActionBar returns null
		// and the next line throws.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.ic_logo);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		loadAdsMob();

		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		String user_languagecoach_strvalue = sp.getString("user_language", "0");
		// "user_language" holds a numeric string, "0" by default, which keeps the device language;
		// a non-numeric value makes parseInt throw NumberFormatException.
		int index_codLanguage = Integer.parseInt(user_languagecoach_strvalue);
		// Si 0 , get Device language ,else, get Language setted by user
		if (index_codLanguage != 0) {
			// Values 1, 2 and 3 read "language" with en, es and pt as defaults; for example, "1"
			// with nothing stored gives en. Other non-zero values keep es.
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

		// MENU_INFOCEL is never added to the menu, so it returns here, as does any call made
		// before onCreateOptionsMenu has run.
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

		// Stored statically so that ActivarMenuItem can reach it.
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

		// Unhandled ids return false, so the selection continues to normal menu processing.
		switch (menu.getItemId()) {
		case MENU_SALIR:
			viewExit();
			break;

		case MENU_APPS_AMALG:
			intent = new Intent(Intent.ACTION_VIEW);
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
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.do_you_want_to_exit_))
				.setNeutralButton(getString(R.string.rate_this_app_), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Tries the market scheme, then the web URL of the same listing; the toast
						// appears only if both fail.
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
					
						// Exceptions from stopService are ignored, so the flag is still cleared
						// and finish still runs.
						try {

							stopService(new Intent(ActividadInit.this, LocationService.class));

						} catch (Exception e) {

						}
						
						appRunning = false;

						finish();
					}
				}).setNegativeButton(getString(R.string.no), null).create();

		dialog.show();

	}

	public void loadAdsMob() {

		final Context context = getApplicationContext();

		// Check Internet connection
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		// Null active network info means there is no connection.
		boolean hayinternet = ni != null;

		if (hayinternet) {

			AdRequest adRequest = new AdRequest.Builder().build();

		}

	}

	public void setLocale(String localeCode) {

		try {

			// Remembered in locale so that onConfigurationChanged can reapply it; both the JVM
			// default and the base resources are updated.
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

		// Null when no language was chosen, which leaves the system locale in newConfig untouched.
		if (locale != null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}

	}

	public boolean MyStartActivity(Intent aIntent) {
		try {
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, and setFlags
			// replaces any existing flags. Returns false only when no activity handles the intent.
			mContext.startActivity(aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	
}
