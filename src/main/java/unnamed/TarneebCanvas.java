/*
 * Runs the screen for a four-seat trick-taking card game, sharing one CardGame object whose turn,
 * phase, seats and table cards every handler reads and changes. load fills the computer seats and
 * starts or restores a round. tick lets computer seats bid (chooseBestPlay) or play a card
 * (pickBestCard), then advances the game and the seat animations. render paints the table, a
 * network status line and the softkeys. onKeyPressed turns key presses into bids and card plays
 * for seat 0. The bidding code splits hands into suit vectors, plays greedy tricks with
 * simulatePlay or simulateRound for each suit index 0 to 4, and turns the best trick counts into a
 * bid.
 */
package unnamed;

import cards.tarneeb.Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Seats are reached through game.seats[game.seatOrder[i]], so the int indices passed between these
 * methods are turn positions 0 to 3, not seat slots; (i + 2) & 3 is the partner position and (i +
 * 1) & 3 the next one to play.
 */
public final class TarneebCanvas extends KeyScreen {

    /* -------------------------------------------------------------------- */
    /* member variables                                                     */
    /* -------------------------------------------------------------------- */

    private CardGame game;
    /**
     * Frame delay handed back by getDelay; nothing in this class changes it.
     */
    private long timeout = 60;
    /**
     * Frame counter for render, wrapped to 0..15 so the network status text shows on 10 of every
     * 16 frames and blinks.
     */
    private int tick = 0;
        
    /* -------------------------------------------------------------------- */
    /* constants                                                            */
    /* -------------------------------------------------------------------- */
    
    private static final int[][] scoreTable = {
        { 16, 8, 4, 4, -12, -16 },
        { 12, 16, 4, 2, -12, -16 },
        { 8, 16, 2, 4, -8, -16 }
    };
    
    /* -------------------------------------------------------------------- */
    /* constructors                                                         */
    /* -------------------------------------------------------------------- */
    
    public TarneebCanvas(CardGame game) {
        super();
        // The canvas keeps this game reference for its whole life and changes its fields in place
        // from tick, key handlers and the bidding code.
        this.game = game;
    }
    
    /* -------------------------------------------------------------------- */
    /* private methods                                                      */
    /* -------------------------------------------------------------------- */
    
    private boolean canFollowCard(int index, int leadIndex, Card[] cardsOnTable, int cardIndex, boolean perfectPlay) {
        // Tells whether the hand slot cardIndex at turn position index is a legal play; a slot
        // past the end of the hand is never legal, which lets callers probe slots 0..12 blindly.
        boolean moveOK = true;
        PlayerView current = game.seats[game.seatOrder[index]];
        // Any seat other than the leader must follow the suit of the card already at
        // cardsOnTable[leadIndex], so that entry must be set when perfectPlay is true.
        if (index != leadIndex) {
            if (cardIndex < current.cards.size()) {
                Card card = (Card)current.cards.elementAt(cardIndex);
                // With perfectPlay false the suit check is skipped, so any card held counts;
                // playableIndices uses this as its fallback when the seat cannot follow suit.
                if (perfectPlay) {
                    if (card.suit() != cardsOnTable[leadIndex].suit()) {
                        moveOK = false;
                    }
                }
            } else {
                moveOK = false;
            }
        } else {
            // The leading seat may play any card it holds.
            if ((cardIndex >= current.cards.size())) {
                moveOK = false;
            }
        }
        return moveOK;
    }

    /**
     * Builds the list of legal hand slots for one position: first only suit-following cards, then,
     * if none exist, every card held. Example: five cards with hearts in slots 1 and 3 and a heart
     * led gives {1, 3}; with no heart it gives {0, 1, 2, 3, 4}.
     */
    private int[] playableIndices(int index, int leadIndex, Card[] cardsOnTable) {
        Vector moves = new Vector(13);
        int movesFound[] = null;

        // Thirteen slots are probed because a hand never holds more cards than one full deal;
        // canFollowCard rejects the slots past the real hand size.
        for (int i = 0; i < 13; i++){
            if (canFollowCard(index, leadIndex, cardsOnTable, i, true)) {
                moves.addElement(new Integer(i));
            }
        }
        // An empty first pass means this seat holds nothing in the led suit, so the relaxed rule
        // lets it discard anything.
        if (moves.size() == 0) {
            for (int i = 0; i < 13; i++){
                if (canFollowCard(index, leadIndex, cardsOnTable, i, false)) {
                    moves.addElement(new Integer(i));
                }
            }
        }
        moves.trimToSize();
        if (moves.size() > 0) {
            movesFound = new int[moves.size()];
            for (int i = 0; i < moves.size(); i++) {
                movesFound[i] = ((Integer)moves.elementAt(i)).intValue();
            }
        }
        // Returns null, not an empty array, when the seat holds no cards at all.
        return movesFound;
    }

    /**
     * Gives one score per legal card of the seat at index, in the same order as playableIndices. A
     * card that ends the trick scores from scoreTable row skill, so skill must be 0, 1 or 2. A
     * card that leaves the trick open scores minus the summed scores of the next seat's replies,
     * found by recursion.
     */
    private int[] scoreMoves(int index, int leadIndex, Card[] cardsOnTable, int skill) {
        // A private copy of the table lets each candidate be put into the trick without touching
        // the caller's array; each recursion level makes its own copy again.
        Card[] future = new Card[4];        
        for (int i = 0; i < 4; i++) {
            future[i] = cardsOnTable[i];
        }
        // Each legal slot here lines up index by index with the scores array, which pickBestCard
        // relies on.
        int[] moves = playableIndices(index, leadIndex, future);
        int[] scores = new int[moves.length];
        for (int i = 0; i < moves.length; i++) {
            Card card = (Card)game.seats[game.seatOrder[index]].cards.elementAt(moves[i]);
            // Overwriting the same slot on each pass keeps only the current candidate on the
            // copied table.
            future[index] = card;
            // winningIndex returning Integer.MIN_VALUE is taken as a trick that still needs more
            // cards.
            int winner = game.winningIndex(future, leadIndex);
            int score = 0;
            // scoreTable columns: 0 and 1 are this seat winning with a non-trump or trump card, 2
            // and 3 its partner winning, 4 and 5 an opponent winning. Example with skill 0:
            // winning with a side-suit card scores 16, losing the trick while playing a trump
            // scores -16.
            if (winner != Integer.MIN_VALUE) {
                if (winner == index) {
                    if (card.suit() != game.trumpSuit) {
                        score = scoreTable[skill][0];
                    } else {
                        score = scoreTable[skill][1];
                    }
                } else if (winner == ((index + 2) & 3)) {
                    if (card.suit() != game.trumpSuit) {
                        score = scoreTable[skill][2];
                    } else {
                        score = scoreTable[skill][3];
                    }
                } else {
                    if (card.suit() != game.trumpSuit) {
                        score = scoreTable[skill][4];
                    } else {
                        score = scoreTable[skill][5];
                    }
                }
            } else {
                // trick not finished yet, subtract the next seat's scores
                int[] futureScores = scoreMoves((index + 1) & 3, leadIndex, future, skill);
                // The next seat's replies are scored from its own point of view, so their sum is
                // subtracted. Example: replies scoring 16 and -12 give this card 0 - 4 = -4.
                for (int j=0; j<futureScores.length; j++) {
                    score -= futureScores[j];
                }
            }
            // Recursion ends only at a seat whose card lets winningIndex report a winner; each
            // level moves one position clockwise.
            scores[i] = score;
        }
        return scores;
    }
    
