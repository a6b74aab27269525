// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): hands out the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    final TTAdConfig config;
    int[] downloadNetworkTypes = {};

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        // The types are stored but nothing in this stub reads them.
        downloadNetworkTypes = types;
        return this;
    }

    /** The stand-in needs no permission of its own. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
