/*
 * Builds and drives the main window of an archive extraction tool. It is a fixed-layout Swing
 * frame where the user picks folders, extra extensions, size and depth limits and option
 * checkboxes, then starts, pauses or stops a background run. Each option lives twice, once in a
 * Swing control and once in a mirrored field; item listeners toggle the field while idle and snap
 * the control back while a run is active, and the firstRun flag (true means idle) tracks which
 * case applies. Go hands the current fields to a ZombieThread, optionally after a FolderThread
 * subfolder scan, and resetRunStatus returns the window to idle. Named profiles are read from and
 * written to settings.zom in the working directory through Settings objects, and tray calls go to
 * a Tray that exists only when the platform supports one.
 */
package taldevo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * All window state lives in instance fields changed from Swing listeners. The worker threads
 * started here receive this frame together with its folder list, folder model, type list and
 * status label directly, not copies made by this class.
 */
public class TaldeVoGUI extends JFrame implements Downloadable, TrayLockable {

	private JPanel jContentPane = null;

	/**
	 * Static, set when Go starts a run, and never cleared by this class.
	 */
	public static boolean everRan = false;
	/**
	 * Set to true by checkForUpdates when a newer version is reported; initialize reads it so that
	 * the window stays hidden while the update dialog is up.
	 */
	public boolean updating = false;
	public boolean monitoringMessageShown = false;
	/**
	 * Name of the profile the controls currently reflect. The combo listener compares its
	 * selection against this to decide whether to load a profile, Save writes under this name, and
	 * Delete sets it to null so the combo listener ignores the item events fired while the box is
	 * emptied.
	 */
	private String loadedProfile = "Default Profile";

	private boolean searchMoreFolders = false;
	private boolean deleteFiles = true;
	private boolean subFolders = false;
	private boolean maxSize = false;
	private boolean twoOrMore = false;
	/**
	 * True while idle and false from doRun until resetRunStatus. Every listener that changes
	 * options or lists checks it, isRunning returns its negation, and Delete Profile briefly sets
	 * it to false as a guard.
	 */
	public boolean firstRun = true;
	private boolean overwrite = true;
	/**
	 * Mirrors the Monitor checkbox. stopZombie clears it, and when it is turned off mid-run with
	 * nothing extracting, the listener resets the run status at once.
	 */
	public boolean monitor = false;
	public boolean isMonitoring = false;
	/**
	 * Read by Quit to choose between a confirmation panel and an immediate exit, and by the
	 * monitor listener; this class never assigns it.
	 */
	public boolean isExtracting = false;

	/**
	 * Empty string means no custom target. Any other value is a path that existed when it was
	 * chosen through the button or restored from a profile.
	 */
	private String customPath = "";
	/**
	 * File objects for the listed folders, kept in step with the string model folderList.
	 * cleanUpFolderList treats the model as the authority and rebuilds this list from it.
	 */
	private ArrayList<File> foldersToExtract = new ArrayList<File>();
	/**
	 * Public so other parts of the program can use it; resetRunStatus replaces it with a fresh
	 * empty list at the end of every run.
	 */
	public ArrayList<String> banlist = new ArrayList<String>();
	/**
	 * Extensions with a leading dot, mirrored entry for entry in typeList. setTypesToAdd and
	 * restoreDefaultTypesToAdd always rebuild it starting from the three defaults.
	 */
	private ArrayList<String> typesToAdd = new ArrayList<String>();
	private ArrayList<String> defaultTypesToAdd = new ArrayList<String>();
	/**
	 * Filled once with .rar and numbered volume suffixes. In this class it is read only by Add
	 * Extension, which refuses to add any of these.
	 */
	private ArrayList<String> rarTypes = new ArrayList<String>();
	/**
	 * Parent directory of the last folder picked in Add Folders, used as the starting directory
	 * for both file choosers; before any pick they open in the working directory.
	 */
	private File lastChosen = null;
	private ZombieThread zthread;
	/**
	 * One Settings object per known profile. Lookups by name stop at the first match, so a
	 * duplicated name resolves to its earliest entry.
	 */
	private ArrayList<Settings> settings = new ArrayList<Settings>();
	/**
	 * Created lazily in getJList, so it stays null until the folder scroll pane is built.
	 */
	private DefaultListModel folderList;	// Folder paths shown in the list
	private DefaultListModel typeList;		// The extensions in this list

	private static final long serialVersionUID = 1L;

	/**
	 * Builds and, unless an update is pending, shows the window; the title suffix stays empty.
	 */
	public TaldeVoGUI() {

		super();
		initialize();
	}

	/**
	 * special must be assigned before initialize, because initialize puts it at the end of the
	 * title.
	 */
	public TaldeVoGUI(String special) {

		super();
		this.special = special;
		initialize();
	}

	/**
	 * Starts TaldeVo.
	 *
	 * @param args An optional word shown in the title
	 */
	public static void main(String[] args) {
		// The first argument, if any, becomes the title suffix; any further arguments are ignored.
		if (args.length > 0) new TaldeVoGUI(args[0]);
		else new TaldeVoGUI();
	}

	public String getVersion() {
		return this.myVer;
	}

	/**
	 * Enables or disables the system tray notifications
	 *
	 * @param on true to enable notifications
	 */
	public void setNotificationState(boolean on) {
		// Without a tray the call is dropped, as are all the other forwarding methods below.
		if (sysTray != null)
			sysTray.setNotificationState(on);
	}

	/**
	 * Enables or disables the pre-checks run prior to extraction
	 * 
	 * @param on true to run pre-checks
	 */
	public void setPrechecksState(boolean on) {
		if (sysTray != null)
			sysTray.setPrechecksState(on);
	}

	/**
	 * Returns true if notifications are enabled, false otherwise
	 */
	public boolean getNotificationState() {
		// Reports true when there is no tray, the same value the default profile is built with for
		// this setting.
		if (sysTray != null)
			return sysTray.getNotificationState();
		else return true;
	}

	/**
	 * Updates the reference to the extraction log required for system tray extract log viewer
	 *
	 * @param extractionLog
	 */
	public void updateExtractionLog(ExtractionLog extractionLog) {

		// Only logs when there is no tray, so the log reference is simply not kept in that case.
		if (sysTray!=null) {
			Debug.println("Updating reference to ExtractionLog.");
			sysTray.updateExtractionLog(extractionLog);
		} else {
			Debug.println("Can't Update reference to ExtractionLog, sysTray is null");
		}
	}

	/**
	 * Sets the restore message on the system tray popup menu
	 */
	public void setRestoreMessage() {
		if (sysTray != null)
			sysTray.setRestoreMessage();
	}

	/**
	 * The else belongs to the inner if, so a missing tray means neither lockAll nor unlockAll is
	 * called.
	 */
	public void setTrayLock(boolean locked) {
		if (sysTray != null)
			if (locked)
				sysTray.lockAll();
			else 
				sysTray.unlockAll();
	}

