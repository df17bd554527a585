/*
 * Activity that only locks the screen to portrait and leaves all other setup to Actividad.
 */
package zenralin.trainer.configuracion;

import zenralin.trainer.clases.Actividad;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class ConfiguracionMailIn extends Actividad {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

}
