package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Rendering view for a player seat: name, avatar frame and
 * animated slide-in of the name plate.
 */
public final class PlayerView {
    /** Display name of the player. */
    public String name = null;
    /** Secondary label drawn below the name. */
    private String label = "";
    /** Pixel position of the player on screen. */
    public int posX, posY;
    /** The computer's skill, 0 easy to 2 professional; -1 for a person. */
    public int skill = 0;
    /** Animation type (0=none, 1=from right, 2=from top, 3=from left). */
    public int type;
    /** Cards in the player's hand. */
    public Vector cards = null;
    /** Color used for the player's frame and name. */
    public int color;

    private boolean animating;
    /** Animation phase (0=idle, 1=scrolling-in, 2=scrolling-out). */
    public byte phase = 0;

    private int[] frameDrawX;
    private int[] frameDrawY;
    private int[] pathX;
    private int[] pathY;

    private int frameIndex;
    /** Anchor of the name and label. */
    private int textAnchor;
    /** The seat's bid: 0 a pass, -1 none yet, -2 out of the bidding. */
    public int bid = -1;

    /** The card chosen in the hand, -1 when none. */
    public int cardIndex = 0;
    public int[] cardXs;
    public int[] cardYs;
    private int tick = 0;

    /**
     * Creates a new player view and pre-computes the animation path.
     * @param playerName  player name
     * @param playerIndex index into the player colors
     * @param playerSkill the computer's skill, -1 for a person
     * @param animType    animation type (0-3)
     * @param modeLabel   secondary label
     */
    public PlayerView(String playerName, int playerIndex, int playerSkill, int animType, String modeLabel) {
        // A null or empty name is shown as "player".
        if (playerName == null || playerName.compareTo("") == 0) {
            name = "player";
        } else {
            name = playerName;
        }
        label = modeLabel;
        skill = playerSkill;
        type = animType;
        cards = new Vector(13);
        // playerIndex must be a valid index into Layout.avatarColors.
        color = Layout.avatarColors[playerIndex];
        int endX;
        int startY;
        int endY;
        int idx;
        // Types outside 0..3 leave the path arrays null and animating false, so drawFrame is never
        // reached.
        switch (type) {
        case 0:
            animating = false;
            posX = Layout.centerX;
            posY = (Layout.screenHeight - 12 - GameAssets.cardHeight / 2);
            break;
        case 1:
            animating = true;
            posX = Layout.screenWidth;
            posY = Layout.centerY - 12;
            frameIndex = 0;
            // endX and endY hold the distance from start to end, not the end point. The plate
            // starts off the right edge by the name width and stops 4 px plus avatar width inside
            // it.
            endX = (Layout.screenWidth - GameAssets.avatarSheet.getBoundsX() - 4) - (Layout.screenWidth + Layout.font.stringWidth(name));
            int startX = Layout.screenWidth + Layout.font.stringWidth(name);
            // Zero distance, so the plate moves only horizontally.
            endY = (Layout.centerY - GameAssets.avatarSheet.getBoundsY()) - (Layout.centerY - GameAssets.avatarSheet.getBoundsY());
            startY = Layout.centerY - GameAssets.avatarSheet.getBoundsY();
            // Step in 8.8 fixed point. Frame i sits at start + delta*(i+1)/8, truncated toward
            // zero. Example: delta -60 gives -7 at frame 0 and exactly -60 at frame 7, so the
            // start point itself is never drawn.
            int stepXFP = (endX << 8) / 8;
            int stepYFP = (endY << 8) / 8;
            pathX = new int[8];
            pathY = new int[8];
            frameDrawX = new int[8];
            frameDrawY = new int[8];
            textAnchor = Graphics.TOP | Graphics.RIGHT;
            idx = 0;
            while (idx < 8) {
                pathX[idx] = startX + (stepXFP * (idx + 1) / 256);
                pathY[idx] = startY + (stepYFP * (idx + 1) / 256);
                // With TOP|RIGHT the text ends at the avatar's right edge, 4 px below the avatar.
                frameDrawX[idx] = pathX[idx] + GameAssets.avatarSheet.getBoundsX();
                frameDrawY[idx] = pathY[idx] + GameAssets.avatarSheet.getBoundsY() + 4;
                ++idx;
            }
            break;
        case 2:
            animating = true;
            posX = Layout.centerX;
            posY = 0;
            frameIndex = 0;
            endX = (Layout.centerX - GameAssets.avatarSheet.getBoundsY() / 2) - (Layout.centerX - GameAssets.avatarSheet.getBoundsY() / 2);
            int centeredStartX = Layout.centerX - GameAssets.avatarSheet.getBoundsY() / 2;
            // Starts above the screen by avatar height, font height and 4 px, so the whole plate
            // is hidden, and ends at y = 4.
            endY = (4 - (-GameAssets.avatarSheet.getBoundsY() - Layout.font.getHeight() - 4));
            startY = -GameAssets.avatarSheet.getBoundsY() - Layout.font.getHeight() - 4;
            int stepXFP2 = (endX << 8) / 8;
            int stepYFP2 = (endY << 8) / 8;
            pathX = new int[8];
            pathY = new int[8];
            frameDrawX = new int[8];
            frameDrawY = new int[8];
            textAnchor = Graphics.TOP | Graphics.HCENTER;
            idx = 0;
            while (idx < 8) {
                pathX[idx] = centeredStartX + (stepXFP2 * (idx + 1) / 256);
                pathY[idx] = startY + (stepYFP2 * (idx + 1) / 256);
                frameDrawX[idx] = pathX[idx] + GameAssets.avatarSheet.getBoundsY() / 2;
                frameDrawY[idx] = pathY[idx] + GameAssets.avatarSheet.getBoundsY() + 4;
                ++idx;
            }
            break;
        case 3:
            animating = true;
            posX = 0;
            posY = Layout.centerY - 12;
            frameIndex = 0;
            // Starts left of the screen by name width plus avatar width and ends at x = 4.
            endX = 4 - (-Layout.font.stringWidth(name) - GameAssets.avatarSheet.getBoundsX());
            int leftStartX = -Layout.font.stringWidth(name) - GameAssets.avatarSheet.getBoundsX();
            endY = (Layout.centerY - GameAssets.avatarSheet.getBoundsY()) - (Layout.centerY - GameAssets.avatarSheet.getBoundsY());
            startY = Layout.centerY - GameAssets.avatarSheet.getBoundsY();
            int stepXFP3 = (endX << 8) / 8;
            int stepYFP3 = (endY << 8) / 8;
            pathX = new int[8];
            pathY = new int[8];
            frameDrawX = new int[8];
            frameDrawY = new int[8];
            textAnchor = Graphics.TOP | Graphics.LEFT;
            idx = 0;
            while (idx < 8) {
                pathX[idx] = leftStartX + (stepXFP3 * (idx + 1) / 256);
                pathY[idx] = startY + (stepYFP3 * (idx + 1) / 256);
                frameDrawX[idx] = pathX[idx];
                frameDrawY[idx] = pathY[idx] + GameAssets.avatarSheet.getBoundsY() + 4;
                ++idx;
            }
            break;
        }
    }

