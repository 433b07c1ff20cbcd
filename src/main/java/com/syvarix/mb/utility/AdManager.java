/*
 * Loads ads through the AppLovin MAX SDK and decides when they appear. A banner is built into a
 * given frame that stays hidden until its ad loads, while a single interstitial is kept in a
 * static field for the whole app. One listener class serves both kinds: given a frame it toggles
 * that frame, and given null it records the time an interstitial is displayed, which
 * showInterstitialIfDue compares against the interval. loadInterstitial must run before
 * showInterstitialIfDue can show anything.
 */
package com.syvarix.mb.utility;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Banner and interstitial ads. The banner's frame shows only once an ad has loaded; the
 * interstitial shows only when loaded and at least INTERSTITIAL_INTERVAL_MS after the last one.
 */
public class AdManager {

    private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final long INTERSTITIAL_INTERVAL_MS = 60_000;

    private static MaxInterstitialAd interstitialAd;
    private static long lastInterstitialShown;

    public static void loadBanner(Activity activity, FrameLayout container) {
        MaxAdView adView = new MaxAdView(BANNER_AD_UNIT_ID, activity);
        // The frame is hidden before loading, so a failed or empty request leaves no blank strip;
        // onAdLoaded makes it visible.
        container.setVisibility(View.GONE);
        adView.setListener(new AdListener(container));
        container.addView(adView);
        adView.loadAd();
    }

    public static void loadInterstitial(Activity activity) {
        interstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT_ID, activity);
        // A null frame marks this listener as the interstitial's, which is how onAdDisplayed knows
        // to record the show time.
        interstitialAd.setListener(new AdListener(null));
        interstitialAd.loadAd();
    }

    public static void showInterstitialIfDue(Activity activity) {
        // lastInterstitialShown starts at 0, so the first check is always due. After a show at
        // 100000 ms, a call at 150000 ms gives 50000, which is below 60000, so nothing shows; a
        // call at 160000 ms shows again.
        boolean due = System.currentTimeMillis() - lastInterstitialShown >= INTERSTITIAL_INTERVAL_MS;
        // Showing also needs a loaded ad and a caller that is not finishing; otherwise the call
        // does nothing.
        if (due && interstitialAd != null && interstitialAd.isReady() && !activity.isFinishing()) {
            interstitialAd.showAd();
        }
    }

    /** Shows a banner's frame once its ad loads, and notes when an interstitial was shown. */
    private static class AdListener implements MaxAdViewAdListener {
        private final FrameLayout bannerContainer;

        AdListener(FrameLayout bannerContainer) {
            this.bannerContainer = bannerContainer;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (bannerContainer != null) bannerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (bannerContainer == null) lastInterstitialShown = System.currentTimeMillis();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    }
}
