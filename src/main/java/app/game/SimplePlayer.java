/*
 * Concrete PlayerSimple for an engine and board whose pass move does nothing.
 */
package app.game;

import app.games.base.Engine;
import app.game2.GameBoard;
import app.game2.PlayerSimple;

public class SimplePlayer extends PlayerSimple
{
	public SimplePlayer(Engine engine, GameBoard board)
	{
		super(engine, board);
	}
	
	@Override
	public void passMove() 
	{
		// Nothing
	}
}
