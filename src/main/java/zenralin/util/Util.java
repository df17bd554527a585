/*
 * Static helpers for a workout-tracking Android app: locale-independent rounding through
 * DecimalFormat with a forced '.' separator, date conversion through SimpleDateFormat, totals over
 * PuntosDao track points, SharedPreferences access, dialogs, toasts, banner ads, GZIP and Base64
 * text handling, and copying the SQLite database to external storage. saveGPS stores each point
 * with a "yy/MM/dd-HH:mm:ss" timestamp, and traerFechaWorkout and segundosDiff read that same
 * format back. ritmoMinutosSegundos turns a pace into minutes and seconds digits, which
 * obtener_avg and obtenerResumenEntrenamientoByWorkout both split at the '.'. Shared state is
 * small: the singleton set by init, KEY_FIRSTENTRY_1 set by the constructor, and the context and
 * dialog fields used by showDialogOkCancel.
 */
package zenralin.util;

import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DataSQLiteHelper;
import zenralin.data.DatabaseManager;
import zenralin.reportes.workout_cards.ResumenEntrenamientoStrings;
import zenralin.services.LocationService;
import zenralin.trainer.clases.Archivos;
import zenralin.trainer.clases.Dms;
import zenralin.trainer.clases.MainThreadMyMap;
import zenralin.trainer.clases.MensajeFoto;
import zenralin.trainer.clases.MessageServer;
import zenralin.trainer.clases.RandomString;
import zenralin.trainer.ultimate.MyMap;
import zenralin.trainer.ultimate.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Nearly every member is static. An instance is needed only for showDialogOkCancel, whose store
 * button starts activities through the instance's captured context.
 */
public class Util {

	/**
	 * Set once by init. Later init calls are ignored, whatever context they pass.
	 */
	private static Util instance;
	public static final String KEY_COUNT_USES = "KEY_COUNT_USES";

	/**
	 * Registration Key
	 */
	public static final String KEY_ISREGISTERED = "KEY_ISREGISTERED";

	/**
	 * USER REGISTRATION DATA
	 */
	public static final String KEY_REGISTRATION_USERID = "KEY_REGISTRATION_USERID";

	/**
	 * USER REGISTRATION DATA
	 */
	public static final String KEY_REGISTRATION_NAME = "KEY_REGISTRATION_NAME";

	/**
	 * EMAIL REGISTRATION
	 */
	public static final String KEY_CONFIGUREMAIL = "KEY_CONFIGUREMAIL";

	/*
	 * Shared Preferences......................
	 */
	public static String sharedPrefkey = "trainerprefkey";

	/**
	 * Null until a Util is constructed. Then it is "KEY_FIRSTENTRY_" plus the installed
	 * versionName, so a versionName v gives "KEY_FIRSTENTRY_v" and each new version gets a
	 * different key. Every construction rewrites this static, not only the one made by init.
	 */
	public static String KEY_FIRSTENTRY_1;

	public static final String KEY_AVGSPEED = "KEY_AVGSPEED";
	public static final String KEY_MAXSPEED = "KEY_MAXSPEED";
	public static final String KEY_DISTANCE = "KEY_DISTANCE";
	public static final String KEY_CALORIAS = "KEY_CALORIAS";
	public static final String KEY_DURATION = "KEY_DURATION";
	public static final String KEY_AVGPACE = "KEY_AVGPACE";
	public static final String KEY_RITMO = "KEY_RITMO";
	public static final String KEY_RITMO_PARCIAL = "KEY_RITMO_PARCIAL";
	
	public static final String KEY_REMAINING_TIME = "KEY_REMAINING_TIME";
	public static final String KEY_REMAINING_DISTANCE = "KEY_REMAINING_DISTANCE";
	
	public static final String KEY_KCALMIN = "KEY_KCALMIN";

	public static final String PLAYLISTSELECTED = "PLAYLISTSELECTED";

	public static final String COACH_DISTANCE = "COACH_DISTANCE";

	private static String str_lastGlobal_time = "";
	private static String str_lastLat = "";
	private static String str_lastLon = "";

	/**
	 * The context captured at construction. MyStartActivity starts activities with it, and the
	 * store-failure toast uses it. In showDialogOkCancel a parameter of the same name hides it.
	 */
	private final Context mContext;

	/**
	 * Holds the dialog most recently built by showDialogOkCancel. The cancel listener reads this
	 * field when the button is clicked.
	 */
	private Dialog customDialog;

	private Activity activity;

	/**
	 * Lazy singleton creation. Only the first call builds an instance, so KEY_FIRSTENTRY_1 comes
	 * from that first context unless code constructs Util directly.
	 */
	public static void init(Context c) {
		if (instance == null) {
			instance = new Util(c);
		}
	}

	/**
	 * Log tag used by checkExternalMedia and by the log written when saveGPS drops a point.
	 */
	private static String TAG = "UTIL";

