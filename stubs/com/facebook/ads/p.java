package com.facebook.ads;

/** Stand-in for the ad network SDK's native ad listener; a(ad, error) is the failed load, b(ad) the loaded ad. */
public interface p {
    void a(b ad);

    void b(b ad);

    void c(b ad);

    void a(b ad, d error);

    void d(b ad);
}
