/*
 * Runs one table of a four-seat trick-taking card game with bidding: update() advances a phase
 * machine and draw() paints it. A round goes from startRound or restoreRound to dealCards (deal
 * animation, phase 4), then bidding (phases 7 to 9), finishBidding, tricks (phases 13 to 15, fed
 * by playCard) and the score panel (phase 16, or 17 at game end). When networked, update() issues
 * ServerPoller requests and onComplete() hands results to handleMessage, which deals, bids or
 * plays for remote seats. seats is indexed by game seat, while turn, leadSeat, highBidSeat and
 * per-position arrays hold screen positions mapped through seatOrder; dirty makes draw() rebuild
 * the table layer.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Acts as the Callback of its own ServerPoller: the poller is built with this object and reports
 * each finished request through onComplete().
 */
public class CardGame implements Callback
{
    /**
     * Sets light 1 to level i through the device light control; dealCards passes 8 when a deal
     * starts and update passes 1 when it ends. An IllegalArgumentException thrown by the device is
     * swallowed, so a rejected level leaves the lights as they were and play goes on.
     */
    private static void setLights(int i) {
        try
        {
            DeviceControl.setLights(1, i);
        }
        catch (IllegalArgumentException illegalargumentexception) { }
    }

    /**
     * Parameter order differs from the call: the fill colour is passed before the outline colour,
     * and 0 is always given as the final argument.
     */
    public static void drawText(Painter g, int outline, int color, String s, int x, int y, int anchor)
    {
        g.drawOutlinedString(s, x, y, anchor, color, outline, 0);
    }

    /**
     * Draws a menu row: a filled bar at the fixed left edge RECT_BUTTON_X, as wide as
     * Layout.contentWidth, plus the translated label in a bright yellow when selected and a paler
     * tint otherwise.
     */
    public static void drawButton(Painter g, String s, int x, int y, boolean selected)
    {
        // The bar starts 2 pixels below y and is rowSpacing - 4 high, leaving a 2-pixel gap above
        // and below so stacked rows stay visually separate.
        g.fillPolygonAlpha(RECT_BUTTON_X, y + 2, Layout.contentWidth, Layout.rowSpacing - 4, 204, selected ? 0xff5f7a3f : 0xff4d6333);
        g.setFont(Layout.font);
        drawText(g, 0x6c6d14, selected ? 0xffe400 : 0xdce483, Strings.translate(s), RECT_BUTTON_X + Layout.textX, y + 6, Layout.textAnchor);
    }

    /**
     * Same text treatment as drawButton but with no background and at the caller's x, with a zero
     * outline colour.
     */
    public static void drawLabel(Painter g, String s, int x, int y, boolean selected)
    {
        g.setFont(Layout.font);
        drawText(g, 0, selected ? 0xffe400 : 0xdce483, Strings.translate(s), x, y + 6, Layout.textAnchor);
    }

    /**
     * Draws a one-pixel frame (yellow when selected) around a box of the given colour, both
     * shifted 6 pixels down from y to line up with the text baseline offset used by the other row
     * helpers, then paints the grid's current frame over it when one is given.
     */
    public static void drawAvatar(Painter g, TileGrid aw, int color, int x, int y, int w, int h, boolean selected)
    {
        g.setColor(selected ? 0xffe400 : 0xdce483);
        // The frame rectangle is 2 pixels wider and taller than the box and starts one pixel up
        // and left, so exactly one pixel of it shows on every side.
        g.fillRect(x - 1, y + 6 - 1, w + 2, h + 2);
        g.setColor(color);
        g.fillRect(x, y + 6, w, h);

        if (aw != null)
        {
            // getIndex() picks which tile of the grid is shown, so the avatar's look is set by the
            // grid's own state.
            aw.paint(g, x, y + 6, aw.getIndex());
        }
    }

    /**
     * Draws a bevelled row: a green fill, a darker line along the top and left edges and a light
     * line along the bottom and right edges, then the translated label in yellow when selected or
     * muted green otherwise.
     */
    public static void drawPanel(Painter g, String s, int x, int y, boolean selected)
    {
        final int w = Layout.contentWidth;
        final int h = Layout.rowSpacing - 4;

        // The fill uses the same 2-pixel inset and rowSpacing - 4 height as drawButton, so panels
        // and buttons line up in one list.
        g.setColor(selected ? 0x006633 : 0x004422);
        g.fillRect(RECT_BUTTON_X, y + 2, w, h);
        g.setColor(selected ? 0x004121 : 0x002b16);
        g.drawLine(RECT_BUTTON_X, y + 2, RECT_BUTTON_X + w, y + 2);
        g.drawLine(RECT_BUTTON_X, y + 2, RECT_BUTTON_X, y + Layout.rowSpacing - 2);

        // bottom and right shadow
        g.setColor(0x47916c);
        // The shadow lines sit one pixel inside the right edge (w - 1) so they stay within the
        // filled area.
        g.drawLine(RECT_BUTTON_X, y + Layout.rowSpacing - 2, RECT_BUTTON_X + w - 1, y + Layout.rowSpacing - 2);
        g.drawLine(RECT_BUTTON_X + w - 1, y + 2, RECT_BUTTON_X + w - 1, y + Layout.rowSpacing - 1);

        g.setFont(Layout.font);
        g.setColor(selected ? 0xdeea59 : 0x80ab80);
        g.drawString(Strings.translate(s), RECT_BUTTON_X + Layout.textX, y + 6, Layout.textAnchor);
    }

