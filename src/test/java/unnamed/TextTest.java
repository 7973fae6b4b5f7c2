/*
 * Checks the text building blocks on their own: the XML parser, the line wrapper with its split
 * and unescape helpers, and Storage's keyed values. @BeforeClass starts the emulator first, so
 * Layout.font and the record store are there. Each test feeds small literal inputs and compares
 * the exact output.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parser, wrapping and storage rules that the menus, dialogs and help pages rest on. */
public class TextTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/**
	 * The text is turned into UTF-8 bytes because the parser reads a stream, as it does with
	 * config.xml.
	 */
	private static XmlElement parse(String xml) throws Exception {
		return new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true);
	}

	@Test
	public void theParserBuildsTheTreeWithAttributesAndTrimmedText() throws Exception {
		XmlElement root = parse("<Config><locales id=\"locales\"><locale id=\"ar\" name=\"\\u0639\"/></locales>"
				+ "<HLP_X>\n  one&#10;two &amp; three  \n</HLP_X></Config>");
		// "Config" comes back as "config", and "ID" finds the attribute written as id, so names
		// match without regard to case.
		assertEquals("config", root.getName());
		XmlElement[] locales = root.getChild(0).getChildrenByName("locale");
		assertEquals("ar", locales[0].getAttribute("ID"));
		// The text is trimmed at both ends, the character reference becomes a line break and &amp;
		// becomes &.
		assertEquals("one\ntwo & three", root.getChild(1).getValue());
		// Both a null stream and mismatched tags give null rather than an exception.
		assertNull("no stream", new XmlParser().parse(null, true));
		assertNull("not well-formed", parse("<a><b></a>"));
	}

	@Test
	public void textWrapsBetweenWordsAndAtLineBreaks() {
		Font font = Layout.font;
		// The width equals the first line exactly, so a line that just fits is kept whole, and the
		// newline forces the last break.
		int width = font.stringWidth("Tarneeb is a game");
		String[] lines = StringUtil.wrap("Tarneeb is a game for four players\nin two teams", width, font);
		assertArrayEquals(new String[] {"Tarneeb is a game", "for four players", "in two teams"}, lines);
		for (String line : lines) {
			assertTrue(font.stringWidth(line) <= width);
		}
		// A word wider than the line is not cut; it takes a line of its own.
		assertArrayEquals("a word wider than a line stands alone", new String[] {"a", "Tarneebtarneebtarneeb", "b"},
				StringUtil.wrap("a Tarneebtarneebtarneeb b", font.stringWidth("a b"), font));
		// Leading and doubled separators give empty fields rather than being skipped.
		assertArrayEquals(new String[] {"", "a", "", "b"}, StringUtil.split('/', "/a//b"));
		assertEquals("\u0627\u0644 x", StringUtil.unescape("\\u0627\\u0644 x"));
		assertFalse(StringUtil.isEscaped("plain"));
	}

	@Test
	public void storedValuesStayUntilReplaced() {
		Storage storage = Storage.getInstance();
		assertEquals("the default when none is kept", "en", storage.getValue("T_LANG", "en"));
		// setValue takes the value first and the key second; the second call replaces the first.
		storage.setValue("ar", "T_LANG");
		storage.setValue("fr", "T_LANG");
		assertEquals("fr", storage.getValue("T_LANG", "en"));
		assertTrue(storage.readBoolean("T_SOUND", true));
		storage.writeBoolean(false, "T_SOUND");
		assertFalse(storage.readBoolean("T_SOUND", true));
	}
}