	/**
	 * Same pattern as setTrayLock, but limited to the extract-log item of the tray.
	 */
	public void setExtractLogLock(boolean locked) {
		if (sysTray != null)
			if (locked)
				sysTray.lockExtractLog();
			else 
				sysTray.unlockExtractLog();
	}

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {

		// Center the window on screen
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Centring uses the primary screen size reported by the toolkit.
		Dimension scrnsize = toolkit.getScreenSize();

		// The icon is looked up as a resource beside this class.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif")));

		this.setSize(1040, 635);
		// Example: on a 1920x1080 screen, x = 960 - 520 = 440 and y = 540 - 317 = 223, since 635/2
		// truncates to 317.
		this.setLocation(
			((int) scrnsize.getWidth())/2 - this.getWidth()/2,
			((int) scrnsize.getHeight())/2 - this.getHeight()/2
		);


		// Runs before the tray and the window are shown. If a newer version is reported, updating
		// becomes true and the setVisible call below is skipped.
		this.checkForUpdates(true);
		this.setResizable(false);

		// When the tray is unsupported, sysTray and trayFlasher stay null and every
		// tray-forwarding method turns into a no-op or a default.
		if (SystemTray.isSupported()) {

			Debug.println("SYSTEM TRAY ENABLED");
			// The tray also listens for window events on this frame.
			sysTray = new Tray(this);
			this.addWindowListener(sysTray);
			trayFlasher = new TrayFlash(sysTray);
		}

		// The overriding getContentPane builds the whole panel on first call and assigns
		// jContentPane, so it must run before setContentPane or a null pane would be installed.
		this.getContentPane();
		this.setContentPane(jContentPane);
		// Example: with no argument the title ends in "Beta " followed by an empty suffix.
		this.setTitle("TaldeVo "+this.myVer+" Beta "+this.special);

		// Closing the window exits the JVM outright, without the confirmation that Quit offers
		// while extracting.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		if (!updating)
			this.setVisible(true);

		// Registered after setSize, so the listener receives the fixed 1040x635 size.
		this.addComponentListener(new SizeComponentListener(this.getWidth(), this.getHeight()));
	}

	/**
	 * Displays a tooltip message for notifications if the tray is supported
	 */
	public void showNotification(String msg) {
		// The one-argument form sends an empty bold part and marks the message as not an error.
		if (sysTray != null)
			sysTray.showNotification("", msg, false);
	}

	/**
	 * Displays a tooltip message for notifications if the tray is supported
	 */
	public void showNotification(String bold, String msg) {
		if (sysTray != null)
			sysTray.showNotification(bold, msg, false);
	}

