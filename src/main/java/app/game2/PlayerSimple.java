/*
 * Both sides are moved by touch: every turn counts as a person's, and pausing does nothing. The
 * second constructor lets subclasses, such as analysis, keep two human players under a mode of
 * their own.
 */
package app.game2;

import app.games.base.Engine;

/**
 * Two people on one device: each touch moves the side to move.
 */
public abstract class PlayerSimple extends GameController
{
    public PlayerSimple(Engine engine, GameBoard board)
    {
        this(GameMode.twoPlayers, engine, board);
    }

    public PlayerSimple(GameMode eGameMode, Engine engine, GameBoard board)
    {
        super(eGameMode, engine, board);
        m_players[0] = new Player(Player.PlayerKind.Human);
        m_players[1] = new Player(Player.PlayerKind.Human);
    }

    @Override
    public boolean isHumanTurn()
    {
        return true;
    }

    @Override
    public void setPause(boolean val)
    {
    }
}
