/*
 * Exercises full extraction runs through the main window. Each test builds real RAR archives with
 * the inherited rar helper, sets options by typing into fields and clicking check boxes, and
 * starts a run with go, which lists the folders, sets the minimum size to 0, clicks Go and waits
 * until the run ends. Results are checked on disk, in the returned log text, and in the folder
 * list and status label read by reflection. Tests that click Go themselves must add the folder and
 * set minSize first, then wait on isRunning before asserting.
 */
package taldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Go, Scan Subdirs, pre-checks, delete, pause, stop and monitor.
 */
public class ExtractionTest extends GuiTest {

	/**
	 * Decodes with the platform's default charset; every content written in these tests is plain
	 * ASCII, so the round trip is exact.
	 */
	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void goExtractsSingleArchivesAndEachVolumeNamingThenDeletesTheSets() throws Exception {
		File f = rar(new File(dir, "f"), "a.rar", "a.txt=single");
		rar(f, "v.rar", "--volumes", "3", "v.txt=old naming set");
		rar(f, "n.rar", "--volumes", "3", "--newnaming", "n.txt=new naming set");
		rar(f, "w.rar", "--volumes", "3", "w.txt=numbered set");
		// Turns w.rar, w.r00 and w.r01 into w.001, w.002 and w.003, so the numbered scheme is
		// covered with the same content.
		new File(f, "w.rar").renameTo(new File(f, "w.001"));
		new File(f, "w.r00").renameTo(new File(f, "w.002"));
		new File(f, "w.r01").renameTo(new File(f, "w.003"));
		// .sfv, .par and .par2 are in the default extension list and .nfo is added just below, so
		// these four are expected to be deleted with the set. .txt2 is in no list and must
		// survive.
		for (String extra : new String[] { "v.sfv", "v.par", "v.par2", "v.nfo", "v.txt2" })
			new File(f, extra).createNewFile();
		type("extensionAddField", "nfo");
		click("addExtensions");
		String log = go(f);
		// The log is passed as the failure message so a failing run prints everything it logged.
		assertTrue(log, log.contains("Opening: " + new File(f, "v.rar").getPath()));
		// A part-named set is reported by its first volume, n.part1.rar.
		assertTrue(log.contains("Extraction Success: " + new File(f, "n.part1.rar").getPath()));
		assertEquals("single", read(new File(f, "a.txt")));
		assertEquals("old naming set", read(new File(f, "v.txt")));
		assertEquals("new naming set", read(new File(f, "n.txt")));
		assertEquals("numbered set", read(new File(f, "w.txt")));
		String[] left = f.list();
		Arrays.sort(left);
		// Every volume and every listed companion file is gone; only the extracted files and the
		// unlisted v.txt2 remain.
		assertEquals("[a.txt, n.txt, v.txt, v.txt2, w.txt]", Arrays.toString(left));
		// A folder whose archives all extract is taken off the list.
		assertEquals(0, ((DefaultListModel) get(gui, "folderList")).size());
		assertEquals("All operations finished", ((JLabel) get(gui, "log")).getText());
	}

	@Test
	public void deleteUntickedKeepsTheArchives() throws Exception {
		File f = rar(new File(dir, "f"), "a.rar", "a.txt=x");
		new File(f, "a.sfv").createNewFile();
		// Delete On Extract starts ticked, so this click unticks it. Afterwards a.rar, a.sfv and
		// the extracted a.txt make three entries.
		click("deleteOnExtract");
		go(f);
		assertEquals(3, f.list().length);
	}

	@Test
	public void subFoldersOnlyIfTwoOrMore() throws Exception {
		// two holds two archives and one holds one. The part1 suffix is dropped from the subfolder
		// name, so a.part1.rar extracts into two/a.
		File two = rar(new File(dir, "two"), "a.part1.rar", "a.txt=a");
		rar(two, "b.rar", "b.txt=b");
		File one = rar(new File(dir, "one"), "c.rar", "c.txt=c");
		click("extractSubFoldersCheckBox");
		click("multiArchiveSub");
		go(two, one);
		assertTrue(new File(two, "a/a.txt").exists());
		assertTrue(new File(two, "b/b.txt").exists());
		// With a single archive, the multi-archive option keeps the files beside the archive.
		assertTrue(new File(one, "c.txt").exists());
	}

