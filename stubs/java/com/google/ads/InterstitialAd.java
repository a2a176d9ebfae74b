package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ad service's full-screen ad. loadAd hands the listener this ad on the main
 * thread after it returns, as the service does once an ad arrives; show() only logs.
 */
public class InterstitialAd implements Ad {
	public static final String TAG = "Ads";
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always succeeds and ignores the request; the SDK fetches an ad and may call
	 * onFailedToReceiveAd.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void show() {
		Log.i(TAG, "show interstitial " + adUnitId);
	}
}
