// Stand-in for RxHttp's cookie store (not served here): an okhttp3.CookieJar kept in a folder, one
// file a host.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Rereads the host's file on every request and keeps no cookies in memory, whereas RxHttp's
 * CookieStore also holds them in a memory cache and writes them through a disk cache.
 */
public class CookieStore implements CookieJar {
    private final File dir;

    public CookieStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            boolean replaced = false;
            for (Cookie fresh : cookies) {
                replaced |= fresh.name().equals(cookie.name()) && fresh.path().equals(cookie.path());
            }
            if (!replaced) {
                kept.add(cookie);
            }
        }
        kept.addAll(cookies);
        StringBuilder text = new StringBuilder();
        for (Cookie cookie : kept) {
            if (cookie.persistent() && cookie.expiresAt() > System.currentTimeMillis()) {
                text.append(cookie).append('\n');
            }
        }
        try {
            dir.mkdirs();
            Files.write(new File(dir, url.host()).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private List<Cookie> load(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        File file = new File(dir, url.host());
        try {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookies;
    }
}
