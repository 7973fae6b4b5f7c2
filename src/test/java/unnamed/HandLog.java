/*
 * Builds a text log of a table by being polled: once all four seats exist and the phase is 7 to 9
 * it records each hand, at phase 10 or 13 to 15 the contract, and after that a PLAY line whenever
 * a seat's hand has one card fewer.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

/** Writes down what a table shows, in game seats: the deal, the contract, each card played. */
final class HandLog {

	final List<String> lines = new Vector<String>();
	private final int[][] hands = new int[4][];
	private boolean contract = false;

	private static int[] codes(PlayerView seat) {
		int[] codes = new int[seat.cards.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = seat.getCard(i).code();
		}
		return codes;
	}

	/** Looks at the table once; returns how many cards it has seen played. */
	int update(CardGame g) {
		for (int k = 0; k < 4; k++) {
			if (g.seats[k] == null) {
				// Until every seat is filled nothing is logged.
				return 0;
			}
		}
		if (hands[0] == null && g.phase >= 7 && g.phase <= 9) {
			StringBuilder deal = new StringBuilder("DEAL");
			for (int k = 0; k < 4; k++) {
				hands[k] = codes(g.seats[k]);
				deal.append(' ').append(java.util.Arrays.toString(hands[k]));
			}
			lines.add(deal.toString());
		}
		if (hands[0] != null && !contract && (g.phase == 10 || g.phase >= 13 && g.phase <= 15)) {
			contract = true;
			lines.add("CONTRACT trump " + g.trumpSuit + " bid " + g.bidLevel + " by seat " + g.seatOrder[g.highBidSeat]);
		}
		for (int k = 0; contract && k < 4; k++) {
			int[] now = codes(g.seats[k]);
			if (now.length == hands[k].length - 1) {
				for (int i = 0; i < hands[k].length; i++) {
					// Hands stay in order, so the played card is the first index that differs, or
					// the last: old [3, 17, 40] and new [3, 40] give 17.
					if (i == now.length || now[i] != hands[k][i]) {
						lines.add("PLAY seat " + k + " card " + hands[k][i]);
						break;
					}
				}
				hands[k] = now;
			}
		}
		int played = 0;
		// Counts every PLAY line so far, so the result only grows.
		for (String line : lines) {
			played += line.startsWith("PLAY") ? 1 : 0;
		}
		return played;
	}
}
