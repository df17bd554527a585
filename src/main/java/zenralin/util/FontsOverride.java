package zenralin.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Reemplaza una de las fuentes estaticas de Typeface (DEFAULT, MONOSPACE, SANS_SERIF...) por una
 * fuente de assets, para que las vistas sin fuente propia la usen.
 */
public final class FontsOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		try {
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, regular);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
