package taldevo;

import java.awt.Window;

/**
 * This class provides a thread that shows or hides a window.
 */
public class SetVisibleThread implements Runnable {
	private Window window;
	private boolean visible;

	/**
	 * This is the constructor for the class; it starts the thread.
	 * 
	 * @param window Window to show or hide.
	 * @param visible True to show it.
	 */
	public SetVisibleThread(Window window, boolean visible) {
		this.window = window;
		this.visible = visible;
		new Thread(this, "setVisibleThread").start();
	}

	/**
	 * The actual thread/task that is run.
	 */
	public void run() {
		window.setVisible(visible);
	}
}
