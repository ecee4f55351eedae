/*
 * Runs one game. onCreate reads the mode, the names, who begins and any starting moves from the
 * intent extras. It starts the engine on its own thread, builds the game view and the player bars,
 * wires the buttons to the controller, and starts play once the assets are copied. The controller
 * holds the game state, and this screen mirrors it through setTurn, showAnalysis and endGame.
 * Lifecycle calls pause the controller while stopped; on destroy they clear its handler, end the
 * engine and close any Bluetooth connection.
 */
package app.games.base.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.Device;
import app.game2.GameController;
import app.game2.GameMode;
import app.game2.GameView;
import app.game2.Move;
import app.game2.NotationGame;
import app.game2.PlayerTimed;
import app.game2.ThemedView;
import app.games.base.Engine;
import dorvebex.games.turnBasedGames.fourInLine.R;

/**
 * The game screen. The intent's extras say the mode (eGameMode), the names of the side that
 * begins and of the other (names), whether the person begins against the CPU or over Bluetooth
 * (bHumanBegin) and, optionally, the moves of the position to start from (moves, "col-row"
 * separated by commas).
 */
public abstract class BoardActivity extends AppActivity
{
    /**
     * Extra keys the menus use to open this screen; renaming one means changing every putExtra
     * that uses it.
     */
    public static final String GAME_MODE = "eGameMode";
    public static final String NAMES = "names";
    public static final String HUMAN_BEGIN = "bHumanBegin";
    public static final String MOVES = "moves";

    /**
     * Names in turn order: index 0 is the side that moves first, as every menu orders them.
     */
    public String[] m_names;
    public GameMode m_eGameMode;
    /**
     * True when the extra is absent, as from the two-player and analysis menus.
     */
    public boolean m_bHumanBegin;
    /**
     * Set only in Bluetooth mode, and closed in onDestroy.
     */
    public Device m_connManager_BT;
    public Engine m_engine;
    public GameView m_gameView;
    public GameController m_controller;
    /**
     * One bar per side, indexed like m_names; an entry stays null when no layout slot is given for
     * it.
     */
    public ThemedView[] m_playerBars = new ThemedView[2];
    public BaseAdapter m_moveListAdapter;

