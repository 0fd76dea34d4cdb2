package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

/**
 * One ad network's channel for one ad type. AdvertManager creates each adapter by its class name
 * ({@code com.drateno.advert.<type>.channel.AdvertAdapter<channel>}) from the online configuration,
 * then calls onCreateApplication, onCreate and validateAdsAdapter, and forwards the activity's
 * lifecycle.
 */
public abstract class AdvertAdapter {

    /** The channel's code, reported with every event and load result. */
    public abstract String getAdvertCode();

    /**
     * This receives the Application passed to AdvertManager.onCreateApplication; it is null if
     * that was never called.
     */
    public abstract void onCreateApplication(Application application);

    public abstract void onCreate(Activity activity);

    /**
     * Resume, pause and destroy are forwarded to every channel of every type.
     */
    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Checks that the network's SDK is set up in the app; a channel with nothing to check keeps
     * this no-op.
     */
    public void validateAdsAdapter(Activity activity) {
    }
}