	public Util(Context c) {
		mContext = c;

		try {
			// A NameNotFoundException leaves the key as "KEY_FIRSTENTRY_0" instead of null, so
			// callers always get a usable key after construction.
			KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_"
					+ c.getPackageManager().getPackageInfo(c.getPackageName(),
							0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			KEY_FIRSTENTRY_1 = "KEY_FIRSTENTRY_" + "0";
			e.printStackTrace();
		}

	}

	public static String[] joinArray(String[]... parms) {
		// The first pass sums the lengths so the result is sized exactly. The second pass copies
		// the arrays in argument order: ({"a","b"},{"c"}) gives {"a","b","c"}. With no arguments
		// the result is an empty array, and a null element array throws a NullPointerException in
		// the first loop.
		int size = 0;
		for (String[] array : parms)
			size += array.length;

		String[] result = new String[size];

		int j = 0;
		for (String[] array : parms) {
			for (String s : array)
				result[j++] = s;
		}
		return result;

	}

	public String[] arrayReverse(String[] array_in) {

		// An empty input returns null rather than an empty array, so callers must check for null.
		// {"a","b","c"} gives {"c","b","a"}.
		String[] array_out = new String[array_in.length];
		if (array_out.length > 0) {

			int x = 0;
			for (int i = array_in.length - 1; i >= 0; i--) {
				array_out[x] = array_in[i];
				x++;
			}
		} else {
			array_out = null;
		}
		return array_out;
	}

	/**
	 * A pace stored as minutes.seconds, with two digits of seconds (5.05 is 5 min 5 s, 5.5 is
	 * 5 min 50 s), as the text "minutes.seconds": 5.05 gives "5.5", 5.5 gives "5.50" and 6.0 "6.0".
	 */
	public static String ritmoMinutosSegundos(double ritmo) {
		// ritmo % 1 keeps the fraction and rounding absorbs binary error: 5.05 % 1 is slightly
		// under 0.05, so the product 4.999… rounds to 5. A fraction that rounds up to 100, as with
		// 5.999, yields "5.100".
		return (int) ritmo + "." + Math.round(ritmo % 1 * 100);
	}

	/**
	 * "##00" pads to at least two integer digits, so 5 gives "05" and 123 gives "123". Only a
	 * NumberFormatException triggers the fallbacks: first "##", then "00", and finally the fixed
	 * text "01".
	 */
	public static String roundTwoDigits(long d) {
		String s = "";

		try {
			DecimalFormat twoDForm = new DecimalFormat("##00");

			s = twoDForm.format(d);
		} catch (NumberFormatException e) {
			try {
				DecimalFormat twoDForm = new DecimalFormat("##");

				s = twoDForm.format(d);
			} catch (Exception e1) {
				try {
					DecimalFormat twoDForm = new DecimalFormat("00");

					s = twoDForm.format(d);
				} catch (Exception e2) {
					s = "01";
				}
			}
		}

		return s;
	}

	/**
	 * The separator is forced to '.' so Float.valueOf can read the text in any default locale.
	 * DecimalFormat rounds HALF_EVEN by default: 1.23456f gives "1.235", which gives 1.235f. A
	 * value below 1 formats without a leading zero, as ".500", which Float.valueOf still parses.
	 * Any failure, a null d included, is printed and returns 0.
	 */
	public static float roundThreeDecimalsFloat(Float d) {
		float ret = 0f;
		try {
			DecimalFormat df = new DecimalFormat("#.000");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			df.setDecimalFormatSymbols(dfs);

			ret = Float.valueOf(df.format(d));
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * "#.##" keeps at most two fraction digits and drops trailing zeros. 3.14159 gives "3.14" and
	 * 2.5 gives "2.5", each parsed back to a double. A failure returns 0.0.
	 */
	public static double roundTwoDecimals(double d) {
		double ret = 0.0;
		try {
			DecimalFormat twoDForm = new DecimalFormat("#.##");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			twoDForm.setDecimalFormatSymbols(dfs);

			ret = Double.valueOf(twoDForm.format(d));
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * Same steps as roundThreeDecimalsFloat on a double. For example, 2.71828 gives "2.718", which
	 * gives 2.718, and a failure returns 0.0.
	 */
	public static double roundThreeDecimals(double d) {

		double ret = 0.0;
		try {
			DecimalFormat df = new DecimalFormat("#.000");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			df.setDecimalFormatSymbols(dfs);

			ret = Double.valueOf(df.format(d));
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**
	 * Returns the formatted text itself, so a value below 1 has no leading zero: 0.5 gives ".500".
	 * The default "0.0" appears only if formatting throws.
	 */
	public static String roundThreeDecimalsString(double d) {
		String ret = "0.0";
		try {
			DecimalFormat df = new DecimalFormat("#.000");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			df.setDecimalFormatSymbols(dfs);

			ret = df.format(d);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ret;
	}

	 public static String convertirFecha_DateAString_2DDMMYY(Date date){
		  String str_fecha = "";
				// Output uses day/month/four-digit-year and 24-hour time to the second. If
				// formatting the given date throws, as with a null date, the current time is
				// formatted instead. An empty string is returned only if that also fails.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				try {
					str_fecha = sdf.format(date);
				} catch (Exception e) {
					try {
						GregorianCalendar c = new GregorianCalendar();
						c.setTime(new Date()); 
						str_fecha = sdf.format(c.getTime());
					} catch (Exception e1) {} 
				}
				return str_fecha;
	    }


	/*
	 * round digits
	 */

	public static double roundNodecimals(double d) {
		// "####" has no fraction digits, so the value becomes an integer under the default
		// HALF_EVEN rounding: 2.5 gives 2 and 3.5 gives 4. The catch block repeats the same steps,
		// so a second failure reaches the caller.
		try {
			DecimalFormat dec = new DecimalFormat("####");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Double.valueOf(dec.format(d));
			return d;
		} catch (Exception e) {

			DecimalFormat dec = new DecimalFormat("####");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Double.valueOf(dec.format(d));
			return d;
		}
	}

	public static double roundOneDecimalforce(double d) {
		// "####.0" always writes one fraction digit: 3 gives "3.0" and 7.26 gives "7.3", parsed
		// back to a double. The catch branch uses the pattern "####,0", and any exception thrown
		// there goes to the caller.
		try {
			DecimalFormat dec = new DecimalFormat("####.0");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Double.valueOf(dec.format(d));
			return d;
		} catch (Exception e) {

			DecimalFormat dec = new DecimalFormat("####,0");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Double.valueOf(dec.format(d));
			return d;
		}
	}

	public static double round1decimals(double d) {
		// "####.#" writes at most one fraction digit. 2.46 gives "2.5", and 2.04 gives "2", which
		// parses to 2.0. The catch branch uses "####,#", and its exceptions reach the caller.
		try {
			DecimalFormat dec = new DecimalFormat("####.#");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Double.valueOf(dec.format(d));
			return d;
		} catch (Exception e) {

			DecimalFormat dec = new DecimalFormat("####,#");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Double.valueOf(dec.format(d));
			return d;
		}
	}

	public static float round1decimals(float d) {
		// The float overload, which obtenerResumenEntrenamientoByWorkout reaches with a float
		// argument. The float is widened to double for formatting and the one-decimal text is
		// parsed back with Float.valueOf: 62.5f stays 62.5f.
		try {
			DecimalFormat dec = new DecimalFormat("####.#");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Float.valueOf(dec.format(d));
			return d;
		} catch (Exception e) {

			DecimalFormat dec = new DecimalFormat("####,#");
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			dec.setDecimalFormatSymbols(dfs);

			d = Float.valueOf(dec.format(d));
			return d;
		}
	}

	/*
	 * Calculations
	 */
	public static double calculaDistanciaRecorrido(List<PuntosDao> puntos_recorrido) {
		double totkm = 0.0;
		// Sums the per-point distance that saveGPS stores as distancia, in whatever unit the
		// caller passed. A point whose getter throws is logged and skipped. A null list throws.
		for (PuntosDao objPunto : puntos_recorrido) {
			try {
				totkm += objPunto.getDistanciaPtoAnterior();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return totkm;
	}

	public static double calculaKcalTotal(List<PuntosDao> puntos_recorrido) {
		double totalKcal = 0.0;
		for (PuntosDao objPunto : puntos_recorrido) {
			try {
				// Zero or negative calories count as 0, so a bad reading never lowers the total.
				totalKcal += objPunto.getCalories() > 0 ? objPunto
						.getCalories() : 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return totalKcal;
	}

	public static double calculateDistance(List<PuntosDao> track) {

		// Measures a track pair by pair with Location.distanceBetween. Fewer than two points
		// return 0.0 and skip the loop.
		double total_distance = 0.0;
		float[] aux_distance = new float[5];

		if (track.size() > 1) {
			for (int i = 1; i < track.size(); i++) {
				double aux_lat1;
				double aux_lon1;
				double aux_lat2;
				double aux_lon2;
				try {
					// Each stored coordinate string is parsed and divided by 1E6. If any of the
					// four values fails to parse, that pair is skipped, and the next pair still
					// runs.
					aux_lat1 = Double.parseDouble(track.get(i - 1).getLat()) / 1E6;
					aux_lon1 = Double.parseDouble(track.get(i - 1).getLon()) / 1E6;
					aux_lat2 = Double.parseDouble(track.get(i).getLat()) / 1E6;
					aux_lon2 = Double.parseDouble(track.get(i).getLon()) / 1E6;
				} catch (Exception e) {
					continue;
				}
				// After scaling, a coordinate of exactly 0.0 skips the pair. Such a value would
				// otherwise be measured as a point on the equator or the prime meridian.
				if (aux_lat1 == 0.0 || aux_lon1 == 0.0 || aux_lat2 == 0.0
						|| aux_lon2 == 0.0)
					continue;
				Location locationA = new Location("point A");
				locationA.setLatitude(aux_lat1);
				locationA.setLongitude(aux_lon1);

				Location locationB = new Location("point B");
				locationB.setLatitude(aux_lat2);
				locationB.setLongitude(aux_lon2);
				try {
					Location.distanceBetween(aux_lat1, aux_lon1, aux_lat2,
							aux_lon2, aux_distance);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// The distance in meters is in aux_distance[0]. A negative result is taken as its
				// absolute value before being summed.
				if (aux_distance[0] < 0) {
					aux_distance[0] = aux_distance[0] * -1;
				}
				System.out.println("total_distance:" + total_distance
						+ (aux_distance[0] * 1E6) + "  (" + aux_distance[0]
						* 1E6 + ")");
				// The step's meters are scaled by 1E6, added, and the sum is truncated to int at
				// each step. So a 12.3456 m step adds about 12345600, fractions are dropped, and
				// the running value cannot exceed Integer.MAX_VALUE.
				total_distance = (int) (aux_distance[0] * 1E6 + total_distance);
			}
			Log.d("Total Distance", String.valueOf(total_distance));

		}
		return total_distance;
	}

	/**
	 * Truncated to eight decimals, so the results differ slightly from calculations that use
	 * Math.PI.
	 */
	public final static double PI = 3.14159265;
	public final static double deg2radians = PI / 180.0;

	/*
	 * Central angle between two points, in radians
	 */
	public static double getDistance(double latitude1, double longitude1,
			double latitude2, double longitude2) {

		// Haversine formula on degrees converted to radians. It returns the central angle, not a
		// length, so multiply by a sphere radius for distance. For example, (0,0) to (0,1) gives
		// about 0.017453 rad.
		double lat1 = latitude1 * deg2radians;
		double lat2 = latitude2 * deg2radians;
		double lon1 = longitude1 * deg2radians;
		double lon2 = longitude2 * deg2radians;

		double radd = 2.0f
				* Math.asin(Math.sqrt(Math.pow(
						Math.sin((lat1 - lat2) / 2.0f), 2.0f)
						+ Math.cos(lat1)
						* Math.cos(lat2)
						* Math.pow(Math.sin((lon1 - lon2) / 2.0f), 2.0f)));

		return radd;
	}

	/**
	 * Compruebo el estado de la memoria externa (tarjeta SD)
	 */
	public static boolean checkExternalMedia() {
		// Returns true only in MEDIA_MOUNTED. The read-only, USB-shared and other states all
		// return false, and each state is logged.
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Puedo leer y escribir en la memoria externa
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Solo puedo leer
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			// Compartida por USB y solo accesible por ordenadores
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		} else {
			// No puedo leer ni escribir
			mExternalStorageAvailable = mExternalStorageWriteable = false;
			Log.i("err", "State=" + state + " Not good");
		}

		Log.i(TAG, "Available=" + mExternalStorageAvailable + " Writeable="
				+ mExternalStorageWriteable + " State" + state);
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	/**
	 * Formatea la fecha segun el formato indicado
	 * 
	 * @param resDate
	 *            Fecha recibida para formatear
	 * @throws ParseException
	 */
	public static String formateaFecha(Date resDate) throws ParseException {

		// Two-digit year and minutes only. A null date throws from format, not from parsing.
		String aux = "dd/MM/yy HH:mm";
		SimpleDateFormat formatter = new SimpleDateFormat(aux);

		String myAuxDate = formatter.format(resDate);

		return myAuxDate;
	}

	/*
	 * Preferences
	 */

	public static void SavePreferences(String key, String value, Context c) {
		// Mode 0 is MODE_PRIVATE. commit() writes synchronously on the calling thread, and its
		// success flag is ignored.
		SharedPreferences settings = c.getSharedPreferences(sharedPrefkey, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);

		editor.commit();
	}

	public static String LoadPreferences(String key, String value, Context c) {
		// value is the default returned when the key is absent. A key stored under another type
		// makes getString throw a ClassCastException.
		SharedPreferences settings = c.getSharedPreferences(sharedPrefkey, 0);
		return settings.getString(key, value);
	}

	/**
	 * The dialog is returned but not shown; the caller must call show(). It is not cancelable, so
	 * only the buttons close it. Each call replaces customDialog. isFirstEntry relabels the buttons
	 * for the rating prompt.
	 */
	public Dialog showDialogOkCancel(String title, String message,
			Context mContext, boolean isFirstEntry) {

		// Built on the parameter context, which hides the field. The button listeners below start
		// activities and show the toast through the field Util.this.mContext.
		customDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content is set.
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		customDialog.setContentView(R.layout.dialog_generico_okcancel);

		customDialog.setCancelable(false);

		TextView tv_title = (TextView) customDialog
				.findViewById(R.id.dialog_generico_okcancel_textview_title);
		TextView tv_text = (TextView) customDialog
				.findViewById(R.id.dialog_generico_okcancel_textview_text);
		Button btn_ok = (Button) customDialog
				.findViewById(R.id.dialog_generico_okcancel_ok);
		Button btn_cancel = (Button) customDialog
				.findViewById(R.id.dialog_generico_okcancel_cancel);

		tv_title.setText(title);
		tv_text.setText(message);

		if (isFirstEntry)
			btn_cancel.setText(R.string.en_otro_momento);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		if (isFirstEntry)
			btn_ok.setText(mContext.getString(R.string.rate_this_app_));

		// The OK listener does not dismiss the dialog. It opens the store listing through the
		// market: scheme, falls back to the https page, and shows a toast only if both launches
		// fail.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setData(Uri
						.parse("market://details?id=zenralin.trainer.ultimate"));

				if (!MyStartActivity(intent)) {

					intent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=zenralin.trainer.ultimate"));

					if (!MyStartActivity(intent)) {
						Toast toast = Toast
								.makeText(
										Util.this.mContext,
										"Could not open Android market, please install the market app.",
										Toast.LENGTH_SHORT);
						toast.show();
					}
				}

			}
		});

		return customDialog;
	}

	private boolean MyStartActivity(Intent aIntent) {
		try {
			// FLAG_ACTIVITY_NEW_TASK is needed because the captured context need not be an
			// Activity. setFlags replaces any flags already on the intent. Any exception counts as
			// a failed launch.
			mContext.startActivity(aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * Save GPS to the DB
	 */
	public static void saveGPS(DatabaseManager dbManager, Location location,
			int provider, int workoutid, String global_km,
			String global_time, int global_elapsedMin, Context context,
			double speed, float distancia, float calories, double ritmo,
			long seg, int satcount, long segundosParciales,
			boolean enpausa) {

		
		// A fix is stored only if latitude and longitude are both non-zero and workoutid is
		// non-zero. Every exception below is caught and printed, so a failed save is silent to the
		// caller.
		try {
			if (location.getLatitude() != 0 && location.getLongitude() != 0) {
				if (workoutid != 0) {
					PuntosDao punto = new PuntosDao();
					
					{
						try {
							// Compares with the newest stored point of this workout. If its
							// segundos exceeds seg, the chronometer went backwards, so the fix is
							// logged and dropped. Equal seconds are still saved. A failed lookup
							// is printed and the save goes on.
							PuntosDao ultimoPunto = dbManager.obtenerUltimoPunto(workoutid);
							
							if (ultimoPunto != null){
								if (ultimoPunto.getSegundos() > seg){
									
									try{
										Archivos.guardaLog("Error FIX CHRONOMETRO"
												+ "- punto.getSegundos():"
												+ ultimoPunto.getSegundos() + ","
												+ "seg:" + seg,
												TAG, context);
									}catch(Exception ex){}
									
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Debug echo enabled by the string preference DEBUGMODE being "true" in the
					// sharedPrefkey file.
					if (LoadPreferences("DEBUGMODE", "false", context).equals("true")) {
						String aux_debug = "saveGPS workoutid:" + workoutid
								+ ", km:" + global_km + ",time:"
								+ global_time + ",lat|lon"
								+ location.getLatitude() + "|"
								+ location.getLongitude();
						System.out.println(aux_debug);
					}

					// This is the wall-clock time of saving, not the fix time. traerFechaWorkout
					// and segundosDiff parse this exact pattern back.
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yy/MM/dd-HH:mm:ss");
					String str_fecha = sdf.format(date);

					punto.setPic("");
					punto.setAuxStr("");
					punto.setDate(str_fecha);
					// A non-numeric global_km throws here, and the outer catch drops the whole
					// point.
					punto.setGlobalkm(Double.parseDouble(global_km));
					punto.setGlobaltime(global_time);
					punto.setLat(String.valueOf(location.getLatitude()));
					punto.setLon(String.valueOf(location.getLongitude()));
					punto.setSpeed(speed);
					punto.setAltitude(location.getAltitude());
					punto.setProvider(provider);
					punto.setWorkoutid(workoutid);
					// GroupId1 carries the elapsed minutes for this point.
					punto.setGroupId1(global_elapsedMin);// Dummy
					punto.setPic("");// Dummy
					punto.setAuxStr("");// Dummy
					punto.setDistanciaPtoAnterior(distancia);
					punto.setCalories(calories);
					// Accuracy in meters, truncated to int and kept in AuxInt.
					punto.setAuxInt((int) location.getAccuracy());
					punto.setRitmo(ritmo);
					punto.setSegundos(seg);
					punto.setSatcount(satcount);
					punto.setSegundosparciales(segundosParciales);
					punto.setEnpausa(enpausa);
					dbManager.addPunto(punto);
					
					// The shared last point on MyMap is replaced only when it already holds a
					// point. A null there stays null.
					if (MyMap.lastGPS != null){
						MyMap.lastGPS = punto;
					}

				}// workoutid
			}// fin lat-lon!=0
		} catch (Exception e) {
			e.printStackTrace();

		}
	}// fin para guardar puntos

	/*
	 * String -> String
	 */
	public static String formateaFecha2(String resDate) {
		// Date.parse accepts the loose formats that java.util.Date understands and throws
		// IllegalArgumentException otherwise, which is not caught. The result is formatted as
		// yyyyMMdd in the default time zone.
		long date = Date.parse(resDate);
		String aux = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(aux);

		String myAuxDate = formatter.format(new Date(date));

		return myAuxDate;

	}

	/*
	 * Parse date
	 * 
	 * String format = "dd/MM/yy";
	 */

	public static Date parseDate(String date, String format)
			throws java.text.ParseException {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over (month 13
		// becomes January of the next year). parse reads only a leading match of the text.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.parse(date);
	}

	/*
	 * 
	 * Show Coac MArk
	 */
	public static void mostrar_coachMark(Activity activity, final Context context,
			int idLayout, final String KeyCoachMark) {

		// idLayout must contain a RelativeLayout with id overlayLayout, or the cast or listener
		// call fails. A tap anywhere on it stores "false" under KeyCoachMark before dismissing.
		// The dialog stays cancelable, so the back key closes it without storing anything.
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(idLayout);

		RelativeLayout layout = (RelativeLayout) dialog
				.findViewById(R.id.overlayLayout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Click to dismisss

				Util.SavePreferences(KeyCoachMark, "false", context);

				dialog.dismiss();

			}

		});
		dialog.show();

	}

	/*
	 * Linear layout
	 */
	public static void mostrar_coachMarkLinear(Activity activity,
			final Context context, int idLayout, final String KeyCoachMark) {

		// Same flow as mostrar_coachMark, but the overlayLayout view in idLayout must be a
		// LinearLayout.
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(idLayout);

		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.overlayLayout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Click to dismisss

				Util.SavePreferences(KeyCoachMark, "false", context);

				dialog.dismiss();

			}

		});
		dialog.show();

	}

	public static void dialogGenericoOK(Activity activity, String title,
			String mensaje) {

		// Not cancelable, so only the OK button closes it. Exceptions from show(), such as when
		// the activity's window is gone, are ignored and nothing appears.
		final Dialog cdialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		cdialog.setContentView(R.layout.dialog_generico_ok_exitoso);
		cdialog.setCancelable(false);

		TextView tv_title = (TextView) cdialog
				.findViewById(R.id.dialog_generico_ok_textview_title);
		TextView tv_text = (TextView) cdialog
				.findViewById(R.id.dialog_generico_ok_textview_text);
		Button btn_ok = (Button) cdialog
				.findViewById(R.id.dialog_generico_ok_ok);

		tv_text.setText(mensaje);
		tv_title.setText(title);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cdialog.cancel();
			}
		});
		try {
			cdialog.show();
		} catch (Exception e) {
		}

	}

	public static String getInstallationId(Context ctx) {

		// Uses the default SharedPreferences, not the sharedPrefkey file. The first call stores a
		// new 32-character RandomString. Later calls return the stored one. "UNKNOWN" is returned
		// without storing anything when settings or the editor is null.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		if (settings == null) {
			return "UNKNOWN";
		}
		if (settings.contains("InstallId"))
			return settings.getString("InstallId", "UNKNOWN");

		SharedPreferences.Editor editor = settings.edit();
		if (editor == null) {
			return "UNKNOWN";
		}
		RandomString id_random = new RandomString(32);

		String id = id_random.nextString();
		editor.putString("InstallId", id);
		editor.commit();

		return id;
	}

	public static String decompress(String zipText) throws IOException {

		String result = "";
		// The decoded bytes must hold a 4-byte prefix followed by GZIP data, and the prefix is
		// skipped. Input of 4 bytes or fewer returns "". compress below writes no such prefix and
		// no Base64.
		byte[] compressed = Base64.decode(zipText, Base64.DEFAULT);
		if (compressed.length > 4) {
			GZIPInputStream gzipInputStream = new GZIPInputStream(
					new ByteArrayInputStream(compressed, 4,

					compressed.length - 4));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int value = 0;
			// Reads one byte at a time until -1, then decodes the whole buffer as UTF-8.
			while (value != -1) {
				value = gzipInputStream.read();
				if (value != -1) {
					baos.write(value);
				}
			}
			gzipInputStream.close();
			baos.close();
			result = new String(baos.toByteArray(), "UTF-8");
		}

		return result;
	}

	public static byte[] compress(String string) throws IOException {
		// getBytes uses the platform default charset, which is UTF-8 on Android. The result is raw
		// GZIP bytes. The initial buffer size is only a hint.
		ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
		GZIPOutputStream gos = new GZIPOutputStream(os);

		gos.write(string.getBytes());
		gos.close();
		byte[] compressed = os.toByteArray();
		os.close();
		return compressed;
	}

	public static boolean checkGooglePlayServicesAvailable(Activity activity) {
		// Only user-recoverable status codes show the error dialog and return false. Success and
		// any code that is not user-recoverable both return true.
		final int connectionStatusCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode,
					activity);
			return false;
		}

		System.out.println("Google Play service available!!!!!!!!!!");
		return true;
	}

	public static void showGooglePlayServicesAvailabilityErrorDialog(
			final int connectionStatusCode, final Activity activity) {
		// Posted to the UI thread so callers off the main thread can use it. The error dialog is
		// shown, or a toast when no error dialog is available.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
						connectionStatusCode, activity,
						REQUEST_CODE_RECOVER_PLAY_SERVICES);
				if (dialog == null) {
					Toast.makeText(activity,
							"incompatible version of Google Play Services",
							Toast.LENGTH_LONG).show();
				} else {
					dialog.show();
				}
			}
		});
	}

	/**
	 * Request code passed to getErrorDialog, so the activity's onActivityResult sees this value
	 * after the user acts on the dialog.
	 */
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	/**
	 * Input "yy/MM/dd-HH:mm:ss", as saveGPS stores it, becomes "dd/MM HH:mm". Trailing text after
	 * a valid prefix is ignored, and unparsable input returns "--".
	 */
	public static String traerFechaWorkout(String fechaServidor) {
		String fecha = "--";
		try {
			SimpleDateFormat formatter_origen = new SimpleDateFormat(
					"yy/MM/dd-HH:mm:ss");
			SimpleDateFormat formatter_salida = new SimpleDateFormat(
					"dd/MM HH:mm");
			Date resDate = formatter_origen.parse(fechaServidor);
			fecha = formatter_salida.format(resDate);
		} catch (Exception e) {
		}
		return fecha;
	}

	public static String traerFecha(String fechaServidor) {
		String fecha = "--";
		try {
			// Converts "yyyy-MM-dd HH:mm:ss" text into a weekday, month name, day and time in the
			// default locale. Anything unparsable gives "--".
			SimpleDateFormat formatterDT = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"E, MMM dd HH:mm:ss");
			Date resDate = formatterDT.parse(fechaServidor);
			fecha = formatter.format(resDate);
		} catch (Exception e) {
		}
		return fecha;
	}

