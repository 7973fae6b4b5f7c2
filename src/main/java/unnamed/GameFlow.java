/*
 * Holds the single game-flow object that starts a game in one of several modes and, when the game
 * ends, records its outcome in Prefs. Each show method seats the local player in seat 0 of a new
 * CardGame, sets mode and switches to the play screen. recordResult later reads mode, the game's
 * timing and winnerTeam to choose which counters to update and where to go next. In mode 2 it
 * steps through the levels table, starting the next level straight after each game until the table
 * is finished.
 */
package unnamed;

import cards.tarneeb.Main;

public final class GameFlow
{
    /**
     * Null until init runs; recordResult and the show methods reached through it need that call
     * first.
     */
    public static GameFlow instance = null;

    public CardGame game;

    /**
     * Chooses the counter set in recordResult: 0 short game, 1 full game, 2 level run, 3 a fourth
     * set that no method here starts.
     */
    public byte mode;

    public int menuScreen = 0;
    public int menuIndex = 0;

    /**
     * One row per level, indexed by Prefs.currentLevel. Only the first entry is read here and
     * passed to CardGame; it is 31 or 51, the same values the short and full games use.
     */
    public static int[][] levels =
            {
                    {31, 0, 2, 0},
                    {31, 0, 1, 0},
                    {31, 0, 0, 0},
                    {31, 1, 2, 0},
                    {31, 1, 1, 0},
                    {31, 1, 0, 0},
                    {31, 0, 2, 1},
                    {51, 0, 1, 1},
                    {51, 0, 0, 1},
                    {31, 1, 2, 1},
                    {51, 1, 1, 1},
                    {51, 1, 0, 1},
                    {31, 2, 2, 1},
                    {51, 2, 1, 1},
                    {51, 2, 0, 1},
                    {51, 1, 2, 2},
                    {51, 1, 1, 2},
                    {51, 1, 0, 2},
                    {51, 2, 2, 2},
                    {51, 2, 1, 2},
                    {51, 2, 0, 2}
            };

    public static void init()
    {
        instance = new GameFlow();
    }

    private GameFlow()
    {
    }

    /**
     * Team 0 winning counts as a win and any other winnerTeam as a loss; elapsed time is the
     * game's last tick minus its start.
     */
    public static void recordResult()
    {
        Prefs.getInstance();

        switch (instance.mode)
        {
            case 0:
                Prefs.games++;
                Prefs.time += (instance.game.lastTickTime - instance.game.gameStartTime);
                if (instance.game.winnerTeam == 0)
                {
                    Prefs.wins++;
                }
                else
                {
                    Prefs.losses++;
                }
                Prefs.saveStats();

                Main.current().showGameOver();
                break;
            case 1:
                Prefs.gamesTwo++;
                Prefs.timeTwo += (instance.game.lastTickTime - instance.game.gameStartTime);
                if (instance.game.winnerTeam == 0)
                {
                    Prefs.winsTwo++;
                }
                else
                {
                    Prefs.lossesTwo++;
                }
                Prefs.saveStats();

                Main.current().showGameOver();
                break;
            case 2:
                Prefs.gamesThree++;
                Prefs.timeThree += (instance.game.lastTickTime - instance.game.gameStartTime);
                if (instance.game.winnerTeam == 0)
                {
                    Prefs.winsThree++;
                }
                else
                {
                    Prefs.lossesThree++;
                }
                // Only a win moves the level on, so a lost level is replayed, because
                // showLevelMessage below starts the same index again.
                if (instance.game.winnerTeam == 0) Prefs.currentLevel++;
                Prefs.saveStats();
                Prefs.saveSettings();

                // With 21 rows, a win at currentLevel 20 makes it 21, which counts a completed
                // campaign and wraps back to level 0.
                if (Prefs.currentLevel >= levels.length)
                {
                    Prefs.campaignsCompleted++;
                    Prefs.currentLevel = 0;
                    Prefs.saveStats();
                    Prefs.saveSettings();

                    Main.current().showGameOver();
                }
                else
                {
                    instance.showLevelMessage();
                }
                break;
            case 3:
                Prefs.gamesFour++;
                Prefs.timeFour += (instance.game.lastTickTime - instance.game.gameStartTime);
                if (instance.game.winnerTeam == 0)
                {
                    Prefs.winsFour++;
                }
                else
                {
                    Prefs.lossesFour++;
                }
                Prefs.saveStats();

                Main.current().showGameOver();
                break;
        }
    }

    public final void showShortGameMessage()
    {
        PlayerView p = new PlayerView(Prefs.playerName, Prefs.avatar, -1, 0, "");
        this.game = new CardGame(Strings.translate("ID_SHORTGAME"), -1, 31, false);
        this.game.seats[0] = p;
        this.mode = 0;

        Main.current().showPlay();
    }

    public final void showFullGameMessage()
    {
        PlayerView p = new PlayerView(Prefs.playerName, Prefs.avatar, -1, 0, "");
        this.game = new CardGame(Strings.translate("ID_FULLGAME"), -1, 51, false);
        this.game.seats[0] = p;
        this.mode = 1;

        Main.current().showPlay();
    }

    public final void showLevelMessage()
    {
        PlayerView p = new PlayerView(Prefs.playerName, Prefs.avatar, -1, 0, "");
        // The title is the translated prefix plus a one-based position, so currentLevel 0 gives
        // "... 1/21".
        this.game = new CardGame(Strings.translate("ID_LEVEL") + " " +
                Integer.toString(Prefs.currentLevel + 1) + "/" +
                Integer.toString(levels.length),
                -1, levels[Prefs.currentLevel][0], false);
        this.game.seats[0] = p;
        this.mode = 2;

        Main.current().showPlay();
    }
}
