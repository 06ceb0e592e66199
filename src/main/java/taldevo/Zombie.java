/*
 * Scans a list of folders for RAR archive files, checks each archive set for missing or odd-sized
 * volumes, then extracts its entries one at a time and reports progress to the GUI status label
 * and colored log. extractFolderList calls extractFolder for each folder, and extractFolder calls
 * unrar for each archive found; unrar runs archivesMissing before extracting and deleteFiles
 * afterwards when deletion is enabled. folderSuccess is set per folder and cleared by any failure
 * inside unrar, and it decides whether the folder leaves the list or goes on the banlist. Pause
 * and stop are volatile flags that another thread sets through pauseZombie and stopZombie while
 * the extraction loop polls them. unrar must assign myFilter before archivesMissing runs, because
 * archivesMissing lists volumes with it.
 */
package taldevo;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;
import de.innosystec.unrar.unpack.Unpack15;

import java.awt.Color;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Zombie {

    /**
     * Worker thread for the entry being extracted; unrar starts it and joins it at once, so
     * entries are still extracted one after another.
     */
    private Thread extractThread = null;

    /**
     * Static, so shared by every instance; unrar resets it to false for each archive, sets it on a
     * bad directory target or too little free space, and reads it after each join to stop the
     * entry loop and choose between the success and failure reports.
     */
    public static boolean corrupt = false;

    /**
     * Set to true when a folder with archives starts and cleared by any failed or skipped step in
     * unrar, or by a stop while paused; its final value decides whether extractFolder removes the
     * folder from folderList or adds it to the banlist.
     */
    private boolean folderSuccess;

    /**
     * Volatile because pauseZombie writes it from another thread while extractFolder spins on it.
     */
    private volatile boolean paused;
    /**
     * Volatile for the same reason; stopZombie sets it, and both the folder loop and the archive
     * loop check it before each step.
     */
    private volatile boolean stopReq;
    /**
     * Set by unrar on every call, even when extraction is not attempted; extractFolderList reads
     * it to decide whether to print the finish message while monitoring.
     */
    public boolean extractedSomething = false;

    private JLabel log;
    private ArrayList<File> folders;
    private long minSize;
    /**
     * Lower and upper size limits passed to getFiles, which hands them to FileSizeFilter.
     */
    private Long myMax;
    /**
     * delete removes the volumes after a clean extraction; when twoOrMore is set it overrides
     * subfolders, so a folder gets per-archive subfolders only if it holds at least two archives.
     */
    private boolean delete, subfolders, twoOrMore;
    /**
     * Lowercase extensions with a leading dot; archivesMissing skips files with these extensions,
     * and deleteFiles passes them to PartOfArchiveFilter.
     */
    private ArrayList<String> types;
    /**
     * Folder paths shown in the GUI; entries are removed when a folder is finished or found empty.
     */
    private DefaultListModel folderList;
    /**
     * Folders that extractFolder keeps in folderList even when they contain no archives.
     */
    private ArrayList<File> manuallyAdded;
    /**
     * An empty string means extract beside the archive; anything else is used as the extraction
     * root for every archive.
     */
    private String customPath;
    /**
     * When false, an entry whose target already exists on disk is skipped and logged, not counted
     * as a failure.
     */
    private boolean overwrite;
    
    /**
     * Rebuilt by unrar from each base archive name and read by archivesMissing to list that
     * archive's volumes.
     */
    private PartOfArchiveFilter myFilter = null;
    
    //colored text
    private SimpleAttributeSet blackText = new SimpleAttributeSet();
    private SimpleAttributeSet redText = new SimpleAttributeSet();
    private SimpleAttributeSet greenText = new SimpleAttributeSet();
    /**
     * The constructor sets this to true and no shown code changes it; it turns on the volume-size
     * comparison and the half-second growth check in archivesMissing.
     */
    private boolean checkFishy;
    
    //Path of the file currently being extracted, so that a cancelled
    //extraction can clean up the partially written file
    public volatile String extractAttempted = null;
    
    // Main class to access elementes in
    private TaldeVoGUI gui;
    
    static {
        // Loads the named native library when the class is first used; if loading fails, the JVM
        // exits with status 1, so no Zombie can be created without it.
        try {
            System.loadLibrary("chilkat");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Native code library failed to load.\n" + e);
            System.exit(1);
        }
    }


    /**
     * Only stores the settings and GUI references; nothing starts until extractFolderList is
     * called, and a new instance begins unpaused with no stop request.
     */
    public Zombie(TaldeVoGUI gui, JLabel log, ArrayList<File> folders, long minSize, Long myMax, boolean delete, boolean subfolders, boolean twoOrMore, ArrayList<String> types, DefaultListModel folderList, ArrayList<File> manuallyAdded, String customPath, boolean overwrite) {
        
        this.gui = gui;
        
        this.log = log;
        this.folders = folders;
        this.minSize = minSize;
        this.myMax = myMax;
        this.delete = delete;
        this.subfolders = subfolders;
        this.twoOrMore = twoOrMore;
        this.types = types;
        this.folderList = folderList;
        this.manuallyAdded = manuallyAdded;
        this.customPath = customPath;
        this.overwrite = overwrite;

        StyleConstants.ColorConstants.setForeground(blackText, Color.BLACK);
        StyleConstants.ColorConstants.setForeground(redText, Color.RED);
        StyleConstants.ColorConstants.setForeground(greenText, Color.GREEN);
        paused = false;
        stopReq = false;
        checkFishy = true;
        
        
    }

    /**
     * Toggles pause and returns the new state. The archive loop checks this only before opening
     * each archive, so an archive that is already extracting runs to its end before the pause
     * takes hold.
     */
    public boolean pauseZombie() {
        paused = !paused;
        Debug.println("i tried paused: " + paused);
        return paused;
    }

    /**
     * Returns only the immediate subdirectories of dir, without recursing; a path that is not a
     * directory yields an empty list.
     */
    public static ArrayList<File> getFoldersFromFolder(File dir) {
        ArrayList<File> folders = new ArrayList();
        Debug.println("**** LISTING : " + dir.getPath());

        if (dir.isDirectory()) {
            File[] allDirs = dir.listFiles();

            for (int i = 0; i < allDirs.length; i++) {
                Debug.println(allDirs[i].getPath());
                if (allDirs[i].isDirectory()) {
                    folders.add(allDirs[i]);
                }
            }
        } else {
            return folders;
        }
        return folders;
    }


    /**
     * Runs on the calling thread until every folder is handled or stopReq is set, because the loop
     * condition is checked before each folder.
     */
    public void extractFolderList() {
        
        extractedSomething = false;
        
        for (int i = 0; i < folders.size() && !stopReq; i++) {

            // A folder that no longer exists is logged in red and skipped; it is not removed from
            // the list or banned.
            if (!folders.get(i).exists()) {
                try {
                    gui.fullLog.insertString(gui.fullLog.getLength(), folders.get(i).getPath() + " does not exist, therefore can not be indexed or extracted.\n", redText);
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
            } else if (!this.gui.banlist.contains(folders.get(i).getPath())) {
                // Banned paths are skipped, so a folder that failed once is not retried by later
                // passes in this session.
                extractFolder(i, folders.get(i));
                gui.getContentPane().updateUI();

            }
        }
        // In monitoring mode a pass that attempted nothing stays silent, so repeated empty scans
        // don't show a notification each time.
        if (extractedSomething || !gui.monitor) {
            gui.monitoringMessageShown = false;
            gui.showNotification("Finished", "All operations finished");
            log.setText("All operations finished");
            try {
                gui.fullLog.insertString(gui.fullLog.getLength(), "All operations finished\n", blackText);
                
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }
        // A stop request also switches monitoring off, so later monitoring passes don't start the
        // work again.
        if (this.stopReq) {
            gui.monitor = false;
            try {
                gui.fullLog.insertString(gui.fullLog.getLength(), "Stopped successfully.\n", blackText);
                
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
            log.setText("Stopped successfully.");
        }
    }

    /**
     * Handles one folder: when it has no archives, the folder is dropped from folderList unless it
     * was added by hand; otherwise each archive goes through unrar in list order.
     */
    public void extractFolder(int folderNum, final File myDir) {
        ArrayList<File> toEx = Zombie.getFiles(myDir, minSize, myMax);
        // A folder with no archives that was added by hand falls through both branches and is left
        // as it is.
        if (toEx.size() == 0 && !this.manuallyAdded.contains(myDir)) {
            try {
                this.folderList.removeElement(myDir.getPath());
            } catch (ArrayIndexOutOfBoundsException ignore) {
            }
        } else if (toEx.size() > 0) {
            folderSuccess = true;
            boolean pauseMessage = false;
            for (int i = 0; i < toEx.size(); i++) {
                // Busy-waits with no sleep while paused. pauseMessage makes the pause log and tray
                // flash happen once per pause, and a stop during the pause marks the folder failed
                // and leaves the wait.
                while (paused) {
                    if (stopReq) {
                        folderSuccess = false;
                        break;
                    }
                    if (!pauseMessage) {
                        pauseMessage = true;
                        log.setText("TaldeVo Was Paused");
                        gui.showNotification("TaldeVo Was Paused");
                        
                        try {
                            gui.fullLog.insertString(gui.fullLog.getLength(), "TaldeVo was paused\n", blackText);
                            
                        } catch (BadLocationException ex) {
                            ex.printStackTrace();
                        }
                        gui.trayFlasher.startFlash();
                    }
                    // The resume message is logged only when paused turns false while this body is
                    // running; if it turns false between passes, the loop exits without the
                    // message.
                    if (!paused) {
                        log.setText("TaldeVo was Resumed");
                        gui.showNotification("TaldeVo was Resumed");
                        try {
                            gui.fullLog.insertString(gui.fullLog.getLength(), "TaldeVo was resumed\n", blackText);
                            
                        } catch (BadLocationException ex1) {
                            ex1.printStackTrace();
                        }
                    }

                }
                // Leaves the archive loop so the remaining archives are never opened;
                // folderSuccess is cleared only if the stop arrived while paused, so a stop while
                // not paused leaves it as the earlier archives set it.
                if (stopReq) break;
                // Reset so that a later pause in the same folder logs its message again.
                pauseMessage = false;
                try {
                    gui.fullLog.insertString(gui.fullLog.getLength(), "Opening: " + toEx.get(i).getAbsolutePath() + "\n", blackText);
                    
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
                log.setText("Opening: " + toEx.get(i).getAbsolutePath());
                // For example, with twoOrMore set, a folder with three archives gives each one its
                // own subfolder, while a folder with one archive extracts straight into the target
                // path.
                if (twoOrMore) {
                    if (toEx.size() >= 2) {
                        unrar(toEx.get(i).getAbsolutePath(), myDir.getAbsolutePath(), true);
                    } else {
                        unrar(toEx.get(i).getAbsolutePath(), myDir.getAbsolutePath(), false);
                    }
                } else {
                    unrar(toEx.get(i).getAbsolutePath(), myDir.getAbsolutePath(), subfolders);
                }
            }
            // Removing the folder on success stops later passes from rescanning it; banning it on
            // failure stops extractFolderList from retrying it.
            if (folderSuccess) {
                this.folderList.removeElement(myDir.getPath());
            } else {
                gui.banlist.add(myDir.getPath());
            }


        }
    }

    /**
     * Lists the base file's directory with PartOfArchiveFilter built from the base name and the
     * configured types, then logs and deletes each match; the result of delete is not checked, so
     * a file that can't be removed is still reported as deleted.
     */
    private void deleteFiles(File base) {
        File dir = base.getParentFile();
        File[] myFiles = dir.listFiles(new PartOfArchiveFilter(base.getName(), types));
        for (int i = 0; i < myFiles.length; i++) {
            try {
            	int fullLen = gui.fullLog.getLength();
                Debug.println(String.valueOf(fullLen));
            	String fname = myFiles[i].getName();
            	Debug.println(fname);
                gui.fullLog.insertString(fullLen, fname + " was deleted.\n", blackText);
                
            } catch (NullPointerException npe) {
            	npe.printStackTrace();
            	System.err.println("* * * * * * * * *\n" + "Caught the above exception.\n" + "* * * * * * * * *");
            }
            	catch (BadLocationException ex) {
                ex.printStackTrace();
            }
            log.setText(myFiles[i].getName() + " was deleted.");
            myFiles[i].delete();
        }

    }
    
    
    /**
     * Returns true when the checks find a missing predecessor volume, a volume whose size differs
     * from the base, or a file that grows during the wait; it returns false at once when
     * pre-checks are off in the GUI. Each problem is logged in red.
     */
    private boolean archivesMissing(File base) {
    	
    	/*
    	 * basic algorithm:
    	 * 
    	 * 1 for each .r/s naming volume go down the line:  .s05,.s04,.s03,.s02,.s01,.s00,.r?? (002, 001, 000),.rar.  
    	 *   if a gap is found, report that parts are missing.
    	 * 2 on other volumes (.partN.rar, .NNN) go down the numbers;
    	 *   if a gap is found, report that parts are missing.
    	 **/
      
    	if (!gui.getPrechecksState()) { return false; }
    	
    	Debug.println("Searching for missing archives of base: " + base.getName());
    	boolean missing=false;

        // Each predecessor volume is compared against the base's length. The last volume of a set
        // is never anyone's predecessor, so its usually smaller size is not flagged.
        long baseSize = base.length();

        //the archive set lives in the parent directory of the base file.
        File dir = base.getParentFile();
        //list the parts of the archive using the filter built around the base name
        File[] myFiles = dir.listFiles(myFilter);

        //Create an arraylist containing all the "myFiles" files.
        ArrayList<File> theFiles = new ArrayList<File>(Arrays.asList(myFiles));
        
        //Create an arraylist that only contains the paths of the files. fileStrings will eventually contain only extra files on disk.
        ArrayList<String> fileStrings = new ArrayList<String>();
        
        
        //formats used to format X. to X.001 : will only be used where X is single or double digit
        DecimalFormat d3 = new DecimalFormat("000");
        DecimalFormat d2 = new DecimalFormat("00");

        // Every listed path starts in fileStrings; paths found as predecessors are removed below,
        // and the rest are checked for growth at the end.
        for (int i = 0; i < theFiles.size(); i++) {
            fileStrings.add(theFiles.get(i).getPath());
        }

        // Each file other than the base and the skipped types is mapped to the name of the volume
        // before it, and that name is looked up on disk.
        for (int i = 0; i < theFiles.size(); i++) {
            String name = theFiles.get(i).getName();
            // Extension with its dot, lowercased, so ".RAR" and ".rar" take the same branch.
            String ext = name.substring(name.lastIndexOf(".")).toLowerCase();
            //skip the base file and files whose extension is one of the listed types
            if (!types.contains(ext) && !base.getName().equals(theFiles.get(i).getName())) {
                //build the name of the previous part, see if it exists and compare its length to the base file
                if (ext.equals(".rar")) {
                    // Only ".partN.rar" names are checked here; a plain ".rar" without ".part"
                    // gets no predecessor check.
                    String temp = name.substring(0,name.lastIndexOf("."));
                    if (temp.contains(".part")) {
                    	
                        try {
                            // For example, "movie.part03.rar" gives temp "movie.part03", num "03",
                            // x 3, temp "movie.part" and y 2.
                            String num = temp.substring(temp.lastIndexOf(".part") + 5);
                            int x = Integer.valueOf(num);
                            temp = temp.substring(0, temp.lastIndexOf(".part") + 5 );
                            //number of the previous part, padded like the original
                            int y = x - 1;
                            
                            String tempFileString = "";
                            
                            //if the numbers is [001-999]
                            if (num.length()==3) {
                            	// Three-digit numbers keep their padding: "part010" leads to a
                            	// search for "part009".
                            	tempFileString = theFiles.get(i).getParent() + File.separator + temp + d3.format(y) + ".rar";
                            }
                            
                            //if the numbers is [01-99]
                            else if (num.length()==2) {
                            	// Two-digit padding: the "movie.part03.rar" example becomes a
                            	// search for "movie.part02.rar".
                            	tempFileString = theFiles.get(i).getParent() + File.separator + temp + d2.format(y) + ".rar";
                            }
                            
                            //if the digit is [1-9]
                            else {
                           	 // Single digits are not padded: "part2" leads to "part1".
                           	 tempFileString = theFiles.get(i).getParent() + File.separator + temp + y + ".rar";
                            }
                            
                            Debug.println("Searching for: " + tempFileString);
                            
                            File tempFile = new File(tempFileString);
                	        if (tempFile.exists()) {
                	        	Debug.println(tempFile.getName() + " exists.");
                	        	
                		        // Removing the path means a confirmed predecessor is not timed
                		        // again in the growth check below.
                		        fileStrings.remove(tempFileString);
                	        	
                			    //see if the length is same as base
                			    if (checkFishy && tempFile.length() != baseSize) {
                			    	Debug.println("Size " + tempFile.length() + " does not match base size " + baseSize);
                			        try {
                			            missing = true;
                						gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + tempFile.getName() + " has a malformed length.\n", redText);
                					} catch (BadLocationException e) {
                						e.printStackTrace();
                					}
                			    }
                			    
                	        }
                	        
                	        //it musn't exist.
                	        else {
                			        try {
                						gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + tempFile.getName() + " does not exist!\n", redText);
                					} catch (BadLocationException e) {
                						e.printStackTrace();
                					}
                	        				Debug.println(tempFile.getName() + " does not exist!");

                	        				//add that last file back on, we need to keep checking
                	        				theFiles.set(i, tempFile);
                	        				//man need to keep looking.
                	        				i--;
                	        				missing = true;
                	        		}
                        } 
                        catch (NumberFormatException e) {
                        	Debug.println(name + " in numberformatexception shouldnt happen.");
                        }

                    }
                }
                else if (!ext.contains(".r") && !ext.contains(".s")) {	
                	
                    //numbered (.001, .002, ...) naming system.
                	int x = Integer.valueOf(ext.substring(1));
                	
                	String temp = name.substring(0,name.lastIndexOf("."));
                	String tempFileString = "";
                	
                	int y = x - 1;
                	tempFileString = theFiles.get(i).getParent() + File.separator + temp + "." + d3.format(y);  
                	
                	File tempFile = new File(tempFileString);
                    if (tempFile.exists()) {
	        	        	Debug.println(tempFile.getName() + " exists.");
	        	        	
	        		        fileStrings.remove(tempFileString);

	        			    //see if the length is same as base
	        			    if (checkFishy && tempFile.length() != baseSize) {
	        			    	Debug.println("Size " + tempFile.length() + " does not match base size " + baseSize);
	        			        try {
	        			            missing = true;
	        						gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + tempFile.getName() + " has a malformed length.\n", redText);
	        						// Unlike the other two branches, a size mismatch here ends the
	        						// check at once with true, so later volumes are not examined.
	        						return true;
	        					} catch (BadLocationException e) {
	        						e.printStackTrace();
	        					}
	        			    }
	        			    
	        	        }
	        	        
	        	        //it musn't exist.
	        	        else {
	                        try {
	        					gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + tempFile.getName() + " does not exist!\n", redText);
	        				} catch (BadLocationException e) {
	        					e.printStackTrace();
	        				}
	        				Debug.println(tempFile.getName() + " does not exist!");

	        				//add that last file back on, we need to keep checking
	        				theFiles.set(i, tempFile);
	        				//man need to keep looking.
	        				i--;
	        				missing = true;
	        		}
                    
                }
                //r/s naming system
                else {
                	
                	// r/s volumes: ".r05" gives add ".r" and x 5, and the predecessor is
                	// "name.r04"; ".s03" leads to "name.s02".
                	String add = "";
                	if (ext.contains(".r")) { add = ".r"; }
                	if (ext.contains(".s")) { add = ".s"; }
                	
                	String temp = name.substring(0,name.lastIndexOf("."));
                	int x = Integer.valueOf(ext.substring(2));
                	String tempFileString = "";
                	
                	// Number zero steps back to the ".rar" file, so ".r00" and ".s00" both look
                	// for "name.rar".
                	if (x == 0) {
                		tempFileString = theFiles.get(i).getParent() + File.separator + temp + ".rar";
                	}
                	
                	else {
                    	int y = x - 1;
                        // d2 pads to at least two digits, so ".r10" leads to ".r09".
                        tempFileString = theFiles.get(i).getParent() + File.separator + temp + add  + d2.format(y);               	
                	}
                	File tempFile = new File(tempFileString);
                    if (tempFile.exists()) {
	        	        	Debug.println(tempFile.getName() + " exists.");
	        	        	
	        		        fileStrings.remove(tempFileString);
	        	        	
	        			    //see if the length is same as base
	        			    if (checkFishy && tempFile.length() != baseSize) {
	        			    	Debug.println("Size " + tempFile.length() + " does not match base size " + baseSize);
	        			        try {
	        			            missing = true;
	        						gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + tempFile.getName() + " has a malformed length.\n", redText);
	        					} catch (BadLocationException e) {
	        						e.printStackTrace();
	        					}
	        			    }
	        			    
	        	        }
	        	        
	        	        //it musn't exist.
	        	        else {
	                        try {
	        					gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + tempFile.getName() + " does not exist!\n", redText);
	        				} catch (BadLocationException e) {
	        					e.printStackTrace();
	        				}
	        				Debug.println(tempFile.getName() + " does not exist!");

	        				//add that last file back on, we need to keep checking
	        				theFiles.set(i, tempFile);
	        				//man need to keep looking.
	        				i--;
	        				missing = true;
	        		}
                    
                }

            }
        }
        
        //check that nothing is resizing//changing on disk while we are checking
        if (checkFishy) {
            ExtractionLog.progress.setValue(0);
            for (int i=0;i<fileStrings.size();i++) {
            	ExtractionLog.progress.setValue(i*100/fileStrings.size());
                Debug.println("Checking: " + fileStrings.get(i));
            	File lastFile = new File(fileStrings.get(i));
                long fileSize = lastFile.length();
            	try {
                //sleep for half a second so we can check to see if anything is changing on disk
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                if (fileSize != lastFile.length()) {
                    Debug.println("Size changed over course of 1 second!");
                    
                    try {
                        missing = true;
						gui.fullLog.insertString(gui.fullLog.getLength(), "Pre-Extraction Checks: " + lastFile.getName() + " appears to be changing (downloading?)\n", redText);
						return true;
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
                	
					
                }
            }
            ExtractionLog.progress.setValue(100);
        }
        
        Debug.println("archivesMissing(__) " + missing);
        return missing;

    }

    /**
     * Collects the files accepted by RARFileFilter and FileSizeFilter, then drops a name ending in
     * "001" when the same name ending in "000" is present, so "movie.000" and "movie.001" yield
     * only "movie.000". Names are lowercased for the match. File.listFiles returns null for an
     * unreadable directory, and the resulting NullPointerException is caught so the call returns
     * what it has collected so far.
     */
    public static ArrayList<File> getFiles(File directory, long minSize, Long myMax) {
        ArrayList<File> toExtract = new ArrayList();

        if (directory.isDirectory()) {
            FileFilter rarFileFilter = new RARFileFilter();
            File[] myFiles = directory.listFiles(rarFileFilter);
            ArrayList<String> stringFiles = new ArrayList<String>();
            FileFilter fileSizeFilter = new FileSizeFilter(minSize, myMax);
            Debug.println("Get files from: " + directory.getPath());
            try {
                for (int i = 0; i < myFiles.length; i++) {
                    if (fileSizeFilter.accept(myFiles[i])) {
                        toExtract.add(myFiles[i]);
                        stringFiles.add(myFiles[i].getName().toLowerCase());
                    }
                }

                ArrayList<File> toRemove = new ArrayList();
                for (int i = 0; i < toExtract.size(); i++) {
                    String name = toExtract.get(i).getName().toLowerCase();

                    // Skip a ...001 file when the matching ...000 file is present
                    if (name.endsWith("001") && stringFiles.contains(name.substring(0, name.length() - 3) + "000")) {
                        toRemove.add(toExtract.get(i));
                    }
                }
                for (int i = 0; i < toRemove.size(); i++) {
                    toExtract.remove(toRemove.get(i));
                }

                return toExtract;
            } catch (NullPointerException e) {
                Debug.println("Prevented Access to: " + directory.getPath());
                return toExtract;
            }
        } else {
            return toExtract;
        }
    }

    
    /**
     * Extracts one archive: picks the target path, runs the volume checks, opens the archive, and
     * extracts each entry on a joined worker thread. It then closes the archive and reports
     * success or failure, and it clears folderSuccess on any problem.
     */
    private void unrar(String file, String path, boolean subfolders) {
    	
    	// Set before anything can fail, so even an archive that is not attempted counts as
    	// activity for extractFolderList.
    	extractedSomething = true;  
    	
        File base = new File(file);
        // Must be assigned before archivesMissing runs, which lists the volumes with it; its
        // filename also names the per-archive subfolder.
        myFilter = new PartOfArchiveFilter(base.getName());
        String filename = myFilter.filename;
        Debug.println("TEST: " + filename);
        String myPath;

        if (this.customPath.equals("")) {

            myPath = path;

        } else //if we have a custom extract path chosen.
        {
            myPath = this.customPath; 
        }

        if (!this.archivesMissing(base)) {

            // For example, myPath "/dl" with filename "movie" becomes "/dl/movie"; the separator
            // check avoids a doubled separator when the path already ends with one.
            if (subfolders) {
                if (myPath.endsWith(File.separator)) {
                    myPath += filename;
                } else {
                    myPath += File.separator + filename;
                }
            }
            
           gui.showNotification("Extracting ", base.getName() + " to: " + myPath);

            try {
                gui.fullLog.insertString(gui.fullLog.getLength(), "Extracting to: " + myPath + "\n", blackText);
                
            } catch (BadLocationException ex2) {
                ex2.printStackTrace();
            }

            log.setText("Extracting " + base.getName() + " to: " + myPath);

            File destination = new File(myPath);
            // The mkdirs result is only logged; it is false when the folder already exists, and
            // that case is not an error.
            Debug.println("Directory creation attempt: " + destination.getPath() + " = " + destination.mkdirs());

            Archive arch = null;
            // An open failure only clears folderSuccess; arch stays null, so the rest is skipped
            // with no red failure line for this archive.
            try {
                arch = new Archive(base);
            } catch (RarException e1) {
                e1.printStackTrace();
                folderSuccess = false;
            } catch (IOException e1) {
                e1.printStackTrace();
                folderSuccess = false;
            }
            FileHeader fh = null;

            if (arch != null) {
            	
                // An encrypted archive is logged, closed and abandoned before any entry is read,
                // so its volumes are never deleted.
                if (arch.isEncrypted()) {
                	
                    Debug.println(base.getName() + " is encrypted and cannot extract.");
                    try {
                        gui.fullLog.insertString(gui.fullLog.getLength(), base.getName() + " is encrypted and cannot extract.\n", redText);
                        
                    } catch (BadLocationException ex2) {
                        ex2.printStackTrace();
                    }

                    log.setText(base.getName() + " is encrypted and cannot extract.");
                    folderSuccess = false;
                    
                    //close archive
                    try {
                        arch.close();
                    } catch (IOException e) {
                        Debug.println("error closing archive");
                        e.printStackTrace();
                    }
                    return;
                }

                // Reset per archive because the flag is static and would otherwise carry a failure
                // from the previous archive.
                corrupt = false;
                boolean encryptedSkipped = false;
                while ((fh = arch.nextFileHeader()) != null) {
                	// Encrypted entries are skipped one by one; encryptedSkipped later blocks
                	// deletion of the volumes even if every other entry succeeds.
                	if(fh.isEncrypted()) {
                		
                        Debug.println(base.getName() + " contains encrypted file " + fh.getFileNameString() + " which cannot be extracted (skipping file).");
                        
                        try {
                            gui.fullLog.insertString(gui.fullLog.getLength(), base.getName() + " contains encrypted file " + fh.getFileNameString() + " and cannot be extracted (skipping file).\n", redText);
                            gui.showNotification(base.getName() + " contains encrypted file", fh.getFileNameString() + " cannot be extracted (skipping file)", true);
                            
                        } catch (BadLocationException ex2) {
                            ex2.printStackTrace();
                        }
                        
                        log.setText(base.getName() + " contains encrypted file " + fh.getFileNameString() + " and cannot be extracted (skipping file).");
                        folderSuccess = false;
                        encryptedSkipped = true;
                        continue;
                        
                    }
                	
                	File target = null;

                    if (destination.getPath().endsWith(File.separator)) {
                    	
                        target = new File(destination.getPath() + fh.getFileNameString());
                    	
                    } else {
                    	
                        target = new File(destination.getPath() + File.separator + fh.getFileNameString());
                    
                    }
                    // Free space is read once per entry, before the checks, and the same value is
                    // handed to Extract.
                    long freeSpace = destination.getFreeSpace();
                    
                    if (fh.isDirectory()) {
                    	
                        // When Extract.isInside rejects a directory target, the archive is marked
                        // corrupt and no further entries are read.
                        if (!Extract.isInside(target, destination)) {
                            corrupt = true;
                            break;
                        }
                        if (!target.exists()) {
                        	
                            Debug.println("Creating directory for " + target.getPath());
                            try {
                                gui.fullLog.insertString(gui.fullLog.getLength(), "Creating Directory: " + target.getPath() + "\n", blackText);
                                
                            } catch (BadLocationException ex1) {
                                ex1.printStackTrace();
                            }
                            log.setText("Creating Directory: " + target.getPath());
                            target.mkdirs();
                        }
                        
                    } else if (!overwrite && target.exists()) /*
                     * If file already exists, don't extract.
                     *
                     */ {
                        Debug.println("i won't extract that (file exists)! : " + fh.getFileNameString());
                        gui.showNotification("File exists on disk ", fh.getFileNameString() + " will not be extracted.", false);
                        
                        try {
                            gui.fullLog.insertString(gui.fullLog.getLength(), "File exists on disk. " + fh.getFileNameString() + " will not be extracted." + "\n", blackText);
                            
                        } catch (BadLocationException ex) {
                            ex.printStackTrace();
                        }
                        
                    } else //file is not a dir and does not exist (may or may not overwrite but double check)
                    {
                
                        //check for free space
                        if (freeSpace < fh.getFullUnpackSize()) {
                            Debug.println("Not enough free space (" + freeSpace + ") to extract " + fh.getFileNameString() + " (" + fh.getFullUnpackSize() + ")");
                            gui.showNotification("Not enough free space to extract " + fh.getFileNameString(), base.getName(), true);
                            
                            try {
                                gui.fullLog.insertString(gui.fullLog.getLength(), "Not enough free space to extract " + fh.getFileNameString() + "." + "\n", redText);
                                corrupt = true;
                                
                            } catch (BadLocationException ex) {
                                ex.printStackTrace();
                            }
                            
                            continue;
                        }
                        
                        if (myPath.endsWith(File.separator)) {
                            
                            try {
                                gui.fullLog.insertString(gui.fullLog.getLength(), "Extracting: " + myPath + fh.getFileNameString() + "\n", blackText);
                                
                            } catch (BadLocationException ex1) {
                                ex1.printStackTrace();
                            }
                            log.setText("Extracting: " + myPath + fh.getFileNameString());
                        
                        }
                        
                        else
                        {
                        
                            try {
                                gui.fullLog.insertString(gui.fullLog.getLength(), "Extracting: " + myPath + File.separator + fh.getFileNameString() + "\n", blackText);
                                
                            } catch (BadLocationException ex1) {
                                ex1.printStackTrace();
                            }
                            log.setText("Extracting: " + myPath + File.separator + fh.getFileNameString());
                        }
                        
                        // Records the full output path so stopZombie can find the partial file; it
                        // is cleared once the join returns.
                        if (myPath.endsWith(File.separator))
                        {
                            extractAttempted = myPath + fh.getFileNameString();
                        }
                        else
                        {
                            extractAttempted = myPath + File.separator + fh.getFileNameString();
                        }
                        
                        // Cleared before every entry so a value left from an earlier entry is not
                        // seen by this one.
                        Unpack15.stop = false;
                    
                        // SET UP EXTRACT RUNNABLE		
                        Extract extract = new Extract( fh, freeSpace, destination, arch );
                        // The entry runs on its own thread, but join makes this thread wait; while
                        // it waits, stopZombie can act on Extract.arch from another thread.
                        extractThread = new Thread( extract );
                    	
                        extractThread.start();

                        Debug.println("Waiting for extraction to complete");
                        try {
                            // An interrupted join is only printed, and the loop goes on as if the
                            // entry had finished.
                            extractThread.join();                                             
                        } catch (InterruptedException e) {
                        	
                            e.printStackTrace();
                            
                        }
                        extractAttempted = null;
                        // A corrupt flag raised by this entry, or left from a skipped one, ends
                        // the entry loop here.
                        if (corrupt) {
                        	
                            break;
                            
                        }

                    }
                }
                try {
                	
                    // Reached whenever the archive opened and was not rejected as encrypted,
                    // including after a break from the loop.
                    arch.close();
                    
                }
                catch (IOException e) {
                	
                    Debug.println("Error closing archive...");
                    e.printStackTrace();
                    
                }

                if (!corrupt) {
                	
                    try {
                        gui.fullLog.insertString(gui.fullLog.getLength(), "Extraction Success: " + file + "\n", greenText);
                        
                    } catch (BadLocationException ex) {
                        ex.printStackTrace();
                    }
                    log.setText("Extracting complete.");
                    // Entries skipped because they already existed don't block deletion; only
                    // skipped encrypted entries do.
                    if (delete && !encryptedSkipped) {
                        deleteFiles(new File(file));
                    }
                	
                } else {
                
                    // The folder is banned by extractFolder, so it won't be rescanned this
                    // session.
                    folderSuccess = false;
                    gui.showNotification("Extraction failure", file, true);
                    
                    try
                    {
                    	
                        gui.fullLog.insertString(gui.fullLog.getLength(), "Extraction failure:  " + file + "\n", redText);
                        
                    }
                    catch (BadLocationException ex)
                    {
                        ex.printStackTrace();
                    }
                    log.setText("Extraction failure:  " + file);
                    
                }
                
            }
        }
        else
        {
        	
            // The volume checks failed, so nothing is extracted and the folder will be banned.
            gui.showNotification("Extraction Not Attempted", "Archives appear to be missing/invalid from:  " + file, true);                
            try
            {
                gui.fullLog.insertString(gui.fullLog.getLength(), "Archives appear to be missing or invalid from:  " + file + "; Extraction Not Attempted.\n", this.redText);
                
            }
            catch (BadLocationException ex)
            {
                ex.printStackTrace();
            }
            log.setText("Archives appear to be missing or invalid from:  " + file + "; Extraction Not Attempted.");
            folderSuccess = false;
            
        }
        
    }
    
    /**
     * Sets the stop flag, which the folder and archive loops see before their next step. If an
     * entry is mid-extraction, it also sets suspended on Extract.arch's unpacker and starts a
     * separate java process, using this process's classpath, that runs Delete on the partial
     * output path.
     */
    public void stopZombie()
    {
    	
        stopReq = true;
        
        // If i'm extracting something, then try to stop it
        String attempted = extractAttempted;
        if (attempted != null)
        {
            Debug.println("Cancelling Extraction");
            File partial = new File(attempted);
            
            
        	Extract.arch.unpack.suspended = true;
            Debug.print(partial.getPath());
            
            // delete the partially extracted file from a separate process
            String[] command = { "java", "-cp", System.getProperty( "java.class.path" ), Delete.class.getCanonicalName(), partial.getPath() };
               
            Debug.println("exec: " + Arrays.toString(command));
            try
            {
                // exec returns without waiting for the child process, so deletion may finish after
                // this method returns.
                Runtime.getRuntime().exec(command);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
        	
        }
    }
    
    
}
