package unnamed;

import java.io.IOException;

/**
 * Reads the font list and keeps each named font for Font.forName.
 */
public final class FontLoader {

	private FontLoader() {
	}

	/**
	 * Each font element of the list gives a name and either the device font's face, style and size,
	 * or a glyph image with the characters it holds (charset), their widths side by side and its baseline.
	 */
	public static void load(String aPath) throws IOException {
		XmlElement root = new XmlParser().parse(PakStream.open(aPath), true);
		XmlElement[] entries = (root == null) ? null : root.getChildrenByName("font");
		for(int i = 0; entries != null && i < entries.length; i++) {
			XmlElement entry = entries[i];
			Font font;
			if(entry.getAttribute("image") == null) {
				font = Font.create(number(entry, "face"), number(entry, "style"), number(entry, "size"));
			} else {
				String charset = entry.getAttribute("charset");
				if(StringUtil.isEscaped(charset)) {
					charset = StringUtil.unescape(charset);
				}
				String[] parts = StringUtil.split(',', entry.getAttribute("widths"));
				int[] widths = new int[parts.length];
				int[] offsets = new int[parts.length];
				for(int j = 0; j < parts.length; j++) {
					widths[j] = Integer.parseInt(parts[j].trim());
					offsets[j] = (j == 0) ? 0 : offsets[j - 1] + widths[j - 1];
				}
				font = Font.create(0, 0, 0);
				font.renderer = new ImageFont(Bitmap.load(entry.getAttribute("image")), offsets, widths, charset, number(entry, "baseline"));
			}
			Font.register(entry.getAttribute("name"), font);
		}
	}

	private static int number(XmlElement aEntry, String aName) {
		return Integer.parseInt(aEntry.getAttribute(aName));
	}
}
