/*
 * Loads and shows the ad SDK's banner and full-screen video ads on the activity given to
 * setActivity, from one lazily created instance. Two counters in AdConfig space the full-screen
 * ads out. requestFeedVideoAd loads and shows a full-screen-slot ad when fullScreenCounter is 0,
 * and showFullScreenAdIfReady plays a cached interstitial-slot ad when videoCounter is 0. After
 * each call, the counter counts up to its interval plus one and wraps to 0. Callers learn through
 * EventBus that a step is over, and closing a shown full-screen video ad starts caching the next
 * one.
 */
package com.mj.second.shear.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mj.second.shear.App;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告管理类
 */
public class AdManager {
    /**
     * Created on the first getInstance call and kept after that.
     */
    private static AdManager instance;
    /**
     * Ads are shown on whatever activity this holds when they load. Call setActivity before any
     * show or request. Held weakly, so this static singleton does not keep a destroyed activity.
     */
    private WeakReference<Activity> activity;
    /**
     * Made from the SDK's manager; getInstance remakes it on an existing instance when it is null.
     */
    private TTAdNative adNative; // 广告实例
    /**
     * Holds the interstitial-slot ad cached by loadFullScreenVideo(false); only a non-null value
     * lets showFullScreenAdIfReady show anything.
     */
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * 私有构造函数，防止外部实例化
     */
    private AdManager() {
        // AdSdkInitializer.initAds must have run first, or getAdManager throws RuntimeException
        // and no instance is made.
        adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
    }

