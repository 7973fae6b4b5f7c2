/*
 * Checks a fresh start. The splash asks about sound, the left soft key answers yes, and the
 * recorded splash phases must include 2 and 5 before the main menu appears. This passes only while
 * the splash is still showing, since Phone.start launches the MIDlet once per JVM and toMenu
 * answers the splash itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The splash asks about sound, slides the logo, fades the intro and opens the main menu. */
public class StartTest {

	@Test
	public void theSplashAsksForSoundThenShowsTheLogoTheIntroAndTheMainMenu() {
		Phone.start();
		SplashScreen splash = (SplashScreen)Phone.screen();
		assertEquals("the sound question", (byte)0, Phone.field(splash, "phase"));
		assertEquals("Enable sound?", Phone.field(splash, "sound"));
		Phone.press(Phone.SOFT_LEFT);
		assertTrue("yes turns the sound on", SoundPlayer.isEnabled());
		Set<Object> phases = new HashSet<Object>();
		// Each poll adds the splash's current phase to the set, so it gathers the phases passed on
		// the way to the menu.
		Phone.waitUntil("the main menu", () -> {
			phases.add(Phone.field(splash, "phase"));
			return Phone.screen() instanceof MenuScreen;
		}, 20000);
		assertTrue("the logo slides: " + phases, phases.contains((byte)2));
		assertTrue("the intro fades: " + phases, phases.contains((byte)5));
		// The menu slides in first; the items are read once its state is 0, as Phone.press also
		// waits for.
		Phone.waitUntil("the menu to settle", () -> (Byte)Phone.field(Phone.screen(), "state") == 0, 5000);
		assertEquals("ID_STARTGAME,ID_OPTIONS,ID_STATISTIC,ID_HELP,ID_ABOUT", Phone.items());
	}
}
