package taldevo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * This class provides a file filter that accepts the volumes of one archive (x.rar, x.rNN, x.sNN, x.NNN, x.partN.rar),
 * and optionally the files of the same name with other extensions (x.sfv, x.par...).
 */
public class PartOfArchiveFilter implements FileFilter {
	private static final String VOLUME_ENDING = "(\\.part\\d+)?\\.(rar|[rs]\\d\\d|\\d\\d\\d)";

	/** The archive's name without its volume ending. */
	public String filename;
	private ArrayList<String> types = new ArrayList<String>();

	/**
	 * Creates a new PartOfArchiveFilter for the archive of the given file.
	 * 
	 * @param name Name of a volume of the archive.
	 */
	public PartOfArchiveFilter(String name) {
		filename = name.replaceFirst("(?i)" + VOLUME_ENDING + "$", "");
	}

	/**
	 * Creates a new PartOfArchiveFilter that accepts the extra extensions as well.
	 * 
	 * @param name Name of a volume of the archive.
	 * @param types Extra extensions to accept (.sfv, .par...).
	 */
	public PartOfArchiveFilter(String name, ArrayList<String> types) {
		this(name);
		this.types = types;
	}

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File file) {
		String name = file.getName();
		if (!name.startsWith(filename + ".")) return false;
		String ending = name.substring(filename.length()).toLowerCase();
		return ending.matches(VOLUME_ENDING) || types.contains(ending);
	}
}
