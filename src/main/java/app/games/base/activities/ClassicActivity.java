package app.games.base.activities;

/**
 * The one-player menu. It is the from-position menu with no position handed to it, so its game
 * starts from the empty board.
 */
public abstract class ClassicActivity extends WearActivity
{
}
