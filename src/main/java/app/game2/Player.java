package app.game2;

/**
 * Who moves one side: a person at this device or the engine.
 */
public class Player
{
    public enum PlayerKind
    {
        Human, CPU
    }

    public PlayerKind kind;

    public Player(PlayerKind kind)
    {
        this.kind = kind;
    }
}
