/*
 * A SurfaceView that draws the board of a GameBoard. onMeasure takes the size the layout offers
 * and lets the subclass size the board, and onSizeChanged and the surface callbacks then redraw.
 * Drawing goes through drawPosition, which locks a canvas only while a surface exists (the holder
 * is set in surfaceCreated and cleared in surfaceDestroyed) and hands it to the subclass's
 * drawPositionToCanvas. Moves, the move list and whose turn it is come from the GameController
 * that the constructor links to this view, and sound and vibration are checked against the
 * subclass's Preferences on each call.
 */
package app.game2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import app.games.base.GameActivity;
import app.games.base.Preferences;

/**
 * The board's surface. It takes its size from its layout, hands touches to the subclass, draws
 * when the surface exists, and plays the sounds and vibrations that the settings allow.
 */
public abstract class GameView extends SurfaceView implements GameGUI, View.OnTouchListener, SurfaceHolder.Callback
{
    /**
     * A sound the subclass registers through initSoundManager; getResID is the resource that is
     * loaded into the pool.
     */
    public interface SoundResource
    {
        int getResID();
    }

    public GameActivity m_gameActivity;
    public GameController m_gameController;
    public GameBoard m_gameStatus;
    /**
     * The holder of a created surface; null while there is none to draw on.
     */
    public SurfaceHolder m_oSurfaceHolder;
    /**
     * Where the board lies in the view, set by the subclass in setBoardSizeFromViewSize; while its
     * width is still 0, refreshView draws nothing.
     */
    public Rect m_BoardRect = new Rect();
    public Rect m_ExtBoardRect = new Rect();
    public int m_nViewWidth;
    public int m_nViewHeight;
    /**
     * Starts at -1; setWinner stores whatever value the controller passes.
     */
    public byte m_nWinner = -1;
    /**
     * Null until initSoundManager runs, and playSound stays silent while it is.
     */
    public SoundPool m_soundPool;
    /**
     * The SoundPool id of each resource, as returned by load.
     */
    public HashMap<SoundResource, Integer> m_soundIds = new HashMap<>();

    /**
     * Registers for surface callbacks and touches before any surface exists, and hands itself to
     * the controller's setGameView when a controller is given.
     */
    public GameView(Context context, GameActivity gameActivity, GameController gameController, GameBoard board)
    {
        super(context);
        m_gameActivity = gameActivity;
        m_gameController = gameController;
        m_gameStatus = board;
        getHolder().addCallback(this);
        setOnTouchListener(this);
        if (gameController != null)
            gameController.setGameView(this);
    }

    public void initAfterConstructor(Bundle extras)
    {
        // Focusable, so the view can take key events; the extras are not read here.
        setFocusable(true);
    }

    public void initSoundManager(Context context, SoundResource[] sounds)
    {
        // At most two sounds play at once; USAGE_GAME tells the system what kind of stream this
        // is.
        m_soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        for (SoundResource sound : sounds)
            m_soundIds.put(sound, m_soundPool.load(context, sound.getResID(), 1));
    }

    public void playSound(SoundResource sound, float volume)
    {
        // Both conditions are checked on every call, so a changed setting takes effect at once;
        // play uses equal left and right volume, priority 1, no loop and normal rate.
        if (m_soundPool != null && getPrefs().isSoundFX())
            m_soundPool.play(m_soundIds.get(sound), volume, volume, 1, 0, 1f);
    }

    public void vibrate(long millis)
    {
        // The vibrator service can be null, so it is checked first; the vibration setting is read
        // on each call.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && getPrefs().isVibration())
            vibrator.vibrate(millis);
    }

    public abstract GameTree createGameTree();

    public abstract void drawPositionToCanvas(Canvas canvas, GameBoard status);

    public abstract Preferences getPrefs();

    public abstract void prepareOfflineDraws();

    public abstract void setBoardSizeFromViewSize();

    @Override
    public GameBoard gameStatus() { return m_gameStatus; }

    @Override
    public void setGameStatus(GameBoard status) { m_gameStatus = status; }

    @Override
    public GameActivity gameManager() { return m_gameActivity; }

    @Override
    public Move getCurrentMove() { return m_gameController.getCurrentMove(); }

    public void setCurrentMove(Move move) { m_gameController.setCurrentMove(move); }

    public ArrayList<Move> getMoveList() { return m_gameController.getMoveList(); }

