package taldevo;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides an interface that asks the user whether to quit in the middle of an extraction.
 */
public class ConfirmQuitPanel extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JButton yes = null;
	private JButton no = null;
	private TaldeVoGUI gui;

	/**
	 * This is the constructor for the class.
	 * 
	 * @param gui TaldeVoGUI whose extraction would be stopped.
	 */
	public ConfirmQuitPanel(TaldeVoGUI gui) {
		this.gui = gui;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		setIconImage(image);
		this.setSize(340, 130);
		this.setResizable(false);
		this.addComponentListener( new SizeComponentListener(getWidth(), getHeight()) );
		this.setContentPane(getJContentPane());
		this.setTitle("Quit TaldeVo?");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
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
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(15, 10, 310, 30));
			jLabel.setText("TaldeVo is extracting. Quit anyway?");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getYes(), null);
			jContentPane.add(getNo(), null);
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
			yes.setBounds(new Rectangle(45, 50, 105, 32));
			yes.setText("Yes");
			yes.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.stopZombie();
					Debug.println("Exiting...");
					System.exit(0);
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
			no.setBounds(new Rectangle(185, 50, 105, 32));
			no.setText("No");
			no.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return no;
	}
}
