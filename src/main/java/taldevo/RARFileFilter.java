package taldevo;

import java.io.File;
import java.io.FileFilter;

/**
 * This class provides a file filter that accepts the first file of each archive: name.rar (but not name.partN.rar with N above 1), name.000 and name.001.
 */
public class RARFileFilter implements FileFilter {

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		if (!file.isFile()) return false;
		if (name.matches(".*\\.part\\d+\\.rar"))
			return Integer.parseInt(name.substring(name.lastIndexOf(".part") + 5, name.length() - 4)) <= 1;
		return name.endsWith(".rar") || name.endsWith(".000") || name.endsWith(".001");
	}
}
