/*
 * Checks the rules of CardGame and TarneebCanvas on tables built in memory rather than reached
 * through the menus. @BeforeClass starts the MIDlet once so that these classes run inside the
 * emulator. Each test builds its own table, sets fields such as phase, turn, leadSeat and bidLevel
 * directly, then sends keys straight to the canvas or calls update and reads the outcome. Private
 * scoring fields are written and read with Phone.set and Phone.field.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the games rest on: tricks, following suit, bidding, scoring, the deck's encoding. */
public class RulesTest {

	/**
	 * Suit numbers go into the card codes built by card(); 4 is used only as a trumpSuit value.
	 */
	static final int SPADES = 0, DIAMONDS = 1, CLUBS = 2, HEARTS = 3, NO_TRUMPS = 4;

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** A table against the computer with the four seats at their screen places. */
	private static CardGame table() {
		CardGame g = new CardGame("test", -1, 31, false);
		for (int i = 0; i < 4; i++) {
			g.seats[i] = new PlayerView("p" + i, i, 2, 0, "");
		}
		// Offset 0 keeps seat i at screen place i, so seats[0] is the player whose keys the canvas
		// handles.
		g.setSeatOffset(0);
		return g;
	}

	private static Card card(int suit, int rank) {
		// The suit goes above bit 4 and the rank into the low four bits; card(HEARTS, 12), the ace
		// in the first test, is (3 << 4) | 12 = 60.
		return new Card((suit << 4) | rank);
	}

	/**
	 * The result is a raw Vector because it is stored straight into PlayerView.cards.
	 */
	private static Vector hand(Card... cards) {
		Vector v = new Vector();
		for (Card c : cards) {
			v.addElement(c);
		}
		return v;
	}

	@Test
	public void theTrickGoesToTheHighestCardOfTheSuitLedOrTheHighestTrump() {
		CardGame g = table();
		Card[] trick = {card(SPADES, 5), card(SPADES, 11), card(HEARTS, 12), card(SPADES, 2)};
		g.trumpSuit = NO_TRUMPS;
		// The second argument is the index of the lead. With no trumps only the spades 5, 11 and 2
		// compete, so 11 at index 1 wins, and the heart ace counts for nothing.
		assertEquals("an ace of another suit does not win", 1, g.winningIndex(trick, 0));
		g.trumpSuit = HEARTS;
		assertEquals("a trump wins", 2, g.winningIndex(trick, 0));
		Card[] trumped = {card(HEARTS, 3), card(CLUBS, 12), card(HEARTS, 9), card(CLUBS, 2)};
		// Here the club at index 1 leads and hearts are trump, so the heart 9 at index 2 beats the
		// heart 3 and both beat the clubs.
		assertEquals("the higher trump wins", 2, g.winningIndex(trumped, 1));
		trick[3] = null;
		assertEquals("an unfinished trick has no winner", Integer.MIN_VALUE, g.winningIndex(trick, 0));
	}

	@Test
	public void onlyACardThatFollowsTheSuitLedIsPlayed() {
		CardGame g = table();
		TarneebCanvas canvas = new TarneebCanvas(g);
		PlayerView me = g.seats[0];
		me.cards = hand(card(SPADES, 7), card(HEARTS, 4));
		g.tableCards[3] = card(SPADES, 11);
		g.leadSeat = 3;
		g.turn = 0;
		g.phase = 13;
		// cardIndex 1 selects the heart, which is refused while a spade is held: no card leaves
		// the hand and phase stays 13. A played card moves the phase to 15.
		me.cardIndex = 1;
		canvas.onKeyPressed(Phone.SELECT);
		assertEquals("a heart on a spade lead is refused", 2, me.cards.size());
		assertEquals(13, g.phase);
		me.cardIndex = 0;
		canvas.onKeyPressed(Phone.SELECT);
		assertEquals("the spade is played", 1, me.cards.size());
		assertEquals(15, g.phase);

		// The second table's hand holds no club, so the diamond at index 1 is accepted on a club
		// lead.
		CardGame void_ = table();
		canvas = new TarneebCanvas(void_);
		void_.seats[0].cards = hand(card(HEARTS, 4), card(DIAMONDS, 9));
		void_.tableCards[1] = card(CLUBS, 11);
		void_.leadSeat = 1;
		void_.turn = 0;
		void_.phase = 13;
		void_.seats[0].cardIndex = 1;
		canvas.onKeyPressed(Phone.SELECT);
		assertEquals("without the suit led any card is played", 15, void_.phase);
	}

