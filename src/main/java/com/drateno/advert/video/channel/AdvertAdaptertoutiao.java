/*
 * Wraps a reward-video SDK behind VideoAdapter, in three stages that must run in order. onCreate
 * reads the slot id from AdConfig and creates the TTAdNative. reloadVideoAdvert then requests an
 * ad, and the shared rewardAdListener stores it and reports to the LoadCallback once it is cached.
 * showVideoAdvert plays the stored ad, and its interaction listener forwards playback events to
 * the AdvertCallback. The ad field, isCached and isLoading are shared by these calls and decide
 * whether a request or a show goes ahead.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.toutiao.ToutiaoSdkHelper;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.util.common.Logger;

public class AdvertAdaptertoutiao extends VideoAdapter {

	/**
	 * Set only in onCreate; while it is empty, every reload fails at once with code 5 and never
	 * touches mTTAdNative.
	 */
	private String video_id;
	private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Becomes true only in onRewardVideoCached and is cleared after every show attempt; together
     * with a non-null ad it is the readiness test.
     */
    private boolean isCached = false;
	private LoadCallback reloadCallback;
	private AdvertCallback videoCallback;
	/**
	 * Blocks a second request while one is pending; it is cleared on a load error or on a show,
	 * but not when a load succeeds.
	 */
	private boolean isLoading = false;

	@Override
	public String getAdvertCode() {
		return "Toutiao";
	}

	@Override
	public void showVideoAdvert(Activity activity, AdvertCallback callBack) {
		this.videoCallback = callBack;
		if (mttRewardVideoAd != null && isCached) {
			//在获取到广告后展示
			mttRewardVideoAd.showRewardVideoAd(activity);
			// Dropping the field lets the next reload request a fresh ad, while the SDK object
			// keeps its interaction listener, so this showing still reports events.
			mttRewardVideoAd = null;
		} else {
			Logger.error("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
			videoCallback.onEvent(2, "未成功预加载", this.getAdvertCode());
		}
		// Runs on both branches, so even a failed show resets isLoading and lets a later reload
		// request again.
		isCached = false;
		isLoading = false;
	}

	@Override
	public void reloadVideoAdvert(Activity activity, LoadCallback loadCallback) {
		this.reloadCallback = loadCallback;
		if (TextUtils.isEmpty(video_id)) {
			Logger.error("toutiao  video_id is null");
			reloadCallback.onFailed(5,0, "", getAdvertCode());
			return;
		}
		// For example, if an ad has loaded but is not cached yet, the field is non-null, so this
		// call only logs and its loadCallback receives nothing.
		if (mttRewardVideoAd == null && !isLoading) {
			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId(video_id)
					.setSupportDeepLink(true)
					.setImageAcceptedSize(1080, 1920)
					.build();
			mTTAdNative.loadRewardVideoAd(adSlot, rewardAdListener);
			isLoading = true;
		} else {
			Logger.error("toutiao  reloadVideoAdvert  当前正在loading");
		}
	}

	/**
	 * One listener serves every request and reads reloadCallback when the SDK calls back, so the
	 * result goes to the most recent reload's callback.
	 */
	private TTAdNative.RewardVideoAdListener rewardAdListener = new TTAdNative.RewardVideoAdListener() {
		@Override
		public void onError(int code, String message) {
			Logger.error("AdvertAdaptertoutiao rewardVideo onError code==" + code + "  message==" + message);
			isLoading = false;
			if (reloadCallback != null)
				reloadCallback.onFailed(6,code, message, getAdvertCode());
		}

		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
			// Holding the ad here does not yet count as loaded, because videoAdvertIsLoaded also
			// needs isCached.
			mttRewardVideoAd = ttRewardVideoAd;
			//添加广告互动的监听
			mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onAdShow() {
					Logger.debug("AdvertAdaptertoutiao rewardVideoAd show");
					if (videoCallback != null)
						videoCallback.onEvent(4, getAdvertCode());
				}

				@Override
				public void onAdVideoBarClick() {
					if (videoCallback != null)
						videoCallback.onEvent(2, getAdvertCode());
				}

				@Override
				public void onAdClose() {
					Logger.debug("AdvertAdaptertoutiao rewardVideoAd close");
					if (videoCallback != null)
						videoCallback.onEvent(0, getAdvertCode());
				}

				@Override
				public void onVideoComplete() {
					Logger.debug("AdvertAdaptertoutiao rewardVideoAd complete");
					if (videoCallback != null)
						videoCallback.onEvent(5, getAdvertCode());
				}

				@Override
				public void onVideoError() {
					Logger.debug("AdvertAdaptertoutiao rewardVideoAd onVideoError");
				}

				@Override
				public void onRewardVerify(boolean verified, int amount, String name) {
					Logger.debug("AdvertAdaptertoutiao rewardVideoAd verify:" + verified + " amount:" + amount + " name:" + name);
				}
			});
		}

		@Override
		public void onRewardVideoCached() {
			isCached = true;
			Logger.debug("toutiao  onRewardVideoCached");
			//回调加载的广告成功
			// Told here, not at onRewardVideoAdLoad, so the ad can be shown from the callback.
			if (reloadCallback != null)
				reloadCallback.onLoaded(getAdvertCode());
		}

	};

	@Override
	public boolean videoAdvertIsLoaded(Activity activity) {
		return mttRewardVideoAd != null && isCached;
	}

	@Override
	public void onCreateApplication(Application application) {
	}

	@Override
	public void onCreate(Activity activity) {
		ToutiaoSdkHelper.init(activity);
		video_id = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "Toutiao", "ad_toutiao_video_id");
		if (TextUtils.isEmpty(video_id)) {
			Logger.error("toutiao  video_id is null");
			return;
		}
		//创建TTAdNative对象
		mTTAdNative = ToutiaoSdkHelper.getAdManager().createAdNative(activity);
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
}
