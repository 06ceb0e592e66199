/*
 * Covers option profiles kept in settings.zom in the working folder, which GuiTest points at a
 * fresh temporary directory. A profile is named by typing into the jSettings combo box, stored
 * with Save, restored by selecting its name, and read back by a new TaldeVoGUI. Default Profile
 * holds the built-in values and is what a start opens on.
 */
package taldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Option profiles in settings.zom.
 */
public class SettingsTest extends GuiTest {

	String settingsFile() throws Exception {
		// settings.zom is read from dir because user.dir points there.
		return new String(Files.readAllBytes(new File(dir, "settings.zom").toPath()));
	}

	JComboBox profiles() throws Exception {
		return get(gui, "jSettings");
	}

	@Test
	public void profilesAreSavedRestoredOverwrittenAndKeptAcrossStarts() throws Exception {
		File folder = new File(dir, "folder");
		folder.mkdir();
		// Selecting a name not in the list acts as typing a new profile name.
		profiles().setSelectedItem("Mine");
		((javax.swing.DefaultListModel) get(gui, "folderList")).addElement(folder.getPath());
		type("extensionAddField", ".nfo");
		click("addExtensions");
		click("deleteOnExtract");
		click("extractSubFoldersCheckBox");
		click("multiArchiveSub");
		click("monitorCheckBox");
		type("minSize", "3");
		type("jDepth", "2");
		gui.setPrechecksState(false);
		click("saveSettings");
		// The count is two: Default Profile plus Mine.
		assertEquals(2, profiles().getItemCount());
		// The saved profile is written first in the file.
		assertTrue(settingsFile().startsWith("profile=Mine\n"));

		type("minSize", "4");
		click("saveSettings");
		// Saving under an existing name replaces its entry, so the name occurs once, now with the
		// new minimum size.
		assertEquals(1, settingsFile().split("profile=Mine").length - 1);
		assertTrue(settingsFile().contains("minSize=4"));

		profiles().setSelectedItem("Default Profile");
		assertEquals("10", ((JTextField) get(gui, "minSize")).getText());
		assertTrue(gui.getPrechecksState());
		assertFalse(gui.monitor);

		// A new window reads settings.zom again but opens on the default profile until Mine is
		// chosen.
		gui.dispose();
		gui = new TaldeVoGUI();
		assertEquals("Default Profile", profiles().getSelectedItem());
		profiles().setSelectedItem("Mine");
		assertEquals("4", ((JTextField) get(gui, "minSize")).getText());
		assertEquals("2", ((JTextField) get(gui, "jDepth")).getText());
		assertEquals("[" + folder + "]", get(gui, "folderList").toString());
		assertEquals("[.sfv, .par, .par2, .nfo]", get(gui, "typeList").toString());
		assertFalse(((JCheckBox) get(gui, "deleteOnExtract")).isSelected());
		assertTrue(((JCheckBox) get(gui, "multiArchiveSub")).isSelected());
		assertTrue(gui.monitor);
		assertFalse(gui.getPrechecksState());
		// Notifications were never changed, so they stay on.
		assertTrue(gui.getNotificationState());
	}

	@Test
	public void deleteProfileRemovesItAndTheDefaultComesBackWhenNoneIsLeft() throws Exception {
		profiles().setSelectedItem("Mine");
		click("saveSettings");
		// The first delete removes Mine from the combo box and the file. The second, with only
		// Default Profile left, resets the fields, undoing the typed 7 and the unticked overwrite.
		click("deleteProfile");
		assertEquals(1, profiles().getItemCount());
		assertFalse(settingsFile().contains("Mine"));
		type("minSize", "7");
		click("overWriteCheckBox");
		click("deleteProfile");
		assertEquals("Default Profile", profiles().getSelectedItem());
		assertEquals("10", ((JTextField) get(gui, "minSize")).getText());
		assertEquals("25", ((JTextField) get(gui, "maxSizeField")).getText());
		assertTrue(((JCheckBox) get(gui, "overWriteCheckBox")).isSelected());
		assertTrue(((JCheckBox) get(gui, "deleteOnExtract")).isSelected());
	}

	@Test
	public void missingCustomPathShowsAnErrorAndTheRestIsRestored() throws Exception {
		File out = new File(dir, "out");
		out.mkdir();
		gui.setCustomPath(out.getPath());
		type("minSize", "5");
		profiles().setSelectedItem("Mine");
		click("saveSettings");
		// Removing the folder before restarting makes the saved path invalid when Mine is loaded.
		out.delete();
		gui.dispose();
		gui = new TaldeVoGUI();
		profiles().setSelectedItem("Mine");
		JFrame error = window("Error Loading Custom Path");
		// The error window disables the main window until OK is pressed. After that the custom
		// path is cleared and the rest of the profile still applies.
		assertFalse(gui.isEnabled());
		((JButton) get(error, "ok")).doClick();
		assertFalse(error.isDisplayable());
		assertTrue(gui.isEnabled());
		assertEquals("", get(gui, "customPath"));
		assertEquals("5", ((JTextField) get(gui, "minSize")).getText());
	}
}
