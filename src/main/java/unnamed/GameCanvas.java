package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Extends Canvas with arbitrary canvas sizes.
 *
 */
public abstract class GameCanvas extends Canvas {

    private static final Font defaultFont = Font.create(0, 0, 0);

    /**
     * These fields are static, so all GameCanvas instances share one size, and the last setSize
     * call wins.
     */
    protected static int screenWidth;
    protected static int screenHeight;

    /**
     * True when the constructor was given explicit dimensions. setFullScreenMode then leaves the
     * stored size untouched.
     */
    private boolean fixedSize = false;

    /**
     * Create new GameCanvas with screen dimensions taken from
     * the Canvas.
     */
    GameCanvas() {
        setSize(super.getWidth(), super.getHeight());
        fixedSize = false;
    }

    /**
     * Create new GameCanvas with specific dimensions.
     */
    GameCanvas(int w, int h) {
        setSize(w, h);
        fixedSize = true;
    }

    /**
     * Sets the screen dimensions.
     */
    protected static void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * Swap the screen dimensions.
     */
    protected final void swapSize() {
        // Exchanges width and height, so 240x320 becomes 320x240. This applies even to fixed-size
        // canvases.
        setSize(screenHeight, screenWidth);
    }

    /**
     * Sets full screen mode.
     *
     * @param isFullscreen true requests full screen mode and false unsets full screen mode.
     */
    public void setFullScreenMode(boolean isFullscreen) {
        // The height is read before switching so that a change caused by the switch can be
        // detected.
        int height = super.getHeight();
        super.setFullScreenMode(isFullscreen);
        if (isFullscreen && !fixedSize) {
            // Height unchanged after switching: substitute a known full screen height
            if (height == super.getHeight()) {
                // Only these heights are replaced. For any other unchanged height, the stored size
                // stays as it was.
                switch (height) {
                    case 273:
                    case 278:
                        setSize(super.getWidth(), 320);
                        break;
                    case 182:
                        setSize(super.getWidth(), 204);
                        break;
                    case 144:
                        setSize(super.getWidth(), 208);
                        break;
                    case 198:
                        setSize(super.getWidth(), 240);
                        // fall through
                    default:
                        break;
                }
            }
            else {
                setSize(super.getWidth(), super.getHeight());
            }
        }
        else if (!fixedSize) {
            setSize(super.getWidth(), super.getHeight());
        }
    }

    /**
     * Returns the stored screen width.
     *
     * @return int - screen width.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Returns the stored screen height.
     *
     * @return int - screen height.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Gets the width of the drawing area.
     *
     * @return an integer value, 0 or greater, indicating the width of the drawing area
     */
    public int getWidth() {
        // Returns the stored width rather than the Canvas's own, so callers see fixed or
        // substituted sizes.
        return screenWidth;
    }

    /**
     * Gets the height of the drawing area.
     *
     * @return an integer value, 0 or greater, indicating the height of the drawing area
     */
    public int getHeight()
    {
        return screenHeight;
    }
}
