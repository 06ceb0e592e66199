package taldevo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

/**
 * This class provides the window that shows the extraction log; while it is open it stands in for the main window.
 */
public class ExtractionLog extends JFrame {

	private static final long serialVersionUID = 1L;
	/** Progress of the pre-extraction checks. */
	public static JProgressBar progress = new JProgressBar();
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTextPane jLog = null;
	private JButton stop = null;
	private TaldeVoGUI gui;
	private Document log;
	private boolean running;

	/**
	 * This is the constructor for the class.
	 * 
	 * @param gui TaldeVoGUI whose log is shown.
	 * @param log The coloured log text.
	 * @param running True for a run, which gets a Stop button.
	 */
	public ExtractionLog(TaldeVoGUI gui, Document log, boolean running) {
		this.gui = gui;
		this.log = log;
		this.running = running;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		setIconImage(image);
		this.setSize(640, 420);
		this.setResizable(false);
		this.addComponentListener( new SizeComponentListener(getWidth(), getHeight()) );
		this.setContentPane(getJContentPane());
		this.setTitle("Extraction Log");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		//Center the window
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		this.setLocation((int)scrnsize.getWidth()/2-this.getWidth()/2,(int)scrnsize.getHeight()/2-this.getHeight()/2);

		addWindowListener(new WindowAdapter() {
			public void windowIconified(WindowEvent e) {
				Debug.println("Dropping extraction log to tray");
				gui.setMinimized(true);
				gui.setRestoreMessage();
				setVisible(false);
			}
			public void windowClosed(WindowEvent e) {
				gui.updateExtractionLog(null);
				gui.setExtractLogLock(false);
				gui.setVisible(true);
			}
		});

		gui.setVisible(false);
		gui.updateExtractionLog(this);
		gui.setExtractLogLock(true);
		this.setVisible(true);
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			progress.setBounds(new Rectangle(10, 338, running ? 500 : 614, 30));
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(progress, null);
			if (running)
				jContentPane.add(getStop(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(10, 10, 614, 320));
			jScrollPane.setViewportView(getJLog());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jLog, which follows the log as it is written	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getJLog() {
		if (jLog == null) {
			jLog = new JTextPane((StyledDocument) log);
			jLog.setEditable(false);
			((DefaultCaret) jLog.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		}
		return jLog;
	}

	/**
	 * This method initializes stop	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStop() {
		if (stop == null) {
			stop = new JButton();
			stop.setBounds(new Rectangle(520, 338, 104, 30));
			stop.setText("Stop");
			stop.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.stopZombie();
				}
			});
		}
		return stop;
	}
}
