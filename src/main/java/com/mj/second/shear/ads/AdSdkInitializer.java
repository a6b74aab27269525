/*
 * Initializes the ad SDK once and hands out its manager, setting the network types for direct
 * downloads from AdConfig.adBlocked. initAds must run before getAdManager, which throws
 * RuntimeException until then; AdManager's constructor depends on this.
 */
package com.mj.second.shear.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mj.second.shear.App;

/**
 * 穿山甲广告 SDK 初始化辅助类
 */
public class AdSdkInitializer {
    /**
     * Set only after TTAdSdk.init returns, so if init throws it stays false and a later initAds
     * tries again.
     */
    private static boolean initialized = false;

    /**
     * @return 穿山甲 SDK 配置
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .useTextureView(false)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }

    /**
     * 初始化穿山甲 SDK
     *
     * @param context 上下文
     */
    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig());
            initialized = true;
        }
    }

    /**
     * @return 穿山甲广告管理器
     */
    public static TTAdManager getAdManager() {
        if (initialized) {
            TTAdManager adManager = TTAdSdk.getAdManager();
            // The flag is read on every call, so changing AdConfig.adBlocked takes effect at the
            // next getAdManager call.
            if (!AdConfig.adBlocked) {
                adManager.setDirectDownloadNetworkType(4, 5, 3);
            } else {
                adManager.setDirectDownloadNetworkType(2);
            }
            return adManager;
        } else {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
    }

    /**
     * 初始化穿山甲广告
     */
    public static void initAds() {
        initSdk(App.getContext());
    }
}
