/*
 * Timed player that passes the engine, board, first-player flag and a Bluetooth device to its base
 * class; setPause and passMove do nothing here.
 */
package app.game;

import app.games.base.Engine;
import app.bluetooth.Device;
import app.game2.GameBoard;
import app.game2.PlayerTimed;

public class TimedPlayer extends PlayerTimed
{
	public TimedPlayer(Engine engine, GameBoard board, boolean bFirstPlayer, Device bluetoothDevice)
	{
		super(engine, board, bFirstPlayer, bluetoothDevice);
	}
	
	@Override
	public void setPause(boolean bPause)
	{
		// Pause not used
	}
	
	@Override
	public void passMove() 
	{
		// Nothing
	}
}
