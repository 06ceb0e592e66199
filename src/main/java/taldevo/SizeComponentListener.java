package taldevo;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * This class provides a component listener that only listens for a resize and immediately corrects it.
 */
public class SizeComponentListener implements ComponentListener {
	private int height;
	private int width;

	/**
	 * Creates a new SizeComponentListener that sets the height and width specified.
	 * 
	 * @param width The width to use.
	 * @param height The height to use.
	 */
	public SizeComponentListener(int width, int height) {
		this.height = height;
		this.width = width;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent event) {
		Debug.println("Setting size: " + width + ", " + height);
		event.getComponent().setSize(width, height);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent event) {
	}
}
