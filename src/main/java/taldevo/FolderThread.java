package taldevo;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;

/**
 * This class provides a thread that adds the subfolders holding archives to the folder list, and then may start the extraction.
 */
public class FolderThread implements Runnable {
	private TaldeVoGUI gui;
	private ArrayList<File> foldersToExtract;
	private DefaultListModel folderList;
	private long min;
	private Long max;
	private int depth;
	private ZombieThread zthread;
	private boolean startZombie;

	/**
	 * Creates a new FolderThread.
	 * 
	 * @param gui TaldeVoGUI that started the search.
	 * @param foldersToExtract Folders to extract; found folders are added.
	 * @param folderList Folder paths shown in the list; found folders are added.
	 * @param min Smallest archive counted, in bytes.
	 * @param max Largest archive counted, in MB, or null for no limit.
	 * @param depth How many levels of subfolders to search, -1 for no limit.
	 * @param zthread The extraction to run after the search.
	 * @param startZombie True to run zthread after the search.
	 */
	public FolderThread(TaldeVoGUI gui, ArrayList<File> foldersToExtract, DefaultListModel folderList, long min, Long max, int depth, ZombieThread zthread, boolean startZombie) {
		this.gui = gui;
		this.foldersToExtract = foldersToExtract;
		this.folderList = folderList;
		this.min = min;
		this.max = max;
		this.depth = depth;
		this.zthread = zthread;
		this.startZombie = startZombie;
	}

	/**
	 * Searches the subfolders of each listed folder, then runs the extraction when asked to.
	 */
	public void run() {
		ArrayList<File> listed = new ArrayList<File>(foldersToExtract);
		for (int i = 0; i < listed.size(); i++)
			searchFolder(listed.get(i), depth);
		gui.getContentPane().updateUI();
		if (startZombie)
			zthread.run();
	}

	/**
	 * Adds each subfolder of dir that holds archives in the size range and isn't listed yet, down to levels levels.
	 * 
	 * @param dir Folder whose subfolders are searched.
	 * @param levels Levels left to search, negative for no limit.
	 */
	private void searchFolder(File dir, int levels) {
		if (levels == 0) return;
		ArrayList<File> subfolders = Zombie.getFoldersFromFolder(dir);
		for (int i = 0; i < subfolders.size(); i++) {
			File sub = subfolders.get(i);
			if (!folderList.contains(sub.getPath()) && Zombie.getFiles(sub, min, max).size() > 0) {
				foldersToExtract.add(sub);
				folderList.addElement(sub.getPath());
			}
			searchFolder(sub, levels - 1);
		}
	}
}
