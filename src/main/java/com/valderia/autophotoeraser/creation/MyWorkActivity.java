/*
 * Shows the images saved in a folder on external storage named after the app, in a grid, and opens
 * a full-screen screen when one is tapped. onResume settles read permission, rescans the folder
 * into ImageScanner's shared list and binds a fresh grid adapter to it. The back and home buttons
 * both go through onBackPressed, which tries fbInterstitial first, then the AdMob interstitial,
 * and otherwise opens MainScreen directly. The listener on the s instance either puts the view
 * from t.a into the native container and hides the banner, or shows and loads the AdMob banner
 * instead.
 */
package com.valderia.autophotoeraser.creation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.activity.MainScreen;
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

import java.io.File;
import java.util.ArrayList;

public class MyWorkActivity extends android.support.v7.app.c implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageGridAdapter adapter;
    GridView gridView;
    LinearLayout nativeAdContainer;
    ImageView backButton, homeButton;
    ArrayList<String> imagePaths = new ArrayList<>();
    AdView adView;
    private InterstitialAd adInterstitial;
    private i fbInterstitial;
    private s fbNativeAd;
    /** Storage read is asked once per screen, so a denial does not bring the request back. */
    private boolean readPermissionRequested;

    /**
     * Each call builds a new InterstitialAd and starts its load; onAdClosed calls this again, so
     * the next exit has a fresh ad loading.
     */
    public void loadAdMobInterstitial() {

        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.interestial3));
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adView = findViewById(R.id.adView);
        // Both interstitials start loading here so one may be ready by the first exit.
        // onBackPressed dereferences fbInterstitial, so it must be created before any back press.
        loadAdMobInterstitial();
        loadFbInterstitial();
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        fbNativeAd = new s(this, getResources().getString(R.string.fb_native));
        fbNativeAd.a(new p() {
            @Override
            public void a(b ad) {
                Log.w("msg", "Native ad finished downloading all assets.");
            }

            @Override
            public void c(b ad) {
            }

            @Override
            public void d(b ad) {
            }

            @Override
            public void b(b ad) {
                adView.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                // This local shadows the adView banner field and holds the view returned by t.a.
                View adView = t.a(MyWorkActivity.this, fbNativeAd, t.a.HEIGHT_100);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void a(b ad, d adError) {
                // Fall back to the AdMob banner when the native ad fails
                adView.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
        fbNativeAd.j();
        backButton = findViewById(R.id.btn_back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridView = findViewById(R.id.gridSavedGallary);
        gridView.setOnItemClickListener(this);
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadImages();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !readPermissionRequested) {
            readPermissionRequested = true;
            // The system permission dialog pauses this activity, and it resumes when the dialog
            // closes, so a grant is picked up by the check above on that resume.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }

        // A new adapter is bound on every resume to ImageScanner.imagePaths, not to the imagePaths
        // field. If permission is still missing, the grid shows whatever that shared list kept
        // from an earlier scan.
        adapter = new ImageGridAdapter(MyWorkActivity.this, ImageScanner.imagePaths);
        gridView.setAdapter(adapter);
    }

    private void loadImages() {
        // Cleared first because scanDirectory only appends; without this each resume would list
        // every path again.
        ImageScanner.imagePaths.clear();
        ImageScanner.scanDirectory(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/"));
        Log.w("msg", "" + new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the grid position is passed, so the opened screen gets an index, not a path. finish
        // then drops this screen from the back stack.
        Intent i = new Intent(this, FullScreenImageActivity.class);
        i.putExtra("position", position);
        startActivity(i);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // When c() is true, a listener is set before d() is called. Its e callback reloads, opens
        // MainScreen and finishes, and its error callback falls through to the AdMob path.
        if (fbInterstitial.c()) {
            fbInterstitial.a(new k() {
                @Override
                public void e(b ad) {
                    loadFbInterstitial();
                    startActivity(new Intent(MyWorkActivity.this.getApplicationContext(), MainScreen.class));
                    finish();
                }

                @Override
                public void a(b ad, d adError) {
                    // A failure here still ends at MainScreen, because showInterstitialAd opens it
                    // in both of its branches.
                    showInterstitialAd();
                }

                @Override
                public void a(b ad) {
                }

                @Override
                public void c(b ad) {
                }

                @Override
                public void b(b ad) {
                }

                @Override
                public void d(b ad) {
                }
            });
            fbInterstitial.d();
        } else {
            showInterstitialAd();
        }
    }

    public void showInterstitialAd() {
        // With no loaded ad, MainScreen opens at once. With one, MainScreen opens only from
        // onAdClosed, after a replacement has started loading.
        if (adInterstitial.isLoaded()) {
            adInterstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAdMobInterstitial();
                    startActivity(new Intent(MyWorkActivity.this.getApplicationContext(), MainScreen.class));
                    finish();
                }
            });
            adInterstitial.show();
        } else {
            startActivity(new Intent(this.getApplicationContext(), MainScreen.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                Intent i = new Intent(getApplicationContext(), MainScreen.class);
                // NEW_TASK combined with CLEAR_TASK discards the existing task, so MainScreen
                // becomes its only screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("ToHome", true);
                startActivity(i);
                finish();
                break;
        }
    }

    public void loadFbInterstitial() {
        // Replaces fbInterstitial with a new instance each call, releasing the one before.
        // onDestroy releases the current one.
        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        fbInterstitial = new i(this, getString(R.string.fb_int));
        fbInterstitial.a();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        super.onDestroy();
    }
}
