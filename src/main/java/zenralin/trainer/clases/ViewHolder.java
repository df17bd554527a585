/*
 * Plain holder for eight views of one photo row. Setters fill it once the row's views are found,
 * and getters read them back when the row shows a photo. It only keeps references and does no
 * lookup or binding itself.
 */
package zenralin.trainer.clases;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one photo row (iconrow_lista_fondos), kept in the row's tag so they are looked
 * up once.
 */
public class ViewHolder {

	private ImageView image;
	private ImageButton imageButton_like;
	private LinearLayout linear_ver_comentarios;
	private TextView text_name;
	private TextView text_titulo;
	/**
	 * Holds the date TextView; unlike its neighbours, its name has no text_ prefix.
	 */
	private TextView fecha;
	private TextView cuentaLike;
	/**
	 * TextView for the comment count; linear_ver_comentarios is a separate layout view.
	 */
	private TextView text_cuentaComentarios;

	/**
	 * Returns null until setImage has been called, as every getter here does for its own view.
	 */
	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public void setImageButton_like(ImageButton imageButton_like) {
		this.imageButton_like = imageButton_like;
	}

	public void setLinear_ver_comentarios(LinearLayout linear_ver_comentarios) {
		this.linear_ver_comentarios = linear_ver_comentarios;
	}

	public TextView getText_name() {
		return text_name;
	}

	public void setText_name(TextView text_name) {
		this.text_name = text_name;
	}

	public TextView getText_titulo() {
		return text_titulo;
	}

	public void setText_titulo(TextView text_titulo) {
		this.text_titulo = text_titulo;
	}

	public TextView getFecha() {
		return fecha;
	}

	public void setFecha(TextView fecha) {
		this.fecha = fecha;
	}

	public TextView getCuentaLike() {
		return cuentaLike;
	}

	public void setCuentaLike(TextView cuentaLike) {
		this.cuentaLike = cuentaLike;
	}

	public TextView getText_cuentaComentarios() {
		return text_cuentaComentarios;
	}

	public void setText_cuentaComentarios(TextView text_cuentaComentarios) {
		this.text_cuentaComentarios = text_cuentaComentarios;
	}
}
