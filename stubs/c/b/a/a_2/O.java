// Stand-in for an unserved device autostart-settings helper known to the app only by this
// obfuscated name: it opens no settings screen and answers false.
package c.b.a.a_2;

import android.content.Context;

public final class O {
    private static final O INSTANCE = new O();

    private O() {
    }

    public static O a() {
        return INSTANCE;
    }

    /** Would open the maker's autostart settings; this stand-in opens nothing. */
    public boolean k(Context context) {
        return false;
    }
}
