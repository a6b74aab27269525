// Stand-in for RxHttp's cache settings (not served here): keeps them for later requests.
package l;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import l.f.b.b;

public final class e_2 {
    private static File cacheDir;
    private static long cacheMaxSize;
    private static b cacheMode;
    private static List<String> excludedKeys;

    public static void h(File dir, long maxSize, b mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    public static void j(String... keys) {
        excludedKeys = Arrays.asList(keys);
    }
}
