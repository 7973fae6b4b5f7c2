package unnamed;

import java.util.Arrays;
import java.util.Vector;

/**
 * The second player of the online test, run in its own JVM: opens the lobby, takes a free seat
 * at table T1, plays its turns with the keys and prints what its table shows.
 */
public final class Guest {

	public static void main(String[] args) {
		try {
			Phone.start(args[0]);
			Phone.toMenu();
			Phone.open(0);
			Phone.open(3);
			// The lobby's items are comma-joined; ",T1" matches T1 in any place after the first.
			Phone.waitUntil("T1 in the lobby", () -> Phone.items().contains(",T1"), 30000);
			Phone.open(Arrays.asList(Phone.items().split(",")).indexOf("T1"));
			Phone.waitUntil("the host in the first seat", () -> {
				Vector seats = (Vector)Phone.field(Phone.screen(), "items");
				// Seat 0 shows the host's name and seat 1 is free, marked by index -1.
				return ((MenuItem)seats.elementAt(0)).text.length() > 0 && ((MenuItem)seats.elementAt(1)).index == -1;
			}, 30000);
			Phone.open(1);
			Phone.waitUntil("the table", () -> Phone.screen() instanceof TarneebCanvas, 30000);
			System.out.println("SEATED");
			HandLog log = new HandLog();
			int[] printed = {0};
			Phone.playUntil("the first trick", () -> {
				// About every 5 s a state line goes out, which the host keeps for its failure
				// message.
				if (System.currentTimeMillis() % 5000 < 20) {
					System.out.println("STATE phase " + Phone.game().phase + " turn " + Phone.game().turn);
				}
				int played = log.update(Phone.game());
				while (printed[0] < log.lines.size()) {
					System.out.println(log.lines.get(printed[0]++));
				}
				// Four cards played is one full trick.
				return played >= 4;
			}, 600000);
			System.out.println("DONE");
		} catch (Throwable e) {
			System.out.println("FAILED " + e);
		}
		// Exits either way; the host learns of a failure from the FAILED line.
		System.exit(0);
	}
}
