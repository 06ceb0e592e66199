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
 * This class provides a message window; a fatal one ends TaldeVo when it is closed.
 */
public class FatalError extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel firstLine = null;
	private JLabel secondLine = null;
	private JButton ok = null;
	private String first;
	private String second;
	private boolean fatal;
	private JFrame owner;

	/**
	 * This is the constructor for the class.
	 * 
	 * @param title Title of the window.
	 * @param first First line of the message.
	 * @param second Second line of the message.
	 * @param fatal True to end TaldeVo when OK is pressed.
	 * @param owner Window that is disabled until OK is pressed.
	 */
	public FatalError(String title, String first, String second, boolean fatal, JFrame owner) {
		this.first = first;
		this.second = second;
		this.fatal = fatal;
		this.owner = owner;
		initialize(title);
	}

	/**
	 * This method initializes this
	 * 
	 * @param title Title of the window.
	 */
	private void initialize(String title) {
		owner.setEnabled(false);
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("taldevo.gif"));
		setIconImage(image);
		this.setSize(560, 150);
		this.setResizable(false);
		this.addComponentListener( new SizeComponentListener(getWidth(), getHeight()) );
		this.setContentPane(getJContentPane());
		this.setTitle(title);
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
			firstLine = new JLabel();
			firstLine.setBounds(new Rectangle(15, 10, 530, 25));
			firstLine.setText(first);
			secondLine = new JLabel();
			secondLine.setBounds(new Rectangle(15, 35, 530, 25));
			secondLine.setText(second);
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(firstLine, null);
			jContentPane.add(secondLine, null);
			jContentPane.add(getOk(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes ok	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOk() {
		if (ok == null) {
			ok = new JButton();
			ok.setBounds(new Rectangle(230, 72, 100, 30));
			ok.setText("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (fatal) {
						Debug.println("Exiting after fatal error.");
						System.exit(0);
					}
					owner.setEnabled(true);
					dispose();
				}
			});
		}
		return ok;
	}
}