    public abstract PrepareAssets createPrepareAssets();
    public abstract int[] getLoadingResIds();
    public abstract int getTotGameResIds();
    public abstract int getBoardResIds();
    public abstract int[] getBarResIds();
    public abstract int[] buttonResIds();
    public abstract int moveListResId();
    public abstract int analysedScoreResId();
    public abstract int analysedMoveResId();
    public abstract int resBoardHolder();
    public abstract Engine createEngine();
    public abstract GameView createGameView(Engine engine, Bundle state);
    public abstract ListAdapter createMoveListAdapter(NotationGame game);
    public abstract ThemedView createPlayerBar(String playername, int nRCustomDrawable, ThemedView.HighlightMode hlMode);
    public abstract void openFile(View view);
    public abstract float scoreScale();

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutResId, GameHelper helper)
    {
        super.onCreate(savedInstanceState, layoutResId, helper);
        // Missing extras become an empty bundle, so every read below falls back to its default:
        // mode 0, human begins, default names.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        m_eGameMode = GameMode.getMode(extras.getInt(GAME_MODE, 0));
        m_bHumanBegin = extras.getBoolean(HUMAN_BEGIN, true);
        m_names = extras.getStringArray(NAMES);
        if (m_names == null)
            m_names = new String[]{getString(R.string.PlayerHuman1), getString(R.string.PlayerHuman2)};
        // Takes over the connection the Bluetooth menu left in its static field; from here this
        // screen closes it.
        if (m_eGameMode == GameMode.bluetooth)
            m_connManager_BT = TvActivity.s_connection;

        m_engine = createEngine();
        // The engine runs as its own thread until exits() in onDestroy.
        new Thread(m_engine, "engine").start();
        m_gameView = createGameView(m_engine, savedInstanceState);
        m_controller = m_gameView.m_gameController;
        ((ViewGroup) findViewById(resBoardHolder())).addView(m_gameView);

        // nSide counts only filled slots, so ids {0, a, b} put bar 0 in a and bar 1 in b; a third
        // nonzero id adds no bar.
        int nSide = 0;
        for (int id : getBarResIds())
            if (id != 0 && nSide < 2)
            {
                m_playerBars[nSide] = createPlayerBar(m_names[nSide], 0, ThemedView.HighlightMode.on);
                ((ViewGroup) findViewById(id)).addView(m_playerBars[nSide++]);
            }

        // Listeners are matched by position: the i-th id from buttonResIds() gets actions[i]. The
        // id order is therefore undo, resign, a slot with no listener, analyse toggle, open file,
        // back, next.
        View.OnClickListener[] actions = {v -> m_controller.undoMove(), v -> resign(), null,
                v -> m_controller.analyse(((CompoundButton) v).isChecked()), this::openFile,
                v -> m_controller.backMove(), v -> m_controller.nextMove()};
        int[] buttons = buttonResIds();
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i] != 0)
                findViewById(buttons[i]).setOnClickListener(actions[i]);

        // Resets to an empty game before the move list adapter is built on the controller's
        // notation game.
        m_controller.setFromNotation("");
        m_moveListAdapter = (BaseAdapter) createMoveListAdapter(m_controller.m_notationGame);
        ((ListView) findViewById(moveListResId())).setAdapter(m_moveListAdapter);
        // Optional start position; for example "3-0,3-1" splits into two moves, each built by the
        // game status's createMove and applied together as one list.
        String sMoves = extras.getString(MOVES);
        if (sMoves != null && !sMoves.isEmpty())
        {
            List<Move> moves = new ArrayList<>();
            for (String sMove : sMoves.split(","))
                moves.add(m_gameView.gameStatus().createMove(sMove));
            m_controller.applyMoveList(moves, null);
        }
        // Play starts only after the asset copy finishes, on the main thread; with no files to
        // copy, startGame runs at once.
        createPrepareAssets().execute(this, this::startGame);
    }

    /**
     * Highlights the side to move unless the game loaded from the moves has already ended, then
     * lets the controller start play.
     */
    public void startGame()
    {
        if (!m_controller.isEndedGame())
            setTurn(m_gameView.gameStatus().getPlayerToMove());
        m_controller.startPlay();
    }

    /**
     * While the screen is away the game rests: the engine stops and no time per move runs.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        m_controller.setPause(true);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Undoes the pause set in onStop, since onRestart follows only an onStop.
        m_controller.setPause(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Queued controller messages are dropped first so none runs against this destroyed screen;
        // then the engine thread is told to exit.
        m_controller.m_handler.removeCallbacksAndMessages(null);
        m_engine.exits();
        if (m_connManager_BT != null)
            m_connManager_BT.close();
    }

    @Override
    public GameView gameView()
    {
        return m_gameView;
    }

    public GameMode gameMode()
    {
        return m_eGameMode;
    }

    /**
     * Highlights the bar of the side to move, none for -1, and shows the move list anew.
     */
    public void setTurn(byte playerToMove)
    {
        for (int i = 0; i < 2; i++)
            if (m_playerBars[i] != null)
                m_playerBars[i].setHighlighted(i == playerToMove);
        // Redraws the move list on each turn change and at game end.
        if (m_moveListAdapter != null)
            m_moveListAdapter.notifyDataSetChanged();
    }

    public void setIcons(Bitmap[] icons)
    {
        // icons must hold at least two entries, index i for side i; a side with no bar gets no
        // icon.
        for (int i = 0; i < 2; i++)
            if (m_playerBars[i] != null)
                m_playerBars[i].setIcon(icons[i]);
    }

    /**
     * The side of the person at this device gives up; with two people here, the side to move.
     */
    public void resign()
    {
        if (m_controller.isEndedGame())
            return;
        // The side to move is read before resign() runs. isHumanTurn is asked afterwards: when
        // true the mover is the one giving up and 1 - toMove wins, so toMove 1 gives winner 0;
        // otherwise toMove itself wins.
        byte toMove = m_gameView.gameStatus().getPlayerToMove();
        m_controller.resign();
        endGame((byte) (m_controller.isHumanTurn() ? 1 - toMove : toMove));
    }

    public void endGame(byte winner)
    {
        // Marks the game ended first, so later resign and startGame calls see it over. Then it
        // shows the winner, clears both highlights (-1 matches neither bar) and opens the winner
        // dialog.
        m_controller.setEndedGame(true);
        m_gameView.setWinner(winner);
        m_gameView.endedGame(winner);
        setTurn((byte) -1);
        m_gameView.winnerDialog(winner, 0);
    }

    /**
     * A new game of the same kind; over Bluetooth the other device starts it too.
     */
    public void restartGame()
    {
        // Only in Bluetooth mode: the restart message goes out first, then this side resets.
        if (m_connManager_BT != null)
            m_connManager_BT.sendMessage(PlayerTimed.RESTART);
        newGame();
    }

    public void newGame()
    {
        // Clears the ended flag before startGame, so that call highlights the side to move again.
        m_controller.setEndedGame(false);
        m_controller.setFromNotation("");
        startGame();
    }

    public void opponentLeft()
    {
        Toast.makeText(this, R.string.opponentLeaveMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * The analysed move and its score; nothing while there is no analysed move.
     */
    public void showAnalysis()
    {
        // AnalyzeMove's result drives both labels. The score is the analysed score times
        // scoreScale(), rounded, so 0.5 at scale 100 shows 50.
        Move move = m_controller.AnalyzeMove();
        ((TextView) findViewById(analysedScoreResId())).setText(move == null ? ""
                : String.valueOf(Math.round(m_controller.m_analyzedScore * scoreScale())));
        String sMove = move == null ? "" : move.toNotation(null);
        // The book-move note is added only when a move exists.
        if (move != null && m_controller.m_isBookMove)
            sMove += " (" + getString(R.string.bookMove) + ")";
        ((TextView) findViewById(analysedMoveResId())).setText(sMove);
    }

    /**
     * Swaps only the names and the bar texts; nothing in the controller is changed.
     */
    public void swapSides(View view)
    {
        String sFirst = m_names[0];
        m_names[0] = m_names[1];
        m_names[1] = sFirst;
        for (int i = 0; i < 2; i++)
            if (m_playerBars[i] != null)
                m_playerBars[i].setText(m_names[i]);
    }

    /**
     * Opens the from-position menu with the moves that led to the position on the board.
     */
    public void startActivity_1PlayerModeFromPosition()
    {
        // Joins the current line as "m1,m2,..." using each move's toString, the comma list
        // onCreate splits when it reads MOVES.
        StringBuilder sMoves = new StringBuilder();
        for (Move move : m_controller.currentLine())
            sMoves.append(sMoves.length() > 0 ? "," : "").append(move);
        // The from-position menu hands this list on to the next game it opens.
        startActivity(new Intent(this, m_helper.m_Activity1PlayerFromPos).putExtra(MOVES, sMoves.toString()));
    }

    public void gotoMove(int halfMove)
    {
        m_controller.gotoMove(halfMove);
    }

    public void gotoMove(int halfMove, int moveVar)
    {
        m_controller.gotoMove(halfMove, moveVar);
    }
}
