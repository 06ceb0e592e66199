package taldevo;

import java.io.File;

/**
 * This class deletes a partly extracted file from a process of its own, started when an extraction is stopped.
 */
public class Delete {

	/**
	 * Deletes the file, trying again for up to 30 seconds as long as it can't.
	 * 
	 * @param args The path of the file to delete.
	 * @throws InterruptedException When interrupted while waiting to try again.
	 */
	public static void main(String[] args) throws InterruptedException {
		File file = new File(args[0]);
		for (int i = 0; i < 60 && file.exists() && !file.delete(); i++)
			Thread.sleep(500);
	}
}