    /** Starts the scroll-in animation phase. */
    public final void advance() {
        enableAnimation();
        if (animating) {
            setPhase((byte) 1);
        }
    }

    /** Resets player for a new round.
     * @param keepAnimating whether to skip the scroll-out animation phase */
    public final void restart(boolean keepAnimating) {
        cards = new Vector(13);
        // Scroll out only when the plate has moved from frame 0.
        if (frameIndex != 0) {
            enableAnimation();
            if (animating && !keepAnimating) {
                setPhase((byte) 2);
            }
        }
    }

    /** Enables or disables animation based on player type. */
    public final void enableAnimation() {
        switch (type) {
        default:
            break;
        case 0:
            animating = false;
            break;
        case 1:
        case 2:
        case 3:
            animating = true;
            break;
        }
    }

    /** Sets the animation phase for this player. */
    public final void setPhase(byte phase) {
        if (!animating) {
            return;
        }
        switch (phase) {
        default:
            break;
        case 0:
            break;
        case 1:
            this.frameIndex = 0;
            this.phase = 1;
            break;
        case 2:
            // Scroll-out runs backwards from the last frame.
            this.frameIndex = pathX.length - 1;
            this.phase = 2;
            break;
        }
    }

    /** Steps the animation frame index forward or backward per current phase. */
    public final void stepFrame() {
        switch (phase) {
        default:
          return;
        case 0:
          break;
        case 1:
          if (frameIndex < pathX.length - 1) {
              frameIndex++;
              break;
          }
          tick = 0;
          phase = 0;
          break;
        case 2:
          if (frameIndex > 0) {
              frameIndex--;
              break;
          }
          animating = false;
          tick = 0;
          phase = 0;
          break;
        }
      }

    /**
     * Returns the card at the given index in the player's hand.
     * @param index card index
     * @return the card object
     */
    public final Card getCard(int index) {
        return (Card)cards.elementAt(index);
    }

    /** Draws the current animation frame including name and label. */
    private void drawFrame(Painter g) {
        g.setFont(Layout.font);
        g.setColor(0x000000);
        g.drawRect(pathX[frameIndex] - 1, pathY[frameIndex] - 1,
                   GameAssets.avatarSheet.getBoundsX() + 1,
                   GameAssets.avatarSheet.getBoundsX() + 1);
        g.setColor(color);
        g.fillRect(pathX[frameIndex], pathY[frameIndex],
                   GameAssets.avatarSheet.getBoundsX(),
                   GameAssets.avatarSheet.getBoundsX());
        GameAssets.avatarSheet.paint(g, pathX[frameIndex], pathY[frameIndex],
                                    GameAssets.avatarSheet.getIndex());
        CardGame.drawText(g, 0, color, name,
                          frameDrawX[frameIndex], frameDrawY[frameIndex],
                          textAnchor);
        g.setFont(Layout.font);
        CardGame.drawText(g, 0, color, label,
                          frameDrawX[frameIndex],
                          frameDrawY[frameIndex] + Layout.font.getHeight(),
                          textAnchor);
    }

    /**
     * Draws the player name/label depending on the draw event.
     * @param g     graphics context
     * @param event draw event code
     */
    public final void draw(Painter g, byte event) {
        switch (event) {
        case 0:
        case 1:
            if (animating) {
                drawFrame(g);
            }
            return;
        case 3:
            if (animating) {
                drawFrame(g);
            }
            return;
        case 4:
        case 7:
        case 12:
        case 14:
            // tick cycles 0..15. While idle the plate is drawn for 12 of every 16 draws, which
            // makes it blink.
            tick = (tick + 1) & 0xf;
            if (animating && phase != 0) {
                drawFrame(g);
                return;
            } else if (animating && tick < 12) {
                drawFrame(g);
            }
            return;
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 11:
        case 13:
        case 15:
            break;
        default:
            return;
        }
        if (animating) {
            drawFrame(g);
        }
    }
}
