/*
 * Adapts the Mintegral reward video SDK to VideoAdapter. onCreate initialises the SDK through
 * MintegralInitHelper, stores the reward unit id in the shared MintegralConfig, and creates the
 * handler with its listener. reloadVideoAdvert asks that handler to load, and the listener sets
 * isLoaded and forwards events to the latest stored callbacks. Without a prior successful
 * onCreate, both reload and show answer through their callback without touching the SDK.
 */
package com.drateno.advert.video.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.LoadCallback;
import com.drateno.advert.config.AdConfig;
import com.drateno.advert.sdk.mintegral.MintegralConfig;
import com.drateno.advert.sdk.mintegral.MintegralInitHelper;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.util.common.Logger;

public class AdvertAdaptermintegral_gp extends VideoAdapter {


	private MTGRewardVideoHandler mMvRewardVideoHandler;
	private AdvertCallback videoCallback;
	private LoadCallback reloadCallback;
	/**
	 * Set only by onVideoLoadSuccess and cleared by every show attempt, whether or not the ad was
	 * actually shown.
	 */
	private boolean isLoaded = false;

	@Override
	public void showVideoAdvert(Activity activity, AdvertCallback videoCallback) {
		this.videoCallback = videoCallback;
		Logger.debug("Mintegral  showVideoAdvert");

		// Readiness for showing is taken from the handler itself, not from isLoaded.
		if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
			mMvRewardVideoHandler.show("1");
		} else {
			videoCallback.onEvent(0, "未成功预加载", getAdvertCode());
		}
		// Cleared unconditionally, so videoAdvertIsLoaded stays false until the next successful
		// video load.
		isLoaded = false;
	}

	@Override
	public void reloadVideoAdvert(Activity activity, LoadCallback loadCallback) {
		this.reloadCallback = loadCallback;
		Logger.debug("Mobvista   reloadVideoAdvert");
		if (mMvRewardVideoHandler != null) {
			mMvRewardVideoHandler.load();
		} else {
			// A missing handler means onCreate found no unit id; this is reported with code 5.
			loadCallback.onFailed(5, 0, "ID NULL", getAdvertCode());
		}
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity) {
		return isLoaded;
	}

	@Override
	public String getAdvertCode() {
		return "mintegral_gp";
	}

	@Override
	public void onCreateApplication(Application application) {

	}

	@Override
	public void onCreate(final Activity activity) {
		MintegralInitHelper.getInstance().init(activity);// 初始化

		MintegralConfig.rewardUnitId = AdConfig.getValue(AdConfig.AdPlatform.Platform_VideoAd, "mintegral_gp",
				"ad_mintegral_gp_rewardUnitId");
		

		// Without a unit id no handler is built, and mMvRewardVideoHandler stays null.
		if (TextUtils.isEmpty(MintegralConfig.rewardUnitId)) {
			Logger.log("Mobvista  RewardUnitId未获取到");
			return;
		}

		Logger.debug("Mintegral  RewardVideo  UniteId :  " + MintegralConfig.rewardUnitId);

		mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, MintegralConfig.rewardUnitId);
		mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
			@Override
			public void onVideoLoadSuccess(String unitId) {
				Logger.debug("Mintegral  onVideoLoadSuccess");
				// Only this video-loaded callback marks the ad ready and notifies the loader;
				// onLoadSuccess below only logs.
				isLoaded = true;
				if (reloadCallback != null)
					reloadCallback.onLoaded(getAdvertCode());

			}

			@Override
			public void onLoadSuccess(String unitId) {
				Logger.debug("Mintegral  onLoadSuccess");
			}

			@Override
			public void onVideoLoadFail(String message) {
				Logger.debug("Mintegral  onVideoLoadFail ：" + message);
				if (reloadCallback != null) {
					reloadCallback.onFailed(6, 0, message, getAdvertCode());
				}
			}

			@Override
			public void onShowFail(String message) {
				Logger.log("Mintegral  onShowFail=" + message);
				if (videoCallback != null) {
					videoCallback.onEvent(0, message, getAdvertCode());
				}
			}

			@Override
			public void onAdShow() {
				Logger.debug("Mintegral  onAdShow");
				if (videoCallback != null) {
					videoCallback.onEvent(4, getAdvertCode());
				}
			}

			@Override
			public void onAdClose(boolean complete, String rewardName, float rewardAmount) {
				Logger.debug(
						"Mintegral  reward info :RewardName:  " + rewardName + "  RewardAmout: " + rewardAmount + "  isCompleteView:   "
								+ complete);
				// Close sends event 0 whether or not complete is true; the reward is reported
				// separately as event 5 from onVideoComplete.
				if (videoCallback != null) {
					videoCallback.onEvent(0, getAdvertCode());
				}
			}

			@Override
			public void onVideoAdClicked(String unitId) {
				Logger.debug("Mintegral  onVideoAdClicked");
				if (videoCallback != null) {
					videoCallback.onEvent(2, getAdvertCode());
				}
			}

			@Override
			public void onVideoComplete(String unitId) {
				if (videoCallback != null) {
					videoCallback.onEvent(5, getAdvertCode());
				}
			}

			@Override
			public void onEndcardShow(String unitId) {
				
			}

		});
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
