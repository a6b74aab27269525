package com.mj.second.shear.ads;

/**
 * 广告配置类
 */
public class AdConfig {
    /**
     * The counters are shared static state. With an interval of 5, an ad shows on calls 1, 7, 13
     * and so on: one call in six.
     */
    public static int fullScreenCounter;// 插屏广告计数器
    public static int videoCounter;// 全屏视频广告计数器
    public static int videoInterval = 5;//全屏视频广告间隔
    public static int fullScreenInterval = 5;//插屏广告间隔
    /**
     * Both flags are checked before every ad request. adBlocked also changes the download network
     * types in AdSdkInitializer.
     */
    public static boolean adEnabled = true;//广告是否可用
    public static boolean adBlocked=false;

    /**
     * @return 穿山甲 appId
     */
    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    /**
     * @return 横幅广告位 id
     */
    public static String getBannerSlotId() {
        return "YOUR_BANNER_SLOT_ID";
    }

    /**
     * @return 按计数展示的插屏全屏视频广告位 id
     */
    public static String getFullScreenSlotId() {
        return "YOUR_FULL_SCREEN_SLOT_ID";
    }

    /**
     * @return feed 广告位 id
     */
    public static String getFeedSlotId() {
        return "YOUR_FEED_SLOT_ID";
    }

    /**
     * @return 预加载的全屏视频广告位 id
     */
    public static String getInterstitialSlotId() {
        return "YOUR_INTERSTITIAL_SLOT_ID";
    }

}
