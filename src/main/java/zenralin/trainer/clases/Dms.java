package zenralin.trainer.clases;

/**
 * Un valor partido en tres enteros (grados/horas, minutos, segundos).
 */
public class Dms {

	private int h;
	private int m;
	private int s;

	public Dms(int h, int m, int s) {
		this.h = h;
		this.m = m;
		this.s = s;
	}

	public int getH() {
		return h;
	}

	public int getM() {
		return m;
	}

	@Override
	public String toString() {
		return h + ":" + m + ":" + s;
	}
}