	@Test
	public void sizeRangeLeavesOtherArchivesAloneAndLettersAreRefused() throws Exception {
		File f = rar(new File(dir, "f"), "small.rar", "s.txt=s");
		// 1 MiB plus 10 bytes of zeros, reused as the content of the archives below.
		byte[] big = new byte[1024 * 1024 + 10];
		Files.write(new File(dir, "big.bin").toPath(), big);
		rar(f, "big.rar", "b.bin=@" + new File(dir, "big.bin").getPath());
		// big.rar holds one copy of big.bin and huge.rar two. The assertions expect a range of 1
		// to 2 to take in big.rar alone, with small.rar below it and huge.rar above it.
		rar(f, "huge.rar", "h.bin=@" + new File(dir, "big.bin").getPath(), "h2.bin=@" + new File(dir, "big.bin").getPath());
		// A non-numeric size must stop the run before it starts, and the field is checked to stay
		// editable so it can be corrected.
		type("minSize", "abc");
		click("goButton");
		assertEquals("Error: Size/Depth fields must be numerical values", ((JLabel) get(gui, "log")).getText());
		assertTrue(((javax.swing.JTextField) get(gui, "minSize")).isEditable());
		((DefaultListModel) get(gui, "folderList")).addElement(f.getPath());
		type("minSize", "1");
		click("maxSizeCheck");
		type("maxSizeField", "2");
		click("goButton");
		// Go is clicked directly rather than through go, which would overwrite minSize with 0.
		waitFor(() -> !gui.isRunning());
		assertTrue(new File(f, "b.bin").exists());
		assertFalse(new File(f, "s.txt").exists());
		assertFalse(new File(f, "h.bin").exists());
	}

	@Test
	public void overwriteUntickedKeepsExistingFilesAndCustomPathIsUsed() throws Exception {
		// The entry name uses a backslash separator; the log checked below reports it as
		// sub/c.txt.
		File f = rar(new File(dir, "f"), "a.rar", "a.txt=new", "sub\\c.txt=new", "b.txt=b");
		File out = new File(dir, "out");
		new File(out, "sub").mkdirs();
		Files.write(new File(out, "a.txt").toPath(), "old".getBytes());
		Files.write(new File(out, "sub/c.txt").toPath(), "old".getBytes());
		// Overwrite starts ticked; unticking it lets files already on disk win.
		click("overWriteCheckBox");
		// The custom path sends all output to out instead of beside the archive, which is why
		// every read below looks there.
		gui.setCustomPath(out.getPath());
		String log = go(f);
		assertTrue(log, log.contains("File exists on disk. a.txt will not be extracted."));
		assertTrue(log, log.contains("File exists on disk. sub/c.txt will not be extracted."));
		assertEquals("old", read(new File(out, "a.txt")));
		assertEquals("old", read(new File(out, "sub/c.txt")));
		// b.txt did not exist in out, so it is still written.
		assertEquals("b", read(new File(out, "b.txt")));
	}

