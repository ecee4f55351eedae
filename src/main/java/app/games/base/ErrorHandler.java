package app.games.base;

/**
 * Receives the errors that the game code catches, and tells which store the app comes from.
 */
public interface ErrorHandler
{
    enum Market
    {
        google, other
    }

    void traceException(Throwable oEx, boolean bTerminate);

    Market getMarket();
}
