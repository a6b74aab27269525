// Stand-in for RxHttp's cache settings (not served here): keeps them for later requests.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    private static File cacheDir;
    private static long cacheMaxSize;
    private static CacheMode cacheMode;
    private static List<String> excludedKeys;

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        // These values are only stored, and nothing in this stub builds a cache from them.
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludedKeys = Arrays.asList(keys);
    }
}
