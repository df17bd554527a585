package zenralin.trainer.resumen;

import zenralin.trainer.ultimate.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows the training summary stats layout.
 */
public class ResumenEntrenamiento_stats extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumen_entrenamiento_stats);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.resumen_entrenamiento_stats, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
