package app.games.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.game2.GameView;
import app.games.base.ErrorHandler;
import dorvebex.games.turnBasedGames.fourInLine.R;

/**
 * Base of every screen: applies the saved theme, shows the layout, routes the options menu
 * through the helper and saves the settings when the screen pauses.
 */
public abstract class AppActivity extends AppCompatActivity implements ErrorHandler
{
    public GameHelper m_helper;

    public void onCreate(Bundle savedInstanceState, int layoutResId, GameHelper helper)
    {
        m_helper = helper;
        helper.setDefaultNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
    }

    public abstract int getRootLayoutResId();

    /**
     * The game view of this screen, if it has one.
     */
    public GameView gameView()
    {
        return null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        m_helper.preferences(this).savePreferences();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return m_helper.onCreateOptionsMenu(menu, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return m_helper.onOptionsItemSelected(item, this) || super.onOptionsItemSelected(item);
    }

    @Override
    public void traceException(Throwable oEx, boolean bTerminate)
    {
        traceException(oEx, bTerminate, "");
    }

    public void traceException(Throwable oEx, boolean bTerminate, String sWhere)
    {
        Log.e(getClass().getSimpleName(), sWhere, oEx);
        if (bTerminate)
            finish();
    }

    /**
     * The player's name as shown and sent: an empty one gives the default name.
     */
    public String playerName(String sName)
    {
        return sName.isEmpty() ? getString(R.string.PlayerUniqueHuman) : sName;
    }

    @Override
    public Market getMarket()
    {
        return Market.google;
    }
}
