/*
 * Holds the rules variant on top of the shared base preferences, stored as an integer ID in the
 * private "prefs" SharedPreferences file, and picks board colour palettes by light or dark theme.
 * One shared instance is made when the class loads, with no context. instance(Context) rebuilds it
 * once a context is available, or only swaps the context on an existing one. The constructor loads
 * stored values at once, so a rebuilt instance always reflects what was last saved. The static
 * palette helpers read the board type from that shared instance.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;

import app.games.base.Preferences;
import app.games.base.activities.AppActivity;

public class RulesSettings extends Preferences
{
	/**
	 * Built with a null context so currentInstance() has an object before any context exists;
	 * restorePreferences returns early then, leaving the 6x7 default.
	 */
	public static RulesSettings s_instance = new RulesSettings(null);

	public static RulesSettings currentInstance()
	{
		return s_instance;
	}

	/**
	 * A context-less holder is replaced, which rereads storage; an existing one only gets its
	 * context swapped, keeping in-memory values unsaved or not.
	 */
	public static RulesSettings instance(Context oContext)
	{
		if (s_instance == null || s_instance.m_oContext == null)
			s_instance = new RulesSettings(oContext);
		else if (s_instance.m_oContext != oContext)
			s_instance.m_oContext = oContext;
		return s_instance;
	}
	
	public Rule m_eRulesVariant = Rule._6x7;
		
	public RulesSettings(Context oContext)
	{
		super(oContext);
		restorePreferences();
	}
	
	public Rule getDefaultRule() 
	{ 
		return Rule._6x7;
	};

	public Rule getRulesVariant() 
	{ 
		return m_eRulesVariant;
	};
	
	@Override
	public int getDefaultTimeXMove() { return 5; }
	
	@Override
	public void restorePreferences()
	{
		super.restorePreferences();
		if (m_oContext == null) return;
		final SharedPreferences prefs = m_oContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// A missing key falls back to the 6x7 ID, which Rule.getRule maps back to the enum.
		m_eRulesVariant = Rule.getRule(prefs.getInt(kRULES_VARIANT, Rule._6x7.ID()));
	}
	
	@Override
	public void savePreferences()
	{
		super.savePreferences();
		// Any exception, such as from a null context, is caught and ignored, so nothing is
		// written.
		try {
			final SharedPreferences prefs = m_oContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			
			editor.putInt(kRULES_VARIANT, m_eRulesVariant.ID());

			editor.apply();
		} catch (Exception ex) {}
	}

	public void setRulesVariant(Rule val)
	{
		m_eRulesVariant = val;
	}
	
	public void setRulesVariant(int val)
	{
		m_eRulesVariant = Rule.getRule(val);
	}
	
	/**
	 * Both tables have six rows, so the count is the same in either theme.
	 */
	public static int NumBoardTypes(AppActivity oAppActivity) 
	{
		final boolean darkMode = AppHelper.instance().getCurrentDarkMode(oAppActivity) == Preferences.ThemeMode.Dark;
		
		if (darkMode)
			return vBoardColorsDarkBkg.length;
		else
			return vBoardColorsLightBkg.length;
	}
	
	/**
	 * The row index is the shared instance's board type, so it must lie in 0 to NumBoardTypes-1 or
	 * the lookup throws.
	 */
	public static int[] boardColors(AppActivity oAppActivity) 
	{
		final boolean darkMode = AppHelper.instance().getCurrentDarkMode(oAppActivity) == Preferences.ThemeMode.Dark;

	    if (darkMode)
	    	return vBoardColorsDarkBkg[currentInstance().getBoardType()];
	    
		return vBoardColorsLightBkg[currentInstance().getBoardType()];
	}
	
	public static final String kRULES_VARIANT = "rulesvariant";
	
	/**
	 * Each row is one board type with four ARGB colours; the dark table keeps the same row order.
	 */
	public final static int[][] vBoardColorsLightBkg = {
							{0xff7733DD, 0xff113399, 0xffBB1111, 0xffAAAA11},
							{0xffEEFF00, 0xff888833, 0xffBB0000, 0xff112200},
							{0xff11BB11, 0xff667733, 0xffBB3300, 0xffBBBB11},
							{0xffEE9111, 0xffBB9105, 0xffDDEE00, 0xffC02CD0},										
							{0xff20FEC0, 0xffC02CD0, 0xffDDEE00, 0xff111111},	
							{0xffFF0000, 0xffBB7722, 0xffEEEEEE, 0xff054405}								
	};
		
	public final static int[][] vBoardColorsDarkBkg = {
							{0xff7733DD, 0xff113399, 0xffBB1111, 0xffAAAA11},
							{0xffEEFF00, 0xff888833, 0xffBB0000, 0xff448800},
							{0xff11BB11, 0xff667733, 0xffBB3300, 0xffBBBB11},
							{0xffEE9111, 0xffBB9105, 0xffEEFF11, 0xffC02CEE},										
							{0xff20FEC0, 0xffC02CD0, 0xffEEFF11, 0xff666666},
							{0xffFF0000, 0xffBB7722, 0xffEEEEEE, 0xff058805}								
	};
		
}
