package unnamed;

import java.util.Vector;

/**
 * 52 cards deck.
 */
public final class Deck {
	
	/** Shared random generator used for shuffling */
	public static final RandomSource random = new RandomSource();
	
	/** List of cards in this deck */
	private Vector cards = null;
	
	/**
	 * Returns null unless the string is non-null and exactly 52 characters long; each character
	 * becomes one card.
	 */
	public static Deck fromString(String _data) {
		// check whether we have a Deck-String at all
		if(_data == null || _data.length() != 52) {
			return null;
		}
		
		return new Deck(_data);
	}
	
	public static Deck shuffled() {
		return new Deck();
	} 
	
	
	/**
	 * Creates a deck from its string encoding.
	 */
	private Deck(String _deck) {
    	cards = new Vector(52);
		for (int i = 0; i < _deck.length(); i++) {
			cards.addElement(new Card(_deck.charAt(i)));
		}
	} 
	
	/**
	 * Creates a new (shuffled) 52-card deck.
	 */
	private Deck() {
			
		// create new deck
		Vector sourceList = new Vector(52);
    	for (int i = 0; i < 52; i++) {
	        int suit = i / 13;
	        int rank = i % 13;
	        // Suit goes in the high nibble and rank in the low nibble. For example, i = 27 gives
	        // suit 2, rank 1, and data (2 << 4) | 1 = 0x21.
	        int cardData = (suit << 4) | rank;
    		sourceList.addElement(new Card(cardData));
    	}
    	
    	// shuffle cards
    	cards = new Vector(52);
		for (int i = 0; i < 52; i++) {
			// The remainder lies strictly between -size and size, so its absolute value is always
			// a valid index. Removing the picked card afterwards means each of the 52 cards is
			// placed exactly once.
			int next = Math.abs(random.nextInt() % sourceList.size());
			cards.addElement(sourceList.elementAt(next));
			sourceList.removeElementAt(next);
		}
	}
	
	
	/**
	 * Returns the current number of cards remaining in the deck.
	 */
	public final int cardCount() {
		return cards.size();
	}
	
	/**
	 * Takes the top-most card of the deck.
	 * 
	 * @return the card or <code>null</code> if the deck is empty.
	 */
	public final Card drawCard() {
		if (cards.size() > 0) {
			// Index 0 is the top of the deck, so drawing shifts every remaining card down by one.
			Card card = (Card) cards.elementAt(0);
			cards.removeElementAt(0);
			return card;
		} else {
			return null;
		}
	}
	
	/**
	 * Creates the String encoding of the deck
	 */
	public final String encode() {
		String encoding = "";
		// Cards are encoded in draw order, top card first.
		for (int i = 0; i < cards.size(); i++) {
			Card crd = (Card) cards.elementAt(i);
			encoding = encoding + crd.encode();
		}
		return encoding;
	}
	
}
