/*
 * Shows the saved game statistics for one of four game modes. load sizes the layout, loads the
 * shared images, fills the label and four value strings from Prefs through loadModeData, and
 * starts an entrance animation. tick then walks tabFrame through MenuScreen.menuOffsets while
 * state is 1, and render draws only the sliding title until state drops to 0, when the avatar,
 * name, mode label and statistics rows appear. Up and down wrap the mode over 0..3 and reload the
 * strings; select asks through MessageDialog to clear the statistics. onResize sets Main.paused
 * for any size other than Main's, and while paused render shows only a wrapped message and the
 * keys do nothing.
 */
package unnamed;

import cards.tarneeb.Main;

import javax.microedition.lcdui.Graphics;

/**
 * Statistics screen showing game history for each game mode.
 */
public final class StatsScreen extends KeyScreen {
    /**
     * Games, wins, losses and time for the current mode, kept as ready-to-draw strings and
     * refreshed only by loadModeData.
     */
    private String gamesValue;
    private String winsValue;
    private String lostValue;
    private String timeValue;
    /**
     * Translated name of the current mode, drawn between the two blinking arrows.
     */
    private String modeLabel;
    /**
     * Centre x of the name and mode label, pushed right of the screen centre by half of the avatar
     * width plus 8; for example, a centre of 120 and an avatar 24 wide give 120 + 16 = 136.
     */
    private int centerX;
    /** Current game mode (0-3). */
    private byte mode;
    /** Animation state (0=idle, 1=entering). */
    private byte state;
    /**
     * Frame counter masked to 0..3 in render, so the mode arrows show on two frames out of every
     * four.
     */
    private int blinkCounter;
    /**
     * Index into MenuScreen.menuOffsets giving the title's x during the entrance.
     */
    private int tabFrame;

    /**
     * Creates a new statistics screen.
     * @param mode current game mode
     */
    public StatsScreen(byte mode) {
        // Mode is not range-checked; loadModeData leaves every string null for a value outside
        // 0..3.
        this.mode = mode;
    }

    /** Initializes layout and data. */
    public final void load() {
        // Screen size is stored before centerX and the rows are laid out from Layout values.
        Layout.screenWidth = Display2.getWidth();
        Layout.screenHeight = Display2.getHeight();
        GameAssets.loadCommonImages();
        centerX = Layout.centerX + (8 +
                  GameAssets.avatarSheet.getBoundsX()) / 2;
        // Strings must be filled before the first render, which draws them once state leaves 1.
        loadModeData();
        state = 1;
        tabFrame = 0;
        Display2.getInstance().setDelay(100);
    }

    /** Returns the repaint delay in milliseconds. */
    public final long getDelay() {
        return 60;
    }

    /** Animation loop for screen transitions. */
    public final void tick() {
        // The entrance is frozen while paused, so it resumes where it stopped.
        if (!Main.paused) {
            switch (state) {
            default:
                break;
            case 1:
                // With an offset table of 8 entries, tabFrame reaches 7 after seven ticks and the
                // eighth tick sets state to 0.
                if (tabFrame < MenuScreen.menuOffsets.length - 1) {
                    ++tabFrame;
                    break;
                }
                state = 0;
                break;
            }
        }
    }

