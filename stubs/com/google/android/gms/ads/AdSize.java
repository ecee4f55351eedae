// Stand-in for the ad service's AdSize: only the SMART_BANNER constant, an opaque marker.
package com.google.android.gms.ads;

public final class AdSize
{
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize()
    {
    }
}
