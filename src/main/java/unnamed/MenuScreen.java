/*
 * Drives the card game's menus. It builds lists of MenuItem rows from a per-screen table of item
 * codes, animates them in, moves the selection, and edits values from key events. It also draws
 * the footer hint icons. Entering a submenu pushes the current screen number, selected row and
 * title onto three parallel stacks, and going back pops them and rebuilds the list. Choice values
 * are written to Prefs, SoundEffects or Strings on each change, and typed text is written when
 * editing is confirmed. For the online screens a ServerPoller sends requests, and onComplete fills
 * the table-list and seat rows from its replies and asks again to keep them current.
 */
package unnamed;

import cards.tarneeb.Main;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The current screen number and selected row are kept in GameFlow.instance (menuScreen,
 * menuIndex), not in this object. loadMenu rebuilds items from menuTable[menuScreen], and
 * loadItems rebuilds them from wrapped text lines for help pages, where menuScreen is -1.
 */
public final class MenuScreen extends KeyScreen implements Callback {
    /**
     * Shared loop counter: render, loadItems, loadMenu and the launch branch of onSoftLeft all
     * iterate with it, so its value between calls carries no meaning.
     */
    private int visibleIndex;
    /**
     * Serves as the running y of the next row in render and as the search position in onLeft and
     * onRight.
     */
    private int itemY;
    /**
     * Animation phase: 1 slides the logo and footer in, 2 slides the title in, and 0 is the
     * resting phase in which rows are drawn and keys are accepted.
     */
    private byte state;
    /**
     * Positions into leftSlideTable, bottomSlideTable and menuOffsets; tick moves each one up to
     * its table's last entry, where the offset is final.
     */
    private int leftSlideIndex;
    private int bottomSlideIndex;
    private int titleSlideIndex;
    /**
     * Horizontal offset handed to drawLogo, one entry per tick, easing from -26 to 0.
     */
    private static int[] leftSlideTable;
    /**
     * Added to the footer's y, so the footer starts 12 pixels low and rises to its resting place.
     */
    private static int[] bottomSlideTable;
    /**
     * X positions of the centred title during phase 2. They are computed in the static block from
     * Layout at class initialisation, so changes that load makes to Layout later are not reflected
     * here.
     */
    public static final int[] menuOffsets;
    /**
     * Multi-tap state: when the last digit was typed, which digit it was, and which glyph of
     * Layout.glyphSets[digit] currently ends the buffer.
     */
    private long lastKeyTime;
    private int lastKey;
    private int keyCycleIndex;
    /**
     * Digit 0..9 recorded by onDigit during the current key press, or -1 when the press was not a
     * digit in edit mode.
     */
    private int pendingDigit;
    /**
     * Working copy of the edited item's subText. Every change is copied back to subText, so the
     * two hold the same text, which the backspace code relies on.
     */
    private StringBuffer inputBuffer;
    private Vector items = null;
    /**
     * Parallel stacks: pushScreen pushes all three or none, and popScreen pops all three together,
     * so they stay at the same depth.
     */
    private Stack screenStack = null;
    private Stack indexStack = null;
    private Stack titleStack = null;
    /**
     * Usually the row at GameFlow.instance.menuIndex, but render and the launch branch reuse it as
     * a scratch variable. onKeyPressed resets it to the row at menuIndex before passing the key
     * on.
     */
    private MenuItem selectedItem = null;
    private String title = null;
    /**
     * Half-open range of rows that render draws, set by scrollTo.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Scratch values for scrollTo: how many window slots fell before the start or after the end of
     * the list.
     */
    private int overflowBefore;
    private int overflowAfter;
    /**
     * Counts 0..3 on each render; the selection hints beside a row are drawn only on frames 0 and
     * 1, so they blink.
     */
    private int frame;
    /**
     * Loop flag for the search for the previous or next visible row.
     */
    private boolean found;
    /**
     * Footer hint flags set by applyItemState and loadMenu and read by render; canMovePrev and
     * canMoveNext also gate onLeft and onRight.
     */
    private boolean showPrevArrow;
    private boolean showBackArrow;
    private boolean showOkArrow;
    private boolean showLeftArrow;
    private boolean canMovePrev;
    private boolean showRightArrow;
    private boolean canMoveNext;
    private boolean showHints;
    private boolean showDeleteArrow;
    private boolean showClearArrow;
    /**
     * Poller for the online screens. It is constructed with this screen as its callback, and its
     * results are handled in onComplete.
     */
    private ServerPoller client = null;
    /**
     * One row per screen number, listing item type codes in display order.
     */
    private static final byte[][] menuTable;

    /**
     * The stacks and the poller are created once here; items are built later, in load.
     */
    public MenuScreen() {
        this.lastKeyTime = 0L;
        this.screenStack = new Stack();
        this.indexStack = new Stack();
        this.titleStack = new Stack();
        this.client = new ServerPoller(this);
    }

    @Override
    public final void onResize(final int w, final int h) {
        // Pauses when the new size differs from Main's recorded screen size and resumes when it
        // matches again. While paused, tick and key presses do nothing and render shows only the
        // rotate message.
        super.onResize(w, h);
        if (w == Main.screenWidth && h == Main.screenHeight) {
            Main.paused = false;
            System.err.println("game resume");
        } else if (w != Main.screenWidth || h != Main.screenHeight) {
            Main.paused = true;
            System.err.println(" Main.MIDLET_WIDTH " + Main.screenWidth + " Main.MIDLET_HIEGHT " + Main.screenHeight);
            System.err.println("size changed the game must be paused w=" + w + " h=" + h);
        }
    }

    @Override
    public final void load() {
        Layout.screenWidth = Display2.getWidth();
        Layout.screenHeight = Display2.getHeight();
        GameAssets.loadCommonImages();
        this.loadMenu(GameFlow.instance.menuIndex);
        // When the selected row is 0 the full intro plays, with the logo and footer starting from
        // the first entries of their slide tables. Otherwise they are placed at their final
        // entries and only the title slides in.
        if (GameFlow.instance.menuIndex == 0) {
            this.state = 1;
            this.leftSlideIndex = (this.bottomSlideIndex = 0);
        } else {
            this.state = 2;
            this.titleSlideIndex = 0;
            this.leftSlideIndex = MenuScreen.leftSlideTable.length - 1;
            this.bottomSlideIndex = MenuScreen.bottomSlideTable.length - 1;
        }
        this.frame = 0;
        // These assignments run after loadMenu, so they replace the back and OK flags it chose:
        // the first frames show the OK and prev icons and no back icon.
        this.showClearArrow = (this.showDeleteArrow = (this.showBackArrow = false));
        this.showOkArrow = (this.showPrevArrow = true);
        Display2.getInstance().setDelay(100);
    }

