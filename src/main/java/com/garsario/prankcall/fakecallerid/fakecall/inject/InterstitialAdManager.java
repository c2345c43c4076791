/*
 * Shows a full-screen AppLovin MAX interstitial before starting an Intent, or starts the Intent
 * directly when no ad is ready. The ad and the finishAfterAd flag are static, so every instance
 * shares them. The first constructor call creates and loads the ad, and later instances reuse it.
 * showInterstitial either shows the ad with an AfterAdListener, which navigates once the ad is
 * hidden or fails to display, or it navigates at once. Both paths finish the calling Activity when
 * finishAfterAd is set, then clear the flag, so the flag covers one navigation only.
 */
package com.garsario.prankcall.fakecallerid.fakecall.inject;

import android.app.Activity;
import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Arrays;

public class InterstitialAdManager {

    /**
     * Nothing in this class sets it back to null, so the constructor's null check lets only the
     * first instance create and load it.
     */
    public static MaxInterstitialAd interstitialAd;
    /**
     * One-shot switch: whichever path navigates next finishes the Activity and resets this to
     * false.
     */
    public static boolean finishAfterAd;
    Activity activity;

    public InterstitialAdManager(Activity activity, String adUnitId) {

        // The interstitial is shared; only the first instance creates and loads it.
        if (interstitialAd == null) {
            this.activity = activity;

            interstitialAd = new MaxInterstitialAd(adUnitId, this.activity);
            interstitialAd.loadAd();
            // Registers the listed advertising ids as test devices with the SDK, once, alongside
            // the first ad creation.
            AppLovinSdk.getInstance(activity).getSettings().setTestDeviceAdvertisingIds(Arrays.asList("TEST_DEVICE_ADVERTISING_ID_1", "TEST_DEVICE_ADVERTISING_ID_2"));
            finishAfterAd = false;
        }
    }


    public static void launchIntent(Activity activity, Intent intent) {
        if (intent != null) {
            activity.startActivity(intent);
        }
    }


    public void showInterstitial(Intent intent, Activity activity) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            interstitialAd.setListener(new AfterAdListener(activity, intent));
        } else {
            // A null intent starts nothing, but the finish step below still runs.
            launchIntent(activity, intent);
            if (finishAfterAd) {
                finishAfterAd = false;
                activity.finish();
            }
        }
    }

    static class AfterAdListener implements MaxAdListener {
        final Intent intent;
        final Activity activity;

        AfterAdListener(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {

        }

        public static void startIntent(Activity activity, Intent intent) {
            if (intent != null) {
                activity.startActivity(intent);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Starts loading the next ad as soon as this one closes, so a later showInterstitial
            // call can find it ready.
            interstitialAd.loadAd();
            startIntent(activity, intent);
            if (finishAfterAd) {
                finishAfterAd = false;
                activity.finish();
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // An ad that fails to show navigates as a closed one does.
            onAdHidden(ad);
        }
    }
}
