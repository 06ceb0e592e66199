package taldevo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * This class provides the download of text files from the update server.
 */
public class FileDownload {

	/**
	 * Reads the lines of the text at url.
	 * 
	 * @param url Address of the text.
	 * @return The lines, or a list whose first item is "error" when the text can't be read.
	 */
	public static ArrayList<String> downloadStrings(String url) {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
			for (String s = br.readLine(); s != null; s = br.readLine())
				lines.add(s);
		} catch (IOException e) {
			Debug.println("Download of " + url + " failed: " + e);
			// Lines read before the failure are dropped, so the result is the whole text or only
			// "error"; an empty text gives an empty list.
			lines.clear();
			lines.add("error");
		}
		return lines;
	}
}
