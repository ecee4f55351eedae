package app.game2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.bluetooth.Device;
import app.games.base.Engine;
import app.games.base.activities.BoardActivity;

/**
 * A game over Bluetooth: this device moves its own side by touch and sends each move; the other
 * side's moves, resignation and restart arrive from the connection.
 */
public abstract class PlayerTimed extends GameController
{
    public static final String MOVE = "move:";
    public static final String RESIGN = "resign";
    public static final String RESTART = "restart";

    public final Device m_device;
    public final byte m_nLocalSide;

    public PlayerTimed(Engine engine, GameBoard board, boolean bFirstPlayer, Device device)
    {
        super(GameMode.bluetooth, engine, board);
        m_device = device;
        m_nLocalSide = (byte) (bFirstPlayer ? 0 : 1);
        // The other side is moved from the other device, not by a person here.
        m_players[m_nLocalSide] = new Player(Player.PlayerKind.Human);
        m_players[1 - m_nLocalSide] = new Player(Player.PlayerKind.CPU);
        if (device != null)
            device.setReceiverHandler(new Handler(Looper.getMainLooper(), this::onMessage), 0);
    }

    @Override
    public boolean isHumanTurn()
    {
        return gameView().gameStatus().getPlayerToMove() == m_nLocalSide;
    }

    /**
     * This side moves only at the end of the game line, as the other device has it; a touch while
     * looking back only takes the column's highlight away.
     */
    @Override
    public int applyMove()
    {
        if (m_gameTree.hasChild())
        {
            drawPosition();
            return 0;
        }
        if (isHumanTurn() && m_device != null)
            m_device.sendMessage(MOVE + getCurrentMove().toString());
        return super.applyMove();
    }

    public boolean onMessage(Message msg)
    {
        String text = (String) msg.obj;
        BoardActivity activity = (BoardActivity) gameView().getContext();
        if (text == null)
            activity.opponentLeft();
        else if (text.startsWith(MOVE))
        {
            while (m_gameTree.hasChild())
                nextMove();
            if (isHumanTurn() || isEndedGame())
                return true;
            setCurrentMove(gameView().gameStatus().createMove(text.substring(MOVE.length())));
            super.applyMove();
        }
        else if (text.equals(RESIGN) && !isEndedGame())
            activity.endGame(m_nLocalSide);
        else if (text.equals(RESTART))
            activity.newGame();
        return true;
    }

    @Override
    public void resign()
    {
        if (m_device != null)
            m_device.sendMessage(RESIGN);
    }

    /**
     * A move taken back here would not be taken back on the other device.
     */
    @Override
    public int undoMove()
    {
        return 0;
    }

    @Override
    public void setPause(boolean val)
    {
    }
}
