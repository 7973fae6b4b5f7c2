/*
 * Runs the phone against a local game server: first with none, for the connection error, then with
 * one for a missing table, a seat taken meanwhile, nameless neighbours and a lobby left early, and
 * at last a table made here and joined by Guest in a second JVM. Both sides log the table with
 * HandLog and must agree on the deal, the contract and the first trick.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import server.TarneebServer;

/**
 * Online tables. The lobby's errors, then a table created here that a second
 * player, in its own JVM, joins; both play the same hand against the stand-in server.
 */
public class OnlineTest {

	/** A JAD like the README's whose URL points at the given port on this machine. */
	static String jad(int port) throws Exception {
		// The copy's name carries the port, and every line starting with URL: is rewritten to
		// point at the local /tarneeb path.
		File jad = new File("target/online-" + port + ".jad");
		String text = new String(Files.readAllBytes(new File("tarneeb.jad").toPath()), "UTF-8");
		Files.write(jad.toPath(), text.replaceAll("URL: .*", "URL: http://localhost:" + port + "/tarneeb").getBytes("UTF-8"));
		return jad.getPath();
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the server can bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static String dialogText() {
		// Joins the dialog's wrapped lines with spaces so a message compares as one sentence.
		return String.join(" ", (String[])Phone.field(MessageDialog.getInstance(), "lines"));
	}

	private static String get(int port, String query) throws Exception {
		InputStream in = new URL("http://localhost:" + port + "/tarneeb?" + query).openStream();
		String reply = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
		in.close();
		return reply;
	}

	@Test
	public void aTableIsCreatedJoinedAndBothPlayersSeeTheSameHand() throws Exception {
		int port = freePort();
		String jad = jad(port);
		Phone.start(jad);
		Phone.toMenu();

		// the server is down
		Phone.open(0);
		Phone.open(3);
		// With nothing listening yet, opening the lobby must end in dialog state 4.
		Phone.waitUntil("the connection error", () -> MessageDialog.getInstance().getState() == 4, 20000);
		assertEquals("Cannot connect to the server.", dialogText());
		Phone.press(Phone.SELECT);
		Phone.waitUntil("the main menu", () -> Phone.screen() instanceof MenuScreen, 10000);

		TarneebServer server = new TarneebServer();
		server.start(port);
		try {
			// a command at a table that the server does not have: the table closed, told after the check before it
			int[] code = {0};
			ServerPoller[] poller = {null};
			// One-element arrays let the callback, which copies the result code, refer to the
			// poller made after it.
			poller[0] = new ServerPoller(() -> code[0] = poller[0].resultCode);
			poller[0].start();
			poller[0].requestCommand(99, 0, 3, "5");
			// Table 99 was never created, so the server's reply must give result code 2.
			Phone.waitUntil("the table closed", () -> code[0] == 2, 20000);
			poller[0].stop();

			// a seat taken while we look at the table, in a lobby list longer than 512 bytes
			get(port, "a=2&tn=X&tt=51&un=C&uph=&uic=0&gt=0&gw=0&gl=0");
			// Six long-named tables on top of X make seven, so the table made later gets id 8.
			for (int i = 2; i <= 7; i++) {
				get(port, "a=2&tn=The+long+evening+table+of+the+friends+of+the+Amman+card+club+in+the+old+town+near+the+market+" + i + "&tt=31&un=E&uph=&uic=0&gt=0&gw=0&gl=0");
			}
			Phone.open(0);
			Phone.open(3);
			Phone.waitUntil("X and the long tables in the lobby", () -> Phone.items().startsWith("ID_CREATEGAME,X,")
					&& Phone.items().contains("near the market 7,"), 20000);
			Phone.open(1);
			Phone.waitUntil("C in the first seat", () -> Phone.items().startsWith("C,"), 20000);
			get(port, "a=4&tid=1&hid=3&un=&uph=&uic=0&gt=0&gw=0&gl=0");
			Phone.open(3);
			Phone.waitUntil("the join error", () -> MessageDialog.getInstance().getState() == 1, 20000);
			assertEquals("This seat is taken.", dialogText());
			Phone.press(Phone.SELECT);

			// players without a name, to our right and left, are shown as "player"
			get(port, "a=4&tid=1&hid=1&un=&uph=&uic=0&gt=0&gw=0&gl=0");
			// Seats 1 and 3 now hold players with empty names, which the game must show as player.
			Phone.open(2);
			Phone.waitUntil("table X", () -> Phone.screen() instanceof TarneebCanvas, 20000);
			CardGame x = Phone.game();
			Phone.waitUntil("the players at X", () -> x.seats[1] != null && x.seats[3] != null, 20000);
			Phone.pause(4000);
			assertEquals("player,player", x.seats[1].name + "," + x.seats[3].name);
			Phone.press(Phone.SOFT_RIGHT, Phone.SELECT);
			Phone.waitUntil("the main menu", () -> Phone.screen() instanceof MenuScreen, 10000);

			// the lobby, once left, lists no tables into the menu left to
			Phone.open(0);
			Phone.open(3);
			Phone.waitUntil("the lobby", () -> Phone.items().startsWith("ID_CREATEGAME,X,"), 20000);
			Phone.press(Phone.SOFT_RIGHT);
			Phone.pause(4000);
			// Four seconds after leaving, the menu must still list only the game types, so no late
			// lobby reply has filled it.
			assertEquals("ID_SHORTGAME,ID_FULLGAME,ID_TOURNAMENT,ID_MULTIPLAYER", Phone.items());

			// create T1 for 31 points, by a player whose name has a space
			Prefs.playerName = "Abu Ali";
			Phone.open(3);
			Phone.waitUntil("the lobby", () -> Phone.items().startsWith("ID_CREATEGAME,X,"), 20000);
			Phone.open(0);
			Phone.open(0);
			// By the multi-tap order seen in the account test, 88 gives T and 1 stays a digit,
			// naming the table T1.
			Phone.type("881");
			Phone.press(Phone.SOFT_LEFT);
			Phone.open(3);
			Phone.waitUntil("the table", () -> Phone.screen() instanceof TarneebCanvas, 20000);
			CardGame g = Phone.game();
			assertEquals("T1", Phone.field(g, "title"));
			assertEquals(31, g.targetScore);
			Phone.waitUntil("the table on the server", () -> g.tableId == 8, 20000);
			// The seat list of table 8 must start with the player's name, space included.
			assertTrue(get(port, "a=3&tid=8&hid=0").startsWith("1,[Abu Ali,"));

			// Same class path and JAD, headless, English locale; its error output is merged into
			// the lines read below.
			Process guest = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
					"-Djava.awt.headless=true", "-Dmicroedition.locale=en-US", "unnamed.Guest", jad)
					.redirectErrorStream(true).start();
			List<String> guestLines = new Vector<String>();
			String[] guestState = {""};
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(guest.getInputStream(), "UTF-8"))) {
					for (String line; (line = in.readLine()) != null;) {
						// Only the latest STATE line is kept, for the failure message.
						if (line.startsWith("STATE")) {
							guestState[0] = line;
						} else if (line.matches("(SEATED|DEAL|CONTRACT|PLAY|DONE|FAILED).*")) {
							guestLines.add(line);
						}
					}
				} catch (Exception e) {
					guestLines.add("FAILED " + e);
				}
			});
			reader.setDaemon(true);
			reader.start();
			try {
				// A FAILED line from the guest ends the wait early.
				Phone.waitUntil("the second player at the table", () -> g.seats[1] != null || guestLines.toString().contains("FAILED"), 120000);
				assertEquals("[SEATED]", guestLines.toString());
				Phone.waitUntil("the table to be still", () -> !g.isBusy(), 10000);
				Phone.press(Phone.SELECT);
				assertTrue("the start", g.phase > 0);
				HandLog log = new HandLog();
				try {
					Phone.playUntil("the first trick on both tables", () -> log.update(g) >= 4
							&& (guestLines.contains("DONE") || guestLines.toString().contains("FAILED")), 400000);
				} catch (AssertionError e) {
					throw new AssertionError(e.getMessage() + " at phase " + g.phase + ", turn " + g.turn + "; here " + log.lines + "; there " + guestLines + " " + guestState[0]);
				}
				assertTrue("computer players in the empty seats", g.seats[2].skill >= 0 && g.seats[3].skill >= 0);
				// Here the first six lines are the deal, the contract and four plays; the guest's
				// must match them after its SEATED line.
				assertEquals(log.lines.subList(0, 6), guestLines.subList(1, 7));
			} finally {
				// The guest JVM is ended even when an assertion fails.
				guest.destroy();
			}
		} finally {
			server.stop();
		}
	}
}
