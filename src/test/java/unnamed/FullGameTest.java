package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A full game is played to 51 and counted as a full game. */
public class FullGameTest {

	@Test
	public void aFullGameGoesTo51AndCountsAsAFullGame() {
		Phone.toMenu();
		CardGame g = Phone.startGame(1);
		assertEquals(51, g.targetScore);
		assertEquals("Full game", Phone.field(g, "title"));

		// the first round that is scored ends the game
		g.targetScore = 1;
		// Phase 17 with the table idle is the game-over panel.
		Phone.playUntil("the game-over panel", () -> g.phase == 17 && !g.isBusy(), 240000);
		Phone.press(Phone.SELECT);
		Phone.waitUntil("Statistics", () -> Phone.screen() instanceof StatsScreen, 10000);
		// A full game is counted in gamesTwo, not in games.
		assertEquals(1, Prefs.gamesTwo);
		assertEquals(0, Prefs.games);
		assertEquals("Full game", Phone.field(Phone.screen(), "modeLabel"));
	}
}
