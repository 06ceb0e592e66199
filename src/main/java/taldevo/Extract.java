package taldevo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

/**
 * This class provides a thread that extracts one entry of an archive.
 */
public class Extract implements Runnable {
	/** The archive being extracted. */
	public static Archive arch;
	private FileHeader fh;
	/**
	 * Only logged here.
	 */
	private long freeSpace;
	private File destination;

	/**
	 * Creates a new Extract for one entry.
	 * 
	 * @param fh The entry to extract.
	 * @param freeSpace Free space at the destination, checked by the caller.
	 * @param destination The folder the entry is extracted into.
	 * @param arch The archive the entry belongs to.
	 */
	public Extract(FileHeader fh, long freeSpace, File destination, Archive arch) {
		this.fh = fh;
		this.freeSpace = freeSpace;
		this.destination = destination;
		// Static, so every Extract uses the archive given to the latest constructor.
		Extract.arch = arch;
	}

	/**
	 * Is the file inside the folder, once parent-folder steps are taken?
	 * 
	 * @param file The file an entry would be written to.
	 * @param folder The folder the entries are extracted into.
	 * @return True if the file lies inside the folder.
	 */
	public static boolean isInside(File file, File folder) {
		// Path.startsWith compares whole name elements: with destination /d, an entry "../x"
		// normalizes to /x and "../d2/x" to /d2/x, both outside, while "sub/../x" stays inside.
		return file.toPath().normalize().startsWith(folder.toPath().normalize());
	}

	/**
	 * Writes the entry into the destination, creating the folders of its path; sets Zombie.corrupt on any failure,
	 * and on an entry whose path leads outside the destination.
	 */
	public void run() {
		Debug.println("Extracting " + fh.getFileNameString() + " with " + freeSpace + " bytes free");
		File file = new File(destination, fh.getFileNameString());
		try {
			if (!isInside(file, destination))
				throw new IOException(fh.getFileNameString() + " leads outside " + destination);
			if (fh.isDirectory()) {
				file.mkdirs();
				return;
			}
			// An entry may name a file in folders that have no directory entry of their own.
			file.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(file);
			try {
				arch.extractFile(fh, os);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			Debug.println("Extraction failed: " + e);
			// Every failure, the path check included, only marks the archive corrupt; nothing is
			// rethrown.
			Zombie.corrupt = true;
		}
	}
}
