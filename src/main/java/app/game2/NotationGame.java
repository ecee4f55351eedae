package app.game2;

import java.util.ArrayList;
import java.util.List;

/**
 * The move list of the line on the board, and how many of its half-moves have been played.
 */
public class NotationGame
{
    public final List<NotationMove> m_lMoves = new ArrayList<>();
    public int m_nHalfMove = 0;

    public List<NotationMove> moves() { return m_lMoves; }

    public NotationMove lastMove() { return m_lMoves.get(m_lMoves.size() - 1); }

    public int halfMove() { return m_nHalfMove; }

    public void setHalfMove(int nHalfMove) { m_nHalfMove = nHalfMove; }

    public void incHalfMove() { m_nHalfMove++; }

    public void decHalfMove() { m_nHalfMove--; }

    public void clear()
    {
        m_lMoves.clear();
        m_nHalfMove = 0;
    }
}
