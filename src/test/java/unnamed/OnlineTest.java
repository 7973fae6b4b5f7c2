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
 * Job 12: online tables. The lobby's errors, then a table created here that a second
 * player, in its own JVM, joins; both play the same hand against the stand-in server.
 */
public class OnlineTest {

	/** A JAD like the README's whose URL points at the given port on this machine. */
	static String jad(int port) throws Exception {
		File jad = new File("target/online-" + port + ".jad");
		String text = new String(Files.readAllBytes(new File("tarneeb.jad").toPath()), "UTF-8");
		Files.write(jad.toPath(), text.replaceAll("URL: .*", "URL: http://localhost:" + port + "/tarneeb").getBytes("UTF-8"));
		return jad.getPath();
	}

	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static String dialogText() {
		return String.join(" ", (String[])Phone.field(MessageDialog.getInstance(), "lines"));
	}

	private static void get(int port, String query) throws Exception {
		InputStream in = new URL("http://localhost:" + port + "/tarneeb?" + query).openStream();
		in.close();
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
		Phone.waitUntil("the connection error", () -> MessageDialog.getInstance().getState() == 4, 20000);
		assertEquals("Cannot connect to the server.", dialogText());
		Phone.press(Phone.SELECT);
		Phone.waitUntil("the main menu", () -> Phone.screen() instanceof MenuScreen, 10000);

		TarneebServer server = new TarneebServer();
		server.start(port);
		try {
			// a seat taken while we look at the table
			get(port, "a=2&tn=X&tt=51&un=C&uph=&uic=0&gt=0&gw=0&gl=0");
			Phone.open(0);
			Phone.open(3);
			Phone.waitUntil("X in the lobby", () -> Phone.items().startsWith("ID_CREATEGAME,X,"), 20000);
			Phone.open(1);
			Phone.waitUntil("C in the first seat", () -> Phone.items().startsWith("C,"), 20000);
			get(port, "a=4&tid=1&hid=1&un=D&uph=&uic=0&gt=0&gw=0&gl=0");
			Phone.open(1);
			Phone.waitUntil("the join error", () -> MessageDialog.getInstance().getState() == 1, 20000);
			assertEquals("This seat is taken.", dialogText());
			Phone.press(Phone.SELECT, Phone.SOFT_RIGHT);

			// the lobby, once left, lists no tables into the menu left to
			Phone.waitUntil("the lobby", () -> GameFlow.instance.startTime == 5, 10000);
			Phone.press(Phone.SOFT_RIGHT);
			Phone.pause(4000);
			assertEquals("ID_SHORTGAME,ID_FULLGAME,ID_TOURNAMENT,ID_MULTIPLAYER", Phone.items());

			// create T1 for 31 points
			Phone.open(3);
			Phone.waitUntil("the lobby", () -> Phone.items().startsWith("ID_CREATEGAME,X,"), 20000);
			Phone.open(0);
			Phone.open(0);
			Phone.type("881");
			Phone.press(Phone.SOFT_LEFT);
			Phone.open(3);
			Phone.waitUntil("the table", () -> Phone.screen() instanceof TarneebCanvas, 20000);
			CardGame g = Phone.game();
			assertEquals("T1", Phone.field(g, "playerName"));
			assertEquals(31, g.targetScore);

			Process guest = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
					"-Djava.awt.headless=true", "-Dmicroedition.locale=en-US", "unnamed.Guest", jad)
					.redirectErrorStream(true).start();
			List<String> guestLines = new Vector<String>();
			String[] guestState = {""};
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(guest.getInputStream(), "UTF-8"))) {
					for (String line; (line = in.readLine()) != null;) {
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
				assertTrue("computer players in the empty seats", g.seats[2].index >= 0 && g.seats[3].index >= 0);
				assertEquals(log.lines.subList(0, 6), guestLines.subList(1, 7));
			} finally {
				guest.destroy();
			}
		} finally {
			server.stop();
		}
	}
}
