/*
 * Shows a splash screen whose progress bar is advanced by a background timer. When the bar is
 * full, the start button and privacy text appear. Tapping start shows an AppLovin MAX interstitial
 * if one is loaded, and otherwise moves on at once. Closing the ad, or a failure to display it,
 * moves on as well. The next screen is UserConsentActivity while the firstTime_map flag in
 * prefs_DETECTOR is true or was never written, and MainActivity otherwise.
 */
package com.garsario.prankcall.fakecallerid.fakecall.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.garsario.prankcall.fakecallerid.fakecall.R;
import com.garsario.prankcall.fakecallerid.fakecall.inject.NativeAdPanelF;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;

import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements OnProgressBarListener, MaxAdListener {
    /**
     * The button stays hidden until onProgressChange sees a full bar.
     */
    Button startButton;
    private MaxInterstitialAd interstitialAd;
    /**
     * The timer runs its task on its own thread and is cancelled in onDestroy.
     */
    private Timer loadingTimer;
    private NumberProgressBar progressBar;

    @Override
    public void onAdClicked(MaxAd ad) {

    }


    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Each ad event below requests another ad, so one can be ready for a later showAd. A failed
        // display also moves on, as a closed ad does.
        onAdHidden(ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
       // A replacement ad is requested as soon as the current one appears on screen.
       interstitialAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();

        // The flag is read again when the ad closes, and it defaults to true if it has never been
        // written.
        if (this.getSharedPreferences("prefs_DETECTOR",
                Context.MODE_PRIVATE).getBoolean("firstTime_map", true)) {
            startActivity(new Intent(this, UserConsentActivity.class));
            // finish comes after startActivity so that Back from the next screen does not return
            // to the splash.
            SplashActivity.this.finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            SplashActivity.this.finish();

        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A new ad is requested after every failed load.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        startButton = findViewById(R.id.button);

        new Handler();


        progressBar = findViewById(R.id.progressBar);
        progressBar.setOnProgressBarListener(this);

        loadingTimer = new Timer();

        // Create a timer to simulate the progress loading
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Increase the progress in the progress bar
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.incrementProgressBy(1);
                    }
                });
            }
        };

        // Schedule the timer to run every 100ms
        loadingTimer.schedule(task, 700, 100);


        interstitialAd = new MaxInterstitialAd("SPLASH_INTERSTITIAL_AD_UNIT_ID", this);

        // The listener is set before loadAd so that load events reach this activity.
        interstitialAd.setListener(this);

        interstitialAd.loadAd();

        NativeAdPanelF nativeAdBig = new NativeAdPanelF();
        nativeAdBig.loadNativeAd(this);

        // The flag is read once here to fix the no-ad destination of the button. The ad path reads
        // it again in onAdHidden.
        if (this.getSharedPreferences("prefs_DETECTOR",
                Context.MODE_PRIVATE).getBoolean("firstTime_map", true)) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isReady is false while an ad is still loading or after a load failure, so
                    // the tap navigates without showing one.
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    } else {
                        Intent iSplash = new Intent(SplashActivity.this, UserConsentActivity.class);
                        SplashActivity.this.startActivity(iSplash);
                        SplashActivity.this.finish();
                    }

                }
            });


        } else {

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    } else {
                        Intent iSplash = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(iSplash);
                        SplashActivity.this.finish();
                    }

                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

       // The ad and the progress timer are released when the activity goes away, including after
       // finish() in the navigation paths.
       if (interstitialAd != null)interstitialAd.destroy();
       // Cancelling stops further ticks. loadingTimer is never null here because onCreate always
       // creates it.
       loadingTimer.cancel();
    }

    @Override
    public void onProgressChange(int current, int max) {

        // The listener fires on each increment, and the layout switches only when current reaches
        // max.
        if (current == max) {
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.privacy_text).setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            findViewById(R.id.loading).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            try {
                SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
                Objects.requireNonNull(sensorManager);
                List<Sensor> sensors = sensorManager
                        .getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor sensor = sensors.get(0);
            } catch (Exception e) {
            }
        }

    }
}
