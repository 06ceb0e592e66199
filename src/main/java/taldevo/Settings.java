package taldevo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This class provides an option profile, kept in settings.zom as a line "profile=NAME" followed by its key=value lines.
 */
public class Settings {
	private TaldeVoGUI gui;
	private String profileName;
	/**
	 * Options missing from the file keep these defaults: false, empty strings, with notifications
	 * and prechecks on.
	 */
	private boolean searchMoreFolders, deleteFiles, subFolders, maxSize, twoOrMore;
	private String customPath = "";
	private ArrayList<File> foldersToExtract = new ArrayList<File>();
	private ArrayList<String> typesToAdd = new ArrayList<String>();
	private String minSize = "", maxSizeField = "", depth = "";
	private boolean overwrite, monitor, notifications = true, prechecks = true;

	/**
	 * Reads a profile from the settings file.
	 * 
	 * @param gui TaldeVoGUI the profile is restored to.
	 * @param settingsFile The settings file.
	 * @param profileName Name of the profile to read.
	 */
	public Settings(TaldeVoGUI gui, File settingsFile, String profileName) {
		this.gui = gui;
		this.profileName = profileName;
		try (BufferedReader br = new BufferedReader(new FileReader(settingsFile))) {
			boolean mine = false;
			for (String s = br.readLine(); s != null; s = br.readLine()) {
				// Lines without '=' are skipped; the value is everything after the first '=', so a
				// value may itself contain '='.
				int eq = s.indexOf("=");
				if (eq < 0) continue;
				String key = s.substring(0, eq);
				String value = s.substring(eq + 1);
				// Keys count only after a profile line naming this profile and up to the next
				// profile line; lines before any profile line are ignored. A second section with
				// the same name is read as well and adds to the folder and type lists.
				if (key.equals("profile")) mine = value.equals(profileName);
				else if (mine) readValue(key, value);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a profile from the given options; the lists are copied.
	 */
	public Settings(TaldeVoGUI gui, String profileName, boolean searchMoreFolders, boolean deleteFiles, boolean subFolders, boolean maxSize, boolean twoOrMore, String customPath, ArrayList<File> foldersToExtract, ArrayList<String> typesToAdd, String minSize, String maxSizeField, String depth, boolean overwrite, boolean monitor, boolean notifications, boolean prechecks) {
		this.gui = gui;
		this.profileName = profileName;
		this.searchMoreFolders = searchMoreFolders;
		this.deleteFiles = deleteFiles;
		this.subFolders = subFolders;
		this.maxSize = maxSize;
		this.twoOrMore = twoOrMore;
		this.customPath = customPath;
		// The lists are copied, so later changes to the caller's lists don't reach this profile.
		this.foldersToExtract.addAll(foldersToExtract);
		this.typesToAdd.addAll(typesToAdd);
		this.minSize = minSize;
		this.maxSizeField = maxSizeField;
		this.depth = depth;
		this.overwrite = overwrite;
		this.monitor = monitor;
		this.notifications = notifications;
		this.prechecks = prechecks;
	}

	/**
	 * Takes one key=value line of this profile.
	 * 
	 * @param key The option's name.
	 * @param value The option's value.
	 */
	private void readValue(String key, String value) {
		// Anything but exactly "true", "True" included, reads as false.
		boolean on = value.equals("true");
		// Unknown keys are ignored; folder and type lines repeat, one per item, and are added in
		// file order.
		if (key.equals("searchMoreFolders")) searchMoreFolders = on;
		else if (key.equals("deleteFiles")) deleteFiles = on;
		else if (key.equals("subFolders")) subFolders = on;
		else if (key.equals("maxSize")) maxSize = on;
		else if (key.equals("twoOrMore")) twoOrMore = on;
		else if (key.equals("customPath")) customPath = value;
		else if (key.equals("folder")) foldersToExtract.add(new File(value));
		else if (key.equals("type")) typesToAdd.add(value);
		else if (key.equals("minSize")) minSize = value;
		else if (key.equals("maxSizeField")) maxSizeField = value;
		else if (key.equals("depth")) depth = value;
		else if (key.equals("overwrite")) overwrite = on;
		else if (key.equals("monitor")) monitor = on;
		else if (key.equals("notifications")) notifications = on;
		else if (key.equals("prechecks")) prechecks = on;
	}

	/**
	 * Gets the profile's name.
	 * 
	 * @return Name of the profile.
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * Puts every option of this profile back into TaldeVo.
	 */
	public void restoreSettings() {
		gui.setSearchMoreFolders(searchMoreFolders);
		gui.setDeleteFiles(deleteFiles);
		gui.setSubFolders(subFolders, twoOrMore);
		gui.setMaxSize(maxSize, maxSizeField);
		gui.setMinSize(minSize);
		gui.setCustomPath(customPath);
		gui.setFoldersToExtract(foldersToExtract);
		gui.setTypesToAdd(typesToAdd);
		gui.setJDepth(depth);
		gui.setOverwrite(overwrite);
		gui.setMonitor(monitor);
		gui.setNotificationState(notifications);
		gui.setPrechecksState(prechecks);
	}

	/**
	 * Writes this profile to the settings file.
	 * 
	 * @param settingsFile The settings file.
	 * @param append False to start the file anew, true to add to it.
	 */
	public void exportSettings(File settingsFile, boolean append) {
		try {
			// With append false the whole file, other profiles included, is replaced by this one.
			PrintWriter pw = new PrintWriter(new FileWriter(settingsFile, append));
			pw.println("profile=" + profileName);
			pw.println("searchMoreFolders=" + searchMoreFolders);
			pw.println("deleteFiles=" + deleteFiles);
			pw.println("subFolders=" + subFolders);
			pw.println("maxSize=" + maxSize);
			pw.println("twoOrMore=" + twoOrMore);
			pw.println("customPath=" + customPath);
			// One line per item, read back in this order by readValue.
			for (int i = 0; i < foldersToExtract.size(); i++)
				pw.println("folder=" + foldersToExtract.get(i).getPath());
			for (int i = 0; i < typesToAdd.size(); i++)
				pw.println("type=" + typesToAdd.get(i));
			pw.println("minSize=" + minSize);
			pw.println("maxSizeField=" + maxSizeField);
			pw.println("depth=" + depth);
			pw.println("overwrite=" + overwrite);
			pw.println("monitor=" + monitor);
			pw.println("notifications=" + notifications);
			pw.println("prechecks=" + prechecks);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
