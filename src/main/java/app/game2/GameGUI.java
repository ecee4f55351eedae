/*
 * The view side of a game: GameView implements it, keeping the shown position in gameStatus,
 * passing getCurrentMove on to the controller and telling the screen when the game ends.
 */
package app.game2;

import android.content.Context;

import app.games.base.GameActivity;

/**
 * What GameController asks of the view that shows its game.
 */
public interface GameGUI
{
    GameBoard gameStatus();

    void setGameStatus(GameBoard status);

    void applyMoveToGameStatus(GameBoard status);

    void drawMove(GameBoard status);

    void drawPosition();

    GameActivity gameManager();

    void setWinner(byte winner);

    void endedGame(byte winner);

    void winnerDialog(int iWinner, int history);

    GameTree createGameTree();

    Move getCurrentMove();

    Context getContext();
}
