/*
 * Holds the player's settings in fields that start with defaults. restorePreferences reads them
 * from the "prefs" file and savePreferences writes all of them back; every setter writes the whole
 * set, not just its own key. Without a context both methods return at once, so values live only in
 * memory. The theme is stored as its ordinal, and the level and board type as ints that are
 * narrowed again on reading.
 */
package app.games.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings, kept in the SharedPreferences file "prefs". Each setter saves at once;
 * subclasses add their own keys in restorePreferences and savePreferences.
 */
public class Preferences
{
    /**
     * The settings store the ordinal, so the order stays.
     */
    public enum ThemeMode
    {
        Auto, Dark, Light
    }

    public Context m_oContext;

    /**
     * The level used until a stored one is read.
     */
    public short m_nLevel = 50;
    /**
     * Time per move; its default comes from getDefaultTimeXMove, which a subclass can override.
     */
    public int m_nTimeXMove;
    public String[] m_vNames = {"", ""};
    public ThemeMode m_eAppTheme = ThemeMode.Auto;
    public boolean m_bSoundFX = true;
    public boolean m_bVibration = true;
    public byte m_nBoardType = 0;

    public Preferences(Context oContext)
    {
        m_oContext = oContext;
        m_nTimeXMove = getDefaultTimeXMove();
    }

    public int getDefaultTimeXMove() { return 10; }

    public void restorePreferences()
    {
        if (m_oContext == null) return;
        SharedPreferences prefs = m_oContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Level falls back to its current value; the other keys fall back to fixed defaults.
        m_nLevel = (short) prefs.getInt("level", m_nLevel);
        m_nTimeXMove = prefs.getInt("timeXMove", getDefaultTimeXMove());
        m_vNames[0] = prefs.getString("name0", "");
        m_vNames[1] = prefs.getString("name1", "");
        // The stored int indexes ThemeMode.values(): 0 is Auto, 1 Dark, 2 Light.
        m_eAppTheme = ThemeMode.values()[prefs.getInt("appTheme", ThemeMode.Auto.ordinal())];
        m_bSoundFX = prefs.getBoolean("soundFX", true);
        m_bVibration = prefs.getBoolean("vibration", true);
        // Saved with putInt and cast back to byte here.
        m_nBoardType = (byte) prefs.getInt("boardType", 0);
    }

    public void savePreferences()
    {
        if (m_oContext == null) return;
        // apply() writes in the background, so the call returns before the file is on disk.
        m_oContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("level", m_nLevel)
                .putInt("timeXMove", m_nTimeXMove)
                .putString("name0", m_vNames[0])
                .putString("name1", m_vNames[1])
                .putInt("appTheme", m_eAppTheme.ordinal())
                .putBoolean("soundFX", m_bSoundFX)
                .putBoolean("vibration", m_bVibration)
                .putInt("boardType", m_nBoardType)
                .apply();
    }

    public short getLevel() { return m_nLevel; }

    /**
     * The int is narrowed to short before saving; for example, 70000 is kept as 4464.
     */
    public void setLevel(int nLevel) { m_nLevel = (short) nLevel; savePreferences(); }

    public int getTimeXMove() { return m_nTimeXMove; }

    public void setTimeXMove(int nTime) { m_nTimeXMove = nTime; savePreferences(); }

    public String getName(int nPlayer) { return m_vNames[nPlayer]; }

    public void setName(int nPlayer, String sName) { m_vNames[nPlayer] = sName; savePreferences(); }

    public ThemeMode appTheme() { return m_eAppTheme; }

    public void setAppTheme(ThemeMode mode) { m_eAppTheme = mode; savePreferences(); }

    public boolean isSoundFX() { return m_bSoundFX; }

    public void setSoundFX(boolean val) { m_bSoundFX = val; savePreferences(); }

    public boolean isVibration() { return m_bVibration; }

    public void setVibration(boolean val) { m_bVibration = val; savePreferences(); }

    public byte getBoardType() { return m_nBoardType; }

    public void setBoardType(byte nType) { m_nBoardType = nType; savePreferences(); }
}
