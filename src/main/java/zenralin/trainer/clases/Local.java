package zenralin.trainer.clases;

import android.graphics.drawable.Drawable;

/**
 * One row of an icon list: the text shown and its icon.
 */
public class Local {

	private String localName;
	private Drawable img;

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public Drawable getImg() {
		return img;
	}

	public void setImg(Drawable img) {
		this.img = img;
	}

}
