/*
 * Empty EventBus event AdManager posts when a full-screen ad step ends.
 */
package com.mj.second.shear.ads;

/**
 * 占位事件
 */
public class AdCloseEvent {
    public AdCloseEvent() {
    }

}
