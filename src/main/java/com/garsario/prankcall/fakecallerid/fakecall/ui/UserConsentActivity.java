/*
 * Shows the consent screen until consent is recorded. The bundled privacy text is loaded on a
 * worker thread into a scroll view. Scrolling to its end or ticking the checkbox sets accepted and
 * recolours the start button. Tapping start shows an interstitial if one is ready, and then
 * continueIfAccepted opens MainActivity and stores the consent flag. The static nested listeners
 * hold the activity and read or write its fields directly. The two links open a browser only when
 * a connected network is reported.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.garsario.prankcall.fakecallerid.fakecall.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserConsentActivity extends Activity implements MaxAdListener {


    TextView startButton;
    ScrollView scrollView;
    CheckBox checkBox;
    /**
     * Only CheckedChangeListener writes this field, and continueIfAccepted reads it to decide
     * whether to leave.
     */
    boolean accepted = false;
    /**
     * PolicyLoader's worker thread fills this text. It is read on the main thread only after the
     * Handler post that follows the read.
     */
    StringBuilder policyText = new StringBuilder();
    BufferedReader policyReader = null;
    private MaxInterstitialAd interstitialAd;
    /**
     * These preferences, named "SpeakCallerName", hold the firstTimeInside_detect flag that gates
     * the consent layout.
     */
    private SharedPreferences preferences;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network makes the method return false, so
        // callers show the no-internet toast.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with Calligraphy before attaching, so views inflated by this
        // activity go through its wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    public void continueIfAccepted() {
        if (accepted) {
            // apply writes to disk in the background, but the in-memory value is false at once, so
            // a later onCreate in this process skips the consent layout.
            preferences.edit().putBoolean("firstTimeInside_detect", false).apply();
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen so that Back from MainActivity does not return here.
            UserConsentActivity.this.finish();
        } else {
            // When consent is missing, the user stays on this screen. If an ad was shown, it has
            // already been used up.
            Toast.makeText(this, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }


    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure only requests another ad. The user has to tap start again to continue.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();
        interstitialAd.loadAd();
        // Navigation after the ad closes still depends on the checkbox, so closing the ad alone
        // never skips consent.
        continueIfAccepted();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        preferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        // The flag defaults to true. Only then is the layout set, the ad created and the listeners
        // registered.
        if (preferences.getBoolean("firstTimeInside_detect", true)) {
            setContentView(R.layout.privacy_dialog);
            scrollView = findViewById(R.id.scrollEnd);
            startButton = findViewById(R.id.btn_start);
            startButton.setOnClickListener(new StartClickListener(this));

            TextView tv = findViewById(R.id.tv_info);

            // The listener is set before loadAd so that load results arrive here.
            interstitialAd = new MaxInterstitialAd("CONSENT_INTERSTITIAL_AD_UNIT_ID",
                    this);

            interstitialAd.setListener(this);


            interstitialAd.loadAd();


            findViewById(R.id.privacyText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkAvailable()) {


                        Intent browserIntent = null;

                        try {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com"));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e1) {
                            e1.printStackTrace();
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), "No interent availabe !", Toast.LENGTH_SHORT).show();
                    }

                }
            });


            // The asset is read off the main thread. PolicyLoader posts the result back through a
            // Handler when it finishes.
            new Thread(new PolicyLoader(this)).start();


            // The observer fires on every scroll change of the view tree, and ScrollListener
            // checks each time whether the end has been reached.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener(this));
            findViewById(R.id.tv_pris).setOnClickListener(new PolicyClickListener(this));
            checkBox = findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        }
    }

    @SuppressLint("WrongConstant")
    public void policyClicked(View v) {
        if (isNetworkAvailable()) {


            Intent browserIntent = null;

            try {
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy/home"));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }


        } else {
            Toast.makeText(getApplicationContext(), "No interent availabe !", Toast.LENGTH_SHORT).show();
        }

    }

    static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final UserConsentActivity activity;

        CheckedChangeListener(UserConsentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // accepted follows the checkbox both ways, so unticking withdraws consent and restores
            // the grey button.
            activity.accepted = isChecked;
            if (isChecked) {
                activity.startButton.setBackgroundResource(R.drawable.custum_button_green_background);
                activity.startButton.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                activity.startButton.setBackgroundResource(R.drawable.custum_background_my);
                activity.startButton.setTextColor(activity.getResources().getColor(R.color.mainScreen));
            }
        }
    }

    // Reads the bundled privacy text off the main thread.
    static class PolicyLoader implements Runnable {
        final UserConsentActivity activity;

        PolicyLoader(UserConsentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // The reader is stored on the activity and opens privacy.txt from the app's
                // assets. An IOException is printed and reading stops.
                activity.policyReader = new BufferedReader(new InputStreamReader(activity.getAssets().open("privacy.txt")));
                String nextLine;
                while ((nextLine = activity.policyReader.readLine()) != null) {
                    // readLine strips line endings and append adds none, so "a" followed by "b"
                    // becomes "ab".
                    activity.policyText.append(nextLine);
                }
                activity.policyReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Views may only be changed on the main thread, so the display step is posted to the
            // main looper. It runs even after a read failure.
            new Handler(activity.getMainLooper()).post(new LoadDoneRunnable(this));
        }

        static class LoadDoneRunnable implements Runnable {
            final PolicyLoader loader;

            LoadDoneRunnable(PolicyLoader loader) {
                this.loader = loader;
            }

            // Shows the text read so far in tv_info, the scrolled content.
            @Override
            public void run() {
                ((TextView) loader.activity.findViewById(R.id.tv_info)).setText(loader.activity.policyText);
            }
        }
    }

    static class PolicyClickListener implements View.OnClickListener {
        final UserConsentActivity activity;

        PolicyClickListener(UserConsentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The tap is handed to policyClicked, which checks the network before opening the
            // browser.
            activity.policyClicked(v);
        }
    }

    static class StartClickListener implements View.OnClickListener {
        final UserConsentActivity activity;

        StartClickListener(UserConsentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // interstitialAd is set in the same onCreate branch that registers this listener, so
            // it is never null here.
            if (activity.interstitialAd.isReady()) {
                activity.interstitialAd.showAd();
            } else {
                activity.continueIfAccepted();
            }

        }
    }

    // Ticks the checkbox once the policy has been scrolled to its end.
    static class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        final UserConsentActivity activity;

        ScrollListener(UserConsentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged() {
            // Child 0 is the scrolled content. Example: a bottom of 2000 with height 800 and
            // scrollY 1200 gives 2000 <= 2000, which ticks the box and fires
            // CheckedChangeListener. This path never unticks the box.
            View view = activity.scrollView.getChildAt(0);
            if (view.getBottom() <= (activity.scrollView.getHeight() + activity.scrollView.getScrollY()))
                activity.checkBox.setChecked(true);
        }
    }

}