	/**
	 * Displays a tooltip message for notifications if the tray is supported
	 */
	public void showNotification(String bold, String msg, boolean error) {
		if (sysTray != null)
			sysTray.showNotification(bold, msg, error);
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	public JPanel getContentPane() {

		// Builds the panel once; later calls, including Swing's own, return the same panel.
		if(jContentPane == null) {

			// helpBar is created first because every hover listener below writes into it.
			helpBar = new JLabel();
			helpBar.setBounds(new Rectangle(10, 582, 1017, 25));
			helpBar.setText("");
			monitorLabel = new JLabel();
			monitorLabel.setBounds(new Rectangle(230, 230, 56, 24));
			monitorLabel.setText("Monitor");
			// Each hover listener follows one pattern: on entry, show a help sentence in helpBar,
			// and on exit, clear it.
			monitorLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Occasionally check the added directories for new archives and extract them");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			overWriteLabel = new JLabel();
			overWriteLabel.setBounds(new Rectangle(103, 233, 100, 22));
			overWriteLabel.setText("Overwrite Files");
			overWriteLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When enabled, all files on disk with the same name as those in archive will be overwritten. When disabled, they will not be extracted.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			maxDepthLabel = new JLabel();
			maxDepthLabel.setBounds(new Rectangle(724, 8, 120, 29));
			maxDepthLabel.setText("Search Depth");
			maxDepthLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Specify the maximum 'depth' into which subfolders will be searched, blank is unlimited");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});

			// A null layout means every component is positioned only by its setBounds rectangle.
			jContentPane = new JPanel();
			jContentPane.setSize(1040, 595);
			jContentPane.setLayout(null);

			// The getters build their components lazily, so calling one twice returns the same
			// component.
			jContentPane.add(getAddExtensions());
			jContentPane.add(getGoButton());
			jContentPane.add(getAddFoldersButton());
			jContentPane.add(getMinSize());
			jContentPane.add(getDeleteOnExtract());
			jContentPane.add(getExtractSubFoldersCheckBox());
			jContentPane.add(getAddExtensions());
			jContentPane.add(getExtensionAddField());
			jContentPane.add(getRemoveArchive());
			jContentPane.add(getRemoveExtension());
			jContentPane.add(getQuit());
			jContentPane.add(getLog());
			jContentPane.add(getFoldersFromFolder());
			jContentPane.add(getMaxSizeCheck());
			jContentPane.add(getMaxSizeField());
			jContentPane.add(getMultiArchiveSub());

			onlyIf2Plus = new JLabel();
			onlyIf2Plus.setBounds(new Rectangle(103, 140, 202, 26));
			onlyIf2Plus.setText("Only If 2+ Archives In Folder");
			onlyIf2Plus.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When enabled, archives will only be extracted to seperate folders if there are multiple archives in a folder");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(onlyIf2Plus);

			maxSizeUnitLabel = new JLabel();
			maxSizeUnitLabel.setBounds(new Rectangle(218, 203, 51, 19));
			maxSizeUnitLabel.setText("MB");
			maxSizeUnitLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives larger than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(maxSizeUnitLabel);

			maxSizeLabel = new JLabel();
			maxSizeLabel.setBounds(new Rectangle(102, 201, 57, 23));
			maxSizeLabel.setText("Max. Size");
			maxSizeLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives larger than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(maxSizeLabel);

			searchMoreFoldersLabel = new JLabel();
			searchMoreFoldersLabel.setBounds(new Rectangle(589, 9, 93, 26));
			searchMoreFoldersLabel.setText("Search Subdirs");
			searchMoreFoldersLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When selected, subfolders of the folders added below will be scanned for archives to extract.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(searchMoreFoldersLabel);

			subfoldersLabel = new JLabel();
			subfoldersLabel.setBounds(new Rectangle(101, 112, 130, 29));
			subfoldersLabel.setText("Extract to Sub-Folders");
			subfoldersLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Enable to extract each archive to a seperate folder");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(subfoldersLabel);

			deleteLabel = new JLabel();
			deleteLabel.setBounds(new Rectangle(108, 72, 180, 37));
			deleteLabel.setText("Delete after extract success");
			deleteLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When enabled, archive files will be deleted after their files are extracted.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(deleteLabel);

			minSizeUnitLabel = new JLabel();
			minSizeUnitLabel.setBounds(new Rectangle(256, 175, 48, 22));
			minSizeUnitLabel.setText("MB");
			minSizeUnitLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives smaller than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(minSizeUnitLabel);

			minFileSizeLabel = new JLabel();
			minFileSizeLabel.setBounds(new Rectangle(76, 169, 140, 27));
			minFileSizeLabel.setText("Min. File Size To Extract");
			minFileSizeLabel.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives smaller than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
			jContentPane.add(minFileSizeLabel);

			// getExtensionsPane must run before setDefaultTypesToAdd and restoreDefaultTypesToAdd
			// below, because it creates typeList through getExtensionsList.
			jContentPane.add(getCustomExtractToFolder(), null);
			jContentPane.add(getFolderScrollPane(), null);
			jContentPane.add(getExtensionsPane(), null);
			jContentPane.add(maxDepthLabel, null);
			jContentPane.add(getJDepth(), null);
			jContentPane.add(getSaveSettings(), null);

			// setSelected fires the item listener, which toggles deleteFiles from true to false
			// while idle; the assignment on the next line restores true so the field matches the
			// box.
			deleteOnExtract.setSelected(true);
			deleteFiles = true;

			// setDefaultTypesToAdd must precede the restore, which copies defaultTypesToAdd; in
			// the other order typesToAdd would be empty while the list showed three entries.
			setDefaultTypesToAdd();
			restoreDefaultTypesToAdd();

			// jSettings has to exist before loadSettingsFile, the final step here, because that
			// method fills the combo box.
			jContentPane.add(getJSettings());
			jContentPane.add(getDeleteProfile(), null);
			jContentPane.add(getOverWriteCheckBox(), null);

			// This box uses an ActionListener, which does not fire on a programmatic setSelected,
			// so the next line sets overwrite explicitly.
			overWriteCheckBox.setSelected(true);
			overwrite = true;

			jContentPane.add(overWriteLabel, null);

			jContentPane.add(getMonitor(), null);
			jContentPane.add(monitorLabel, null);

			jContentPane.add(getScanButton(), null);
			jContentPane.add(helpBar, null);

			// Load up settings
			loadSettingsFile();
		}

		return jContentPane;
	}

	/**
	 * Used to reset the GUI after the run has finished monitoring directories for new archives
	 */
	public void resetRunStatus() {

		// firstRun is already true when nothing ran, for instance after a failed start, so the
		// finish message and Debug.upload are skipped in that case.
		if (!firstRun) {
			log.setText("All operations finished");
			Debug.upload();
		}
		// Re-enables the tray's update check that doRun turned off.
		if (sysTray!=null)
			sysTray.setCheckForUpdates(true);
		jContentPane.updateUI();
		// From here the option listeners accept changes again and Go starts a new run instead of
		// pausing.
		this.firstRun = true;

		// A new list rather than clear(), so any holder of the old reference keeps the contents it
		// had.
		banlist = new ArrayList<String>();
		goButton.setText("Go");
		// Undoes the editing lock doRun placed on the three numeric fields.
		maxSizeField.setEditable(true);
		minSize.setEditable(true);
		jDepth.setEditable(true);
	}

	/**
	 * Returns true when the zombie is currently running
	 * @return
	 */
	public boolean isRunning() {
		// True from the moment doRun begins until resetRunStatus.
		return !this.firstRun;
	}

	/**
	 * This method loads all the profiles saved to the settings file
	 */
	private void loadSettingsFile() {

		// The file is resolved against the working directory, not the location of the program.
		String userDir = System.getProperty("user.dir");
		File sfile = new File(userDir+File.separator+"settings.zom");	// Load the settings file
		ArrayList<String> profiles = new ArrayList<String>();

		// Loop though settings file looking for profile= lines
		BufferedReader br;
		// A missing file is expected on first use and is only logged; the profiles list then stays
		// empty and the default profile is built below.
		try {
			br = new BufferedReader(new FileReader(sfile));

			String s = br.readLine();
			while (s != null) {
				// indexOf equal to 0 means the line starts with the prefix. For example,
				// "profile=Work" yields the name "Work", because everything after the first '=' is
				// kept.
				if (s.indexOf("profile=") == 0) {
					s = s.substring(s.indexOf("=")+1);
					profiles.add(s);
					// Items are added before the settings list is filled. Any selection event the
					// combo box fires here finds no matching Settings to restore, and the default
					// profile loaded below decides what is shown.
					jSettings.addItem(s);
				}
				s = br.readLine();
			}
			br.close();

		} catch (FileNotFoundException e) {
			Debug.println("Settings file not present.");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// For each saved profile, load settings
		for (int i=0; i<profiles.size(); i++) {
			// Each Settings is built from the same file and a profile name, so a name that appears
			// twice gives two entries, and lookups below stop at the first.
			settings.add(new Settings(this, sfile, profiles.get(i)));
		}

		// Load the default profile, or create it if missing
		boolean founddefault = false;
		// The first profile named exactly "Default Profile" is selected and applied; any other
		// saved profile waits until the user picks it.
		for (int i=0; i<settings.size(); i++) {

			if (settings.get(i).getProfileName().equals("Default Profile")) {
				founddefault = true;
				Debug.println("Loading Settings from " + settings.get(i).getProfileName());
				jSettings.setSelectedItem("Default Profile");
				loadedProfile = "Default Profile";
				settings.get(i).restoreSettings();
				break;
			}
		}
		// The fallback profile is kept in memory only; it reaches settings.zom the next time the
		// user saves or deletes a profile.
		if (!founddefault) {

			jSettings.addItem("Default Profile");
			// Resets typesToAdd to the three defaults before it is handed to the new Settings as
			// its type list.
			restoreDefaultTypesToAdd();
			// Fallback values: searching subdirectories off, delete on, subfolders off, max size
			// off, two-or-more off, no custom path, no folders, minimum "10", maximum "25",
			// unlimited depth, overwrite on, monitor off, and two further flags on.
			Settings defaults = new Settings(this, "Default Profile", false, true, false, false, false, 
					"", new ArrayList<File>(), typesToAdd, "10", "25", "", true, false, true, true);
			settings.add(defaults);

			jSettings.setSelectedItem("Default Profile");
			loadedProfile = "Default Profile";

			Debug.println("Loading Default Settings");
			defaults.restoreSettings();
		}
	}

	/**
	 * Restores saved state of the 'searchMoreFolders' setting
	 * @param searchMore
	 */
	public void setSearchMoreFolders(boolean searchMore) {
		// Setting the box fires its item listener, which toggles the field while idle; the plain
		// assignment afterwards makes the field match the requested value whatever the toggle did.
		// The same pattern holds for the setters below.
		foldersFromFolder.setSelected(searchMore);
		searchMoreFolders = searchMore;
	}

	/**
	 * Restores saved state of the 'monitor' setting
	 * @param monitorOn
	 */
	public void setMonitor(boolean monitorOn) {
		// The monitor listener sets the field to its toggled value, which equals the box state, so
		// both agree after this call.
		monitorCheckBox.setSelected(monitorOn);
		monitor = monitorOn;
	}

	/**
	 * Restores saved state of the 'Overwrite' setting
	 * @param overwriteOn
	 */
	public void setOverwrite(boolean overwriteOn) {
		// overWriteCheckBox fires only on user action, so the field has to be set directly here.
		overWriteCheckBox.setSelected(overwriteOn);
		overwrite = overwriteOn;
	}

	/**
	 * Restores saved state of the 'deleteFiles' setting
	 * @param deleteOn
	 */
	public void setDeleteFiles(boolean deleteOn) {
		// Example: with the box ticked and deleteFiles true, setDeleteFiles(false) unticks it, the
		// listener flips deleteFiles to false, and the assignment keeps it false; with the box
		// already unticked, no event fires and only the assignment acts.
		deleteOnExtract.setSelected(deleteOn);
		deleteFiles = deleteOn;
	}

	/**
	 * Forwards the minimized state to the system tray
	 * 
	 * @param minimized
	 */
	public void setMinimized(boolean minimized) {
		if (sysTray != null)
			sysTray.setMinimized(minimized);
	}

	/**
	 * Restores saved state of the 'subFolders' setting
	 * @param subFoldersOn
	 * @param twoOrMoreOn
	 */
	public void setSubFolders(boolean subFoldersOn, boolean twoOrMoreOn) {
		// The subfolder box is set first so that subFolders already holds its new value when the
		// multi-archive listener checks it.
		this.extractSubFoldersCheckBox.setSelected(subFoldersOn);
		subFolders = subFoldersOn;
		multiArchiveSub.setSelected(twoOrMoreOn);
		twoOrMore = twoOrMoreOn;
	}

	/**
	 * Retores the 'max size' setting
	 * @param maxSizeOn
	 * @param field
	 */
	public void setMaxSize(boolean maxSizeOn, String field) {
		// The text is restored even when maxSizeOn is false; doRun reads the field only while
		// maxSize is on.
		maxSizeCheck.setSelected(maxSizeOn);
		maxSize = maxSizeOn;
		maxSizeField.setText(field);
	}

	/**
	 * Restores saved state of the 'min size' setting
	 * @param field
	 */
	public void setMinSize(String field) {
		// No checkbox for the minimum; doRun treats a blank field as 0.
		minSize.setText(field);
	}

	/**
	 * Restores saved state of the 'customPath' setting
	 * @param path
	 */
	public void setCustomPath(String path) {
		// A non-empty path that no longer exists shows an error dialog and leaves customPath and
		// the button text unchanged; an empty path clears the custom target.
		File f = new File(path);
		if (!path.equals("") && !f.exists()) {
			new FatalError("Error Loading Custom Path", "The custom extract path specified in the chosen settings does not exist.", "Custom extract path could not be loaded.", false, this);
		} else {
			customPath = path;
			// The button text flips between setting and removing, matching the toggle logic of the
			// button's own listener.
			if (path.equals(""))
				customExtractToFolder.setText("Set Custom Extract Path");
			else customExtractToFolder.setText("Remove Custom Path");
			jContentPane.updateUI();
		}
	}

	/**
	 * Restores saved state of the 'foldersToExtract' setting
	 */
	public void setFoldersToExtract(ArrayList<File> f2e) {

		// The caller's list is copied into a new one, and the string model is rebuilt from it in
		// the same order.
		foldersToExtract = new ArrayList<File>();
		foldersToExtract.addAll(f2e);
		folderList.removeAllElements();
		for (int i=0; i<foldersToExtract.size(); i++) 
			folderList.addElement(foldersToExtract.get(i).getPath());
	}

	/**
	 * Restores saved state of the 'typesToAdd' setting
	 */
	public void setTypesToAdd(ArrayList<String> t2a) {

		// The extra types are appended after the defaults, skipping repeats. Example: [".sfv",
		// ".nfo"] gives [.sfv, .par, .par2, .nfo].
		restoreDefaultTypesToAdd();
		for (int i=0; i<t2a.size(); i++) {
			if (!typesToAdd.contains(t2a.get(i))) {
				typesToAdd.add(t2a.get(i));
				typeList.addElement(t2a.get(i));
			}
		}
	}

	/**
	 * Restores the state of the jDepth settings
	 */
	public void setJDepth(String depth) {
		jDepth.setText(depth);
	}

	/**
	 * This method initializes jList
	 *
	 * @return javax.swing.JList
	 */
	private JList jList = null;
	/**
	 * Also creates folderList, so anything that touches the model must run after the folder scroll
	 * pane has been built.
	 */
	private JList getJList() {
		if (jList == null) {
			folderList = new DefaultListModel();
			jList = new JList(folderList);

			jList.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("The list of folders that will be extracted");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});

		}
		return jList;
	}

