// Stand-in for the Spotlight library's view of this name (library not served): a small working
// hint. show() lays the mask colour over the activity with a ring around the target and the
// heading and sub-heading beside it. Touches go through to the views below; a tap on the target
// (or, with dismissOnTouch, any tap) removes the hint and tells the listener.
package com.wooplr.spotlight;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {
    private final Builder b;
    private final LinearLayout texts;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] at = new int[2], own = new int[2];

    private SpotlightView(Builder b) {
        super(b.activity);
        this.b = b;
        setWillNotDraw(false);
        setBackgroundColor(b.maskColor);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ring.setColor(b.lineAndArcColor);
        texts = new LinearLayout(b.activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad / 2, pad, pad / 2);
        texts.addView(text(b.headingText, b.headingColor, b.headingSize));
        texts.addView(text(b.subHeadingText, b.subHeadingColor, b.subHeadingSize));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(CharSequence s, int color, int sizeSp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return tv;
    }

    /** Target bounds in this view's coordinates, or null without a laid-out target. */
    private int[] targetBox() {
        if (b.target == null || b.target.getWidth() == 0) return null;
        b.target.getLocationInWindow(at);
        getLocationInWindow(own);
        int l = at[0] - own[0], t = at[1] - own[1];
        return new int[] {l, t, l + b.target.getWidth(), t + b.target.getHeight()};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        super.onLayout(changed, l, t, r, bottom);
        int[] box = targetBox();
        if (box == null) return;
        // Text goes below a target in the upper half, above one in the lower half.
        texts.setY(box[1] + box[3] < getHeight() ? box[3] : box[1] - texts.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] box = targetBox();
        if (box == null) return;
        float radius = Math.max(box[2] - box[0], box[3] - box[1]) * 0.75f;
        canvas.drawCircle((box[0] + box[2]) / 2f, (box[1] + box[3]) / 2f, radius, ring);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int[] box = targetBox();
        boolean onTarget = box != null && e.getX() >= box[0] && e.getX() < box[2]
                && e.getY() >= box[1] && e.getY() < box[3];
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && (onTarget || b.dismissOnTouch)) {
            post(() -> {
                if (getParent() == null) return; // already removed by an earlier tap
                ((ViewGroup) getParent()).removeView(this);
                if (b.listener != null) b.listener.onUserClicked(null); // the app sets no id
            });
        }
        return false; // never consumed: the touch reaches the views below
    }

    public static class Builder {
        private final Activity activity;
        private long introDuration, fadeinTextDuration, lineAnimDuration;
        private boolean reveal, performClick, dismissOnTouch, dismissOnBackPress, dismissAfterShown;
        private int headingColor, headingSize, subHeadingColor, subHeadingSize, maskColor, lineAndArcColor;
        private CharSequence headingText, subHeadingText;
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

        public SpotlightView show() {
            SpotlightView view = new SpotlightView(this);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(-1, -1));
            if (reveal) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(introDuration);
                view.texts.setAlpha(0f);
                view.texts.animate().alpha(1f).setStartDelay(introDuration).setDuration(fadeinTextDuration);
            }
            return view;
        }
    }
}
