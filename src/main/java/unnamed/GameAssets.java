/*
 * Loads the game's image resources into static fields that the rest of the game reads, and reports
 * progress to Display2 between steps. loadCommonImages sets the line and underlay images and
 * builds the avatar and control sheets. loadTableImages sets the table tile and bar images, builds
 * the HUD, face, suit and value sheets, and copies the card, suit and value tile sizes from those
 * sheets. It also rebuilds the avatar and control sheets. Both loaders read Layout.avatarOrder and
 * Prefs.avatar when they run, so those values must be ready first.
 */
package unnamed;

import java.io.IOException;

/**
 * A utility class to load various assets for the game.
 * All fields are static.
 */
public final class GameAssets {

    // =================================================================
    //  Skin/theme assets
    // =================================================================

    public static Painter renderer;
    public static Bitmap background;

    // =================================================================
    //  General assets
    // =================================================================

    private static int[] valueOrder = {
        1, 3, 5, 7, 9, 11, 13,
        15, 17, 19, 21, 23, 25, 0,
        2, 4, 6, 8, 10, 12, 14,
        16, 18, 20, 22, 24, 1,
        3, 5, 7, 9, 11, 13,
        15, 17, 19, 21, 23, 25, 0,
        2, 4, 6, 8, 10, 12, 14,
        16, 18, 20, 22, 24
    };

    // =================================================================
    //  Global image sheets
    // =================================================================

    /** The width of a card face. */
    public static int cardWidth;

    /** The height of a card face. */
    public static int cardHeight;

    /** The width of a suit image. */
    public static int suitWidth;

    /** The height of a suit image. */
    public static int suitHeight;

    /** The width of a value image. */
    public static int valueWidth;

    /** The height of a value image. */
    public static int valueHeight;

    // =================================================================
    //  Table images
    // =================================================================

    public static Bitmap lineImage;
    public static Bitmap lineRightToLeftImage;
    public static Bitmap lineHorizontalImage;
    public static Bitmap underlayImage;
    public static Bitmap verticalBar;
    public static Bitmap bar;
    public static Bitmap tableTile;
    public static TileGrid controlsSheet;

    // =================================================================
    //  Card sheets
    // =================================================================

    /** Sheet containing images of card faces. */
    public static TileGrid faceSheet;
    /** Sheet containing images of card suits. */
    public static TileGrid suitSheet;
    /** Sheet containing images of card values. */
    public static TileGrid valueSheet;
    /** Sheet containing various HUD elements. */
    public static TileGrid hudSheet;
    /** Sheet containing avatar images. */
    public static TileGrid avatarSheet;

    /**
     * The constructor is private so the class is never instantiated; every member is static.
     */
    private GameAssets() { }


    /**
     * Wraps Bitmap.load; if an IOException occurs it is swallowed and null is returned.
     */
    private static Bitmap loadImage(String src) {
        Bitmap icon = null;
        try {
            icon = Bitmap.load(src);
        }
        catch (IOException ex) { }

        return icon;
    }

    /**
     * Progress runs 0, 0, 20, 40, 60 and ends at 80.
     */
    public static void loadCommonImages() {
        Display2.getInstance().setProgress(0);
        lineImage = loadImage("/linet.png");
        lineRightToLeftImage = loadImage("/linetar.png");
        Display2.getInstance().setProgress(0);
        lineHorizontalImage = loadImage("/lineh.png");
        Display2.getInstance().setProgress(20);
        underlayImage = loadImage("/underlay.png");
        Display2.getInstance().setProgress(40);
        Bitmap avatars = loadImage("/avatars.png");
        // Tiles are square with a side equal to the image height, so they run in one row. For
        // example, a 480x48 image gives ten 48x48 tiles.
        avatarSheet = new TileGrid(avatars, avatars.image.getHeight(), avatars.image.getHeight());
        avatarSheet.setOrder(Layout.avatarOrder);
        // The avatar sheet is ordered by Layout.avatarOrder and then given the stored preference
        // Prefs.avatar as its index.
        avatarSheet.setIndex(Prefs.avatar);
        Display2.getInstance().setProgress(60);
        Bitmap controls = loadImage("/controls.png");
        controlsSheet = new TileGrid(controls, controls.image.getHeight(), controls.image.getHeight());
        Display2.getInstance().setProgress(80);
    }

    public static void loadTableImages() {
        Display2.getInstance().setProgress(0);
        // This block calls Bitmap.load directly rather than loadImage, so a failure prints a stack
        // trace. In that case tableTile keeps its previous value, which is null on the first load.
        try {
            int screenWidth = Display2.getWidth();
            int screenHeight = Display2.getHeight();
            Bitmap tile = Bitmap.load("/tabletile.png");
            // The tile is enlarged only when it is smaller than the screen in either dimension.
            // For example, a 200x300 tile on a 240x320 screen goes through ensureSize, while a
            // 480x640 tile is kept as it is.
            if(tile.image.getWidth() < screenWidth || tile.image.getHeight() < screenHeight) {
                tile = Bitmap.ensureSize(tile, screenWidth, screenHeight);
            }
            tableTile = tile;
        } catch(IOException err) {
            err.printStackTrace();
        }
        Display2.getInstance().setProgress(10);
        verticalBar = loadImage("/vbp.png");
        Display2.getInstance().setProgress(20);
        verticalBar = loadImage("/vbp.png");
        Display2.getInstance().setProgress(30);
        bar = loadImage("/bp.png");
        Display2.getInstance().setProgress(40);
        Bitmap hud = loadImage("/hud.png");
        hudSheet = new TileGrid(hud, hud.image.getHeight(), hud.image.getHeight());
        Display2.getInstance().setProgress(50);
        Bitmap face = loadImage("/face.png");
        // The face image holds four cards side by side at full height; a 400x140 image gives
        // 100x140 cards, and cardWidth and cardHeight are read back from the sheet.
        faceSheet = new TileGrid(face, face.image.getWidth() / 4, face.image.getHeight());
        cardWidth = faceSheet.getBoundsX();
        cardHeight = faceSheet.getBoundsY();
        Display2.getInstance().setProgress(60);
        Bitmap suits = loadImage("/suits.png");
        // Suits are stacked in four rows, each the full image width.
        suitSheet = new TileGrid(suits, suits.image.getWidth(), suits.image.getHeight() / 4);
        suitWidth = suitSheet.getBoundsX();
        suitHeight = suitSheet.getBoundsY();
        Display2.getInstance().setProgress(70);
        Bitmap values = loadImage("/values.png");
        // The value image is cut into 2 columns by 13 rows, giving 26 tiles; valueOrder is passed
        // to the sheet as its tile order.
        valueSheet = new TileGrid(values, values.image.getWidth() / 2, values.image.getHeight() / 13);
        valueSheet.setOrder(valueOrder);
        valueWidth = valueSheet.getBoundsX();
        valueHeight = valueSheet.getBoundsY();
        Display2.getInstance().setProgress(80);
        // The avatar and control sheets are rebuilt here in the same way as in loadCommonImages,
        // so either loader leaves them set.
        Bitmap avatars = loadImage("/avatars.png");
        avatarSheet = new TileGrid(avatars, avatars.image.getHeight(), avatars.image.getHeight());
        avatarSheet.setOrder(Layout.avatarOrder);
        avatarSheet.setIndex(Prefs.avatar);
        Bitmap controls = loadImage("/controls.png");
        controlsSheet = new TileGrid(controls, controls.image.getHeight(), controls.image.getHeight());
        Display2.getInstance().setProgress(90);
    }
}
