package taldevo;

import java.io.File;
import java.io.FileFilter;

/**
 * This class provides a file filter that accepts files within a size range.
 */
public class FileSizeFilter implements FileFilter {
	private long min;
	private Long max;

	/**
	 * Creates a new FileSizeFilter.
	 * 
	 * @param min Smallest size accepted, in bytes.
	 * @param max Largest size accepted, in MB, or null for no limit.
	 */
	public FileSizeFilter(long min, Long max) {
		this.min = min;
		this.max = max;
	}

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File file) {
		return file.length() >= min && (max == null || file.length() <= max.longValue() * 1024 * 1024);
	}
}
