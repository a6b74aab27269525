package com.mj.second.shear.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.e_2;
import l.f.b.b;
import l.f.i.p;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    static {
        new OkHttpClient.Builder()
                .build();
    }

    /**
     * All requests time out after 10 seconds for connect, read and write; cookies and cached
     * responses are stored under the external cache directory.
     */
    public static void initHttp(final Application app){
        //cookie
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new l.f.e.a(new File(app.getExternalCacheDir(), "RxHttpCookie")))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        p.m(okHttpClient);

        p.p(true, true);

        //缓存机制
        e_2.h(new File(app.getExternalCacheDir(),"RxHttpCache"), 100000, b.REQUEST_NETWORK_FAILED_READ_CACHE);

        e_2.j("time");
    }

}
