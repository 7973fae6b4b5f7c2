/*
 * Opens Help, checks the topics in order, then opens each one and checks its translated title,
 * that it has more than two lines, that each line fits the content width and is no untranslated
 * key, and that back returns to it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Help lists its topics, each opening a page of wrapped text. */
public class HelpTest {

	@Test
	public void everyHelpTopicOpensItsPage() {
		Phone.toMenu();
		Phone.open(3);
		String[] topics = {"HLP_GENERAL", "HLP_DEALING", "HLP_BIDDING", "HLP_PLAYING", "HLP_SCORING", "HLP_TYPES", "HLP_ONLINE", "HLP_CONTROLS"};
		assertEquals(String.join(",", topics), Phone.items());
		for (int i = 0; i < topics.length; i++) {
			Phone.open(i);
			assertEquals(Strings.translate(topics[i]), Phone.field(Phone.screen(), "title"));
			Vector lines = (Vector)Phone.field(Phone.screen(), "items");
			assertTrue(topics[i] + " is a page of lines", lines.size() > 2);
			for (int j = 0; j < lines.size(); j++) {
				String line = ((MenuItem)lines.elementAt(j)).text;
				// The same width that StringUtil.wrap breaks at; a lone word wider than a line
				// would fail here.
				assertTrue(line, Layout.font.stringWidth(line) <= Layout.contentWidth);
				assertFalse(line.startsWith("HLP_"));
			}
			Phone.press(Phone.SOFT_RIGHT);
			// Back must leave the cursor on the topic just read.
			assertEquals("back on the topics", i, GameFlow.instance.menuIndex);
		}
	}
}
