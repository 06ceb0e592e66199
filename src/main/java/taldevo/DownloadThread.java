package taldevo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This class provides a thread that downloads a file while a small window shows its progress.
 */
public class DownloadThread extends JFrame implements Runnable {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JProgressBar progress = null;
	private String url;
	private String localFile;
	private Downloadable owner;
	private boolean closeWhenDone;

	/**
	 * This is the constructor for the class; it shows the window and starts the download.
	 * 
	 * @param url Address of the file.
	 * @param localFile Where the file is saved.
	 * @param owner Told the result when the download has ended.
	 * @param title Title of the window.
	 * @param closeWhenDone True to tell the user where the file was saved and end TaldeVo after a successful download.
	 */
	public DownloadThread(String url, String localFile, Downloadable owner, String title, boolean closeWhenDone) {
		this.url = url;
		this.localFile = localFile;
		this.owner = owner;
		this.closeWhenDone = closeWhenDone;
		initialize(title);
		// The thread starts only after the window is shown, so the bar exists before the first
		// progress update.
		new Thread(this, "downloadThread").start();
	}

	/**
	 * This method initializes this
	 * 
	 * @param title Title of the window.
	 */
	private void initialize(String title) {
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		setIconImage(image);
		this.setSize(320, 88);
		this.setResizable(false);
		this.addComponentListener( new SizeComponentListener(getWidth(), getHeight()) );
		this.setContentPane(getJContentPane());
		this.setTitle(title);
		// The window can't be closed by the user; only run disposes it, after the download ends.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		//Center the window
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		this.setLocation((int)scrnsize.getWidth()/2-this.getWidth()/2,(int)scrnsize.getHeight()/2-this.getHeight()/2);
		this.setVisible(true);
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			progress = new JProgressBar();
			progress.setBounds(new Rectangle(14, 15, 286, 25));
			progress.setStringPainted(true);
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(progress, null);
		}
		return jContentPane;
	}

	/**
	 * Downloads the file, then tells the owner the result.
	 */
	public void run() {
		boolean result = download();
		// The window is gone before the owner hears the result.
		dispose();
		owner.setSuccess(result);
		// The closing message comes only after a successful download with closeWhenDone set.
		if (result && closeWhenDone)
			new FatalError("Download Complete", "The new version of TaldeVo was saved to: " + localFile, "TaldeVo will now close; start the new version.", true, this);
	}

	/**
	 * Copies the file at url to localFile, showing the progress.
	 * 
	 * @return True if the file was downloaded whole.
	 */
	private boolean download() {
		try {
			URLConnection connection = new URL(url).openConnection();
			// This is -1 when the server sends no length; then the bar stays put and the check
			// after the loop can't fail.
			long length = connection.getContentLengthLong();
			try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(localFile)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n = is.read(buffer); n >= 0; n = is.read(buffer)) {
					os.write(buffer, 0, n);
					done += n;
					// done * 100 is computed as a long, so large files don't overflow; e.g. 4096
					// of 8192 bytes shows 50.
					if (length > 0)
						progress.setValue((int) (done * 100 / length));
				}
				// A connection that ends early looks like end of file, so the count is compared:
				// 5000 of 8192 bytes fails, and the partial file stays at localFile.
				if (done < length)
					throw new IOException("only " + done + " of " + length + " bytes arrived");
			}
			return true;
		} catch (IOException e) {
			Debug.println("Download of " + url + " failed: " + e);
			return false;
		}
	}
}
