/*
 * Base MIDlet that gets its DisplayManager once, when constructed, and hands it out through a
 * final getter.
 */
package jo.mrd.microedition.midlet;

import unnamed.DisplayManager;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {

	private final DisplayManager display = DisplayManager.getInstance(this);

  protected void pauseApp() {
	}

  public final DisplayManager getDisplay() {
		return display;
	}
}
