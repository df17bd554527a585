package zenralin.trainer.clases;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one itemview_item_opciones row, kept in the row's tag.
 */
public class ViewHolderItemOpciones {

	public LinearLayout ln_main;
	public TextView tv_item_option;
	public ImageView imv_item_option;

}
