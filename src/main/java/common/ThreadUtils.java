package common;

public class ThreadUtils
{
    /**
     * Sleeps for the given milliseconds; an interruption only ends the sleep early.
     */
    public static void trySleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
