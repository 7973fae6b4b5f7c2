/*
 * Drives the account menu with key presses: moves to the next avatar, types a name by multi-tap
 * and a phone number, then checks that the three values come back after a restart and that a new
 * game's first seat carries them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account's avatar, name typed by multi-tap and phone, kept and shown in games. */
public class AccountTest {

	@Test
	public void theAccountIsTypedWithDigitKeysKeptAndShownInAGame() throws Exception {
		Phone.toMenu();
		Phone.open(1);
		Phone.open(4);
		assertEquals("ID_ACCOUNTNAME,ID_ACCOUNTPHONE", Phone.items().substring(Phone.items().indexOf(',') + 1));

		Phone.press(Phone.DOWN);
		assertEquals("the next avatar", 1, Prefs.avatar);

		Phone.open(1);
		Phone.type("22233");
		Phone.press(Phone.CLEAR);
		// The pause ends the letter, so the next presses of 3 start a new one instead of cycling
		// on.
		Phone.pause(800);
		Phone.type("33");
		Phone.pause(800);
		Phone.type("4");
		Phone.press(Phone.CLEAR);
		Phone.type("4");
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("2, A, B; 3, D; cleared; 3, D; 4; cleared and typed again at once", "BD4", Prefs.playerName);

		Phone.open(2);
		Phone.type("0791");
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("digits stay digits in a phone number", "0791", Prefs.playerId);

		Class<?> prefs = Phone.restarted("unnamed.Prefs");
		assertEquals("BD4", prefs.getField("playerName").get(null));
		assertEquals("0791", prefs.getField("playerId").get(null));
		assertEquals(1, prefs.getField("avatar").getInt(null));

		// Two right soft presses back out of the account pages before the game is started.
		Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
		CardGame g = Phone.startGame(0);
		assertEquals("BD4", g.seats[0].name);
		// Avatar 1, chosen above, gives seat 0 the second avatar colour.
		assertEquals(Layout.avatarColors[1], g.seats[0].color);
	}
}
