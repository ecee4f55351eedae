/*
 * Checks the native Four-in-Line engine's rules through FourInLineEngine: win, draw and open
 * results, legal moves on partly full boards, and that the top level takes a win or blocks one in
 * one move. Positions are built by replaying column digits with play(), loaded with setStatus(...,
 * Init), and read back with checkWinDrawLose, computeMoveList or a timed search. Each engine runs
 * on its own thread from creation until the @After method calls exits().
 */
package dorvebex.games.turnBasedGames.fourInLine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.game.CellMove;
import app.game.GameState;
import app.game.Rule;
import app.game2.Move;
import app.games.base.Engine;

import static org.junit.Assert.assertEquals;

/**
 * The native engine's rules, through the Java class that the game uses.
 */
@RunWith(RobolectricTestRunner.class)
public class FourInLineEngineTest
{
    private final ArrayList<FourInLineEngine> m_engines = new ArrayList<>();

    @After
    public void exitEngines()
    {
        // Each engine keeps a thread running, so every engine created in a test is told to exit
        // afterwards.
        for (FourInLineEngine engine : m_engines)
            engine.exits();
    }

    private FourInLineEngine engine(Rule rule, int level)
    {
        // The opening-book path doesn't exist, so these results don't depend on a book file.
        FourInLineEngine engine = new FourInLineEngine(rule, (short) level, "/nonexistent/opening.db");
        new Thread(engine).start();
        m_engines.add(engine);
        return engine;
    }

    /**
     * The board after the given columns were played in turn, player 0 first.
     */
    private static GameState play(Rule rule, String columns)
    {
        GameState state = new GameState(rule);
        // Each character's digit value is the column, and every move is built with a second field
        // of 0.
        for (char c : columns.toCharArray())
            state.applyMove(new CellMove(c - '0', 0));
        return state;
    }

    private static int result(FourInLineEngine engine, GameState state)
    {
        engine.setStatus(state, Engine.EngineCommand.Init.value());
        // The results used here: 0 for an open game, 3 when player 0 has four and player 1 is to
        // move, 1 for the same board with player 0 to move, and 2 for a draw.
        return engine.checkWinDrawLose(true);
    }

    @Test
    public void fourInARowInEachDirectionEndsTheGameForTheSideThatMadeIt()
    {
        FourInLineEngine engine = engine(Rule._6x7, 50);
        assertEquals(0, result(engine, play(Rule._6x7, "001122")));
        // horizontal, vertical, up-right and up-left: player 0 made four, player 1 is to move
        for (String line : new String[]{"0011223", "0101010", "01122323353", "65544343313"})
            assertEquals(line, 3, result(engine, play(Rule._6x7, line)));

        GameState won = play(Rule._6x7, "0101010");
        won.setPlayerToMove((byte) 0);
        assertEquals(1, result(engine, won));
        // An ended game has no legal moves.
        assertEquals(0, engine.computeMoveList(new ArrayList<>()));
    }

    @Test
    public void aFullBoardWithoutFourIsADraw()
    {
        FourInLineEngine engine = engine(Rule._4x5, 50);
        GameState full = new GameState(Rule._4x5);
        // The pattern has no four in any row, column or diagonal, so the full board scores 2, a
        // draw.
        String[] rows = {"00110", "11001", "00110", "11001"};
        for (byte r = 0; r < 4; r++)
            for (byte c = 0; c < 5; c++)
                full.SetPiece(r, c, (byte) (rows[r].charAt(c) - '0'));
        assertEquals(2, result(engine, full));
        assertEquals(0, engine.computeMoveList(new ArrayList<>()));
    }

    @Test
    public void aFullColumnIsNoMoveAndPiecesLandOnTheOthers()
    {
        FourInLineEngine engine = engine(Rule._4x5, 50);
        engine.setStatus(play(Rule._4x5, "00001"), Engine.EngineCommand.Init.value());
        ArrayList<Move> moves = new ArrayList<>();
        assertEquals(4, engine.computeMoveList(moves));
        // "00001" fills all four rows of column 0 and puts one piece in column 1, so column 0 is
        // absent and column 1 offers row 1; moves print as "column-row".
        assertEquals("[1-1, 2-0, 3-0, 4-0]", moves.toString());
    }

    @Test
    public void theTopLevelTakesAWinInOneAndBlocksOne()
    {
        for (Rule rule : Rule.values())
        {
            FourInLineEngine engine = engine(rule, 100);
            // "010101" leaves player 0 with three in column 0 and to move, so the winning move is
            // column 0, row 3; "01010" leaves player 1 to move, and the same cell blocks.
            assertEquals(rule + " wins", new CellMove(0, 3), bestMove(engine, play(rule, "010101")));
            assertEquals(rule + " blocks", new CellMove(0, 3), bestMove(engine, play(rule, "01010")));
        }
    }

    /**
     * The search's move, or its best so far after a second, as the player takes it when its time
     * per move is over.
     */
    private static Move bestMove(FourInLineEngine engine, GameState state)
    {
        engine.setStatus(state, Engine.EngineCommand.Init.value());
        engine.setComputing(true, true);
        Move move = null;
        // Polls every 10 ms up to 100 times, about one second in all.
        for (int i = 0; i < 100 && move == null; i++)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
            move = engine.getMove();
        }
        return move != null ? move : engine.getBestMoveIfPresent();
    }
}