	@Test
	public void aBidMustBeatTheHighestBidAndTheHighBidderNamesTrump() {
		CardGame g = table();
		TarneebCanvas canvas = new TarneebCanvas(g);
		PlayerView me = g.seats[0];
		// bidIndex packs tricks and suit into one level and tricksForBid reads the tricks back;
		// the standing bid is 8 in clubs by seat 1.
		g.bidLevel = CardGame.bidIndex(8, CLUBS);
		g.highBidSeat = 1;
		g.turn = 0;
		g.phase = 8;
		me.bid = 0;
		// From bid 0, Up offers 9, one above the standing 8. Down returns to 0, which counts as a
		// pass rather than a bid of 8.
		canvas.onKeyPressed(Phone.UP);
		assertEquals("up offers one trick more", 9, CardGame.tricksForBid(me.bid));
		canvas.onKeyPressed(Phone.DOWN);
		assertEquals("down to the highest bid is a pass", 0, me.bid);
		canvas.onKeyPressed(Phone.SELECT);
		assertEquals("a pass leaves the bid", CardGame.bidIndex(8, CLUBS), g.bidLevel);
		assertEquals(1, g.highBidSeat);

		// The phase is put back to 8 to bid again; this time the 9 is accepted, seat 0 becomes
		// high bidder and the phase moves to 9.
		g.phase = 8;
		canvas.onKeyPressed(Phone.UP);
		canvas.onKeyPressed(Phone.SELECT);
		assertEquals(9, CardGame.tricksForBid(g.bidLevel));
		assertEquals(0, g.highBidSeat);
		assertEquals(9, g.phase);

		// With -2 as the other seats' bids, update treats them as passed and moves to phase 11,
		// where the high bidder names trump.
		for (int i = 1; i < 4; i++) {
			g.seats[i].bid = -2;
		}
		g.update();
		assertEquals("the others passed: we name trump", 11, g.phase);
		canvas.onKeyPressed(Phone.UP);
		canvas.onKeyPressed(Phone.SELECT);
		// Up in phase 11 changes only the suit. The trump is then read as suitForBid[(bidLevel -
		// 1) % 5], so each trick count spans five suit choices.
		assertEquals("the suit changes, the tricks stay", 9, CardGame.tricksForBid(g.bidLevel));
		assertEquals(g.suitForBid[(g.bidLevel - 1) % 5], g.trumpSuit);
		assertEquals(10, g.phase);
	}

	@Test
	public void atANetworkedTableTheComputerHighBidderNamesTrumpOnTheHostToo() {
		// A networked table has a ServerPoller session, and seat 3, the computer, holds the
		// 9-in-spades bid. One tick in phase 12 must send and apply that trump, reaching phase 10.
		CardGame g = new CardGame("T1", 1, 31, true);
		for (int i = 0; i < 4; i++) {
			g.seats[i] = new PlayerView("p" + i, i, (i == 3) ? 2 : -1, 0, "");
		}
		g.setSeatOffset(0);
		g.session = new ServerPoller(g);
		TarneebCanvas canvas = new TarneebCanvas(g);
		g.bidLevel = CardGame.bidIndex(9, SPADES);
		g.highBidSeat = 3;
		g.seats[3].bid = g.bidLevel;
		g.turn = 3;
		g.phase = 12;
		canvas.tick();
		assertEquals("the trump is sent and taken", 10, g.phase);
		assertEquals(SPADES, g.trumpSuit);
	}

