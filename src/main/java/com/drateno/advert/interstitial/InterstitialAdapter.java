/*
 * Contract each interstitial network adapter adds to AdvertAdapter: load via
 * reloadInterstitialAdvert, check readiness, then show with an event callback.
 */
package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;

public abstract class InterstitialAdapter extends AdvertAdapter {

    public abstract void showInterstitialAdvert(Activity activity, AdvertCallback interstitialCallback);

    public abstract void reloadInterstitialAdvert(Activity activity, LoadCallback callback);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);
}
