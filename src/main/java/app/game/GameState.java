/*
 * Keeps a grid in one row-major byte array, where -1 marks an empty cell and 0 or 1 marks the
 * player whose piece fills it. applyMove drops the mover's piece into the lowest empty row of the
 * chosen column and passes the turn, so each column fills from row 0 upward. getWinnerCoords scans
 * the same array for four equal pieces in a line. The array exists only after reset, which the
 * sized constructors call.
 */
package app.game;

import java.util.Arrays;

import android.graphics.Point;
import app.game2.GameBoard;
import app.game2.Move;

public class GameState extends GameBoard
{
	public byte m_nNRows;
	public byte m_nNCols;
	public byte[] m_vnBoard;
	
	public GameState()
	{
	}
	
	public GameState( GameConfig cCfg )
	{
		m_nNRows = (byte)cCfg.getNRows();
		m_nNCols = (byte)cCfg.getNCols();
		reset();
	}
	
	public GameState( byte nNRows, byte nNCols )
	{
		m_nNRows = nNRows;
		m_nNCols = nNCols;
		reset();
	}
	
	public byte GetPiece( byte nRow, byte nCol )
	{
		// With 7 columns, row 2, column 3 is element 2*7+3 = 17.
		return m_vnBoard[nRow*m_nNCols+nCol];
	}
	
	public void SetPiece( byte nRow, byte nCol, byte nVal )
	{
		m_vnBoard[nRow*m_nNCols+nCol] = nVal;
	}

	@Override
	public void applyMove(Move oMove)
	{
		CellMove cCellMove = (CellMove)oMove;
		
		// Only the column is used and the move's row is ignored; a column past the board width
		// does nothing.
		if( cCellMove.isValid() && cCellMove.m_c < m_nNCols )
		{
			// The piece drops into the lowest empty cell of the column; a full column takes none
			for( byte r = 0; r < m_nNRows; r++ )
			{
				if( GetPiece( r, cCellMove.m_c ) == -1 )
				{
					SetPiece( r, cCellMove.m_c, getPlayerToMove() );
					// 1 - player swaps 0 and 1, and the turn passes only when a piece was placed.
					setPlayerToMove( (byte)(1 - getPlayerToMove()) );
					break;
				}
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		GameState cCopy = (GameState)super.clone();
		
		cCopy.m_nNCols = m_nNCols;
		cCopy.m_nNRows = m_nNRows;
		// A fresh array keeps the copy and this state from sharing board storage.
		cCopy.m_vnBoard = new byte[m_nNRows*m_nNCols];
		
		for( int i = 0; i < m_nNRows*m_nNCols; i++ )
			cCopy.m_vnBoard[i] = m_vnBoard[i];
		
		return cCopy;
	}

	@Override
	public Move createMove(String sMove)
	{
		return createMoveFromNotation( sMove );
	}

	@Override
	public Move createMoveFromNotation(String sMove)
	{
		Move cMove = new CellMove();
		
		// Text that fails to parse still yields a move at -1/-1, which applyMove ignores.
		cMove.setFromString( sMove );
		
		return cMove;
	}
	
	public byte[] getBoard()
	{
		// This is the live array, so writes through it change this state.
		return m_vnBoard;
	}
	
	// Returns the first and last cell of a line of four equal pieces, or null if there is none
	public Point[] getWinnerCoords()
	{
		for( int r = 0; r < m_nNRows; r++ )
		{
			for( int c = 0; c < m_nNCols; c++ )
			{
				byte nPiece = m_vnBoard[r*m_nNCols+c];
				
				if( nPiece >= 0 )
				{
					int cr = r;
					int cc = c;
					int cn = 0;
					
					// Upward through the rows of the same column, stopping after four cells.
					while( cr < m_nNRows && m_vnBoard[cr*m_nNCols+c] == nPiece && cr < r+4 )
					{
						cn++;
						cr++;
					}
					
					// Steps back from the first cell past the run, so cr ends on the run's last
					// cell.
					cr--;					
					
					if( cn != 4 )
					{
						cr = r;
						cc = c;
						cn = 0;
						
						// Next, rightward along the row.
						while( cc < m_nNCols && m_vnBoard[r*m_nNCols+cc] == nPiece && cc < c+4 )
						{
							cn++;
							cc++;
						}
						
						cc--;						
					}
					
					if( cn != 4 )
					{
						cr = r;
						cc = c;
						cn = 0;
						
						// Then the diagonal where both row and column rise.
						while( cc < m_nNCols && cr < m_nNRows && m_vnBoard[cr*m_nNCols+cc] == nPiece && cc < c+4 )
						{
							cn++;
							cc++;
							cr++;
						}
						
						cc--;
						cr--;						
					}
					
					if( cn != 4 )
					{
						cr = r;
						cc = c;
						cn = 0;
						
						// Last, the diagonal where the column rises and the row falls; cr >= 0
						// keeps the index on the board.
						while( cc < m_nNCols && cr >= 0 && m_vnBoard[cr*m_nNCols+cc] == nPiece && cc < c+4 )
						{
							cn++;
							cc++;
							cr--;
						}
						
						cc--;
						cr++;						
					}
					
					if( cn == 4 )
						return new Point[]{ new Point( c, r ), new Point( cc, cr ) };						
				}
			}
		}
		
		return null;
	}

	@Override
	public boolean reset()
	{
		if( m_vnBoard == null )
			m_vnBoard = new byte[m_nNRows*m_nNCols];
		
		Arrays.fill( m_vnBoard, (byte)-1 );
		
		// Player 0 moves first after every reset.
		m_nPlayerToMove = 0;
		
		return true;
	}
};
