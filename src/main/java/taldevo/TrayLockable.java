package taldevo;

/**
 * This provides an interface that allows and object to lock a components system tray icon and menu for various functions.
 */

public interface TrayLockable {
	
	/**
	 * Locks components tray while b is true, disallowing any user access.
	 * 
	 * @param b Tray locked status.
	 */
	public void setTrayLock(boolean b);

}
