/*
 * Themed view used as a button. Its translucent background and highlight colors switch between a
 * dark pair and a light pair according to the app's current dark mode.
 */
package app.game;

import app.games.base.Preferences;
import app.games.base.activities.AppActivity;
import app.game2.ThemedView;

public class ThemedButton extends ThemedView
{
    public ThemedButton(AppActivity activity, String title, int nRCustomDrawable, HighlightMode highlightMode) {
        super(activity, title, nRCustomDrawable, highlightMode);
    }

    public ThemedButton(AppActivity activity, String sText, int nRCustomDrawable, HighlightMode highlightMode, ButtonStyle style) {
        super(activity, sText, nRCustomDrawable, highlightMode, style);
    }

    public ThemedButton(AppActivity activity) {
        super(activity, "name", -16777216, HighlightMode.off);
    }

    /**
     * The mode is read on each call, so a theme change is picked up the next time colors are
     * requested.
     */
    @Override
    public int getColorBackground() {
        boolean bDarkMode = AppHelper.instance().getCurrentDarkMode(m_context) == Preferences.ThemeMode.Dark;

        int nColorTransp;

        if (bDarkMode)
        {
            nColorTransp = 0x88222310;
        }
        else
        {
            nColorTransp = 0x88CCCDB7;
        }

        return nColorTransp;
    }

    /**
     * Makes the same dark or light choice as the background, using more opaque ARGB values.
     */
    @Override
    public int getHighlightGradientColor()
    {
	    boolean bDarkMode = AppHelper.instance().getCurrentDarkMode(m_context) == Preferences.ThemeMode.Dark;
	
	    int color;
	
	    if (bDarkMode)
	    {
	        color = 0xAA887700;
	    }
	    else
	    {
	        color = 0xAAFFEE22;
	    }
	    
	    return color;
    }
    
    @Override
    public int getRDrawableBackground() 
    {
	    return 0;
    }
}
