package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.TarneebServer;

/** With observe on, a game against the computer shows the server's info text on the HUD's third page. */
public class OnlineInfoTest {

	@Test
	public void observingShowsTheServersInfoTextUntilTheServerIsGone() throws Exception {
		int port = OnlineTest.freePort();
		TarneebServer server = new TarneebServer();
		server.start(port);
		Phone.start(OnlineTest.jad(port));
		Phone.toMenu();
		// Observe must be on for the game to fetch the server's info.
		assertTrue("observe is on", Prefs.observe);
		CardGame g = Phone.startGame(0);
		Phone.waitUntil("the server's info on the third page", () -> "0 tables, 0 open, 0 players".equals(Phone.field(g, "infoText"))
				&& (Integer)Phone.field(g, "infoPage") == 2, 60000);
		server.stop();
		// Once the server stops, the next failed fetch must show "NA".
		Phone.waitUntil("NA once the server is gone", () -> "NA".equals(Phone.field(g, "infoText")), 30000);
	}
}
