// Stand-in for the Spotlight library's view of this name (library not served): a small working
// hint. show() lays the mask colour with the heading and sub-heading over the activity; touches go
// through to the views below. Values that only shape the library's animations are kept, unused.
package com.wooplr.spotlight;

import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends LinearLayout {

    /**
     * No cut-out around the target and no line or arc, unlike the library: the mask is a flat
     * background.
     */
    private SpotlightView(Builder b) {
        super(b.activity);
        setOrientation(VERTICAL);
        setBackgroundColor(b.maskColor);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(text(b.headingText, b.headingColor, b.headingSize));
        addView(text(b.subHeadingText, b.subHeadingColor, b.subHeadingSize));
    }

    private TextView text(CharSequence s, int color, int sizeSp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return tv;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return false; // never consumed: the touch reaches the views below
    }

    public static class Builder {
        private final Activity activity;
        private long introDuration, fadeinTextDuration, lineAnimDuration;
        private boolean reveal, performClick, dismissOnTouch, dismissOnBackPress, dismissAfterShown;
        private int headingColor, headingSize, subHeadingColor, subHeadingSize, maskColor, lineAndArcColor;
        private CharSequence headingText, subHeadingText;
        /**
         * Kept but never used; the library circles this view in its spotlight.
         */
        private View target;
        private SpotlightListener listener;

        public Builder(Activity activity) { this.activity = activity; }
        public Builder introAnimationDuration(long ms) { introDuration = ms; return this; }
        public Builder enableRevealAnimation(boolean on) { reveal = on; return this; }
        public Builder performClick(boolean on) { performClick = on; return this; }
        public Builder fadeinTextDuration(long ms) { fadeinTextDuration = ms; return this; }
        public Builder headingTvColor(int color) { headingColor = color; return this; }
        public Builder headingTvSize(int sp) { headingSize = sp; return this; }
        public Builder headingTvText(CharSequence s) { headingText = s; return this; }
        public Builder subHeadingTvColor(int color) { subHeadingColor = color; return this; }
        public Builder subHeadingTvSize(int sp) { subHeadingSize = sp; return this; }
        public Builder subHeadingTvText(CharSequence s) { subHeadingText = s; return this; }
        public Builder maskColor(int color) { maskColor = color; return this; }
        public Builder target(View view) { target = view; return this; }
        public Builder lineAnimDuration(long ms) { lineAnimDuration = ms; return this; }
        public Builder lineAndArcColor(int color) { lineAndArcColor = color; return this; }
        public Builder dismissOnTouch(boolean on) { dismissOnTouch = on; return this; }
        public Builder setListener(SpotlightListener l) { listener = l; return this; }
        public Builder dismissOnBackPress(boolean on) { dismissOnBackPress = on; return this; }
        public Builder enableDismissAfterShown(boolean on) { dismissAfterShown = on; return this; }

        /**
         * Nothing here ever removes the view or calls the listener: the dismiss flags are stored
         * and ignored, whereas the library dismisses the spotlight and reports onUserClicked.
         */
        public SpotlightView show() {
            SpotlightView view = new SpotlightView(this);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(-1, -1));
            return view;
        }
    }
}
