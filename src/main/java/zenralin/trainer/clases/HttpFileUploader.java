package zenralin.trainer.clases;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file to a web service as a multipart/form-data POST. The items go first, in their
 * order, as fields named "items[]"; the file follows as the field "uploadedfile" under the given
 * file name.
 */
public class HttpFileUploader {

	private static final String TAG = "HttpFileUploader";
	private static final String BOUNDARY = "----zenralinTrainerBoundary";
	private static final String CRLF = "\r\n";
	private static final int TIMEOUT_MILLISEC = 30000;

	private String urlString;
	private String fileName;
	private String[] items;

	public HttpFileUploader(String urlString, String params, String fileName, String[] items) {
		this.urlString = urlString;
		this.fileName = fileName;
		this.items = items;
	}

	/**
	 * Sends the stream's bytes and closes it. A failed send is logged and thrown; the server's reply
	 * is logged.
	 */
	public void doStart(FileInputStream stream) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLISEC);
			conn.setReadTimeout(TIMEOUT_MILLISEC);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if (items != null) {
				for (String item : items) {
					dos.writeBytes("--" + BOUNDARY + CRLF);
					dos.writeBytes("Content-Disposition: form-data; name=\"items[]\"" + CRLF + CRLF);
					dos.write(String.valueOf(item).getBytes("UTF-8"));
					dos.writeBytes(CRLF);
				}
			}
			dos.writeBytes("--" + BOUNDARY + CRLF);
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"" + CRLF);
			dos.writeBytes("Content-Type: application/octet-stream" + CRLF + CRLF);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				dos.write(buffer, 0, read);
			}
			dos.writeBytes(CRLF + "--" + BOUNDARY + "--" + CRLF);
			dos.flush();
			dos.close();

			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			Log.i(TAG, code + " " + (in == null ? "" : RestClient.convertStreamToString(in)));
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			throw e;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