    /**
     * Draws the statistics screen.
     * @param g graphics context
     */
    public final void render(Painter g) {
        if (Main.paused) {
            g.setColor(Palette.background);
            g.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
            g.setColor(Palette.foreground);
            // The message is upper-cased and wrapped to two thirds of the screen width, and the
            // lines are kept in Main.pauseLines.
            Main.pauseLines = StringUtil.wrap(null,
                    Strings.translate("LANDE_SCAPE_MSG").toUpperCase(),
                    Display2.getWidth() - Display2.getWidth() / 3,
                    Layout.font);

            for (int i = 0; i < Main.pauseLines.size(); ++i) {
                g.drawString(
                        Main.pauseLines.elementAt(
                        i).toString().toUpperCase(),
                        Display2.getWidth() / 2 -
                        Layout.font.stringWidth(
                        Main.pauseLines.elementAt(
                        i).toString().toUpperCase()) /
                        2,
                        Display2.getHeight() /
                        2 + Layout.font.getHeight() * i -
                        Layout.font.getHeight() / 2,
                        Graphics.TOP | Graphics.LEFT);
            }

            return;

        }

        int statsY;
        int statsOffset;
        // Title, logo and footer are drawn in both states; the footer sits 12 px above the bottom.
        CardGame.drawTitle(g);
        CardGame.drawLogo(g, 0);
        CardGame.drawFooter(g, Layout.screenHeight - 12);

        // During the entrance only the heading is drawn, at the animated x; afterwards it is fixed
        // at the screen centre.
        if (state == 1) {
            g.setFont(Layout.font);
            CardGame.drawText(g, 0x333333, 0xffffff,
                    Strings.translate("ID_STATISTIC"),
                    MenuScreen.menuOffsets[tabFrame],
                    40, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.setFont(Layout.font);
            CardGame.drawText(g, 0x333333, 0xffffff,
                    Strings.translate("ID_STATISTIC"),
                    Layout.centerX,
                    40, Graphics.HCENTER | Graphics.TOP);
            // draw avatar
            CardGame.drawAvatar(g, GameAssets.avatarSheet,
                    Layout.avatarColors[GameAssets.avatarSheet.getIndex()],
                    12, Layout.rowSpacing + 40,
                    GameAssets.avatarSheet.getBoundsX(),
                    GameAssets.avatarSheet.getBoundsY(),
                    true);
            g.setFont(Layout.font);
            CardGame.drawText(g, 0, Layout.avatarColors[GameAssets
                              .avatarSheet.getIndex()],
                              Prefs.playerName,
                              centerX,
                              Layout.rowSpacing + 40,
                              Graphics.HCENTER | Graphics.TOP);

            g.setFont(Layout.font);
            CardGame.drawText(g, 0x6c6d14, 0xffe400,
                    modeLabel, centerX,
                    Layout.rowSpacing + 40 +
                    GameAssets.avatarSheet.getBoundsY() + 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
            // Counting and masking in one place keeps the counter in 0..3 however long the screen
            // stays up.
            ++blinkCounter;
            blinkCounter = blinkCounter & 3;
            if (blinkCounter < 2) {
                // Left arrow (frame 5) ends half a control width short of the label's left edge,
                // bottom-aligned with the avatar.
                GameAssets.controlsSheet.paint(g, centerX -
                                              Layout.font.stringWidth(modeLabel) /
                                              2 -
                                              GameAssets.controlsSheet.getBoundsX() /
                                              2 -
                                              GameAssets.controlsSheet.
                                              getBoundsX(),
                                              Layout.rowSpacing + 40 +
                                              GameAssets.avatarSheet.getBoundsY() -
                                              GameAssets.controlsSheet.
                                              getBoundsY(),
                                              5);
                // Right arrow (frame 4) starts at the label's right edge.
                GameAssets.controlsSheet.paint(g, centerX +
                                              Layout.font.stringWidth(modeLabel) /
                                              2,
                                              Layout.rowSpacing + 40 +
                                              GameAssets.avatarSheet.getBoundsY() -
                                              GameAssets.controlsSheet.
                                              getBoundsY(),
                                              4);
            }
            // Rows start 12 px below the avatar, and the room left above the 12 px footer is split
            // into four equal steps: at height 320 with statsY 100, the step is (320 - 12 - 100) /
            // 4 = 52.
            statsY = Layout.rowSpacing + 40 +
                     GameAssets.avatarSheet.getBoundsY() + 12;
            statsOffset = (Layout.screenHeight -
                          12 - statsY) / 4;
            // Shifting statsY after the step is computed moves all four rows down 1 px without
            // changing their spacing.
            statsY++;
            // Captions are left-aligned at x 8, and rows are statsY plus 0, 1, 2 and 3 steps.
            CardGame.drawText(g, 0,
                              0xdce483,
                              Strings.translate("ID_GTOTAL"),
                              8,
                              statsY,
                              Graphics.TOP | Graphics.LEFT);
            CardGame.drawText(g, 0,
                              0xdce483,
                              Strings.translate("ID_GWINS"),
                              8,
                              statsY + statsOffset,
                              Graphics.TOP | Graphics.LEFT);
            CardGame.drawText(g, 0,
                              0xdce483,
                              Strings.translate("ID_GLOST"),
                              8,
                              statsY + (statsOffset << 1),
                              Graphics.TOP | Graphics.LEFT);
            CardGame.drawText(g, 0,
                              0xdce483,
                              Strings.translate("ID_GTIME"),
                              8,
                              statsY + statsOffset * 3,
                              Graphics.TOP | Graphics.LEFT);
            g.setFont(Layout.font);
            // Values are right-aligned at 8 + Layout.contentWidth, so they line up against their
            // captions' rows.
            CardGame.drawText(g, 0,
                              0xffffff,
                              gamesValue,
                              8 + Layout.contentWidth,
                              statsY,
                              Graphics.TOP | Graphics.RIGHT);
            CardGame.drawText(g, 0,
                              0xffffff,
                              winsValue,
                              8 + Layout.contentWidth,
                              statsY + statsOffset,
                              Graphics.TOP | Graphics.RIGHT);
            CardGame.drawText(g, 0,
                              0xffffff,
                              lostValue,
                              8 + Layout.contentWidth,
                              statsY + (statsOffset << 1),
                              Graphics.TOP | Graphics.RIGHT);
            CardGame.drawText(g, 0,
                              0xffffff,
                              timeValue,
                              8 + Layout.contentWidth,
                              statsY + statsOffset * 3,
                              Graphics.TOP | Graphics.RIGHT);
        }
        // Controls frame 0 in the bottom-right and frame 7 in the bottom-left, 1 px from the
        // edges, drawn in both states.
        GameAssets.controlsSheet.paint(g, Layout.screenWidth - 1 -
                                      GameAssets.controlsSheet.getBoundsX(),
                                      Layout.screenHeight -
                                      1 -
                                      GameAssets.controlsSheet.getBoundsY(),
                                      0);
        GameAssets.controlsSheet.paint(g, 1, Layout.screenHeight -
                                      1 -
                                      GameAssets.controlsSheet.getBoundsY(),
                                      7);
        // The dialog is painted last so it lies over the whole screen.
        MessageDialog.getInstance().paint(g);
    }

    /**
     * Called when the display is resized; applies new layout.
     * @param w screen width
     * @param h screen height
     */
    public final void onResize(int w, int h) {
        // The layout is applied for every size before the pause decision.
        Layout.apply(w, h);
        // Only the exact size stored in Main resumes play; any other size pauses it.
        if (w == Main.screenWidth) {
            if (h == Main.screenHeight) {
                Main.paused = false;
                System.err.println("game resume");
                return;
            }
        }
        if (w == Main.screenWidth) {
            if (h == Main.screenHeight) {
                return;
            }
        }
        Main.paused = true;
    }

    /** Handles right soft key; dismisses dialog or shows result. */
    public final boolean onSoftRight() {
        if (!Main.paused) {
            // A state other than 0 means a dialog is up, so the right key clears its action
            // instead of leaving the screen.
            if (MessageDialog.getInstance().getState() != 0) {
                MessageDialog.getInstance().clearAction();
            } else {
                Main.current().showResult();
            }
        }
        return false;
    }

    /** Handles left soft key; executes or shows confirmation. */
    public final boolean onSoftLeft() {
        // While paused, the false call reaches onSelect, which does nothing when paused.
        if (!Main.paused) {
            return onSelect(true);
        }
        return onSelect(false);
    }

    /**
     * Handles select key; asks to clear statistics or executes the pending dialog action.
     * @param repeat unused
     */
    public final boolean onSelect(boolean repeat) {
        if (!Main.paused) {
            // With no dialog up, select opens the clear-statistics question (kind 5, empty title).
            if (MessageDialog.getInstance().getState() == 0) {
                MessageDialog.getInstance().show((byte) 5,
                        "",
                        Strings.translate(
                        "MSG_DLG_CLRSTAT"));
            } else {
                // The strings are reloaded after the action runs, so any change it made to Prefs
                // is shown at once.
                MessageDialog.getInstance().executeAction();
                loadModeData();
            }
        }
        return false;
    }

    /** Handles up navigation; cycles through game modes upward. */
    public final boolean onUp(boolean repeat) {
        if (!Main.paused) {
            // Going up from mode 0 wraps to mode 3.
            if (this.mode > 0) {
                --this.mode;
            } else {
                this.mode = 3;
            }

            this.loadModeData();
            // Sound effect 4 marks each mode change.
            SoundEffects.getInstance().play((byte) 4);
        }
        return false;
    }

    /** Handles down navigation; cycles through game modes downward. */
    public final boolean onDown(boolean repeat) {
        if (!Main.paused) {
            // Going down from mode 3 wraps to mode 0.
            if (this.mode < 3) {
                ++this.mode;
            } else {
                this.mode = 0;
            }

            this.loadModeData();
            SoundEffects.getInstance().play((byte) 4);
        }
        return false;
    }

    public final void reset() {}

    /** Loads the label and statistics of the current game mode. */
    private void loadModeData() {
        // Each mode reads its own group of Prefs fields; an unknown mode returns and leaves the
        // strings unchanged.
        switch (mode) {
        default:
            return;
        case 0:
            modeLabel = Strings.translate("ID_SHORTGAME");
            gamesValue = Integer.toString(
                    Prefs.games);
            winsValue = Integer.toString(Prefs.wins);
            lostValue = Integer.toString(Prefs.
                                        losses);
            // Stored play time is turned into text by TileGrid.formatTime with the flags true and
            // false.
            timeValue = TileGrid
                        .formatTime(Prefs.time, true, false);
            return;
        case 1:
            modeLabel = Strings.translate("ID_FULLGAME");
            gamesValue = Integer.toString(Prefs.gamesTwo);
            winsValue = Integer.toString(Prefs.winsTwo);
            lostValue = Integer.toString(Prefs.lossesTwo);
            timeValue = TileGrid
                        .formatTime(Prefs.timeTwo, true, false);
            return;
        case 2:
            modeLabel = Strings.translate("ID_TOURNAMENT");
            gamesValue = Integer.toString(
                    Prefs.gamesThree);
            winsValue = Integer.toString(
                    Prefs.
                    winsThree);
            lostValue = Integer.toString(
                    Prefs.
                    lossesThree);
            timeValue = TileGrid.formatTime(Prefs.timeThree,
                    true,
                    false);
            return;
        case 3:
            // Mode 3 leaves the switch and falls through to the multiplayer values below it.
            break;
        }
        modeLabel = Strings.translate("ID_MULTIPLAYER");
        gamesValue = Integer.toString(Prefs.gamesFour);
        winsValue = Integer.toString(Prefs.winsFour);
        lostValue = Integer.toString(Prefs.lossesFour);
        timeValue = TileGrid
                    .formatTime(Prefs.timeFour, true, false);
    }
}
