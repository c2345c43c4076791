// Stand-in for Calligraphy's class of this name (whose real jar needs the old support library):
// no font is configured anywhere in the app, so it wraps the base context unchanged.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

public final class CalligraphyContextWrapper {
    private CalligraphyContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        return new ContextWrapper(base);
    }
}
