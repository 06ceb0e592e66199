/*
 * Stand-in for the patched de.innosystec.unrar (java-unrar) library TaldeVo was built with:
 * only the two switches TaldeVo's maker added; the unpacking itself is done by junrar.
 */
package de.innosystec.unrar.unpack;

/**
 * This class holds the switches that stop the entry being extracted with an error.
 */
public class Unpack15 {
	/** Stops whichever entry is being extracted; TaldeVo resets it before each file. */
	public static boolean stop = false;

	/** Stops the entry being extracted from the archive that owns this unpacker. */
	public boolean suspended = false;
}