    /**
     * Chooses the computer seat's card for the current trick and stores its hand slot in
     * cardIndex; tick then passes that slot to game.playCard.
     */
    private void pickBestCard() {
        int[] moves = playableIndices(game.turn, game.leadSeat, game.tableCards);
        // Both calls build their slot lists from the same arguments, so moves[i] and scores[i]
        // refer to the same card.
        int[] scores = scoreMoves(game.turn, game.leadSeat, game.tableCards, game.seats[game.seatOrder[game.turn]].skill);
        
        // weigh each move by whether the next higher card is still in the deck
        if (game.seats[game.seatOrder[game.turn]].skill > 0) {
            // For skill above 0, each score is doubled or halved according to whether the card
            // whose code is one higher than the candidate is still in game.deck.
            for (int i = 0; i < scores.length; i++) {
                // Despite its name, baseSuit holds the full card code plus one, used as the code
                // of the card to look for.
                int baseSuit = ((Card)game.seats[game.seatOrder[game.turn]].cards.elementAt(moves[i])).code();
                baseSuit++;
                boolean cardFound = false;
                // With no deck, or an empty one, cardFound stays false and every score is halved.
                if ((game.deck != null) && (game.deck.size() != 0)) {
                    // A neighbour code whose rank falls outside 0..12 is not searched for and
                    // counts as found, so that score is doubled.
                    if ((new Card(baseSuit).rank() < 13) && ((new Card(baseSuit).rank() >= 0))) {
                        for (int j = 0; j < game.deck.size(); j++) {
                            if (((Card)game.deck.elementAt(j)).code() == baseSuit) {
                                cardFound = true;
                                break;
                            }
                        }
                    } else {
                        cardFound = true;
                    }
                }
                // Doubling stretches the score both ways: 16 becomes 32, -12 becomes -24.
                if (cardFound) {
                    scores[i] <<= 1;
                } else {
                    // Integer division rounds toward zero, so 16 becomes 8 and -5 becomes -2,
                    // pulling scores toward 0.
                    scores[i] /= 2;
                }
            }
        }
        
        // pick high score from the particular card
        int high = 0;
        // Ties keep the earlier slot, because only a strictly greater score replaces high.
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] > scores[high]) {
                high = i;
            }
        }
        PlayerView current = game.seats[game.seatOrder[game.turn]];
        // moves is assumed non-empty here; the seat being asked to play holds at least one card.
        current.cardIndex = moves[high];
    }
    
    /**
     * Splits one seat's current hand into four vectors indexed by card.suit(), keeping the cards
     * in hand order within each suit.
     */
    private Vector[] splitBySuit(int index) {
        Vector[] list = new Vector[4];
        for (int i = 0; i < 4; i++) {
            list[i] = new Vector(13);
        }

        Vector cards = game.seats[game.seatOrder[index]].cards;
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card)cards.elementAt(i);
            // suit() must return 0..3, or this indexing throws.
            list[card.suit()].addElement(card);
        }
        
        for (int i = 0; i < 4; i++) {
            list[i].trimToSize(); // an exact fit
        }
        // Asks the VM to collect garbage before returning; this has no effect on the result.
        Runtime.getRuntime().gc();
        return list;
    }
    
    /**
     * Pools the hands of the listed positions and returns them as four suit vectors sorted by
     * ascending card code, holding new Card objects built from those codes.
     */
    private Vector[] groupSeatsBySuit(int[] indices) {
        // Exactly 13 cards are read from each listed seat, so every listed hand must still be
        // full; elementAt throws on a shorter hand. Three seats give a 39-code pool.
        final int sz = indices.length * 13;
        int[] deck = new int[sz]; 
        for (int i = 0; i < indices.length; i++) {
            for (int j = 0; j < 13; j++) {
                // Sorting plain int codes before grouping means each suit vector comes out in
                // ascending code order.
                deck[i * 13 + j] = ((Card)game.seats[game.seatOrder[indices[i]]].cards.elementAt(j)).code();
            }
        }
        
        // bubble sort
        for (int i = 0; i < deck.length - 1; i++) {
            for (int j = 0; j < deck.length - i - 1; j++) {
                int left = deck[j];
                int right = deck[j + 1];
                if (left > right) {
                    deck[j] = right;
                    deck[j + 1] = left;
                }
            }
        }

        // now group them
        Vector[] list = new Vector[4];
        for (int i = 0; i < 4; i++) {
            list[i] = new Vector(13);
        }
        // Grouping after the sort keeps that ascending order inside each suit.
        for (int i = 0; i < deck.length; i++) {
            Card card = new Card(deck[i]);
            list[card.suit()].addElement(card);
        }
        for (int i = 0; i < 4; i++) {
            list[i].trimToSize(); // an exact fit
        }
        Runtime.getRuntime().gc();
        return list;
    }
    
    /**
     * Removes and returns one card from suit-indexed vectors for a simulated trick. The suit
     * wanted is indices[leadIndex], where leadIndex is a position in indices, not a seat.
     */
    private static Card takeNextCard(Vector[] list, int[] indices, int leadIndex) {
        Card nextCardPlayed;
        int holder = -1;
        // The wanted suit is taken from the front, which after groupSeatsBySuit is its lowest
        // code.
        if (list[indices[leadIndex]].size() > 0) {
            nextCardPlayed = (Card)list[indices[leadIndex]].firstElement();
            list[indices[leadIndex]].removeElementAt(0);
        } else {
            // otherwise take the lowest first card of the other suits
            Card[] match = null;
            for (int i = 0; i < 4; i++) {
                // With the wanted suit empty, the first card of each other non-empty suit is
                // compared and the lowest rank wins; on ties the earlier position is kept.
                if ((list[indices[i]].size() > 0) && (i != leadIndex)){
                    if (match == null) {
                        holder = i;
                        match = new Card[4];
                        match[i] = (Card)list[indices[i]].firstElement();
                    } else {
                        // match[holder] always holds the current best first card, because each
                        // time holder changes the matching slot is filled.
                        if (((Card)list[indices[i]].firstElement()).rank() < match[holder].rank()) {
                            holder = i;
                            match[i] = (Card)list[indices[i]].firstElement();
                        }
                    }
                }
            }
            // If every suit vector is empty, holder is still -1 and this indexing throws, so
            // callers must not draw from an exhausted pool.
            nextCardPlayed = (Card)list[indices[holder]].firstElement();
            list[indices[holder]].removeElementAt(0);
        }
        return nextCardPlayed;
    }
    
    /**
     * Counts how many simulated tricks the cards in first take against the pooled cards in second,
     * with suit leadIndex (or none when it is 4) treated as the strong suit. Both inputs are
     * copied so the caller's vectors keep their cards.
     */
    private int simulatePlay(Vector[] first, Vector[] second, int leadIndex, byte sortOrder, boolean team) {
        int score = 0;
        // ghost holds the opposing cards that takeNextCard consumes as replies.
        Vector[] future = new Vector[4];
        Vector[] ghost = new Vector[4];
        
        for (int i = 0; i < 4; i++) {
            future[i] = new Vector(first[i].size());
            ghost[i] = new Vector(second[i].size());
            if (first[i].size() > 0) {
                for (int j = 0; j < first[i].size(); j++) {
                    future[i].addElement(first[i].elementAt(j));
                }
            }
            if (second[i].size() > 0) {
                for (int j = 0; j < second[i].size(); j++) {
                    ghost[i].addElement(second[i].elementAt(j));
                }
            }
        }

        // indices rotates the suit order so position 0 is leadIndex & 3. Example: leadIndex 2
        // gives {2, 3, 0, 1}; leadIndex 4 gives {0, 1, 2, 3}.
        int[] indices = new int[4];
        for (int i = 0; i < 4; i++) {
            // For leadIndex 4 no entry of indices equals 4, so every suit runs through the plain
            // branch and none gets the extra clearing step.
            indices[i] = (leadIndex + i) & 3;    
        }

        // cards played against each of ours
        int opponentCount = 3;
        // A team pool faces two opponent hands rather than three others, so one reply card per
        // trick is drawn.
        if (team) {
            opponentCount = 1;
        }
                
        // Suits are walked in rotated order, so the strong suit is played out first.
        for (int i = 0; i < 4; i++) {
            if (future[indices[i]] != null) {
                int beats = 0;
                // Only the suit matching leadIndex gets the extra step below that uses up the
                // opposing cards still left in it.
                if (indices[i] == leadIndex) {
                    while (future[indices[i]].size() > 0) {
                        Card myCard;
                        // sortOrder 0 plays from the end of each suit vector and any other value
                        // from the front; the caller compares the two orders.
                        if (sortOrder == 0) {
                            myCard = (Card)future[indices[i]].lastElement();
                            future[indices[i]].removeElementAt(future[indices[i]].size() - 1);
                        } else {
                            myCard = (Card)future[indices[i]].firstElement();
                            future[indices[i]].removeElementAt(0);
                        }
                        // Each reply is drawn with takeNextCard, so if ghost runs out of cards the
                        // simulation throws.
                        for (int j = 0; j < opponentCount; j++) {
                            Card cardPlayed = takeNextCard(ghost, indices, i);
                            if ((myCard.suit() != cardPlayed.suit()) || (myCard.rank() > cardPlayed.rank())) {
                                beats++;
                            }
                        }
                        // Integer division counts a trick only when every reply was beaten.
                        // Example with three replies: 2 beaten adds 0, 3 beaten adds 1.
                        score += beats / opponentCount;
                        beats = 0;
                    } 
                    // Each opposing card left in the strong suit is removed from the end of its
                    // vector. Each removal also uses up one of our cards, plus two more opposing
                    // cards when team is false, standing for a trick we do not win.
                    while (ghost[indices[i]].size() > 0) {
                        Card opponentCard = (Card)ghost[indices[i]].lastElement();
                        ghost[indices[i]].removeElementAt(ghost[indices[i]].size() - 1);
                        // Both branches draw one of our cards; only the non-team case also draws
                        // the two extra opposing replies.
                        if (team) {
                            takeNextCard(future, indices, i);
                        } else {
                            takeNextCard(future, indices, i);
                            takeNextCard(ghost, indices, i);
                            takeNextCard(ghost, indices, i);
                        }
                    }
                } else {
                    // Other suits only play out our own cards against replies, without the
                    // clearing step.
                    while (future[indices[i]].size() > 0) {
                        Card myCard;
                        if (sortOrder == 0) {
                            myCard = (Card)future[indices[i]].lastElement();
                            future[indices[i]].removeElementAt(future[indices[i]].size() - 1);
                        } else {
                            myCard = (Card)future[indices[i]].firstElement();
                            future[indices[i]].removeElementAt(0);
                        }
                        for (int j = 0; j < opponentCount; j++) {
                            Card cardPlayed = takeNextCard(ghost, indices, i);
                            if ((myCard.suit() != cardPlayed.suit()) || (myCard.rank() > cardPlayed.rank())) {
                                beats++;
                            }
                        }
                        score += beats / opponentCount;
                        beats = 0;
                    }
                }
            }
        }
        // Team scoring counts tricks from two hands' worth of cards together, so the sum is halved
        // to put it on a per-hand scale.
        if (team) {
            score /= 2; // if both succeed it doubles score
        }
        return score;
    }

    /**
     * Four-hand version of simulatePlay: team[0] is the seat being rated and team[1..3] the other
     * hands in seat order, each already split by suit. Each of our cards faces one reply from each
     * other hand, and a trick is counted only when all three are beaten.
     */
    private int simulateRound(Vector[][] team, int leadIndex, byte sortOrder) {
        int score = 0;
        // A deep copy of all sixteen suit vectors keeps the caller's arrays intact, since
        // simulateRound is called several times with the same input.
        Vector[][] future = new Vector[4][4];
        
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                future[i][j] = new Vector(team[i][j].size());
                if (team[i][j].size() > 0) {
                    for (int k = 0; k < team[i][j].size(); k++) {
                        future[i][j].addElement(team[i][j].elementAt(k));
                    }
                }
            }
        }
        
        // Same rotation as simulatePlay; with leadIndex 4 the strong-suit branch is never taken.
        int[] indices = new int[4];
        for (int i = 0; i < 4; i++) {
            indices[i] = (leadIndex + i) & 3;    
        }
                
        for (int i = 0; i < 4; i++) {
            if (future[0][indices[i]] != null) {
                int beats = 0;
                if (indices[i] == leadIndex) {
                    // Only hand 0's cards score; hands 1 to 3 just supply replies.
                    while (future[0][indices[i]].size() > 0) {
                        Card myCard;
                        if (sortOrder == 0) {
                            myCard = (Card)future[0][indices[i]].lastElement();
                            future[0][indices[i]].removeElementAt(future[0][indices[i]].size() - 1);
                        } else {
                            myCard = (Card)future[0][indices[i]].firstElement();
                            future[0][indices[i]].removeElementAt(0);
                        }
                        // Each reply comes from a different hand via takeNextCard, so any hand
                        // that runs out of cards makes the simulation throw.
                        for (int j = 1; j < 4; j++) {
                            Card cardPlayed = takeNextCard(future[j], indices, i);
                            if ((myCard.suit() != cardPlayed.suit()) || (myCard.rank() > cardPlayed.rank())) {
                                beats++;
                            }
                        }
                        // beats / 3 is 1 only when all three replies lost.
                        score += beats / 3;
                        beats = 0;
                    } 
                    // Cards left in the strong suit in each other hand are removed in turn, and
                    // for each one, one card is drawn from each of the remaining three hands.
                    while (future[1][indices[i]].size() > 0) {
                        Card opponentCard = (Card)future[1][indices[i]].lastElement();
                        future[1][indices[i]].removeElementAt(future[1][indices[i]].size() - 1);
                        takeNextCard(future[0], indices, i);
                        takeNextCard(future[2], indices, i);
                        takeNextCard(future[3], indices, i);
                    }
                    while (future[2][indices[i]].size() > 0) {
                        Card opponentCard = (Card)future[2][indices[i]].lastElement();
                        future[2][indices[i]].removeElementAt(future[2][indices[i]].size() - 1);
                        takeNextCard(future[0], indices, i);
                        takeNextCard(future[1], indices, i);
                        takeNextCard(future[3], indices, i);
                    }
                    while (future[3][indices[i]].size() > 0) {
                        Card opponentCard = (Card)future[3][indices[i]].lastElement();
                        future[3][indices[i]].removeElementAt(future[3][indices[i]].size() - 1);
                        takeNextCard(future[0], indices, i);
                        takeNextCard(future[1], indices, i);
                        takeNextCard(future[2], indices, i);
                    }
                } else {
                    // Side suits play out only hand 0's cards against one reply from each other
                    // hand.
                    while (future[0][indices[i]].size() > 0) {
                        Card myCard;
                        if (sortOrder == 0) {
                            myCard = (Card)future[0][indices[i]].lastElement();
                            future[0][indices[i]].removeElementAt(future[0][indices[i]].size() - 1);
                        } else {
                            myCard = (Card)future[0][indices[i]].firstElement();
                            future[0][indices[i]].removeElementAt(0);
                        }
                        for (int j = 1; j < 4; j++) {
                            Card cardPlayed = takeNextCard(future[j], indices, i);
                            if ((myCard.suit() != cardPlayed.suit()) || (myCard.rank() > cardPlayed.rank())) {
                                beats++;
                            }
                        }
                        score += beats / 3;
                        beats = 0;
                    }
                }
            }
        }
        return score;
    }
    
    /**
     * Adds up the rank of every card in the vector; an empty vector gives 0. The bidding
     * thresholds 2, 35 and 39 are compared against this total.
     */
    private static int sumValues(Vector list) {
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += ((Card)list.elementAt(i)).rank();
        }
        return sum;
    }
    
    /* -------------------------------------------------------------------- */
    /* overridden methods                                                   */
    /* -------------------------------------------------------------------- */
    
    public final void load() {
        // prepare the canvas
        Layout.screenWidth = Display2.getWidth();
        // The screen size is recorded before the background bitmap is built, so the bitmap matches
        // the display.
        Layout.screenHeight = Display2.getHeight();
        // renderer becomes the Graphics of the new background bitmap, so anything drawn through it
        // lands in that bitmap.
        GameAssets.renderer = (GameAssets.background = Bitmap.create(Layout.screenWidth, Layout.screenHeight)).getGraphics();
        GameAssets.loadTableImages();
        
        // make sure the players are there
        switch(GameFlow.instance.mode) {
            // Modes 0 and 1 fill the three computer seats with translated names and the skills
            // stored in Prefs, then restore a round.
            case 0: {
                game.seats[1] = new PlayerView(Strings.translate("ID_RIGHTOPPONENT"), 1, Prefs.rightSkill, 1, "");
                game.seats[2] = new PlayerView(Strings.translate("ID_TOPOPPONENT"), 2, Prefs.topSkill, 2, "");
                game.seats[3] = new PlayerView(Strings.translate("ID_LEFTOPPONENT"), 3, Prefs.leftSkill, 3, "");
                game.setSeatOffset(0);
                // nextInt() & 3 keeps only the low two bits, giving 0..3 even for negative values,
                // so the round starts from a random seat.
                game.restoreRound(game.seatIndexOf(Deck.random.nextInt() & 3));
            }
            break;
            
            case 1: {
                game.seats[1] = new PlayerView(Strings.translate("ID_RIGHTOPPONENT"), 1, Prefs.rightSkill, 1, "");
                game.seats[2] = new PlayerView(Strings.translate("ID_TOPOPPONENT"), 2, Prefs.topSkill, 2, "");
                game.seats[3] = new PlayerView(Strings.translate("ID_LEFTOPPONENT"), 3, Prefs.leftSkill, 3, "");
                game.setSeatOffset(0);
                game.restoreRound(game.seatIndexOf(Deck.random.nextInt() & 3));
            }
            break;
            
            case 2: {
                String[] levels = { Strings.translate("ID_EASY"), Strings.translate("ID_NORMAL"), Strings.translate("ID_PROFESSIONAL") };
                // The name shown is the label of the seat's level from GameFlow.levels; the avatar
                // index wraps with % so it stays inside avatarOrder.
                game.seats[1] = new PlayerView(levels[GameFlow.levels[Prefs.currentLevel][1]], (Prefs.currentLevel + 1) % Layout.avatarOrder.length, GameFlow.levels[Prefs.currentLevel][1], 1, "");
                game.seats[2] = new PlayerView(levels[GameFlow.levels[Prefs.currentLevel][2]], (Prefs.currentLevel + 2) % Layout.avatarOrder.length, GameFlow.levels[Prefs.currentLevel][2], 2, "");
                game.seats[3] = new PlayerView(levels[GameFlow.levels[Prefs.currentLevel][3]], (Prefs.currentLevel + 3) % Layout.avatarOrder.length, GameFlow.levels[Prefs.currentLevel][3], 3, "");
                // A target score of 31 picks the short-game message, any other value the full-game
                // one.
                game.message = ((game.targetScore == 31) ? Strings.translate("ID_SHORTGAME") : Strings.translate("ID_FULLGAME"));
                game.setSeatOffset(0);
                game.restoreRound(game.seatIndexOf(Deck.random.nextInt() & 3));
            }
            break;
            
            case 3: {
                game.message = (game.targetScore == 31) ? Strings.translate("ID_SHORTGAME") : Strings.translate("ID_FULLGAME");
                // Mode 3 keeps the existing seats and starts a fresh round from the position of
                // seat 0.
                game.startRound(game.seatIndexOf(0));
            }
            break;

            default:
            break;
        }
        
        // The poller is started only for games that are not networked and when the observe
        // preference is set.
        if (!game.networked && Prefs.observe) {
            game.session = new ServerPoller(game);
            game.session.start();
        }
        // Holds the canvas for 100 before play starts.
        Display2.getCanvas().sleep(100);
    }
    
    /* called when the screen size changes */
    public final void onResize(int w, int h) {
        // Play continues only at the size stored in Main.screenWidth and Main.screenHeight; any
        // other size sets Main.paused, which makes tick, render and key handling change behaviour.
        super.onResize(w, h);
        // Returning to the stored size clears the pause, so the game resumes where it stopped.
        if ((w == Main.screenWidth) && (h == Main.screenHeight)) {
            Main.paused = false;
            System.err.println("game resume");
        } else if((w != Main.screenWidth) || (h != Main.screenHeight)) {
            Main.paused = true;
            System.err.println("size changed the game must be paused w=" + w + " h=" + h);
        }
    }
    
    public final void reset() {
    }
        
    /**
     * Runs each frame: a computer seat acts, the game updates and the seat animations step; while
     * paused nothing changes.
     */
    public final void tick() {
        if (!Main.paused) {
            // let the computer act for the other seats
            if ((game.turn != 0) && (!game.isBusy())) {
                // Computer seats act only when it is not seat 0's turn and the game is not busy
                // animating, so each decision runs once per turn.
                switch (game.phase) {
                    // Phase 7 is a bidding turn; the seat's skill is passed as the AI level, and a
                    // skill outside 0..2 ends in a pass.
                    case 7: {
                        if (!game.networked) {
                            chooseBestPlay(game.turn, game.seats[game.seatOrder[game.turn]].skill);
                        } else {
                            // Networked turns wait until the session is idle, so a command is
                            // never sent while a request is in flight.
                            if (!game.session.isBusy()) {
                                // A skill of -1 makes the seat request an end through the session
                                // instead of acting.
                                if (game.seats[game.seatOrder[game.turn]].skill != -1) { 
                                    chooseBestPlay(game.turn, game.seats[game.seatOrder[game.turn]].skill);
                                } else {
                                    game.session.requestEnd(game.tableId, game.seatOffset);
                                }
                            }
                        }
                    }
                    break;
                    
                    // Phase 12 ends bidding; when networked, the seat's bid is sent as command 4
                    // before finishBidding runs locally.
                    case 12: {
                        if (!game.networked) {
                            game.finishBidding();
                        } else {
                            if (!game.session.isBusy()) {
                                if (game.seats[game.seatOrder[game.turn]].skill != -1) {
                                    String param = Integer.toString(game.seats[game.seatOrder[game.turn]].bid);
                                    game.session.requestCommand(game.tableId, game.seatOrder[game.turn], 4, param);
                                    game.finishBidding();
                                } else {
                                    game.session.requestEnd(game.tableId, game.seatOffset);
                                }
                            }
                        }
                    }
                    break;
                    
                    // Phase 14 is a card turn: pickBestCard fills current.cardIndex, which
                    // playCard then uses.
                    case 14: {
                        if (!game.networked) {
                            // let's search the computer for a suitable card!
                            PlayerView current = game.seats[game.seatOrder[game.turn]];
                            pickBestCard();
                            game.playCard(current.cardIndex);
                        } else {
                            if (!game.session.isBusy()) {
                                PlayerView current = game.seats[game.seatOrder[game.turn]];
                                if (game.seats[game.seatOrder[game.turn]].skill != -1) {
                                    pickBestCard();
                                    String param = Integer.toString(current.cardIndex);
                                    // The chosen slot is sent as command 3 before the card is
                                    // played locally, so the server sees the same move.
                                    game.session.requestCommand(game.tableId, game.seatOrder[game.turn], 3, param);
                                    game.playCard(current.cardIndex);
                                } else {
                                    game.session.requestEnd(game.tableId, game.seatOffset);
                                }
                            }
                        }
                    }
                    break;

                    default:
                    break;
                }
            }
            // The game advances every unpaused frame, whoever's turn it is.
            game.update();

            // keep updating the bubble positions
            for (int i = 0; i < 4; i++) {
                // Seat slots can be empty before load fills them, hence the null check.
                if (game.seats[game.seatOrder[i]] != null) {
                    game.seats[game.seatOrder[i]].stepFrame();
                }
            }
        }
    }
    
    /**
     * Draws the table, then every seat over it, then status text, softkeys and the dialog on top;
     * while paused it draws only the orientation message.
     */
    public final void render(Painter g) {
        if (!Main.paused) {
            game.draw(g);
            for (int i = 0; i < 4; i++) {
                if (game.seats[game.seatOrder[i]] != null) {
                    game.seats[game.seatOrder[i]].draw(g, game.phase);
                }
            }
            
            // render the synchronization progress for slow connections
           tick = (tick + 1) & 0x0f;            
            // The status text shows only for networked games and only on ticks 0..9, so it blinks.
            if (game.networked && (tick < 10)) {
                // Request types 3, 5, 7 and 8 each show their own centred message at the bottom
                // edge; other types show nothing.
                switch(game.session.requestType) {
                    case 3 : {
                        g.setFont(Layout.font);
                        g.setColor(0xdce483);
                        g.drawString(Strings.translate("ID_SYNCHRONIZE"), Layout.centerX, Layout.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    break;
                    
                    case 5: {
                        g.setFont(Layout.font);
                        g.setColor(0xdce483);
                        g.drawString(Strings.translate("ID_PLEASEWAIT"), Layout.centerX, Layout.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);    
                    }
                    break;
                    
                    case 7 : {
                        g.setFont(Layout.font);
                        g.setColor(0xdce483);
                        g.drawString(Strings.translate("ID_RECIEVING"), Layout.centerX, Layout.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);    
                    }
                    break;
                    
                    case 8: {
                        g.setFont(Layout.font);
                        g.setColor(0xdce483);
                        g.drawString(Strings.translate("ID_SENDING"), Layout.centerX, Layout.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);    
                    }
                    break;

                    default:
                    break;
                }
            }
            // draw our softkeys
            GameAssets.controlsSheet.paint(g, Layout.screenWidth - 1 - GameAssets.controlsSheet.getBoundsX(), Layout.screenHeight  - 1 - GameAssets.controlsSheet.getBoundsY(), 0);
            // draw the dialog if is displayed
            MessageDialog.getInstance().paint(g);
        }else{// paused: show the orientation message
            // The whole screen is cleared because nothing else is drawn while paused.
            g.setColor(Palette.background);
            g.fillRect(0,0,Display2.getWidth(),Display2.getHeight());
            g.setColor(Palette.foreground);
            // The message is wrapped to two thirds of the screen width and stored in
            // Main.pauseLines every frame.
            Main.pauseLines=StringUtil.wrap(null,Strings.translate("LANDE_SCAPE_MSG").toUpperCase(),Display2.getWidth()-Display2.getWidth()/3,Layout.font);
            // Each line is centred horizontally and placed one font height below the previous one,
            // starting half a line above the vertical centre.
            for(int i=0;i<Main.pauseLines.size();i++)
            g.drawString(Main.pauseLines.elementAt(i).toString().toUpperCase(),Display2.getWidth()/2-Layout.font.stringWidth(Main.pauseLines.elementAt(i).toString().toUpperCase())/2,Display2.getHeight()/2+Layout.font.getHeight()*i-Layout.font.getHeight()/2,Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Select runs the dialog action through onSoftLeft first, so both the superclass soft-left and
     * select handlers run.
     */
    public final boolean onSelect(boolean repeat) {
        // execute the dialog action
        onSoftLeft();
        // Whatever the superclass returns is handed back unchanged.
        return super.onSelect(repeat);
    }
    
    public final boolean onSoftLeft() {
        // execute the dialog action
        MessageDialog.getInstance().executeAction();
        return super.onSoftLeft();
    }
    
    /**
     * Right softkey opens the leave dialog when none is showing (state 0); otherwise it clears the
     * pending dialog action.
     */
    public final boolean onSoftRight() {
        // let's hook a new dialog
       if ( MessageDialog.getInstance().getState() == 0) {
                // Dialog type 3 with an empty title and the translated leave message.
                MessageDialog.getInstance().show((byte)3, "", Strings.translate("MSG_DLG_LEAVE"));    
       } else {
     // The superclass handler still runs after clearing the action.
     MessageDialog.getInstance().clearAction();
       }
        
        return super.onSoftRight();        
    }
    
    public final boolean onMenu() {
        // Flips sound on or off on each menu press.
        SoundEffects.setEnabled(!SoundEffects.isEnabled());
        return super.onMenu(); 
    }

    public final void onKeyPressed(int keyCode) {
        // Keys do nothing while paused, including the superclass handling.
        if (!Main.paused) {
            // The superclass sees the raw key code before any remapping below.
            super.onKeyPressed(keyCode);
            // treat key -6 like the fire key
            if(keyCode==-6)
                keyCode=Display2.getCanvas().getKeyCode(-5);

            // skip processing keypresses if not player turn
            if ((game.turn == 0) && (!game.isBusy())) {
                // Keys act only on seat 0's turn and while the game is idle; each phase below
                // reads them in its own way, and game action -5 confirms.
                switch(game.phase) {
                    case 0: {
                        // The first confirm moves phase 0 to 1, but only when the seat offset is
                        // 0.
                        if (((game.seatOffset == 0)) && (Display2.getCanvas().getGameAction(keyCode) == -5)) {
                            game.phase = 1;
                            return;
                        }
                    }
                    break;
                    
                    // Phases 1 and 4 ignore input.
                    case 1:
                    case 4: {
                        // do nothing
                        return;
                    }
                    
                    case 3: {
                        // Redealing in phase 3 is allowed only offline.
                        if (!game.networked) {
                            if (Display2.getCanvas().getGameAction(keyCode) == -5) {
                                // reset the cards
                                game.dealCards();
                                return;
                            }
                        }
                    }
                    break;

                    case 17 : {
                        if (Display2.getCanvas().getGameAction(keyCode) == -5) {
                            // Confirm in phase 17 records the result through GameFlow.
                            GameFlow.recordResult();
                        }
                    }
                    break;

                    case 16 : {                
                        if (Display2.getCanvas().getGameAction(keyCode) == -5) {
                            // Confirm in phase 16 deals a new hand.
                            game.dealCards();
                            return;
                        }
                    }
                    break;
                            
                    case 8: {
                        // show the previous bid
                        PlayerView current = game.seats[game.seatOrder[game.turn]]; 
                        
                        // Phase 8 is seat 0's bid: UP and DOWN change the trick count of
                        // current.bid, with the suit slot fixed at 4, and confirm commits it.
                        switch(Display2.getCanvas().getGameAction(keyCode)) {
                            case Canvas.UP: {                                        
                                // if no previous bid then select us the current
                                if ((current.bid == 0) && (CardGame.tricksForBid(game.bidLevel) < CardGame.tricksForBid(35))) {
                                    // With no bid yet, UP starts one trick above the current high
                                    // bid, but only while that is below the count for bid index
                                    // 35.
                                    current.bid = CardGame.bidIndex(CardGame.tricksForBid(game.bidLevel) + 1, 4);
                                } else if ((CardGame.tricksForBid(current.bid) < CardGame.tricksForBid(35)) && (CardGame.tricksForBid(game.bidLevel) < CardGame.tricksForBid(35))) {
                                    // A later UP adds one trick to the player's own bid while both
                                    // it and the high bid are below that cap.
                                    current.bid = CardGame.bidIndex(CardGame.tricksForBid(current.bid) + 1, 4);
                                }
                            }
                            break;
                                
                            case Canvas.DOWN: {
                                // DOWN lowers one trick while the bid stays above the high bid
                                // plus one; any lower request sets the bid to 0, a pass.
                                if ((CardGame.tricksForBid(current.bid) > CardGame.tricksForBid(game.bidLevel) + 1)) {
                                    current.bid = CardGame.bidIndex(CardGame.tricksForBid(current.bid) - 1, 4);
                                } else {
                                    // bail out
                                    current.bid = 0;
                                }
                            }
                            break;
                                
                            case -5: {
                                // select, update display and advance turn 
                                if (current.bid > game.bidLevel) {
                                    // Only a bid above bidLevel replaces it and records seat 0 as
                                    // the high bidder; a pass keeps the old high bid.
                                    game.bidLevel = current.bid;
                                    game.highBidSeat = game.turn;
                                }
                                // Networked games send the bid, including a pass of 0, as command
                                // 2.
                                if (game.networked) {
                                    String param = Integer.toString(game.seats[game.seatOrder[game.turn]].bid);
                                    game.session.requestCommand(game.tableId, game.seatOrder[game.turn], 2, param);
                                }
                                // Phase 9 is where the game takes over after each bid, for human
                                // and computer seats alike.
                                game.phase = 9;
                            }
                            break;

                            default:
                            break;
                        }   
                    }
                    break;
                        
                    case 11 : {
                        PlayerView current = game.seats[game.seatOrder[game.turn]];
                        switch(Display2.getCanvas().getGameAction(keyCode)) {
                            case Canvas.UP: {
                                // Phase 11 keeps the trick count and steps the suit: the current
                                // bid's position among five is found from bid - 1, then suitForBid
                                // supplies the new suit slot.
                                int orig = CardGame.tricksForBid(current.bid);
                                int index = current.bid - 1;
                                // UP steps forward through the five positions and wraps. Example:
                                // bid 7 gives index 6, 6 % 5 = 1, so UP picks position 2.
                                index = ((index % 5) + 1) % 5;
                                current.bid = CardGame.bidIndex(orig, game.suitForBid[index]);
                            }
                            break;
                                
                            case Canvas.DOWN: {
                                int orig = CardGame.tricksForBid(current.bid);
                                int index = current.bid - 1;
                                // Adding 4 modulo 5 steps back one position without a negative
                                // remainder; for bid 7 this picks position 0.
                                index = ((index % 5) + 4) % 5;
                                current.bid = CardGame.bidIndex(orig, game.suitForBid[index]);                                
                            }
                            break;
                                
                            case -5: {
                                // The chosen bid is final and replaces bidLevel whatever its
                                // value.
                                game.bidLevel = current.bid;
                                game.highBidSeat = game.turn;
                                if (game.networked) {
                                    String param = Integer.toString(game.seats[game.seatOrder[game.turn]].bid);
                                    game.session.requestCommand(game.tableId, game.seatOrder[game.turn], 4, param);
                                }
                                // Command 4 is sent before finishBidding, matching the computer
                                // path in tick.
                                game.finishBidding();
                            }
                            break;

                            default:
                            break;
                        }
                    }
                    break;
                        
                    case 13 : {
                        PlayerView current = game.seats[game.seatOrder[game.turn]];                    
                        switch(Display2.getCanvas().getGameAction(keyCode)) {
                            case -5: {                                        
                                boolean moveOK = false;
                                // Confirm plays the selected card only if its slot is in the legal
                                // list, so a card that does not follow suit is silently refused.
                                int[] moves = playableIndices(game.turn, game.leadSeat, game.tableCards);
                                for (int i = 0; i < moves.length; i++) {
                                    if ((moves[i] == current.cardIndex)) {
                                        moveOK = true;
                                        break;
                                    }
                                }

                                // play if ok
                                if (moveOK) {
                                    // The slot is sent as command 3 before playing locally, as on
                                    // the computer path.
                                    if (game.networked) {
                                        String param = Integer.toString(current.cardIndex);
                                        game.session.requestCommand(game.tableId, game.seatOrder[game.turn], 3, param);
                                    }
                                    game.playCard(current.cardIndex);
                                }                        
                            }
                            break;
                            
                            case Canvas.LEFT: {
                                // LEFT wraps from the first card to the last.
                                if (current.cardIndex > 0) {
                                    current.cardIndex--;                                
                                } else {
                                    // wrap around to the last card
                                    current.cardIndex = current.cards.size() - 1;
                                }
                            }
                            break;
                                
                            case Canvas.RIGHT: {
                                // RIGHT wraps from the last card back to slot 0.
                                if (current.cardIndex < current.cards.size() - 1) {
                                    current.cardIndex++;
                                } else {
                                    current.cardIndex = 0;
                                }
                            }
                            break;

                            default:
                            break;
                        }
                    }       
                    break;

                    default:
                    break;
                }
            }
        }
    }

    public final long getDelay() {
        // Returns the fixed delay of 60 set in the field.
        return timeout;
    }
    
    /* -------------------------------------------------------------------- */
    /* utility methods                                                      */
    /* -------------------------------------------------------------------- */
    
    public static Vector sortCards(Vector list) {
        // Returns a new Vector of new Card objects sorted by ascending code; the input vector is
        // left as it was.
        int[] buffer = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            buffer[i] = ((Card)list.elementAt(i)).code();
        }
        
        // bubble sort
        for (int i = 0; i < buffer.length - 1; i++) {
            for (int j = 0; j < buffer.length - i - 1; j++) {
                int left = buffer[j];
                int right = buffer[j + 1];
                if (left > right) {
                    buffer[j] = right;
                    buffer[j + 1] = left;
                }
            }
        }
        // Capacity equals the input size, which is the exact number of cards added.
        Vector output = new Vector(list.size());
        for (int i = 0; i < buffer.length; i++) {
            output.addElement(new Card(buffer[i]));
        }
        Runtime.getRuntime().gc();
        return output;
    }

    /**
     * Computes a bid for turn position playerIndex at the given AI level, writes it (or 0 for a
     * pass) into that seat's bid, raises the high bid if it won, and moves the game to phase 9.
     */
    private void chooseBestPlay(int playerIndex, int level) {
        // bestBid starts at 0, the pass value, and only grows through Math.max, so the ordering of
        // bidIndex results decides which candidate wins.
        int bestBid = 0;

        final Vector[][] bubbles = new Vector[4][4];

        final Vector[][] antiBubbles = new Vector[4][4];

        // buddyIndices are the three other positions; pooled, they are every card the seat cannot
        // see in its own hand.
        final int[] buddyIndices = new int[] { (playerIndex + 1) & 3, (playerIndex + 2) & 3, (playerIndex + 3) & 3 };
        // oppIndices are the partner's three others: both neighbours plus this seat.
        final int[] oppIndices = new int[] { (playerIndex + 1) & 3, (playerIndex + 3) & 3, playerIndex };          
        // teamIndices are this seat and its partner.
        final int[] teamIndices = new int[] { playerIndex , (playerIndex + 2) & 3};
        // parterIndices are the two neighbours, the opposing pair.
        final int[] parterIndices = new int[] { (playerIndex + 1) & 3 , (playerIndex + 3) & 3};
        
        switch (level) {
            case 0:
                {
                    // Level 0 rates only this seat's hand against the pooled other three.
                    Vector[] my = splitBySuit(playerIndex);
                    Vector[] opp = groupSeatsBySuit(buddyIndices);
                    
                    // simulated tricks per trump suit (4 is no trump) for both play orders
                    int[][] result = new int[5][2];
                    for (int i = 0; i < 5; i++) {
                        result[i][0] = simulatePlay(my, opp, i, (byte)0, false);
                        result[i][1] = simulatePlay(my, opp, i, (byte)1, false);
                     }
                    
                    for (int i = 0; i < 4; i++) {
                        int simulated = sumValues(my[i]);

                        // A suit is bid only if the front-first order takes more than 6 tricks and
                        // the end-first order does at least as well. Example: 7 and 8 tricks with
                        // a rank total of 42 bid bidIndex(7, i).
                        if ((result[i][1] > 6) && (result[i][0] >= result[i][1])) {
                            // A rank total above 39 in the suit itself is also needed.
                            if (simulated > 39) {
                                bestBid = Math.max(CardGame.bidIndex(result[i][1], i), bestBid);
                            }
                        }
                    }

                    // trumpFound starts true and is cleared by any suit whose rank total lies
                    // between 2 and 35.
                    boolean trumpFound = true;
                    
                    // no trump only if every suit is either empty or strong
                    for (int i = 0; i < 4; i++) {
                        // An empty suit totals 0 and does not clear the flag.
                        int x = sumValues(my[i]);
                        if ((x >= 2) && (x <= 35)) {
                            trumpFound = false;    
                        }
                    }
                    // The no-trump bid is considered only when the suit bids found do not reach
                    // the current high bid, and both play orders must agree on more than 6 tricks.
                    if (bestBid < game.bidLevel) {
                        if (trumpFound) {
                            if ((result[4][1] == result[4][0]) && (result[4][1] > 6)) {
                                bestBid = Math.max(CardGame.bidIndex(result[4][1], 4), bestBid);    
                            }
                        }
                    }
                }
                break;
                
            case 1 :
                {
                    // Level 1 adds a team view to level 0: the pooled pair of this seat and its
                    // partner against the two neighbours.
                    Vector[] my = splitBySuit(playerIndex);
                    Vector[] opp = groupSeatsBySuit(buddyIndices);
                    // Partner's own hand against its three others is also simulated.
                    Vector[] fri = splitBySuit((playerIndex + 2) & 3);
                    Vector[] frid = groupSeatsBySuit(oppIndices);
                    Vector[] team = groupSeatsBySuit(teamIndices);
                    Vector[] opps = groupSeatsBySuit(parterIndices);
                    
                    // simulated tricks per trump suit (4 is no trump) for both play orders
                    int[][] res = new int[5][2];
                    int[][] fres = new int[5][2];
                    int[][] tres = new int[5][2];
                    for (int i = 0; i < 5; i++) {
                        res[i][0] = simulatePlay(my, opp, i, (byte)0, false);
                        res[i][1] = simulatePlay(my, opp, i, (byte)1, false);

                        fres[i][0] = simulatePlay(fri, frid, i, (byte)0, false);
                        fres[i][1] = simulatePlay(fri, frid, i, (byte)1, false);
                        
                        tres[i][0] = simulatePlay(team, opps, i, (byte)0, true);
                        tres[i][1] = simulatePlay(team, opps, i, (byte)1, true);
                    }

                    for (int i = 0; i < 4; i++) {
                        int simulated = sumValues(my[i]);

                        if ((res[i][1] > 6) && (res[i][0] >= res[i][1])) {
                            if (simulated > 39) {
                                bestBid = Math.max(CardGame.bidIndex(res[i][1], i), bestBid);
                            }
                        } else if ((res[i][1] >= 4) && (res[i][0] >= res[i][1]) && (tres[i][1] > 6) && (tres[i][0] >= tres[i][1])) {
                            // The team fallback applies when this seat alone takes 4 to 6 tricks
                            // but the pair takes more than 6, and needs only a rank total above
                            // 35; it bids the team's trick count.
                            if (simulated > 35) {
                                bestBid = Math.max(CardGame.bidIndex(tres[i][1], i), bestBid);
                            }
                        }
                    }

                    boolean trumpFound = true;
                    
                    // no trump only if every suit is either empty or strong
                    for (int i = 0; i < 4; i++) {
                        int x = sumValues(my[i]);
                        if ((x >= 2) && (x <= 35)) {
                            trumpFound = false;    
                        }
                    }
                    if (bestBid < game.bidLevel) {
                        if (trumpFound) {
                            if ((res[4][1] == res[4][0]) && (res[4][1] > 6)) {
                                bestBid = Math.max(CardGame.bidIndex(res[4][1], 4), bestBid);    
                            }
                        }
                    }
                    
                }
                break;
                
            case 2 :        
                {
                    // Level 2 splits every hand separately; bubbles[i] is the seat i places after
                    // this one, so bubbles[0] is this seat and bubbles[2] its partner.
                    for (int i = 0; i < 4; i++) {
                        bubbles[i] = splitBySuit((playerIndex + i) & 3);
                    }
                    
                    for (int i = 0; i < 4; i++) {
                        // antiBubbles starts from the partner, making it the rated hand in
                        // simulateRound.
                        antiBubbles[i] = splitBySuit((playerIndex + i + 2) & 3);
                    }
                    
                    // The team and opposing pools feed the same fallback rule as level 1.
                    Vector[] team = groupSeatsBySuit(teamIndices);
                    Vector[] opps = groupSeatsBySuit(parterIndices);

                    // simulated tricks per trump suit (4 is no trump) for both play orders
                    int[][] res = new int[5][2];
                    int[][] afres = new int[5][2];
                    int[][] tres = new int[5][2];
                    for (int i = 0; i < 5; i++) {
                        // simulateRound lets each of this seat's cards face the three real hands
                        // one by one, instead of one pooled hand.
                        res[i][0] = simulateRound(bubbles, i, (byte)0);
                        res[i][1] = simulateRound(bubbles, i, (byte)1);
                        afres[i][0] = simulateRound(antiBubbles, i, (byte)0);
                        afres[i][1] = simulateRound(antiBubbles, i, (byte)1);
                        
                        // The team pool still uses simulatePlay in its team mode.
                        tres[i][0] = simulatePlay(team, opps, i, (byte)0, true);
                        tres[i][1] = simulatePlay(team, opps, i, (byte)1, true);
                    }
                    
                    for (int i = 0; i < 4; i++) {
                        // The suit thresholds use this seat's own ranks from bubbles[0].
                        int simulated = sumValues(bubbles[0][i]);

                        // Same acceptance rules as level 1, fed by the four-hand simulation.
                        if ((res[i][1] > 6) && (res[i][0] >= res[i][1])) {
                            if (simulated > 39) {
                                bestBid = Math.max(CardGame.bidIndex(res[i][1], i), bestBid);
                            }
                        } else if ((res[i][1] >= 4) && (res[i][0] >= res[i][1]) && (tres[i][1] > 6) && (tres[i][0] >= tres[i][1])) {
                            if (simulated > 35) {
                                bestBid = Math.max(CardGame.bidIndex(tres[i][1], i), bestBid);
                            }
                        }
                    }

                    boolean trumpFound = true;
                    
                    // no trump only if every suit is either empty or strong
                    for (int i = 0; i < 4; i++) {
                        // Same no-trump test as the other levels, on this seat's own suits.
                        int x = sumValues(bubbles[0][i]);
                        if ((x >= 2) && (x <= 35)) {
                            trumpFound = false;    
                        }
                    }
                    if (bestBid < game.bidLevel) {
                        if (trumpFound) {
                            if ((res[4][1] == res[4][0]) && (res[4][1] > 6)) {
                                bestBid = Math.max(CardGame.bidIndex(res[4][1], 4), bestBid);    
                            }
                        }
                    }
                }    
                break;

            default:
                break;
        }
        
        // bestPlay records whether the computed bid was accepted.
        boolean bestPlay = false;
        
        // Bids are compared by trick count, not by bid index, so a different suit with the same
        // count does not count as a raise.
        int bestBidDecksEq = CardGame.tricksForBid(bestBid); 
        int bestDeckEq = CardGame.tricksForBid(game.bidLevel);
        
        // raise only over a higher bid held by another seat, otherwise pass
        if ((bestBid != 0) && (game.highBidSeat != playerIndex) && (bestBidDecksEq > bestDeckEq)) {
            // The bid stands only if it is non-zero, this seat is not already the high bidder, and
            // it takes more tricks than bidLevel.
            game.seats[game.seatOrder[playerIndex]].bid = bestBid;
            game.bidLevel = game.seats[game.seatOrder[playerIndex]].bid;
            game.highBidSeat = playerIndex;
            bestPlay = true;
        }
        // Any rejected bid becomes 0, a pass.
        if (!bestPlay) {
            game.seats[game.seatOrder[playerIndex]].bid = 0;    
        }
        
        // The seat at game.turn is reported; tick always passes game.turn as playerIndex, so it is
        // the same seat.
        if (game.networked) {
            String param = Integer.toString(game.seats[game.seatOrder[game.turn]].bid);
            game.session.requestCommand(game.tableId, game.seatOrder[game.turn], 2, param);
        }
        // The seat's bid animation starts in step 2 before the game moves on.
        game.seats[game.seatOrder[game.turn]].enableAnimation();
        game.seats[game.seatOrder[game.turn]].setPhase((byte) 2);
        // Phase 9 matches the human bid path, so the game treats computer and human bids the same
        // way.
        game.phase = 9;        
    }
}