	public static String traerHora(String fechaServidor)
			throws java.text.ParseException {
		// The suffix is always appended, so a failed parse returns "-- hs.". The declared
		// ParseException is caught inside.
		String hora = "--";
		try {
			SimpleDateFormat formatterDT = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Date resDate = formatterDT.parse(fechaServidor);
			hora = formatter.format(resDate);
		} catch (Exception e) {
		}
		return hora + " hs.";
	}

	public static String traerHoraSeg(Date fecha) {
		// A null date returns a single space.
		String s = " ";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			s = formatter.format(fecha);
		} catch (Exception e) {
		}

		return s;
	}

	public static List<MensajeFoto> procesaMensajeFoto(JsonArray jarray,
			Context applicationContext) {
		try {
			// Each array element is mapped by Gson in order. Any failure, including a null array
			// or one bad element, is rethrown as a RuntimeException, so no partial list is
			// returned.
			List<MensajeFoto> lista = new ArrayList<MensajeFoto>();
			Gson gson = new Gson();
			for (JsonElement jsonElement : jarray) {
				MensajeFoto obj = gson.fromJson(jsonElement,
						MensajeFoto.class);
				lista.add(obj);
			}
			return lista;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static List<MessageServer> procesaMessages(JsonArray jarray) {
		try {

			// Same mapping as procesaMensajeFoto, producing MessageServer objects.
			List<MessageServer> listaMessageServer = new ArrayList<MessageServer>();

			Gson gson = new Gson();
			for (JsonElement jsonElement : jarray) {
				MessageServer messageServerVO = gson.fromJson(jsonElement,
						MessageServer.class);
				listaMessageServer.add(messageServerVO);
			}
			return listaMessageServer;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Bitmap getFacebookProfilePicture(String userID) {
		Bitmap bitmap = null;
		try {
			// Downloads the square 100x100 picture for userID over the network on the calling
			// thread. On the main thread Android throws NetworkOnMainThreadException, which this
			// catch for IOException does not handle. decodeStream returns null for undecodable
			// data.
			URL imageURL = new URL("https://graph.facebook.com/" + userID
					+ "/picture?type=square&width=100&height=100");

			bitmap = BitmapFactory.decodeStream(imageURL.openConnection()
					.getInputStream());

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static JsonArray procesarJson(String data) {
		JsonArray Jarray = null;
		try {
			// Cuts from the first "[{" through the first "}]" after it: xx[{"a":1}]yy yields
			// [{"a":1}]. No "[{" returns an empty array. A closing "}]" inside a nested array ends
			// the cut early, and a short input or a missing "}]" leaves the text empty. In those
			// cases and on a null input the parse fails and null is returned.
			String start = "[{";
			String end = "}]";
			String ret = "";
			if (data.length() > 1) {
				int aux_posicionInicial = data.indexOf(start, 0);
				if (aux_posicionInicial == -1) {
					Jarray = new JsonArray();
					return Jarray;
				}
				int aux_posicionFinal = data.indexOf(end,
						aux_posicionInicial + 1);
				if (aux_posicionFinal != -1) {
					ret = data.substring(aux_posicionInicial,
							aux_posicionFinal + 2);
				}

			}
			JsonParser parser = new JsonParser();
			Jarray = parser.parse(ret).getAsJsonArray();
		} catch (Exception e) {
		} 
		return Jarray;
	}

	public static Toast getToast(String descripcion, int drawable,
			Activity activity) {

		// Inflates custom_toast, sets the text at 23sp, and sets the image only when drawable is
		// not -1. The toast is returned unshown with a short duration, centered vertically.
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.custom_toast_layout));

		TextView text = (TextView) layout.findViewById(R.id.textoToast);
		text.setText(descripcion);
		text.setTextSize(23f);
		if (drawable != -1) {
			ImageView img = (ImageView) layout.findViewById(R.id.imagenToast);
			img.setBackgroundResource(drawable);
		}

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		return toast;

	}

	public static Bitmap decodeBitmapFile(BitmapFactory.Options scaleOptions,
			String pathfile) {

		// scaleOptions are passed to the decoder, so options such as inSampleSize apply, and
		// inJustDecodeBounds returns null with only the bounds filled. Any exception returns null.
		Bitmap bm = null;
		try {
			FileInputStream fis = new FileInputStream(pathfile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			bm = BitmapFactory.decodeStream(bis, null, scaleOptions);
			fis.close();
			bis.close();
		} catch (Exception e) {
		}
		return bm;
	}

	public static boolean isMyServiceRunning(Class<?> serviceClass, Context ctx) {
		try {
			// Matches on the fully qualified class name. Newer Android versions report only the
			// app's own services here. Any exception gives false.
			ActivityManager manager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(
						service.service.getClassName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String compartir_db(Context ctx) {

		String file_path = "";

		// The folder and a test.txt marker are created first. path is joined to "test.txt"
		// directly, so RUTA_COMPLETA needs a trailing separator for the file to land inside it.
		String path = Constantes.RUTA_COMPLETA;
		File myFolder = new File(path);
		if (!myFolder.exists())
			myFolder.mkdirs();
		String path_file;
		path_file = path + "test.txt";

		File outputfile = new File(path_file);
		if (!outputfile.exists()) {
			Log.v("mediaFile", "no ex, se crea");
			try {
				outputfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("mediaFile", "ya existe");
		}

		file_path = copiarDBaSDCARD(ctx);

		// Callers get either the backup path or the text "ERROR GENERANDO DB", never an empty
		// string.
		if (file_path.equals(""))
			file_path = "ERROR GENERANDO DB";

		return file_path;

	}

	public static String copiarDBaSDCARD(Context ctx) {
		String ret = "";
		String pathwrite = "";
		try {

			File folder;
			try {
				// The folder is created under RUTA_COMPLETA. Any failure here returns "", which
				// compartir_db turns into its error text.
				folder = new File(Constantes.RUTA_COMPLETA);

				try {
					Log.d("MAKE DIR", String.valueOf(folder.mkdirs()));
					folder.mkdirs();
				} catch (Exception e) {
					Log.d("MAKE DIR", e.getMessage().toString());
					return "";
				}

			} catch (Exception e1) {
				Log.d("MAKE DIR", e1.getMessage().toString());
				return "";
			}
			String imei_fabrica = "";
			try {
				if (ctx != null) {
					imei_fabrica = Settings.Secure.getString(
							ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				}

				// The device ID is repeated around an underscore: "ab" gives "ab_ab". With a null
				// ctx the ID part is just "_".
				imei_fabrica = imei_fabrica + "_" + imei_fabrica;

			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

			// The backup name is DB_BACKUP_FILENAME, then the doubled ID, then ".sqlite", in
			// RUTA_COMPLETA.
			pathwrite = Constantes.RUTA_COMPLETA + "/"
					+ Constantes.DB_BACKUP_FILENAME + imei_fabrica + ".sqlite";

			File file_dest = new File(pathwrite);

			// An existing backup is reused. The FileOutputStream below truncates it, so each copy
			// replaces the earlier contents.
			if (file_dest.exists()) {
				System.out.println("Se ha creado el siguiente Path: "
						+ file_dest.getAbsolutePath());
			} else {
				try {
					file_dest.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					return "";
				}
			}

			String inFileName = "";
			OutputStream myOutput = null;
			InputStream myInputs;

			String DB_PATH = "/data/data/zenralin.trainer.ultimate/databases/";

			// The source is the app's live database file under its private data directory, named
			// by DataSQLiteHelper.DATABASE_NAME.
			inFileName = DB_PATH + DataSQLiteHelper.DATABASE_NAME;
			myInputs = new FileInputStream(inFileName);
			myOutput = new FileOutputStream(pathwrite);

			byte[] buffer = new byte[1024];
			int length;

			// Copies in 1024-byte chunks until read returns -1. Any I/O failure returns "" instead
			// of a path.
			while ((length = myInputs.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInputs.close();
			ret = pathwrite;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return ret;
	}

	public static float ObtenerMet(double global_avgSpeed) {

		// Table lookup from speed bands to MET values. Each band is half-open [low, high) and the
		// bands are disjoint, so at most one branch sets the value: 7.0 gives 6.0, 20 or more
		// gives 21, and a negative or NaN speed gives 0.
		float aux_met = 0.0f;
		if (global_avgSpeed >= 0.0 && global_avgSpeed < 1.3)
			aux_met = 0.9f;
		if (global_avgSpeed >= 1.3 && global_avgSpeed < 1.5)
			aux_met = 1.5f;
		if (global_avgSpeed >= 1.5 && global_avgSpeed < 2.7)
			aux_met = 2.3f;
		if (global_avgSpeed >= 2.7 && global_avgSpeed < 4.0)
			aux_met = 2.9f;
		if (global_avgSpeed >= 4.0 && global_avgSpeed < 5.3)
			aux_met = 3.3f;
		if (global_avgSpeed >= 5.3 && global_avgSpeed < 6.4)
			aux_met = 4.0f;
		if (global_avgSpeed >= 6.4 && global_avgSpeed < 8.4)
			aux_met = 6.0f;
		if (global_avgSpeed >= 8.4 && global_avgSpeed < 9.6)
			aux_met = 9.0f;
		if (global_avgSpeed >= 9.6 && global_avgSpeed < 10.8)
			aux_met = 10.0f;
		if (global_avgSpeed >= 10.8 && global_avgSpeed < 11.3)
			aux_met = 11.0f;
		if (global_avgSpeed >= 11.3 && global_avgSpeed < 12.1)
			aux_met = 12.5f;
		if (global_avgSpeed >= 12.1 && global_avgSpeed < 12.9)
			aux_met = 13.5f;
		if (global_avgSpeed >= 12.9 && global_avgSpeed < 14.5)
			aux_met = 14.0f;
		if (global_avgSpeed >= 14.5 && global_avgSpeed < 16.1)
			aux_met = 16.0f;
		if (global_avgSpeed >= 16.1 && global_avgSpeed < 17.5)
			aux_met = 18.0f;
		if (global_avgSpeed >= 17.5 && global_avgSpeed < 18.5)
			aux_met = 19.0f;
		if (global_avgSpeed >= 18.5 && global_avgSpeed < 20)
			aux_met = 20.0f;
		if (global_avgSpeed >= 20)
			aux_met = 21;

		return aux_met;

	}

	public static float round(float d, int decimalPlace) {
		// Float.toString yields the shortest decimal text, so rounding acts on what the user sees.
		// round(2.345f, 2) gives 2.35, whereas new BigDecimal(2.345f) would start from 2.34499990…
		// and give 2.34. NaN and infinities throw NumberFormatException.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	public static float convierte_doubleToFloat(Double aDouble) {

		float ret = 0.0f;

		// "#.0" writes one fraction digit under HALF_EVEN rounding: 2.46 gives "2.5", which gives
		// 2.5f. A null argument or unparsable text is printed and returns 0.
		DecimalFormat dec = new DecimalFormat("#.0");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');

		dec.setDecimalFormatSymbols(dfs);
		try {
			ret = Float.parseFloat(dec.format(aDouble));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static float convierte_doubleToFloat_1dec(Double aDouble) {

		float ret = 0.0f;

		// Same steps and results as convierte_doubleToFloat.
		DecimalFormat dec = new DecimalFormat("#.0");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');

		dec.setDecimalFormatSymbols(dfs);
		try {
			ret = Float.parseFloat(dec.format(aDouble));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String procesaXml_customValuesVariant(String value, Context applicationContext) {

		String word = null;
		// Returns the value of the first attribute named value on any start tag in document order,
		// or null if there is none.
		XmlResourceParser xpp = applicationContext.getResources().getXml(
				R.xml.custom_values_variant);

		try {
			// The first next() reaches the first tag. The loop calls next() again before looking,
			// so attributes on that first tag are never examined.
			xpp.next();
			boolean salir = false;
			while (xpp.next() != XmlPullParser.END_DOCUMENT && (salir == false)) {

				if (xpp.getName() != null) {

					// End tags also have a name, but getAttributeCount returns -1 there, so only
					// start tags reach the attribute loop.
					int size = xpp.getAttributeCount();
					for (int i = 0; i < size; ++i) {

						String attrName = xpp.getAttributeName(i);
						String attrValue = xpp.getAttributeValue(i);

						if (attrName.equals(value)) {
							word = attrValue;
							salir = true;
							break;
						}

					}

				}

			}

		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return word;

	}

	public static void loadAdsMob(LinearLayout rootView, Context ctx) {
		// Create an ad.
		String variant = Util.procesaXml_customValuesVariant("ispro",ctx);
		// A null from the lookup, when no "ispro" attribute exists, makes equals throw outside the
		// try. A value of "1" returns at once and leaves rootView unchanged.
		boolean isPro = false;
		if(variant.equals("1")){
			isPro = true;
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

		try {
			if (!isPro) {

				boolean isConnected = false;
				// Any active network counts as connected. No network means no ad and no change to
				// rootView.
				if (ni != null) {
					isConnected = true;
				}
				if (isConnected) {

					AdView adview;
					adview = new AdView(ctx);

					// nextInt(10) + 1 ranges from 1 to 10, so values 1 to 7 (70%) use the literal
					// unit ID and 8 to 10 (30%) use banner_ad_unit_id.
					if (new Random().nextInt(10) + 1 < 8) {

						adview.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					} else {
						adview.setAdUnitId(ctx.getString(R.string
								.banner_ad_unit_id));
					}

					adview.setAdSize(AdSize.BANNER);

					AdRequest adRequest = new AdRequest.Builder().build();

					// Add the AdView to the view hierarchy. The view will have
					// no size
					// until the ad is loaded.

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					// Clearing rootView keeps the ad as its only child, so repeated calls replace
					// the earlier banner.
					rootView.removeAllViews();
					rootView.addView(adview, 0, layoutParams);

					// Start loading the ad in the background.
					adview.loadAd(adRequest);

				}// isConnected

			}// isNOtPRO
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static double objetivoNivel(int nivel) {
		// Only levels 1, 5, 10, 15, 16, 17 and 20 have their own targets. Any other level falls
		// back to 10.0, the level-1 target.
		double retorno = 10.0;
		switch (nivel) {
		case 1:
			retorno = 10.0;
			break;
		case 5:
			retorno = 20.0;
			break;
		case 10:
			retorno = 40.0;
			break;
		case 15:
			retorno = 60.0;
			break;
		case 16:
			retorno = 80.0;
			break;
		case 17:
			retorno = 100.0;
			break;

		case 20:
			retorno = 150.0;
			break;

		}
		return retorno;
	}

	public static String objetivoNivel(int nivel, Context ctx) {
		// Mirrors the numeric overload: 16 and 17 add " 2" and " 3" to the expert name, and any
		// other level gets the beginner name.
		String ret = "";
		switch (nivel) {
		case 1:
			ret = ctx.getResources().getString(R.string.nivel_principiante);
			break;
		case 5:
			ret = ctx.getResources().getString(R.string.nivel_aficionado);
			break;
		case 10:
			ret = ctx.getResources().getString(R.string.nivel_profesional);
			break;
		case 15:
			ret = ctx.getResources().getString(R.string.nivel_experto);
			break;
		case 16:
			ret = ctx.getResources().getString(R.string.nivel_experto) + " 2";
			break;
		case 17:
			ret = ctx.getResources().getString(R.string.nivel_experto) + " 3";
			break;

		case 20:
			ret = ctx.getResources().getString(R.string.nivel_maratonista);
			break;
		default:
			ret = ctx.getResources().getString(R.string.nivel_principiante);
		}
		return ret;
	}

	/*
	 * Vibra con uno de los patrones predefinidos (0-4)
	 */
	public static void vibrar(int duracion, Context ctx) {

		// Each pattern alternates delay and vibration in milliseconds, starting with a 0 ms delay.
		// Repeat -1 plays it once, so case 4 runs about 2600 ms in total. Values outside 0 to 4 do
		// nothing.
		if (ctx != null) {

			Vibrator v = (Vibrator) ctx
					.getSystemService(Context.VIBRATOR_SERVICE);
			switch (duracion) {
			case 0:
				v.vibrate(new long[] { 0, 100, 60, 100, 40 }, -1);
				break;
			case 1:
				v.vibrate(new long[] { 0, 200, 50, 100 }, -1);
				break;
			case 2:
				v.vibrate(new long[] { 0, 120, 100 }, -1);
				break;
			case 3:
				v.vibrate(new long[] { 0, 150, 50, 100, 50, 100 }, -1);
				break;
			case 4:
				v.vibrate(new long[] { 0, 500, 100, 600, 100, 600, 100, 600 },
						-1);
				break;

			}// fin sw

		}// fin ctx
	}

	public static void setWorkoutDebug(LocationService location,
			MainThreadMyMap mainThreadMyMap, int idworkout) {
		
		// Gives the service and the map thread the same workout id so their points belong to one
		// workout.
		location.setWorkoutId(idworkout);
		mainThreadMyMap.setWorkoutId(idworkout);
	}
	
	/**
	 * Each non-zero Rtime is split at the decimal point into minutes and seconds, read as two
	 * digits (H.MM) rather than as a fraction. Example: 5.3 and 6.1 give 11 min and 40 s, so
	 * 11.667 / 2 = 5.833, and deg_to_dms returns 5, 50, 0. The first Dms field holds minutes here.
	 * Zero Rtime splits add nothing but still count in the divisor.
	 */
	public static Dms obtener_avg(List<SplitDao> listaSplit) {
		Dms dms = null;
		try {
			String[] a;
			double totMinutos = 0;
			double totSegundos = 0;
			for (SplitDao split : listaSplit) {
				try {
					if (split.getRtime() != 0.0) {
						// Commas become dots before splitting, so the seconds digits are read even
						// if the text used a comma.
						a = ritmoMinutosSegundos(split.getRtime()).replace(",", ".")
								.split("\\.");
						if (a == null || a.length < 2) {
							totMinutos += Double.parseDouble(a[0]);
						} else {

							totMinutos += Double.parseDouble(a[0]);

							totSegundos += Double.parseDouble(a[1]);

						}

					}
				} catch (Exception ex) {
				}
			}

			// The divisor counts every split, zero ones included. An empty list makes 0/0, which
			// is NaN, and deg_to_dms turns NaN into 0, 0, 0. A null list is caught and returns
			// null.
			double minutosSinConvertir = totSegundos / 60;
			dms = deg_to_dms((totMinutos + minutosSinConvertir)
					/ listaSplit.size());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return dms;
	}

	public static Dms deg_to_dms(double deg) {
		// Splits a decimal value into its whole part, sixtieths and rounded sixtieths of those.
		// 2.5 gives 2, 30, 0. Negative input floors downward, so -0.5 gives -1, 30, 0.
		double h = Math.floor(deg);
		double minfloat = ((deg - h) * 60);
		double m = Math.floor(minfloat);
		double secfloat = ((minfloat - m) * 60);
		double s = Math.round(secfloat);
		// After rounding, the seconds might become 60. These two
		// if-tests are not necessary if no rounding is done.
		if (s == 60) {
			m++;
			s = 0;
		}
		if (m == 60) {
			h++;
			m = 0;
		}

		Dms dms = new Dms((int) h, (int) m, (int) s);

		return dms;
	}

	public static String minutesToHHMM(int t) {
		// Integer division gives whole hours: 125 gives "02:05". Hours do not wrap at 24, so 1500
		// gives "25:00".
		int hours = t / 60; // since both are ints, you get an int
		int minutes = t % 60;
		return String.format("%02d:%02d", hours, minutes);
	}

	public static ResumenEntrenamientoStrings obtenerResumenEntrenamientoByWorkout(
			WorkoutDao workout) {

		ResumenEntrenamientoStrings resustrings = new ResumenEntrenamientoStrings();

		try {
			// dateStart is expected as yyMMddHHmmss and is shown with a four-digit year plus "hs".
			// If parsing fails, the raw string is used. If even that throws, the object is
			// returned with only what was set so far.
			Date date = parseDate(workout.getDateStart(), "yyMMddHHmmss");

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

			resustrings.setFecha(sdf.format(date) + "hs");

		} catch (Exception e) {
			try {
				System.out.println("eXCEPTION HISTORICO " + e.getMessage());
				resustrings.setFecha(workout.getDateStart());
			} catch (Exception e2) {
				e2.printStackTrace();
				return resustrings;
			}

		}

		try {
			// A durationvalor of 0 means the duration string "mm:ss" or "h:mm:ss" is used,
			// converted to decimal minutes. Example: "12:30" becomes 12.5.
			if (workout.getDurationvalor() == 0) {
				float hours = 0.0f;
				try {
					String timestampStr = workout.getDuration();

					// formato "mm:ss" o "h:mm:ss"
					String[] tokens = timestampStr.split(":");
					// The last two tokens are always minutes and seconds, and hours exist only
					// with three tokens. "1:02:30" is 3750 s, which gives 62.5.
					hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
					float minutes = Integer.parseInt(tokens[tokens.length - 2]);
					float seconds = Integer.parseInt(tokens[tokens.length - 1]);

					resustrings.setTmpDuracion(String.valueOf(round1decimals((hours * 3600
							+ minutes * 60 + seconds) / 60.0f)));

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					// A non-zero durationvalor is seconds, shown as total minutes plus two-digit
					// seconds. 3725 gives hr 1, rem 125, mn 2, sec 5, which gives "62 min 05 sec".
					long seconds = workout.getDurationvalor();
					long hr = seconds / 3600;
					long rem = seconds % 3600;
					long mn = rem / 60;
					long sec = rem % 60;

					String secStr = (sec < 10 ? "0" : "") + sec;

					String totalMin = String.valueOf(hr * 60 + mn);

					String tmpDuracion = totalMin + " min " + secStr + " sec";

					resustrings.setTmpDuracion(tmpDuracion);
				} catch (Exception e) {
					e.printStackTrace();
				}//
			}

			// Distance, calories and the velocity field are copied from the workout unchanged. A
			// failure in this block returns the object without a ritmo.
			resustrings.setTmpDistancia(workout.getDistance());

			resustrings.setTmpCalorias(workout.getCalories());

			resustrings.setTmpVelocidad(workout.getAvgPace());
		} catch (Exception e) {

			e.printStackTrace();
			return resustrings;
		}

		try {
			// A ritmo of 0 shows "---" instead of a zero pace.
			if (workout.getRitmo() == 0) {
				resustrings.setTmpRitmo("---");
			} else {
				String aux_ritmo = "";
				try {
					String[] a;
					// Ritmo uses the same minutes.seconds digit split as obtener_avg. Example: 5.3
					// gives " 5 m 30 s", and 6.0 gives " 6 m".
					a = ritmoMinutosSegundos(workout.getRitmo()).replace(",", ".")
							.split("\\.");

					if (a != null && a.length > 1) {
						StringBuilder sb = new StringBuilder();
						sb.append(" ");
						sb.append(a[0]);
						sb.append(" ");
						sb.append("m");
						if (!a[1].equals("0")) {
							sb.append(" ");
							sb.append(a[1]);
							sb.append(" ");
							sb.append("s");
						}
						aux_ritmo = sb.toString();
					}
				} catch (Exception ex) {
				}

				// If the split fails, aux_ritmo stays "" and that empty text is stored.
				resustrings.setTmpRitmo(aux_ritmo);

			}

		} catch (Exception e) {
		}

		return resustrings;

	}

	public static long segundosDiff(String tiempodesde) {
		long seconds = 0;
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(new Date());

		try {
			// Parses a timestamp in the format saveGPS stores and returns whole seconds elapsed
			// until now. Division truncates, so 90.7 s gives 90. A timestamp in the future gives a
			// negative value, and unparsable input gives 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd-HH:mm:ss");
			Date date_tiempodesde = sdf.parse(tiempodesde);
			seconds = (c.getTime().getTime() - date_tiempodesde.getTime()) / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return seconds;
	}

}
