// Stand-in for the Google Mobile Ads SDK (not served by any registry): no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** The banner: an empty view whose every request fails with "no fill". */
public class AdView extends View {
    private AdListener adListener = new AdListener() {};
    private int requests;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        requests++;
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(LoadAdError.noFill()));
    }

    /** How many banner requests this view has made. */
    public int getRequestCount() {
        return requests;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Nothing is ever filled, so the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public void resume() {}
    public void pause() {}
    public void destroy() {}
}
