package taldevo;

import static org.junit.Assert.assertTrue;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;

/**
 * Starts TaldeVo in a fresh working folder for each test, under an X display with a system tray,
 * with no update server reachable, and drives its window as a user would.
 */
public abstract class GuiTest {
	protected File dir;
	protected TaldeVoGUI gui;

	@Before
	public void startTaldeVo() throws Exception {
		dir = Files.createTempDirectory("taldevo").toFile();
		// Each test gets its own empty working folder.
		System.setProperty("user.dir", dir.getPath());
		// HTTP goes through a proxy at local port 9, so update requests reach no server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		gui = new TaldeVoGUI();
	}

	@After
	public void closeTaldeVo() {
		// A run left going would carry into the next test.
		gui.stopZombie();
		waitFor(() -> !gui.isRunning());
		// Lifted so System.exit works again after trapExit.
		if (System.getSecurityManager() != null)
			System.setSecurityManager(null);
		// Windows and tray icons are removed so the next TaldeVo starts alone with one tray icon.
		for (Window w : Window.getWindows())
			w.dispose();
		for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons())
			SystemTray.getSystemTray().remove(icon);
	}

	/** Reads a private field of an object. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// Only fields declared by the object's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Clicks a button or check box of the main window. */
	void click(String name) throws Exception {
		((AbstractButton) get(gui, name)).doClick();
	}

	/** Types into a text field of the main window. */
	void type(String name, String text) throws Exception {
		((JTextComponent) get(gui, name)).setText(text);
	}

	/** Picks an item of the tray's menu. */
	void tray(String label) throws Exception {
		PopupMenu menu = ((TrayIcon) get(gui.getSysTray(), "trayIcon")).getPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(label))
				item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
		}
	}

	/** Writes a RAR archive with ../shared/mkrar.py; returns the folder. */
	File rar(File folder, String... args) throws Exception {
		folder.mkdirs();
		// python3, the script path, then the given arguments; the script runs inside folder, so
		// the archive lands there.
		String[] cmd = new String[args.length + 2];
		cmd[0] = "python3";
		cmd[1] = new File("../shared/mkrar.py").getAbsolutePath();
		System.arraycopy(args, 0, cmd, 2, args.length);
		Process p = new ProcessBuilder(cmd).directory(folder).inheritIO().start();
		// A failing script stops the test here.
		assertTrue(p.waitFor() == 0);
		return folder;
	}

	/** Lists the folders, clicks Go and waits for the run to end; returns the log's text. */
	String go(File... folders) throws Exception {
		javax.swing.DefaultListModel list = get(gui, "folderList");
		// Folders already listed are not added twice.
		for (File f : folders)
			if (!list.contains(f.getPath()))
				list.addElement(f.getPath());
		// Minimum size 0 so the tiny archives aren't skipped; the default is 10.
		type("minSize", "0");
		click("goButton");
		waitFor(() -> !gui.isRunning());
		return log();
	}

	String log() {
		try {
			return gui.fullLog.getText(0, gui.fullLog.getLength());
		} catch (javax.swing.text.BadLocationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The visible window of that title, or null. */
	static JFrame window(String title) {
		for (Window w : Window.getWindows())
			if (w.isVisible() && w instanceof JFrame && ((JFrame) w).getTitle().equals(title))
				return (JFrame) w;
		return null;
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms and fails after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Makes System.exit throw instead of ending the tests. */
	static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is granted.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
	}
}
