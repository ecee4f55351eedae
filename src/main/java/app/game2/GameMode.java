package app.game2;

/**
 * The ordinal travels in the intent extra eGameMode; the game screen picks the player by it.
 */
public enum GameMode
{
    onePlayer, twoPlayers, online, bluetooth, analysis;

    public static GameMode getMode(int nMode)
    {
        return values()[nMode];
    }
}
