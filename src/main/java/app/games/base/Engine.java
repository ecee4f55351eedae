package app.games.base;

import app.game2.GameBoard;
import app.game2.Move;

import java.util.ArrayList;

/**
 * A game engine. run() is the engine's own thread; the other calls come from the main thread.
 */
public interface Engine extends Runnable
{
    /**
     * What setStatus tells the engine about the board it is given.
     */
    enum EngineCommand
    {
        Init, DoMove, UndoMove;

        public int value() { return ordinal(); }
    }

    /**
     * GameController reads checkWinDrawLose's low byte as an ordinal of this enum: 0 none, 1 win,
     * 2 draw and 3 lose for the side to move.
     */
    enum EngineResult
    {
        None, WinScore, Draw, Repetition, Win, Lose
    }

    void setStatus(GameBoard board, int command);

    void exits();

    void setPause(boolean bPause, boolean bImmediate);

    void setComputing(boolean bComputing, boolean bImmediateStart);

    int getCurrentScore();

    boolean bestMoveIsBookMove();

    void prepareEngine();

    boolean isDrawAcceptable(int deep);

    void setLevel(int nLevel);

    int getLevel();

    /**
     * The computed move once it is ready, else null.
     */
    Move getMove();

    Move getBestMoveIfPresent();

    int computeMoveList(ArrayList<Move> boardMoveList);

    int checkWinDrawLose(boolean bResetCacheAtStart);
}
