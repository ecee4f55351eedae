// Stand-in for the ad service's AdView: a plain View, a banner's height once sized; shows no
// ads and does no network work.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
    private AdSize m_adSize;
    private String m_adUnitId;
    private AdRequest m_lastRequest;

    public AdView(Context context)
    {
        super(context);
    }

    /**
     * A banner is as wide as it may be and 50dp high once it has a size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = m_adSize == null ? 0 : (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void setAdSize(AdSize adSize)
    {
        m_adSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
        m_adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return m_adUnitId;
    }

    /**
     * Only records the request; nothing is fetched or shown.
     */
    public void loadAd(AdRequest request)
    {
        m_lastRequest = request;
    }

    /**
     * The request given to the last loadAd, or null if no load happened.
     */
    public AdRequest getLastRequest()
    {
        return m_lastRequest;
    }
}
