package taldevo;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * This class provides TaldeVo's system tray support.
 */
public class Tray implements WindowListener {
	private TaldeVoGUI frame;
	private CheckboxMenuItem notification;
	private CheckboxMenuItem prechecks;
	private CheckboxMenuItem multipleInstancesAllowed;
	private TrayIcon trayIcon;
	private SystemTray tray;
	private MenuItem displayOption;
	private MenuItem checkForUpdates;
	private MenuItem showExtractLog;
	private ExtractionLog extractionLog = null;
	private ServerSocket instanceSocket = null;
	private boolean isMinimized = false;

	/**
	 * Creates a new Tray for TaldeVoGUI
	 * 
	 * @param frame TaldeVoGUI that spawned this Tray
	 */
	public Tray(TaldeVoGUI frame) {
		this.frame = frame;
		
		doTray();
	}
	
	/**
	 * Is TaldeVo dropped to the tray?
	 * 
	 * @return TaldeVo tray minimization status.
	 */
	public boolean isMinimized() {
		return isMinimized;
	}
	
	/**
	 * Sets tray minimization state of TaldeVo.
	 * 
	 * @param b Boolean to set it to.
	 */
	public void setMinimized(boolean b) {
		Debug.println("Set minimized: " + b);
		isMinimized = b;
		
		if (!b)	frame.trayFlasher.stopFlash();
	}

	/**
	 * Sets TaldeVo tray icon.
	 * 
	 * @param image Image to set tray icon to.
	 */
	public void setTrayIcon(Image image) {
		trayIcon.setImage(image);
	}
	
	/**
	 * Gets TaldeVo's tray icon
	 * 
	 * @return Tray icon.
	 */
	public Image getTrayIcon() {
		return trayIcon.getImage();
	}
	
	/**
	 * Passes an ExtractionLog object to this tray to maintain state.
	 * 
	 * @param el Extraction log to pass to this class.
	 */
	public void updateExtractionLog(ExtractionLog el) {
		extractionLog = el;
	}
	
	/**
	 * Is our pre-extraction check enabled?
	 * 
	 * @return True if enabled or false if disabled.
	 */
	public boolean getPrechecksState() {
		return prechecks.getState();
	}
	
	/**
	 * Sets the check box for pre-extraction state.
	 * 
	 * @param b Boolean to set pre-extraction to.
	 */
	public void setPrechecksState(boolean b) {
		prechecks.setState(b);
	}
	
	/**
	 * Returns the checkbox state of the notification menu item.
	 * 
	 * @return True if we should notify or false if not.
	 */
	public boolean getNotificationState() {
		return notification.getState();
	}
	
	/**
	 * Sets the menu checkbox for notification menu item.
	 * 
	 * @param b State to set the checkbox
	 */
	public void setNotificationState(boolean b) {
		notification.setState(b);
	}
	
	/**
	 * Sets the menu item's description to Restore TaldeVo. 
	 */
	public void setRestoreMessage() {
		displayOption.setLabel("Restore From Tray");
	}
	
	/**
	 * Locks the menu so that the user may not access the menu at all.
	 */
	public void lockAll() {
		notification.setEnabled(false);
		multipleInstancesAllowed.setEnabled(false);
		displayOption.setEnabled(false);
		checkForUpdates.setEnabled(false);
		prechecks.setEnabled(false);
	}
	
	/**
	 * Unlocks the menu so that the user may access the menu.
	 */
	public void unlockAll() {
		notification.setEnabled(true);
		multipleInstancesAllowed.setEnabled(true);
		displayOption.setEnabled(true);
		checkForUpdates.setEnabled(true);
		prechecks.setEnabled(true);
	}
	
	/**
	 * Disables access to the Show Last Extraction Log menu item. 
	 */
	public void lockExtractLog() {
		showExtractLog.setEnabled(false);
	}

	/**
	 * Enables access to the Show Last Extraction Log menu item.
	 */
	public void unlockExtractLog() {
		showExtractLog.setEnabled(true);
	}

