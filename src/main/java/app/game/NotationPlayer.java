/*
 * Game tree whose setFromNotation ignores the moves and board and only clears the tree.
 */
package app.game;

import app.games.base.activities.AppActivity;
import app.game2.GameBoard;
import app.game2.GameTree;

public class NotationPlayer extends GameTree
{	
	@Override
	public void setFromNotation(AppActivity activity, String sMoves, GameBoard board)
	{
		clear();
	}	
}
