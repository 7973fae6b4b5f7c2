/*
 * Starts the game and supplies the game-state callbacks the canvas asks for. startApp loads fonts
 * and pak indexes, then reads config.xml to set up Strings. It then sizes the display, applies
 * Layout, shows the canvas, and registers this object as its GameState before starting it. Most
 * GameState methods are no-ops, and the show methods replace the canvas screen.
 */
package cards.tarneeb;

import java.util.Vector;

import jo.mrd.microedition.midlet.MIDlet;

import unnamed.AboutScreen;
import unnamed.Display2;
import unnamed.FontLoader;
import unnamed.GameFlow;
import unnamed.GameState;
import unnamed.Layout;
import unnamed.MenuScreen;
import unnamed.Painter;
import unnamed.PakStream;
import unnamed.SplashScreen;
import unnamed.StatsScreen;
import unnamed.Strings;
import unnamed.TarneebCanvas;
import unnamed.Tickable;
import unnamed.XmlElement;
import unnamed.XmlParser;

public class Main  extends MIDlet implements GameState {
	/**
	 * Set by the constructor, so current() returns null until the MIDlet object has been created.
	 */
	private static Main instance=null;

	public static Main current() {
		return instance;
	}

	// current screen size
	public static int screenWidth,screenHeight;
	public static boolean paused=false;
	public static Vector pauseLines=new Vector();

	protected void startApp() {
		try {
			// Fonts and pak indexes must be loaded before config.xml is opened, because
			// PakStream.open looks names up in the index entries that loadIndex builds. All loads
			// share one try, so an exception skips every load after it.
			FontLoader.load("/fonts.res");
			PakStream.loadIndex("/0.pak");
			PakStream.loadIndex("/1.pak");
			PakStream.loadIndex("/2.pak");
			PakStream.loadIndex("/3.pak");
			PakStream.loadIndex("/4.pak");
			PakStream.loadIndex("/ads.pak");
		} catch(Exception e2) {
			e2.printStackTrace();
		}

		PakStream in;
		XmlParser parser;
		XmlElement root;

		in=PakStream.open("config.xml");

		parser=new XmlParser();
		root=parser.parse(in,true);

		XmlElement localeElem;

		// An empty config only logs a message and start-up carries on.
		if(root==null || root.getChildCount()==0) {
			System.err.println("config.xml file missed");
		}
		if(root.isLeaf()) {
			localeElem=null;
		} else {
			localeElem=null;
			// The first child whose id attribute is "locales" wins, and any later one is ignored.
			for(int i=0;i<root.getChildCount();i++) {
				XmlElement child=root.getChild(i);
				if(child.getAttribute("id")!=null &&
					child.getAttribute("id").equals("locales")) {
					localeElem=child;
					break;
				}
			}
		}
		Strings.init(localeElem);

		Display2.init();
		// The size is fixed at 240x320 whatever the device reports, and the printed canvas size
		// below may differ from it.
		Display2.setSize(240,320);

		screenWidth=240;
		screenHeight=320;

		System.err.println("" + Display2.getCanvas().getWidth() + " " + Display2.getCanvas().getHeight());

		// Layout is computed from this size before the canvas is shown.
		Layout.apply(screenWidth,screenHeight);
		getDisplay().setScreen(Display2.getCanvas());

		// The canvas needs its game state before start() begins ticking.
		Display2.getCanvas().setGameState(this);
		Display2.getCanvas().start();

	}

	public void pauseApp() {
	}

	protected void destroyApp(boolean arg0) {
	}

// GameState implementation

	public int getTrickCount() { return 0; }

	public long getTimeoutMillis(int aSeat) { return 0; }

	public void setActiveSeat(int aSeat) { }

	public void reset() {}

	public void paintSeat(Painter aGc,int aSeat) { }

	public void paintOverlay(Painter aGc,int aProgress) {
		// paint a framed bar at the bottom of the screen
		int oldc=aGc.getColor();
		// Worked numbers: the frame covers x 68..171 and y 313..318, the bottom rows of a
		// 320-pixel screen. The inner 102x4 box starts at x 69 and uses the colour that was
		// current on entry. The fill starts at x 70, so aProgress 100 reaches x 169 and leaves a
		// one-pixel margin.
		aGc.setColor(0x6c6d14);
		aGc.fillRect(68,313,104,6);
		aGc.setColor(oldc);
		aGc.fillRect(69,314,102,4);
		aGc.setColor(0xdce483);
		aGc.fillRect(70,315,aProgress,2);
	}

	public void exit() {
		destroyApp(true);
		// After notifyDestroyed the platform treats the MIDlet as finished.
		notifyDestroyed();
	}

	public Tickable getScreen() {
		// Returns the splash singleton on every call, because setScreen and pushScreen store
		// nothing.
		return SplashScreen.getInstance();
	}

	public void setScreen(Tickable aScreen) {
	}

	public void pushScreen(Tickable aScreen) {
	}

	public boolean isOver() {
		return false;
	}

  public Main() {
    instance = this;
	}

  public void showPlay() {
		// GameFlow.instance must already exist, since its game is read here.
		Display2.getCanvas().setScreen(new TarneebCanvas(GameFlow.instance.game));
  }

  public void showResult() {
		// GameFlow is re-initialised before the menu is built.
		GameFlow.init();
		Display2.getCanvas().setScreen(new MenuScreen());
  }

  public void showMenu() {
		Display2.getCanvas().setScreen(new AboutScreen());
	}

	public void showGameOver() {
		Display2.getCanvas().setScreen(new StatsScreen(GameFlow.instance.mode));
	}
}
