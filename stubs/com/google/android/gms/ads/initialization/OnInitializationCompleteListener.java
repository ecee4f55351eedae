// Stand-in for the ad service's OnInitializationCompleteListener: the callback MobileAds.initialize makes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener
{
    void onInitializationComplete(InitializationStatus initializationStatus);
}
