// Stand-in for RxHttp's cache modes (not served here).
package l.f.b;

public enum b {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
