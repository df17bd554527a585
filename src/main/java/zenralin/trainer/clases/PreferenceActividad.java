package zenralin.trainer.clases;

import android.preference.PreferenceActivity;

/**
 * Base of the preference screens (ConfiguracionPreference, OnlineRegistration): a
 * PreferenceActivity with the log tag they use.
 */
public class PreferenceActividad extends PreferenceActivity {

	public String TAG = "PREFERENCEACTIVIDAD";

}
