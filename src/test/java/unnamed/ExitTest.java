/*
 * Checks the exit question from the main menu: no closes it, while yes stops the canvas thread and
 * then the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import org.microemu.MIDletBridge;

import cards.tarneeb.Main;

/** The right soft key on the main menu asks, and yes ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitAsksThenEndsTheMidlet() {
		Phone.toMenu();
		Phone.press(Phone.SOFT_RIGHT);
		// Dialog state 2 is the exit question, 0 no dialog.
		assertEquals("the exit question", 2, MessageDialog.getInstance().getState());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("no stays", 0, MessageDialog.getInstance().getState());
		Phone.press(Phone.SOFT_RIGHT, Phone.SELECT);
		// Display2.close() nulls this thread, which ends the screen loop.
		assertNull("the screens stop", Phone.field(Display2.getCanvas(), "thread"));
		Phone.waitUntil("the MIDlet to end", () -> MIDletBridge.getMIDletContext(Main.current()) == null, 10000);
	}
}
