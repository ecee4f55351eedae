package app.game2;

/**
 * One move of a game; subclasses say how it is written and read.
 */
public abstract class Move implements Cloneable
{
    public abstract void clear();

    public abstract boolean isValid();

    public abstract void rotate(Object oRotateDesc);

    public abstract boolean setFromString(String sNot);

    public abstract String toNotation(Object oRotateDesc);

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
