/*
 * Shows the saved image and offers share buttons that send it with an ACTION_SEND intent, either
 * aimed at one app package that isAppInstalled finds or through a system chooser, plus a home
 * button that returns to MainScreen behind an interstitial. onCreate starts loading both
 * interstitials and a native ad whose listener decides which banner view is visible. The home path
 * tries fbInterstitial first when fbInterstitial.c() is true and otherwise falls to
 * showInterstitialThenFinish, which shows the AdMob interstitial if it is loaded or opens
 * MainScreen at once. The lifecycle overrides pause, resume and destroy adView and release the
 * current fbInterstitial.
 */
package com.valderia.autophotoeraser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valderia.autophotoeraser.R;
import com.facebook.ads.b;
import com.facebook.ads.d;
import com.facebook.ads.i;
import com.facebook.ads.k;
import com.facebook.ads.p;
import com.facebook.ads.s;
import com.facebook.ads.t;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SaveandShareActivity extends android.support.v7.app.c {

    ImageView previewImage;

    private InterstitialAd interstitialAd;
    /**
     * The initializer runs when the activity object is built, so this holds whatever
     * TouchRetouchActivity.savedImageUri was at that moment; later changes to the static field are
     * not seen here.
     */
    Uri shareUri = TouchRetouchActivity.savedImageUri;
    AdView adView ;
    private i fbInterstitial;
    private s fbNativeAd;
    LinearLayout nativeAdContainer;
    /**
     * Each call builds a new InterstitialAd, so a listener set on the previous instance is
     * dropped; showInterstitialThenFinish sets its close listener on whichever instance is
     * current.
     */
    public void loadAdMobInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial4));

        AdRequest interstitialRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(interstitialRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveandshare_activity);
        // Kept in a field because the native ad callbacks and onPause, onResume and onDestroy all
        // work on this same banner view.
        adView = findViewById(R.id.adView);

        // Both interstitials are requested here so they have the time the user spends on this
        // screen to load before the home button is pressed.
        loadAdMobInterstitial();

        loadFbInterstitial();

        nativeAdContainer = findViewById(R.id.native_banner_ad_container);

        fbNativeAd = new s(this, this.getResources().getString(R.string.fb_native));

        // Shows the native banner when it loads, otherwise falls back to the AdMob banner
        fbNativeAd.a(new p() {
            @Override
            public void a(b ad) {
                Log.w("msg", "Native ad finished downloading all assets.");
            }

            @Override
            public void b(b ad) {
                // Only the view visibility changes on this path; the AdMob banner is never sent a
                // request, so just one of the two banner slots is filled.
                adView.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                // This local adView shadows the field; the field was already hidden on the line
                // above.
                View adView = t.a(SaveandShareActivity.this, fbNativeAd, t.a.HEIGHT_100);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void c(b ad) {

            }

            @Override
            public void a(b ad, d adError) {
                adView.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(View.GONE);
                // The AdMob banner request is made only in this two-argument callback, so that
                // banner loads only when this path runs.
                adView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void d(b ad) {

            }
        });
        fbNativeAd.j();

        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed, which only calls super, so this button behaves
                // exactly like the system back key.
                onBackPressed();
            }
        });


        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When c() returns false, or when the two-argument a callback runs later, control
                // moves to the AdMob path in showInterstitialThenFinish.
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
                            showInterstitialThenFinish();
                        }

                        @Override
                        public void c(b ad) {

                        }

                        @Override
                        public void d(b ad) {

                        }

                        @Override
                        public void e(b ad) {
                            // Reloading first leaves a fresh fbInterstitial in place if the user
                            // comes back to this screen; unlike showInterstitialThenFinish, this
                            // path starts MainScreen without calling finish, so this activity
                            // stays on the back stack.
                            loadFbInterstitial();
                            Intent intent = new Intent(SaveandShareActivity.this,MainScreen.class);
                            startActivity(intent);
                        }
                    });
                    // The listener is attached before d() is called, so every callback of this
                    // show goes to the handler above.
                    fbInterstitial.d();

                } else {
                    showInterstitialThenFinish();
                }

            }
        });

        previewImage = findViewById(R.id.preview);
        previewImage.setImageURI(shareUri);

        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either package is enough to enter this branch; when both are installed, the
                // ternary below targets the first package it tests.
                if (isAppInstalled("com.facebook.lite") || isAppInstalled("com.facebook.katana")) {
                    Toast.makeText(getApplicationContext(), "Facebook Install..", Toast.LENGTH_SHORT).show();

                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("image/*");
                    // Each share intent passes shareUri as the stream extra, so the image shared
                    // is the one shown in previewImage.
                    share.putExtra("android.intent.extra.STREAM", shareUri);
                    share.setPackage(isAppInstalled("com.facebook.katana") ? "com.facebook.katana" : "com.facebook.lite");
                    startActivity(share);
                }

                else
                    Toast.makeText(getApplicationContext(), "Not Install..", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAppInstalled("com.twitter.android")){
                    Toast.makeText(getApplicationContext(), "Facebook Install..", Toast.LENGTH_SHORT).show();

                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("image/*");
                    share.putExtra("android.intent.extra.STREAM", shareUri);
                    share.setPackage("com.twitter.android");
                    startActivity(share);
                    Toast.makeText(getApplicationContext(), "twitter Install..", Toast.LENGTH_SHORT).show();

                }
                else
                    Toast.makeText(getApplicationContext(), "Not Install..", Toast.LENGTH_SHORT).show();

            }
        });


        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isAppInstalled("com.instagram.android")){
                    Toast.makeText(getApplicationContext(), "instagram Install..", Toast.LENGTH_SHORT).show();

                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("image/*");
                    share.putExtra("android.intent.extra.STREAM", shareUri);
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                }
                else
                    Toast.makeText(getApplicationContext(), "Not Install..", Toast.LENGTH_SHORT).show();


            }
        });


        findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isAppInstalled("com.whatsapp")){
                    Toast.makeText(getApplicationContext(), "whatsapp Install..", Toast.LENGTH_SHORT).show();

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);

                    startActivity(Intent.createChooser(share, "share image using"));
                }
                else
                    Toast.makeText(getApplicationContext(), "Not Install..", Toast.LENGTH_SHORT).show();

            }
        });


        findViewById(R.id.more_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });

    }


    /**
     * Either branch ends by starting MainScreen and calling finish, immediately when no ad is
     * loaded and only after onAdClosed when one is shown.
     */
    public void showInterstitialThenFinish() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // A new request is started before leaving so loadAdMobInterstitial has
                    // replaced the instance that was just shown.
                    loadAdMobInterstitial();
                    startActivity(new Intent(SaveandShareActivity.this, MainScreen.class));
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(SaveandShareActivity.this, MainScreen.class));
            finish();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, so the result
     * is true only when the lookup returns; the GET_ACTIVITIES flag does not change that outcome.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    public void loadFbInterstitial() {

        // Replaces the field on each call and releases the instance before; onDestroy calls b()
        // on the instance current at that time.
        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        fbInterstitial = new i(this, getString(R.string.fb_int));
        fbInterstitial.a();

    }

    /**
     * The banner is paused before super and resumed before super in onResume, keeping its state
     * matched to the activity lifecycle.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner and whichever fbInterstitial loadFbInterstitial last created; the
        // AdMob interstitial gets no release call here.
        if (adView != null) {
            adView.destroy();
        }

        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}
