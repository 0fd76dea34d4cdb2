package com.drateno.advert.banner;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;

/**
 * Base for banner channels: showBanner places the loaded banner (BannerUtils) and reports 4, or
 * reports a failure; event 3 tells the callback of a later load result.
 */
public abstract class BannerAdapter extends AdvertAdapter {

    /**
     * A channel may report 3 later; AdvertManager then calls showBanner again with the same
     * callback.
     */
    public abstract void showBanner(Activity activity, AdvertCallback callback);

    /**
     * AdvertManager always hides the banners before it removes them.
     */
    public abstract void removeBanner(Activity activity);

    public abstract void hideBanner(Activity activity);

    /** The align is bit flags: 1 left, 2 centred, 4 right; 8 top, 16 middle, 32 bottom. */
    public abstract void setBannerAlign(Activity activity, int align);

    /**
     * Checked before a late load result is shown.
     */
    public abstract boolean hasLoadBanner();
}
