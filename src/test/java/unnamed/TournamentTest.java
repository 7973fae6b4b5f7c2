/*
 * Starts tournament level 1 from the menu and checks its title, its target and each opponent's
 * skill against GameFlow.levels. It then lowers the target so that one scored round ends the game,
 * plays it out and presses Select to begin the next game. The new title, the tournament games
 * count and the stored level are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The tournament's levels: their opponents, and a won level leading to the next, kept. */
public class TournamentTest {

	@Test
	public void aLevelSetsItsOpponentsAndAWinLeadsToTheNextLevel() throws Exception {
		Phone.toMenu();
		CardGame g = Phone.startGame(2);
		assertEquals("Level 1/21", Phone.field(g, "title"));
		// Row 0 of levels holds the target score at index 0 and the skills of seats 1 to 3 at
		// indices 1 to 3.
		assertEquals(GameFlow.levels[0][0], g.targetScore);
		for (int seat = 1; seat < 4; seat++) {
			assertEquals("skill of seat " + seat, GameFlow.levels[0][seat], g.seats[seat].skill);
		}

		g.targetScore = 1;
		Phone.playUntil("the game-over panel", () -> g.phase == 17 && !g.isBusy(), 240000);
		// A win for team 0 moves on to level 2 and a loss replays level 1; currentLevel keeps the
		// level counted from 0, hence next - 1.
		int next = (g.winnerTeam == 0) ? 2 : 1;
		Phone.press(Phone.SELECT);
		Phone.waitUntil("the next game", () -> Phone.game() != g && Phone.screen() instanceof TarneebCanvas, 10000);
		assertEquals("Level " + next + "/21", Phone.field(Phone.game(), "title"));
		assertEquals(1, Prefs.gamesThree);
		assertEquals("the level is kept", next - 1, Phone.restarted("unnamed.Prefs").getField("currentLevel").getInt(null));
	}
}
