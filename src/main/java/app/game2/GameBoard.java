package app.game2;

import java.util.ArrayList;

/**
 * A position: the pieces, kept by the subclass, and the side to move, 0 or 1.
 */
public abstract class GameBoard implements Cloneable
{
    public byte m_nPlayerToMove;

    public byte getPlayerToMove() { return m_nPlayerToMove; }

    public void setPlayerToMove(byte nPlayer) { m_nPlayerToMove = nPlayer; }

    public abstract void applyMove(Move oMove);

    public abstract boolean reset();

    public abstract Move createMove(String sMove);

    public abstract Move createMoveFromNotation(String sMove);

    /**
     * A move from an opening book kept on this side; this board keeps none, the engine does.
     */
    public Move getBookMove(ArrayList<Move> moves, int nLevel) { return null; }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
