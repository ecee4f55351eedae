/*
 * Analysis mode, with both sides moved by touch. analyse stops any running search and clears the
 * shown move. When analysis is on, it restarts the engine and polls showAnalysis every 200 ms on
 * the controller's handler, and showAnalysis posts itself again until getMove reports that the
 * search has ended. applyMove, backMove, nextMove and undoMove each call reanalyse, so the search
 * follows the position on the board.
 */
package app.game2;

import app.games.base.Engine;
import app.games.base.activities.BoardActivity;

/**
 * Analysis: both sides are moved by touch; while analysing, the engine searches each position
 * reached and its best move and score are shown as they improve.
 */
public abstract class PlayerBasic extends PlayerSimple
{
    /**
     * A single Runnable instance, so that removeCallbacks in analyse can find and cancel the
     * pending poll.
     */
    public final Runnable m_showAnalysis = this::showAnalysis;

    public PlayerBasic(Engine engine, GameBoard board)
    {
        super(GameMode.analysis, engine, board);
    }

    @Override
    public boolean analyse(boolean analyse)
    {
        // Stopping first means a repeated call never leaves two polls or an old search running.
        m_handler.removeCallbacks(m_showAnalysis);
        m_engine.setComputing(false, false);
        m_analysing = analyse;
        // The old position's best move does not fit the new one, so it is cleared and the screen
        // updated before a new search starts.
        m_analyzeMove = null;
        ((BoardActivity) gameView().getContext()).showAnalysis();
        // An ended game is not searched, but the mode that was asked for is still returned.
        if (analyse && !isEndedGame())
        {
            m_engine.setComputing(true, true);
            m_handler.postDelayed(m_showAnalysis, 200);
        }
        return m_analysing;
    }

    /**
     * Shows the search's best move so far; stops asking once the search has ended.
     */
    public void showAnalysis()
    {
        // Done is read before the best move, so on the poll that stops, the move shown is the
        // search's final one.
        boolean bDone = m_engine.getMove() != null;
        m_analyzeMove = m_engine.getBestMoveIfPresent();
        m_analyzedScore = m_engine.getCurrentScore();
        m_isBookMove = m_engine.bestMoveIsBookMove();
        ((BoardActivity) gameView().getContext()).showAnalysis();
        if (!bDone)
            m_handler.postDelayed(m_showAnalysis, 200);
    }

    @Override
    public void setPause(boolean val)
    {
        // Only the engine pauses; the pending poll is not cancelled here.
        m_engine.setPause(val, true);
    }

    public void reanalyse()
    {
        // Outside analysis the engine stays idle after a move.
        if (m_analysing)
            analyse(true);
    }

    @Override
    public int applyMove()
    {
        int numMoves = super.applyMove();
        reanalyse();
        return numMoves;
    }

    @Override
    public int backMove()
    {
        int numMoves = super.backMove();
        reanalyse();
        return numMoves;
    }

    @Override
    public int nextMove(int moveVar)
    {
        int numMoves = super.nextMove(moveVar);
        reanalyse();
        return numMoves;
    }

    @Override
    public int undoMove()
    {
        int ret = super.undoMove();
        reanalyse();
        return ret;
    }
}
