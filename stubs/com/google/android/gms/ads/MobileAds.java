// Stand-in for the ad service's MobileAds: initialize contacts nothing and reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds
{
    private MobileAds()
    {
    }

    /**
     * Calls the listener on the calling thread before returning.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener)
    {
        listener.onInitializationComplete(new InitializationStatus()
        {
        });
    }
}
