package com.drateno.advert;

import static com.drateno.advert.AdvertTestSupport.bannerEvents;
import static com.drateno.advert.AdvertTestSupport.channels;
import static com.drateno.advert.AdvertTestSupport.freshStart;
import static com.drateno.advert.AdvertTestSupport.interstitialEvents;
import static com.drateno.advert.AdvertTestSupport.idle;
import static com.drateno.advert.AdvertTestSupport.runUntil;
import static com.drateno.advert.AdvertTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drateno.advert.interstitial.channel.AdvertAdaptertestnet;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.util.common.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the manager applies from the online configuration and Yodo1Advert's settings. */
@RunWith(RobolectricTestRunner.class)
public class AdvertRulesTest {
    private final List<String> events = new ArrayList<>();
    private JSONObject config;
    private JSONObject interstitial;

    @Before
    public void setUp() throws Exception {
        config = freshStart();
        interstitial = config.getJSONObject("Platform_InterstitialAd");
        // Channel order is show order: testnet first, gdt second.
        channels(config, "Platform_InterstitialAd").put(0, new JSONObject("{\"name\":\"testnet\"}"))
                .put(1, new JSONObject("{\"name\":\"gdt\",\"keys\":{\"ad_gdt_app_id\":\"a\",\"ad_gdt_interstitial_id\":\"i\"}}"));
    }

    @After
    public void tearDown() {
        // Logging is global state, so a test that turns it on cannot leave it on for the next.
        Logger.setLogEnabled(false);
    }

    @Test
    public void theFirstReadyChannelInOrderShowsAndANotReadyOneIsPassedOver() throws Exception {
        interstitial.put("interval", "0");
        // testnet fills only during start, so its preload succeeds but its reload after the first
        // show does not.
        AdvertAdaptertestnet.fills = true;
        Activity activity = start(config);
        AdvertAdaptertestnet.fills = false;
        Yodo1Advert.showInterstitial(activity, interstitialEvents(events));
        Yodo1Advert.showInterstitial(activity, interstitialEvents(events));
        runUntil(() -> events.size() == 4);

        // testnet shows once, and the second show is passed on to gdt.
        assertEquals(1, Collections.frequency(AdvertAdaptertestnet.calls, "show"));
        assertEquals(Arrays.asList("shown", "closed", "shown", "closed"), events);
    }

    @Test
    public void aTypeSwitchedOffCreatesNoChannelAndRefusesShows() throws Exception {
        interstitial.put("switch", "off");
        AdvertAdaptertestnet.fills = true;
        Activity activity = start(config);

        assertFalse(Yodo1Advert.interstitialIsReady(activity));
        assertFalse(Yodo1Advert.showInterstitial(activity, interstitialEvents(events)));
        assertEquals(Arrays.asList("failed SwitchOff"), events);
        // A switched-off type creates no adapter, so testnet sees no call at all. Other types
        // still load.
        assertTrue(AdvertAdaptertestnet.calls.isEmpty());
        assertTrue(Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void anInterstitialWithinTheIntervalOfTheLastShownIsRefused() throws Exception {
        // The interval is in seconds. A show 14 s after the last is refused; one at 15 s goes
        // through.
        interstitial.put("interval", "15");
        AdvertAdaptertestnet.fills = true;
        Activity activity = start(config);
        Yodo1Advert.showInterstitial(activity, interstitialEvents(events));
        idle(14000);
        Yodo1Advert.showInterstitial(activity, interstitialEvents(events));
        idle(1000);
        Yodo1Advert.showInterstitial(activity, interstitialEvents(events));

        assertEquals(Arrays.asList("shown", "closed", "failed WithinInterval", "shown", "closed"), events);
    }

    @Test
    public void aShownBannerIsShownAgainEachRefreshIntervalUntilHidden() throws Exception {
        // With a 2 s refresh, one more "shown" arrives after 2000 ms. Once hidden, 4 s adds none.
        config.getJSONObject("Platform_BannerAd").put("interval", "2");
        Activity activity = start(config);
        Yodo1Advert.ShowBanner(activity, bannerEvents(events));
        idle(2000);
        assertEquals(Arrays.asList("shown", "shown"), events);

        Yodo1Advert.HideBanner(activity);
        idle(4000);
        assertEquals(2, events.size());
    }

    @Test
    public void outsideChinaNoAdvertRunsUnlessItsSwitchIsOn() throws Exception {
        // The test runs outside China, so with this switch off no channel is created or loaded.
        config.put("Platform_AdSwitchInChinese", "off");
        AdvertAdaptertestnet.fills = true;
        Activity activity = start(config);

        assertTrue(AdvertAdaptertestnet.calls.isEmpty());
        assertFalse(Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void thePermissionSwitchRequestsThePermissionsNotGranted() throws Exception {
        config.put("Platform_RequestPermisson", "on");
        Activity activity = start(config);

        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only permissions not yet granted are requested, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(requested));
    }

    @Test
    public void withoutLoadAdForMobileNothingLoadsOffWifi() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile LTE one, not wifi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        AdvertAdaptertestnet.fills = true;
        // Set before start, because the preloads run inside start.
        Yodo1Advert.setLoadAdForMobile(false);
        Activity activity = start(config);

        assertFalse(AdvertAdaptertestnet.calls.contains("reload"));
        assertFalse(Yodo1Advert.interstitialIsReady(activity));
        assertFalse(Yodo1Advert.videoIsReady(activity));
    }

    @Test
    public void setOnLogTurnsTheLogOnAndOff() {
        Yodo1Advert.setOnLog(true);
        Yodo1Advert.setLoadAdForMobile(true);
        Yodo1Advert.setOnLog(false);
        Yodo1Advert.setLoadAdForMobile(true);

        List<String> messages = new ArrayList<>();
        // Only messages logged while logging was on appear, so the second setLoadAdForMobile
        // leaves no line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("drateno")) {
            messages.add(item.msg);
        }
        assertEquals(Arrays.asList("Yodo1Advert 您当前处于测试模式", "Yodo1Advert 非Wifi状态是否加载广告： true"), messages);
    }
}
