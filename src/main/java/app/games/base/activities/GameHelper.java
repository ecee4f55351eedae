package app.games.base.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import app.games.base.ErrorHandler;
import app.games.base.Preferences;

/**
 * The app's own helper: its subclass names the activity classes and handles menus and theme.
 */
public abstract class GameHelper
{
    public Class<?> m_ActivityMain;
    public Class<?> m_Activity1Player;
    public Class<?> m_Activity1PlayerFromPos;
    public Class<?> m_Activity2Players;
    public Class<?> m_Activity2PlayersBT;
    public Class<?> m_ActivityGame;

    public abstract boolean onCreateOptionsMenu(Menu menu, ErrorHandler activity);

    public abstract boolean onOptionsItemSelected(MenuItem item, ErrorHandler activity);

    public abstract Preferences preferences(AppActivity a);

    public abstract void setDefaultNightMode(AppActivity a);

    public abstract void setDefaultNightMode(AppActivity a, Preferences.ThemeMode mode);

    public abstract void showRules(AppActivity a);

    /**
     * Dark or Light: the saved theme, or for Auto the one the system is in.
     */
    public Preferences.ThemeMode getCurrentDarkMode(Context context)
    {
        Preferences.ThemeMode mode = app.game.RulesSettings.instance(context).appTheme();
        if (mode != Preferences.ThemeMode.Auto)
            return mode;
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? Preferences.ThemeMode.Dark : Preferences.ThemeMode.Light;
    }
}
