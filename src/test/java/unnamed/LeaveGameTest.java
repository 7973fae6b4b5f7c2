package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The right soft key asks, and yes leaves the game for the main menu. */
public class LeaveGameTest {

	@Test
	public void leavingAGameAsksThenReturnsToTheMainMenu() {
		Phone.toMenu();
		Phone.startGame(0);
		Phone.press(Phone.SOFT_RIGHT);
		// State 3 is the leave question; 0 means no dialog is shown.
		assertEquals("the leave question", 3, MessageDialog.getInstance().getState());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("no keeps playing", 0, MessageDialog.getInstance().getState());
		Phone.press(Phone.SOFT_RIGHT, Phone.SELECT);
		Phone.waitUntil("the main menu", () -> Phone.screen() instanceof MenuScreen, 10000);
		// Menu screen 0 is the main menu.
		assertEquals(0, GameFlow.instance.menuScreen);
	}
}
