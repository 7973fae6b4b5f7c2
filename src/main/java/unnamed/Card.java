package unnamed;

/**
 * A playing card. Its code is (suit << 4) | rank: suits 0 spades, 1 diamonds, 2 clubs,
 * 3 hearts (the red ones odd), ranks 0 (two) to 12 (ace).
 */
public final class Card {

	private final int code;

	public Card(int aCode) {
		code = aCode;
	}

	/** Makes the card back from the letter that encode() gives. */
	public Card(char aLetter) {
		// 'A' to 'Z' give index 0 to 25, 'a' to 'z' give 26 to 51.
		int index = (aLetter >= 'a') ? aLetter - 'a' + 26 : aLetter - 'A';
		// Thirteen ranks to a suit: index 27 ('b') is suit 2, rank 1, code 0x21.
		code = ((index / 13) << 4) | (index % 13);
	}

	public final int code() {
		return code;
	}

	public final int suit() {
		return code >> 4;
	}

	public final int rank() {
		return code & 0x0F;
	}

	/** One letter a card, A to Z then a to z: safe in a URL query and in the server's lists. */
	public final char encode() {
		// Ranks 0 to 12 keep the index within 0 to 51, so it fits the 52 letters.
		int index = suit() * 13 + rank();
		return (char)((index < 26) ? 'A' + index : 'a' + index - 26);
	}

	/** Paints the card's face with its value and suit in the top left corner. */
	public final void draw(Painter aPainter, int aX, int aY) {
		GameAssets.faceSheet.paint(aPainter, aX, aY, suit());
		// The value sheet has one frame per card, numbered like the index encode() uses.
		GameAssets.valueSheet.paint(aPainter, aX + 2, aY + 2, suit() * 13 + rank());
		GameAssets.suitSheet.paint(aPainter, aX + 2, aY + 4 + GameAssets.valueHeight, suit());
	}
}
