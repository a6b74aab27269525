// Stand-in for RxHttp's set-up entry (not served here): keeps the client and settings for later requests.
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

/**
 * Only stores the client and debug flags and never reads them, unlike RxHttp, which sends requests
 * through that client and logs them.
 */
public final class RxHttp {
    private static OkHttpClient client;
    private static boolean debug;
    private static boolean segmentLog;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void setDebug(boolean debugLog, boolean segment) {
        debug = debugLog;
        segmentLog = segment;
    }
}
