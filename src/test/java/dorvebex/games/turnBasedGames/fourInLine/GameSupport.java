package dorvebex.games.turnBasedGames.fourInLine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.game.BoardView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would: opens what an activity started, touches the board, and lets
 * the main looper and the engine's thread run until something has happened.
 */
final class GameSupport
{
    static <T extends Activity> T next(Activity from, Class<T> expected)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void touchColumn(BoardView board, int col)
    {
        float x = board.m_BoardRect.left + (col + 0.5f) * board.m_BoardRect.width() / board.NCols();
        float y = board.m_BoardRect.top + board.m_BoardRect.height() / 2f;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Gives the board a surface and lets the clock run on its own, as on a device, so that the
     * drop animation, which waits for the clock, ends. Close it to stop the clock.
     */
    static AutoCloseable showSurface(BoardView board)
    {
        board.surfaceCreated(shadowOf(board).getFakeSurfaceHolder());
        Thread clock = new Thread(() -> {
            try
            {
                while (true)
                {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                    Thread.sleep(1);
                }
            }
            catch (InterruptedException e)
            {
                // closed
            }
        });
        clock.setDaemon(true);
        clock.start();
        return () -> {
            clock.interrupt();
            clock.join();
        };
    }

    /**
     * Runs the main looper in 50 ms steps, giving other threads real time, until done holds.
     */
    static void waitFor(BooleanSupplier done)
    {
        for (int i = 0; i < 400; i++)
        {
            if (done.getAsBoolean())
                return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
