package taldevo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * This class provides flashing support for TaldeVo's tray menu icon.
 */
public class TrayFlash {

	private Tray tray;
	private Image taldevoIcon = Toolkit.getDefaultToolkit().getImage(
			getClass().getResource("taldevo.gif"));
	private Image complete = Toolkit.getDefaultToolkit().getImage(
			getClass().getResource("complete.gif"));

	private Timer timer;
	
	/**
	 * Creates a new TrayFlash that will flash the given Tray.
	 * 
	 * @param tray Tray whose icon is flashed.
	 */
	public TrayFlash(Tray tray) {
		this.tray = tray;
		
		// Timer init
		timer = new Timer(1000, switchIcon);
	}
	
	/**
	 * Creates a new TrayFlash object using the information from another TrayFlash.
	 * 
	 * @param t TrayFlash whose tray and timer are reused.
	 */
	public TrayFlash(TrayFlash t) {
		this.tray = t.tray;
		// Shares the original's timer, so starting or stopping through either object affects both.
		this.timer = t.timer;
	}

	/**
	 * Starts flashing the tray icon if TaldeVo is minimized to the tray.
	 */
	public void startFlash() {
		if (!timer.isRunning() && tray.isMinimized()) {
			Debug.println("timer is starting.");
			timer.start();
		}
	}

	/**
	 * This listener provides the icon switching.
	 */
	private ActionListener switchIcon = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (tray.getTrayIcon().equals(taldevoIcon)) {
				tray.setTrayIcon(complete);
			} else {
				tray.setTrayIcon(taldevoIcon);
			}
		}
	};
	
	/**
	 * Stops flashing the tray icon.
	 */
	public void stopFlash() {
		if (timer.isRunning()) {
			Debug.println("timer is stopping");
			timer.stop();
			tray.setTrayIcon(taldevoIcon);
		}
	}

}
