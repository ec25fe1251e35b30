/*
 * Gives games top and bottom banner show, hide and remove calls keyed by place id on top of
 * UnityBannerController. It also routes controller events to a UPBannerAdListener registered per
 * place id. initGameBannerWithActivity must run first to hand the activity and the proxy callback
 * to the controller.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.unity.AdEventCallback;
import com.up.ads.unity.UnityBannerController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPGameEasyBannerWrapper extends UnityBannerController {
	private static UPGameEasyBannerWrapper instance;
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null place id here throws
	 * NullPointerException.
	 */
	private Map<String, UPBannerAdListener> mCallbacks = new ConcurrentHashMap<String, UPBannerAdListener>();
	
	/**
	 * Dispatches only when function and cpadsid are non-empty and a listener is registered for
	 * that id. For example, ("banner_didclick", msg, "p1") calls onClicked on p1's listener, and
	 * unknown function names are ignored.
	 */
	private AdEventCallback polyProxyCallback = new AdEventCallback() {
		
		@Override
		public void onEvent(String function, String message, String cpadsid) {
			try {
				if (!TextUtils.isEmpty(function) && !TextUtils.isEmpty(cpadsid)) {
					if (mCallbacks.containsKey(cpadsid)) {
						UPBannerAdListener callback = mCallbacks.get(cpadsid);
						if (callback != null) {
							if ("banner_didshow".equals(function)) {
								callback.onDisplayed();
							} else if ("banner_didclick".equals(function)) {
								callback.onClicked();
							} else if ("banner_didremove".equals(function)) {
								callback.onRemoved();
							}
						}
					}
				}
	        } catch (Throwable e) {
	            e.printStackTrace();
	        }
		}
	};
	
	public static UPGameEasyBannerWrapper getInstance() {
        synchronized (UPGameEasyBannerWrapper.class){
            if (instance == null) {
                instance = new UPGameEasyBannerWrapper();
            }
        }
        return instance;
    }
	
	/**
	 * 组件初始化
	 * @param gameActivity
	 */
	public void initGameBannerWithActivity(Activity gameActivity) {
		setGameActivity(gameActivity);
		setPolyProxyCallback(polyProxyCallback);
	}
	
	/**
	 * 移除指定广告
	 * @param cpPlaceId
	 */
	public void removeGameBannerAtADPlaceId(String cpPlaceId) {
		removeBanner(cpPlaceId);
	}
		
	/**
	 * 显示上方banner
	 * @param cpPlaceId
	 */
	public void showTopBannerAtADPlaceId(String cpPlaceId) {
		showBanner(cpPlaceId, Banner_Layout_Top);
	}

	/**
	 * 显示下方banner
	 * @param cpPlaceId
	 */
	public void showBottomBannerAtADPlaceId(String cpPlaceId) {
		showBanner(cpPlaceId, Banner_Layout_Bottom);
	}
	
	/**
	 * 隐藏上方banner
	 */
	public void hideTopBanner() {
		hideBanner(Banner_Layout_Top);
	}
	
	/**
	 * 隐藏下方banner
	 */
	public void hideBottomBanner() {
		hideBanner(Banner_Layout_Bottom);
	}
	
	/**
	 * 添加banner监听
	 * @param cpPlaceId
	 * @param callback
	 */
	public void addBannerCallbackAtADPlaceId(String cpPlaceId, UPBannerAdListener callback) {
		// A listener registered earlier for the same id is replaced, and a null callback just
		// unregisters it.
		if (mCallbacks.containsKey(cpPlaceId)) {
			mCallbacks.remove(cpPlaceId);
		}
		if (callback != null) {
			mCallbacks.put(cpPlaceId, callback);
		}
	}
	
	/**
	 * 移除banner监听
	 * @param cpPlaceId
	 */
	public void removeBannerCallbackAtADPlaceId(String cpPlaceId) {
		if (mCallbacks.containsKey(cpPlaceId)) {
			mCallbacks.remove(cpPlaceId);
		}
	}
	
	/**
	 * 华为P20设置top为广告留出空间
	 * @param topPadding
	 */
	public  void setTopBannerForHuaWeiP20(int topPadding) {
		// The padding value is passed unchanged to the controller's top banner padding setting.
		setTopBannerTopPadding(topPadding);
	}
}
