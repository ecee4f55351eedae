/*
 * Opens the main menu once, fully set up, and checks its banner slot and its list of rule
 * variants.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.RulesSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
    @Before
    public void newProcess()
    {
        // Clears the static settings instance so the selection shown is the default, not one saved
        // by an earlier test.
        RulesSettings.s_instance = null;
    }

    @Test
    public void mainMenuOpensWithBannerAndVariants()
    {
        FourInLineActivityMain main = Robolectric.buildActivity(FourInLineActivityMain.class).setup().get();

        ViewGroup ads = main.findViewById(R.id.adsLayout);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        Spinner rules = main.findViewById(R.id.listRules);
        // Three variants, with 4x5 first and 8x9 last.
        assertEquals(3, rules.getAdapter().getCount());
        assertEquals(main.getString(R.string.variant_4x5), rules.getAdapter().getItem(0));
        assertEquals(main.getString(R.string.variant_8x9), rules.getAdapter().getItem(2));
        // The middle variant is selected by default.
        assertEquals(1, rules.getSelectedItemPosition());
    }
}
