/*
 * Stand-in for the patched de.innosystec.unrar (java-unrar) library TaldeVo was built with:
 * the exception an archive that can't be opened is reported with.
 */
package de.innosystec.unrar.exception;

/**
 * This class reports an archive that junrar could not open.
 */
public class RarException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new RarException around junrar's cause.
	 *
	 * @param cause What junrar threw.
	 */
	public RarException(Throwable cause) {
		super(cause);
	}
}