	/** Plays the hand's last trick, won by the given team, and returns the team scores. */
	private static int[] lastTrick(CardGame g, int bidderTeam, int contract, int[] tricksBefore, int winnerTeam, int[] scores) {
		// contract, trickCounts and teamScores are private, so they are set through reflection;
		// the tests pass only 0 or 1 as the seat and team numbers.
		Phone.set(g, "contract", contract);
		Phone.set(g, "trickCounts", tricksBefore);
		Phone.set(g, "teamScores", scores);
		g.highBidSeat = bidderTeam;
		g.trumpSuit = SPADES;
		g.leadSeat = 0;
		g.tableCards = new Card[] {card(HEARTS, 2), card(HEARTS, 3), card(HEARTS, 4), card(HEARTS, 5)};
		// The spade is the only trump in a heart trick, so it wins for seat winnerTeam whatever
		// its rank.
		g.tableCards[winnerTeam] = card(SPADES, 0);
		g.phase = 15;
		g.update();
		return (int[])Phone.field(g, "teamScores");
	}

	@Test
	public void theRoundScoresMadeFailedAndAllThirteenContracts() {
		// Worked cases. Contract 7 with tricks 7-5, last trick to team 0: 8-5, scoring 8 and 0.
		// Contract 9 with 7-5, last trick to team 1: team 0 falls short and gets -9, team 1 keeps
		// its 6. The other three lines are the asserted all-thirteen results.
		assertArrayEquals("made: the tricks taken", new int[] {8, 0}, lastTrick(table(), 0, 7, new int[] {7, 5}, 0, new int[] {0, 0}));
		assertArrayEquals("failed: the bid lost, the others' tricks", new int[] {-9, 6}, lastTrick(table(), 0, 9, new int[] {7, 5}, 1, new int[] {0, 0}));
		assertArrayEquals("all 13 on a lower bid", new int[] {0, 16}, lastTrick(table(), 1, 10, new int[] {0, 12}, 1, new int[] {0, 0}));
		assertArrayEquals("13 bid and made", new int[] {26, 0}, lastTrick(table(), 0, 13, new int[] {12, 0}, 0, new int[] {0, 0}));
		assertArrayEquals("13 bid and failed", new int[] {-16, 26}, lastTrick(table(), 0, 13, new int[] {12, 0}, 1, new int[] {0, 0}));

		CardGame g = table();
		// Scores 10-20 plus a made 8 give 18-20, both below 31, so phase 16 follows. With 10-25
		// and team 1 making 8, team 1 reaches 33 and the game ends in phase 17.
		lastTrick(g, 0, 7, new int[] {7, 5}, 0, new int[] {10, 20});
		assertEquals("below the target the next round follows", 16, g.phase);
		g = table();
		lastTrick(g, 1, 7, new int[] {5, 7}, 1, new int[] {10, 25});
		assertEquals("the target reached ends the game", 17, g.phase);
		assertEquals(1, g.winnerTeam);
	}

	@Test
	public void aDeckTravelsAsFiftyTwoLettersAndComesBackTheSame() {
		Deck deck = Deck.shuffled();
		String letters = deck.encode();
		assertEquals(52, letters.length());
		for (int i = 0; i < 52; i++) {
			char c = letters.charAt(i);
			// indexOf equal to the letter's own position proves that no letter repeats among the
			// 52.
			assertEquals("a plain letter, once: " + c, i, letters.indexOf(c));
			assertEquals(true, Character.isLetter(c));
		}
		Deck back = Deck.fromString(letters);
		for (int i = 0; i < 52; i++) {
			assertEquals(deck.drawCard().code(), back.drawCard().code());
		}
		// Any string that is not 52 letters long makes fromString return null.
		assertNull("not 52 letters", Deck.fromString("ABC"));
	}
}
