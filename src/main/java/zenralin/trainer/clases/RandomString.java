package zenralin.trainer.clases;

import java.security.SecureRandom;

/**
 * Genera cadenas aleatorias de letras y digitos de un largo fijo (id de instalacion).
 */
public class RandomString {

	private static final char[] symbols = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();

	private final SecureRandom random = new SecureRandom();
	private final char[] buf;

	public RandomString(int length) {
		buf = new char[length];
	}

	public String nextString() {
		for (int idx = 0; idx < buf.length; ++idx)
			buf[idx] = symbols[random.nextInt(symbols.length)];
		return new String(buf);
	}
}
