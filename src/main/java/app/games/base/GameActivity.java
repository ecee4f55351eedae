package app.games.base;

/**
 * What the game view and its controller ask of the screen that shows them.
 */
public interface GameActivity
{
    String getPlayerWinIn2PlayerModeString();

    String getEndGamePlayerWinTitle();

    String getEndGamePlayerLoseTitle();

    String getEndGameGenericTitle();

    String getEndGameDrawTitle();

    String[] getPlayersNames();

    String getRestartString();

    String getExitString();

    String getGoBackToGameString();

    String getStringDraw();

    /**
     * Highlights the side to move; -1 once the game is over.
     */
    void setTurn(byte playerToMove);

    void setEndedGame();

    void restartGame();
}
