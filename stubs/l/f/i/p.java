// Stand-in for RxHttp's set-up entry (not served here): keeps the client and settings for later requests.
package l.f.i;

import okhttp3.OkHttpClient;

public final class p {
    private static OkHttpClient client;
    private static boolean debug;
    private static boolean segmentLog;

    public static void m(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void p(boolean debugLog, boolean segment) {
        debug = debugLog;
        segmentLog = segment;
    }
}
