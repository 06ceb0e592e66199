/*
 * Checks the main window's controls without running extractions: the start state, adding and
 * removing folders and extensions, hiding to and restoring from the tray, tray notifications, the
 * port held by the clone-instances item, and Quit. Dialogs and tray events are driven directly.
 * The file chooser is found among open windows, tray mouse listeners are called by hand, and
 * window events are dispatched to the frame.
 */
package taldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.CheckboxMenuItem;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The start, the folder and extension lists, the tray and Quit.
 */
public class MainWindowTest extends GuiTest {

	@Test
	public void startOpensTheWindowAndTrayIconWithTheDefaultProfile() throws Exception {
		// A first start shows the window, one tray icon and Default Profile with a minimum size of
		// 10.
		assertTrue(gui.isVisible());
		assertEquals("TaldeVo v0.9q Beta ", gui.getTitle());
		assertEquals(1, java.awt.SystemTray.getSystemTray().getTrayIcons().length);
		assertEquals("Default Profile", ((JComboBox) get(gui, "jSettings")).getSelectedItem());
		assertEquals("10", ((javax.swing.JTextField) get(gui, "minSize")).getText());
	}

	/** Picks folders in the Add Folders dialog. */
	void addFolders(File... folders) throws Exception {
		// The button is pressed on its own thread, so that if the dialog holds the click until
		// closed, this thread can still find and answer it.
		new Thread(() -> ((javax.swing.JButton) getQuietly("addFoldersButton")).doClick()).start();
		JFileChooser[] fc = new JFileChooser[1];
		// The chooser is taken as the first component of the visible dialog's content pane; the
		// one-element array lets the lambda hand it back.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof JDialog)
					fc[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return fc[0] != null;
		});
		// Selection and approval run on the event thread, where Swing components are meant to be
		// changed.
		SwingUtilities.invokeAndWait(() -> {
			fc[0].setSelectedFiles(folders);
			fc[0].approveSelection();
		});
	}

	/**
	 * Wraps get's checked exception so it can be used inside the Runnable above.
	 */
	Object getQuietly(String name) {
		try {
			return get(gui, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void addFoldersListsThemOnceAndRemoveFolderTakesThemOff() throws Exception {
		File a = new File(dir, "a"), b = new File(dir, "b");
		a.mkdir();
		b.mkdir();
		DefaultListModel list = get(gui, "folderList");
		addFolders(a, b);
		waitFor(() -> list.size() == 2);
		// Adding b again must not list it twice. Nothing changes to wait for, so a fixed pause
		// gives the dialog time to act.
		addFolders(b);
		Thread.sleep(500);
		assertEquals("[" + a + ", " + b + "]", list.toString());
		((JList) get(gui, "jList")).setSelectedIndices(new int[] { 0, 1 });
		click("removeArchive");
		assertEquals(0, list.size());
		// Removal also empties the folder list kept beside the model.
		assertEquals(new ArrayList<File>(), get(gui, "foldersToExtract"));
	}

	@Test
	public void addExtensionAddsItOnceWithTheDotAndRemoveExtensionTakesItOff() throws Exception {
		DefaultListModel types = get(gui, "typeList");
		// nfo gains its dot and .nfo then repeats it. .r05, .001 and the empty entry are refused,
		// so only one item joins the three defaults.
		for (String typed : new String[] { "nfo", ".nfo", ".r05", ".001", "" }) {
			type("extensionAddField", typed);
			click("addExtensions");
		}
		assertEquals("[.sfv, .par, .par2, .nfo]", types.toString());
		// typesToAdd is kept in step with the visible list model.
		assertEquals(Arrays.asList(".sfv", ".par", ".par2", ".nfo"), get(gui, "typesToAdd"));
		((JList) get(gui, "extensionsList")).setSelectedValue(".nfo", false);
		click("removeExtension");
		assertEquals("[.sfv, .par, .par2]", types.toString());
		assertEquals(Arrays.asList(".sfv", ".par", ".par2"), get(gui, "typesToAdd"));
	}

	/** Double-clicks the tray icon. */
	void doubleClickTray() throws Exception {
		TrayIcon icon = get(gui.getSysTray(), "trayIcon");
		// Calls each listener with a click count of 2, as a double-click would report, without
		// moving the pointer.
		for (MouseListener l : icon.getMouseListeners())
			l.mouseClicked(new MouseEvent(gui, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
	}

	/** Iconifies the main window as the window manager does when asked to. */
	void iconify() {
		// The state must already be iconified, as asked for by the tray item or setState. The
		// event is then sent by hand so the frame's iconify handling runs.
		assertEquals(JFrame.ICONIFIED, gui.getState());
		gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_ICONIFIED));
	}

	@Test
	public void minimizeToTrayAndRestoreByMenuAndDoubleClick() throws Exception {
		tray("Minimize To Tray");
		iconify();
		assertFalse(gui.isVisible());
		assertTrue(gui.getSysTray().isMinimized());
		doubleClickTray();
		assertTrue(gui.isVisible());
		gui.setState(JFrame.ICONIFIED);
		iconify();
		assertFalse(gui.isVisible());
		tray("Restore From Tray");
		assertTrue(gui.isVisible());
		assertFalse(gui.getSysTray().isMinimized());
	}

	@Test
	public void notificationsShowOnlyWhileMinimizedAndTicked() throws Exception {
		// The window is not minimized to the tray, so no balloon appears.
		gui.showNotification("Finished", "All operations finished");
		assertEquals(0, balloons());
		tray("Minimize To Tray");
		iconify();
		gui.setNotificationState(false);
		gui.showNotification("Finished", "All operations finished");
		// No balloon is expected, so there is nothing to wait for; a fixed pause gives a wrong one
		// time to appear.
		Thread.sleep(500);
		assertEquals(0, balloons());
		gui.setNotificationState(true);
		gui.showNotification("Finished", "All operations finished");
		waitFor(() -> balloons() == 1);
	}

	/**
	 * Counts visible windows whose class name contains Balloon, taken here as the tray's message
	 * windows.
	 */
	static int balloons() {
		int n = 0;
		for (Window w : Window.getWindows())
			if (w.isVisible() && w.getClass().getName().contains("Balloon"))
				n++;
		return n;
	}

	@Test
	public void cloneInstancesHoldsThePortWhileTicked() throws Exception {
		// Ticking and sending the item's event must leave port 26152 bound, so a new ServerSocket
		// fails with BindException; unticking must free it.
		CheckboxMenuItem clone = get(gui.getSysTray(), "multipleInstancesAllowed");
		clone.setState(true);
		clone.dispatchEvent(new ItemEvent(clone, ItemEvent.ITEM_STATE_CHANGED, clone, ItemEvent.SELECTED));
		try {
			new ServerSocket(26152).close();
			fail("port is free");
		} catch (java.net.BindException expected) {
		}
		clone.setState(false);
		clone.dispatchEvent(new ItemEvent(clone, ItemEvent.ITEM_STATE_CHANGED, clone, ItemEvent.DESELECTED));
		new ServerSocket(26152).close();
	}

	@Test
	public void quitByButtonOrTrayEndsTaldeVoWhileIdle() throws Exception {
		// trapExit turns System.exit into a SecurityException, so each Quit path is seen to end
		// TaldeVo without ending the test JVM. closeTaldeVo removes the security manager
		// afterwards.
		trapExit();
		try {
			click("quit");
			fail("Quit did not end TaldeVo");
		} catch (SecurityException expected) {
		}
		try {
			tray("Quit");
			fail("the tray's Quit did not end TaldeVo");
		} catch (SecurityException expected) {
		}
	}
}