	@Test
	public void searchSubdirsAndScanSubdirsGoDownToTheDepth() throws Exception {
		File top = new File(dir, "top");
		// sub holds a.rar one level below top, deeper holds b.rar two levels below, and empty
		// holds no archive.
		File sub = rar(new File(top, "sub"), "a.rar", "a.txt=a");
		File deeper = rar(new File(sub, "deeper"), "b.rar", "b.txt=b");
		new File(top, "empty").mkdirs();
		DefaultListModel list = get(gui, "folderList");
		gui.setFoldersToExtract(new ArrayList<File>(Arrays.asList(top)));
		type("jDepth", "1");
		type("minSize", "0");
		click("scanButton");
		// With depth 1, the scan ends with top and sub listed. empty, though at depth 1, is not
		// added, and deeper lies below the depth. The window is disabled while scanning, hence the
		// wait on isEnabled.
		waitFor(() -> list.size() == 2 && gui.isEnabled());
		assertEquals(sub.getPath(), list.get(1));
		// Clearing the depth and ticking the search option lets the run walk down from each listed
		// folder, here reaching deeper two levels below top. go with no arguments keeps the list
		// as the scan left it.
		type("jDepth", "");
		click("foldersFromFolder");
		go();
		assertTrue(new File(sub, "a.txt").exists());
		assertTrue(new File(deeper, "b.txt").exists());
	}

	@Test
	public void preChecksRefuseMissingOrWrongSizedVolumesUnlessUnticked() throws Exception {
		// Each set is broken a different way. Movie loses its second volume, v.r00 is cut to 10
		// bytes, and w, renamed to numbered volumes, loses w.002.
		File f = rar(new File(dir, "f"), "Movie.rar", "--volumes", "3", "--newnaming", "m.txt=abcdefghijklmnopqrstuvwxyz");
		rar(f, "v.rar", "--volumes", "4", "v.txt=abcdefghijklmnopqrstuvwxyz");
		rar(f, "w.rar", "--volumes", "3", "w.txt=abcdefghijklmnopqrstuvwxyz");
		new File(f, "Movie.part2.rar").delete();
		new RandomAccessFile(new File(f, "v.r00"), "rw").setLength(10);
		new File(f, "w.rar").renameTo(new File(f, "w.001"));
		new File(f, "w.r00").delete();
		new File(f, "w.r01").renameTo(new File(f, "w.003"));
		// g holds a sound archive, so the run also has a folder that succeeds.
		File g = rar(new File(dir, "g"), "ok.rar", "ok.txt=ok");
		String log = go(f, g);
		assertTrue(log, log.contains("Pre-Extraction Checks: Movie.part2.rar does not exist!"));
		assertTrue(log.contains("Pre-Extraction Checks: v.r00 has a malformed length."));
		assertTrue(log.contains("Pre-Extraction Checks: w.002 does not exist!"));
		assertTrue(log.contains("Archives appear to be missing or invalid from:  " + new File(f, "v.rar").getPath()));
		// With pre-checks on, none of the three broken sets yields its file.
		assertFalse(new File(f, "m.txt").exists() || new File(f, "v.txt").exists() || new File(f, "w.txt").exists());
		// With pre-checks off, the same sets are attempted and fail during extraction. g was taken
		// off the list after its success, so later.rar there is never seen.
		gui.setPrechecksState(false);
		rar(g, "later.rar", "later.txt=not listed any more");
		log = go();
		assertTrue(log, log.contains("Extraction failure:  " + new File(f, "Movie.part1.rar").getPath()));
		assertFalse(new File(g, "later.txt").exists());
	}

	@Test
	public void encryptedArchivesAndEntriesAreReportedNotExtracted() throws Exception {
		// locked.rar is reported as encrypted as a whole, and enc.rar per entry; neither entry
		// reaches the disk.
		File f = rar(new File(dir, "f"), "locked.rar", "--locked", "l.txt=l");
		rar(f, "enc.rar", "--encrypted", "e.txt=e");
		String log = go(f);
		assertTrue(log, log.contains("locked.rar is encrypted and cannot extract."));
		assertTrue(log.contains("enc.rar contains encrypted file e.txt and cannot be extracted (skipping file)."));
		assertFalse(new File(f, "l.txt").exists() || new File(f, "e.txt").exists());
		// An entry was skipped, so enc.rar is not deleted.
		assertTrue(new File(f, "enc.rar").exists());
	}

