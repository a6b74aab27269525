// Stand-in for RxHttp's cache modes (not served here), in the package that RxHttp spells "cahce".
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /**
     * RxHttp defines more modes, and this stub has only this one.
     */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
