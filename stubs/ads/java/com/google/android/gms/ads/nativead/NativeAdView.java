/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * served here. There is no ad network behind it: no ad ever fills.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root view of a native ad layout (layout_native_ad). The SDK registers the asset views for
 * clicks and impressions; with no ad ever filled there is nothing to register, so the setters do
 * nothing.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
