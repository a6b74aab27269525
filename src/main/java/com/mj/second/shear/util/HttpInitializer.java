/*
 * Sets up the global RxHttp client from the Application. It uses OkHttp with a file-backed cookie
 * store under the external cache directory and 10-second timeouts, turns on debug logging, and
 * enables a response cache. initHttp has to run before RxHttp requests are made.
 */
package com.mj.second.shear.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class HttpInitializer {

    static {
        new OkHttpClient.Builder()
                .build();
    }

    public static void initHttp(final Application app){
        //cookie
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(new File(app.getExternalCacheDir(), "RxHttpCookie")))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okHttpClient);

        RxHttp.setDebug(true, true);

        //缓存机制
        RxHttpPlugins.setCache(new File(app.getExternalCacheDir(),"RxHttpCache"), 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        // The cache set just above holds at most 100000 bytes and tries the network first, reading
        // a cached response only when the request fails. Leaving a "time" parameter out of cache
        // keys lets requests that differ only in it share one entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
