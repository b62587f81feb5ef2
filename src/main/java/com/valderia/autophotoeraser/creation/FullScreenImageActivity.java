/*
 * Shows the images in ImageScanner.imagePaths full screen in a ViewPager, starting at the
 * "position" intent extra, with arrows and share, delete and set-as-wallpaper actions. onCreate
 * creates the AdMob interstitial, fbInterstitial and nativeAd, whose listener adds a view to the
 * native container or switches to the AdMob banner; initViews then wires the pager and buttons.
 * Leaving uses fbInterstitial when its c() is true, otherwise the AdMob interstitial if loaded,
 * then navigates and finishes. The back key and the top back button lead to MyWorkActivity, and
 * the home button leads to MainScreen.
 */
package com.valderia.autophotoeraser.creation;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderia.autophotoeraser.R;
import com.valderia.autophotoeraser.activity.MainScreen;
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
import java.io.IOException;

/**
 * Registered as the click listener for share, delete and set-as; the arrows, the top back button
 * and the home button use the inner listener classes instead.
 */
public class FullScreenImageActivity extends android.support.v7.app.c implements OnClickListener {

    private ViewPager pager;
    private ImagePagerAdapter adapter;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView homeButton;
    private ImageView shareButton;
    private ImageView deleteButton;
    private ImageView setAsButton;
    /**
     * The arrow listeners refresh currentPosition from the pager. lastPosition is fixed in
     * initViews, and a delete finishes the activity, so this screen does not keep running against
     * a shorter list.
     */
    private int currentPosition;
    private int imageCount;
    private int lastPosition;
    private TextView titleView;
    /**
     * Both interstitial fields are replaced on every reload; the listeners read the fields at
     * click time, so they act on the latest instances.
     */
    private InterstitialAd interstitial;
    private i fbInterstitial;


    /**
     * Hidden or shown by the native ad callbacks, and paused, resumed and destroyed with the
     * activity.
     */
    AdView adView;

    private s nativeAd;
    LinearLayout nativeAdContainer;

