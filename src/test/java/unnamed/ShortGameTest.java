/*
 * Plays a whole short game through the keys. It first checks the target and title, then waits for
 * the deal and checks the four hands. Phone.playUntil then plays seat 0 until the game-over phase
 * 17, and the test finally checks that Statistics counted the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** A short game is dealt, bid, played to its end and recorded in Statistics. */
public class ShortGameTest {

	@Test
	public void aShortGameIsDealtBidPlayedAndRecorded() {
		Phone.toMenu();
		CardGame g = Phone.startGame(0);
		assertEquals(31, g.targetScore);
		assertEquals("Short game", Phone.field(g, "title"));

		// Fifty-two distinct codes across four hands of 13 prove that no card was dealt twice.
		Phone.waitUntil("the deal", () -> g.phase == 7 || g.phase == 8, 60000);
		Set<Integer> dealt = new HashSet<Integer>();
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(13, g.seats[seat].cards.size());
			for (int i = 0; i < 13; i++) {
				dealt.add(g.seats[seat].getCard(i).code());
			}
		}
		assertEquals("four hands of a whole deck", 52, dealt.size());

		// the first round that is scored ends the game
		g.targetScore = 1;
		Phone.playUntil("the game-over panel", () -> g.phase == 17 && !g.isBusy(), 240000);
		assertTrue("a trump or no trumps was named", g.trumpSuit >= 0 && g.trumpSuit <= 4);
		// won is 1 only when team 0, the one seat 0 plays for, takes the game; wins and losses
		// then split the one recorded game.
		int won = (g.winnerTeam == 0) ? 1 : 0;

		// Select on the game-over panel leads to Statistics, whose gamesValue field must read "1".
		Phone.press(Phone.SELECT);
		Phone.waitUntil("Statistics", () -> Phone.screen() instanceof StatsScreen, 10000);
		assertEquals(1, Prefs.games);
		assertEquals(won, Prefs.wins);
		assertEquals(1 - won, Prefs.losses);
		assertTrue(Prefs.time > 0);
		assertEquals("1", Phone.field(Phone.screen(), "gamesValue"));
	}
}
