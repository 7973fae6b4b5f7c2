package unnamed;

/**
 * The colours of the plain screens: the splash, the footer and the paused message.
 */
public final class Palette {

	/** fill colour */
	public static int background = 0x000000;

	/** text written on the background */
	public static int foreground = 0xFFFFFF;

	private Palette() {
	}
}
