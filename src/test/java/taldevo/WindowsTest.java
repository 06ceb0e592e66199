/*
 * Checks the extraction log window that replaces the main window during and after a run, including
 * its colours, its Stop button and its tray handling. Also checks the Quit TaldeVo? question asked
 * while extracting. Windows are found by title through GuiTest.window, and their buttons are read
 * by reflection.
 */
package taldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.MenuItem;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/**
 * The extraction log window, the quit question and the message window.
 */
public class WindowsTest extends GuiTest {

	Color colourOf(String text) {
		// Finds the first occurrence of the text in the log and reads the foreground colour of the
		// styled run holding its first character.
		StyledDocument doc = (StyledDocument) gui.fullLog;
		return StyleConstants.getForeground(doc.getCharacterElement(log().indexOf(text)).getAttributes());
	}

	@Test
	public void logWindowStandsInForTheMainWindowInColourUntilClosed() throws Exception {
		File f = rar(new File(dir, "f"), "good.rar", "g.txt=g");
		// bad.rar loses a volume, so its pre-check fails and logs a red line.
		rar(f, "bad.rar", "--volumes", "3", "b.txt=bbb");
		new File(f, "bad.r00").delete();
		go(f);
		JFrame log = window("Extraction Log");
		assertNotNull(log);
		assertFalse(gui.isVisible());
		assertEquals(Color.BLACK, colourOf("Opening: "));
		assertEquals(Color.GREEN, colourOf("Extraction Success: "));
		assertEquals(Color.RED, colourOf("Archives appear to be missing"));
		// While the log window is shown, the tray item that reopens it is disabled.
		assertFalse(((MenuItem) get(gui.getSysTray(), "showExtractLog")).isEnabled());
		// Closing the log brings the main window back.
		log.dispatchEvent(new WindowEvent(log, WindowEvent.WINDOW_CLOSING));
		waitFor(() -> gui.isVisible());
		assertNull(window("Extraction Log"));
		tray("Show Last Extraction Log");
		log = window("Extraction Log");
		assertTrue(((javax.swing.JTextPane) get(log, "jLog")).getText().contains("Extraction Success: "));
		// A log reopened from the tray is for reading only and has no Stop button.
		assertNull(get(log, "stop"));
	}

	@Test
	public void logWindowMinimizesToTrayAndComesBackByMenuAndDoubleClick() throws Exception {
		// dir holds no archives, yet the log window still opens.
		go(dir);
		JFrame log = window("Extraction Log");
		// Iconifying the log hides it to the tray, like the main window.
		log.dispatchEvent(new WindowEvent(log, WindowEvent.WINDOW_ICONIFIED));
		assertFalse(log.isVisible());
		assertTrue(gui.getSysTray().isMinimized());
		tray("Restore From Tray");
		waitFor(() -> log.isVisible());
		assertFalse(gui.getSysTray().isMinimized());
		log.dispatchEvent(new WindowEvent(log, WindowEvent.WINDOW_ICONIFIED));
		assertFalse(log.isVisible());
		TrayIcon icon = get(gui.getSysTray(), "trayIcon");
		// A double-click restores the log rather than the main window, since the log is the one
		// hidden.
		for (MouseListener l : icon.getMouseListeners())
			l.mouseClicked(new MouseEvent(log, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
		waitFor(() -> log.isVisible());
		assertFalse(gui.isVisible());
	}

	@Test
	public void quitDuringAnExtractionAsksFirst() throws Exception {
		File f = rar(new File(dir, "f"), "a.rar", "a.txt=a");
		rar(f, "b.rar", "b.txt=b");
		((javax.swing.DefaultListModel) get(gui, "folderList")).addElement(f.getPath());
		type("minSize", "0");
		click("goButton");
		// The second click asks for a pause after the current file while the run is still
		// extracting.
		click("goButton");
		waitFor(() -> gui.isExtracting);
		trapExit();
		click("quit");
		JFrame ask = window("Quit TaldeVo?");
		((JButton) get(ask, "no")).doClick();
		assertFalse(ask.isDisplayable());
		assertTrue(gui.isExtracting);
		tray("Quit");
		try {
			((JButton) get(window("Quit TaldeVo?"), "yes")).doClick();
			fail("Yes did not end TaldeVo");
		} catch (SecurityException expected) {
		}
		waitFor(() -> !gui.isRunning());
		assertTrue(log().contains("Stopped successfully."));
	}
}
