package app.game;

/**
 * Board size of a game variant: the game screen builds its GameState from one.
 */
public interface GameConfig
{
    int getNRows();

    int getNCols();
}
