/*
 * Exercises the game screen through intents and the main menu: a two-person game with player bars
 * and the end dialog; undo, resign and stepping through moves against the CPU; analysis mode with
 * its variation chooser, options menu and play-from-position; and a move list passed in the
 * intent. Activities are built with Robolectric and driven by column touches and button clicks.
 * The main looper is idled after dialog buttons so posted work runs before the assertions.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.game.AppHelper;
import app.game.BoardView;
import app.game.GameState;
import app.game.RulesSettings;
import app.game2.GameController;
import app.game2.GameMode;
import app.games.base.activities.BoardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest
{
    @Before
    public void newProcess()
    {
        // Resets the rules singleton so each test starts from fresh settings.
        RulesSettings.s_instance = null;
    }

    private static FourInLineActivityGame game(Intent intent)
    {
        return Robolectric.buildActivity(FourInLineActivityGame.class, intent).setup().get();
    }

    private static void touch(FourInLineActivityGame game, int... columns)
    {
        for (int col : columns)
            GameSupport.touchColumn((BoardView) game.m_gameView, col);
    }

    private static int pieces(FourInLineActivityGame game)
    {
        return GameAgainstCpuTest.pieces((GameState) game.m_gameView.gameStatus());
    }

    @Test
    public void twoPeopleTakeTurnsWithTheirBarsUntilOneWinsThenRestart()
    {
        FourInLineActivityGame game = game(new Intent().putExtra(BoardActivity.GAME_MODE, GameMode.twoPlayers.ordinal())
                .putExtra(BoardActivity.NAMES, new String[]{"Ann", "Bob"}));
        GameState state = (GameState) game.m_gameView.gameStatus();
        assertEquals("Ann", game.m_playerBars[0].getText().toString());
        assertNotNull(game.m_playerBars[1].getCompoundDrawables()[0]);
        // The second bar shows a left drawable, and the first bar is the first child of the left
        // holder.
        assertTrue(((ViewGroup) game.findViewById(R.id.bar_left_holder)).getChildAt(0) == game.m_playerBars[0]);

        touch(game, 0, 1);
        // Lets work posted to the main looper during the two moves run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pieces(game));
        assertEquals(0, state.GetPiece((byte) 0, (byte) 0));
        assertEquals(1, state.GetPiece((byte) 0, (byte) 1));
        // After one move each, the first player is to move again, so only that player's bar is
        // highlighted.
        assertTrue(game.m_playerBars[0].m_bHighlighted);
        assertFalse(game.m_playerBars[1].m_bHighlighted);

        // Player 0 plays column 0 four times in all, a vertical four, while player 1 stacks in
        // column 1.
        touch(game, 0, 1, 0, 1, 0);
        assertTrue(game.m_controller.isEndedGame());
        assertFalse(game.m_playerBars[0].m_bHighlighted || game.m_playerBars[1].m_bHighlighted);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.endgameGenericTitle), shadowOf(dialog).getTitle().toString());
        // The message is the first player's name followed by " wins".
        assertEquals("Ann wins", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.m_controller.isEndedGame());
        assertEquals(0, pieces(game));
        // Restarting empties both the board and the move list.
        assertEquals(0, game.m_moveListAdapter.getCount());
    }

    @Test
    public void undoResignAndSteppingAgainstTheCpu()
    {
        // Level 0 is stored in the rules settings through the main activity before the game screen
        // reads it.
        RulesSettings.instance(Robolectric.setupActivity(FourInLineActivityMain.class)).setLevel(0);
        FourInLineActivityGame game = game(new Intent().putExtra(BoardActivity.GAME_MODE, GameMode.onePlayer.ordinal()));
        GameController controller = game.m_controller;
        touch(game, 0);
        GameSupport.waitFor(controller::isHumanTurn);
        assertEquals(2, pieces(game));
        game.findViewById(R.id.btnUndo).performClick();
        // One undo takes back both the person's move and the CPU's answer: 2 pieces become 0.
        assertEquals(0, pieces(game));
        assertTrue(controller.isHumanTurn());

        touch(game, 6);
        GameSupport.waitFor(controller::isHumanTurn);
        game.findViewById(R.id.btnPrevMove).performClick();
        game.findViewById(R.id.btnPrevMove).performClick();
        assertEquals(0, pieces(game));
        game.findViewById(R.id.btnNextMove).performClick();
        game.findViewById(R.id.btnNextMove).performClick();
        assertEquals(2, pieces(game));
        assertTrue(controller.isHumanTurn());
        // Stepping back twice and forward twice restores the position and the person's turn; the
        // move list keeps one row for the pair.
        assertEquals(1, game.m_moveListAdapter.getCount());

        game.findViewById(R.id.btnResign).performClick();
        assertTrue(controller.isEndedGame());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.endgamePlayerLose), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button only closes the dialog; the activity keeps running.
        assertFalse(dialog.isShowing() || game.isFinishing());
        game.m_gameView.winnerDialog(1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh end dialog's negative button finishes the activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void analysisMakesVariationsAnalysesAndPlaysThePosition()
    {
        FourInLineActivityMain main = Robolectric.setupActivity(FourInLineActivityMain.class);
        main.startActivity_analyze(null);
        FourInLineActivityGame game = GameSupport.next(main, FourInLineActivityGame.class);

        game.findViewById(R.id.tbtnAnalyze).performClick();
        GameSupport.waitFor(() -> text(game, R.id.tvAnalysedMove).length() > 0);
        // On the empty board, analysis shows the book's move in column D, row 1.
        assertEquals("D 1 (" + game.getString(R.string.bookMove) + ")", text(game, R.id.tvAnalysedMove));
        game.findViewById(R.id.tbtnAnalyze).performClick();
        // Switching analysis off clears both the move and the score.
        assertEquals("", text(game, R.id.tvAnalysedMove) + text(game, R.id.tvAnalysedScore));
        assertEquals(View.GONE, game.findViewById(R.id.btnOpen).getVisibility());

        touch(game, 3, 3);
        game.findViewById(R.id.btnPrevMove).performClick();
        // Stepping back and playing column 4 instead of 3 starts a variation at the second move.
        touch(game, 4);
        ListAdapter moves = game.m_moveListAdapter;
        View row = moves.getView(0, null, game.findViewById(R.id.moveList));
        TextView second = row.findViewById(R.id.lblMoveP2);
        assertEquals("E 1", second.getText().toString());
        // The first row's second move label shows the new move, E 1, and is selected.
        assertTrue(second.isSelected());

        second.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        TypedValue background = new TypedValue();
        chooser.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // The chooser's theme background must be dark, below 0.2 luminance, to go with its white
        // rows.
        assertTrue("white rows on a dark dialog", Color.luminance(background.data) < 0.2f);
        ListView choices = find(chooser, ListView.class);
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        // Two continuations are offered; choosing the first restores the original line, with
        // player 1's piece at row 1, column 3.
        assertEquals(1, ((GameState) game.m_gameView.gameStatus()).GetPiece((byte) 1, (byte) 3));

        // A PopupMenu only supplies a Menu instance for the activity to fill.
        Menu menu = new PopupMenu(game, game.findViewById(R.id.rootLayout)).getMenu();
        game.onCreateOptionsMenu(menu);
        String first = game.m_names[0];
        game.onOptionsItemSelected(menu.findItem(AppHelper.SWAP_SIDES));
        // Swapping sides moves the first name into the second place.
        assertEquals(first, game.m_names[1]);
        game.onOptionsItemSelected(menu.findItem(AppHelper.PLAY_POSITION));
        FourInLineActivity1PFromPos fromPos = GameSupport.next(game, FourInLineActivity1PFromPos.class);
        fromPos.findViewById(R.id.button_start).performClick();
        FourInLineActivityGame played = GameSupport.next(fromPos, FourInLineActivityGame.class);
        assertEquals(GameMode.onePlayer, played.gameMode());
        assertEquals(2, pieces(played));
        // Playing from the position starts a one-player game with the same two pieces.
        assertEquals(1, ((GameState) played.m_gameView.gameStatus()).GetPiece((byte) 1, (byte) 3));

        game.findViewById(R.id.btnPrevMove).performClick();
        game.findViewById(R.id.btnPrevMove).performClick();
        touch(game, 2);
        TextView firstMove = moves.getView(0, null, null).findViewById(R.id.lblMoveP1);
        // Playing column 2 from the empty board gives the first move an alternative, and its label
        // gets a left drawable marking that.
        assertNotNull("both first moves are offered", firstMove.getCompoundDrawables()[0]);
    }

    @Test
    public void movesGivenToTheScreenFillOnlyEmptyCellsOfTheBoard()
    {
        FourInLineActivityGame game = game(new Intent().putExtra(BoardActivity.GAME_MODE, GameMode.analysis.ordinal())
                .putExtra(BoardActivity.MOVES, "3-0,3-1,3-2,3-3,3-4,3-5,3-6,9-0,a-b"));
        GameState state = (GameState) game.m_gameView.gameStatus();
        // Only six entries land: column 3's rows 0 to 5; "3-6" finds the column full, and "9-0"
        // and "a-b" fit no cell.
        assertEquals(6, pieces(game));
        // Nothing landed outside column 3.
        assertEquals(-1, state.GetPiece((byte) 1, (byte) 2));
        // With six pieces placed, player 0 is to move, so the rejected entries passed no turn.
        assertEquals("a full column passes no turn", 0, state.getPlayerToMove());
    }

    private static String text(FourInLineActivityGame game, int id)
    {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(Dialog dialog, Class<T> type)
    {
        // Searches the dialog's whole window, starting from its decor view.
        return find(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type)
    {
        // Depth-first pre-order: the first match found is returned, and null means no view of that
        // type anywhere in the tree.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
