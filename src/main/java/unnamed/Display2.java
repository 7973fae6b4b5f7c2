package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game's display: one full screen canvas whose thread runs the current screen,
 * calling its tick() each tick and its render() each frame.
 */
public final class Display2 {

	/**
	 * Set by init(); getInstance() and getCanvas() give null before it.
	 */
	private static Display2 instance = null;

	private static Surface canvas = null;

	/** loading progress painted by the game state while a screen loads, -1 when none loads */
	private int progress = -1;

	/** the shortest time between two frames */
	private int delay = 0;

	private Display2() {
	}

	public static void init() {
		instance = new Display2();
		canvas = new Surface();
	}

	public static Display2 getInstance() {
		return instance;
	}

	public static Surface getCanvas() {
		return canvas;
	}

	/** Sets the size the screens are laid out for. */
	public static void setSize(int aWidth, int aHeight) {
		GameCanvas.setSize(aWidth, aHeight);
	}

	public static int getWidth() {
		return GameCanvas.getScreenWidth();
	}

	public static int getHeight() {
		return GameCanvas.getScreenHeight();
	}

	/** Shows how far the current screen has loaded its assets. */
	public final void setProgress(int aProgress) {
		progress = aProgress;
		canvas.repaint();
		// Forces the frame out at once, so the progress shows while a load is still running.
		canvas.serviceRepaints();
	}

	public final void setDelay(int aDelay) {
		delay = aDelay;
	}

	/** Stops the screens and ends the game. */
	public final void close() {
		// run() checks this field each pass, so the loop ends after the tick in progress.
		canvas.thread = null;
		canvas.gameState.exit();
	}

	/** Paints the bar that the soft key labels are written on. */
	public final void paintCommandBar(Painter aPainter) {
		// The bar is one line of font "f2" plus 2 pixels high, at the bottom of the screen.
		int height = Font.forName("f2").getHeight() + 2;
		aPainter.setColor(Palette.foreground);
		aPainter.fillRect(0, getHeight() - height, getWidth(), height);
	}

	/**
	 * The canvas. Key presses, releases and size changes are queued and handed to the screen
	 * by the canvas's thread, which also changes screens, so that a screen is only run by that thread.
	 */
	public static final class Surface extends GameCanvas implements Runnable {

		private GameState gameState = null;

		private Tickable screen = null;

		/** the screen to change to, null when none waits */
		private volatile Tickable next = null;

		private volatile Thread thread = null;

		/** queued events: {0 pressed, key}, {1 released, key}, {2 resized, width, height} */
		private final Vector events = new Vector();

		Surface() {
			setFullScreenMode(true);
		}

		public final void setGameState(GameState aGameState) {
			gameState = aGameState;
		}

		/** Starts the game state's first screen. */
		public final void start() {
			// The first screen is only queued here; it loads on the thread's first tick.
			setScreen(gameState.getScreen());
			thread = new Thread(this);
			thread.start();
		}

		/** Changes to the screen at the next tick: the current one is reset, the new one loads its assets. */
		public final void setScreen(Tickable aScreen) {
			next = aScreen;
		}

		/** Ticks the screen every getDelay() ms and paints a frame when setDelay's time has passed. */
		public final void run() {
			long lastFrame = 0;
			// The loop ends once the field is cleared or points at another thread.
			while(thread == Thread.currentThread()) {
				long start = System.currentTimeMillis();
				tick();
				// Frames are held to one per delay ms while ticks keep the screen's own pace; a
				// delay of 0 paints every tick.
				if(start - lastFrame >= instance.delay) {
					lastFrame = start;
					repaint();
					serviceRepaints();
				}
				// Sleeps the rest of the tick: with getDelay() 50 and a 20 ms tick, 30 ms. An
				// overrun tick still sleeps 1 ms.
				sleep(screen.getDelay() - (System.currentTimeMillis() - start));
			}
		}

		/** One tick: a waiting screen change, the queued events, then the screen's tick(). */
		final void tick() {
			if(next != null) {
				if(screen != null) {
					// The old screen is reset before the new one loads, never after.
					screen.reset();
				}
				screen = next;
				next = null;
				// While progress is 0 or more, paint() draws the game state's overlay instead of
				// the half-loaded screen; -1 restores normal painting.
				instance.progress = 0;
				screen.load();
				instance.progress = -1;
			}
			while(!events.isEmpty()) {
				// Oldest first, so the screen gets keys in the order they were pressed.
				int[] event = (int[])events.elementAt(0);
				events.removeElementAt(0);
				if(event[0] == 0) {
					screen.onKeyPressed(event[1]);
				} else if(event[0] == 1) {
					screen.onKeyReleased(event[1]);
				} else {
					screen.onResize(event[1], event[2]);
				}
			}
			screen.tick();
		}

		protected final void paint(Graphics aGraphics) {
			Painter painter = Painter.getInstance(aGraphics);
			painter.graphics = aGraphics;
			if(instance.progress >= 0) {
				gameState.paintOverlay(painter, instance.progress);
			} else if(screen != null) {
				screen.render(painter);
			}
		}

		protected final void keyPressed(int aKey) {
			events.addElement(new int[] {0, aKey});
		}

		protected final void keyReleased(int aKey) {
			events.addElement(new int[] {1, aKey});
		}

		protected final void sizeChanged(int aWidth, int aHeight) {
			events.addElement(new int[] {2, aWidth, aHeight});
		}

		/**
		 * Gives -6 and -7 for the left and right soft keys, -5 for select, -8 for clear,
		 * UP, DOWN, LEFT and RIGHT for the arrows and the key itself for the other keys.
		 */
		public final int getGameAction(int aKey) {
			if(aKey == PlatformDetector.softKeyLeft) {
				return -6;
			}
			if(aKey == PlatformDetector.softKeyRight) {
				return -7;
			}
			// The center and back keys both count as select.
			if(aKey == PlatformDetector.keyCenter || aKey == PlatformDetector.keyBack) {
				return -5;
			}
			if(aKey == PlatformDetector.keyClear || aKey == PlatformDetector.keyMenu) {
				return -8;
			}
			// Non-negative key codes pass through unchanged; only negative ones go to the
			// platform's game actions.
			if(aKey >= 0) {
				return aKey;
			}
			int action = super.getGameAction(aKey);
			// FIRE is reported as -5, the same as select.
			return (action == FIRE) ? -5 : action;
		}

		/** Gives the select key for -5. */
		public final int getKeyCode(int aAction) {
			// keyBack is one of the keys getGameAction() turns into -5, so the two calls agree on
			// select.
			return (aAction == -5) ? PlatformDetector.keyBack : super.getKeyCode(aAction);
		}

		public final void sleep(long aMillis) {
			try {
				// At least 1 ms, so a zero or negative rest still yields and Thread.sleep never
				// gets a negative value, which it refuses.
				Thread.sleep(Math.max(aMillis, 1));
			} catch(InterruptedException e) {
			}
		}
	}
}