	@Test
	public void unreadableArchivesAndEntriesLeadingOutsideFailAndStayListed() throws Exception {
		// junk.rar is only text, and s.rar's single entry points to the parent of sub through a ..
		// component.
		File bad = new File(dir, "bad");
		bad.mkdirs();
		Files.write(new File(bad, "junk.rar").toPath(), "no archive".getBytes());
		File sub = rar(new File(dir, "out/sub"), "s.rar", "..\\escaped.txt=escaped");
		String log = go(bad, sub);
		// That entry would land in out, one level above sub, and must not be written there.
		assertFalse(new File(dir, "out/escaped.txt").exists());
		assertTrue(log, log.contains("Extraction failure:  " + new File(sub, "s.rar").getPath()));
		assertTrue(new File(sub, "s.rar").exists());
		// Both folders failed, so both stay listed.
		assertEquals(2, ((DefaultListModel) get(gui, "folderList")).size());
	}

	@Test
	public void pauseAfterFileThenResume() throws Exception {
		File f = rar(new File(dir, "f"), "a.rar", "a.txt=a");
		rar(f, "b.rar", "b.txt=b");
		((DefaultListModel) get(gui, "folderList")).addElement(f.getPath());
		type("minSize", "0");
		// The first click starts the run. The second, on the same button, asks for a pause after
		// the current file and turns the caption into Resume.
		click("goButton");
		click("goButton");
		JButton go = get(gui, "goButton");
		assertEquals("Resume", go.getText());
		waitFor(() -> log().contains("TaldeVo was paused"));
		// After the pause is logged, a further second shows the run does not go on to the other
		// archive.
		Thread.sleep(1000);
		assertFalse(new File(f, "a.txt").exists() && new File(f, "b.txt").exists());
		click("goButton");
		// Resuming brings back the pause caption.
		assertEquals("Pause After File", go.getText());
		waitFor(() -> !gui.isRunning());
		assertTrue(new File(f, "a.txt").exists() && new File(f, "b.txt").exists());
	}

	@Test
	public void stopDuringABigEntryDeletesThePartialFile() throws Exception {
		File big = new File(dir, "big.bin");
		// setLength makes a 300 MiB file without writing its data, large enough that extraction is
		// still under way when Stop is pressed.
		new RandomAccessFile(big, "rw").setLength(300L * 1024 * 1024);
		File f = rar(new File(dir, "f"), "big.rar", "big.bin=@" + big.getPath());
		rar(f, "c.rar", "c.txt=c");
		// The source is not needed once archived; the extracted copy appears in f, not dir.
		big.delete();
		((DefaultListModel) get(gui, "folderList")).addElement(f.getPath());
		type("minSize", "0");
		click("goButton");
		File partial = new File(f, "big.bin");
		// Waiting for the output file makes Stop land in the middle of that entry.
		waitFor(() -> partial.exists());
		((JButton) get(window("Extraction Log"), "stop")).doClick();
		waitFor(() -> !gui.isRunning());
		String log = log();
		assertTrue(log.contains("Stopped successfully."));
		// Nothing is opened after the failure the stop causes, so c.rar is never started.
		assertFalse(log, log.substring(log.indexOf("Extraction failure:")).contains("Opening:"));
		// The partial output may be removed after the run ends, hence the wait; the archive itself
		// stays.
		waitFor(() -> !partial.exists());
		assertTrue(new File(f, "big.rar").exists());
	}

	@Test
	public void monitorExtractsArchivesAddedLaterUntilUnticked() throws Exception {
		File f = new File(dir, "f");
		// The folder starts empty, so monitoring must begin with nothing to extract.
		f.mkdir();
		((DefaultListModel) get(gui, "folderList")).addElement(f.getPath());
		type("minSize", "0");
		click("monitorCheckBox");
		click("goButton");
		waitFor(() -> gui.isMonitoring);
		assertTrue(log().contains("Monitoring the folders for new archives"));
		rar(f, "late.rar", "late.txt=late");
		waitFor(() -> new File(f, "late.txt").exists());
		// Unticking the monitor option while running ends the run.
		click("monitorCheckBox");
		waitFor(() -> !gui.isRunning());
	}
}
