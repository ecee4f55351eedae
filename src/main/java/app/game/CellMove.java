/*
 * Holds one move as a column and row packed into bytes, with -1 in both meaning no cell chosen.
 * toString and setFromString write and read the same "col-row" text, and toNotation gives a letter
 * column with a one-based row for display.
 */
package app.game;

import app.game2.Move;

public class CellMove extends Move
{
	public byte m_c;
	public byte m_r;
	
	public CellMove()
	{
		clear();
	}
	
	public CellMove( int col, int row )
	{
		// Values outside -128 to 127 wrap when cast to byte.
		this.m_c = (byte)col;
		this.m_r = (byte)row;
	}

	@Override
	public void clear()
	{
		// Both are set to -1 so that isValid fails until a cell is set.
		m_r = m_c = -1;
	}
	
	@Override
	public Object clone()
	{
		return new CellMove( m_c, m_r);
	}
	
	@Override
	public boolean equals( Object oOther )
	{
		return ( oOther instanceof CellMove ) && ( m_c == ((CellMove)oOther).m_c ) && ( m_r == ((CellMove)oOther).m_r );
	}
	
	public byte getCol()
	{
		return m_c;
	}
	
	public byte getRow()
	{
		return m_r;
	}
	
	@Override
	public boolean isValid()
	{
		return ( m_c >= 0) && (m_r >= 0);
	}
	
	@Override
	public void rotate( Object oRotateDesc )
	{
	}
	
	@Override
	public boolean setFromString( String sNot )
	{
		// Reads the "col-row" form that toString writes, e.g. "3-5". Any other number of parts, or
		// a part that is no number, returns false and leaves the fields unchanged.
		String[] vsParts = sNot.trim().split("-");
		
		if( vsParts.length == 2 )
		{
			try
			{
				byte nCol = (byte)Integer.parseInt( vsParts[0].trim() );
				m_r = (byte)Integer.parseInt( vsParts[1].trim() );
				// The column is parsed into a local so that bad row text throws before either
				// field is written.
				m_c = nCol;
				
				return true;
			}
			catch( NumberFormatException e )
			{
			}
		}
		
		return false;
	}
	
	@Override
	public String toNotation( Object oRotateDesc )
	{
		// Column 2, row 4 shows as "C 5".
		return "" + ((char)(m_c+'A')) + " " + ( m_r + 1 );
	}
	
	@Override
	public String toString()
	{
		return "" + m_c + "-" + m_r;
	}
};
