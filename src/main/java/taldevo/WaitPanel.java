/*
 * Shows a small, fixed-size, centered "Please Wait..." frame that disables the parent window while
 * a given thread runs. The constructor disables the parent, builds and shows the frame, then
 * passes itself and the thread to WaitThread. close() re-enables the parent and disposes the
 * frame. The window's close button does nothing, and focus and iconify listeners keep this frame
 * in front of the parent.
 */
package taldevo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides an interface to inform the user to wait during non-interruptible operations.
 */
public class WaitPanel extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private TaldeVoGUI parent;
	private boolean focusInProgress = false;

	/**
	 * This is the constructor for the class.
	 */
	public WaitPanel(TaldeVoGUI parent, Thread t) {
		this.parent = parent;
		initialize();
		// Created last, so the parent is already disabled and the frame visible when the thread is
		// handed over.
		new WaitThread(this, t);
	}
	
	/**
	 * Closes this WaitPanel and notifies the parent to reactivate itself before shutting down.
	 */
	public void close() {
		parent.setEnabled(true);
		this.dispose();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		parent.setEnabled(false);
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		setIconImage(image);
		this.setSize(130, 88);
		this.setResizable(false);
		this.addComponentListener( new SizeComponentListener(getWidth(), getHeight()) );
		this.setContentPane(getJContentPane());
		this.setTitle("Wait...");
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		//Center the window
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		// Subtracts half the frame size from the screen midpoint; on a 1920 by 1080 screen this
		// gives 960-65=895 and 540-44=496.
		this.setLocation((int)scrnsize.getWidth()/2-this.getWidth()/2,(int)scrnsize.getHeight()/2-this.getHeight()/2);
		this.setVisible(true);
		
		addWindowFocusListener(new WindowAdapter() {

			public void windowLostFocus(WindowEvent evt) {
				// On a first focus loss, raises the parent and then this frame; the focus loss
				// that this raising can cause takes the else branch, which only raises the frame
				// and resets the flag.
				if (!focusInProgress) {						

					focusInProgress = true;
					if (parent.isVisible()) 
						parent.toFront(); 
					toFront();
				} else {
					toFront();
					focusInProgress = false;
				}				
			}
		});		
		
		addWindowListener(new WindowListener() {
			public void windowDeactivated(WindowEvent e) { }
			public void windowClosing(WindowEvent e) { }
			public void windowClosed(WindowEvent e)	{ }
			public void windowActivated(WindowEvent e)	{ }
			public void windowDeiconified(WindowEvent e) { }
			public void windowIconified(WindowEvent event) {
				// Undoes minimizing so the wait frame cannot be hidden.
				setState(JFrame.NORMAL);
				if (parent.isVisible()) 
					parent.toFront(); 
			}
			public void windowOpened(WindowEvent e) { }
		});
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(14, 15, 99, 31));
			jLabel.setText("Please Wait...");
			jContentPane = new JPanel();
			// With no layout manager, the bounds set on the label decide its position.
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
		}
		return jContentPane;
	}

}
