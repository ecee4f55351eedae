/*
 * Concrete PlayerBasic for an engine and board whose pass move does nothing.
 */
package app.game;

import app.games.base.Engine;
import app.game2.GameBoard;
import app.game2.PlayerBasic;

public class BasicPlayer extends PlayerBasic {

    public BasicPlayer(Engine engine, GameBoard gameBoard) {
        super(engine, gameBoard);
    }

    @Override
    public void passMove() {
        // Nothing
    }
}
