/*
 * Drives the menus by clicks and direct handler calls, checking which activity each starts, with
 * which extras, and which settings survive. Settings are held by the static RulesSettings
 * instance; clearing it forces the next instance() call to reload from storage, which is how a
 * restart is simulated. Started activities are read from the shadow's queue, and GameSupport.next
 * builds the started game screen from that intent.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.game.AppHelper;
import app.game.GameState;
import app.game.RulesSettings;
import app.game2.GameMode;
import app.games.base.Preferences;
import app.games.base.activities.BoardActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenusTest
{
    @Before
    public void newProcess()
    {
        RulesSettings.s_instance = null;
    }

    /**
     * Builds the main menu through its whole start-up so its views and listeners are ready.
     */
    private static FourInLineActivityMain main()
    {
        return Robolectric.buildActivity(FourInLineActivityMain.class).setup().get();
    }

    @Test
    public void theRuleChoiceLastsAfterARestartAndSizesTheNextBoard()
    {
        // The controller is kept so the activity can be driven through its teardown below.
        ActivityController<FourInLineActivityMain> controller = Robolectric.buildActivity(FourInLineActivityMain.class).setup();
        ((Spinner) controller.get().findViewById(R.id.listRules)).setSelection(0);
        // Runs queued main-looper work so the new selection is handled before the activity is torn
        // down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // With the cached instance gone, the next screen must reload the rule choice from storage.
        RulesSettings.s_instance = null;

        FourInLineActivityMain main = main();
        assertEquals(0, ((Spinner) main.findViewById(R.id.listRules)).getSelectedItemPosition());
        main.startActivity_analyze(null);
        FourInLineActivityGame game = GameSupport.next(main, FourInLineActivityGame.class);
        GameState board = (GameState) game.m_gameView.gameStatus();
        // Rule 0 is the 4x5 variant, so the analysis board has 4 rows and 5 columns.
        assertEquals(4, board.m_nNRows);
        assertEquals(5, board.m_nNCols);
    }

    @Test
    public void theMainMenuOpensEachScreenAndDialog()
    {
        FourInLineActivityMain main = main();
        int[] buttons = {R.string.start1Player, R.string.start2Players, R.string.start2PlayersBluetooth};
        Class<?>[] screens = {FourInLineActivity1P.class, FourInLineActivity2P.class, FourInLineActivity2P_BT.class};
        // Each button label opens the screen at the same index.
        for (int i = 0; i < 3; i++)
        {
            button(main, buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        button(main, R.string.showRules).performClick();
        assertEquals(main.getString(R.string.rulesTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        button(main, R.string.settings).performClick();
        assertEquals(main.getString(R.string.settings), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The PopupMenu only supplies an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.rootLayout)).getMenu();
        main.onCreateOptionsMenu(menu);
        for (int id : new int[]{R.id.dorvebexApps, R.id.rateThisApp, R.id.showrules, R.id.privacyPolicy, R.id.settings, AppHelper.ANALYZE})
            assertNotNull(menu.findItem(id));

        main.onOptionsItemSelected(menu.findItem(R.id.rateThisApp));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent must point at this app's own package.
        assertTrue(store.getDataString().endsWith("id=" + main.getPackageName()));

        main.onOptionsItemSelected(menu.findItem(AppHelper.ANALYZE));
        FourInLineActivityGame game = GameSupport.next(main, FourInLineActivityGame.class);
        // The analysis menu item opens the game screen in analysis mode, with its score view
        // present.
        assertEquals(GameMode.analysis, game.gameMode());
        assertNotNull(game.findViewById(R.id.tvAnalysedScore));
    }

    @Test
    public void theSettingsDialogAppliesTheThemeSavesTheOptionsAndWrapsTheBoardTypes()
    {
        FourInLineActivityMain main = main();
        main.settingsButton(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the dark theme changes the night mode at once, without a restart.
        dialog.findViewById(R.id.rbDarkTheme).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The dialog is opened again and its latest instance used for the remaining controls.
        main.settingsButton(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox sound = dialog.findViewById(R.id.cbUseSoundFX);
        // One click turns the sound option off, as checked after the reload below.
        sound.performClick();
        // From board type 0, previous wraps to 5, and next from 5 wraps back to 0.
        dialog.findViewById(R.id.btnPrevBoard).performClick();
        assertEquals(5, RulesSettings.instance(main).getBoardType());
        dialog.findViewById(R.id.btnNextBoard).performClick();
        assertEquals(0, RulesSettings.instance(main).getBoardType());

        // Reloading from storage proves the theme and options were saved, not only cached;
        // vibration was never touched and stays on.
        RulesSettings.s_instance = null;
        RulesSettings saved = RulesSettings.instance(main);
        assertEquals(Preferences.ThemeMode.Dark, saved.appTheme());
        assertFalse(saved.isSoundFX());
        assertTrue(saved.isVibration());
    }

    @Test
    public void theOnePlayerMenusKeepTheirLimitsAndStartTheGame()
    {
        FourInLineActivity1P menu = Robolectric.buildActivity(FourInLineActivity1P.class).setup().get();
        SeekBar seekBar = menu.findViewById(R.id.seekbar_level);
        // From 1, two minus clicks stop at 0, so the level cannot go below 0.
        seekBar.setProgress(1);
        menu.findViewById(R.id.btnMinusLevel).performClick();
        menu.findViewById(R.id.btnMinusLevel).performClick();
        assertEquals("0", text(menu, R.id.label_level_value));
        // From 99, two plus clicks stop at 100.
        seekBar.setProgress(99);
        menu.findViewById(R.id.btnPlusLevel).performClick();
        menu.findViewById(R.id.btnPlusLevel).performClick();
        assertEquals("100", text(menu, R.id.label_level_value));
        // Forty clicks each way are more than enough to reach both limits: 30 at most and 2 at
        // least.
        for (int i = 0; i < 40; i++)
            menu.findViewById(R.id.btnPlusTime).performClick();
        assertEquals("30", text(menu, R.id.label_time_value));
        for (int i = 0; i < 40; i++)
            menu.findViewById(R.id.btnMinusTime).performClick();
        assertEquals("2", text(menu, R.id.label_time_value));

        // With the device starting and the name empty, the names list has the device first and the
        // default human name second.
        menu.findViewById(R.id.radio_start_android).performClick();
        ((EditText) menu.findViewById(R.id.etUsername)).setText("");
        menu.findViewById(R.id.button_start).performClick();
        Intent start = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameMode.onePlayer.ordinal(), start.getIntExtra(BoardActivity.GAME_MODE, -1));
        assertFalse(start.getBooleanExtra(BoardActivity.HUMAN_BEGIN, true));
        assertArrayEquals(new String[]{menu.getString(R.string.PlayerAndroid), menu.getString(R.string.PlayerUniqueHuman)},
                start.getStringArrayExtra(BoardActivity.NAMES));
        // The last level and time chosen, 100 and 2, are kept in the settings.
        assertEquals(100, RulesSettings.instance(menu).getLevel());
        assertEquals(2, RulesSettings.instance(menu).getTimeXMove());

        // The from-position menu starts at 5 and allows up to 120, unlike the 30 limit above.
        FourInLineActivity1PFromPos fromPos = Robolectric.buildActivity(FourInLineActivity1PFromPos.class).setup().get();
        assertEquals("5", text(fromPos, R.id.label_time_value));
        for (int i = 0; i < 120; i++)
            fromPos.findViewById(R.id.btnPlusTime).performClick();
        assertEquals("120", text(fromPos, R.id.label_time_value));
    }

    @Test
    public void theTwoPlayerMenuSwapsTheNamesAndStartsTheGame()
    {
        FourInLineActivity2P menu = Robolectric.buildActivity(FourInLineActivity2P.class).setup().get();
        ((EditText) menu.findViewById(R.id.etUsername1)).setText("Ann");
        ((EditText) menu.findViewById(R.id.etUsername2)).setText("");
        menu.findViewById(R.id.btnSwapArrows).performClick();
        assertEquals("Ann", text(menu, R.id.etUsername2));
        menu.findViewById(R.id.button_start).performClick();
        Intent start = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameMode.twoPlayers.ordinal(), start.getIntExtra(BoardActivity.GAME_MODE, -1));
        assertArrayEquals(new String[]{menu.getString(R.string.PlayerHuman1), "Ann"}, start.getStringArrayExtra(BoardActivity.NAMES));
    }

    /**
     * Finds the main menu's button by its label; fails with an index error if no view has that
     * text.
     */
    private static Button button(FourInLineActivityMain main, int text)
    {
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.rootLayout).findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /**
     * Works for edit fields too, since they are TextViews.
     */
    private static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
