// Stand-in for XXPermissions' result callback (not served here).
package g.c.a;

import java.util.List;

public interface e_2 {
    /** The granted permissions; all tells whether every asked one is held. */
    void a(List<String> permissions, boolean all);

    /** The denied permissions; never tells whether the system will no longer ask. */
    default void b(List<String> permissions, boolean never) {
    }
}
