package zenralin.trainer.clases;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the server's replies.
 */
public class RestClient {

	/**
	 * The whole stream as UTF-8 text, exactly as sent (line breaks kept, nothing added). The
	 * stream is closed.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}
}
