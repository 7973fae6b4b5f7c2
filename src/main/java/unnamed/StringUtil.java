package unnamed;

import java.util.Vector;

/**
 * Text helpers: splitting, wrapping to a width, \\uXXXX escapes.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** Splits the text at each separator; empty parts are kept. */
	public static String[] split(char aSeparator, String aText) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		// "a,,b" gives "a", "", "b"; text with no separator gives one part, the whole text.
		while((end = aText.indexOf(aSeparator, start)) >= 0) {
			parts.addElement(aText.substring(start, end));
			start = end + 1;
		}
		// The part after the last separator is always added, so a trailing separator gives a
		// trailing empty part.
		parts.addElement(aText.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Wraps the text into lines no wider than aWidth in the font. */
	public static String[] wrap(String aText, int aWidth, Font aFont) {
		Vector lines = wrap(null, aText, aWidth, aFont);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Adds the text's lines, no wider than aWidth in the font, to aLines (a new Vector when null)
	 * and returns it. Lines break between words and at each '\n'; a word wider than a line stands alone.
	 */
	public static Vector wrap(Vector aLines, String aText, int aWidth, Font aFont) {
		Vector lines = (aLines == null) ? new Vector() : aLines;
		// Every '\n' ends a line; an empty paragraph still adds one empty line.
		String[] paragraphs = split('\n', aText);
		for(int i = 0; i < paragraphs.length; i++) {
			String[] words = split(' ', paragraphs[i]);
			String line = "";
			for(int j = 0; j < words.length; j++) {
				// Runs of spaces give empty words, skipped so they don't widen a line.
				if(words[j].length() == 0) {
					continue;
				}
				// The first word of a line is taken without a width check, so a word wider than
				// aWidth gets a line of its own.
				if(line.length() == 0) {
					line = words[j];
				} else if(aFont.stringWidth(line + " " + words[j]) <= aWidth) {
					line = line + " " + words[j];
				} else {
					lines.addElement(line);
					line = words[j];
				}
			}
			// The last line of each paragraph is added even when empty.
			lines.addElement(line);
		}
		return lines;
	}

	/** Tells whether the text holds \\uXXXX escapes. */
	public static boolean isEscaped(String aText) {
		return aText != null && aText.indexOf("\\u") >= 0;
	}

	/** Replaces each \\uXXXX escape by its character. */
	public static String unescape(String aText) {
		StringBuffer out = new StringBuffer(aText.length());
		for(int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			if(c == '\\' && i + 5 < aText.length() && aText.charAt(i + 1) == 'u') {
				try {
					out.append((char)Integer.parseInt(aText.substring(i + 2, i + 6), 16));
					// With the loop's ++ this steps over all six characters of the escape.
					i += 5;
				} catch(NumberFormatException e) {
					// Bad hex keeps the backslash, and the 'u' and digits are copied as text.
					out.append(c);
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Gives the text as a phone that draws characters left to right, one by one, must get it:
	 * text with Arabic letters is reversed.
	 */
	public static String toDisplayString(String aText) {
		for(int i = 0; i < aText.length(); i++) {
			// U+0600 to U+06FF is the Arabic block; a single such character reverses the whole
			// string, Latin letters and digits included.
			if(aText.charAt(i) >= 0x0600 && aText.charAt(i) <= 0x06FF) {
				return new StringBuffer(aText).reverse().toString();
			}
		}
		return aText;
	}
}
