/*
 * Writes known statistics into Prefs, saves them and checks that a fresh class copy reads them
 * back. It then opens Statistics, steps through the modes with Up and Down, and refuses and then
 * confirms the clear question. After clearing it saves again and checks that the restarted copy
 * reads zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Each mode's games, wins, losses and time, cycled with Up/Down, kept, and cleared. */
public class StatisticsTest {

	/**
	 * This reads a private field of whichever screen is current, so the StatsScreen must be
	 * showing.
	 */
	private static Object shown(String name) {
		return Phone.field(Phone.screen(), name);
	}

	@Test
	public void statisticsShowEachModeAndClearAfterConfirming() throws Exception {
		Phone.toMenu();
		Prefs.games = 3;
		Prefs.wins = 2;
		Prefs.losses = 1;
		// 3723000 ms is 1 h 2 min 3 s, shown as "1:02:03".
		Prefs.time = 3723000;
		Prefs.gamesTwo = 4;
		Prefs.timeThree = 1000;
		Prefs.gamesFour = 5;
		Prefs.timeFour = 2000;
		Prefs.saveStats();
		Class<?> kept = Phone.restarted("unnamed.Prefs");
		assertEquals(5, kept.getField("gamesFour").getInt(null));
		assertEquals(1000, kept.getField("timeThree").getLong(null));
		assertEquals(2000, kept.getField("timeFour").getLong(null));

		Phone.open(2);
		Phone.waitUntil("Statistics", () -> Phone.screen() instanceof StatsScreen, 10000);
		assertEquals("Short game", shown("modeLabel"));
		assertEquals("3", shown("gamesValue"));
		assertEquals("2", shown("winsValue"));
		assertEquals("1", shown("lostValue"));
		assertEquals("1:02:03", shown("timeValue"));
		Phone.press(Phone.DOWN);
		assertEquals("Full game", shown("modeLabel"));
		assertEquals("4", shown("gamesValue"));
		// Two Ups from Full game land on Multiplayer, the mode whose games count is gamesFour, 5.
		Phone.press(Phone.UP, Phone.UP);
		assertEquals("Multiplayer", shown("modeLabel"));
		assertEquals("5", shown("gamesValue"));

		// Select raises the clear dialog (state 5). The right soft key answers no and leaves the
		// values; then Select reopens the dialog and Select confirms.
		Phone.press(Phone.SELECT);
		assertEquals("the clear question", 5, MessageDialog.getInstance().getState());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("no keeps them", "5", shown("gamesValue"));
		Phone.press(Phone.SELECT, Phone.SELECT);
		// Clearing resets every mode: Prefs.games, the short game's count, is 0 too, though
		// Multiplayer is shown.
		assertEquals("0", shown("gamesValue"));
		assertEquals("0:00:00", shown("timeValue"));
		assertEquals(0, Prefs.games);
		// Only a save puts the cleared values where a restarted copy reads them.
		Prefs.saveStats();
		assertEquals("cleared for good", 0, Phone.restarted("unnamed.Prefs").getField("gamesFour").getInt(null));

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> Phone.screen() instanceof MenuScreen, 10000);
	}
}
