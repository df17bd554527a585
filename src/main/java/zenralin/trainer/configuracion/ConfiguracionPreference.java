/*
 * Shows the app's preference screen from the preferences XML and prepares its inputs: age, height
 * and weight fields take numbers only, and units and gender start on their first entry when
 * nothing is stored. Choosing a coach language switches the locale of this screen at once and
 * stores the choice under user_language. The chosen locale is kept in a field so that
 * onConfigurationChanged can apply it again later.
 */
package zenralin.trainer.configuracion;

import zenralin.trainer.clases.PreferenceActividad;
import zenralin.trainer.ultimate.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;

import java.util.Locale;

/*
 * Preference configuration in the app
 * Here can be viewed:
 * 1-Content of the preferences (Kms, mph, or age features)
 * 2-Language configuration (Spanish, English or Portuguese)
 */
public class ConfiguracionPreference extends PreferenceActividad {
	private SharedPreferences settings;
	private SharedPreferences sp;

	private ListPreference listp_languageCoach;
	private Configuration config;
	private Context mContext;
	private Locale locale = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		addPreferencesFromResource(R.xml.preferences);
		// settings and sp both open the app's default preferences file, one from the activity and
		// one from the application context.
		settings = PreferenceManager.getDefaultSharedPreferences(ConfiguracionPreference.this);
		config = ConfiguracionPreference.this.getBaseContext().getResources().getConfiguration();

		// With readAgain set to false, the XML defaults are written only the first time, so values
		// the user has already saved are kept.
		PreferenceManager.setDefaultValues(ConfiguracionPreference.this, R.xml.preferences, false);
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);

		// Any entry that is not stored prints as NULL, so the log shows which body values are
		// still unset.
		String s = "\n" + sp.getString("user_age", "NULL");
		String s1 = "\n" + sp.getString("user_height", "NULL");
		String s2 = "\n" + sp.getString("user_weight", "NULL");
		System.out.println(s + s1 + s2);

		EditTextPreference txt_userage = (EditTextPreference) findPreference("user_age");
		txt_userage.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

		EditTextPreference txt_userheight = (EditTextPreference) findPreference("user_height");
		txt_userheight.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

		EditTextPreference txt_userweight = (EditTextPreference) findPreference("user_weight");
		txt_userweight.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

		ListPreference listp_unit = (ListPreference) findPreference("user_units");
		listp_unit.setDefaultValue(R.string.kilometers);

		ListPreference listp_gender = (ListPreference) findPreference("user_gender");
		listp_gender.setDefaultValue(R.string.gender);

		listp_languageCoach = (ListPreference) findPreference("user_language");
		listp_languageCoach.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// op is the entry value "1", "2" or "3". Each one reads a locale code from the
				// "language" setting, with en, es or pt as the fallback when that key is absent.
				String op = newValue.toString();

				if (op.equals("2")) {
					locale = new Locale(settings.getString("language", "es"));
				}
				if (op.equals("1")) {
					locale = new Locale(settings.getString("language", "en"));
				}
				if (op.equals("3")) {
					locale = new Locale(settings.getString("language", "pt"));
				}
				// The chosen language applies to this screen at once; Actividad applies it to the others.
				Locale.setDefault(locale);
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, null);

				// The listener returns false, so the preference framework does not store newValue
				// itself. The value is written here and shown through setValueIndex below.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("user_language", op);

				editor.commit();

				int index = 0;

				try {

					// For example, "2" becomes index 1. A value that fails to parse leaves index
					// 0, the first entry.
					index = Integer.parseInt(op) - 1;

				} catch (Exception e) {

				}
				listp_languageCoach.setValueIndex(index);
				return false;
			}
		});

		// Gender and units start at their first entry until the user has chosen one.
		if (listp_gender.getValue() == null) {
			listp_gender.setValue(mContext.getString(R.string.male));
			listp_gender.setValueIndex(0);
		}

		if (listp_unit.getValue() == null) {
			listp_unit.setValue(mContext.getString(R.string.kilometers));
			listp_unit.setValueIndex(0);
		}

	}
		

	
	 /**
	  * Applies the language picked on this screen again when the device configuration changes, so
	  * a rotation does not bring back the system locale. Before any pick, locale is null and
	  * nothing changes.
	  */
	 @Override
	 	public void onConfigurationChanged(Configuration newConfig){
		 super.onConfigurationChanged(newConfig);
		 if (locale != null)
	        {
	            newConfig.locale = locale;
	            Locale.setDefault(locale);
	            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
	        }	    
	}
}
