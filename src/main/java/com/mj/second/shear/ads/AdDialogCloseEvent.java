/*
 * Empty EventBus event AdManager posts when requestFeedVideoAd requests no ad.
 */
package com.mj.second.shear.ads;

/**
 * 占位事件
 */
public class AdDialogCloseEvent {
    public AdDialogCloseEvent() {
    }

}
