/*
 * Player that passes its number and first-player flag to PlayerBase; passing a move does nothing.
 */
package app.game;

import app.games.base.Engine;
import app.game2.GameBoard;
import app.game2.PlayerBase;

public class HumanPlayer extends PlayerBase
{
	public HumanPlayer(Engine engine, GameBoard board, int nPlayer, boolean bFirstPlayer)
	{
		super(engine, board, nPlayer, bFirstPlayer);
	}
	
	@Override
	public void passMove() 
	{
		// Nothing
	}
}
