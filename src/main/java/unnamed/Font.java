package unnamed;

import java.util.Hashtable;

/**
 * A font of the game: the device's font, or a bitmap font drawn by its ImageFont renderer.
 */
public final class Font {

	private static final Hashtable fonts = new Hashtable();

	private static Font defaultFont = null;

	/** the device's font; a custom font draws with its renderer instead */
	public javax.microedition.lcdui.Font nativeFont = null;

	/** draws a custom font; null for a device font */
	ImageFont renderer = null;

	private Font() {
	}

	/** Returns a font of the device's face, style and size. */
	public static Font create(int aFace, int aStyle, int aSize) {
		Font font = new Font();
		font.nativeFont = javax.microedition.lcdui.Font.getFont(aFace, aStyle, aSize);
		return font;
	}

	/** Keeps the font under the name, for forName. */
	static void register(String aName, Font aFont) {
		fonts.put(aName, aFont);
	}

	/** Returns the font kept under the name, else the default font. */
	public static Font forName(String aName) {
		Font font = (Font)fonts.get(aName);
		return (font != null) ? font : getDefault();
	}

	public static Font getDefault() {
		if(defaultFont == null) {
			defaultFont = create(0, 0, 0);
		}
		return defaultFont;
	}

	/** Tells whether the font is drawn by its own renderer. */
	public final boolean isCustom() {
		return renderer != null;
	}

	public final int getHeight() {
		return isCustom() ? renderer.getHeight() : nativeFont.getHeight();
	}

	public final int stringWidth(String aText) {
		return isCustom() ? renderer.stringWidth(aText) : nativeFont.stringWidth(aText);
	}
}
