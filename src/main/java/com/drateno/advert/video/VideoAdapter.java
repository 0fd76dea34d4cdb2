/*
 * Declares the reward-video contract each ad network adapter fulfils on top of AdvertAdapter: load
 * with a LoadCallback, query readiness, then show with an AdvertCallback.
 */
package com.drateno.advert.video;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;

public abstract class VideoAdapter extends AdvertAdapter {
    public abstract void showVideoAdvert(Activity activity, AdvertCallback adCallback);

    public abstract void reloadVideoAdvert(Activity activity, LoadCallback reloadCallback);

    public abstract boolean videoAdvertIsLoaded(Activity activity);
}
