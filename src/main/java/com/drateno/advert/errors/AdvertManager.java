package com.drateno.advert.errors;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.analytics.AdSwitchConfig;
import com.drateno.advert.analytics.AppsflyerAnalytics;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.splash.SplashAdvert;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.core.ConfigManager;
import com.drateno.util.common.Logger;
import com.drateno.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mediation layer behind Yodo1Advert. initSDK fetches the online configuration, creates each
 * type's channels in the configured order (class {@code AdvertAdapter<channel>} in the type's
 * {@code channel} package) and preloads interstitial and video; a show goes to the first ready
 * channel, under the rules of AdSwitchConfig.
 */
public class AdvertManager {
    /**
     * Native is left out, so no native channel is ever created.
     */
    private static final AdvertType[] CHANNEL_TYPES = {AdvertType.Interstitial, AdvertType.Video, AdvertType.Banner, AdvertType.Splash};
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static AdvertManager instance;

    /**
     * There is one list per type, filled in configured order. Shows and fallbacks follow this
     * order. Every list exists from the constructor on, so get() never returns null.
     */
    private final Map<AdvertType, List<AdvertAdapter>> adapters = new EnumMap<>(AdvertType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;
    private String appKey;
    /**
     * -1 means nothing has been shown yet, so the first interstitial is never within the interval.
     * elapsedRealtime is unaffected by changes to the wall clock.
     */
    private long lastInterstitialShownAt = -1;
    /**
     * The default of 34 (bottom, centred) is applied to banner channels as they are created.
     */
    private int bannerAlign = 34;
    private Activity bannerActivity;
    private BannerCallback bannerCallback;
    /**
     * bannerWanted stays true from showBanner until hide or remove. bannerShown stops a late load
     * result from showing a second banner.
     */
    private boolean bannerWanted;
    private boolean bannerShown;

    /**
     * After the banner interval, this starts again from the first channel, so a channel earlier in
     * the order can take over.
     */
    private final Runnable bannerRefresh = new Runnable() {
        @Override
        public void run() {
            if (bannerWanted) {
                bannerShown = false;
                showBannerFrom(bannerActivity, 0);
            }
        }
    };

    private AdvertManager() {
        for (AdvertType type : AdvertType.values()) {
            adapters.put(type, new ArrayList<AdvertAdapter>());
        }
    }

    /**
     * The instance is created lazily under the class lock.
     */
    public static synchronized AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    /**
     * This must come before the configuration arrives; otherwise channels receive a null
     * Application.
     */
    public void onCreateApplication(Application application) {
        this.application = application;
    }

    public void initSDK(final Activity activity, String appKey) {
        // The key is kept for the error reports in onPause.
        this.appKey = appKey;
        ConfigManager.getInstance().requestConfig(appKey, new Runnable() {
            @Override
            public void run() {
                onConfigReady(activity);
            }
        });
    }

    private void onConfigReady(Activity activity) {
        if (AdSwitchConfig.isPermissionRequestEnabled()) {
            requestPermissions(activity);
        }
        // Outside China, the method returns before creating any channel unless AdSwitchConfig
        // allows ads there, so nothing is ever ready.
        boolean inChina = "CN".equals(activity.getResources().getConfiguration().locale.getCountry());
        if (!inChina && !AdSwitchConfig.isEnabledOutsideChina(activity)) {
            Logger.info("Yodo1Advert 非中文环境未开启广告");
            return;
        }
        for (AdvertType type : CHANNEL_TYPES) {
            // A type that is switched off gets no channels at all.
            if (!isEnabled(type)) {
                continue;
            }
            for (String name : AdConfig.getChannels(AdConfig.AdPlatform.valueOf("Platform_" + type.name() + "Ad"))) {
                // null means the class is not in the app; that channel is skipped.
                AdvertAdapter adapter = createAdapter(type, name);
                if (adapter == null) {
                    continue;
                }
                // Setup order: application, activity, SDK check, align. Only a channel that is
                // fully set up joins the list.
                adapter.onCreateApplication(application);
                adapter.onCreate(activity);
                adapter.validateAdsAdapter(activity);
                if (adapter instanceof BannerAdapter) {
                    ((BannerAdapter) adapter).setBannerAlign(activity, bannerAlign);
                }
                adapters.get(type).add(adapter);
            }
        }
        // Posts what an earlier session left, before this session's loads add to it.
        ErrorCollector.getInstance().reportErrors(activity, appKey);
        for (AdvertAdapter adapter : adapters.get(AdvertType.Interstitial)) {
            load(activity, AdvertType.Interstitial, adapter);
        }
        for (AdvertAdapter adapter : adapters.get(AdvertType.Video)) {
            load(activity, AdvertType.Video, adapter);
        }
    }

    private static AdvertAdapter createAdapter(AdvertType type, String name) {
        // Locale.US keeps the lower-casing independent of the device locale. The channel name is
        // appended as it stands: Video with "gdt" gives
        // com.drateno.advert.video.channel.AdvertAdaptergdt.
        String className = "com.drateno.advert." + type.name().toLowerCase(Locale.US) + ".channel.AdvertAdapter" + name;
        try {
            // Any failure, a missing class, no public no-arg constructor or a class of the wrong
            // type, ends in null.
            return (AdvertAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.error("Yodo1Advert 未接入渠道 " + className);
            return null;
        }
    }

    private static void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 0; the result is not handled here.
            activity.requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    private static boolean isEnabled(AdvertType type) {
        switch (type) {
            case Interstitial:
                return AdSwitchConfig.isInterstitialEnabled();
            case Video:
                return AdSwitchConfig.isVideoEnabled();
            case Banner:
                return AdSwitchConfig.isBannerEnabled();
            case Splash:
                return AdSwitchConfig.isSplashEnabled();
            // Native falls to the default case.
            default:
                return AdSwitchConfig.isNativeEnabled();
        }
    }

    /** Loads the channel's next ad; off Wi-Fi only when setLoadAdForMobile allows it. */
    private void load(final Activity activity, final AdvertType type, AdvertAdapter adapter) {
        // Off network type 1, with mobile loading off, no callback is called, and the channel
        // stays unloaded until the next load.
        if (!Yodo1Advert.loadAdForTypeMobile && NetworkUtils.getNetworkType(activity) != 1) {
            Logger.info("Yodo1Advert 非Wifi状态不加载广告 " + adapter.getAdvertCode());
            return;
        }
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onLoaded(String advertCode) {
                Logger.info("Yodo1Advert " + type + " 加载成功 " + advertCode);
            }

            @Override
            public void onFailed(int failureType, int code, String message, String advertCode) {
                Logger.info("Yodo1Advert " + type + " 加载失败 " + advertCode + " " + code + " " + message);
                ErrorCollector.getInstance().recordError(activity, advertCode, failureType, code, message, type);
            }
        };
        // Every other adapter is cast to VideoAdapter; load is only called with interstitial and
        // video channels.
        if (adapter instanceof InterstitialAdapter) {
            ((InterstitialAdapter) adapter).reloadInterstitialAdvert(activity, callback);
        } else {
            ((VideoAdapter) adapter).reloadVideoAdvert(activity, callback);
        }
    }

    /** Why a show of the type is refused now, or null. */
    private AdErrorCode refusal(AdvertType type) {
        if (!isEnabled(type)) {
            return AdErrorCode.SwitchOff;
        }
        // Only interstitials have an interval, counted from the last shown event. Shown at 100000
        // ms with an interval of 15000, the type is refused until 115000.
        if (type == AdvertType.Interstitial && lastInterstitialShownAt >= 0
                && SystemClock.elapsedRealtime() - lastInterstitialShownAt < AdSwitchConfig.getInterstitialIntervalMs()) {
            return AdErrorCode.WithinInterval;
        }
        return null;
    }

    /** The type's first channel in the configured order that has an ad ready, or null. */
    private AdvertAdapter firstReady(Activity activity, AdvertType type) {
        for (AdvertAdapter adapter : adapters.get(type)) {
            // Same cast rule as load; firstReady is only asked about interstitial and video.
            boolean ready = adapter instanceof InterstitialAdapter ? ((InterstitialAdapter) adapter).interstitialAdvertIsLoaded(activity)
                    : ((VideoAdapter) adapter).videoAdvertIsLoaded(activity);
            if (ready) {
                return adapter;
            }
        }
        return null;
    }

    public boolean showInterstitial(final Activity activity, final InterstitialCallback callback) {
        AdErrorCode refused = refusal(AdvertType.Interstitial);
        // firstReady is not asked when the show is refused.
        final AdvertAdapter adapter = refused == null ? firstReady(activity, AdvertType.Interstitial) : null;
        if (adapter == null) {
            // A refusal reason wins over NotReady.
            callback.onInterstitialShowFailed(refused == null ? AdErrorCode.NotReady : refused);
            return false;
        }
        ((InterstitialAdapter) adapter).showInterstitialAdvert(activity, new ShowRelay(activity, AdvertType.Interstitial) {
            @Override
            void closed() {
                callback.onInterstitialClosed();
                // Only the channel that showed is loaded again, after a close or a failure.
                load(activity, AdvertType.Interstitial, adapter);
            }

            @Override
            void shown() {
                // The interval starts when the ad is shown, not when it is closed.
                lastInterstitialShownAt = SystemClock.elapsedRealtime();
                callback.onInterstitialShowSucceeded();
            }

            @Override
            void clicked() {
                callback.onInterstitialClicked();
            }

            @Override
            void failed() {
                callback.onInterstitialShowFailed(AdErrorCode.ShowFailed);
                load(activity, AdvertType.Interstitial, adapter);
            }
        });
        // true means the show was handed to a channel, not that the ad was seen.
        return true;
    }

    public boolean isInterstitialReady(Activity activity) {
        // These are the same checks that a show makes.
        return refusal(AdvertType.Interstitial) == null && firstReady(activity, AdvertType.Interstitial) != null;
    }

    public boolean showVideo(final Activity activity, final VideoCallback callback) {
        AdErrorCode refused = refusal(AdvertType.Video);
        final AdvertAdapter adapter = refused == null ? firstReady(activity, AdvertType.Video) : null;
        if (adapter == null) {
            callback.onVideoShowFailed(refused == null ? AdErrorCode.NotReady : refused);
            return false;
        }
        ((VideoAdapter) adapter).showVideoAdvert(activity, new ShowRelay(activity, AdvertType.Video) {
            // Each show gets a new relay, so finished starts false every time.
            private boolean finished = false;

            @Override
            void rewarded() {
                finished = true;
            }

            @Override
            void closed() {
                callback.onVideoClosed(finished);
                load(activity, AdvertType.Video, adapter);
            }

            @Override
            void shown() {
                callback.onVideoShow();
            }

            @Override
            void clicked() {
                callback.onVideoClicked();
            }

            @Override
            void failed() {
                callback.onVideoShowFailed(AdErrorCode.ShowFailed);
                load(activity, AdvertType.Video, adapter);
            }
        });
        return true;
    }

    public boolean isVideoReady(Activity activity) {
        return refusal(AdvertType.Video) == null && firstReady(activity, AdvertType.Video) != null;
    }

    public void showBanner(Activity activity, BannerCallback callback) {
        bannerActivity = activity;
        bannerCallback = callback;
        // Banners have no interval, so a refusal here is always SwitchOff.
        if (refusal(AdvertType.Banner) != null) {
            callback.onBannerShowFailed(AdErrorCode.SwitchOff);
            return;
        }
        bannerWanted = true;
        bannerShown = false;
        showBannerFrom(activity, 0);
    }

    /**
     * Asks the banner channels in order from {@code index}; a channel that fails hands on to the
     * next, and one whose banner loads later (event 3) shows it if no banner is shown yet.
     */
    private void showBannerFrom(final Activity activity, final int index) {
        List<AdvertAdapter> banners = adapters.get(AdvertType.Banner);
        // NotReady also arrives at once when there is no banner channel.
        if (index >= banners.size()) {
            bannerCallback.onBannerShowFailed(AdErrorCode.NotReady);
            return;
        }
        final BannerAdapter adapter = (BannerAdapter) banners.get(index);
        adapter.showBanner(activity, new ShowRelay(activity, AdvertType.Banner) {
            @Override
            void loadResult() {
                // A late banner is shown only while one is still wanted, none is shown yet, and
                // this channel has one loaded.
                if (bannerWanted && !bannerShown && adapter.hasLoadBanner()) {
                    // Passing this relay keeps the index, so a later failure still moves to the
                    // next channel.
                    adapter.showBanner(activity, this);
                }
            }

            @Override
            void closed() {
                bannerCallback.onBannerClosed();
            }

            @Override
            void shown() {
                bannerShown = true;
                // One banner at a time: the other channels' banners come down.
                for (AdvertAdapter other : adapters.get(AdvertType.Banner)) {
                    if (other != adapter) {
                        ((BannerAdapter) other).hideBanner(activity);
                    }
                }
                bannerCallback.onBannerShow();
                // Removing before posting keeps at most one refresh pending.
                handler.removeCallbacks(bannerRefresh);
                handler.postDelayed(bannerRefresh, AdSwitchConfig.getBannerIntervalMs());
            }

            @Override
            void clicked() {
                bannerCallback.onBannerClicked();
            }

            @Override
            void failed() {
                showBannerFrom(activity, index + 1);
            }
        });
    }

    public void hideBanner(Activity activity) {
        // Once this is false, pending refreshes and late load results do nothing.
        bannerWanted = false;
        handler.removeCallbacks(bannerRefresh);
        for (AdvertAdapter adapter : adapters.get(AdvertType.Banner)) {
            ((BannerAdapter) adapter).hideBanner(activity);
        }
    }

    public void removeBanner(Activity activity) {
        // Hiding first cancels the refresh.
        hideBanner(activity);
        for (AdvertAdapter adapter : adapters.get(AdvertType.Banner)) {
            ((BannerAdapter) adapter).removeBanner(activity);
        }
    }

    public void setBannerAlign(Activity activity, int align) {
        // The align is kept for banner channels created later.
        bannerAlign = align;
        for (AdvertAdapter adapter : adapters.get(AdvertType.Banner)) {
            ((BannerAdapter) adapter).setBannerAlign(activity, align);
        }
    }

    public boolean showSplash(Activity activity, SplashCallback callback) {
        AdErrorCode refused = refusal(AdvertType.Splash);
        // With no splash channel, the show fails with NotReady at once.
        if (refused != null || adapters.get(AdvertType.Splash).isEmpty()) {
            callback.onSplashShowFailed(refused == null ? AdErrorCode.NotReady : refused);
            return false;
        }
        showSplashFrom(activity, callback, 0);
        return true;
    }

    /** Shows the splash of the channel at {@code index}; a channel that fails hands on to the next. */
    private void showSplashFrom(final Activity activity, final SplashCallback callback, final int index) {
        List<AdvertAdapter> splashes = adapters.get(AdvertType.Splash);
        if (index >= splashes.size()) {
            callback.onSplashShowFailed(AdErrorCode.NotReady);
            return;
        }
        ((SplashAdvert) splashes.get(index)).showSplashAdvert(activity, new ShowRelay(activity, AdvertType.Splash) {
            @Override
            void closed() {
                callback.onSplashClosed();
            }

            @Override
            void shown() {
                callback.onSplashShow();
            }

            @Override
            void clicked() {
                callback.onSplashClicked();
            }

            @Override
            void failed() {
                showSplashFrom(activity, callback, index + 1);
            }
        });
    }

    /** No native channel exists, so a native show fails and nothing is ever ready. */
    public boolean showNative(Activity activity, float x, float y, float adWidth, float adHeight, NativeCallback callback) {
        AdErrorCode refused = refusal(AdvertType.Native);
        callback.onNativeShowFailed(refused == null ? AdErrorCode.NotReady : refused);
        return false;
    }

    public boolean isNativeReady(Activity activity) {
        return false;
    }

    public void removeNative(Activity activity) {
        Logger.info("Yodo1Advert 没有可移除的原生广告");
    }

    public void onResume(Activity activity) {
        for (AdvertAdapter adapter : allAdapters()) {
            adapter.onResume(activity);
        }
    }

    /** Also posts the errors collected so far, when the feedback switch is on. */
    public void onPause(Activity activity) {
        for (AdvertAdapter adapter : allAdapters()) {
            adapter.onPause(activity);
        }
        // appKey is null if initSDK was never called.
        ErrorCollector.getInstance().reportErrors(activity, appKey);
    }

    public void onDestroy(Activity activity) {
        // The pending refresh is dropped so it cannot run after destroy.
        handler.removeCallbacks(bannerRefresh);
        for (AdvertAdapter adapter : allAdapters()) {
            adapter.onDestroy(activity);
        }
    }

    private List<AdvertAdapter> allAdapters() {
        // This is a new list in AdvertType order, the iteration order of the EnumMap.
        List<AdvertAdapter> all = new ArrayList<>();
        for (List<AdvertAdapter> list : adapters.values()) {
            all.addAll(list);
        }
        return all;
    }

    /**
     * Turns a channel's events into the calls of one show: 0 closed, 2 clicked, 3 a banner's load
     * result, 4 shown, 5 reward earned; the three-argument event is a failure. Shown and failed
     * shows go to AppsflyerAnalytics; a failed banner or splash show also goes to ErrorCollector as
     * the network's own failure (type 6, code 0, its message).
     */
    private abstract static class ShowRelay implements AdvertCallback {
        private final Activity activity;
        private final AdvertType type;

        ShowRelay(Activity activity, AdvertType type) {
            this.activity = activity;
            this.type = type;
        }

        abstract void closed();

        abstract void shown();

        abstract void clicked();

        abstract void failed();

        void loadResult() {
        }

        void rewarded() {
        }

        @Override
        public void onEvent(int event, String advertCode) {
            // The code is the last word of this line; the example's lastChannel depends on that.
            Logger.info("Yodo1Advert " + type + " 事件 " + event + " " + advertCode);
            switch (event) {
                case 0:
                    closed();
                    break;
                case 2:
                    clicked();
                    break;
                case 3:
                    loadResult();
                    break;
                case 4:
                    // Analytics are sent before the show's own callback runs.
                    AppsflyerAnalytics.sendAppsflyerEvent(activity, "advert_show", advertCode, "success", type.name());
                    shown();
                    break;
                case 5:
                    rewarded();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onEvent(int event, String message, String advertCode) {
            Logger.info("Yodo1Advert " + type + " 展示失败 " + event + " " + advertCode + " " + message);
            AppsflyerAnalytics.sendAppsflyerEvent(activity, "advert_show", advertCode, "failed", type.name());
            // Failed interstitial and video shows go only to analytics here; their load failures
            // are recorded in load().
            if (type == AdvertType.Banner || type == AdvertType.Splash) {
                ErrorCollector.getInstance().recordError(activity, advertCode, 6, 0, message, type);
            }
            failed();
        }
    }
}
