// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): its entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
