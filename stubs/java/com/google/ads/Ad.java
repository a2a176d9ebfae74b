package com.google.ads;

/** Stand-in for the ad service's ad type (ads are not served here). */
public interface Ad {
}