    @Override
    public final long getDelay() {
        return 50L;
    }

    @Override
    public final void tick() {
        if (Main.paused) {
            return;
        }
        switch (this.state) {
            // Intro: both slide indexes step once per tick. Both tables have six entries, so after
            // five ticks both are final and the sixth tick enters phase 0.
            case 1: {
                if (this.leftSlideIndex < MenuScreen.leftSlideTable.length - 1) {
                    ++this.leftSlideIndex;
                }
                if (this.bottomSlideIndex < MenuScreen.bottomSlideTable.length - 1) {
                    ++this.bottomSlideIndex;
                    break;
                }
                this.state = 0;
                break;
            }
            case 2: {
                // Title slide: menuOffsets has ten entries, so nine ticks bring the title to
                // centerX and the tenth tick enters phase 0.
                if (this.titleSlideIndex < MenuScreen.menuOffsets.length - 1) {
                    ++this.titleSlideIndex;
                    break;
                }
                this.state = 0;
            }
        }
        return;
    }

    @Override
    public final void render(final Painter g) {
        // While paused, the screen is cleared and the landscape message is wrapped to two thirds
        // of the width and drawn centred line by line; the menu itself is skipped.
        if (Main.paused) {
            g.setColor(Palette.background);
            g.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
            g.setColor(Palette.foreground);
            Main.pauseLines = StringUtil.wrap(null, Strings.translate("LANDE_SCAPE_MSG").toUpperCase(), Display2.getWidth() - Display2.getWidth() / 3, Layout.font);
            for (int i = 0; i < Main.pauseLines.size(); ++i) {
                g.drawString(Main.pauseLines.elementAt(i).toString().toUpperCase(), Display2.getWidth() / 2 - Layout.font.stringWidth(Main.pauseLines.elementAt(i).toString().toUpperCase()) / 2, Display2.getHeight() / 2 + Layout.font.getHeight() * i - Layout.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        CardGame.drawTitle(g);
        CardGame.drawLogo(g, MenuScreen.leftSlideTable[this.leftSlideIndex]);
        // During the title slide the title is drawn at menuOffsets[titleSlideIndex], and rows are
        // not drawn until phase 0.
        if (this.state == 2 && this.title != null) {
            g.setFont(Layout.font);
            CardGame.drawText(g, 0x333333, 0xFFFFFF, this.title, MenuScreen.menuOffsets[this.titleSlideIndex], 40, Graphics.HCENTER | Graphics.TOP);
        }
        if (this.state == 0) {
            if (this.title != null) {
                g.setFont(Layout.font);
                CardGame.drawText(g, 0x333333, 0xFFFFFF, this.title, Layout.centerX, 40, Graphics.HCENTER | Graphics.TOP);
                // Rows start directly below the title when there is one, otherwise at y 40.
                this.itemY = 40 + Layout.font.getHeight();
            } else {
                this.itemY = 40;
            }
            this.visibleIndex = this.firstVisible;
            // Draws the window [firstVisible, lastVisible) chosen by scrollTo, stacking rows by
            // each row's own rowHeight.
            while (this.visibleIndex < this.lastVisible) {
                this.selectedItem = (MenuItem) this.items.elementAt(this.visibleIndex);
                if (this.selectedItem != null) {
                    this.selectedItem.paint(g, this.itemY);
                    // Hint arrows on either side of the selected row appear only when its state
                    // enabled showHints, and only on frames 0 and 1.
                    if (this.showHints && this.selectedItem.selected && this.frame < 2) {
                        GameAssets.controlsSheet.paint(g, Layout.centerX - this.selectedItem.width, this.itemY + this.selectedItem.rowHeight / 2, 5);
                        GameAssets.controlsSheet.paint(g, Layout.centerX + this.selectedItem.width - GameAssets.controlsSheet.getBoundsX(), this.itemY + this.selectedItem.rowHeight / 2, 4);
                    }
                    this.itemY += this.selectedItem.rowHeight;
                }
                ++this.visibleIndex;
            }
        }
        this.frame = (this.frame + 1 & 0x3);
        // The footer is drawn at screenHeight - 12 plus the slide offset, which ends at 0.
        CardGame.drawFooter(g, Layout.screenHeight - 12 + MenuScreen.bottomSlideTable[this.bottomSlideIndex]);
        // Prev and clear share the bottom-left corner, and back, OK and delete share the
        // bottom-right; the flags are drawn in order, so a later icon paints over an earlier one
        // if both flags are set.
        if (this.showPrevArrow) {
            GameAssets.controlsSheet.paint(g, 1, Layout.screenHeight - 1 - GameAssets.controlsSheet.getBoundsY(), 1);
        }
        if (this.showBackArrow) {
            GameAssets.controlsSheet.paint(g, Layout.screenWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight - 1 - GameAssets.controlsSheet.getBoundsY(), 0);
        }
        if (this.showOkArrow) {
            GameAssets.controlsSheet.paint(g, Layout.screenWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight - 1 - GameAssets.controlsSheet.getBoundsY(), 8);
        }
        if (this.showClearArrow) {
            GameAssets.controlsSheet.paint(g, 1, Layout.screenHeight - 1 - GameAssets.controlsSheet.getBoundsY(), 6);
        }
        if (this.showDeleteArrow) {
            GameAssets.controlsSheet.paint(g, Layout.screenWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight - 1 - GameAssets.controlsSheet.getBoundsY(), 7);
        }
        // The centre up and down hints also compare menuIndex with the list ends, so no hint
        // points past the first or last row.
        if (this.canMovePrev && GameFlow.instance.menuIndex > 0) {
            GameAssets.controlsSheet.paint(g, Layout.centerX - GameAssets.controlsSheet.getBoundsX() / 2, Layout.screenHeight - GameAssets.controlsSheet.getBoundsY() - 4, 3);
        }
        if (this.canMoveNext && GameFlow.instance.menuIndex < this.items.size() - 1) {
            GameAssets.controlsSheet.paint(g, Layout.centerX - GameAssets.controlsSheet.getBoundsX() / 2, Layout.screenHeight - GameAssets.controlsSheet.getBoundsY(), 2);
        }
        if (this.showLeftArrow) {
            GameAssets.controlsSheet.paint(g, Layout.centerX - GameAssets.controlsSheet.getBoundsX() / 2 - GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight - GameAssets.controlsSheet.getBoundsY(), 5);
        }
        if (this.showRightArrow) {
            GameAssets.controlsSheet.paint(g, Layout.centerX - GameAssets.controlsSheet.getBoundsX() / 2 + GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight - GameAssets.controlsSheet.getBoundsY(), 4);
        }
        MessageDialog.getInstance().paint(g);
    }

    @Override
    public final boolean onSelect(final boolean repeating) {
        return this.onSoftLeft();
    }

    @Override
    public final boolean onSoftLeft() {
        // An open dialog takes the key first, so its action runs instead of the menu's.
        if (MessageDialog.getInstance().getState() != 0) {
            MessageDialog.getInstance().executeAction();
        } else if (this.selectedItem.hasImage && this.selectedItem.masked) {
            this.pendingDigit = -1;
            this.selectedItem.masked = false;
            applyItemValue(this.selectedItem);
            this.applyItemState(this.selectedItem);
        } else {
            // Otherwise the row at menuIndex is activated according to its type code, the same
            // codes loadMenu used to build it.
            SoundEffects.getInstance().play((byte) 4);
            this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex);
            switch (this.selectedItem.type) {
                case 0: {
                    this.pushScreen(1, Strings.translate("ID_STARTGAME"), true);
                    this.showBackArrow = true;
                    break;
                }
                case 1: {
                    this.pushScreen(2, Strings.translate("ID_OPTIONS"), true);
                    this.showBackArrow = true;
                    break;
                }
                case 4: {
                    Main.current().showMenu();
                    break;
                }
                case 3: {
                    this.pushScreen(8, Strings.translate("ID_HELP"), true);
                    this.showBackArrow = true;
                    break;
                }
                case 26: {
                    // Help topics replace items with the topic text wrapped to the content width,
                    // then push screen -1 without reloading, so the wrapped lines stay as the
                    // list; going back pops to the help list.
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_GENERAL1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_GENERAL"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 27: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_DEALING1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_DEALING"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 28: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_BIDDING1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_BIDDING"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 29: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_PLAYING1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_PLAYING"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 30: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_SCORING1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_SCORING"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 31: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_TYPES1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_TYPES"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 32: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_ONLINE1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_ONLINE"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 33: {
                    this.loadItems(StringUtil.wrap(null, Strings.translate("HLP_CONTROLS1"), Layout.contentWidth, Layout.font));
                    this.pushScreen(-1, Strings.translate("HLP_CONTROLS"), false);
                    this.showBackArrow = true;
                    break;
                }
                case 2: {
                    Main.current().showGameOver();
                    break;
                }
                default: {
                    // This second switch covers the remaining type codes; a code matched by
                    // neither switch only plays the click sound.
                    switch (this.selectedItem.type) {
                        case 9: {
                            this.pushScreen(5, Strings.translate("ID_MULTIPLAYER"), true);
                            this.showBackArrow = true;
                            // Entering the table list starts the poller and asks for the list;
                            // onComplete keeps asking again while screen 5 is shown.
                            this.client.start();
                            this.client.requestInit();
                            break;
                        }
                        case 6: {
                            GameFlow.instance.showShortGameMessage();
                            break;
                        }
                        case 7: {
                            GameFlow.instance.showFullGameMessage();
                            break;
                        }
                        case 8: {
                            GameFlow.instance.showLevelMessage();
                            break;
                        }
                        case 14: {
                            this.pushScreen(4, Strings.translate("ID_OPPONENTSKILL"), true);
                            this.showBackArrow = true;
                            break;
                        }
                        case 19: {
                            // The poller is stopped on entering the create-game form and started
                            // again only when Launch is chosen.
                            this.client.stop();
                            this.pushScreen(6, Strings.translate("ID_CREATEGAME"), true);
                            this.showBackArrow = true;
                            break;
                        }
                        case 20: {
                            // Only table rows filled from a server listing have an index other
                            // than -1; numbered empty rows do nothing.
                            if (this.selectedItem.index != -1) {
                                // The row's text, index and subText are handed to the CardGame
                                // constructor, and subText must parse as an int. seatOffset -1
                                // marks that no seat is taken yet, and the status request fills
                                // the seat list on screen 7.
                                GameFlow.instance.game = new CardGame(this.selectedItem.text, this.selectedItem.index, Integer.parseInt(this.selectedItem.subText), true);
                                GameFlow.instance.game.seatOffset = -1;
                                this.client.clear();
                                this.client.requestTableStatus(GameFlow.instance.game.tableId, GameFlow.instance.game.seatOffset);
                                this.pushScreen(7, Strings.translate("ID_PLAYERLIST"), true);
                                break;
                            }
                            break;
                        }
                        case 25: {
                            // Only an empty seat (index -1) can be taken. The seat number is the
                            // row's position in items, and the local player is placed there before
                            // the join request is sent.
                            if (this.selectedItem.index == -1) {
                                final int slot = this.items.indexOf(this.selectedItem);
                                final PlayerView local = new PlayerView(Prefs.playerName, Prefs.avatar, -1, 0, "");
                                GameFlow.instance.game.seats[slot] = local;
                                GameFlow.instance.game.setSeatOffset(slot);
                                this.client.clear();
                                this.client.requestJoinTable(GameFlow.instance.game.tableId, slot, local.name, Prefs.playerId, Prefs.avatar, Prefs.gamesFour, Prefs.winsFour, Prefs.lossesFour);
                                break;
                            }
                            break;
                        }
                        case 24: {
                            this.client.start();
                            String gameName = "";
                            int gameType = 0;
                            // Scans the form for the name field (type 22) and the game-type
                            // chooser (type 23), and an empty name falls back to "game". The scan
                            // leaves selectedItem on the last row.
                            for (this.visibleIndex = 0; this.visibleIndex < this.items.size(); ++this.visibleIndex) {
                                this.selectedItem = (MenuItem) this.items.elementAt(this.visibleIndex);
                                if (this.selectedItem.type == 22) {
                                    if (this.selectedItem.subText != null && this.selectedItem.subText.compareTo("") != 0) {
                                        gameName = this.selectedItem.subText;
                                    } else {
                                        gameName = "game";
                                    }
                                } else if (this.selectedItem.type == 23) {
                                    gameType = this.selectedItem.index;
                                }
                            }
                            final PlayerView local = new PlayerView(Prefs.playerName, Prefs.avatar, -1, 0, "");
                            // Type choice 0 creates a game with 31 and any other choice one with
                            // 51, matching the ID_GAME31 and ID_GAME51 labels. The local player
                            // takes seat 0, and onComplete later receives the table id.
                            GameFlow.instance.game = new CardGame(gameName, -1, (gameType == 0) ? 31 : 51, true);
                            GameFlow.instance.game.seats[0] = local;
                            this.client.requestCreateTable(gameName, gameType == 0, local.name, Prefs.playerId, Prefs.avatar, Prefs.gamesFour, Prefs.winsFour, Prefs.lossesFour);
                            this.showBackArrow = true;
                            break;
                        }
                        case 22: {
                            // Text fields switch to masked editing: the buffer starts from the
                            // current text, and applyItemState swaps in the clear and delete hints
                            // and blocks left and right moves.
                            this.selectedItem.masked = true;
                            this.inputBuffer = new StringBuffer(this.selectedItem.subText);
                            this.applyItemState(this.selectedItem);
                            break;
                        }
                        case 10: {
                            this.pushScreen(3, Strings.translate("ID_YOURACCOUNT"), true);
                            this.showBackArrow = true;
                            break;
                        }
                        case 13:
                        case 12: {
                            this.selectedItem.masked = true;
                            this.inputBuffer = new StringBuffer(this.selectedItem.subText);
                            this.applyItemState(this.selectedItem);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return super.onSoftLeft();
    }

    @Override
    public final boolean onSoftRight() {
        // In edit mode the right soft key is backspace. lastKey is cleared so the next digit
        // starts a new character instead of cycling the deleted one.
        if (this.selectedItem.hasImage && this.selectedItem.masked) {
            this.pendingDigit = -1;
            this.lastKey = -1;
            // subText and inputBuffer are kept equal, so checking the length of one guards the
            // delete on the other; deleting from empty text does nothing.
            if (this.selectedItem.subText.length() > 0) {
                this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
                this.selectedItem.subText = this.inputBuffer.toString();
            }
        } else if (this.showBackArrow) {
            this.popScreen();
        } else if (!MessageDialog.getInstance().isVisible()) {
            MessageDialog.getInstance().show((byte) 2, "", Strings.translate("MSG_DLG_EXIT"));
        } else {
            MessageDialog.getInstance().clearAction();
        }
        return super.onSoftRight();
    }

    @Override
    public final boolean onBack() {
        // The back key acts as backspace only while editing; otherwise only the superclass handles
        // it.
        if (this.selectedItem.hasImage && this.selectedItem.masked) {
            this.pendingDigit = -1;
            this.lastKey = -1;
            if (this.selectedItem.subText.length() > 0) {
                this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
                this.selectedItem.subText = this.inputBuffer.toString();
            }
        }
        return super.onBack();
    }

    @Override
    public final boolean onLeft(final boolean repeating) {
        // Moving is blocked while editing, or when the row's state turned off canMovePrev.
        if ((!this.selectedItem.hasImage || !this.selectedItem.masked) && this.canMovePrev) {
            // walk back to the previous selectable item
            for (this.found = false, this.itemY = GameFlow.instance.menuIndex; !this.found && this.itemY > 0; this.selectedItem = (MenuItem) this.items.elementAt(this.itemY), this.found = this.selectedItem.visible) {
                --this.itemY;
            }
            (this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex)).selected = false;
            GameFlow.instance.menuIndex = this.itemY;
            (this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex)).selected = true;
            this.applyItemState(this.selectedItem);
            // Help text pages (menuScreen -1) get a ten-row window, and menus get nine.
            if (GameFlow.instance.menuScreen != -1) {
                this.scrollTo(this.items.size(), GameFlow.instance.menuIndex, 9);
            } else {
                this.scrollTo(this.items.size(), GameFlow.instance.menuIndex, 10);
            }
        }
        return super.onLeft(repeating);
    }

    @Override
    public final boolean onRight(final boolean repeating) {
        if ((!this.selectedItem.hasImage || !this.selectedItem.masked) && this.canMoveNext) {
            // walk forward to the next selectable item
            for (this.found = false, this.itemY = GameFlow.instance.menuIndex; !this.found && this.itemY < this.items.size() - 1; this.selectedItem = (MenuItem) this.items.elementAt(this.itemY), this.found = this.selectedItem.visible) {
                ++this.itemY;
            }
            (this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex)).selected = false;
            GameFlow.instance.menuIndex = this.itemY;
            (this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex)).selected = true;
            this.applyItemState(this.selectedItem);
            if (GameFlow.instance.menuScreen != -1) {
                this.scrollTo(this.items.size(), GameFlow.instance.menuIndex, 9);
            } else {
                this.scrollTo(this.items.size(), GameFlow.instance.menuIndex, 10);
            }
        }
        return super.onRight(repeating);
    }

    @Override
    public final boolean onUp(final boolean repeating) {
        // Up and down change the value of the current row instead of moving the selection; rows
        // with index -1 have no value to cycle. applyItemValue then stores the new value at once,
        // for example writing Prefs.leftSkill and saving settings.
        if (!this.selectedItem.hasImage || !this.selectedItem.masked) {
            this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex);
            if (this.selectedItem.index != -1) {
                this.selectedItem.previous();
                SoundEffects.getInstance().play((byte) 4);
            }
            applyItemValue(this.selectedItem);
        }
        return super.onUp(repeating);
    }

    @Override
    public final boolean onDown(final boolean repeating) {
        if (!this.selectedItem.hasImage || !this.selectedItem.masked) {
            this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex);
            if (this.selectedItem.index != -1) {
                SoundEffects.getInstance().play((byte) 4);
                this.selectedItem.next();
            }
            applyItemValue(this.selectedItem);
        }
        return super.onDown(repeating);
    }

    @Override
    public final boolean onDigit(final int digit) {
        // A digit key is consumed only in edit mode; its character code becomes 0..9 by
        // subtracting the code of '0' (48). onKeyPressed acts on the stored digit after the
        // superclass returns.
        if (this.selectedItem.hasImage && this.selectedItem.masked) {
            switch (digit) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    this.pendingDigit = digit - 48;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onKeyPressed(final int key) {
        if (Main.paused) {
            return;
        }
        // Keys are ignored during the slide animations.
        if (this.state != 0) {
            return;
        }
        this.selectedItem = (MenuItem) this.items.elementAt(GameFlow.instance.menuIndex);
        // pendingDigit is cleared before the superclass handles the key, so a value left from an
        // earlier press cannot pass the check below.
        this.pendingDigit = -1;
        super.onKeyPressed(key);
        if (!this.selectedItem.hasImage || !this.selectedItem.masked || this.pendingDigit < 0) {
            return;
        }
        // multi-tap: pressing the same digit again quickly cycles the last character
        if (this.lastKey == this.pendingDigit && System.currentTimeMillis() - this.lastKeyTime <= 750L && this.selectedItem.align == 0) {
            if (this.keyCycleIndex < Layout.glyphSets[this.pendingDigit].length - 1) {
                ++this.keyCycleIndex;
            } else {
                this.keyCycleIndex = 0;
            }
            this.lastKeyTime = System.currentTimeMillis();
            this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
            this.inputBuffer.append(Layout.glyphSets[this.pendingDigit][this.keyCycleIndex]);
            this.selectedItem.subText = this.inputBuffer.toString();
            return;
        }
        // Otherwise a new character is appended, provided the text is shorter than maxLength - 1.
        // It starts at the set's last glyph, and keyCycleIndex is set there so a quick repeat
        // wraps to glyph 0.
        if (this.selectedItem.subText.length() < this.selectedItem.maxLength - 1) {
            this.lastKey = this.pendingDigit;
            this.keyCycleIndex = Layout.glyphSets[this.pendingDigit].length - 1;
            this.lastKeyTime = System.currentTimeMillis();
            this.inputBuffer.append(Layout.glyphSets[this.pendingDigit][this.keyCycleIndex]);
            this.selectedItem.subText = this.inputBuffer.toString();
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onComplete() {
        // Replies meant for another screen are dropped: screen 5 takes only request type 1, screen
        // 6 only type 2, and screen 7 only types 3 and 4. clear() discards the stale result, and
        // other screens are not filtered.
        switch (GameFlow.instance.menuScreen) {
            case 5: {
                if (this.client.requestType != 1) {
                    this.client.clear();
                    return;
                }
                break;
            }
            case 6: {
                if (this.client.requestType != 2) {
                    this.client.clear();
                    return;
                }
                break;
            }
            case 7: {
                if (this.client.requestType != 3 && this.client.requestType != 4) {
                    this.client.clear();
                    return;
                }
                break;
            }
        }
        // Result code 1 carries data to apply. Other nonzero codes are the error cases handled
        // below, and 0 does nothing.
        if (this.client.resultCode == 1) {
            final byte requestType = this.client.requestType;
            switch (requestType) {
                case 1: {
                    // Table list: resultData splits into rows, and each row into the fields index,
                    // subText and text. Items 1..20 are filled in order, since item 0 is the
                    // create-game entry. Rows without data, or whose fields do not split, fall
                    // back to their number and index -1. Example: two rows of data fill items 1
                    // and 2, and items 3..20 show 3..20.
                    final String[] text = ServerPoller.splitList(this.client.resultData);
                    final int listCount = (text != null) ? text.length : 0;
                    for (int labelIndex = 1; labelIndex < MenuScreen.menuTable[5].length; ++labelIndex) {
                        final MenuItem item = (MenuItem) this.items.elementAt(labelIndex);
                        if (labelIndex - 1 < listCount) {
                            final String[] row = ServerPoller.splitList(text[labelIndex - 1]);
                            if (row == null) {
                                item.text = Integer.toString(labelIndex);
                                item.index = -1;
                            } else {
                                item.text = row[2];
                                item.subText = row[1];
                                item.index = Integer.parseInt(row[0]);
                            }
                        } else {
                            item.text = Integer.toString(labelIndex);
                            item.index = -1;
                        }
                    }
                    this.client.clear();
                    // Asking again right away keeps the list refreshing while screen 5 is open.
                    this.client.requestInit();
                    return;
                }
                case 3: {
                    final String[] text = ServerPoller.splitList(this.client.resultData);
                    final int listCount = (text != null) ? text.length : 0;
                    // Seat list: each of the four rows with data gets the player's name from field
                    // 0 and its own position as index, which marks the seat as taken for
                    // onSoftLeft. Rows without data become empty seats with index -1, except row 0
                    // when its line is present but does not split, which gets index 0.
                    for (int labelIndex = 0; labelIndex < MenuScreen.menuTable[7].length; ++labelIndex) {
                        final MenuItem item = (MenuItem) this.items.elementAt(labelIndex);
                        if (labelIndex < listCount) {
                            final String[] row = ServerPoller.splitList(text[labelIndex]);
                            if (row == null) {
                                item.text = "";
                                if (labelIndex == 0) {
                                    item.index = 0;
                                } else {
                                    item.index = -1;
                                }
                            } else {
                                item.text = row[0];
                                item.index = labelIndex;
                            }
                        } else {
                            item.text = "";
                            item.index = -1;
                        }
                    }
                    this.client.clear();
                    // Status is requested again at once, so the seats keep refreshing until play
                    // starts.
                    this.client.requestTableStatus(GameFlow.instance.game.tableId, GameFlow.instance.game.seatOffset);
                    return;
                }
                case 2: {
                    // Create reply: resultData holds the new table id, and the creator sits at
                    // offset 0. There is no break, so this case falls into case 4 and also starts
                    // play in mode 3.
                    GameFlow.instance.game.tableId = Integer.parseInt(this.client.resultData);
                    GameFlow.instance.game.setSeatOffset(0);
                }
                case 4: {
                    GameFlow.instance.mode = 3;
                    Main.current().showPlay();
                    this.client.clear();
                    break;
                }
            }
        } else if (this.client.resultCode != 0) {
            switch (this.client.resultCode) {
                // Server and connection errors reset both screen and row to 0 and show an error,
                // but only when no dialog is already showing.
                case -1: {
                    if (MessageDialog.getInstance().getState() == 0) {
                        GameFlow.instance.menuScreen = (GameFlow.instance.menuIndex = 0);
                        MessageDialog.getInstance().show((byte) 4, Strings.translate("MSGT_ERROR"), Strings.translate("MSG_ERR_SERVER"));
                        break;
                    }
                    break;
                }
                case -2: {
                    if (MessageDialog.getInstance().getState() == 0) {
                        GameFlow.instance.menuScreen = (GameFlow.instance.menuIndex = 0);
                        MessageDialog.getInstance().show((byte) 4, Strings.translate("MSGT_ERROR"), Strings.translate("MSG_ERR_CONNECT"));
                        break;
                    }
                    break;
                }
                // Code 4 re-requests the seat status so the list shows the actual seats, then
                // shows an info message if no dialog is up.
                case 4: {
                    this.client.clear();
                    this.client.requestTableStatus(GameFlow.instance.game.tableId, GameFlow.instance.game.seatOffset);
                    if (MessageDialog.getInstance().getState() == 0) {
                        MessageDialog.getInstance().show((byte) 1, Strings.translate("MSGT_INFO"), Strings.translate("MSG_ERR_JOIN"));
                        break;
                    }
                    break;
                }
                // Codes 2 and 3 leave the current screen through popScreen.
                case 2:
                case 3: {
                    this.popScreen();
                    break;
                }
            }
        }
    }

    /**
     * Each wrapped text line becomes an item of type -1; the first is selected and a ten-row
     * window opens at the top. The window size depends on the title set at call time, which in
     * onSoftLeft is still the help list's title because pushScreen runs afterwards.
     */
    private void loadItems(final Vector block) {
        this.items = new Vector(block.size());
        for (this.visibleIndex = 0; this.visibleIndex < block.size(); ++this.visibleIndex) {
            final MenuItem item = new MenuItem((byte) -1, (String) block.elementAt(this.visibleIndex));
            this.items.addElement(item);
        }
        this.selectedItem = (MenuItem) this.items.elementAt(0);
        this.selectedItem.selected = true;
        this.applyItemState(this.selectedItem);
        this.scrollTo(this.items.size(), 0, 10);
    }

    private void loadMenu(final int selectedIndex) {
        // Builds one item per code in menuTable[menuScreen]. Each code picks a translation key
        // and, for value rows, takes the current setting as the initial choice.
        this.items = new Vector(MenuScreen.menuTable[GameFlow.instance.menuScreen].length);
        for (this.visibleIndex = 0; this.visibleIndex < MenuScreen.menuTable[GameFlow.instance.menuScreen].length; ++this.visibleIndex) {
            final byte type = MenuScreen.menuTable[GameFlow.instance.menuScreen][this.visibleIndex];
            MenuItem addend = null;
            switch (type) {
                case 0: {
                    addend = new MenuItem(type, "ID_STARTGAME", true);
                    break;
                }
                case 1: {
                    addend = new MenuItem(type, "ID_OPTIONS", true);
                    break;
                }
                case 4: {
                    addend = new MenuItem(type, "ID_ABOUT", true);
                    break;
                }
                case 5: {
                    addend = new MenuItem(type, "ID_EXIT", true);
                    break;
                }
                case 3: {
                    addend = new MenuItem(type, "ID_HELP", true);
                    break;
                }
                case 2: {
                    addend = new MenuItem(type, "ID_STATISTIC", true);
                    break;
                }
                case 6: {
                    addend = new MenuItem(type, "ID_SHORTGAME", true);
                    break;
                }
                case 7: {
                    addend = new MenuItem(type, "ID_FULLGAME", true);
                    break;
                }
                case 8: {
                    addend = new MenuItem(type, "ID_TOURNAMENT", true);
                    break;
                }
                case 9: {
                    addend = new MenuItem(type, "ID_MULTIPLAYER", true);
                    break;
                }
                case 10: {
                    addend = new MenuItem(type, "ID_YOURACCOUNT", true);
                    break;
                }
                case 12: {
                    addend = new MenuItem(type, "ID_ACCOUNTNAME", Prefs.playerName, 3, 12, (byte) 0, false);
                    break;
                }
                case 13: {
                    addend = new MenuItem(type, "ID_ACCOUNTPHONE", Prefs.playerId, 7, 14, (byte) 1, false);
                    break;
                }
                case 11: {
                    GameAssets.avatarSheet.setOrder(Layout.avatarOrder);
                    // The avatar chooser shows the avatar sheet in Layout.avatarOrder and starts
                    // at Prefs.avatar.
                    addend = new MenuItem(type, null, GameAssets.avatarSheet, Layout.avatarColors, Prefs.avatar);
                    break;
                }
                case 14: {
                    addend = new MenuItem(type, "ID_OPPONENTSKILL", true);
                    break;
                }
                case 15: {
                    final String[] leftItems = {"ID_EASY", "ID_NORMAL", "ID_PROFESSIONAL"};
                    addend = new MenuItem(type, "ID_LEFTOPPONENT", leftItems, Prefs.leftSkill);
                    break;
                }
                case 17: {
                    final String[] topItems = {"ID_EASY", "ID_NORMAL", "ID_PROFESSIONAL"};
                    addend = new MenuItem(type, "ID_TOPOPPONENT", topItems, Prefs.topSkill);
                    break;
                }
                case 16: {
                    final String[] rightItems = {"ID_EASY", "ID_NORMAL", "ID_PROFESSIONAL"};
                    addend = new MenuItem(type, "ID_RIGHTOPPONENT", rightItems, Prefs.rightSkill);
                    break;
                }
                case 18: {
                    final String[] onOff = {"ID_ON", "ID_OFF"};
                    // Choice index 0 is ON, so enabled sound maps to 0; applyItemValue uses the
                    // same mapping in the other direction.
                    addend = new MenuItem(type, "ID_SOUND", onOff, SoundEffects.isEnabled() ? 0 : 1);
                    break;
                }
                case 35: {
                    final String[] onOff = {"ID_ON", "ID_OFF"};
                    addend = new MenuItem(type, "ID_OBSERVE", onOff, Prefs.observe ? 0 : 1);
                    break;
                }
                case 19: {
                    addend = new MenuItem(type, "ID_CREATEGAME", true);
                    break;
                }
                case 24: {
                    addend = new MenuItem(type, "ID_LAUNCH", true);
                    break;
                }
                case 23: {
                    final String[] typeItems = {"ID_GAME31", "ID_GAME51"};
                    addend = new MenuItem(type, "ID_GAMETYPE", typeItems, 0);
                    break;
                }
                case 20: {
                    // Table rows are numbered by position (1..20 on screen 5, after the
                    // create-game row) and keep index -1 until onComplete fills them.
                    addend = new MenuItem(type, Integer.toString(this.items.size()), -1);
                    break;
                }
                case 26: {
                    addend = new MenuItem(type, "HLP_GENERAL", true);
                    break;
                }
                case 27: {
                    addend = new MenuItem(type, "HLP_DEALING", true);
                    break;
                }
                case 28: {
                    addend = new MenuItem(type, "HLP_BIDDING", true);
                    break;
                }
                case 29: {
                    addend = new MenuItem(type, "HLP_PLAYING", true);
                    break;
                }
                case 30: {
                    addend = new MenuItem(type, "HLP_SCORING", true);
                    break;
                }
                case 31: {
                    addend = new MenuItem(type, "HLP_TYPES", true);
                    break;
                }
                case 32: {
                    addend = new MenuItem(type, "HLP_ONLINE", true);
                    break;
                }
                case 33: {
                    addend = new MenuItem(type, "HLP_CONTROLS", true);
                    break;
                }
                case 22: {
                    addend = new MenuItem(type, "ID_GAMENAME", "", 1, 12, (byte) 0, false);
                    break;
                }
                case 25: {
                    addend = new MenuItem(type, "", -1);
                    break;
                }
                case 37: {
                    addend = new MenuItem(type, "ID_LANGUAGE", Strings.getLocaleNames(), Strings.getLocaleIndex());
                    break;
                }
                case -1: {
                    addend = new MenuItem(type, "", false);
                    break;
                }
            }
            this.items.addElement(addend);
        }
        // Selection and scrolling are restored at selectedIndex, which must lie within the new
        // list or elementAt throws.
        this.selectedItem = (MenuItem) this.items.elementAt(selectedIndex);
        this.selectedItem.selected = true;
        this.applyItemState(this.selectedItem);
        this.scrollTo(this.items.size(), selectedIndex, 9);
        // Only screen 0 shows OK instead of back; any pending dialog action is cleared in both
        // cases.
        if (GameFlow.instance.menuScreen == 0) {
            this.showBackArrow = false;
            this.showOkArrow = true;
            MessageDialog.getInstance().clearAction();
        } else {
            this.showBackArrow = true;
            this.showOkArrow = false;
            MessageDialog.getInstance().clearAction();
        }
    }

    /**
     * Sets footer and navigation flags from the row's state code. States 3 and 6 add left and
     * right hints for value rows, and 6 also turns on the blinking hints beside the row; state 2
     * hides the prev icon. For states 4 and 5, while masked only clear and delete show and moves
     * are blocked. Unlisted states leave all flags unchanged.
     */
    private void applyItemState(final MenuItem menuItem) {
        switch (menuItem.state) {
            case 0: {
                this.showPrevArrow = true;
                this.canMovePrev = true;
                this.canMoveNext = true;
                this.showOkArrow = false;
                this.showClearArrow = (this.showDeleteArrow = false);
                this.showLeftArrow = (this.showRightArrow = false);
                this.showHints = false;
                break;
            }
            case 2: {
                this.canMovePrev = true;
                this.canMoveNext = true;
                this.showOkArrow = (this.showClearArrow = (this.showDeleteArrow = false));
                this.showPrevArrow = (this.showLeftArrow = (this.showRightArrow = false));
                this.showHints = false;
                break;
            }
            case 3: {
                this.showPrevArrow = true;
                this.showLeftArrow = true;
                this.showRightArrow = true;
                this.canMovePrev = true;
                this.canMoveNext = true;
                this.showClearArrow = (this.showDeleteArrow = false);
                this.showOkArrow = false;
                this.showHints = false;
                break;
            }
            case 6: {
                this.showPrevArrow = true;
                this.showLeftArrow = true;
                this.showRightArrow = true;
                this.canMovePrev = true;
                this.canMoveNext = true;
                this.showHints = true;
                this.showClearArrow = (this.showDeleteArrow = false);
                this.showOkArrow = false;
                break;
            }
            case 4:
            case 5: {
                if (menuItem.masked) {
                    this.showClearArrow = true;
                    this.showDeleteArrow = true;
                    this.showOkArrow = false;
                    this.showPrevArrow = (this.showBackArrow = false);
                    this.showLeftArrow = (this.showRightArrow = false);
                    this.canMovePrev = (this.canMoveNext = false);
                    this.showHints = false;
                } else {
                    this.showPrevArrow = true;
                    this.showBackArrow = true;
                    this.canMovePrev = true;
                    this.canMoveNext = true;
                    this.showOkArrow = (this.showClearArrow = (this.showDeleteArrow = false));
                    this.showLeftArrow = (this.showRightArrow = false);
                    this.showHints = false;
                    break;
                }
            }
        }
    }

    // computes the visible window [firstVisible, lastVisible) centred on the current item
    private void scrollTo(final int count, final int current, int display) {
        // A title takes up one row of the window; this happens before the clamp to count.
        if (this.title != null) {
            --display;
        }
        if (display > count) {
            display = count;
        }
        // The current row has next rows before it and back rows after it. A shortfall at the top
        // (overflowBefore) is added at the end, and a shortfall at the bottom (overflowAfter) is
        // taken from the start.
        final int next = display / 2;
        final int back = display - next;
        this.overflowBefore = 0;
        this.overflowAfter = 0;
        // At the top: 21 rows, current 0, display 9 with a title becomes 8, so next and back are
        // 4; firstVisible is 0, overflowBefore is 4, and lastVisible is 8.
        if (current - next < 0) {
            this.firstVisible = 0;
            this.overflowBefore = Math.abs(current - next);
        } else {
            this.firstVisible = current - next;
        }
        // At the bottom: current 20 gives first 16, and 20 + 4 reaches 21, so last is 21 with
        // overflowAfter 3; first then becomes 13, leaving eight rows.
        if (current + back + this.overflowBefore >= count) {
            this.lastVisible = count;
            this.overflowAfter = current + back + this.overflowBefore - count;
        } else {
            this.lastVisible = current + back + this.overflowBefore;
        }
        if (this.firstVisible - this.overflowAfter >= 0) {
            this.firstVisible -= this.overflowAfter;
        }
    }

    /**
     * Saving is skipped when the current screen is 6, so screen 6 is never put on the stacks. The
     * new screen opens at row 0 with a title slide. With restoreSelection false, the caller must
     * already have filled items, as the help topics do.
     */
    private void pushScreen(final int screen, final String label, final boolean restoreSelection) {
        if (GameFlow.instance.menuScreen != 6) {
            this.screenStack.push(new Integer(GameFlow.instance.menuScreen));
            this.indexStack.push(new Integer(GameFlow.instance.menuIndex));
            this.titleStack.push(this.title);
        }
        this.state = 2;
        this.titleSlideIndex = 0;
        GameFlow.instance.menuIndex = 0;
        GameFlow.instance.menuScreen = screen;
        this.title = label;
        if (restoreSelection) {
            this.loadMenu(GameFlow.instance.menuIndex);
        }
    }

    /**
     * Leaving screen 7 drops the game being joined, and leaving screen 5 stops the poller;
     * returning to screen 5 restarts it and requests the list. With empty stacks nothing is
     * restored, and the screen number stays as it was.
     */
    private void popScreen() {
        if (GameFlow.instance.menuScreen == 7) {
            GameFlow.instance.game = null;
        }
        if (GameFlow.instance.menuScreen == 5) {
            this.client.stop();
        }
        if (!this.screenStack.empty()) {
            GameFlow.instance.menuScreen = (Integer) this.screenStack.pop();
            GameFlow.instance.menuIndex = (Integer) this.indexStack.pop();
            this.title = (String) this.titleStack.pop();
            this.state = 2;
            this.titleSlideIndex = 0;
            if (GameFlow.instance.menuScreen == 5) {
                this.client.start();
                this.client.requestInit();
            }
            this.loadMenu(GameFlow.instance.menuIndex);
        }
    }

    /**
     * Copies a row's current value to where the rest of the game reads it, and Prefs values are
     * saved at once. Types not listed here, such as the game-type chooser, keep their value only
     * in the item.
     */
    private static void applyItemValue(final MenuItem item) {
        switch (item.type) {
            case 18: {
                // Index 0 means ON; the click plays only after enabling, so turning sound on is
                // audible.
                SoundEffects.setEnabled(item.index == 0);
                if (SoundEffects.isEnabled()) {
                    SoundEffects.getInstance().play((byte) 4);
                    break;
                }
                break;
            }
            case 12: {
                Prefs.playerName = item.subText;
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
            case 13: {
                Prefs.playerId = item.subText;
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
            case 11: {
                Prefs.avatar = item.index;
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
            case 15: {
                Prefs.leftSkill = item.index;
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
            case 16: {
                Prefs.rightSkill = item.index;
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
            case 17: {
                Prefs.topSkill = item.index;
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
            case 37: {
                // After a locale change, right-to-left languages anchor text to the right, 8
                // pixels inside contentWidth; other languages anchor it left at x 8.
                Strings.setLocale(item.index);
                if (Strings.isRightToLeft()) {
                    Layout.textAnchor = Graphics.TOP | Graphics.RIGHT;
                    Layout.textX = Layout.contentWidth - 8;
                    break;
                }
                Layout.textAnchor = Graphics.TOP | Graphics.LEFT;
                Layout.textX = 8;
                break;
            }
            case 35: {
                Prefs.observe = (item.index == 0);
                Prefs.getInstance();
                Prefs.saveSettings();
                break;
            }
        }
    }

    static {
        // The slide tables roughly halve toward 0, so the intro slows as it ends. menuOffsets
        // example with centerX 120 and screenWidth 240: -240, -120, 0, 60, 90, 105, 113, 124, 121,
        // 120, so the title comes in from the left, overshoots by 4 and settles.
        MenuScreen.leftSlideTable = new int[]{-26, -13, -6, -3, -1, 0};
        MenuScreen.bottomSlideTable = new int[]{12, 6, 3, 1, 1, 0};
        menuOffsets = new int[]{-Layout.screenWidth, Layout.centerX - (Layout.centerX << 1), 0, Layout.centerX - Layout.centerX / 2, Layout.centerX - Layout.centerX / 4, Layout.centerX - Layout.centerX / 8, Layout.centerX - Layout.centerX / 16, Layout.centerX + 4, Layout.centerX + 1, Layout.centerX};
        // Row n lists the item codes of screen n: 0 is the main menu, then the screens pushScreen
        // opens. These are 1 start game, 2 options, 3 account, 4 opponent skill, 5 create plus 20
        // table rows, 6 create form, 7 four seats and 8 help topics.
        menuTable = new byte[][]{{0, 1, 2, 3, 4}, {6, 7, 8, 9}, {14, 18, 37, 35, 10}, {11, 12, 13}, {15, 17, 16}, {19, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20}, {22, 23, -1, 24}, {25, 25, 25, 25}, {26, 27, 28, 29, 30, 31, 32, 33}};
    }
}
