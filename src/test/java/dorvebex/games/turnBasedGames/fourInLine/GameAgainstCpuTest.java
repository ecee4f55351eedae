/*
 * Plays games against the CPU through the real activities: from the main menu through the
 * one-player menu into the game screen, with touches on board columns and waits for the engine's
 * thread. The main looper's fake clock checks the CPU's 5 s time per move and that thinking pauses
 * while the activity is stopped. Other tests cover copying the 6x7 opening book and the
 * end-of-game feedback: dialog, sound and vibration.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import app.game.BoardView;
import app.game.GameState;
import app.game.RulesSettings;
import app.game2.GameController;
import app.game2.GameMode;
import app.games.base.activities.BoardActivity;
import app.games.base.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAgainstCpuTest
{
    @Before
    public void newProcess()
    {
        // Resets the rules singleton so the level and variant stored by one test don't carry into
        // the next.
        RulesSettings.s_instance = null;
    }

    static FourInLineActivityGame startFromMenu(int level, int beginsRadio)
    {
        FourInLineActivityMain main = Robolectric.buildActivity(FourInLineActivityMain.class).setup().get();
        main.startActivity_1PlayerMode(null);
        FourInLineActivity1P menu = GameSupport.next(main, FourInLineActivity1P.class);
        ((SeekBar) menu.findViewById(R.id.seekbar_level)).setProgress(level);
        menu.findViewById(beginsRadio).performClick();
        menu.findViewById(R.id.button_start).performClick();
        return GameSupport.next(menu, FourInLineActivityGame.class);
    }

    @Test
    public void personPlaysByTouchAndTheCpuAnswersUntilItWins() throws Exception
    {
        FourInLineActivityGame game = startFromMenu(0, R.id.radio_start_human);
        BoardView board = (BoardView) game.m_gameView;
        GameController controller = game.m_controller;
        GameState state = (GameState) board.gameStatus();
        int moves = 0;
        // The board's surface stays shown for the whole game and is released by try-with-resources
        // even if an assertion fails.
        try (AutoCloseable clock = GameSupport.showSurface(board))
        {
            while (!controller.isEndedGame())
            {
                assertTrue(controller.isHumanTurn());
                // Alternating columns 0 and 6 never blocks the CPU, which wins at level 0 as
                // asserted after the loop.
                GameSupport.touchColumn(board, moves % 2 == 0 ? 0 : 6);
                moves++;
                // After the person's n-th touch there are 2n-1 pieces and after the CPU's answer
                // 2n; on the third touch, 5 and then 6.
                assertEquals(2 * moves - 1, pieces(state));
                GameSupport.waitFor(() -> controller.isEndedGame() || controller.isHumanTurn());
                assertEquals(2 * moves, pieces(state));
            }
        }
        assertNotNull(state.getWinnerCoords());
        assertEquals(game.getString(R.string.endgamePlayerLose),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(shadowOf(board.m_soundPool).wasResourcePlayed(R.raw.clop));
        // The game's end vibrated for 20 ms.
        assertEquals(20, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void cpuBeginsWithTheOpeningBookOnce6x7IsCopied()
    {
        FourInLineActivityGame game = startFromMenu(100, R.id.radio_start_android);
        GameSupport.waitFor(() -> game.m_controller.isHumanTurn());
        // At the top level on 6x7, the opening book was copied into the app's files directory.
        assertTrue(new File(game.getFilesDir(), "opening6x7.db").exists());
        assertEquals(View.GONE, game.findViewById(R.id.loading).getVisibility());
        GameState state = (GameState) game.m_gameView.gameStatus();
        assertEquals(1, pieces(state));
        // The CPU began from the book, in column 3, row 0.
        assertEquals(0, state.GetPiece((byte) 0, (byte) 3));

        state.reset();
        game.m_engine.setStatus(state, Engine.EngineCommand.Init.value());
        game.m_engine.setComputing(true, true);
        GameSupport.waitFor(() -> game.m_engine.getMove() != null);
        // A fresh search from the empty board reports that its move came from the book.
        assertTrue(game.m_engine.bestMoveIsBookMove());
    }

    /**
     * At the top level, after the book's answer, the CPU searches a position it can't finish in
     * its default 5 s per move; returns when that search began on the looper's clock.
     */
    private static long cpuThinksPastTheBook(ActivityController<FourInLineActivityGame> game)
    {
        BoardView board = (BoardView) game.get().m_gameView;
        GameController controller = game.get().m_controller;
        // The first touch gets a book answer; the second reaches a position past the book, where
        // the CPU has to search.
        GameSupport.touchColumn(board, 0);
        GameSupport.waitFor(controller::isHumanTurn);
        GameSupport.touchColumn(board, 0);
        assertFalse(controller.isHumanTurn());
        // The time returned is on the looper's fake clock, which idleFor advances.
        return SystemClock.uptimeMillis();
    }

    private static ActivityController<FourInLineActivityGame> topLevelGame()
    {
        RulesSettings.instance(Robolectric.setupActivity(FourInLineActivityMain.class)).setLevel(100);
        return Robolectric.buildActivity(FourInLineActivityGame.class,
                new Intent().putExtra(BoardActivity.GAME_MODE, GameMode.onePlayer.ordinal())).setup();
    }

    @Test
    public void theCpuMovesWhenItsTimePerMoveIsOverAndNotBefore() throws Exception
    {
        ActivityController<FourInLineActivityGame> game = topLevelGame();
        long asked = cpuThinksPastTheBook(game);
        // 4900 ms plus 50 ms of fake time stays short of 5000, while the 2 s real sleep gives the
        // search time to run; the CPU must still not have moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(game.get().m_controller.isHumanTurn());
        GameSupport.waitFor(game.get().m_controller::isHumanTurn);
        assertTrue(SystemClock.uptimeMillis() - asked >= 5000);
        // Four pieces: two touches and two CPU answers.
        assertEquals(4, pieces((GameState) game.get().m_gameView.gameStatus()));
    }

    @Test
    public void theCpuRestsWhileTheScreenIsAwayAndThinksAfreshOnItsReturn()
    {
        ActivityController<FourInLineActivityGame> game = topLevelGame();
        cpuThinksPastTheBook(game);
        game.pause().stop();
        // Ten seconds of fake time pass while the screen is away, and the CPU still doesn't move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(game.get().m_controller.isHumanTurn());

        game.restart().start().resume();
        long back = SystemClock.uptimeMillis();
        GameSupport.waitFor(game.get().m_controller::isHumanTurn);
        // On return the full 5 s counts again from the resume, not from the first request.
        assertTrue(SystemClock.uptimeMillis() - back >= 5000);
    }

    static int pieces(GameState state)
    {
        int n = 0;
        for (byte cell : state.getBoard())
            n += cell >= 0 ? 1 : 0;
        return n;
    }
}
