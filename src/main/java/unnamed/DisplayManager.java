/*
 * Keeps one display wrapper per MIDlet, created lazily under a shared lock and bound to that
 * MIDlet's Display. Each request also records the returned wrapper as the current one, so other
 * code can reach it through getCurrent without holding the MIDlet.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import jo.mrd.microedition.midlet.MIDlet;

public final class DisplayManager {


	// =========================================================================
	// This class controls the actual display.
	// =========================================================================

	private Display display;

	private static Object lock = new Object();

	private static Hashtable instances = new Hashtable();

	/**
	 * Set on every getInstance call, including table hits, and null until the first call.
	 */
	private static DisplayManager current;

	private DisplayManager(MIDlet _midlet) {
		
		PlatformDetector.detectPlatform();

	}

	public static DisplayManager getInstance(MIDlet _midlet) {
		synchronized (lock) {
			DisplayManager instance = (DisplayManager) instances.get(_midlet);

			if (instance == null) {

				instance = new DisplayManager(_midlet);

				// Assigned before the put, so a wrapper in the table always has its display set.
				instance.display = Display.getDisplay(_midlet);

				instances.put(_midlet, instance);
			}

			current = instance;

			return instance;
		}
	}

	public static DisplayManager getCurrent() {
		return current;
	}

	public final void setScreen(GameCanvas _screen) {
		display.setCurrent(_screen);
	}

	public final boolean isPaused() {
		return false;
	}
}
