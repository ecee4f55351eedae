/*
 * Game screen for play and analysis. selectLayout picks the analysis layout when the launching
 * intent asks for analysis mode, and onCreate hands it to the base class with AppHelper. The base
 * class obtains its parts through the factory methods here: AssetsPreparer lists the KB assets for
 * the 6x7 variant, createEngine builds a FourInLineEngine from the stored rule and level, and
 * createGameView wraps that engine in the player type matching the game mode. The remaining
 * methods supply localized strings and view ids from the chosen layout.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdView;

import app.games.base.Engine;
import app.games.base.GameActivity;
import app.games.base.activities.BoardActivity;
import app.games.base.activities.PrepareAssets;
import app.game2.GameMode;
import app.game2.GameView;
import app.game2.NotationGame;
import app.game2.ThemedView;
import app.game2.GameController;
import app.game.AppHelper;
import app.game.BasicPlayer;
import app.game.BoardView;
import app.game.GameState;
import app.game.HumanPlayer;
import app.game.MoveListAdapter;
import app.game.Rule;
import app.game.RulesSettings;
import app.game.SimplePlayer;
import app.game.ThemedButton;
import app.game.TimedPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FourInLineActivityGame extends BoardActivity implements GameActivity {

    /**
     * Supplies the loading widgets, the asset folder and the list of files to copy for asset
     * preparation.
     */
    public class AssetsPreparer extends PrepareAssets {

        @Override
        public int[] getLoadingResIds() {
            // Three loading view ids used during asset preparation: pbLoading, tvLoading and
            // loading.
            return new int[]{R.id.pbLoading, R.id.tvLoading, R.id.loading};
        }

        @Override
        public String assetsPath() {
            return "KB/";
        }

        @Override
        public List<String> getFilesToCopy() {
            // Only the 6x7 variant lists the KB assets. Every other variant, and a failed listing,
            // returns null.
            if (RulesSettings.instance(FourInLineActivityGame.this).getRulesVariant() == Rule._6x7) {
                try {
                    // Lists the top-level entries of the KB asset folder, matching the KB/ path
                    // returned by assetsPath.
                    return Arrays.asList(getResources().getAssets().list("KB"));
                } catch (IOException e) {
                    traceException(e, false, "AsyncCopy KB - Listing assets files in KB/ folder");
                }
            }
            return null;
        }

    }

    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // selectLayout runs before super.onCreate and reads only the launching intent.
        super.onCreate(savedInstanceState, selectLayout(), AppHelper.instance());
        mAdView = AppHelper.instance().createAdView(this, false);
    }


    @Override
    public PrepareAssets createPrepareAssets() {
        return new AssetsPreparer();
    }

    @Override
    public int[] getLoadingResIds() {
        // The activity itself gives no loading ids; AssetsPreparer carries them instead.
        return null;
    }

    public String getPlayerWinWithComputerString() {
        return getString(R.string.endgamePlayerWin);
    }

    @Override
    public String getPlayerWinIn2PlayerModeString() {
        return getString(R.string.endgamePlayerWinInformation);
    }

    public String getPlayerLoseWithComputerString() {
        return getString(R.string.endgamePlayerLose);
    }

    @Override
    public String getEndGamePlayerWinTitle() {
        return getString(R.string.endgamePlayerWin);
    }

    @Override
    public String getEndGamePlayerLoseTitle() {
        return getString(R.string.endgamePlayerLose);
    }

    @Override
    public String getEndGameGenericTitle() {
        return getString(R.string.endgameGenericTitle);
    }

    @Override
    public String getEndGameDrawTitle() {
        return getString(R.string.endgameDraw);
    }

    @Override
    public String[] getPlayersNames() {
        // Returns the inherited m_names array itself, not a copy.
        return m_names;
    }

    @Override
    public String getRestartString() {
        return getString(R.string.restart);
    }

    @Override
    public String getExitString() {
        return getString(R.string.exit);
    }

    @Override
    public String getGoBackToGameString() {
        return getString(R.string.goBackToGame);
    }

    @Override
    public String getStringDraw() {
        return getString(R.string.draw);
    }

    @Override
    public int getRootLayoutResId() {
        return R.id.rootLayout;
    }

    @Override
    public int getTotGameResIds() {
        return R.id.game;
    }

    @Override
    public int getBoardResIds() {
        return R.id.board_holder;
    }

    @Override
    public int[] getBarResIds() {
        // In landscape the left and right bar slots are 0, so only the top and bottom holders are
        // given; in portrait all four are.
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        return isLandscape ? new int[]{0, 0, R.id.bar_top_holder, R.id.bar_bottom_holder} :
                new int[]{R.id.bar_left_holder, R.id.bar_right_holder,
                        R.id.bar_top_holder, R.id.bar_bottom_holder};
    }

    @Override
    public int[] buttonResIds() {
        // Fixed slot order: undo, resign, an empty slot given as 0, analyze, open, previous move,
        // next move.
        return new int[]{R.id.btnUndo, R.id.btnResign, 0,
                R.id.tbtnAnalyze, R.id.btnOpen, R.id.btnPrevMove, R.id.btnNextMove};
    }

    @Override
    public int moveListResId() {
        return R.id.moveList;
    }

    @Override
    public int analysedScoreResId() {
        return R.id.tvAnalysedScore;
    }

    @Override
    public int analysedMoveResId() {
        return R.id.tvAnalysedMove;
    }

    @Override
    public int resBoardHolder() {
        return R.id.board_holder;
    }

    @Override
    public Engine createEngine() {
        Rule rule = RulesSettings.instance(this).getRulesVariant();
        short level = RulesSettings.instance(this).getLevel();
        // One opening file per board size in the app's files folder; for 6 rows and 7 columns this
        // is <filesDir>/opening6x7.db.
        String fileOp = getFilesDir().getAbsolutePath() + "/opening" + String.valueOf(rule.getNRows())
                + "x" + String.valueOf(rule.getNCols()) + ".db";
        return new FourInLineEngine(rule, level, fileOp);
    }

    @Override
    public GameView createGameView(Engine engine, Bundle state) {
        GameController player;
        // The board is built for the stored rule variant, the same one createEngine read.
        GameState board = new GameState(RulesSettings.instance(this).getRulesVariant());
        switch (m_eGameMode) {
            case twoPlayers:
                player = new SimplePlayer(engine, board);
                break;
            case onePlayer:
                // Per-move time is multiplied by 1000, so a stored 30 becomes 30000.
                player = new HumanPlayer(engine, board, RulesSettings.instance(this).getTimeXMove() * 1000,
                        m_bHumanBegin);
                break;
            case bluetooth:
                // Bluetooth play passes the inherited Bluetooth connection manager to the player.
                player = new TimedPlayer(engine, board, m_bHumanBegin, m_connManager_BT);
                break;
            case analysis:
                player = new BasicPlayer(engine, board);
                break;
            // Any other mode, online included, has no player. The failure is logged and null is
            // returned instead of a view.
            default:
                traceException(new Exception(), false, "createGameView - game mode " + m_eGameMode.toString() + "unavailable");
                return null;
        }
        // The view receives the player and the same board the player was built with.
        return new BoardView(this, this, player, board, state);
    }

    @Override
    public ListAdapter createMoveListAdapter(NotationGame game) {
        return new MoveListAdapter(this, game);
    }

    @Override
    public ThemedView createPlayerBar(String playername, int nRCustomDrawable,
                                      ThemedView.HighlightMode hlMode) {
        // The player bar is a ThemedButton showing the name with the given drawable and highlight
        // mode.
        return new ThemedButton(this, playername, nRCustomDrawable, hlMode);
    }

    @Override
    public void setEndedGame() {
    }

    @Override
    public void openFile(View view) {

    }

    public int selectLayout() {
        int id = R.layout.activity_game;
        try {
            Bundle extras = getIntent().getExtras();
            // Missing extras make extras.getInt throw; the catch logs it and the game layout is
            // kept. A missing eGameMode key reads as 0.
            if (GameMode.analysis == GameMode.getMode(extras.getInt("eGameMode", 0))) {
                id = R.layout.activity_analysis;
            }
        } catch (Exception ex) {
            traceException(ex, false, "cannot select layout between analysis and game");
        }
        return id;
    }

    @Override
    public float scoreScale() {
        return 1.f;
    }

}
