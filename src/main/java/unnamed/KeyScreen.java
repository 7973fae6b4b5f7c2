/*
 * Base screen that turns key codes into calls on overridable handlers, each of which returns false
 * by default. onKeyPressed maps the raw code through the canvas's getGameAction and dispatches on
 * the result. Subclasses override only the handlers they need, together with the Tickable hooks,
 * which are empty here.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class KeyScreen implements Tickable {

	public void load() {
	}

	public void tick() {
	}

	public void onResize(int w, int h) {
	}

	public void onKeyPressed(int aKey) {
		switch(Display2.getCanvas().getGameAction(aKey)) {
		// Any game action not listed here, the default, passes the raw key code rather than the
		// action to onDigit.
		default:
			if(!onDigit(aKey)) {
				return;
			}
			break;
		case Canvas.KEY_STAR:
			// This value is consumed without calling any handler.
			return;
		case Canvas.UP: if(!onUp(false)) return; break;
		case Canvas.DOWN: if(!onDown(false)) return; break;
		case Canvas.LEFT: if(!onLeft(false)) return; break;
		case Canvas.RIGHT: if(!onRight(false)) return; break;
		case -5:
			if(!onSelect(false)) {
				return;
			}
			break;
		case Canvas.KEY_POUND:
			if(!onMenu()) {
				return;
			}
			break;
		case -6:
			if(!onSoftLeft()) {
				return;
			}
			break;
		case -7:
			if(!onSoftRight()) {
				return;
			}
			break;
		case -8:
			if(!onBack()) {
				return;
			}
			break;
		}
	}

	public final void onKeyReleased(int aKey) {
		Display2.getCanvas().getGameAction(aKey);
	}

	public boolean onLeft(boolean isRepeat) { return false; }

	public boolean onRight(boolean isRepeat) { return false; }

	public boolean onUp(boolean isRepeat) { return false; }

	public boolean onDown(boolean isRepeat) { return false; }

	public boolean onSelect(boolean isRepeat) { return false; }

	public boolean onSoftLeft() { return false; }

	public boolean onSoftRight() { return false; }

	public boolean onBack() { return false; }

	public boolean onDigit(int aDigit) { return false; }

	public boolean onMenu() { return false; }

	public void reset() {}

}
