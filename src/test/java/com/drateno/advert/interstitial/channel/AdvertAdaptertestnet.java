package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.interstitial.InterstitialAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A second interstitial channel for the tests, found by AdvertManager by its name "testnet": it
 * records each call, and a load fills at once when {@link #fills} is set, else fails with type 6.
 */
public class AdvertAdaptertestnet extends InterstitialAdapter {
    /**
     * Static so a test can read the calls made on whatever instance the manager builds. reset()
     * clears them and the fill flag between tests.
     */
    public static final List<String> calls = new ArrayList<>();
    public static boolean fills;
    private boolean loaded;

    public static void reset() {
        calls.clear();
        fills = false;
    }

    @Override
    public void showInterstitialAdvert(Activity activity, AdvertCallback callback) {
        calls.add("show");
        // A show uses up the loaded ad, so isLoaded stays false until the next reload.
        loaded = false;
        // Every show sends event 4 then event 0, in that order.
        callback.onEvent(4, getAdvertCode());
        callback.onEvent(0, getAdvertCode());
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, LoadCallback callback) {
        calls.add("reload");
        // loaded follows fills even on failure, so a failed reload also clears an earlier fill.
        loaded = fills;
        if (fills) {
            callback.onLoaded(getAdvertCode());
        } else {
            callback.onFailed(6, 7, "no fill", getAdvertCode());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return loaded;
    }

    @Override
    public String getAdvertCode() {
        // The channel name that the config and recorded errors use.
        return "testnet";
    }

    @Override
    public void onCreateApplication(Application application) {
        calls.add("onCreateApplication");
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        calls.add("validateAdsAdapter");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    @Override
    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }
}
