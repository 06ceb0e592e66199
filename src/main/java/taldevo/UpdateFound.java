package taldevo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class provides an interface that informs the user that an update is available.
 */
public class UpdateFound extends JFrame implements Downloadable, TrayLockable {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private ArrayList<String> ver;
	private JLabel jLabel1 = null;
	private JButton yes = null;
	private JButton no = null;
	public TaldeVoGUI gui;
	public boolean success;
	private JTextArea jChanges = null;
	private JScrollPane jScrollPane = null;

	/**
	 * This is the constructor for the class. 
	 * 
	 * @param ver Update information
	 * @param gui TaldeVoGUI object
	 */
	public UpdateFound(ArrayList<String> ver, TaldeVoGUI gui) {
		this.gui = gui;
		// ver holds the new version at index 0, the download path at index 1 and change lines from
		// index 2 on.
		this.ver = ver;
		gui.setVisible(false);		
		// gui must be set before this call, since initialize locks the tray through it.
		initialize();
	}
	
	/* (non-Javadoc)
	 * @see taldevo.Downloadable#downloadFailed()
	 */
	public void downloadFailed() {
		setVisible(true);
		success = false;
	}

	/**
	 * This method initializes this
	 * 			
	 */
	private void initialize() {
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		setIconImage(image);
		setTrayLock(true);
		this.setSize(407, 244);
		this.setResizable(false);
		this.addComponentListener( new SizeComponentListener(getWidth(), getHeight()) );
		this.setContentPane(getJContentPane());
		this.setTitle("You're Living In The Past...");
		// The window can only be left through the Yes or No buttons.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		//Center the window
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		// Centers the frame; on a 1920x1080 screen a 407x244 frame lands at 757, 418.
		this.setLocation((int)scrnsize.getWidth()/2-this.getWidth()/2,(int)scrnsize.getHeight()/2-this.getHeight()/2);
		this.setVisible(true);
	}

	/**
	 * This method requests lock until the update is complete.
	 */
	public void setTrayLock(boolean b) {
		gui.setTrayLock(b);
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(15, 142, 377, 25));
			jLabel1.setText("Would you like to download it now?");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(17, 11, 379, 31));
			jLabel.setText("A newer version of TaldeVo is avaiable: " + ver.get(0));
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getYes(), null);
			jContentPane.add(getNo(), null);
			jContentPane.add(getJScrollPane(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes yes
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getYes() {
		if (yes == null) {
			yes = new JButton();
			yes.setBounds(new Rectangle(67, 172, 105, 32));
			yes.setText("Yes");
			yes.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Hidden rather than disposed: a failed download shows this window again so
					// the user can retry or decline.
					UpdateFound.this.setVisible(false);
					Debug.println("Retrieving Update");	
					// Saves under the working directory with the name after the last '/', e.g.
					// "a/b/new.jar" becomes "new.jar"; with no '/' the whole path is used.
					String localFileName = System.getProperty("user.dir") + File.separator + ver.get(1).substring(ver.get(1).lastIndexOf('/')+1);
					String nameToPrint = localFileName.substring(localFileName.lastIndexOf(File.separator) + 1);
					new DownloadThread(ver.get(1), localFileName, UpdateFound.this, "Downloading" + nameToPrint,  true);
				}
			});
		}
		return yes;
	}

	/**
	 * This method initializes no	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getNo() {
		if (no == null) {
			no = new JButton();
			no.setBounds(new Rectangle(218, 174, 105, 32));
			no.setText("No");
			no.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {					
					// Declining undoes the constructor's state: clears updating, unlocks the tray
					// and brings the main window back.
					UpdateFound.this.gui.updating = false;
					setTrayLock(false);
					UpdateFound.this.gui.setVisible(true);
					UpdateFound.this.dispose();
				}
			});
		}
		return no;
	}

	/**
	 * Sets TaldeVo upating state.
	 * 
	 * @param b True if we are currently updating, false if not.
	 */
	public void setUpdating(boolean b) {
		gui.updating = b;
	}

	/**
	 * Returns the success state of this download.
	 * 
	 * @return True is the download was successful, used to verify the result of the thread, false otherwise.
	 */
	public boolean success() {
		return success;
	}

	/**
	 * Sets upon success of download, you can use this to verify download state if you know thread doesn't modify this boolean.
	 */
	public void setSuccess(boolean b) {
		success = b;
		// A failure also clears the updating flag, reshows this window and reports the error.
		if (!b) {
			setVisible(true);
			setUpdating(false);
			new FatalError("Connection Failure", "TaldeVo was unable to retrieve the requested update.","Server may be down, please retry later.", false, this);
		}
	}

	/**
	 * Library check after a download; nothing to check for an update.
	 */
	public void checkLibraries() {}

	/**
	 * This method initializes jChanges	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJChanges() {
		if (jChanges == null) {
			jChanges = new JTextArea();
			jChanges.setEditable(false);
			String changes = "";
			// Change lines start at index 2; with fewer than three entries the area stays empty.
			for (int i = 2; i < ver.size(); i++) {
				changes += ver.get(i) + "\n";
			}
			jChanges.setText(changes);
		}
		return jChanges;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(16, 46, 379, 91));
			jScrollPane.setViewportView(getJChanges());
		}
		return jScrollPane;
	}

}
