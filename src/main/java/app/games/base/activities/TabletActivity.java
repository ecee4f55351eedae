/*
 * Two-player menu. It fills the two name fields from the saved preferences and lets a button swap
 * their texts. On Start it saves the trimmed names and opens the game screen in two-player mode,
 * with the names in field order.
 */
package app.games.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.game2.GameMode;
import app.games.base.Preferences;
import dorvebex.games.turnBasedGames.fourInLine.R;

/**
 * Two-player menu: the two names, a button that swaps them, and Start.
 */
public abstract class TabletActivity extends AppActivity
{
    public abstract int resStartBtn();

    public abstract int[] resPlayersNames();

    public abstract int resSwapBtn();

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutResId, GameHelper helper)
    {
        super.onCreate(savedInstanceState, layoutResId, helper);
        // The fields are filled from saved slots 0 and 1 each time the screen is created.
        Preferences prefs = helper.preferences(this);
        for (int i = 0; i < 2; i++)
            name(i).setText(prefs.getName(i));

        // Swaps only the field texts; preferences change only on Start.
        findViewById(resSwapBtn()).setOnClickListener(v -> {
            String sFirst = name(0).getText().toString();
            name(0).setText(name(1).getText());
            name(1).setText(sFirst);
        });
        findViewById(resStartBtn()).setOnClickListener(v -> startNewGame());
    }

    public EditText name(int nPlayer)
    {
        return findViewById(resPlayersNames()[nPlayer]);
    }

    /**
     * Saves both names and opens the game for two people on this device; an empty name gets the
     * default one.
     */
    public void startNewGame()
    {
        Preferences prefs = m_helper.preferences(this);
        String[] names = new String[2];
        int[] defaults = {R.string.PlayerHuman1, R.string.PlayerHuman2};
        for (int i = 0; i < 2; i++)
        {
            // The trimmed name is saved as typed, even when empty. Only the copy sent to the game
            // gets the default, so an empty field stays empty next time.
            names[i] = name(i).getText().toString().trim();
            prefs.setName(i, names[i]);
            if (names[i].isEmpty())
                names[i] = getString(defaults[i]);
        }
        startActivity(new Intent(this, m_helper.m_ActivityGame)
                .putExtra(BoardActivity.GAME_MODE, GameMode.twoPlayers.ordinal())
                .putExtra(BoardActivity.NAMES, names));
    }
}
