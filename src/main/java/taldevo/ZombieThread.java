package taldevo;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.text.BadLocationException;

/**
 * This class provides the thread that runs the extraction, and keeps monitoring the folders while Monitor is ticked.
 */
public class ZombieThread implements Runnable {
	/** Seconds between two looks at the monitored folders. */
	private static final int MONITOR_INTERVAL = 5;
	private TaldeVoGUI gui;
	private JLabel log;
	private Zombie zombie;
	private volatile boolean stopped = false;

	/**
	 * Creates a new ZombieThread and its Zombie; the arguments are handed to the Zombie.
	 * 
	 * @param gui TaldeVoGUI that started the run.
	 * @param log Label that shows the current step.
	 * @param folders Folders to extract.
	 * @param minSize Smallest archive to extract, in bytes.
	 * @param myMax Largest archive to extract, in MB, or null for no limit.
	 * @param delete Delete the archives after extraction.
	 * @param subfolders Extract each archive to a folder of its own.
	 * @param twoOrMore Only use sub-folders where a folder holds two or more archives.
	 * @param types Extensions deleted along with the archives.
	 * @param folderList Folder paths shown in the list.
	 * @param manuallyAdded Folders the user listed.
	 * @param customPath Folder to extract to, or "" for the archive's folder.
	 * @param overwrite Overwrite existing files.
	 */
	public ZombieThread(TaldeVoGUI gui, JLabel log, ArrayList<File> folders, long minSize, Long myMax, boolean delete, boolean subfolders, boolean twoOrMore, ArrayList<String> types, DefaultListModel folderList, ArrayList<File> manuallyAdded, String customPath, boolean overwrite) {
		this.gui = gui;
		this.log = log;
		zombie = new Zombie(gui, log, folders, minSize, myMax, delete, subfolders, twoOrMore, types, folderList, manuallyAdded, customPath, overwrite);
	}

	/**
	 * Pauses or resumes the extraction after the current file.
	 * 
	 * @return True if the extraction is now paused.
	 */
	public boolean pauseZombie() {
		return zombie.pauseZombie();
	}

	/**
	 * Stops the extraction and the monitoring.
	 */
	public void stopZombie() {
		stopped = true;
		zombie.stopZombie();
	}

	/**
	 * Extracts the folder list, then again every few seconds while Monitor is ticked.
	 */
	public void run() {
		while (true) {
			gui.isExtracting = true;
			zombie.extractFolderList();
			gui.isExtracting = false;
			if (!gui.monitor || stopped) break;

			gui.isMonitoring = true;
			if (!gui.monitoringMessageShown) {
				gui.monitoringMessageShown = true;
				log.setText("Monitoring the folders for new archives...");
				try {
					gui.fullLog.insertString(gui.fullLog.getLength(), "Monitoring the folders for new archives...\n", null);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
				gui.showNotification("Monitoring", "Monitoring the folders for new archives");
			}
			for (int i = 0; i < MONITOR_INTERVAL * 10 && gui.monitor && !stopped; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!gui.monitor || stopped) break;
		}
		gui.isMonitoring = false;
		gui.resetRunStatus();
		if (gui.trayFlasher != null)
			gui.trayFlasher.startFlash();
	}
}
