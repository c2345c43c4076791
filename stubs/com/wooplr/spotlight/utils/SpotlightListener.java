// Stand-in for the Spotlight library's listener of this name (library not served): told when the
// user taps the highlighted view.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String spotlightViewId);
}
