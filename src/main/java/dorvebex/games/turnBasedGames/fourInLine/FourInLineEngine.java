/*
 * Java side of a native game engine loaded from the fourInLineEngine library. The constructor
 * packs the board size and level into the native engine, run drives the engine's native loop, and
 * the other methods read moves and results back, turning packed shorts into CellMove objects and
 * native failures into logged Errors.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.util.Log;

import app.games.base.Engine;
import app.game2.GameBoard;
import app.game2.Move;
import app.game.CellMove;
import app.game.Rule;

import java.util.ArrayList;

public class FourInLineEngine implements Engine {

    static {
        // Runs once when the class loads, before any native method can be called.
        System.loadLibrary("fourInLineEngine");
    }

    private native void createNativeEngine(int rows_cols, int nLevel, String fileName);

    private native void setNativeLevel(int nLevel);

    private native void runEngine();

    public native void changePlayerToMove();

    private native short internalGetMove();

    private native short internalGetBestMoveIfPresent();

    @Override
    public native void setStatus(GameBoard board, int deep);

    private final native int internalCheckWinDrawLose(boolean bResetCacheAtStart);

    public final native short[] internalComputeMoveList();

    @Override
    public native void exits();

    @Override
    public native void setPause(boolean bPause, boolean bImmediate);

    @Override
    public native void setComputing(boolean bComputing, boolean bImmediateStart);

    @Override
    public native int getCurrentScore();

    @Override
    public native boolean bestMoveIsBookMove();

    /**
     * Last level sent to the native side, clamped to 0 to 100.
     */
    public byte m_nLevel;

    public FourInLineEngine(String fileName) {
        // Defaults to the 6x7 rule and the top level, 100.
        this(Rule._6x7, (short) 100, fileName);
    }

    public FourInLineEngine(Rule rule, short nLevel, String fileName) {
        create(rule, nLevel, fileName);
    }

    // rows in the high byte, columns in the low byte
    private void create(Rule rule, short nLevel, String fileName) {
        int rct = rule.getNRows();
        int cct = rule.getNCols();
        // For 6 rows and 7 columns: (6 << 8) | 7 = 0x0607 = 1543.
        createNativeEngine((rct << 8) | cct, nLevel, fileName);
        // The level goes to the native constructor raw, then again through setLevel clamped.
        setLevel(nLevel);
    }

    @Override
    public void prepareEngine() {

    }

    @Override
    public boolean isDrawAcceptable(int deep) {
        return false;
    }

    @Override
    public void run() {
        try {
            runEngine();
        } catch (Error err) {
            Log.e(FourInLineEngine.class.getSimpleName(), null != err.getMessage() ? err.getMessage() : err.toString());
            // The log uses the message or, if there is none, the Error's text, and a new Error
            // carrying that string is thrown.
            throw new Error(null != err.getMessage() ? err.getMessage() : err.toString());
        }
        Log.i("java engine run", "exit");
    }

    @Override
    public void setLevel(int nLevel) {
        // Clamps before the byte cast, so 150 becomes 100 and -5 becomes 0; the result always fits
        // in a byte.
        m_nLevel = (byte) Math.max(0, Math.min(100, nLevel));
        setNativeLevel(m_nLevel);
    }

    @Override
    public int getLevel() {
        return m_nLevel;
    }

    @Override
    public Move getMove() {
        try {
            return commonPostGetMove(internalGetMove());
        } catch (Exception err) {
            Log.e(FourInLineEngine.class.getSimpleName(), err.getMessage());
            // Any exception while fetching or decoding becomes an Error, unlike
            // getBestMoveIfPresent, which returns null.
            throw new Error(err.getMessage());
        }
    }

    public Move commonPostGetMove(short m) {
        if (m >= 0) {
            // The high byte is the first CellMove coordinate, the low byte the second: 0x0203
            // gives 2 and 3. Negative values mean no move.
            return new CellMove((byte) ((m >> 8) & 0xFF),
                    (byte) (m & 0xFF));
        }
        return null; // no move
    }

    @Override
    public Move getBestMoveIfPresent() {
        try {
            return commonPostGetMove(internalGetBestMoveIfPresent());
        } catch (Exception err) {
            Log.e(FourInLineEngine.class.getSimpleName(), null != err.getMessage() ? err.getMessage() : err.toString());
            return null;
        }
    }

    @Override
    public final int computeMoveList(ArrayList<Move> boardMoveList) {
        boardMoveList.clear();
        int ret = 0;
        short[] moves = internalComputeMoveList();
        if (null != moves) {
            // moves[0] is read as nMoves; entries 1 through nMoves-1 are decoded, so nMoves of 4
            // adds three moves. A negative entry adds null.
            int nMoves = moves[0];
            for (int i = 1; i < nMoves; i++) {
                Move mve = commonPostGetMove(moves[i]);
                boardMoveList.add(mve);
                ret++;
            }
        }
        return ret;
    }

    @Override
    public final int checkWinDrawLose(boolean bResetCacheAtStart) {
        // Native codes 0 to 3 pass through; any other code, such as 5, becomes 0.
        int res = internalCheckWinDrawLose(bResetCacheAtStart);
        if (0 == res) {
            return 0;
        }
        if (1 == res) {
            return 1;
        }
        if (2 == res) {
            return 2;
        }
        if (3 == res) {
            return 3;
        }
        return 0;
    }


}