	/**
	 * We're about to read from the folder list so lets make sure the folders to extract list is up to date
	 */
	public void cleanUpFolderList() {

		// Pass one drops File entries whose path is no longer in the model. It walks backwards so
		// that removing index i does not shift entries not yet checked.
		for (int i=foldersToExtract.size()-1; i>=0; i--) {
			if (!folderList.contains(foldersToExtract.get(i).getPath())) {
				foldersToExtract.remove(i);
			}
		}

		// Pass two collects the remaining paths, trimmed, so that model entries can be checked
		// against them.
		ArrayList<String> f2e = new ArrayList<String>();

		// Paths already in the folders to extract list
		for (int i=0; i<foldersToExtract.size(); i++)
			f2e.add(foldersToExtract.get(i).getPath().trim());

		// Each model string missing from the File list is added as a trimmed File. Example: model
		// ["/a", "/b"] and list [/a, /c] end as [/a, /b].
		for (int i=0; i<folderList.size(); i++) {
			if (!f2e.contains(folderList.get(i))) {
				foldersToExtract.add(new File(((String)folderList.get(i)).trim()));
			}
		}
	}

	/**
	 * This method initializes goButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton goButton = null;
	/**
	 * One button serves both start and pause, chosen by firstRun.
	 */
	private JButton getGoButton() {
		if(goButton == null) {
			goButton = new JButton();
			goButton.setBounds(new Rectangle(7, 390, 292, 162));
			goButton.setText("Go");
			goButton.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// A fresh document replaces fullLog on every start, so each run's log begins
					// empty.
					if (firstRun) {

						// Create a new extraction log before running
						everRan = true;
						monitoringMessageShown = false;
						fullLog = new DefaultStyledDocument();
						new ExtractionLog(TaldeVoGUI.this, fullLog, true);
						doRun();
					} else {
						// pauseZombie's result picks the caption: true means the run is now paused
						// and the button offers Resume.
						if (zthread.pauseZombie()) {
							goButton.setText("Resume");
							jContentPane.updateUI();
						} else {
							goButton.setText("Pause After File");
							jContentPane.updateUI();
						}
					}
				}
			});
		}

		// Placed outside the null check, so this hover listener is added on every call to
		// getGoButton.
		goButton.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent event) {}
			public void mousePressed(MouseEvent event) {}
			public void mouseReleased(MouseEvent event) {}
			public void mouseEntered(MouseEvent event) {
				helpBar.setText("Begin/Pause extraction");
			}
			public void mouseExited(MouseEvent event) {
				helpBar.setText("");
			}
		});
		return goButton;
	}

	/**
	 * Runs the extraction process
	 */
	public void doRun() {

		try {
			// Set so we know zombie is running
			firstRun = false;
			// The numeric fields are frozen until resetRunStatus; the checkboxes are held in place
			// by their listeners instead.
			maxSizeField.setEditable(false);
			minSize.setEditable(false);
			jDepth.setEditable(false);
			if (sysTray != null) {
				sysTray.setCheckForUpdates(false);
			}

			// Lets make sure the folders to extract list is up to date
			cleanUpFolderList();

			log.setText("Warming Up...");

			// Get Minimum Size to extract
			if (minSize.getText().trim().equals("")) minSize.setText("0");
			long min = Long.parseLong(minSize.getText());
			// Megabytes to bytes: "10" gives 10 * 1024 * 1024 = 10485760.
			min = min * 1024 * 1024;

			Long max = null;

			// Get Maximum Size to extract (if not specified, it is unlimited)
			if (maxSizeField.getText().trim().equals("")) {
				maxSize = false;
				maxSizeCheck.setSelected(false);
			}
			// max stays null unless the option is on, and is passed as the typed number without
			// the byte scaling applied to min. A non-numeric value throws NumberFormatException,
			// handled below.
			if (maxSize)
				max = new Long(maxSizeField.getText());

			// A separate list made before any thread starts, so later changes to foldersToExtract
			// do not alter it.
			ArrayList<File> manuallyAdded = new ArrayList<File>(foldersToExtract);

			zthread = new ZombieThread(this, log,
				foldersToExtract, min, max, deleteFiles, subFolders, twoOrMore, typesToAdd,
				folderList, manuallyAdded, customPath, overwrite
			);

			if (searchMoreFolders) {

				int myDepth;
				// An empty depth means unlimited and is sent as -1.
				if (jDepth.getText().equals("")) {

					myDepth = -1;	// Unlimited depth
				} else {

					myDepth = Integer.parseInt(jDepth.getText());
					// A negative depth is turned positive and written back: "-3" becomes 3, and
					// the field shows "3".
					if (myDepth < 0) {

						myDepth = -myDepth;
						jDepth.setText(Integer.toString(myDepth));
					}
				}

				// Search subfolders first, then extract
				Debug.println("Calling");
				// With subdirectory search on, the FolderThread receives the ZombieThread so it
				// can be started after the scan; it is not started directly here.
				Thread t = new Thread(new FolderThread(
					this, foldersToExtract, folderList, min, max, myDepth, zthread, true
				), "taldevo");
				t.start();
			} else {

				Debug.println("Calling");
				// Without subdirectory search, the extraction thread starts at once over the
				// listed folders.
				Thread t = new Thread(zthread, "taldevo");
				t.start();
			}

			Debug.println("Startext");

			goButton.setText("Pause After File");
			jContentPane.updateUI();

		} catch (NumberFormatException e1) {

			// The reset runs before the error text is set, so its own finish message does not
			// overwrite the error shown to the user.
			resetRunStatus();
			log.setText("Error: Size/Depth fields must be numerical values");
		}
	}

	/**
	 * This method initializes addFoldersButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton addFoldersButton = null;
	private JButton getAddFoldersButton() {
		if(addFoldersButton == null) {
			addFoldersButton = new JButton();
			addFoldersButton.setBounds(new Rectangle(315, 7, 114, 30));
			addFoldersButton.setText("Add Folders");
			addFoldersButton.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// Folders can only be changed while idle.
					if (!firstRun) return;

					JFileChooser fc;
					if (lastChosen == null)
						fc = new JFileChooser(new File(System.getProperty("user.dir")));
					else 
						fc = new JFileChooser(lastChosen);

					// Only directories can be picked, several at once.
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.setMultiSelectionEnabled(true);

					int returnVal = fc.showOpenDialog(TaldeVoGUI.this);	// Load file
					if (returnVal == JFileChooser.APPROVE_OPTION) {

						// The File list is synced first, so the duplicate check below compares
						// against the folders currently in the model.
						cleanUpFolderList();

						// Find the file chosen
						File file[] = fc.getSelectedFiles();
						// The next chooser opens in the parent of the last selected folder.
						lastChosen = file[file.length-1].getParentFile();

						// Add each chosen directory that isn't already listed
						for (int i=0; i<file.length; i++) {

							// Entries that are not directories are skipped without a message.
							if (file[i].isDirectory()) {

								boolean exist = false;
								for (int j=0; j<foldersToExtract.size(); j++) {
									// Duplicates are detected by exact path string, so the same
									// folder written differently is added twice.
									if (foldersToExtract.get(j).getPath().equals(file[i].getPath())) 
										exist = true;
								}
								if (!exist) {
									foldersToExtract.add(file[i]);
									folderList.addElement(file[i].getPath());
								}
							}
						}
					}
				}
			});

			addFoldersButton.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Select and add folders to be scanned for archives to extract");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return addFoldersButton;
	}

	private JTextField minSize = null;
	/**
	 * Default minimum of 10 MB, which a loaded profile can replace through setMinSize.
	 */
	private JTextField getMinSize() {
		if (minSize == null) {
			minSize = new JTextField();
			minSize.setBounds(new Rectangle(209, 172, 47, 25));
			minSize.setText("10");

			minSize.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives smaller than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return minSize;
	}

	private JCheckBox deleteOnExtract = null;
	private JLabel deleteLabel = null;
	private JCheckBox getDeleteOnExtract() {
		if (deleteOnExtract == null) {
			deleteOnExtract = new JCheckBox();
			deleteOnExtract.setBounds(new Rectangle(81, 77, 21, 19));
			deleteOnExtract.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Flips the field instead of reading isSelected, which keeps the two equal
					// only as long as they started equal; while a run is active the box is forced
					// back to the stored value.
					if (firstRun)
						deleteFiles = !deleteFiles;
					else deleteOnExtract.setSelected(deleteFiles);
				}
			});

			deleteOnExtract.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When enabled, archive files will be deleted after their files are extracted.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return deleteOnExtract;
	}

	private JCheckBox extractSubFoldersCheckBox = null;
	private JLabel subfoldersLabel = null;

	/**
	 * This method initializes extractSubFoldersCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getExtractSubFoldersCheckBox() {
		if (extractSubFoldersCheckBox == null) {
			extractSubFoldersCheckBox = new JCheckBox();
			extractSubFoldersCheckBox.setBounds(new Rectangle(81, 114, 19, 22));
			extractSubFoldersCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					// Turning subfolders off also clears the two-or-more option, because that
					// option applies only when subfolders are on.
					if (firstRun) {
						if (subFolders) {
							multiArchiveSub.setSelected(false);
							twoOrMore = false;
						}
						subFolders = !subFolders;
					} else {
						// setSelected with the value the box already has fires no further item
						// event, so this revert does not loop.
						extractSubFoldersCheckBox.setSelected(subFolders);
					}
				}
			});

			extractSubFoldersCheckBox.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Enable to extract each archive to a seperate folder");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}

		return extractSubFoldersCheckBox;
	}

	/**
	 * This method initializes extensionsList
	 *
	 * @return javax.swing.JList
	 */
	private JList extensionsList = null;
	private JList getExtensionsList() {
		if (extensionsList == null) {
			// typeList is created here; restoreDefaultTypesToAdd and setTypesToAdd depend on this
			// method having run first.
			typeList = new DefaultListModel();
			extensionsList = new JList(typeList);

			extensionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			extensionsList.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("If delete is enabled, files with same name as the archive and these extensions will also be deleted in addition to the archive.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});

		}
		return extensionsList;
	}

	/**
	 * Returns the .sfv, .par, etc. types for access in settings.
	 * @return
	 */
	public ArrayList<String> getDefaultTypesToAdd() {
		// Returns the list itself, not a copy.
		return this.defaultTypesToAdd;
	}

	private void setDefaultTypesToAdd() {

		// Not meant to be called more than once: rarTypes is added to, never cleared.
		defaultTypesToAdd = new ArrayList<String>();
		defaultTypesToAdd.add(".sfv");
		defaultTypesToAdd.add(".par");
		defaultTypesToAdd.add(".par2");

		rarTypes.add(".rar");

		// Adds three entries per number: i = 5 gives .r05, .s05 and .005, and i = 42 gives .r42,
		// .s42 and .042, for 301 entries including .rar.
		for (int i=0; i<100; i++) {
			if (i<10) {

				rarTypes.add(new String(".r0"+i).trim());
				rarTypes.add(new String(".s0"+i).trim());
				rarTypes.add(new String(".00"+i).trim());
			} else {

				rarTypes.add(new String(".r"+i).trim());
				rarTypes.add(new String(".s"+i).trim());
				rarTypes.add(new String(".0"+i).trim());
			}
		}
	}

	private void restoreDefaultTypesToAdd() {

		Debug.println("Resetting types list");
		// The model and the list are refilled separately, so they agree only because
		// defaultTypesToAdd holds the same three strings.
		typeList.removeAllElements();
		typeList.addElement(".sfv");
		typeList.addElement(".par");
		typeList.addElement(".par2");

		// A fresh list, so the type list held by a previously built Settings keeps its own
		// entries.
		typesToAdd = new ArrayList<String>();
		typesToAdd.addAll(defaultTypesToAdd);
	}

	public Tray getSysTray() { return sysTray; }

	/**
	 * Gets the state of the pre-checks setting
	 * @return true if pre checks should be performed, false otherwise
	 */
	public boolean getPrechecksState() {
		// Without a tray the pre-checks are reported as on.
		if (sysTray != null)
			return sysTray.getPrechecksState();
		else return true;
	}

	private JButton addExtensions = null;
	private JTextField extensionAddField = null;
	private JButton removeArchive = null;
	private JButton removeExtension = null;
	private JButton quit = null;
	private JLabel log = null;
	private JCheckBox foldersFromFolder = null;
	private JLabel searchMoreFoldersLabel = null;
	private JCheckBox maxSizeCheck = null;
	private JLabel maxSizeLabel = null;
	private JTextField maxSizeField = null;
	private JLabel maxSizeUnitLabel = null;
	private JLabel minSizeUnitLabel = null;
	private JLabel minFileSizeLabel = null;
	private JCheckBox multiArchiveSub = null;
	private JLabel onlyIf2Plus = null;
	private JButton customExtractToFolder = null;
	private JScrollPane folderScrollPane = null;
	private JScrollPane extensionsPane = null;
	private JLabel maxDepthLabel = null;
	private JTextField jDepth = null;
	private JComboBox jSettings = null;
	private JButton saveSettings = null;
	private JButton deleteProfile = null;
	private JCheckBox overWriteCheckBox = null;
	private JLabel overWriteLabel = null;
	private JCheckBox monitorCheckBox = null;
	private JLabel monitorLabel = null;
	/**
	 * Compared as a string against the first line returned by the update server.
	 */
	private String myVer = "v0.9q";
	private Tray sysTray = null;
	public TrayFlash trayFlasher = null;
	private boolean success;

	private String special = "";

	/**
	 * The shared log document; Go replaces it with a new one at the start of each run.
	 */
	public Document fullLog  = new DefaultStyledDocument();

	/**
	 * Stops the running zombie and turns monitoring off
	 */
	public void stopZombie() {

		// Does nothing while idle, since no run is active.
		if (!firstRun) {
			// If monitor was on and nothing is extracting, this setSelected triggers the monitor
			// listener, which already resets the run status before the thread is told to stop.
			monitorCheckBox.setSelected(false);
			monitor = false;
			zthread.stopZombie();
		}
	}

	/**
	 * This method initializes addExtensions	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddExtensions() {
		if (addExtensions == null) {
			addExtensions = new JButton();
			addExtensions.setBounds(new Rectangle(140, 9, 163, 23));
			addExtensions.setText("Add Extension");
			addExtensions.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (firstRun) {

						// Surrounding spaces are dropped before the dot check.
						String toAdd = extensionAddField.getText().trim();
						try {

							// An empty entry makes charAt(0) throw; the exception is caught and
							// ignored, so nothing is added. Input "nfo" becomes ".nfo".
							if (toAdd.charAt(0) != '.')
								toAdd = "."+toAdd;

							boolean exist = false;
							// Rejected when already listed, or when it is a RAR volume suffix such
							// as ".r05"; the field keeps its text in both cases.
							if (typesToAdd.contains(toAdd) || rarTypes.contains(toAdd))
								exist = true;
							if (!exist) {
								typesToAdd.add(toAdd);
								typeList.addElement(toAdd);
								extensionAddField.setText("");
							}
						} catch (StringIndexOutOfBoundsException e1) {}
					}
				}
			});

			addExtensions.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("If delete is enabled, files with same name as the archive and these extensions will also be deleted in addition to the archive.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return addExtensions;
	}

	/**
	 * This method initializes extensionAddField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getExtensionAddField() {
		if (extensionAddField == null) {
			extensionAddField = new JTextField();
			extensionAddField.setBounds(new Rectangle(78, 8, 58, 23));
			extensionAddField.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("If delete is enabled, files with same name as the archive and these extensions will also be deleted in addition to the archive.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return extensionAddField;
	}

	/**
	 * This method initializes removeArchive	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRemoveArchive() {
		if (removeArchive == null) {
			removeArchive = new JButton();
			removeArchive.setBounds(new Rectangle(433, 7, 127, 31));
			removeArchive.setText("Remove Folder");
			removeArchive.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Folders can only be removed while idle.
					if (!firstRun) return;
					// Repeats until nothing is selected; each pass removes the first selected path
					// from both lists, handling multiple selections one item at a time.
					while (getJList().getSelectedValue() != null) {
						for (int i=0; i<foldersToExtract.size(); i++) {
							if (foldersToExtract.get(i).getPath().equals(getJList().getSelectedValue())) {
								foldersToExtract.remove(i);
							}
						}
						folderList.removeElement(getJList().getSelectedValue());
					}
				}
			});

			removeArchive.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Remove the folder (selected below) from the list to be extracted/searched for archives.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return removeArchive;
	}

	/**
	 * This method initializes removeExtension	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRemoveExtension() {
		if (removeExtension == null) {
			removeExtension = new JButton();
			removeExtension.setBounds(new Rectangle(81, 39, 219, 29));
			removeExtension.setText("Remove Extension");
			removeExtension.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (!firstRun) return;
					// The extensions list allows single selection, so at most one type goes per
					// click.
					if (getExtensionsList().getSelectedValue() != null) {
						for (int i=0; i<typesToAdd.size(); i++) {
							if (typesToAdd.get(i).equals(getExtensionsList().getSelectedValue())) {
								typesToAdd.remove(i);
							}
						}
					}
					// Removing a null value when nothing is selected leaves the model unchanged.
					typeList.removeElement(getExtensionsList().getSelectedValue());
				}
			});

			removeExtension.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("If delete is enabled, files with same name as the archive and these extensions will also be deleted in addition to the archive.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return removeExtension;
	}

	/**
	 * This method initializes quit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getQuit() {
		if (quit == null) {
			quit = new JButton();
			quit.setBounds(new Rectangle(967, 4, 60, 36));
			quit.setText("Quit");
			quit.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// While extracting, quitting goes through a confirmation panel instead of
					// exiting at once.
					if (isExtracting) {
						new ConfirmQuitPanel(TaldeVoGUI.this);
					} else {
						System.exit(0);
					}
				}
			});

			quit.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Close TaldeVo");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return quit;
	}

	/**
	 * This method initializes log	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getLog() {
		if (log == null) {
			log = new JLabel();
			// Status line that doRun, the custom path button and the worker threads write into.
			log.setBounds(new Rectangle(8, 555, 1020, 25));
			log.setText("");
		}
		return log;
	}

	/**
	 * This method initializes foldersFromFolder	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getFoldersFromFolder() {
		if (foldersFromFolder == null) {
			foldersFromFolder = new JCheckBox();
			foldersFromFolder.setBounds(new Rectangle(567, 11, 22, 22));
			foldersFromFolder.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Same toggle-or-revert pattern as the delete box.
					if (firstRun)
						searchMoreFolders = !searchMoreFolders;
					else foldersFromFolder.setSelected(searchMoreFolders);
				}
			});

			foldersFromFolder.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When selected, subfolders of the folders added below will be scanned for archives to extract.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return foldersFromFolder;
	}

	/**
	 * This method initializes maxSizeCheck	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getMaxSizeCheck() {
		if (maxSizeCheck == null) {
			maxSizeCheck = new JCheckBox();
			maxSizeCheck.setBounds(new Rectangle(80, 203, 22, 17));
			maxSizeCheck.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					// Same toggle-or-revert pattern; doRun switches this off when the max field is
					// blank.
					if (firstRun)
						maxSize = !maxSize;
					else maxSizeCheck.setSelected(maxSize);
				}
			});

			maxSizeCheck.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives larger than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return maxSizeCheck;
	}

	/**
	 * This method initializes maxSizeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getMaxSizeField() {
		if (maxSizeField == null) {
			maxSizeField = new JTextField();
			maxSizeField.setBounds(new Rectangle(159, 202, 56, 21));
			// Default maximum of 25 MB, used only when the box is ticked.
			maxSizeField.setText("25");
			maxSizeField.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("No archives larger than the entered amount will be extracted (Leave blank extract all sizes)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return maxSizeField;
	}

	private JCheckBox getMultiArchiveSub() {

		if (multiArchiveSub == null) {

			multiArchiveSub = new JCheckBox();
			multiArchiveSub.setBounds(new Rectangle(82, 144, 19, 19));
			multiArchiveSub.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					// Changes only while idle and with subfolders on; the box is then forced to
					// twoOrMore, so clicking it with subfolders off snaps it back to unticked.
					if (firstRun && subFolders)
						twoOrMore = !twoOrMore;
					multiArchiveSub.setSelected(twoOrMore);
				}
			});

			multiArchiveSub.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When enabled, archives will only be extracted to seperate folders if there are multiple archives in a folder");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return multiArchiveSub;
	}

	private JButton getCustomExtractToFolder() {

		if (customExtractToFolder == null) {

			customExtractToFolder = new JButton();
			customExtractToFolder.setBounds(new Rectangle(79, 260, 227, 28));
			customExtractToFolder.setText("Set Custom Extract Path");
			customExtractToFolder.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The custom path can only be changed while idle.
					if (!firstRun) return;

					// The button toggles: with no custom path it opens a chooser, otherwise it
					// clears the path.
					if (customPath.equals("")) {

						JFileChooser fc;
						if (lastChosen == null)
							fc = new JFileChooser(new File(System.getProperty("user.dir")));
						else
							fc = new JFileChooser(lastChosen);

						fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fc.setMultiSelectionEnabled(true);

						int returnVal = fc.showOpenDialog(TaldeVoGUI.this);	// Load file
						if (returnVal == JFileChooser.APPROVE_OPTION) {

							// Only the primary selection is used, even though multi-selection is
							// enabled.
							File selected = fc.getSelectedFile();
							// A path that does not exist shows an error dialog and leaves
							// customPath empty.
							if (!selected.exists()) {
								new FatalError("Invalid Path Specified", "The path you selected does not exist.", "Custom extract path was not set.", false, TaldeVoGUI.this);
							} else {
								customPath = fc.getSelectedFile().getPath();
								log.setText("Custom Path Set To: "+customPath);
								customExtractToFolder.setText("Remove Custom Path");
								jContentPane.updateUI();
							}
						}

					} else {

						// Clearing restores the default of extracting next to each archive.
						customPath = "";
						customExtractToFolder.setText("Set Custom Extract Path");
						log.setText("Custom Path Removed.");
						jContentPane.updateUI();
					}
				}
			});

			customExtractToFolder.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("By default, archives will extract to the directory they exist in. Using this button, you may define a common directory to extract all archives.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}

		return customExtractToFolder;
	}

	/**
	 * This method initializes folderScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getFolderScrollPane() {
		if (folderScrollPane == null) {
			folderScrollPane = new JScrollPane();
			folderScrollPane.setBounds(new Rectangle(317, 44, 708, 507));

			// getJList also creates folderList, so from here the model exists.
			folderScrollPane.setViewportView(getJList());
		}
		return folderScrollPane;
	}

	/**
	 * This method initializes extensionsPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getExtensionsPane() {

		if (extensionsPane == null) {
			extensionsPane = new JScrollPane();
			extensionsPane.setBounds(new Rectangle(7, 6, 67, 378));
			extensionsPane.setViewportView(getExtensionsList());
		}

		return extensionsPane;
	}

	/**
	 * This method initializes jDepth	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJDepth() {
		if (jDepth == null) {
			jDepth = new JTextField();
			jDepth.setBounds(new Rectangle(682, 11, 41, 21));
			jDepth.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Specify the maximum 'depth' into which subfolders will be searched, blank is unlimited");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return jDepth;
	}

	/**
	 * This method initializes jSettings	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJSettings() {
		if (jSettings == null) {
			jSettings = new JComboBox();
			jSettings.setBounds(new Rectangle(80, 291, 221, 21));

			// Editable so a new profile name can be typed; confirming the text changes the
			// selection, and the listener then stores it in loadedProfile for Save.
			jSettings.setEditable(true);
			jSettings.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// While idle, a selection that differs from loadedProfile becomes the loaded
					// profile and restores the first Settings with that name. A typed name with no
					// saved profile only updates loadedProfile.
					if (firstRun) {
						if (!jSettings.getSelectedItem().equals(loadedProfile)) {

							loadedProfile = (String)jSettings.getSelectedItem();
							Debug.println("Profile Changed To: "+loadedProfile);
							for (int i=0; i<settings.size(); i++) {
								if (settings.get(i).getProfileName().equals(loadedProfile)) {
									settings.get(i).restoreSettings();
									break;
								}
							}
						}
					} else {
						// While running, the selection is put back to loadedProfile. When that is
						// null, as during Delete Profile, nothing happens, which keeps
						// removeAllItems from reselecting anything.
						if (loadedProfile != null)
							jSettings.setSelectedItem(loadedProfile);
					}
				}
			});

			jSettings.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Use the drop-down menu to load a previously saved profile / Type a desired name here and press Save to save a new profile");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return jSettings;
	}

	/**
	 * This method initializes saveSettings	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveSettings() {
		if (saveSettings == null) {
			saveSettings = new JButton();
			saveSettings.setBounds(new Rectangle(79, 315, 114, 28));
			saveSettings.setText("Save Settings");
			saveSettings.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Profiles can only be saved while idle; the folder list is synced first so
					// the saved profile matches the model.
					if (!firstRun) return;
					cleanUpFolderList();

					boolean saved = false;
					String userDir = System.getProperty("user.dir");
					File sfile = new File(userDir+File.separator+"settings.zom");	// Load the settings file

					for (int i=0; i<settings.size(); i++) {

						// We're saving a profile that exists
						if (loadedProfile.equals(settings.get(i).getProfileName())) {
							// An existing profile is removed and a fresh snapshot appended, so it
							// moves to the end of the list.
							saved = true;
							settings.remove(i);
							// The snapshot takes the mirrored option fields, the current lists,
							// and the raw text of the min, max and depth fields.
							settings.add(new Settings(TaldeVoGUI.this, loadedProfile, searchMoreFolders, deleteFiles, subFolders, maxSize, twoOrMore, customPath, foldersToExtract, typesToAdd, minSize.getText(), maxSizeField.getText(), jDepth.getText(), overwrite, monitor, getNotificationState(), getPrechecksState()));

							// Generate settings list
							settings.get(0).exportSettings(sfile, false);
							for (int j=1; j<settings.size(); j++) {
								settings.get(j).exportSettings(sfile, true);
							}
						}
					}

					// A name with no saved profile is appended to the file and added to the combo
					// box.
					if (!saved) {	// We're saving a new profile

						settings.add(new Settings(TaldeVoGUI.this, loadedProfile, searchMoreFolders, deleteFiles, subFolders, maxSize, twoOrMore, customPath, foldersToExtract, typesToAdd, minSize.getText(), maxSizeField.getText(), jDepth.getText(), overwrite, monitor, getNotificationState(), getPrechecksState()));
						settings.get(settings.size()-1).exportSettings(sfile, true);
						jSettings.addItem(loadedProfile);
					}
				}
			});

			saveSettings.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Type a desired name above (or select existing profile to overwrite) and press save to save settings to a profile.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}

		return saveSettings;
	}

	/**
	 * This method initializes deleteProfile	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteProfile() {
		if (deleteProfile == null) {
			deleteProfile = new JButton();
			deleteProfile.setBounds(new Rectangle(198, 315, 112, 28));
			deleteProfile.setText("Delete Profile");
			deleteProfile.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (!firstRun) return;
					// Guard: with firstRun false, the combo listener will not load profiles while
					// items are removed and re-added.
					firstRun = false;

					String userDir = System.getProperty("user.dir");
					File sfile = new File(userDir+File.separator+"settings.zom");	// Load the settings file

					// Determine which settings is loaded, remove it and save changes
					String selected = (String)jSettings.getSelectedItem();
					Debug.println("Attempting to remove: "+selected);
					for (int i=0; i<settings.size(); i++) {
						// Matches the name shown in the combo box, which may differ from
						// loadedProfile when the text was edited without being confirmed.
						if (selected.equals(settings.get(i).getProfileName())) {
							settings.remove(i);
							Debug.println("Removed from settings list.");
						}
					}

					// Create defaults profile if they deleted everything
					if (settings.size()==0) {

						// When the last profile is deleted, the built-in default is rebuilt so the
						// file is never written empty.
						restoreDefaultTypesToAdd();
						Settings defaults = new Settings(TaldeVoGUI.this, "Default Profile", false, true, false, false, false, 
								"", new ArrayList<File>(), typesToAdd, "10", "25", "", true, false, true, true);
						settings.add(defaults);
						defaults.restoreSettings();
					}

					// Re-write settings file
					settings.get(0).exportSettings(sfile, false);
					// The whole file is rewritten, the first profile with false and the rest with
					// true, as in Save.
					for (int j=1; j<settings.size(); j++) {
						settings.get(j).exportSettings(sfile, true);
					}

					// Reload settings profiles
					loadedProfile = null;

					// loadedProfile was set to null before this, so the item events fired by
					// emptying the box hit the null case and change nothing.
					jSettings.removeAllItems();
					// The list is dropped and rebuilt from the file just written, so memory and
					// disk agree afterwards.
					settings = new ArrayList<Settings>();
					// Turning idle again before reloading lets the combo listener and
					// restoreSettings work normally while the profiles are read back.
					firstRun = true;

					loadSettingsFile();
				}
			});

			deleteProfile.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Select a profile above and click here to delete the profile.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return deleteProfile;
	}

	/**
	 * This method initializes overWriteCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getOverWriteCheckBox() {
		if (overWriteCheckBox == null) {
			overWriteCheckBox = new JCheckBox();
			overWriteCheckBox.setBounds(new Rectangle(80, 233, 17, 19));
			// An ActionListener, unlike the other boxes, so only user clicks toggle overwrite, and
			// programmatic setSelected calls leave it alone.
			overWriteCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (firstRun)
						overwrite = !overwrite;
					else overWriteCheckBox.setSelected(overwrite);
				}
			});
			overWriteCheckBox.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("When enabled, all files on disk with the same name as those in archive will be overwritten. When disabled, they will not be extracted.");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return overWriteCheckBox;
	}

	/**
	 * This method initializes monitorCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getMonitor() {
		if (monitorCheckBox == null) {
			monitorCheckBox = new JCheckBox();
			monitorCheckBox.setBounds(new Rectangle(207, 233, 19, 18));
			monitorCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					// Toggles even during a run, unlike the other options, so monitoring can be
					// switched off mid-run.
					monitor = !monitor;
					monitorCheckBox.setSelected(monitor);
					// Turning monitoring off while a run is active but nothing is extracting ends
					// the run in the GUI at once.
					if (!monitor && !firstRun && !isExtracting) {

						resetRunStatus();
					}
				}
			});

			monitorCheckBox.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Occasionally check the added directories for new archives and extract them");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return monitorCheckBox;
	}

	/**
	 * Checks for new updates on the server and shows the update dialog if a newer version exists
	 */
	public ArrayList<String> checkForUpdates(boolean testLibs) {

		ArrayList<String> latest = null;

		Debug.println("Checking For Updates.");
		// The update list URL depends on Debug.enabled.
		if (Debug.enabled)
			latest = FileDownload.downloadStrings("http://updates.example/taldevo/test_latest.zom");
		else latest = FileDownload.downloadStrings("http://updates.example/taldevo/latest.zom");

		ArrayList<String> toReturn = new ArrayList<String>();
		// A first element of "error" marks a failed download; the first element is read without
		// checking whether the list is empty.
		if (latest.get(0).equals("error")) {

			Debug.println("Could not connect to update server.");

			toReturn.add("Connection Failed");
			toReturn.add("Could not connect to Update Server.");
			toReturn.add("Servers may be down, or check your internet connection.");
		} else {

			// A plain lexicographic string comparison against the server's first line decides
			// whether an update exists.
			if (myVer.compareTo(latest.get(0)) < 0) {

				// The window is hidden and updating set, so initialize will not show it while
				// UpdateFound is handling the update.
				setVisible(false);

				Debug.println("A new version ("+latest.get(0)+") is available.");
				updating = true;
				new UpdateFound(latest, this);
			} else {

				Debug.println("This is the latest version.");
				toReturn.add("Congratulations!");
				toReturn.add("No newer update is avaiable from the server.");
				toReturn.add("You are currently using the latest version of TaldeVo.");
			}
		}
		// Three message lines on failure or when already current; an empty list when an update was
		// found.
		return toReturn;
	}

	public void setUpdating(boolean isUpdating) {

		updating = isUpdating;
	}

	public boolean success() { return success; }

	public void setSuccess(boolean succeeded) {

		success = succeeded;
		// A failure closes this window and opens a fatal error dialog, which receives true as its
		// flag.
		if (!succeeded) {
			dispose();
			new FatalError("Fatal Error", "TaldeVo was unable to download a needed library and must now close.", "Servers may be down, please try again later.", true, this);
		}
	}

	private JButton scanButton = null;
	private JLabel helpBar = null;

	private JButton getScanButton() {

		if (scanButton == null) {

			scanButton = new JButton();
			scanButton.setBounds(new Rectangle(843, 7, 116, 29));
			scanButton.setText("Scan Subdirs");
			scanButton.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Prints a trace line to standard output each time Scan is clicked.
					System.out.println("actionPerformed()"); 
					// Get Minimum Size to extract
					long min = Long.parseLong(minSize.getText());
					// Size and depth are parsed the same way doRun parses them, from the same
					// fields.
					min = min * 1024 * 1024;

					Long max = null;

					// Get Maximum Size to extract (if not specified, it is unlimited)
					if (maxSize)
						max = new Long(maxSizeField.getText());

					int myDepth;
					if (jDepth.getText().equals("")) {

						myDepth = -1;	// Unlimited depth
					} else {

						myDepth = Integer.parseInt(jDepth.getText());
						if (myDepth < 0) {

							myDepth = -myDepth;
							jDepth.setText(Integer.toString(myDepth));
						}
					}

					// Runs a FolderThread with no ZombieThread and false as its flag inside a
					// WaitPanel, so only the folder list is filled for review and no extraction
					// starts.
					new WaitPanel(TaldeVoGUI.this, new Thread(new FolderThread(
						TaldeVoGUI.this, foldersToExtract, folderList, min, max, myDepth, null, false
					), "taldevo"));
				}
			});

			scanButton.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent event) {}
				public void mousePressed(MouseEvent event) {}
				public void mouseReleased(MouseEvent event) {}
				public void mouseEntered(MouseEvent event) {
					helpBar.setText("Click to scan subdirs and add folders to the list to allow you to review contents. (Done automatically when clicking Go)");
				}
				public void mouseExited(MouseEvent event) {
					helpBar.setText("");
				}
			});
		}
		return scanButton;
	}
}
