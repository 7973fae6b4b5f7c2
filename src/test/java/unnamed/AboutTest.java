package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The About page opens from the menu and goes back to it. */
public class AboutTest {

	@Test
	public void aboutOpensAndReturnsToTheMenu() {
		Phone.toMenu();
		Phone.open(4);
		Phone.waitUntil("the about page", () -> Phone.screen() instanceof AboutScreen, 10000);
		// The page's private lines field is read directly; its first line must start with
		// "Tarneeb".
		Vector lines = (Vector)Phone.field(Phone.screen(), "lines");
		assertTrue(((String)lines.elementAt(0)).startsWith("Tarneeb"));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> Phone.screen() instanceof MenuScreen, 10000);
	}
}
