package taldevo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class provides TaldeVo's debug output, enabled by starting TaldeVo with -Dtaldevo.debug=true.
 */
public class Debug {
	/**
	 * Only text printed while this is true is kept, so turning it on later loses nothing kept
	 * before but also keeps nothing earlier.
	 */
	public static boolean enabled = Boolean.getBoolean("taldevo.debug");
	private static StringBuffer kept = new StringBuffer();

	/**
	 * Prints a debug line while debugging is enabled and keeps it for the upload.
	 * 
	 * @param s Line to print.
	 */
	public static void println(String s) {
		print(s + "\n");
	}

	/**
	 * Prints debug text while debugging is enabled and keeps it for the upload.
	 * 
	 * @param s Text to print.
	 */
	public static void print(String s) {
		if (enabled) {
			System.out.print(s);
			kept.append(s);
		}
	}

	/**
	 * Sends the kept debug text to the update server with an HTTP POST and clears it.
	 */
	public static void upload() {
		if (!enabled) return;
		String text;
		// StringBuffer's append locks the same buffer, so text printed during the copy waits and
		// is not cleared unsent.
		synchronized (kept) {
			text = kept.toString();
			kept.setLength(0);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL("http://updates.example/taldevo/debug").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream os = connection.getOutputStream()) {
				os.write(text.getBytes("UTF-8"));
			}
			// Reading the response code completes the POST before the connection is closed.
			connection.getResponseCode();
		} catch (IOException e) {
			System.err.println("Debug upload failed: " + e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