	/**
	 * Displays a notification message using the tray icon.
	 * If error is true an error message will be displayed, otherwise an informational message will be displayed.
	 * 
	 * The ToolTip is always updated; the message is only displayed while notifications are enabled and TaldeVo is not visible.
	 * 
	 * @param bold Message typically to be boldfaced
	 * @param msg Message typically not to be boldfaced
	 * @param error True if we wish to display an error notification.
	 */
	public void showNotification(String bold, String msg, boolean error) {
		if (error)	showNotification(bold, msg, TrayIcon.MessageType.ERROR);
		else		showNotification(bold, msg, TrayIcon.MessageType.NONE);		
	}
	
	/**
	 * Display a notification message using the tray icon.
	 * 
	 * The ToolTip is always updated; the message is only displayed while notifications are enabled and TaldeVo is not visible.
	 * 
	 * @param bold Message typically to be boldfaced
	 * @param msg Message typically not to be boldfaced
	 * @param mt Icon type to display with message
	 */
	private void showNotification(String bold, String msg, TrayIcon.MessageType mt) {
		
		if (bold.equals("Finished"))		trayIcon.setToolTip("TaldeVo");
		else								trayIcon.setToolTip(bold + msg);

		if (notification.getState() && !frame.isVisible() && (extractionLog == null || !extractionLog.isVisible()))
			trayIcon.displayMessage(bold, msg, mt);
	}
	
	/**
	 * Set the enabled status of the check for updates menu item.
	 * 
	 * @param b Enable check for updates menu item.
	 */
	public void setCheckForUpdates(boolean b) {
		checkForUpdates.setEnabled(b);
	}
	
