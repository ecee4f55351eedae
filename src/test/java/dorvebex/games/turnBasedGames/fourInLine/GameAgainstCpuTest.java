package dorvebex.games.turnBasedGames.fourInLine;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.game.BoardView;
import app.game.GameState;
import app.game.RulesSettings;
import app.game2.GameController;
import app.games.base.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAgainstCpuTest
{
    @Before
    public void newProcess()
    {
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
        try (AutoCloseable clock = GameSupport.showSurface(board))
        {
            while (!controller.isEndedGame())
            {
                assertTrue(controller.isHumanTurn());
                GameSupport.touchColumn(board, moves % 2 == 0 ? 0 : 6);
                moves++;
                assertEquals(2 * moves - 1, pieces(state));
                GameSupport.waitFor(() -> controller.isEndedGame() || controller.isHumanTurn());
                assertEquals(2 * moves, pieces(state));
            }
        }
        assertNotNull(state.getWinnerCoords());
        assertEquals(game.getString(R.string.endgamePlayerLose),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(shadowOf(board.m_soundPool).wasResourcePlayed(R.raw.clop));
        assertEquals(20, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void cpuBeginsWithTheOpeningBookOnce6x7IsCopied()
    {
        FourInLineActivityGame game = startFromMenu(100, R.id.radio_start_android);
        GameSupport.waitFor(() -> game.m_controller.isHumanTurn());
        assertTrue(new File(game.getFilesDir(), "opening6x7.db").exists());
        assertEquals(View.GONE, game.findViewById(R.id.loading).getVisibility());
        GameState state = (GameState) game.m_gameView.gameStatus();
        assertEquals(1, pieces(state));
        assertEquals(0, state.GetPiece((byte) 0, (byte) 3));

        state.reset();
        game.m_engine.setStatus(state, Engine.EngineCommand.Init.value());
        game.m_engine.setComputing(true, true);
        GameSupport.waitFor(() -> game.m_engine.getMove() != null);
        assertTrue(game.m_engine.bestMoveIsBookMove());
    }

    static int pieces(GameState state)
    {
        int n = 0;
        for (byte cell : state.getBoard())
            n += cell >= 0 ? 1 : 0;
        return n;
    }
}
