package com.drateno.advert.splash;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;

/**
 * Base for every splash network adapter; each subclass adds only how its own splash ad is shown.
 */
public abstract class SplashAdvert extends AdvertAdapter {

    /**
     * show  splash ad
     *
     * @param activity activity
     * @param callback callback
     */
    public abstract void showSplashAdvert(Activity activity, AdvertCallback callback);

}