	/**
	 * This method intializes the tray icon and menu items.
	 */
	public void doTray() {

		tray = SystemTray.getSystemTray();
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		
		// Listen for double click
		MouseListener mouseListener = new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && !frame.isVisible() && !frame.updating) {
					if (extractionLog != null) {
						Debug.println("Restoring extraction log window from tray");
						setMinimized(false);
						extractionLog.setState(JFrame.NORMAL);
						new SetVisibleThread(extractionLog, true);
						displayOption.setLabel("Minimize To Tray");
					} else {
						Debug.println("Restoring regular window from tray");
						setMinimized(false);
						frame.getContentPane().updateUI();
						frame.setVisible(true);
						frame.setState(JFrame.NORMAL);
						displayOption.setLabel("Minimize To Tray");				
					}
				}			
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}		
			public void mousePressed(MouseEvent e) {			
			}			
			public void mouseReleased(MouseEvent e) {
			}
		};
			
		/**
		 * This provides the listener for the exit menu item.  It verifies that the user wants to exit.
		 */
		ActionListener exitListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (frame.isExtracting) {
					new ConfirmQuitPanel(frame);
				} else {
					Debug.println("Exiting...");
					System.exit(0);
				}
			}
		};
		
		/**
		 * This provides the listener for the show last extraction log menu item, which will show it from the tray.
		 */
		ActionListener logListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ExtractionLog(frame, frame.fullLog, false);
				setMinimized(false);
				displayOption.setLabel("Minimize To Tray");				
			}			
		};

		/**
		 * This provides the listener for the check for updates menu item.
		 */
		ActionListener updateListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<String> info = frame.checkForUpdates(false);
				if (!info.isEmpty()) {
					Debug.println("Here it comes!");
					new FatalError(info.get(0), info.get(1), info.get(2), false, frame);
				}
			}		
		};
		
		/**
		 * This provides the listener for handling the various states that the user can request between minimizing and restoring.
		 */
		ActionListener displayListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				if (!frame.isVisible() && !frame.updating) {
					if (extractionLog != null) {
						if (extractionLog.isVisible()) {
							extractionLog.setState(JFrame.ICONIFIED);
							setMinimized(true);			
							displayOption.setLabel("Restore From Tray");	
						} else {
							Debug.println("Restoring extraction log window from tray");
							extractionLog.setState(JFrame.NORMAL);
							new SetVisibleThread(extractionLog, true);
							setMinimized(false);
							displayOption.setLabel("Minimize To Tray");					
						}
					} else {
						Debug.println("Restoring regular window from tray");
						setMinimized(false);
						frame.getContentPane().updateUI();		
						frame.setVisible(true);
						frame.setState(JFrame.NORMAL);
						displayOption.setLabel("Minimize To Tray");
					}
				} else if (frame.isVisible()) {
					frame.setState(JFrame.ICONIFIED);
					setMinimized(true);
					displayOption.setLabel("Restore From Tray");					
				}
			}
		};
		
		ItemListener instanceListener = new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (multipleInstancesAllowed.getState()) {
					// Clone requested, attempt to create socket
					try {
						// Don't create socket if we already have one.
						if (instanceSocket == null) {
							instanceSocket = new ServerSocket(26152);
							Debug.println("Socket opened");
						}
					} catch (BindException e1) {
						// Unable to bind
						Debug.println("First socket is already open.");
						instanceSocket = null;
					} catch (IOException e1) {
						// Other error
						e1.printStackTrace();
					}
				} else {
					// Close Socket
					if (instanceSocket != null)
						try {
							// Close socket if it exists
							instanceSocket.close();
							instanceSocket = null;
							Debug.println("Socket closed.");
						} catch (IOException e1) {
							// Error closing socket
							e1.printStackTrace();
						}
					else {
						// Attempt to close socket that's null
						Debug.println("(This socket is null)");
						multipleInstancesAllowed.setState(true);
					}
				}
			}		
		};
		
		//	Tray create menu Items
		PopupMenu popup = new PopupMenu();
		MenuItem defaultItem = new MenuItem("Quit");
		defaultItem.addActionListener(exitListener);
		notification = new CheckboxMenuItem("Show Notifications When Minimized");
		notification.setState(true);
		prechecks = new CheckboxMenuItem("Enable Archive Extraction Pre-Checks");
		prechecks.setState(true);
		multipleInstancesAllowed = new CheckboxMenuItem("Allow Clone Instances of TaldeVo");
		multipleInstancesAllowed.addItemListener(instanceListener);
		displayOption = new MenuItem("Minimize To Tray");
		displayOption.addActionListener(displayListener);
		checkForUpdates = new MenuItem("Check For Updates");
		checkForUpdates.addActionListener(updateListener);
		showExtractLog =  new MenuItem("Show Last Extraction Log");
		showExtractLog.addActionListener(logListener);
		// Disable extraction log menu item by default.
		showExtractLog.setEnabled(false);
		
		// Add menu items to menu
 		popup.add(displayOption);
 		popup.add(showExtractLog);		
 		popup.add(checkForUpdates);
 		popup.add(prechecks);
 		popup.add(notification);
 		// Determine whether or not to display clone option based on the current status of the TaldeVo sockets.
 		try {
 			ServerSocket testSocket = new ServerSocket(26152);
 			
 			testSocket.close();
 			multipleInstancesAllowed.setState(false);
 			popup.add(multipleInstancesAllowed);
 		} catch (BindException e1) {
 			// Port already taken by another instance
 			multipleInstancesAllowed.setState(true);
 		} catch (IOException e1) {
 			// Other error
 			e1.printStackTrace();
 		}
		popup.add(new MenuItem("-"));		
		popup.add(defaultItem);
		
		trayIcon = new TrayIcon(image, "TaldeVo", popup);
		
		// Create a simple action listener
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Do nothing
			}
		};

		// Set trayIcon settings
		trayIcon.setImageAutoSize(true);
		trayIcon.addActionListener(actionListener);
		trayIcon.addMouseListener(mouseListener);
		try {
			tray.add(trayIcon);
			// Don't allow menu use during update
			if (frame.updating) lockAll();
		} catch (AWTException e) { System.err.println("TrayIcon could not be added."); }
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowClosing(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
		frame.setVisible(true);
		setMinimized(false);
	}

	public void windowIconified(WindowEvent event) {
		Debug.println("Dropping window to tray");
		setMinimized(true);
		displayOption.setLabel("Restore From Tray");
		frame.setVisible(false);
	}

	public void windowOpened(WindowEvent event) {
	}

}
