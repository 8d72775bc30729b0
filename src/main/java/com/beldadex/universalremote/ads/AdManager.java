package com.beldadex.universalremote.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.beldadex.universalremote.databinding.LayoutNativeAdBinding;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads the app's banner, native and rewarded ads through the Google Mobile Ads SDK.
 *
 * Each load hides its slot (GONE) and shows it only when an ad has loaded into it, so a failed
 * or empty request leaves no blank space on screen. The manager holds no state: every call makes
 * a fresh request.
 */
public class AdManager {

    // Google's published sample ad unit ids.
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private static final AdManager INSTANCE = new AdManager();

    public interface RewardedCallback {
        void onUserEarnedReward();
        void onAdFailed();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** This build of the app shows ads. */
    public static boolean isAdsEnabled() {
        return true;
    }

    public void initialize(Context context) {
        MobileAds.initialize(context);
    }

    /** Puts a banner into the container, which is shown only once the banner has loaded. */
    public void loadBanner(Activity activity, ViewGroup container) {
        container.setVisibility(View.GONE);
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests a native ad and, when one arrives, shows it in layout_native_ad inside the
     * container. Until then the container stays hidden.
     */
    public void loadNativeAd(Activity activity, ViewGroup container) {
        container.setVisibility(View.GONE);
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forNativeAd(nativeAd -> {
                    LayoutNativeAdBinding binding = LayoutNativeAdBinding.inflate(
                            activity.getLayoutInflater(), container, false);
                    NativeAdView adView = binding.getRoot();
                    binding.adHeadline.setText(nativeAd.getHeadline());
                    binding.adBody.setText(nativeAd.getBody());
                    binding.adCallToAction.setText(nativeAd.getCallToAction());
                    NativeAd.Image icon = nativeAd.getIcon();
                    if (icon != null) binding.adAppIcon.setImageDrawable(icon.getDrawable());
                    adView.setHeadlineView(binding.adHeadline);
                    adView.setBodyView(binding.adBody);
                    adView.setCallToActionView(binding.adCallToAction);
                    adView.setIconView(binding.adAppIcon);
                    adView.setNativeAd(nativeAd);
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a rewarded video and shows it at once. The callback hears onUserEarnedReward when the
     * user has watched it, or onAdFailed when no video could be loaded.
     */
    public void showRewardedAd(Activity activity, RewardedCallback callback) {
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        rewardedAd.show(activity, rewardItem -> callback.onUserEarnedReward());
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        callback.onAdFailed();
                    }
                });
    }
}
