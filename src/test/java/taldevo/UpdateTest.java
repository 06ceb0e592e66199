package taldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.MenuItem;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Update checks and downloads against the update server's stand-in, stubs/UpdateServer.java.
 */
public class UpdateTest extends GuiTest {
	static Process server;
	static File served;
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		served = Files.createTempDirectory("served").toFile();
		new File(served, "taldevo").mkdir();
		// Binding port 0 lets the system pick a free port, which is released again for the server
		// to take.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder("java", "stubs/UpdateServer.java", "" + port, served.getPath()).inheritIO().start();
		// Polls until the server accepts connections, so no test runs before it listens.
		waitFor(() -> {
			try {
				new Socket("127.0.0.1", port).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static File serve(String name, String... lines) throws Exception {
		// Files.write with a list ends every line with a line separator, which is why the
		// downloaded jar reads "new version\n".
		return Files.write(new File(served, "taldevo/" + name).toPath(), Arrays.asList(lines)).toFile();
	}

	/** Starts TaldeVo anew, reaching the stand-in. */
	void restart() {
		// The update check runs as the window is built, so a new TaldeVoGUI is needed once the
		// proxy port points at the server.
		gui.dispose();
		System.setProperty("http.proxyPort", "" + port);
		gui = new TaldeVoGUI();
	}

	boolean trayLocked() throws Exception {
		// The tray's Check For Updates item is disabled while an update offer is open.
		return !((MenuItem) get(gui.getSysTray(), "checkForUpdates")).isEnabled();
	}

	@Test
	public void checkForUpdatesSaysConnectionFailedOrCongratulations() throws Exception {
		// The proxy still points at port 9, so this first check cannot connect.
		tray("Check For Updates");
		assertNotNull(window("Connection Failed"));
		// A served version equal to the running one brings Congratulations.
		serve("latest.zom", "v0.9q", "http://updates.example/taldevo/taldevo.jar");
		System.setProperty("http.proxyPort", "" + port);
		tray("Check For Updates");
		assertNotNull(window("Congratulations!"));
	}

	@Test
	public void newerVersionIsOfferedWithItsChangesAndNoGoesBack() throws Exception {
		// A newer version at start shows the offer instead of the main window, with its change
		// lines in jChanges.
		serve("latest.zom", "v0.9r", "http://updates.example/taldevo/taldevo.jar", "Faster pre-checks");
		restart();
		JFrame offer = window("You're Living In The Past...");
		assertFalse(gui.isVisible());
		assertTrue(((javax.swing.JTextArea) get(offer, "jChanges")).getText().contains("Faster pre-checks"));
		assertTrue(trayLocked());
		((JButton) get(offer, "no")).doClick();
		assertTrue(gui.isVisible());
		assertFalse(trayLocked());
	}

	@Test
	public void yesDownloadsTheNewVersionIntoTheWorkingFolder() throws Exception {
		serve("latest.zom", "v0.9r", "http://updates.example/taldevo/taldevo-v0.9r.jar", "Fixes");
		serve("taldevo-v0.9r.jar", "new version");
		restart();
		((JButton) get(window("You're Living In The Past..."), "yes")).doClick();
		waitFor(() -> window("Download Complete") != null);
		// The jar is saved under the last segment of its URL in the working folder.
		assertEquals("new version\n", new String(Files.readAllBytes(new File(dir, "taldevo-v0.9r.jar").toPath())));
	}

	@Test
	public void missingDownloadSaysConnectionFailureAndOffersAgain() throws Exception {
		// gone.jar is never served, so the download fails and the offer stays open for another
		// try.
		serve("latest.zom", "v0.9r", "http://updates.example/taldevo/gone.jar", "Fixes");
		restart();
		JFrame offer = window("You're Living In The Past...");
		((JButton) get(offer, "yes")).doClick();
		waitFor(() -> window("Connection Failure") != null);
		assertTrue(offer.isVisible());
	}

	@Test
	public void downloadCutShortSaysConnectionFailure() throws Exception {
		// A raw socket answers once, claiming 1000 bytes but sending five, then closes.
		try (ServerSocket cut = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[8192]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nshort".getBytes());
				} catch (IOException e) {
				}
			}).start();
			serve("latest.zom", "v0.9r", "http://127.0.0.1:" + cut.getLocalPort() + "/taldevo-v0.9r.jar", "Fixes");
			restart();
			((JButton) get(window("You're Living In The Past..."), "yes")).doClick();
			// Waiting for either window lets a wrongly completed download fail the assertion
			// instead of timing out.
			waitFor(() -> window("Connection Failure") != null || window("Download Complete") != null);
			assertNotNull(window("Connection Failure"));
		}
	}

	@Test
	public void debugReadsTestLatestAndUploadsItsLinesAfterARun() throws Exception {
		// With latest.zom gone, only test_latest.zom can answer, showing that debug mode reads
		// that file.
		new File(served, "taldevo/latest.zom").delete();
		serve("test_latest.zom", "v0.9q", "http://updates.example/taldevo/taldevo.jar");
		System.setProperty("http.proxyPort", "" + port);
		Debug.enabled = true;
		try {
			tray("Check For Updates");
			assertNotNull(window("Congratulations!"));
			// After a run with debug on, the logged lines are uploaded to served/taldevo/debug.
			go(dir);
			File debug = new File(served, "taldevo/debug");
			waitFor(() -> debug.exists());
			assertTrue(new String(Files.readAllBytes(debug.toPath())).contains("Checking For Updates."));
		} finally {
			// Debug.enabled is static, so it is reset even on failure to keep later tests
			// unaffected.
			Debug.enabled = false;
		}
	}
}
