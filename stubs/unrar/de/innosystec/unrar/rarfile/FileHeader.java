/*
 * Stand-in for the patched de.innosystec.unrar (java-unrar) library TaldeVo was built with:
 * an entry of an archive, handed on to junrar's FileHeader.
 */
package de.innosystec.unrar.rarfile;

/**
 * This class describes one entry of an archive.
 */
public class FileHeader {
	/** junrar's header of the entry. */
	public final com.github.junrar.rarfile.FileHeader header;

	/**
	 * Creates a new FileHeader around junrar's header.
	 *
	 * @param header junrar's header of the entry.
	 */
	public FileHeader(com.github.junrar.rarfile.FileHeader header) {
		this.header = header;
	}

	/**
	 * Gets the entry's path in the archive, folders separated with the platform's separator,
	 * as the library gave it on Windows.
	 *
	 * @return The entry's name.
	 */
	public String getFileNameString() {
		return header.getFileNameString().replace('\\', java.io.File.separatorChar);
	}

	/**
	 * Gets the entry's size once extracted.
	 *
	 * @return Size in bytes.
	 */
	public long getFullUnpackSize() {
		return header.getFullUnpackSize();
	}

	/**
	 * Is the entry password protected?
	 *
	 * @return True if it is encrypted.
	 */
	public boolean isEncrypted() {
		return header.isEncrypted();
	}

	/**
	 * Is the entry a folder?
	 *
	 * @return True if it is a directory entry.
	 */
	public boolean isDirectory() {
		return header.isDirectory();
	}
}
