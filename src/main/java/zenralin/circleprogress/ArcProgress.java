package zenralin.circleprogress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Anillo de progreso de la pantalla principal (km de la semana y del mes).
 */
public class ArcProgress extends com.github.lzyzsd.circleprogress.ArcProgress {

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
