/*
 * Keeps a splash layout on screen for 3000 ms, then runs an interstitial chain before moving to
 * MainScreen once the storage and camera permissions are granted. onCreate starts loading
 * fbInterstitial and the AdMob interstitial and posts splashRunnable; showFbInterstitial shows the
 * first when fbInterstitial.c() is true and otherwise hands over to showAdMobInterstitial, whose
 * branches each reach checkPermissionsAndProceed directly or through a listener. That method
 * either starts MainScreen and finishes or requests the permissions with code 257, which
 * onRequestPermissionsResult answers. Pressing back removes the pending runnable.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.mApp;
import com.facebook.ads.b;
import com.facebook.ads.d;
import com.facebook.ads.i;
import com.facebook.ads.k;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.KitLoader;
import unnamed.ReportingKit;

public class SplashScreenActivity extends Activity {
    Handler handler;
    Runnable splashRunnable;

    private i fbInterstitial;

    /**
     * Requested together in this order; onRequestPermissionsResult reads grantResults[0] and
     * permissions[0], both of which refer to the first entry here.
     */
    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Starts true, so before any load result arrives showAdMobInterstitial waits for the ad
     * instead of skipping it; the listener from loadAdMobInterstitial sets it false on failure and
     * true on success.
     */
    public boolean adLoaded = true;
    InterstitialAd interstitialAd;
    boolean backPressed;

    @Override
    public void onBackPressed() {
        try {
            // Removing the posted runnable stops showFbInterstitial from running after the user
            // has left during the splash delay.
            handler.removeCallbacks(splashRunnable);
        } catch (Exception e) {
        }
        backPressed = true;
        super.onBackPressed();

    }

    public void showFbInterstitial() {

        if (fbInterstitial.c()) {

            fbInterstitial.a(new k() {
                @Override
                public void a(b ad) {

                }

                @Override
                public void b(b ad) {

                }

                @Override
                public void a(b ad, d adError) {
                    showAdMobInterstitial();
                }

                @Override
                public void c(b ad) {

                }

                @Override
                public void d(b ad) {

                }

                @Override
                public void e(b ad) {
                    loadFbInterstitial();
                    // Reloads first, as the other close paths do, and then moves on through the
                    // permission check.
                    checkPermissionsAndProceed();
                }
            });
            fbInterstitial.d();

        } else {
            showAdMobInterstitial();
        }

    }

    public void showAdMobInterstitial() {

        // Three outcomes: show a loaded ad now, wait for one whose load has not yet failed, or go
        // straight to the permission check when adLoaded is false.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadAdMobInterstitial();
                    checkPermissionsAndProceed();

                }
            });
            interstitialAd.show();
        } else {
            if (adLoaded) {

                // Ad still loading: show it once it arrives, or move on if it fails
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadAdMobInterstitial();
                        checkPermissionsAndProceed();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        checkPermissionsAndProceed();
                    }
                });
            } else {
                checkPermissionsAndProceed();
            }
        }
    }

    public void checkPermissionsAndProceed() {
        // On API levels below 23 hasPermissions returns true, so those devices always go straight
        // to MainScreen.
        if (hasPermissions(SplashScreenActivity.this, permissions)) {
            Intent mainScreenActivity = new Intent(SplashScreenActivity.this,
                    MainScreen.class);
            startActivity(mainScreenActivity);
            finish();

        } else {
            // The request code 257 must match the case label in onRequestPermissionsResult, or the
            // answer falls to the default branch and nothing follows.
            ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions,
                    257);
        }
    }

    public void loadAdMobInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial1));

        AdRequest interstitialRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(interstitialRequest);

        // The listener only records the load outcome in adLoaded; showing the ad is decided later
        // in showAdMobInterstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        KitLoader.with(this, new ReportingKit(), new com.crashlytics.android.a());
        loadFbInterstitial();

        loadAdMobInterstitial();

        mApp.setImagePackage("com.example.videomerger");

        handler = new Handler();
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                showFbInterstitial();
            }
        };
        // The delay is in milliseconds, so the ad chain starts three seconds after onCreate; both
        // interstitial loads started above run during that time.
        handler.postDelayed(splashRunnable, 3000);

    }


    public void loadFbInterstitial() {

        // The instance this call replaces is released first.
        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        fbInterstitial = new i(this, getString(R.string.fb_int));

        fbInterstitial.a();

    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Before API 23 permissions are granted at install time, and a null context or array also
        // skips the loop, so each of those cases returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 257:

                // A cancelled request delivers an empty grantResults array; with length 0 neither
                // check matches and the last else opens MainScreen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {

                    startActivity(new Intent(SplashScreenActivity.this, MainScreen.class));
                    finish();

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    Toast.makeText(this, "Please grant permission", Toast.LENGTH_SHORT).show();
                    // After a denial the same request is issued again with the same code, while the
                    // system still asks; a denial it no longer asks for moves on to MainScreen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        ActivityCompat.requestPermissions(SplashScreenActivity.this, SplashScreenActivity
                                .this.permissions, 257);
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, MainScreen.class));
                        finish();
                    }

                } else {

                    startActivity(new Intent(SplashScreenActivity.this, MainScreen.class));
                    finish();

                }
                break;


            default:
                break;
        }
        // The super call runs for every request code after the switch has handled its case.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        // Releases the fbInterstitial instance current at destroy time; earlier instances were
        // released when loadFbInterstitial replaced them.
        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        super.onDestroy();

    }
}
