package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host at 240x320 with the JAD, as the README's
 * start does, and presses the emulator's key codes on its canvas.
 */
final class Phone {

	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5, CLEAR = -8;
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private static boolean started = false;

	private Phone() {
	}

	/** Starts the MIDlet once for this JVM, reading the given JAD, and waits for its first screen. */
	static synchronized void start(final String jad) {
		// The flag is set before the thread starts, so a second call never starts a second host.
		// All test classes share this one MIDlet.
		if (!started) {
			started = true;
			// The tests read the MIDlet's statics, such as Prefs and GameFlow.instance, directly,
			// so it must run on the tests' own class loader.
			Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader",
					"--resizableDevice", "240", "320", "--propertiesjad", jad, "cards.tarneeb.Main"}));
			// A daemon thread lets the JVM exit after the tests, although Headless.main keeps
			// running.
			host.setDaemon(true);
			host.start();
			waitUntil("the splash", () -> Display2.getCanvas() != null && screen() instanceof SplashScreen, 20000);
		}
	}

	static void start() {
		start("tarneeb.jad");
	}

	/** Answers the sound question and waits for the main menu. */
	static MenuScreen toMenu() {
		start();
		// Only the first call in a JVM finds the splash. Later calls cast whatever screen is
		// showing and expect the main menu.
		if (screen() instanceof SplashScreen) {
			press(SOFT_LEFT);
			waitUntil("the main menu", () -> screen() instanceof MenuScreen, 20000);
		}
		return (MenuScreen)screen();
	}

	/** Presses and releases each key once the menus have slid in, waiting until the canvas's thread has handled it. */
	static void press(int... keys) {
		for (int key : keys) {
			// A null screen means it is still loading. Menus take keys only when their state is 0.
			waitUntil("the screen to settle", () -> screen() != null && (!(screen() instanceof MenuScreen) || (Byte)field(screen(), "state") == 0), 10000);
			Display2.getCanvas().keyPressed(key);
			Display2.getCanvas().keyReleased(key);
			// The canvas queues keys in events, and an empty queue means this key was handled.
			waitUntil("the key handled", () -> ((Vector)field(Display2.getCanvas(), "events")).isEmpty(), 5000);
			pause(120);
		}
	}

	/** From the main menu opens Start game and its item (0 short, 1 full, 2 tournament); returns the table's game. */
	static CardGame startGame(int item) {
		open(0);
		open(item);
		waitUntil("the table", () -> screen() instanceof TarneebCanvas, 10000);
		return game();
	}

	/** Moves to the current menu's item and selects it. */
	static void open(int item) {
		moveTo(item);
		press(SELECT);
	}

	/** Moves to the current menu's item with Left and Right. */
	static void moveTo(int item) {
		// The item must lie within the menu, since the loops stop only when menuIndex equals it.
		while (GameFlow.instance.menuIndex < item) {
			press(RIGHT);
		}
		while (GameFlow.instance.menuIndex > item) {
			press(LEFT);
		}
	}

	/** The texts of the current menu's items. */
	static String items() {
		StringBuilder texts = new StringBuilder();
		Vector items = (Vector)field(screen(), "items");
		for (int i = 0; i < items.size(); i++) {
			texts.append(i > 0 ? "," : "").append(((MenuItem)items.elementAt(i)).text);
		}
		return texts.toString();
	}

	/** Presses the digit keys of the text, '2' as KEY_NUM2 and so on. */
	static void type(String digits) {
		for (char c : digits.toCharArray()) {
			// The char is pressed as its code, and MIDP's KEY_NUM0..KEY_NUM9 equal '0'..'9'
			// (48..57).
			press(c);
		}
	}

	/** The current screen, null while it loads. */
	static Tickable screen() {
		Tickable screen = (Tickable)field(Display2.getCanvas(), "screen");
		// progress stays at or above 0 while loading, so the screen counts only once it is below
		// 0.
		return ((Integer)field(Display2.getInstance(), "progress") < 0) ? screen : null;
	}

	static CardGame game() {
		return GameFlow.instance.game;
	}

	static void waitUntil(String what, BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Reads a field that the code keeps private. */
	static Object field(Object owner, String name) {
		try {
			// A Class as owner reaches a static field. getDeclaredField finds only fields declared
			// on that exact class, not inherited ones.
			Class<?> type = (owner instanceof Class) ? (Class<?>)owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a field that the code keeps private. */
	static void set(Object owner, String name, Object value) {
		try {
			Class<?> type = (owner instanceof Class) ? (Class<?>)owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner instanceof Class ? null : owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Plays our seat's turns with the keys until the condition holds: bids 7 when nobody has bid
	 * and passes otherwise, keeps the trump its bid names and follows suit.
	 */
	static void playUntil(String what, BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean()) {
			CardGame g = game();
			// Phases as RulesTest drives them: 8 is bidding, 11 is naming trump and 13 is playing
			// a card.
			if (g.turn == 0 && !g.isBusy()) {
				if (g.phase == 8 && g.bidLevel == 0) {
					press(UP, SELECT);
				} else if (g.phase == 8) {
					press(SELECT);
				} else if (g.phase == 11) {
					press(SELECT);
				} else if (g.phase == 13) {
					for (int i = followingCard(g); i > 0; i--) {
						press(RIGHT);
					}
					press(SELECT);
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	/** The first card in our hand of the suit led, else the first card. */
	static int followingCard(CardGame g) {
		PlayerView me = g.seats[g.seatOrder[0]];
		// tableCards is indexed by seat. A null lead card means we lead, so the first card is
		// played.
		Card lead = g.tableCards[g.leadSeat];
		for (int i = 0; lead != null && i < me.cards.size(); i++) {
			if (me.getCard(i).suit() == lead.suit()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Loads the game's classes afresh, as a restart does, over the same record stores,
	 * and returns the named one of that copy.
	 */
	static Class<?> restarted(String className) throws Exception {
		URL classes = new File("target/classes").toURI().toURL();
		ClassLoader loader = new URLClassLoader(new URL[] {classes}, Phone.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only the game's packages are loaded afresh. MIDP and the emulator's record
				// stores come from the parent, so the copy reads what this run stored.
				if (!name.startsWith("unnamed.") && !name.startsWith("cards.")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return (c != null) ? c : findClass(name);
				}
			}
		};
		// Passing true runs the copy's static initializers, which fill its fields as on a start.
		return Class.forName(className, true, loader);
	}
}
