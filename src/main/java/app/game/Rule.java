/*
 * Board-size variants: each constant has a numeric ID, a title string resource, and row and column
 * counts chosen by a switch on the constant.
 */
package app.game;

import dorvebex.games.turnBasedGames.fourInLine.R;

public enum Rule implements GameConfig
{
    _4x5(0, R.string.variant_4x5),
    _6x7(1, R.string.variant_6x7),
    _8x9(2, R.string.variant_8x9);

    Rule(int nID, int stringRulesID) 
    {
        this.nID = nID;
        this.nRulesStringID = stringRulesID;
    }

    /**
     * Parses a decimal ID, such as a getTag() value; non-numeric input throws
     * NumberFormatException.
     */
    public static Rule getRule(String nID)
    {
        return getRule(Integer.parseInt(nID));
    }

    /**
     * Searches the values by ID; an unknown ID returns null.
     */
    public static Rule getRule(int nID)
    {
        for (Rule rule : values())
        {
            if (nID == rule.ID())
            {
                return rule;
            }
        }

        return null;
    }

    public static int length()
    {
        return values().length;
    }

    public int ID()
    {
        return this.nID;
    }

    /**
     * Columns are the second number in the constant's name, e.g. _6x7 has 7. The default of 0 is
     * never reached by the three constants.
     */
    public int getNCols()
    {
        int nCols = 0;

        switch (this)
        {
            case _4x5:
                nCols = 5;
                break;
            case _6x7:
                nCols = 7;
                break;
            case _8x9:
                nCols = 9;
                break;
        }

        return nCols;
    }

    /**
     * Rows are the first number in the constant's name, e.g. _6x7 has 6.
     */
    public int getNRows()
    {
        int nRows = 0;

        switch (this)
        {
            case _4x5:
                nRows = 4;
                break;
            case _6x7:
                nRows = 6;
                break;
            case _8x9:
                nRows = 8;
                break;
        }

        return nRows;
    }

    public int getRulesStringID()
    {
        return this.nRulesStringID;
    }

    /**
     * The ID as a decimal string, which getRule(String) turns back into the same rule.
     */
    public String getTag()
    {
        return Integer.toString(nID);
    }

    public final int nID;
    public final int nRulesStringID;
}
