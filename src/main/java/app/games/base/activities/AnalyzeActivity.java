/*
 * Main-menu button handlers, each taking the tapped View. They open the rules or start one of the
 * activity classes the helper names. The game screen opens in analysis mode, passed as the enum's
 * ordinal under the game-mode extra.
 */
package app.games.base.activities;

import android.content.Intent;
import android.view.View;

import app.game2.GameMode;

/**
 * The main menu: starts the other menus, the rules, and the game screen in analysis mode.
 */
public abstract class AnalyzeActivity extends AppActivity
{
    public void showRules(View view)
    {
        m_helper.showRules(this);
    }

    public void startActivity_1PlayerMode(View view)
    {
        startActivity(new Intent(this, m_helper.m_Activity1Player));
    }

    public void startActivity_2PlayersMode(View view)
    {
        startActivity(new Intent(this, m_helper.m_Activity2Players));
    }

    public void startActivity_2PlayersModeBT(View view)
    {
        startActivity(new Intent(this, m_helper.m_Activity2PlayersBT));
    }

    public void startActivity_analyze(View view)
    {
        // The ordinal is turned back into a mode by GameMode.getMode when the game screen reads
        // its extras.
        startActivity(new Intent(this, m_helper.m_ActivityGame)
                .putExtra(BoardActivity.GAME_MODE, GameMode.analysis.ordinal()));
    }
}