    public boolean isWaitingForMove()
    {
        // True only while the game is still going on and the side to move is moved by touch on
        // this device.
        return !m_gameController.isEndedGame() && m_gameController.isHumanTurn();
    }

    /**
     * The board is as big as the space that the layout offers allows; the subclass sizes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The full size of each spec is taken whatever its mode, so the view fills what the parent
        // offers.
        m_nViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        m_nViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The subclass sizes the board only when both sides are positive and there is a position
        // to lay out.
        if (m_nViewWidth > 0 && m_nViewHeight > 0 && m_gameStatus != null)
            setBoardSizeFromViewSize();
        setMeasuredDimension(m_nViewWidth, m_nViewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a size change the pieces and board are rebuilt, because their size follows the
        // view's.
        if (w > 0 && h > 0 && m_gameStatus != null)
            refreshView(true);
    }

    /**
     * Draws the position again; with bRebuild the pieces and the board are made anew first, after
     * a change of colours or size.
     */
    public void refreshView(boolean bRebuild)
    {
        // Until the board has been sized there is nothing to draw.
        if (m_BoardRect.width() <= 0)
            return;
        if (bRebuild)
            prepareOfflineDraws();
        drawPosition();
    }

    @Override
    public void drawPosition()
    {
        // Read once, so the same holder that locked the canvas also posts it.
        SurfaceHolder holder = m_oSurfaceHolder;
        // lockCanvas can return null too, for example before the surface is ready, and then
        // nothing is drawn.
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null)
        {
            try
            {
                drawPositionToCanvas(canvas, m_gameStatus);
            }
            finally
            {
                // Unlocking in finally posts the canvas even if drawing throws, so the surface is
                // never left locked.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws a given position, not m_gameStatus, onto a canvas that the caller owns.
     */
    public void copyGUIPosition2Canvas(Canvas canvas, GameBoard status)
    {
        drawPositionToCanvas(canvas, status);
    }

    /**
     * Frees a bitmap's pixels; null is accepted so that bitmaps not made yet can be passed.
     */
    public void tryRecycle(Bitmap bitmap)
    {
        if (bitmap != null)
            bitmap.recycle();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Kept so that drawPosition can lock the canvas; the first frame is drawn at once.
        m_oSurfaceHolder = holder;
        drawPosition();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        drawPosition();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // From here on drawPosition does nothing until a new surface is created.
        m_oSurfaceHolder = null;
    }

    @Override
    public void setWinner(byte winner) { m_nWinner = winner; }

    /**
     * Only the screen is told; the winner argument is not used here.
     */
    @Override
    public void endedGame(byte winner) { m_gameActivity.setEndedGame(); }

    /**
     * The end-of-game dialog. With a person on one side only, its title says win or lose for that
     * person; otherwise it names the winner. -1 is a draw.
     */
    public void winnerDialogGeneral(int iWinner, String sMessage)
    {
        String title;
        String message = sMessage;
        // -1 gives the draw title. If both sides are of the same kind, for example two people, the
        // title is generic and the message names the winner. Otherwise the title says win when the
        // winner is the person and lose when it is the engine.
        if (iWinner < 0)
        {
            title = m_gameActivity.getEndGameDrawTitle();
            // A message from the caller is kept; only null gets the default text.
            if (message == null)
                message = m_gameActivity.getStringDraw();
        }
        else if (m_gameController.player(iWinner).kind == m_gameController.player(1 - iWinner).kind)
        {
            title = m_gameActivity.getEndGameGenericTitle();
            // For example, iWinner 1 formats the two-player string with getPlayersNames()[1].
            if (message == null)
                message = String.format(m_gameActivity.getPlayerWinIn2PlayerModeString(),
                        m_gameActivity.getPlayersNames()[iWinner]);
        }
        else if (m_gameController.player(iWinner).kind == Player.PlayerKind.Human)
            title = m_gameActivity.getEndGamePlayerWinTitle();
        else
            title = m_gameActivity.getEndGamePlayerLoseTitle();

        // In the win and lose cases a null message leaves the dialog without a message. Restart
        // calls restartGame, exit finishes the Activity that is the view's context, and the
        // neutral button only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(m_gameActivity.getRestartString(), (dialog, which) -> m_gameActivity.restartGame())
                .setNegativeButton(m_gameActivity.getExitString(), (dialog, which) -> ((Activity) getContext()).finish())
                .setNeutralButton(m_gameActivity.getGoBackToGameString(), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