    /**
     * Centres the underlay image horizontally at a fixed 26 pixels from the top.
     */
    public static void drawTitle(Painter g)
    {
        g.drawImage(GameAssets.underlayImage, Display2.getWidth() >> 1, 26, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Chooses the mirrored line image when the current language reads right to left, keeping it
     * centred either way.
     */
    public static void drawLogo(Painter g, int y)
    {
        if (Strings.isRightToLeft())
        {
            g.drawImage(GameAssets.lineRightToLeftImage, Display2.getWidth() >> 1, y, Graphics.HCENTER | Graphics.TOP);
        }
        else
        {
            g.drawImage(GameAssets.lineImage, Display2.getWidth() >> 1, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Clears the bottom 12-pixel strip with the background colour before drawing the divider line
     * at y, so old footer text does not show through.
     */
    public static void drawFooter(Painter g, int y)
    {
        g.setColor(Palette.background);
        // Layout.screenHeight - 12 fixes the strip to the screen bottom regardless of the y passed
        // in.
        g.fillRect(0, Layout.screenHeight - 12, Display2.getWidth(), 12);
        g.drawImage(GameAssets.lineHorizontalImage, Display2.getWidth() >> 1, y, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Starts a game with no seats, no cards, zero scores and phase 0; seats must be filled and
     * setSeatOffset called before a round is started, since every seat access goes through
     * seatOrder.
     */
    public CardGame(String gameTitle, int table, int target, boolean online)
    {
        subPhase = 0;
        title = null;
        message = null;
        session = null;
        seats = new PlayerView[4];
        tableCards = new Card[4];
        deck = null;
        bidLevel = 0;
        dealer = 0;
        highBidSeat = -1;
        // Names are ordered by bid position inside a group of five bids (clubs, diamonds, hearts,
        // spades, no trumps); suitLabel reads them by that position.
        suitNames = (new String[] {
            Strings.translate("ID_CLUBS"), Strings.translate("ID_DIAMONDS"),
            Strings.translate("ID_HEARTS"), Strings.translate("ID_SPADES"), Strings.translate("ID_NOTRUMPS")
        });
        // Converts a bid's position within its group of five into the suit number compared with
        // Card.suit() and stored in trumpSuit; position 4 gives 4, the no-trumps value. bidIndex
        // applies the inverse mapping.
        suitForBid = (new int[] {
            2, 1, 3, 0, 4
        });
        dealt = null;
        seatOffset = 0;
        seatOrder = new int[4];
        teamScores = (new int[] {
            0, 0
        });
        trickCounts = (new int[] {
            0, 0
        });
        playedCard = null;
        frame = 0;
        idleTicks = 0;
        infoPage = 0;
        // Shown on the third info page until a status request fills it; onComplete resets it to
        // this text when that request fails.
        infoText = "NA";
        title = gameTitle;
        message = "";
        tableId = table;
        targetScore = target;
        phase = 0;
        networked = online;
        ready = true;
        subPhase = 0;
    }

    /**
     * Leaves every field at its Java default, so arrays such as seats, seatOrder and trickCounts
     * stay null until assigned.
     */
    public CardGame() {}

    /**
     * Starts a fresh round with turn set to screen position i, clears trick counts, timers and the
     * table, then waits in phase 0, where update() polls the table status while networked.
     */
    public final void startRound(int i)
    {
        turn = i;
        trickCounts[0] = 0;
        trickCounts[1] = 0;
        gameStartTime = System.currentTimeMillis();
        lastTickTime = System.currentTimeMillis();
        tableCards = new Card[4];

        // Only seats that exist are advanced; dealCards later calls restart on all four without a
        // null check, so every seat must be filled before dealing.
        for (int j = 0; j < 4; j++)
        {
            if (seats[seatOrder[j]] != null)
            {
                seats[seatOrder[j]].advance();
            }
        }

        // The poller is created once and kept, so later rounds reuse the same session.
        if (networked && session == null)
        {
            session = new ServerPoller(this);
            session.start();
        }

        dirty = true;
        phase = 0;
    }

    /**
     * Re-enters a round in phase 3, where update() either deals or asks the server to end the
     * round. Unlike startRound it also rebuilds the card flight paths via computeLayout.
     */
    public final void restoreRound(int i)
    {
        turn = i;
        gameStartTime = System.currentTimeMillis();
        lastTickTime = System.currentTimeMillis();
        trickCounts[0] = 0;
        trickCounts[1] = 0;
        tableCards = new Card[4];
        deck = new Vector(52);
        // Must run after seatOrder and all four seats are set, because it reads each seat's type
        // and position.
        computeLayout();

        for (int j = 0; j < 4; j++)
        {
            if (seats[seatOrder[j]] != null)
            {
                seats[seatOrder[j]].advance();
            }
        }

        // When turn is 0 lastActionTime is left as it was, so an offline deal in phase 3 may start
        // without the full 2-second wait.
        if (i != 0)
        {
            lastActionTime = System.currentTimeMillis();
        }

        // Relies on session already existing from startRound; a non-zero turn means another seat
        // leads, so the round end is requested instead of dealing here.
        if (networked && i != 0)
        {
            session.requestEnd(tableId, seatOffset);
        }

        dirty = true;
        // Phase 3 also makes draw() show the title and message while ready is still true.
        phase = 3;
    }

    /**
     * Prepares a deal with turn as dealer: restarts every seat, obtains a shuffled deck, places
     * the pile near the dealer, precomputes three animation steps per seat and enters phase 4 with
     * subPhase 1 so update() hands out one card per finished animation.
     */
    public final void dealCards()
    {
        // Clearing ready stops draw() from showing the title and message in phase 3.
        ready = false;
        // -1 matches no card suit, so winningIndex treats no card as a trump until finishBidding
        // sets one.
        trumpSuit = -1;
        trickCounts[0] = 0;
        trickCounts[1] = 0;

        // Only the dealer's seat gets true, marking it for whatever restart does differently for
        // that seat.
        for (int i = 0; i < 4; i++)
        {
            if (i == turn)
            {
                seats[seatOrder[i]].restart(true);
            }
            else
            {
                seats[seatOrder[i]].restart(false);
            }
        }

        // When networked, only the dealer's own device or a locally run computer seat (skill not
        // -1) shuffles and sends the deck as command 1; other devices receive it in handleMessage,
        // which stores it in dealt and calls this method again.
        if (networked)
        {
            if (turn == 0 || seats[seatOrder[turn]].skill != -1)
            {
                dealt = Deck.shuffled();
                session.requestCommand(tableId, seatOrder[turn], 1, dealt.encode());
            }
        }
        else
        {
            dealt = Deck.shuffled();
        }

        setLights(8);
        animX = new int[4][3];
        animY = new int[4][3];

        // The pile spot sits in the screen quadrant of the dealer, offset by half a card so the
        // pile is centred on that point.
        switch (seats[seatOrder[turn]].type)
        {
            case SEAT_BOTTOM: // BOTTOM
                bubbleX = Layout.threeQuarterWidth - GameAssets.cardWidth / 2;
                bubbleY = Layout.threeQuarterHeight - 12 - GameAssets.cardHeight / 2;
                break;

            case SEAT_RIGHT: // RIGHT
                bubbleX = Layout.threeQuarterWidth;
                bubbleY = Layout.quarterHeight - GameAssets.cardHeight / 2;
                break;

            case SEAT_TOP: // TOP
                bubbleX = Layout.quarterWidth - GameAssets.cardWidth / 2;
                bubbleY = Layout.quarterHeight - GameAssets.cardHeight / 2;
                break;

            case SEAT_LEFT: // LEFT
                bubbleX = Layout.quarterWidth - GameAssets.cardWidth / 2;
                bubbleY = Layout.threeQuarterHeight - 12 - GameAssets.cardHeight;
                break;
        }

        // Each seat gets three waypoints from the pile to the top-left of its card spot, using
        // 8-bit fixed point so the division by 3 keeps fractions.
        for (int i = 0; i < 4; i++)
        {
            int j = seats[seatOrder[i]].posX - GameAssets.cardWidth / 2;
            int k = seats[seatOrder[i]].posY - GameAssets.cardHeight / 2;
            // Example: pile x 40 and seat x 100 give (60 << 8) / 3 = 5120, so the waypoints are 40
            // + 20, 40 + 40 and 40 + 60; the last one lands exactly on the seat.
            int l = ((j - bubbleX) << 8) / 3;
            int i1 = ((k - bubbleY) << 8) / 3;

            for (int j1 = 0; j1 < 3; j1++)
            {
                animX[i][j1] = bubbleX + l * (j1 + 1) / 256;
                animY[i][j1] = bubbleY + i1 * (j1 + 1) / 256;
            }
        }

        // Dealing starts at the position after the dealer and wraps with & 3, so dealer 3 starts
        // at 0 and the dealer's own hand is filled last.
        animSeat = turn + 1 & 3;
        animStep = 0;
        dirty = true;
        subPhase = 1;
        phase = 4;
        SoundEffects.getInstance().play((byte)2);
    }

    /**
     * Starts the score-panel reveal: panelY begins just above the screen centre and subPhase 3
     * makes update() call slidePanel each tick.
     */
    private void beginPanelSlide()
    {
        panelY = Layout.centerY - 2;
        subPhase = 3;
    }

    /**
     * Moves the shaded band's top edge up 4 pixels per call; draw() makes the band (centerY -
     * panelY) * 2 tall around the centre, so it grows symmetrically until it reaches the top and
     * subPhase returns to 0.
     */
    private void slidePanel()
    {
        panelY -= 4;

        // Example: centerY 100 starts panelY at 98 (band 4 high); after 25 calls panelY is -2 and
        // the slide stops.
        if (panelY <= 0)
        {
            subPhase = 0;
        }
    }

    /**
     * Computes where each screen position's played card rests on the table and five waypoints for
     * a card flying from the hand there; playStep is reset so the next throw starts at its first
     * waypoint.
     */
    private void computeLayout()
    {
        playX = new int[4][5];
        playY = new int[4][5];
        tableX = new int[4];
        tableY = new int[4];

        // Table spots form a cross around the centre, raised 12 pixels: bottom below, top above,
        // left and right beside it, each aligned by half or a full card size.
        for (int i = 0; i < 4; i++)
        {
            switch (seats[seatOrder[i]].type)
            {
                case SEAT_BOTTOM: // BOTTOM
                    tableX[i] = Layout.centerX - GameAssets.cardWidth / 2;
                    tableY[i] = Layout.centerY - 12;
                    break;

                case SEAT_RIGHT: // RIGHT
                    tableX[i] = Layout.centerX;
                    tableY[i] = Layout.centerY - 12 - GameAssets.cardHeight / 2;
                    break;

                case SEAT_TOP: // TOP
                    tableX[i] = Layout.centerX - GameAssets.cardWidth / 2;
                    tableY[i] = Layout.centerY - 12 - GameAssets.cardHeight;
                    break;

                case SEAT_LEFT: // LEFT
                    tableX[i] = Layout.centerX - GameAssets.cardWidth;
                    tableY[i] = Layout.centerY - 12 - GameAssets.cardHeight / 2;
                    break;
            }

            // The flight starts from the top-left of a card centred on the seat position, matching
            // the deal waypoints.
            int j = seats[seatOrder[i]].posX - GameAssets.cardWidth / 2;
            int k = seats[seatOrder[i]].posY - GameAssets.cardHeight / 2;
            // Same 8-bit fixed-point split as the deal, in five steps: a 100-pixel move gives
            // 20-pixel steps and the fifth waypoint is the table spot itself.
            int l = ((tableX[i] - j) << 8) / 5;
            int i1 = ((tableY[i] - k) << 8) / 5;

            for (int j1 = 0; j1 < 5; j1++)
            {
                playX[i][j1] = j + l * (j1 + 1) / 256;
                playY[i][j1] = k + i1 * (j1 + 1) / 256;
            }
        }

        playStep = 0;
    }

    /**
     * Converts a bid index to the tricks it promises: 0 (pass) gives 6, and each group of five
     * indices, one per suit position, adds one trick.
     */
    public static int tricksForBid(int bid)
    {
        if (bid == 0)
        {
            return 6;
        }

        // Example: bids 1 to 5 give 7, bid 12 gives 11 / 5 + 7 = 9, and bids 31 to 35 give 13.
        return (bid - 1) / 5 + 7;
    }

    /**
     * Returns the screen position whose card takes the trick, starting at lead and wrapping with &
     * 3, or Integer.MIN_VALUE while any slot is still empty; the & 3 wrap ties this to a four-slot
     * array.
     */
    public final int winningIndex(Card[] cards, int lead)
    {
        int bestSeat = Integer.MIN_VALUE;
        Card best = null;

        // Rules: a card of the same suit as the current best with a higher rank takes over, and a
        // trump beats a non-trump best; any other card cannot win. Example with trump 3: lead 1
        // plays suit 2 rank 5, 2 plays suit 2 rank 9, 3 plays suit 3 rank 1, 0 plays suit 2 rank
        // 12; the result is 3.
        for (int i = 0; i < cards.length; i++)
        {
            // An empty slot aborts at once, so a partial trick never yields a winner.
            if (cards[lead + i & 3] == null)
            {
                bestSeat = Integer.MIN_VALUE;
                break;
            }

            // Comparison is against the current best card's suit, not the led suit, so once a
            // trump leads only a higher trump can beat it.
            if (best != null)
            {
                if (cards[lead + i & 3].suit() == best.suit())
                {
                    if (cards[lead + i & 3].rank() > best.rank())
                    {
                        best = cards[lead + i & 3];
                        bestSeat = lead + i & 3;
                    }
                }
                else if (cards[lead + i & 3].suit() == trumpSuit)
                {
                    best = cards[lead + i & 3];
                    bestSeat = lead + i & 3;
                }
            }
            else
            {
                best = cards[lead + i & 3];
                bestSeat = lead + i & 3;
            }
        }

        // Holds the screen position, not the game seat; callers map it through seatOrder.
        return bestSeat;
    }

    /**
     * Ends bidding with turn as declarer: sets the trump suit from the winning bid, gives the
     * first lead to the declarer and enters phase 10, where update() clears the table after a
     * second.
     */
    public final void finishBidding()
    {
        // bidLevel must be at least 1: (0 - 1) % 5 is -1 in Java and would index outside the
        // array. Example: bid 12 gives (11 % 5) = 1, so suitForBid[1] is trump.
        trumpSuit = suitForBid[(bidLevel - 1) % 5];
        leadSeat = turn;
        lastActionTime = System.currentTimeMillis();
        // enableAnimation and setPhase make the seat's view busy, so isBusy() holds the phase
        // machine until that animation finishes.
        seats[seatOrder[turn]].enableAnimation();
        seats[seatOrder[turn]].setPhase((byte)2);
        phase = 10;
    }

    /**
     * Throws card idx from the hand of the seat whose turn it is: removes it, keeps it in
     * playedCard and enters phase 15 with subPhase 2, where update() moves it along playX and
     * playY before putting it on the table.
     */
    public final void playCard(int idx)
    {
        PlayerView view = seats[seatOrder[turn]];
        view.enableAnimation();
        view.setPhase((byte)2);
        playSeat = turn;
        playStep = 0;
        // idx must be within the hand; in networked play it comes from command 3 data sent by the
        // server.
        playedCard = (Card)view.cards.elementAt(idx);
        view.cards.removeElementAt(idx);
        // -1 hides the selection highlight in draw() until phase 15 restores the index to 0.
        view.cardIndex = -1;
        dirty = true;
        SoundEffects.getInstance().play((byte)0);
        // Each throw needs computeLayout to have filled playX and playY; restoreRound is where
        // that happens.
        subPhase = 2;
        phase = 15;
    }

    /**
     * Rotates the table so game seat index shows at the bottom of the screen; the & 3 wrap keeps
     * every entry in 0 to 3.
     */
    public final void setSeatOffset(int index)
    {
        seatOffset = index;

        for (int i = 0; i < 4; i++)
        {
            // Example: index 2 gives seatOrder [2, 3, 0, 1], so game seat 0 sits at the top
            // position 2.
            seatOrder[i] = seatOffset + i & 3;
        }
    }

    /**
     * True while a deal, throw or panel slide is running or any present seat's view is in a
     * non-zero phase; update() waits on this before most phase changes.
     */
    public final boolean isBusy()
    {
        return subPhase != 0 | (seats[0] != null ? seats[0].phase != 0 : false)
                             | (seats[1] != null ? seats[1].phase != 0 : false)
                             | (seats[2] != null ? seats[2].phase != 0 : false)
                             | (seats[3] != null ? seats[3].phase != 0 : false);
    }

    /**
     * Inverse of seatOrder: returns the screen position showing game seat index.
     */
    public final int seatIndexOf(int index)
    {
        int i;

        for (i = 0; i < seatOrder.length && seatOrder[i] != index; i++)
            ;

        // Returns 4 when the index is not in seatOrder, one past the last valid position.
        return i;
    }

    /**
     * Applies a finished server result by request type: 3 updates seats from the table status, 5
     * moves to phase 2, 7 replays a game command, 55 stores info text. flag is true for result
     * code 1, where seats that became empty are removed, and false for code 5, where they are
     * filled with computer players.
     */
    private void handleMessage(boolean flag)
    {
        // Most branches clear the poller at the end; the default branch returns without clearing.
        switch (session.requestType)
        {
            // resultData is a list with one entry per game seat, each entry itself a list of
            // fields; seats beyond the list length and the local seat are skipped.
            case 3:
            {
                String[] row = ServerPoller.splitList(session.resultData);
                int pNum = 0;

                if (row != null)
                {
                    pNum = row.length;
                }

                for (int k = 0; k < seats.length; k++)
                {
                    // The local seat is never rebuilt from server data, so the local name and hand
                    // survive status updates.
                    if (k == seatOffset || k >= pNum)
                    {
                        continue;
                    }

                    String[] entry = ServerPoller.splitList(row[k]);

                    // A null entry means the game seat has no player.
                    if (entry == null)
                    {
                        // Removing the view here leaves seats[k] null, which the null checks in
                        // startRound, restoreRound and draw() skip.
                        if (flag)
                        {
                            if (seats[k] != null)
                            {
                                seats[k] = null;
                            }

                            continue;
                        }

                        // Computer-player names are picked by screen position 1, 2 or 3, hence the
                        // - 1; position 0 is always the local seat.
                        String textResources[] = {
                            Strings.translate("ID_RIGHTOPPONENT"), Strings.translate("ID_TOPOPPONENT"),
                            Strings.translate("ID_LEFTOPPONENT")
                        };
                        int skills[] = {
                            Prefs.rightSkill, Prefs.topSkill, Prefs.leftSkill
                        };

                        // Only the device at game seat 0 gives computer seats a skill from Prefs;
                        // on other devices they get -1, which dealCards and update treat as seats
                        // run elsewhere.
                        if (seatOffset == 0)
                        {
                            seats[k] = new PlayerView(textResources[seatIndexOf(k) - 1], seatIndexOf(k), skills[seatIndexOf(k) - 1], seatIndexOf(k), "");
                        }
                        else
                        {
                            seats[k] = new PlayerView(textResources[seatIndexOf(k) - 1], seatIndexOf(k), -1, seatIndexOf(k), "");
                        }
                    }
                    else if (seats[k] != null)
                    {
                        // An existing seat only has its name refreshed and is not advanced again.
                        if (entry[0] != null) seats[k].name = entry[0];
                        Integer.parseInt(entry[1]);
                        continue;
                    }
                    else
                    {
                        // A newly joined player gets its name from field 0, a number parsed from
                        // field 1, skill -1 and the string in field 4.
                        seats[k] = new PlayerView(entry[0], Integer.parseInt(entry[1]), -1, seatIndexOf(k), entry[4]);
                    }

                    // New views are advanced once so they take part like the ones startRound
                    // advanced.
                    seats[k].advance();
                }

                session.clear();
                return;
            }

            // Phase 2 behaves like phase 0 in update(), polling the table status again.
            case 5:
                phase = 2;
                break;

            // A command row holds a code, the sender's game seat and a data string. Codes 1, 2 and
            // 4 are applied only when the sender's screen position equals turn, so stale or
            // out-of-turn commands are dropped; code 3 is applied without that check.
            case 7:
            {
                String[] row = ServerPoller.splitList(session.resultData);

                if (row[0] != null && row[2] != null)
                {
                    int code = Integer.parseInt(row[0]);
                    int pos = Integer.parseInt(row[1]);
                    String data = row[2];

                    // Code 1 carries an encoded deck, 2 a bid, 3 a card index within the current
                    // hand and 4 the final bid that fixes the contract.
                    switch (code)
                    {
                        case 1:
                            if (seatIndexOf(pos) == turn)
                            {
                                dealt = Deck.fromString(data);
                                dealCards();
                            }

                            break;

                        case 2:
                            if (seatIndexOf(pos) == turn)
                            {
                                int bid = Integer.parseInt(data);

                                // A bid not above bidLevel is recorded as a pass (0), so only
                                // rising bids change the high bidder.
                                if (bid > bidLevel)
                                {
                                    seats[seatOrder[turn]].bid = bid;
                                    bidLevel = seats[seatOrder[turn]].bid;
                                    highBidSeat = turn;
                                }
                                else
                                {
                                    seats[seatOrder[turn]].bid = 0;
                                }

                                seats[seatOrder[turn]].enableAnimation();
                                seats[seatOrder[turn]].setPhase((byte)2);
                                // Phase 9 lets update() settle the bid after a short pause and
                                // pick the next bidder.
                                phase = 9;
                            }

                            break;

                        case 3:
                            playCard(Integer.parseInt(data));
                            break;

                        case 4:
                            if (seatIndexOf(pos) == turn)
                            {
                                bidLevel = Integer.parseInt(data);
                                highBidSeat = turn;
                                finishBidding();
                            }

                            break;
                    }
                }

                session.clear();
                return;
            }

            // These results are cleared without any state change.
            case 8:
                session.clear();
                return;

            // Falls through to the shared clear below with no other effect.
            case 9:
                break;

            case 55:
                infoText = session.resultData;
                break;

            // Unlisted request types leave the poller uncleared.
            default:
                return;
        }

        // Clearing lets session.isBusy() checks in update() issue the next request.
        session.clear();
    }

    /**
     * Advances the game one tick. Each case either issues at most one server request and returns,
     * or moves state forward only when isBusy() is false and enough time has passed since
     * lastActionTime.
     */
    public final void update()
    {
        // When offline but a poller exists and observing is on in Prefs, a heartbeat is sent
        // whenever the poller is idle.
        if (!networked && session != null && Prefs.observe
                && !session.isBusy())
        {
            session.requestHeartbeat();
        }

        switch (phase)
        {
            // Waits for players by asking for the table status whenever nothing is animating and
            // no request is pending.
            case 0:
            case 2:
                if (networked && session != null && !isBusy()
                        && !session.isBusy())
                {
                    session.requestTableStatus(tableId, seatOffset);
                    return;
                }

                break;

            // Asks the server to start the game, under the same idle conditions.
            case 1:
                if (networked && session != null && !isBusy()
                        && !session.isBusy())
                {
                    session.requestStart(tableId, seatOffset);
                    return;
                }

                break;

            // Offline, the next deal starts 2 seconds after the last action once all animations
            // end.
            case 3:
                if (!networked)
                {
                    if (!isBusy() && System.currentTimeMillis()
                            - lastActionTime >= 2000L)
                    {
                        dealCards();
                        return;
                    }

                    break;
                }

                // Networked, a round led by another seat is ended through the server; the local
                // seat deals only when it is at turn 0.
                if (turn != 0 && !isBusy())
                {
                    if (session != null && !session.isBusy())
                    {
                        session.requestEnd(tableId, seatOffset);
                        return;
                    }

                    break;
                }

                if (turn == 0 && !isBusy())
                {
                    dealCards();
                    return;
                }

                break;

            // One card moves per 3 ticks: animStep runs 0, 1, 2 and on reaching 3 the card is
            // added to the hand and the step resets.
            case 4: // dealing
                if (subPhase == 1) // Are we dealing?
                {
                    animStep++;

                    // Once animation is fully done, move on to next card.
                    if (animStep >= 3)
                    {
                        // dealt must hold enough cards for all four hands; each seat receives all
                        // 13 of its cards before animSeat moves on.
                        seats[seatOrder[animSeat]].cards.addElement(dealt.drawCard());

                        // Sort own hand
                        if (animSeat == 0)
                        {
                            // Only the local hand at position 0 is sorted while dealing, since
                            // only it is drawn face up.
                            seats[seatOrder[animSeat]].cards = TarneebCanvas.sortCards(seats[seatOrder[animSeat]].cards);
                        }

                        dirty = true;

                        // We distributed them all, move on to bidding stage.
                        if (seats[seatOrder[animSeat]].cards.size() == 13)
                        {
                            // The dealer is filled last, so the dealer's 13th card ends the deal.
                            if (animSeat == turn)
                            {
                                // Sort the other hands too
                                for (int i = 1; i < 4; i++)
                                {
                                    seats[seatOrder[i]].cards = TarneebCanvas.sortCards(seats[seatOrder[i]].cards);
                                }

                                // Reset animation matrices, they will be recomputed when they're actually needed.
                                subPhase = 0;
                                animX = null;
                                animY = null;
                                setLights(1);
                                animX = animY = null;
                                // Every seat counts as active for the first pass through the bids.
                                passCount = 0;
                                activeCount = 4;

                                // Reset bid selection for everyone
                                for (int i = 0; i < 4; i++)
                                {
                                    seats[seatOrder[i]].bid = -1;
                                    seats[seatOrder[i]].bid = -1;
                                }

                                bidLevel = 0;
                                highBidSeat = -1;
                                // The dealer is remembered so a redeal after all pass and the next
                                // round can be placed relative to it.
                                dealer = turn;
                                dirty = true;

                                // Bidding opens with the dealer; bid 0 makes the local selector
                                // start at pass, while phase 7 waits for another seat's bid.
                                if (turn == 0)
                                {
                                    seats[seatOrder[turn]].bid = 0;
                                    phase = 8;
                                    return;
                                }

                                phase = 7;
                                break;
                            }

                            // Wraps to the next screen position after a seat's hand reaches 13.
                            animSeat = animSeat + 1 & 3;
                        }

                        animStep = 0;
                    }

                    return;
                }

                break;

            // Phase 5 means this device shuffles the next deal; it waits for the poller to go idle
            // first.
            case 5:
                if (networked)
                {
                    if (session.isBusy())
                    {
                        return;
                    }

                    dealCards();
                    return;
                }

                break;

            // Offline, a redeal follows one second after lastActionTime; networked, the round end
            // is requested instead, leaving the shuffle to another device.
            case 6:
                if (!networked)
                {
                    if (System.currentTimeMillis() - lastActionTime >= 1000L)
                    {
                        dealCards();
                        return;
                    }

                    break;
                }

                // Runs only when no seat animates and no request is pending.
                if (!isBusy() && !session.isBusy() && session != null
                        && !session.isBusy())
                {
                    session.requestEnd(tableId, seatOffset);
                    return;
                }

                break;

            // Another seat's bid arrives from outside update, through handleMessage when
            // networked.
            case 7:
                return;

            // update does no work in this phase; it ends either way.
            case 8: // our bid
                if (networked && turn == 0 && !session.isBusy())
                {
                    return;
                }

                break;

            // Settles the bid just made by the seat at turn, 500 ms after the last action and once
            // animations end.
            case 9:
                if (networked && session.isBusy())
                {
                    return;
                }

                if (!isBusy() && System.currentTimeMillis() - lastActionTime >= 500L)
                {
                    // passCount counts bids since the last sweep; once it equals activeCount every
                    // active bidder has bid once.
                    passCount++;

                    // The sweep marks each seat that passed (bid 0) as -2, out of the bidding, and
                    // counts the rest. Example: bids 0, 3, 0, 7 leave activeCount 2.
                    if (passCount == activeCount)
                    {
                        activeCount = 0;
                        passCount = 0;

                        // Seats already at -2 have a non-zero bid, so they are counted as active
                        // here.
                        for (int i = 0; i < 4; i++)
                        {
                            if (seats[seatOrder[turn + i & 3]].bid == 0)
                            {
                                seats[seatOrder[turn + i & 3]].bid = -2;
                            }
                            else
                            {
                                activeCount++;
                            }
                        }
                    }

                    // l becomes the next screen position after turn whose seat is still bidding,
                    // or stays -1 when the other three are all out.
                    int l = -1;

                    for (int j1 = 1; j1 < 4; j1++)
                    {
                        if (seats[seatOrder[turn + j1 & 3]].bid == -2)
                        {
                            continue;
                        }

                        l = turn + j1 & 3;
                        break;
                    }

                    // With no one else left, the seat at turn is the last bidder standing.
                    if (l == -1)
                    {
                        if (bidLevel != 0)
                        {
                            // Same formula as tricksForBid; the declarer becomes the high bidder,
                            // choosing trump itself in phase 11 when local or waiting in phase 12.
                            contract = (bidLevel - 1) / 5 + 7;
                            turn = highBidSeat;
                            seats[seatOrder[turn]].bid = bidLevel;

                            if (turn == 0)
                            {
                                phase = 11;
                            }
                            else
                            {
                                phase = 12;
                            }
                        }
                        else
                        {
                            // If every seat passed, the next deal is dealt by the seat two
                            // positions on from the dealer, which is the dealer's teammate since
                            // positions 0 and 2, and 1 and 3, score together.
                            turn = dealer + 2 & 3;
                            lastActionTime = System.currentTimeMillis();

                            // Phase 5 shuffles here when the local seat or a local computer seat
                            // deals; phase 6 waits for another device.
                            if (networked)
                            {
                                if (turn != 0 && seats[seatOrder[turn]].skill == -1)
                                {
                                    phase = 6;
                                }
                                else
                                {
                                    phase = 5;
                                }
                            }
                            else
                            {
                                phase = 6;
                            }
                        }
                    }
                    else
                    {
                        // The local bidder starts at pass (0) so the selector shows a label; other
                        // seats get -1 and have no tag until they bid.
                        turn = l;

                        if (turn == 0)
                        {
                            seats[seatOrder[turn]].bid = 0;
                            phase = 8;
                        }
                        else
                        {
                            seats[seatOrder[turn]].bid = -1;
                            phase = 7;
                        }
                    }

                    // Marks the new active seat as animating, which also holds isBusy() until its
                    // view is done.
                    seats[seatOrder[turn]].enableAnimation();
                    seats[seatOrder[turn]].setPhase((byte)1);
                    return;
                }

                break;

            // After the contract is fixed, waits one second, clears the table and lets the
            // declarer lead.
            case 10:
                if (networked && session.isBusy())
                {
                    return;
                }

                if (isBusy() || System.currentTimeMillis() - lastActionTime < 1000L)
                {
                    break;
                }

                // Clears leftovers so draw() shows an empty table for the first trick.
                for (int i = 0; i < 4; i++)
                {
                    tableCards[i] = null;
                }

                seats[seatOrder[turn]].enableAnimation();
                seats[seatOrder[turn]].setPhase((byte)1);
                dirty = true;

                // Phase 13 waits for the local player's card choice; phase 14 is for other seats.
                if (turn == 0)
                {
                    phase = 13;
                }
                else
                {
                    phase = 14;
                }

                seats[seatOrder[turn]].enableAnimation();
                seats[seatOrder[turn]].setPhase((byte)1);
                return;

            // update does no work in this phase; the card choice comes from outside.
            case 13: // our turn to play
                if (networked && turn == 0 && session.isBusy())
                {
                    return;
                }

                break;

            // While subPhase is 2 the thrown card advances one waypoint per tick; playStep 4 is
            // the last valid index of the five-entry flight arrays.
            case 15: // card thrown
                if (subPhase == 2) // Are we throwing a card?
                {
                    if (playStep >= 4) // Are card animations done?
                    {
                        // Place card on table and switch to next turn.
                        tableCards[playSeat] = playedCard;
                        // The thrower's selection index goes back to 0 for its next turn.
                        seats[seatOrder[playSeat]].cardIndex = 0;
                        // Play passes to the next screen position; lastActionTime starts the 250
                        // ms pause before the trick is checked.
                        turn = turn + 1 & 3;
                        lastActionTime = System.currentTimeMillis();
                        subPhase = 0;
                        break;
                    }

                    playStep++;
                    return;
                }

                // Networked, nothing happens while a request is pending.
                if (networked && session.isBusy())
                {
                    return;
                }

                // After the pause, the phase is first set for the seat now at turn, then replaced
                // below if the trick is complete.
                if (isBusy() || System.currentTimeMillis() - lastActionTime < 250L)
                {
                    break;
                }

                if (turn == 0)
                {
                    phase = 13;
                }
                else
                {
                    phase = 14;
                }

                // Integer.MIN_VALUE means fewer than four cards are down, so play simply
                // continues.
                int j2 = winningIndex(tableCards, leadSeat);

                if (j2 != Integer.MIN_VALUE)
                {
                    // Positions 0 and 2 form team 0 and positions 1 and 3 team 1.
                    if (j2 != 0 && j2 != 2)
                    {
                        trickCounts[1]++;
                    }
                    else
                    {
                        trickCounts[0]++;
                    }

                    // Clearing the table and resetting every selection readies all seats for the
                    // next trick.
                    for (int i = 0; i < 4; i++)
                    {
                        tableCards[i] = null;
                        seats[seatOrder[i]].cardIndex = 0;
                    }

                    // Winner should lead next trick
                    turn = j2;
                    leadSeat = j2;
                    SoundEffects.getInstance().play((byte)1);

                    // An empty hand for the winner means all 13 tricks are played, since hands
                    // shrink together.
                    if (seats[seatOrder[turn]].cards.size() > 0)
                    {
                        if (turn == 0)
                        {
                            phase = 13;
                        }
                        else
                        {
                            phase = 14;
                        }
                    }
                    else
                    {
                        // Hand finished: score the round
                        int mainTeam;
                        int altTeam;

                        // The declarer's team is found from highBidSeat with the same even or odd
                        // pairing as trick counting.
                        if (highBidSeat != 0 && highBidSeat != 2)
                        {
                            mainTeam = 1;
                            altTeam = 0;
                        }
                        else
                        {
                            mainTeam = 0;
                            altTeam = 1;
                        }

                        // Scoring: all 13 tricks give 26 on a 13-trick contract and 16 otherwise;
                        // a missed 13 contract costs 16 and gives the other team 26; a made
                        // contract adds the tricks taken; a missed one subtracts the contract and
                        // gives the other team their tricks.
                        if (trickCounts[mainTeam] == 13)
                        {
                            if (contract == 13)
                            {
                                teamScores[mainTeam] += 26;
                            }
                            else
                            {
                                teamScores[mainTeam] += 16;
                            }
                        }
                        else if (contract == 13)
                        {
                            // This applies whenever the contract was 13 and the declarers took
                            // fewer than 13.
                            teamScores[mainTeam] -= 16;
                            teamScores[altTeam] += 26;
                        }
                        else if (trickCounts[mainTeam] >= contract)
                        {
                            // Example: contract 8 with 10 tricks adds 10, not 8.
                            teamScores[mainTeam] += trickCounts[mainTeam];
                        }
                        else
                        {
                            // Example: contract 9 with 7 tricks subtracts 9 and adds 6 to the
                            // other team.
                            teamScores[mainTeam] -= contract;
                            teamScores[altTeam] += trickCounts[altTeam];
                        }

                        // The game ends when either team reaches targetScore; otherwise the round
                        // score panel shows and a new deal follows.
                        if (teamScores[0] < targetScore && teamScores[1] < targetScore)
                        {
                            beginPanelSlide();
                            // The next deal is dealt from the position after this round's dealer;
                            // clearing bids to -1 hides all bid tags.
                            turn = dealer + 1 & 3;
                            SoundEffects.getInstance().play((byte)3);

                            for (int i = 0; i < 4; i++)
                            {
                                seats[seatOrder[i]].bid = -1;
                            }

                            phase = 16;
                        }
                        else
                        {
                            beginPanelSlide();
                            turn = 0;
                            lastTickTime = System.currentTimeMillis();

                            // A tie goes to team 1, so the local team wins only with a strictly
                            // higher score.
                            if (teamScores[0] > teamScores[1])
                            {
                                winnerTeam = 0;
                            }
                            else
                            {
                                winnerTeam = 1;
                            }

                            SoundEffects.getInstance().play((byte)3);
                            phase = 17;
                        }
                    }

                    dirty = true;
                }

                // Runs whether or not the trick was complete, so the seat now at turn always
                // starts with card 0 selected and its view animating.
                seats[seatOrder[turn]].cardIndex = 0;
                seats[seatOrder[turn]].enableAnimation();
                seats[seatOrder[turn]].setPhase((byte)1);
                return;

            // The panel slides in first; the timer is measured from the last card placed, so the
            // slide counts toward the 5 seconds.
            case 16: // round score
                if (subPhase == 3)
                {
                    slidePanel();
                    return;
                }

                // Offline the next deal starts here; networked, phase 5 or 6 is chosen the same
                // way as after an all-pass.
                if (System.currentTimeMillis() - lastActionTime >= SCORESCREEN_TIMEOUT)
                {
                    if (!networked)
                    {
                        dealCards();
                        return;
                    }

                    // A remote dealer (skill -1) at another position means this device waits for
                    // that device's deal.
                    if (turn != 0 && seats[seatOrder[turn]].skill == -1)
                    {
                        phase = 6;
                        return;
                    }

                    phase = 5;
                    return;
                }

                break;

            // Game over stays in this phase; only the slide still runs.
            case 17: // game over
                if (subPhase == 3)
                {
                    slidePanel();
                }

                break;
        }
    }

    /**
     * Draws a speech bubble with text s beside the seat at screen position i: a rounded box placed
     * by the seat's side, plus a pointer made of a fan of lines from the seat position to a short
     * span of the box edge.
     */
    private void drawNameTag(Painter painter, int i, String s, int rgb)
    {
        int x = 0;
        int y = 0;
        // 8 pixels of padding give 4 on each side of the text, matching the x + 4 text start.
        int width = Layout.font.stringWidth(s) + 8;

        // Bottom bubbles sit above the seat, right ones to its left, top ones below it and left
        // ones to its right, each 16 pixels from the seat point.
        switch (seats[seatOrder[i]].type)
        {
            case SEAT_BOTTOM:
            {
                x = seats[seatOrder[i]].posX - width / 4;
                int right = x + width;
                int bottom = seats[seatOrder[i]].posY - 16;
                y = bottom - Layout.rowSpacing;
                painter.fillRoundedBox(x, y, right - x, bottom - y, 8, 8);

                // Example: right 100 and rowSpacing 20 fan lines to x 84 through 95 on the bottom
                // edge, forming the pointer near the box's right end.
                for (int j1 = right - Layout.rowSpacing + 4; j1 < right - 4; j1++)
                {
                    painter.drawLine(seats[seatOrder[i]].posX, seats[seatOrder[i]].posY, j1, bottom);
                }

                break;
            }

            case SEAT_RIGHT:
            {
                int right = seats[seatOrder[i]].posX - 16;
                x = right - width;
                y = seats[seatOrder[i]].posY - Layout.rowSpacing / 2 - 12;
                int bottom = y + Layout.rowSpacing;
                painter.fillRoundedBox(x, y, right - x, bottom - y, 8, 8);

                // The pointer meets the box's right edge between 4 pixels from its top and 4 from
                // its bottom.
                for (int j2 = y + 4; j2 < bottom - 4; j2++)
                {
                    painter.drawLine(seats[seatOrder[i]].posX, seats[seatOrder[i]].posY, right, j2);
                }

                break;
            }

            case SEAT_TOP:
            {
                x = seats[seatOrder[i]].posX - width / 2 - 8;
                int right = x + width;
                y = seats[seatOrder[i]].posY + 16;
                int bottom = y + Layout.rowSpacing;
                painter.fillRoundedBox(x, y, right - x, bottom - y, 8, 8);

                // For the top seat the pointer lands on the top edge near the box's left end.
                for (int j3 = x + 4; j3 < x + Layout.rowSpacing - 4; j3++)
                {
                    painter.drawLine(seats[seatOrder[i]].posX, seats[seatOrder[i]].posY, j3, y);
                }

                break;
            }

            case SEAT_LEFT:
            {
                x = seats[seatOrder[i]].posX + 16;
                int right = x + width;
                y = seats[seatOrder[i]].posY - Layout.rowSpacing / 2 + 12;
                int bottom = y + Layout.rowSpacing;
                painter.fillRoundedBox(x, y, right - x, bottom - y, 8, 8);

                // For the left seat the pointer lands on the box's left edge.
                for (int i4 = y + 4; i4 < bottom - 4; i4++)
                {
                    painter.drawLine(seats[seatOrder[i]].posX, seats[seatOrder[i]].posY, x, i4);
                }

                break;
            }
        }

        painter.setFont(Layout.font);
        painter.setColor(0xffffff);
        // Text sits 4 pixels in from the box's left and half a font height down from its top, with
        // a zero outline colour.
        drawText(painter, 0, 0xffffff, s, x + 4, y + Layout.font.getHeight() / 2, 0);
    }

    /**
     * Label for a bid index: pass for 0, otherwise the trick count from the same formula as
     * tricksForBid, so bid 7 shows 8 followed by the translated tricks word.
     */
    private static String bidLabel(int i)
    {
        if (i == 0)
        {
            return Strings.translate("ID_PASS");
        }

        return (new StringBuffer()).append(Integer.toString((i - 1) / 5 + 7))
               .append(" ").append(Strings.translate("ID_TRICKS")).toString();
    }

    /**
     * Suit name for a bid index by its position in the group of five; i must be at least 1, as
     * with finishBidding.
     */
    private String suitLabel(int i)
    {
        return suitNames[(i - 1) % 5];
    }

    /**
     * Inverse of tricksForBid and suitForBid: builds a bid index from a trick count and a suit
     * number. Example: 9 tricks in suit 1 give (2 * 5 + 1) + 1 = 12, and finishBidding maps 12
     * back to suit 1 while tricksForBid(12) gives 9.
     */
    public static int bidIndex(int trickCount, int bidSuit)
    {
        int idx = 0;

        // Fewer than 7 tricks means pass, index 0.
        if (trickCount < 7)
        {
            return 0;
        }

        // Offsets 0 to 4 follow suitForBid in reverse: suit 2 is position 0, 1 is 1, 3 is 2, 0 is
        // 3 and 4 is 4. A suit outside 0 to 4 leaves idx at 0, so the result is 1.
        switch (bidSuit)
        {
            case 0:
                idx = (trickCount - 7) * 5 + 3;
                break;

            case 1:
                idx = (trickCount - 7) * 5 + 1;
                break;

            case 2:
                idx = (trickCount - 7) * 5;
                break;

            case 3:
                idx = (trickCount - 7) * 5 + 2;
                break;

            case 4:
                idx = (trickCount - 7) * 5 + 4;
                break;
        }

        // The + 1 keeps 0 free for pass.
        return idx + 1;
    }

    /**
     * Draws the score panel: a green box split at the screen centre, team 0 (positions 0 and 2)
     * above with its score and team 1 (positions 1 and 3) below; flag adds the win or lose line at
     * the top for the game-over screen.
     */
    private void drawScorePanel(Painter painter, boolean flag)
    {
        // A black copy of the frame and divider one pixel down and right gives the panel a drop
        // shadow.
        painter.fillPolygonAlpha(Layout.listX, Layout.listY, Layout.listWidth, Layout.listHeight, 204, 0x003300);
        painter.setColor(0);
        painter.drawLine(Layout.listX + 2, Layout.centerY + 1, Layout.listX + Layout.listWidth - 2, Layout.centerY + 1);
        painter.drawRect(Layout.listX + 1, Layout.listY + 1, Layout.listWidth, Layout.listHeight);
        painter.setColor(0xdce483);
        painter.drawRect(Layout.listX, Layout.listY, Layout.listWidth, Layout.listHeight);
        painter.drawLine(Layout.listX + 2, Layout.centerY, Layout.listX + Layout.listWidth - 2, Layout.centerY);
        painter.setFont(Layout.font);
        // Names are drawn in each seat's own colour, so all four seats must exist here.
        drawText(painter, 0, seats[seatOrder[0]].color, seats[seatOrder[0]].name, Layout.centerX, Layout.listY + 4, Graphics.HCENTER | Graphics.TOP);
        drawText(painter, 0, seats[seatOrder[2]].color, seats[seatOrder[2]].name, Layout.centerX, Layout.listY + Layout.font.getHeight() + 6, Graphics.HCENTER | Graphics.TOP);
        painter.setFont(Layout.font);
        drawText(painter, 0, 0xffe400, Integer.toString(teamScores[0]), Layout.centerX, Layout.listY + (Layout.font.getHeight() << 1) + 8, Graphics.HCENTER | Graphics.TOP);
        painter.setFont(Layout.font);
        // The lower half starts 4 pixels below centerY, mirroring the upper half's layout.
        drawText(painter, 0, seats[seatOrder[1]].color, seats[seatOrder[1]].name, Layout.centerX, Layout.centerY + 4, Graphics.HCENTER | Graphics.TOP);
        drawText(painter, 0, seats[seatOrder[3]].color, seats[seatOrder[3]].name, Layout.centerX, Layout.centerY + Layout.font.getHeight() + 6, Graphics.HCENTER | Graphics.TOP);
        painter.setFont(Layout.font);
        painter.setColor(0);
        drawText(painter, 0, 0xffe400, Integer.toString(teamScores[1]), Layout.centerX, Layout.centerY + (Layout.font.getHeight() << 1) + 8, Graphics.HCENTER | Graphics.TOP);

        // winnerTeam 0 is the local player's team, so it shows the win text.
        if (flag)
        {
            if (winnerTeam == 0)
            {
                painter.setFont(Layout.font);
                drawText(painter, 0, 0xffffff, Strings.translate("ID_YWIN"), Layout.centerX, 0, Graphics.HCENTER | Graphics.TOP);
            }
            else
            {
                painter.setFont(Layout.font);
                drawText(painter, 0, 0xffffff, Strings.translate("ID_YLOSE"), Layout.centerX, 0, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Paints a frame in two layers. When dirty is set, the static table (hands, trick count and
     * contract badge) is rebuilt into GameAssets.renderer and dirty is cleared. Every call then
     * draws GameAssets.background to painter, the rotating info line at top right and the overlay
     * for the current phase.
     */
    public final void draw(Painter painter)
    {
        Painter painter1;
        int hudIcon = 0;
        int hudColor = -1;

        // Anything that changes hands, trick counts or contract must set dirty, or the old layer
        // stays on screen.
        if (dirty)
        {
            painter1 = GameAssets.renderer;
            painter1.drawImage(GameAssets.tableTile, 0, 0, 0);

            for (int i1 = 0; i1 < 4; i1++)
            {
                if (seats[seatOrder[i1]] != null)
                {
                    // Draw this seat's hand: own cards face up, the others as card backs
                    PlayerView view = seats[seatOrder[i1]];
                    int x = 0;
                    int y = 0;
                    int stepX = 0;
                    int stepY = 0;
                    boolean faceUp = false;
                    Bitmap back = null;

                    // Seats with empty hands draw nothing, which is how hands vanish during the
                    // last trick.
                    if (view.cards.size() > 0)
                    {
                        switch (view.type)
                        {
                            // Only the bottom hand is face up; it fans right by a third of a card,
                            // centred on the seat. Example: 13 cards at width 30 step 10, span
                            // 120, starting 75 left of posX.
                            case SEAT_BOTTOM:
                            {
                                faceUp = true;
                                stepX = GameAssets.cardWidth / 3;
                                stepY = 0;
                                // The span covers card starts only, so half a card width is also
                                // subtracted to centre the whole fan.
                                int span = stepX * (view.cards.size() - 1);
                                x = view.posX - span / 2 - GameAssets.cardWidth / 2;
                                y = view.posY - GameAssets.cardHeight / 2;
                                // Positions of the bottom cards are stored here so the phase 13
                                // and 14 overlay can redraw the selected card on top.
                                view.cardXs = new int[view.cards.size()];
                                view.cardYs = new int[view.cards.size()];
                                break;
                            }

                            case SEAT_RIGHT:
                            {
                                faceUp = false;
                                back = GameAssets.verticalBar;
                                stepX = 1;
                                stepY = back.image.getHeight() / 4;
                                int span = stepY * (view.cards.size() - 1);
                                // The right stack drifts 1 pixel right per card, so it starts half
                                // the card count to the left; 13 cards give 13 / 2 = 6 pixels.
                                x = view.posX - back.image.getWidth() / 2 - 1 * view.cards.size() / 2;
                                y = view.posY - span / 2 - back.image.getHeight() / 2;
                                break;
                            }

                            case SEAT_TOP:
                            {
                                faceUp = false;
                                back = GameAssets.bar;
                                stepX = back.image.getWidth() / 4;
                                stepY = 0;
                                int span = stepX * (view.cards.size() - 1);
                                x = view.posX - span / 2 - back.image.getWidth() / 2;
                                y = view.posY - back.image.getHeight() / 2;
                                break;
                            }

                            case SEAT_LEFT:
                            {
                                faceUp = false;
                                back = GameAssets.verticalBar;
                                stepX = -1;
                                stepY = back.image.getHeight() / 4;
                                int span = stepY * (view.cards.size() - 1);
                                // The left stack drifts 1 pixel left per card, so the double minus
                                // starts it half the count to the right: -1 * 13 / 2 is -6 and
                                // adds 6.
                                x = view.posX - back.image.getWidth() / 2 - -1 * view.cards.size() / 2;
                                y = view.posY - span / 2 - back.image.getHeight() / 2;
                                break;
                            }
                        }

                        // Cards are drawn in hand order, so later cards overlap earlier ones.
                        for (int c = 0; c < view.cards.size(); c++)
                        {
                            if (faceUp)
                            {
                                view.cardXs[c] = x;
                                view.cardYs[c] = y;

                                // trump cards are raised a little
                                if (((Card)view.cards.elementAt(c)).suit() == trumpSuit)
                                {
                                    ((Card)view.cards.elementAt(c)).draw(painter1, x, y - 2);
                                }
                                else
                                {
                                    ((Card)view.cards.elementAt(c)).draw(painter1, x, y);
                                }
                            }
                            else
                            {
                                // Other seats show card backs, rows of the bar image or columns of
                                // the vertical bar image, one per card.
                                painter1.drawImage(back, x, y, Graphics.TOP | Graphics.LEFT);
                            }

                            x += stepX;
                            y += stepY;
                        }
                    }
                }
            }

            // Frame 1 of the HUD sheet is the icon beside the tricks won by each team as
            // "team0-team1".
            GameAssets.hudSheet.paint(painter1, 1, 2, 2);
            painter1.setFont(Layout.font);
            drawText(painter1, 0, 0xffe400, (new StringBuffer()).append(Integer.toString(trickCounts[0])).append("-").append(Integer.toString(trickCounts[1])).toString(), GameAssets.hudSheet.getBoundsX() + 1, 2, Graphics.TOP | Graphics.LEFT);

            // During play the contract badge sits beside the declarer: suit icon plus contract
            // number.
            switch (phase)
            {
                case 13:
                case 14:
                case 15:
                    int x = 0;
                    int y = 0;

                    // highBidSeat must be a valid position here, which holds after bidding ends
                    // with a declarer.
                    switch (seats[seatOrder[highBidSeat]].type)
                    {
                        case SEAT_BOTTOM:
                            x = seats[seatOrder[highBidSeat]].posX;
                            y = seats[seatOrder[highBidSeat]].posY - GameAssets.cardHeight - 6;
                            break;

                        case SEAT_RIGHT:
                            x = seats[seatOrder[highBidSeat]].posX - GameAssets.cardHeight - 6;
                            y = seats[seatOrder[highBidSeat]].posY;
                            break;

                        case SEAT_TOP:
                            x = seats[seatOrder[highBidSeat]].posX;
                            y = seats[seatOrder[highBidSeat]].posY + GameAssets.cardHeight;
                            break;

                        case SEAT_LEFT:
                            x = seats[seatOrder[highBidSeat]].posX + GameAssets.cardHeight + 6;
                            y = seats[seatOrder[highBidSeat]].posY;
                            break;
                    }

                    painter1.setFont(Layout.font);

                    // Trump 4 (no trumps) shows a dash in white instead of a suit icon.
                    if (trumpSuit != 4)
                    {
                        GameAssets.suitSheet.paint(painter1, x, y, trumpSuit);
                        // Suits 1 and 3 get red digits and the others black, following the suit
                        // numbering used by suitForBid.
                        painter1.setColor(trumpSuit % 2 != 0 ? 0xff0000 : 0);
                    }
                    else
                    {
                        painter1.setColor(0xffffff);
                        painter1.drawString("-", x, y, Graphics.TOP | Graphics.LEFT);
                    }

                    // Right-aligned at the icon's x, so the number sits just left of the icon.
                    painter1.drawString(Integer.toString(contract), x, y, Graphics.TOP | Graphics.RIGHT);
                    break;
            }

            dirty = false;
        }

        // Everything below is redrawn every frame on top of the background.
        painter.drawImage(GameAssets.background, 0, 0, 0);
        painter1 = painter;
        String hudText = "";
        hudIcon = 0;
        // Pages are elapsed time and clock, plus the server info text when offline observing is
        // on.
        int pageCount = 2;
        hudColor = 0xffffff;

        // Same condition as the heartbeat in update(), so the info page exists only while it is
        // being refreshed.
        if (!networked && session != null && Prefs.observe)
        {
            pageCount++;
        }

        // If pageCount drops from 3 to 2 while on page 2, that page keeps showing until the next
        // rotation brings infoPage back into range.
        switch (infoPage)
        {
            case 0:
            {
                // Elapsed game time since startRound or restoreRound.
                hudText = TileGrid.formatTime(System.currentTimeMillis() - gameStartTime, false, false);
                hudColor = 0xdce483;
                hudIcon = 1;
                break;
            }

            case 1:
            {
                long l1 = (new Date()).getTime();
                Calendar c = Calendar.getInstance();

                // daylight time is in effect when the zone's offset now differs from its raw offset
                if (TimeZone.getDefault().getOffset(1, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK),
                        c.get(Calendar.HOUR_OF_DAY) * 3600000 + c.get(Calendar.MINUTE) * 60000) != TimeZone.getDefault().getRawOffset())
                {
                    l1 += 3600000L;
                }

                // Wall-clock time from the adjusted milliseconds, with the third flag set
                // differently from page 0.
                hudText = TileGrid.formatTime(l1, false, true);
                hudColor = 0xdce483;
                hudIcon = 0;
                break;
            }

            case 2:
                hudText = infoText;
                hudColor = 0xdce483;
                hudIcon = 2;
                break;
        }

        // The icon is right-aligned one pixel from the screen edge and the text ends one pixel to
        // its left.
        GameAssets.hudSheet.paint(painter1, Layout.screenWidth - GameAssets.hudSheet.getBoundsX() - 1, 2, hudIcon);
        painter1.setFont(Layout.font);
        drawText(painter1, 0, hudColor, hudText, Layout.screenWidth - GameAssets.hudSheet.getBoundsX() - 2, 2, Graphics.TOP | Graphics.RIGHT);
        // idleTicks counts draw calls, so page rotation follows frame rate, not time.
        idleTicks++;

        // Every 200 frames the page moves on, wrapping through pageCount: with 2 pages it
        // alternates 0, 1, 0.
        if (idleTicks == 200)
        {
            idleTicks = 0;
            infoPage = (infoPage + 1) % pageCount;
        }

        // Per-phase overlays are drawn on top of the table layer; most cases return at once.
        switch (phase)
        {
            case 0:
                painter.setFont(Layout.font);
                drawText(painter, 0, 0xffffff, title, Layout.centerX, Layout.centerY + Layout.textOffset, Graphics.HCENTER | Graphics.TOP);
                drawText(painter, 0, 0xffe400, message, Layout.centerX, Layout.centerY + Layout.textOffset + Layout.rowSpacing, Graphics.HCENTER | Graphics.TOP);
                return;

            case 1:
                return;

            // The title and message show until dealCards clears ready.
            case 3:
                if (ready)
                {
                    painter.setFont(Layout.font);
                    drawText(painter, 0, 0xffffff, title, Layout.centerX, Layout.centerY + Layout.textOffset, Graphics.HCENTER | Graphics.TOP);
                    drawText(painter, 0, 0xffe400, message, Layout.centerX, Layout.centerY + Layout.textOffset + Layout.rowSpacing, Graphics.HCENTER | Graphics.TOP);
                    return;
                }

                break;

            case 4: // dealing
                if (subPhase == 1)
                {
                    // The pile shows up to four backs, each 1 pixel left and 2 up; with 4 or fewer
                    // left it shows one fewer than remain, so the pile shrinks as the last cards
                    // leave.
                    if (dealt.cardCount() > 4)
                    {
                        for (int j2 = 0; j2 < 4; j2++)
                        {
                            painter.drawImage(GameAssets.bar, bubbleX - j2, bubbleY - (j2 << 1), 0);
                        }
                    }
                    else
                    {
                        // Example: 3 cards left draws backs at offsets 1 and 2 only.
                        for (int k2 = 1; k2 < dealt.cardCount(); k2++)
                        {
                            painter.drawImage(GameAssets.bar, bubbleX - k2, bubbleY - (k2 << 1), 0);
                        }
                    }

                    painter.setColor(0);
                    // A black shadow under the moving card narrows as it lands: step 0 offsets it
                    // by (1, 3), step 2 by (0, 1).
                    painter.fillRoundedBox(animX[animSeat][animStep] + (3 - animStep) / 2, animY[animSeat][animStep] + (3 - animStep), GameAssets.cardWidth, GameAssets.cardHeight, 8, 8);
                    painter.drawImage(GameAssets.bar, animX[animSeat][animStep] - 1, animY[animSeat][animStep] - 1, 0);
                    return;
                }

                break;

            // During a redeal wait every seat with a bid of 0 or more shows it; -1 and -2 show
            // nothing.
            case 5:
            case 6:
                for (int j3 = 0; j3 < 4; j3++)
                {
                    int bid = seats[seatOrder[j3]].bid;

                    // Pass shows as the pass label since bidLabel(0) returns it.
                    if (bid >= 0)
                    {
                        drawNameTag(painter, j3, bidLabel(bid), 0xffffff);
                    }
                }

                return;

            // The high bidder's tag shows bidLevel, the standing bid, rather than its own stored
            // value.
            case 7:
            case 9:
                for (int k3 = 0; k3 < 4; k3++)
                {
                    int bid = seats[seatOrder[k3]].bid;

                    if (bid >= 0)
                    {
                        // highBidSeat is a screen position, matching the loop index.
                        if (k3 != highBidSeat)
                        {
                            drawNameTag(painter, k3, bidLabel(bid), 0xffffff);
                        }
                        else
                        {
                            drawNameTag(painter, k3, bidLabel(bidLevel), 0xffffff);
                        }
                    }
                }

                return;

            case 8: // our bid
            {
                // frame cycles 0 to 7, so the arrows blink on for 4 frames and off for 4.
                frame = frame + 1 & 7;
                int firstTag = 0;

                // The local selector replaces the bottom seat's tag, so the tag loop starts at
                // position 1.
                if (turn == 0)
                {
                    firstTag++;
                    // The label sits above the seat by one row plus one and a half arrow heights,
                    // leaving room for the arrow above it.
                    final int arrowOffset = (GameAssets.controlsSheet.getBoundsY() * 3) / 2;
                    final int arrowWidth = GameAssets.controlsSheet.getBoundsX();
                    final int labelY = seats[seatOrder[turn]].posY - 16 - Layout.rowSpacing - arrowOffset;
                    painter.setFont(Layout.font);
                    drawText(painter, 0, 0xdce483, bidLabel(seats[seatOrder[turn]].bid), Layout.centerX, labelY, Graphics.HCENTER | Graphics.TOP);

                    // Sheet frames 3 and 2 are drawn above and below the label.
                    if (frame < 4)
                    {
                        GameAssets.controlsSheet.paint(painter, Layout.centerX - arrowWidth / 2, labelY - arrowOffset, 3);
                        GameAssets.controlsSheet.paint(painter, Layout.centerX - arrowWidth / 2, labelY + Layout.rowSpacing - arrowOffset, 2);
                    }
                }

                // Other seats' tags follow the same high-bidder rule as phases 7 and 9.
                for (int l4 = firstTag; l4 < 4; l4++)
                {
                    int bid = seats[seatOrder[l4]].bid;

                    if (bid >= 0)
                    {
                        if (l4 != highBidSeat)
                        {
                            drawNameTag(painter, l4, bidLabel(bid), 0xffffff);
                        }
                        else
                        {
                            drawNameTag(painter, l4, bidLabel(bidLevel), 0xffffff);
                        }
                    }
                }

                return;
            }

            // Shows the declarer's trump choice as the suit name of the winning bid.
            case 10:
                drawNameTag(painter, highBidSeat, suitLabel(bidLevel), 0xffffff);
                return;

            // The local declarer picks the trump suit; its stored bid index selects the shown suit
            // name, with the same blinking arrows as bidding.
            case 11:
                frame = frame + 1 & 7;

                if (turn == 0)
                {
                    int arrowOffset = (GameAssets.controlsSheet.getBoundsY() * 3) / 2;
                    int arrowWidth = GameAssets.controlsSheet.getBoundsX();
                    int labelY = seats[seatOrder[turn]].posY - 16 - Layout.rowSpacing - arrowOffset;
                    painter.setFont(Layout.font);
                    drawText(painter, 0, 0xdce483, suitLabel(seats[seatOrder[turn]].bid), Layout.centerX, labelY, Graphics.HCENTER | Graphics.TOP);

                    if (frame < 4)
                    {
                        GameAssets.controlsSheet.paint(painter,
                                Layout.centerX - arrowWidth / 2, labelY - arrowOffset, 3);
                        GameAssets.controlsSheet.paint(painter,
                                Layout.centerX - arrowWidth / 2, labelY + Layout.rowSpacing - arrowOffset, 2);
                    }

                    return;
                }

                break;

            // Another declarer's tag shows the winning bid while it chooses.
            case 12:
                drawNameTag(painter, highBidSeat, bidLabel(bidLevel), 0xffffff);
                return;

            // Cards on the table are drawn in play order from the leader, so later cards overlap
            // earlier ones.
            case 13:
            case 14:
                for (int k5 = 0; k5 < 4; k5++)
                {
                    // tableCards, tableX and tableY are all indexed by screen position.
                    int i6 = leadSeat + k5 & 3;

                    if (tableCards[i6] != null)
                    {
                        tableCards[i6].draw(painter, tableX[i6], tableY[i6]);
                    }
                }

                if (turn == 0 && seats[seatOrder[turn]].cardIndex >= 0)
                {
                    // highlight our currently selected card
                    PlayerView view = seats[seatOrder[turn]];
                    // The low 16 bits give a new colour each frame with no red part, so the
                    // highlight flickers.
                    painter.setColor(Deck.random.nextInt() & 0xffff);

                    // A trump is drawn 2 pixels higher in the table layer, so its highlight and
                    // raised copy also sit 2 pixels higher.
                    if (view.getCard(view.cardIndex).suit() == trumpSuit)
                    {
                        painter.fillRoundedBox(view.cardXs[view.cardIndex] - 1, view.cardYs[view.cardIndex] - 5, GameAssets.cardWidth + 2, GameAssets.cardHeight + 2, 8, 8);
                        view.getCard(view.cardIndex).draw(painter, view.cardXs[view.cardIndex], view.cardYs[view.cardIndex] - 4);
                        break;
                    }

                    painter.fillRoundedBox(view.cardXs[view.cardIndex] - 1, view.cardYs[view.cardIndex] - 3, GameAssets.cardWidth + 2, GameAssets.cardHeight + 2, 8, 8);
                    view.getCard(view.cardIndex).draw(painter, view.cardXs[view.cardIndex], view.cardYs[view.cardIndex] - 2);
                    return;
                }

                break;

            case 15: // card thrown
                // The thrown card is drawn over the cards already down.
                for (int l5 = 0; l5 < 4; l5++)
                {
                    int j6 = leadSeat + l5 & 3;

                    if (tableCards[j6] != null)
                    {
                        tableCards[j6].draw(painter, tableX[j6], tableY[j6]);
                    }
                }

                if (subPhase == 2)
                {
                    painter.setColor(0);
                    // The shadow narrows over five steps: step 0 offsets (2, 5), step 4 offsets
                    // (0, 1).
                    painter.fillRoundedBox(playX[playSeat][playStep] + (5 - playStep) / 2, playY[playSeat][playStep] + (5 - playStep), GameAssets.cardWidth, GameAssets.cardHeight, 8, 8);
                    playedCard.draw(painter, playX[playSeat][playStep], playY[playSeat][playStep]);
                    return;
                }

                break;

            // The shaded band grows with the slide, and the panel is drawn over it every frame.
            case 16: // round score
                if (subPhase == 3)
                {
                    // Shift binds looser than minus, so the height is (centerY - panelY) * 2,
                    // centring the band on centerY.
                    painter.shadeRect(0, panelY, Layout.screenWidth, Layout.centerY - panelY << 1);
                }

                // false omits the win or lose line during a normal round score.
                drawScorePanel(painter, false);
                return;

            case 17: // game over
                if (subPhase == 3)
                {
                    painter.shadeRect(0, panelY, Layout.screenWidth, Layout.centerY - panelY << 1);
                }

                // true adds the win or lose line at the top.
                drawScorePanel(painter, true);
                break;
        }
    }

    /**
     * Called by the poller when a request finishes. Code 1 applies the result with empty seats
     * removed; code 5 fills empty seats with computer players and restarts the round; other
     * non-zero codes show an error dialog, except a failed info request. Code 0 does nothing.
     */
    public final void onComplete()
    {
        // flag true makes table status drop views of seats that became empty.
        if (session.resultCode == 1)
        {
            handleMessage(true);
            return;
        }

        if (session.resultCode == 5)
        {
            handleMessage(false);
            ready = false;
            // turn becomes the screen position of game seat 0, so the device at seat 0 deals
            // locally and others ask for the round end.
            restoreRound(seatIndexOf(0));
            return;
        }

        // Every non-zero code here is a failure.
        if (session.resultCode != 0)
        {
            byte b = session.requestType;

            // Info failures reset the page text and stop the poller without a dialog.
            if (b == 55) // 55 = info request
            {
                infoText = "NA";
                session.stop();
                return;
            }

            switch (session.resultCode)
            {
                case -2:
                    // Connection and server errors are shown only when no dialog is already open,
                    // so repeated failures do not stack dialogs.
                    if (MessageDialog.getInstance().getState() == 0)
                    {
                        MessageDialog.getInstance().show((byte)4, Strings.translate("MSGT_ERROR"), Strings.translate("MSG_ERR_CONNECT"));
                    }
                    break;

                case -1:
                    if (MessageDialog.getInstance().getState() == 0)
                    {
                        MessageDialog.getInstance().show((byte)4, Strings.translate("MSGT_ERROR"), Strings.translate("MSG_ERR_SERVER"));
                    }
                    break;

                // A closed game is always reported, even over another dialog.
                case 2:
                case 3:
                    MessageDialog.getInstance().show((byte)4, Strings.translate("MSGT_INFO"), Strings.translate("MSG_ERR_GAMECLOSED"));
                    break;
            }
        }
    }

    /**
     * Milliseconds the round score stays up before the next deal, counted from the last card
     * placed.
     */
    private static final int SCORESCREEN_TIMEOUT = 5000;
    /**
     * Left edge of the list rows drawn by drawButton and drawPanel.
     */
    public static final int RECT_BUTTON_X = 8;

    // Seat positions on screen
    public static final int SEAT_BOTTOM = 0;
    public static final int SEAT_RIGHT = 1;
    public static final int SEAT_TOP = 2;
    public static final int SEAT_LEFT = 3;

    // Game phase
    public byte phase;
    /**
     * 0 idle, 1 dealing animation, 2 card in flight, 3 score panel sliding; isBusy() treats any
     * non-zero value as busy.
     */
    private byte subPhase;

    private String title;
    /**
     * Second line shown under the title in phases 0 and 3.
     */
    public String message;
    public int tableId;
    public long gameStartTime;
    public long lastTickTime;
    /**
     * Chooses between server-driven play with a ServerPoller and purely local timers.
     */
    public boolean networked;
    /**
     * Created once by startRound when networked; also used offline for heartbeats when present.
     */
    public ServerPoller session;
    /**
     * True from construction until dealCards; in phase 3 it shows the title and message.
     */
    private boolean ready;
    /**
     * Indexed by game seat; each view's bid is -2 out, -1 not yet bid, 0 pass or a bid index from
     * 1.
     */
    public PlayerView seats[];
    /**
     * Indexed by screen position; a null slot means that position has not played to the current
     * trick.
     */
    public Card tableCards[];
    public Vector deck;
    public int leadSeat; // seat that leads the current trick
    /**
     * Also the bid index that finishBidding turns into a trump suit.
     */
    public int bidLevel; // highest bid so far
    private int dealer; // which seat is the dealer?
    public int highBidSeat; // seat of highest bidder

    /**
     * With activeCount, tracks when a full round of bids is done: see update phase 9.
     */
    private int passCount;
    private int activeCount; // players still bidding
    public int trumpSuit; // trump suit, 4 = no trumps

    /**
     * Number of tricks the declarer's team must take, 7 to 13.
     */
    private int contract;
    private String suitNames[];
    /**
     * Index is a bid's position within its group of five; value is the suit number.
     */
    public int suitForBid[];

    /**
     * Deck being dealt; drawCard removes cards from it during phase 4.
     */
    private Deck dealt;
    public int seatOffset; // main seat, which seat in the game is mine?
    public int seatOrder[]; // maps screen position (0 = bottom) to game seat, so use this array whenever accessing the seats!
    /**
     * Screen position of the seat to act; during a deal it is the dealer.
     */
    public int turn;
    /**
     * Score either team must reach for the game to end.
     */
    public int targetScore;
    /**
     * Running totals per team, kept across rounds and able to go negative.
     */
    private int teamScores[];
    /**
     * Tricks won this hand per team; reset at each deal and shown in the HUD.
     */
    private int trickCounts[];
    /**
     * 0 when the local team won, 1 otherwise; read only on the game-over panel.
     */
    public int winnerTeam;

    // Animation
    private int bubbleX;
    /**
     * bubbleX and bubbleY place the deck pile near the dealer during the deal.
     */
    private int bubbleY;
    /**
     * animX and animY are indexed by screen position then step 0 to 2; null outside a deal.
     */
    private int animX[][];
    private int animY[][];
    /**
     * Tick within the current card's deal flight, 0 to 2.
     */
    private int animStep;
    /**
     * Screen position receiving cards; goes from the one after the dealer to the dealer.
     */
    private int animSeat;

    /**
     * tableX and tableY are where each screen position's played card rests; set by computeLayout.
     */
    private int tableX[];
    private int tableY[];

    /**
     * Flight waypoints by screen position then step 0 to 4.
     */
    private int playX[][];
    private int playY[][];
    /**
     * Waypoint index of the card in flight, 0 to 4.
     */
    private int playStep;
    /**
     * Screen position that threw the card in flight; its table slot receives the card.
     */
    private int playSeat;
    /**
     * Card in flight, already removed from the hand.
     */
    private Card playedCard;

    /**
     * Top edge of the shaded band while the score panel slides.
     */
    private int panelY;
    /**
     * Set whenever the table layer must be rebuilt on the next draw().
     */
    private boolean dirty;
    /**
     * Timestamp that phase timers measure from: bid pause, lead pause, trick pause and score
     * display.
     */
    private long lastActionTime;
    /**
     * Blink counter for the selector arrows, 0 to 7.
     */
    private int frame;
    /**
     * Draw calls since the last info page change.
     */
    private int idleTicks;
    /**
     * Current info page: 0 elapsed time, 1 clock, 2 server info.
     */
    private int infoPage;
    /**
     * Text of info page 2, replaced by each successful info request.
     */
    private String infoText;
}
