/*
 * Adapts a singleton video SDK to VideoAdapter. onCreate stores the configured id in AdIds.videoId
 * and starts the SDK with videoAdListener. reloadVideoAdvert and showVideoAdvert then ask the SDK
 * to load or play. Readiness comes from the SDK rather than local state, and the listener sends
 * load results to reloadCallback and playback events to callback.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.altavel.adsdk.VideoAd;
import com.altavel.adsdk.VideoAdListener;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.altavel.AdIds;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.util.common.Logger;

public class AdvertAdapteruniplay extends VideoAdapter {

    /**
     * Both callbacks are replaced on each show or reload and read by the listener when an event
     * arrives.
     */
    private AdvertCallback callback;
	private LoadCallback reloadCallback;

	@Override
	public String getAdvertCode() {
		return "Altavel";
	}

	@Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
		Logger.debug("Altavel,   showVideoAdvert...");
		this.callback = callback;
		// With no id the SDK was never initialised, so the caller gets the not-preloaded event
		// without any SDK call.
		if (TextUtils.isEmpty(AdIds.videoId)) {
			callback.onEvent(2, "未成功预加载", "Altavel");
            Logger.error("Altavel" + " VideoId " + " null");
            return;
		}
		if (VideoAd.getInstance().isVideoReady()) {
			VideoAd.getInstance().playVideoAd();
		} else {
			// Same event as the missing-id case, so the caller cannot tell the two apart.
			callback.onEvent(2, "未成功预加载", "Altavel");
		}
	}

	@Override
	public void reloadVideoAdvert(Activity activity, LoadCallback callback) {
		this.reloadCallback = callback;
		Logger.debug("Altavel,   reloadVideoAdvert...");
		if (TextUtils.isEmpty(AdIds.videoId)) {
			callback.onFailed(5, 0, "", getAdvertCode());
			Logger.error("Altavel" + " VideoId " + " null");
			return;
		}
		// Success or failure is not returned here; it arrives later through onVideoAdReady or
		// onVideoAdFailed.
		VideoAd.getInstance().loadVideoAd();
	}

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return VideoAd.getInstance().isVideoReady();
    }

    @Override
    public void onCreateApplication(Application application) {
	}

    @Override
    public void onCreate(Activity activity) {
		// The id is kept in AdIds.videoId, which both show and reload check before using
		// the SDK.
		AdIds.videoId = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "Altavel", "ad_altavel_video_id");
		if (TextUtils.isEmpty(AdIds.videoId)) {
			Logger.error("Altavel" + " VideoId " + " null");
            return;
		}

		// The listener is registered once here and serves every later load and play.
		VideoAd.getInstance().init(activity, AdIds.videoId, videoAdListener);

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

	private VideoAdListener videoAdListener = new VideoAdListener() {
		@Override
		public void onVideoAdReady() {
			Logger.debug("Altavel" + "  onVideoAdReady");
			if (reloadCallback != null)
				reloadCallback.onLoaded(getAdvertCode());
		}

		@Override
		public void onVideoAdFailed(String errorMessage) {
			Logger.error("Altavel" + ",   onVideoAdFailed. : " + errorMessage);
			if (reloadCallback != null)
				reloadCallback.onFailed(6,0,errorMessage,getAdvertCode());
		}

		@Override
		public void onVideoAdStart() {
			if (callback != null)
				callback.onEvent(4, getAdvertCode());
		}

		@Override
		public void onVideoAdClose() {
			if (callback != null)
				callback.onEvent(0, getAdvertCode());
		}

		@Override
		public void onVideoAdComplete() {
			if (callback != null)
				callback.onEvent(5, getAdvertCode());
		}

		// Progress updates are received but not forwarded.
		@Override
		public void onVideoAdProgress(int totalTime, int currentProgress) {

		}
	};

}
