package com.facebook.ads;

/** Stand-in for the ad network SDK's interstitial listener; a(ad, error) is the failed load, e(ad) the closed ad. */
public interface k {
    void a(b ad);

    void b(b ad);

    void a(b ad, d error);

    void c(b ad);

    void d(b ad);

    void e(b ad);
}