    /**
     * Builds a fresh instance on each call, using the unit id from R.string.interestial5, and
     * starts loading it; each onAdClosed below calls this again before navigating.
     */
    public void loadAdMobInterstitial() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interestial5));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the layout is shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_full_screen_image);

        // Must be assigned before nativeAd.j(), since both of the listener's visible callbacks use
        // this field.
        adView = findViewById(R.id.adView);


        // Both interstitials are created here. onBackPressed and the back and home buttons call
        // fbInterstitial and interstitial directly, so these must run before any of them can fire.
        loadAdMobInterstitial();
        loadFacebookInterstitial();


        nativeAdContainer = findViewById(R.id.native_banner_ad_container);

        nativeAd = new s(this,
                getResources().getString(R.string.fb_native));
        nativeAd.a(new p() {
            @Override
            public void a(com.facebook.ads.b ad) {
                Log.w("msg", "Native ad finished downloading all assets.");
            }

            @Override
            public void a(com.facebook.ads.b ad, com.facebook.ads.d adError) {
                // The two-argument callback, which receives adError, hides the native container
                // and shows and loads the AdMob banner in its place.
                adView.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(View.GONE);
                adView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void b(com.facebook.ads.b ad) {
                adView.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                // This local adView shadows the field, so only the field's visibility changes
                // here; the view from t.a is what goes into the container.
                View adView = com.facebook.ads.t.a(FullScreenImageActivity.this, nativeAd,
                        t.a.HEIGHT_100);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void c(com.facebook.ads.b ad) {

            }

            @Override
            public void d(com.facebook.ads.b ad) {

            }
        });
        // Called after a(...), so the listener above is already attached.
        nativeAd.j();


        // Runs after the ads are set up; everything it needs comes from the intent and
        // ImageScanner.imagePaths.
        initViews();
    }

    private void initViews() {
        setupBackButton();

        // Defaults to 0 when the intent has no "position" extra.
        currentPosition = getIntent().getIntExtra("position", 0);
        imageCount = ImageScanner.imagePaths.size();
        // With 5 images lastPosition is 4; the arrow listeners compare the pager position against
        // it.
        lastPosition = imageCount - 1;
        pager = findViewById(R.id.pager);
        backButton = findViewById(R.id.ivImageBack);
        nextButton = findViewById(R.id.ivImageNext);
        homeButton = findViewById(R.id.iv_Home);

        nextButton.setAlpha(50);
        backButton.setAlpha(50);

        // For the initial arrows, the first image hides back and the last hides next; a single
        // image hides both, since 0 == lastPosition.
        if (currentPosition == 0) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        if (currentPosition == lastPosition) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new PreviousClickListener());
        nextButton.setOnClickListener(new NextClickListener());
        homeButton.setOnClickListener(new HomeClickListener());

        titleView = findViewById(R.id.tv_title_creation);


        shareButton = findViewById(R.id.ivShare);
        shareButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.ivDelete);
        deleteButton.setOnClickListener(this);
        setAsButton = findViewById(R.id.ivSetAs);
        setAsButton.setOnClickListener(this);
        // The adapter is handed ImageScanner.imagePaths, the same list that deleteCurrentImage
        // removes entries from.
        adapter = new ImagePagerAdapter(this, ImageScanner.imagePaths);
        pager.setAdapter(adapter);

        // Comes after setAdapter so the pager has pages to move to.
        pager.setCurrentItem(currentPosition);
    }

    public void setupBackButton() {
        // This local shadows the backButton field: it is the ivBack button, not the ivImageBack
        // arrow that the field holds.
        ImageView backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new BackClickListener());
    }

    private void deleteCurrentImage() {
        // The position comes from the pager, not from the currentPosition field, so swipes are
        // taken into account.
        int currentPosition = pager.getCurrentItem();

        File imageFile = new File(ImageScanner.imagePaths.get(currentPosition));

        if (imageFile.exists()) {
            imageFile.delete();
        }

        // The entry is removed whether or not the file existed.
        ImageScanner.imagePaths.remove(currentPosition);
        // RESULT_OK with an empty Intent reaches only a caller that started this screen for a
        // result; onClick finishes right after.
        setResult(RESULT_OK, new Intent());
    }

    private void shareCurrentImage() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        int currentPosition = pager.getCurrentItem();
        share.setType("image/*");
        // EXTRA_TEXT combines the app name with text built from this package name; EXTRA_STREAM is
        // a file Uri for the current path.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        share.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(ImageScanner.imagePaths.get(currentPosition))));
        startActivity(Intent.createChooser(share, "Share image using"));


    }

    private void setAsWallpaper() {
        WallpaperManager wpManager = WallpaperManager
                .getInstance(getApplicationContext());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        try {
            int currentPosition = pager.getCurrentItem();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 takes 4 bytes per pixel, so a 4000 x 3000 photo decodes to about 48 MB.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // decodeFile returns null when the file cannot be decoded; the error toast is shown
            // then, and another toast when setBitmap throws an IOException.
            Bitmap wallpaper = BitmapFactory.decodeFile(ImageScanner.imagePaths.get(currentPosition),
                    options);
            if (wallpaper == null) {
                Toast.makeText(this, R.string.text_error, Toast.LENGTH_LONG).show();
                return;
            }
            wpManager.setBitmap(wallpaper);
            // Requested after setBitmap at half the screen size: a 1080 x 1920 display gives 540 x
            // 960.
            wpManager.suggestDesiredDimensions(screenWidth / 2, screenHeight / 2);

            Toast.makeText(this, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Wallpaper not set", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the screen closes only through finish in this
        // chain. When fbInterstitial.c() is true, a listener is attached and d() is called;
        // otherwise the AdMob step runs at once.
        if (fbInterstitial.c()) {
            fbInterstitial.a(new k() {
                @Override
                public void a(com.facebook.ads.b ad) {

                }

                @Override
                public void e(com.facebook.ads.b ad) {
                    // The e callback reloads fbInterstitial and then opens MyWorkActivity; the
                    // two-argument callback hands over to the AdMob step instead.
                    loadFacebookInterstitial();
                    startActivity(new Intent(getApplicationContext(),
                            MyWorkActivity.class));
                    finish();
                }

                @Override
                public void a(com.facebook.ads.b ad, com.facebook.ads.d adError) {
                    showInterstitialThenMyWork();
                }

                @Override
                public void b(com.facebook.ads.b ad) {

                }

                @Override
                public void c(com.facebook.ads.b ad) {

                }

                @Override
                public void d(com.facebook.ads.b ad) {

                }
            });
            fbInterstitial.d();
        } else {
            showInterstitialThenMyWork();
        }
    }

    public void showInterstitialThenMyWork() {

        // The listener is set before show so that closing the ad navigates; if no ad is loaded,
        // navigation happens at once.
        if (interstitial.isLoaded()) {
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadAdMobInterstitial();
                    // Uses the application context, unlike showInterstitialThenMyWorkFromBack,
                    // which uses the activity; both open MyWorkActivity.
                    startActivity(new Intent(getApplicationContext(),
                            MyWorkActivity.class));
                    finish();
                }
            });
            interstitial.show();

        } else {
            startActivity(new Intent(getApplicationContext(), MyWorkActivity.class));
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        // Delete finishes without any ad step, while share and set-as leave the screen open.
        switch (v.getId()) {
            case R.id.ivDelete:
                deleteCurrentImage();
                finish();
                break;
            case R.id.ivShare:
                shareCurrentImage();
                break;
            case R.id.ivSetAs:
                setAsWallpaper();
                break;
            default:
                break;
        }

    }

    /**
     * Same AdMob step as the MyWork variants, but it leads to MainScreen; the home button's chain
     * falls back to this.
     */
    public void showInterstitialThenMainScreen() {

        if (interstitial.isLoaded()) {
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadAdMobInterstitial();
                    startActivity(new Intent(FullScreenImageActivity.this,
                            MainScreen.class));
                    finish();
                }
            });
            interstitial.show();

        } else {
            startActivity(new Intent(this, MainScreen.class));
            finish();
        }

    }

    /**
     * The top-bar ivBack button runs the same chain as onBackPressed, but its fallback is
     * showInterstitialThenMyWorkFromBack.
     */
    class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            if (fbInterstitial.c()) {
                fbInterstitial.a(new k() {
                    @Override
                    public void a(com.facebook.ads.b ad) {

                    }

                    @Override
                    public void e(com.facebook.ads.b ad) {
                        loadFacebookInterstitial();
                        startActivity(new Intent(FullScreenImageActivity.this,
                                MyWorkActivity.class));
                        finish();
                    }

                    @Override
                    public void a(com.facebook.ads.b ad, com.facebook.ads.d adError) {
                        showInterstitialThenMyWorkFromBack();
                    }

                    @Override
                    public void b(com.facebook.ads.b ad) {

                    }

                    @Override
                    public void c(com.facebook.ads.b ad) {

                    }

                    @Override
                    public void d(com.facebook.ads.b ad) {

                    }
                });
                fbInterstitial.d();
            } else {
                showInterstitialThenMyWorkFromBack();
            }

        }
    }

    /**
     * The home button runs the same chain, ending at MainScreen through either the e callback or
     * showInterstitialThenMainScreen.
     */
    class HomeClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            if (fbInterstitial.c()) {
                fbInterstitial.a(new k() {
                    @Override
                    public void a(com.facebook.ads.b ad) {

                    }

                    @Override
                    public void e(com.facebook.ads.b ad) {
                        loadFacebookInterstitial();
                        startActivity(new Intent(FullScreenImageActivity.this, MainScreen.class));
                        finish();
                    }

                    @Override
                    public void a(com.facebook.ads.b ad, com.facebook.ads.d adError) {
                        showInterstitialThenMainScreen();
                    }

                    @Override
                    public void b(com.facebook.ads.b ad) {

                    }

                    @Override
                    public void c(com.facebook.ads.b ad) {

                    }

                    @Override
                    public void d(com.facebook.ads.b ad) {

                    }
                });
                fbInterstitial.d();
            } else {
                showInterstitialThenMainScreen();
            }

        }
    }

    class PreviousClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            currentPosition = pager.getCurrentItem();
            currentPosition--;
            pager.setCurrentItem(currentPosition);
            // The pager keeps the position inside its pages, e.g. -1 becomes 0.
            currentPosition = pager.getCurrentItem();
            // At position 0 the back arrow hides, so the button cannot request a further previous
            // page.
            if (currentPosition == 0) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            if (currentPosition == lastPosition) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    class NextClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            currentPosition = pager.getCurrentItem();
            currentPosition++;
            pager.setCurrentItem(currentPosition);
            // Re-read as in the previous listener: with 5 images, a request for 5 from position 4
            // leaves the pager at 4 and hides next.
            currentPosition = pager.getCurrentItem();
            if (currentPosition == 0) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            if (currentPosition == lastPosition) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fallback for the top-bar back button; it builds its Intents from the activity rather than
     * the application context.
     */
    public void showInterstitialThenMyWorkFromBack() {

        if (interstitial.isLoaded()) {
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadAdMobInterstitial();
                    startActivity(new Intent(FullScreenImageActivity.this,
                            MyWorkActivity.class));
                    finish();
                }
            });
            interstitial.show();

        } else {
            startActivity(new Intent(this, MyWorkActivity.class));
            finish();
        }

    }

    //facebook ads

    public void loadFacebookInterstitial() {

        // Each call replaces the instance in the field and releases the one before; onDestroy calls
        // b() on the latest one.
        if (fbInterstitial != null) {
            fbInterstitial.b();
        }
        fbInterstitial = new i(this, getString(R.string.fb_int));

        fbInterstitial.a();

    }


    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and onResume resumes it before
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the AdMob banner and calls b() on the current fbInterstitial before
        // super.onDestroy.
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
