/*
 * Checks that the information screen loads a localized HTML asset whose WebView background follows
 * the chosen theme, and that each screen's banner gets its expected ad unit id and a recorded
 * request. Banner loading is observed through the AdView's last recorded request, which
 * GameSupport.waitFor polls while idling the main looper.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.game.AppHelper;
import app.game.RulesSettings;
import app.games.base.Preferences;
import app.games.base.activities.AppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationAndBannerTest
{
    @Before
    public void newProcess()
    {
        // Both fields are static, so they are cleared to let each test read settings and ad
        // start-up the way a newly started process would, not as an earlier test left them.
        RulesSettings.s_instance = null;
        AppHelper.s_initializedAds = false;
    }

    @Test
    public void theInformationPageFollowsLanguageAndTheme() throws Exception
    {
        Locale before = Locale.getDefault();
        try
        {
            // The page is the first child of the activity's content frame; this first run uses the
            // default locale and no theme setting.
            WebView page = (WebView) ((ViewGroup) Robolectric.setupActivity(Informations.class).findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file:///android_asset/html/informations.html", shadowOf(page).getLastLoadedUrl());
            // Expected background before any theme is set, compared with the dark value below.
            assertEquals(0xffaabbdd, shadowOf(page).getBackgroundColor());

            // The locale must change before the next activity is built, so that it picks the
            // Italian page; the activity built here serves only as a context for setting the
            // theme.
            Locale.setDefault(Locale.ITALIAN);
            Informations italian = Robolectric.buildActivity(Informations.class).create().get();
            RulesSettings.instance(italian).setAppTheme(Preferences.ThemeMode.Dark);
            page = (WebView) ((ViewGroup) Robolectric.setupActivity(Informations.class).findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file:///android_asset/html/informations-it.html", shadowOf(page).getLastLoadedUrl());
            assertEquals(0xff000000, shadowOf(page).getBackgroundColor());
            // Opening an asset throws if it is missing, so this proves that all four language
            // pages exist; each stream is closed at once.
            for (String page2 : new String[]{"", "-it", "-pt", "-ar"})
                italian.getAssets().open("html/informations" + page2 + ".html").close();
        }
        finally
        {
            // The default locale is JVM-wide, so it is restored even on failure to keep later
            // tests on the locale they began with.
            Locale.setDefault(before);
        }
    }

    @Test
    public void eachScreenGetsItsBannerUnitAndOnlyTheFirstWaitsForTheAdService()
    {
        FourInLineActivityMain main = Robolectric.buildActivity(FourInLineActivityMain.class).create().get();
        AdView first = main.mAdView;
        // Right after create the first screen has no request yet; it appears only once waitFor has
        // idled the main looper.
        assertNull(first.getLastRequest());
        GameSupport.waitFor(() -> first.getLastRequest() != null);

        // Screens and expected unit names are paired by index.
        Class<?>[] screens = {FourInLineActivity1P.class, FourInLineActivity1PFromPos.class, FourInLineActivity2P.class,
                FourInLineActivity2P_BT.class, FourInLineActivityGame.class};
        String[] units = {"AD_UNIT_ID_CLASSIC", "AD_UNIT_ID_DEFAULT", "AD_UNIT_ID_TABLET", "AD_UNIT_ID_TV", "AD_UNIT_ID_BOARD"};
        assertEquals("AD_UNIT_ID_ANALYZE", first.getAdUnitId());
        for (int i = 0; i < screens.length; i++)
        {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), new Intent()).create().get();
            AdView banner = (AdView) ((ViewGroup) screen.findViewById(R.id.adsLayout)).getChildAt(0);
            assertEquals(units[i], banner.getAdUnitId());
            // Unlike the first screen, each later one has its request right after create, with no
            // waiting.
            assertNotNull(banner.getLastRequest());
        }
        // Asked with true, the helper returns this fixed id rather than the main screen's own
        // unit.
        assertEquals("ca-app-pub-3940256099942544/6300978111", AppHelper.instance().getAdsUnitId((AppActivity) main, true));
    }
}