    /**
     * 发送全屏视频广告流程结束事件
     */
    private void postAdShownEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdCloseEvent());
    }

    /**
     * 发送未展示插屏广告事件
     */
    private void postAdFailedEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * 获取单例实例
     *
     * @return AdManager实例
     */
    public static AdManager getInstance() {
        // If the constructor throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }


    /**
     * 播放预加载的全屏广告，未加载时先加载再播放
     */
    private void showFullScreenAd() {
        // With nothing cached, this loads and shows in one step. That path's close callback also
        // ends with AdCloseEvent.
        if (fullScreenAd == null) {
            loadFullScreenVideo(true);
        } else {
            fullScreenAd.showFullScreenVideoAd(activity.get());
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("Adactivity", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("Adactivity", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("Adactivity", "Callback --> FullVideoAd close");
                    // Clearing the cache here means showFullScreenAdIfReady shows nothing, and
                    // only posts AdCloseEvent, until the reload below has cached a new ad.
                    fullScreenAd = null;
                    postAdShownEvent();
                    loadFullScreenVideo(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("Adactivity", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("Adactivity", "Callback --> FullVideoAd skipped");
                }
            });
        }
    }

    /**
     * 计数为 0 时拉取并展示插屏广告，否则累加计数，达到间隔后归零
     */
    public void requestFeedVideoAd() {
        // No loader, ads disabled or ads blocked all lead to the else branch and
        // AdDialogCloseEvent.
        if (adNative != null && AdConfig.adEnabled && !AdConfig.adBlocked) {
            if (AdConfig.fullScreenCounter == 0) {
                AdConfig.fullScreenCounter++;
                // This loads and shows in one step from the full-screen slot and does not use the
                // cached ad. Load errors are only logged, and no interaction listener is set, so
                // this path posts no event either way.
                AdSlot mAdSlot = new AdSlot.Builder()
                        .setCodeId(AdConfig.getFullScreenSlotId())
                        .setExpressViewAcceptedSize(500.0F, 500.0F)
                        .setSupportDeepLink(true)
                        .setOrientation(1)
                        .build();
                adNative.loadFullScreenVideoAd(mAdSlot, new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        Log.i("Adactivity", "插屏广告，" + i + " : " + s);
                    }


                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        ad.showFullScreenVideoAd(activity.get());
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                });
            } else {
                AdConfig.fullScreenCounter++;
                // With fullScreenInterval 5 the counter runs 0→1 (ad shown), then 2, 3, 4, 5, then
                // 6 which wraps to 0, so an ad is requested on calls 1, 7, 13 and so on.
                if (AdConfig.fullScreenCounter == (AdConfig.fullScreenInterval + 1)) {
                    AdConfig.fullScreenCounter = 0;
                }
                // Every call that does not request an ad creates AdDialogCloseEvent. A call that does
                // request one creates nothing.
                postAdFailedEvent();
            }
        } else {
            postAdFailedEvent();
        }
    }

    /**
     * 加载全屏视频广告
     *
     * @param showOnLoad 加载完成后是否立即播放，否则仅缓存
     */
    public void loadFullScreenVideo(boolean showOnLoad) {
        // With showOnLoad false, a loaded ad only replaces fullScreenAd. With true it is shown at
        // once and never stored, and a load error posts AdCloseEvent so the flow still ends with
        // that event; a load error with false posts nothing.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialSlotId())
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("Adactivity", "全屏视频广告，" + i + " : " + s);
                if (showOnLoad) {
                    postAdShownEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!showOnLoad) {
                    // A later load overwrites any ad still cached.
                    fullScreenAd = ad;
                } else {
                    ad.showFullScreenVideoAd(activity.get());
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("Adactivity", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("Adactivity", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("Adactivity", "Callback --> FullVideoAd close");
                            // On close this posts AdCloseEvent and starts caching the next ad, the
                            // same as the cached path in showFullScreenAd.
                            postAdShownEvent();
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("Adactivity", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("Adactivity", "Callback --> FullVideoAd skipped");
                        }
                    });
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

        });

    }


    /**
     * 设置活动
     *
     * @param activity Activity
     * @return AdManager实例
     */
    public AdManager setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        // Returns this so calls can chain, e.g. getInstance().setActivity(a).showBannerAd(c).
        return this;
    }

    /**
     * 显示底部横幅广告
     *
     * @param container 广告容器
     */
    public void showBannerAd(ViewGroup container) {
        // Disabled or blocked ads return here without posting any event.
        if (!AdConfig.adEnabled || AdConfig.adBlocked) return;

        // Three banners are requested, but only the first entry of the loaded list is used.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerSlotId())
                .setSupportDeepLink(true) //支持深度链接
                .setAdCount(3) //Banner请求个数
                .setExpressViewAcceptedSize(1080f, 60)
                .build();
        adNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("DML", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null first entry ends the callback with nothing rendered.
                if (ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setSlideIntervalTime(15000);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 展示广告
                        if (container != null) {
                            // The rendered view replaces whatever the container held, so a
                            // repeated call shows one banner rather than a stack.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });

                //设置自定义 dislike 弹窗，选中后移除广告
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                if (dislikeInfo != null) {
                    List<FilterWord> filterWords = dislikeInfo.getFilterWords();
                    // The custom dialog is attached only when the SDK supplies at least one filter
                    // word; choosing any word empties the container.
                    if (filterWords != null && !filterWords.isEmpty()) {
                        final DislikeDialog dislikeDialog = new DislikeDialog(activity.get(), dislikeInfo);
                        dislikeDialog.setOnFilterSelectedListener(new DislikeDialog.OnFilterSelectedListener() {

                            @Override
                            public void onFilterSelected(FilterWord filterWord) {
                                container.removeAllViews();
                            }
                        });
                        dislikeDialog.setOnDialogDismissListener(new DislikeDialog.OnDialogDismissListener() {
                        });

                        ad.setDislikeDialog(dislikeDialog);
                    }
                }

                // Rendering starts only after the listener and dialog are set, so onRenderSuccess
                // can place the view.
                ad.render();
            }
        });
    }

    /**
     * 计数为 0 时播放预加载的全屏视频广告，否则累加计数，达到间隔后归零
     */
    public void showFullScreenAdIfReady() {
        // A cached ad is required. Without one nothing shows, the counter is left as is, and
        // AdCloseEvent is created at once.
        if (adNative != null && fullScreenAd != null && AdConfig.adEnabled && !AdConfig.adBlocked) {
            // This is the same cycle as fullScreenCounter, using videoInterval; at 5, the cached
            // ad shows on calls 1, 7, 13 and so on, counting only calls that pass the check above.
            if (AdConfig.videoCounter == 0) {
                AdConfig.videoCounter++;
                showFullScreenAd();
            } else {
                AdConfig.videoCounter++;
                if (AdConfig.videoCounter == (AdConfig.videoInterval + 1)) {
                    AdConfig.videoCounter = 0;
                }
                postAdShownEvent();
            }
        } else {
            postAdShownEvent();
        }
    }
}
