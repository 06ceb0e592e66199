/*
 * Stand-in for the patched de.innosystec.unrar (java-unrar) library TaldeVo was built with:
 * hands the real work on to junrar (com.github.junrar), and adds the maker's switches
 * (Unpack15.stop, unpack.suspended) that stop the entry being extracted.
 */
package de.innosystec.unrar;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;
import de.innosystec.unrar.unpack.Unpack15;

/**
 * This class reads a RAR archive, or a volume set from its first volume.
 */
public class Archive {
	/** Setting its suspended field stops the entry being extracted. */
	public Unpack15 unpack = new Unpack15();
	private com.github.junrar.Archive archive;

	/**
	 * Opens the archive.
	 *
	 * @param file The archive, or the first volume of a set.
	 * @throws RarException When it is no RAR archive junrar reads.
	 * @throws IOException When it can't be read.
	 */
	public Archive(File file) throws RarException, IOException {
		try {
			archive = new com.github.junrar.Archive(file);
		} catch (com.github.junrar.exception.RarException e) {
			throw new RarException(e);
		}
	}

	/**
	 * Are the archive's headers password protected?
	 *
	 * @return True if the archive is encrypted or its main header can't be read.
	 */
	public boolean isEncrypted() {
		try {
			return archive.isEncrypted();
		} catch (com.github.junrar.exception.RarException e) {
			return true;
		}
	}

	/**
	 * Gets the next entry of the archive.
	 *
	 * @return The next entry, or null when there is none left.
	 */
	public FileHeader nextFileHeader() {
		com.github.junrar.rarfile.FileHeader header = archive.nextFileHeader();
		return header == null ? null : new FileHeader(header);
	}

	/**
	 * Writes the entry out, stopping with an error once Unpack15.stop or unpack.suspended is set.
	 *
	 * @param fh The entry to extract.
	 * @param os Where its content is written.
	 * @throws RarException When the entry can't be extracted or extraction was stopped.
	 */
	public void extractFile(FileHeader fh, OutputStream os) throws RarException {
		try {
			archive.extractFile(fh.header, new FilterOutputStream(os) {
				public void write(byte[] b, int off, int len) throws IOException {
					if (Unpack15.stop || unpack.suspended)
						throw new IOException("Extraction stopped");
					out.write(b, off, len);
				}
			});
		} catch (com.github.junrar.exception.RarException e) {
			throw new RarException(e);
		}
	}

	/**
	 * Closes the archive's files.
	 *
	 * @throws IOException When closing fails.
	 */
	public void close() throws IOException {
		archive.close();
	}
}
