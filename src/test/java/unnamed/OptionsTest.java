/*
 * Drives the Options menu with key presses in the running emulator and checks each change on the
 * live classes. It then loads a fresh copy of the classes through Phone.restarted to show that the
 * values reached storage. The steps must run in order: the options menu opens from the main menu,
 * its values are changed, then the opponents submenu (item 0) is opened from inside it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The options change the opponents' skill, sound, language and observe, kept across restarts. */
public class OptionsTest {

	@Test
	public void optionsChangeAndAreKeptAcrossARestart() throws Exception {
		Phone.toMenu();
		Phone.open(1);
		assertEquals("ID_OPPONENTSKILL,ID_SOUND,ID_LANGUAGE,ID_OBSERVE,ID_YOURACCOUNT", Phone.items());

		// Down on the focused option steps its value in place; on item 1 it turns sound off, and
		// on items 2 and 3 it switches the language and observe.
		Phone.moveTo(1);
		Phone.press(Phone.DOWN);
		assertFalse("sound off", SoundPlayer.isEnabled());
		Phone.moveTo(2);
		Phone.press(Phone.DOWN);
		assertTrue("Arabic reads right to left", Strings.isRightToLeft());
		assertEquals("\u0627\u0644\u062e\u064a\u0627\u0631\u0627\u062a", Strings.translate("ID_OPTIONS"));
		// The right-to-left language puts 24 in Layout.textAnchor.
		assertEquals(24, Layout.textAnchor);
		Phone.moveTo(3);
		Phone.press(Phone.DOWN);
		assertFalse("observe off", Prefs.observe);

		Phone.open(0);
		assertEquals("ID_LEFTOPPONENT,ID_TOPOPPONENT,ID_RIGHTOPPONENT", Phone.items());
		// Up raises the left opponent to normal and Down lowers the top one to easy; the right
		// seat is never touched and is still asserted at 2.
		Phone.press(Phone.UP);
		Phone.moveTo(1);
		Phone.press(Phone.DOWN);
		assertEquals("left: normal", 1, Prefs.leftSkill);
		assertEquals("top: easy", 0, Prefs.topSkill);
		assertEquals("right: professional", 2, Prefs.rightSkill);

		// a restart starts in English, then reads the stored language
		Phone.set(Strings.class, "currentIndex", 0);
		// Setting 20 here means the 24 checked after Layout.apply can only come from init reading
		// the stored language again, not from the earlier switch.
		Layout.textAnchor = 20;
		Strings.init(new XmlParser().parse(PakStream.open("config.xml"), true).getChild(0));
		Layout.apply(240, 320);
		assertTrue(Strings.isRightToLeft());
		assertEquals(24, Layout.textAnchor);

		// The fresh copy starts with new static fields, so these values can only have come from
		// storage, not from the live Prefs.
		Class<?> prefs = Phone.restarted("unnamed.Prefs");
		assertEquals(1, prefs.getField("leftSkill").getInt(null));
		assertEquals(0, prefs.getField("topSkill").getInt(null));
		assertEquals(2, prefs.getField("rightSkill").getInt(null));
		assertFalse(prefs.getField("observe").getBoolean(null));
		Object storage = Phone.restarted("unnamed.Storage").getMethod("getInstance").invoke(null);
		// The defaults passed ("en" and true) differ from the expected values, so a missing LANG
		// or EXTSOUND key would fail the test.
		assertEquals("ar", storage.getClass().getMethod("getValue", String.class, String.class).invoke(storage, "LANG", "en"));
		assertEquals(false, storage.getClass().getMethod("readBoolean", String.class, boolean.class).invoke(storage, "EXTSOUND", true));
	}
}
