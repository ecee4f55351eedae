/*
 * Shows a bundled HTML information page, chosen by the device language, in a full-screen WebView
 * and matches its colors to the app's light or dark theme. The background is set directly, and the
 * text color is set by a script run after each page finishes loading.
 */
package dorvebex.games.turnBasedGames.fourInLine;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.games.base.Preferences;
import app.game.AppHelper;

import java.util.Locale;

public class Informations extends AppCompatActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = null;
        try {
            webView = new WebView(this);
        } catch (Resources.NotFoundException notFound) {
            // Falls back to the application context when creating the WebView with the activity
            // throws Resources.NotFoundException.
            webView = new WebView(getApplicationContext());
        }
        setContentView(webView);

        String url = getUrlName();

        webView.loadUrl(url);
        try {
            // set colors: on load the page the color is initialized
            String c = "black";
            Preferences.ThemeMode darkMode = AppHelper.instance().getCurrentDarkMode(this);
            if (darkMode == Preferences.ThemeMode.Light) {
                webView.setBackgroundColor(0xffaabbdd);
            } else {
                webView.setBackgroundColor(Color.BLACK);
                c = "white";
            }
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled so the javascript: URL loaded in onPageFinished can restyle
            // the body.
            webSettings.setJavaScriptEnabled(true);
            final String script = "javascript:document.body.style.setProperty(\"color\", \"" + c + "\");";
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.loadUrl(script);
                }
            });
        } catch (Exception ex) {
        }
    }

    private String getUrlName() {
        String code = Locale.getDefault().getLanguage();
        try {
            // Lowercased with Locale.US so the comparison does not depend on the device locale's
            // case rules.
            code = code.toLowerCase(Locale.US);
        } catch (Exception ex) {
        }

        // Only it, pt and ar have their own pages; for example "pt" loads informations-pt.html,
        // and any other language gets the default page.
        if (code.equals("it")) {
            return "file:///android_asset/html/informations-it.html";
        } else if (code.equals("pt")) {
            return "file:///android_asset/html/informations-pt.html";
        } else if (code.equals("ar")) {
            return "file:///android_asset/html/informations-ar.html";
        }
        return "file:///android_asset/html/informations.html";
    }

}
