// Stand-in for XXPermissions' permission names (not served here).
package g.c.a;

public final class f_2 {
    public static final class a {
        /** The storage group. */
        public static final String[] a = {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
