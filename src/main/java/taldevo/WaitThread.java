package taldevo;

import javax.swing.SwingUtilities;

/**
 * This class provides a thread for the Wait panel.
 */
public class WaitThread implements Runnable {
	WaitPanel waitPanel;
	Thread t;
	
	/**
	 * This is the constructor for the class.  
	 * 
	 * @param waitPanel The panel object that spawned this class.
	 * @param t The thread to wait for.
	 */
	public WaitThread(WaitPanel waitPanel, Thread t) {
		this.waitPanel = waitPanel;
		this.t = t;
		// The waiting thread starts at once, so t must not have been started yet.
		new Thread(this, "waitThread").start();
	}

	/**
	 * The actual thread/task that is run.
	 */
	public void run() {		
		t.start();
		
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			
		// close on the event thread, which owns the Swing windows
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				waitPanel.close();
			}
		});
	}
}
