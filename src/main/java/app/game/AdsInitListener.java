/*
 * Receives the ads SDK's initialization-complete callback; both the constructor argument and the
 * status are ignored, so the banner load is driven by AdsInitTask instead.
 */
package app.game;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdsInitListener implements OnInitializationCompleteListener
{
    public AdsInitListener(AppHelper.AdsInitTask adsInitTask)
    {

    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus)
    {

    }
}
