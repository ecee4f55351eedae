package app.game2;

import android.os.SystemClock;

import app.games.base.Engine;

/**
 * A person against the engine. When the engine's side is to move it thinks on its own thread,
 * and its move is collected here, on the main thread, once ready or when the time per move
 * (milliseconds) is over.
 */
public abstract class PlayerBase extends GameController
{
    public final int m_nTimeXMove;
    public long m_tStartThinking;
    public final Runnable m_waitEngineMove = this::waitEngineMove;

    public PlayerBase(Engine engine, GameBoard board, int nTimeXMove, boolean bFirstPlayer)
    {
        super(GameMode.onePlayer, engine, board);
        m_nTimeXMove = nTimeXMove;
        m_players[0] = new Player(bFirstPlayer ? Player.PlayerKind.Human : Player.PlayerKind.CPU);
        m_players[1] = new Player(bFirstPlayer ? Player.PlayerKind.CPU : Player.PlayerKind.Human);
    }

    @Override
    public boolean isHumanTurn()
    {
        return player(gameView().gameStatus().getPlayerToMove()).kind == Player.PlayerKind.Human;
    }

    @Override
    public void startPlay()
    {
        stopThinking();
        if (isEndedGame() || isHumanTurn())
            return;
        m_engine.setComputing(true, true);
        m_tStartThinking = SystemClock.uptimeMillis();
        m_handler.postDelayed(m_waitEngineMove, 50);
    }

    public void stopThinking()
    {
        m_handler.removeCallbacks(m_waitEngineMove);
        m_engine.setComputing(false, false);
    }

    public void waitEngineMove()
    {
        if (isEndedGame() || isHumanTurn())
            return;
        Move move = m_engine.getMove();
        if (move == null && SystemClock.uptimeMillis() - m_tStartThinking >= m_nTimeXMove)
            move = m_engine.getBestMoveIfPresent();
        if (move == null)
        {
            m_handler.postDelayed(m_waitEngineMove, 50);
            return;
        }
        setCurrentMove(move);
        applyMove();
    }

    @Override
    public int applyMove()
    {
        int numMoves = super.applyMove();
        startPlay();
        return numMoves;
    }

    /**
     * Takes back the engine's reply too, so that the person is to move again.
     */
    @Override
    public int undoMove()
    {
        stopThinking();
        int ret = super.undoMove();
        if (!isHumanTurn() && !m_boardHistory.isEmpty())
            ret = super.undoMove();
        startPlay();
        return ret;
    }

    /**
     * Looking back at the game stops the engine; at the end of the line it plays on.
     */
    @Override
    public int backMove()
    {
        stopThinking();
        return super.backMove();
    }

    @Override
    public int nextMove(int moveVar)
    {
        int numMoves = super.nextMove(moveVar);
        if (!m_gameTree.hasChild())
            startPlay();
        return numMoves;
    }

    @Override
    public void resign()
    {
        stopThinking();
    }

    /**
     * A pause stops the engine and the time per move; back from it at the end of the line, the
     * engine's side thinks afresh for its whole time.
     */
    @Override
    public void setPause(boolean val)
    {
        m_engine.setPause(val, true);
        if (val)
            m_handler.removeCallbacks(m_waitEngineMove);
        else if (!m_gameTree.hasChild())
            startPlay();
    }
}
