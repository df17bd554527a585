package zenralin.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Same as {@link zenralin.trainer.clases.RestClient}, under the name some screens import.
 */
public class RestClient {

	public static String convertStreamToString(InputStream is) throws IOException {
		return zenralin.trainer.clases.RestClient.convertStreamToString(is);
	}
}
