// Stand-in for RevealLayout (me.yugy.github.reveallayout, not served): a frame whose content is shown or hidden
// by a circle growing from, or shrinking to, a point. isContentShown() tells whether the content is shown (it changes
// when an animation ends); show(...) shows it and hide(...) hides it from the next frame on, over the given
// milliseconds, telling an Animation.AnimationListener (its Animation is null).
package me.yugy.github.reveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class RevealLayout extends FrameLayout {
    private boolean contentShown;
    private final Path clip = new Path();
    private float centerX, centerY, radius = -1;

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isContentShown() {
        return contentShown;
    }

    public void setContentShown(boolean shown) {
        contentShown = shown;
        radius = -1;
        setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    /** Shows the content from (x, y). */
    public void show(int x, int y, int duration, Animation.AnimationListener listener) {
        reveal(x, y, true, duration, listener);
    }

    /** Hides the content towards (x, y). */
    public void hide(int x, int y, int duration, Animation.AnimationListener listener) {
        reveal(x, y, false, duration, listener);
    }

    private float maxRadius(int x, int y) {
        return (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
    }

    private void reveal(int x, int y, boolean show, int duration, Animation.AnimationListener listener) {
        centerX = x;
        centerY = y;
        float max = maxRadius(x, y);
        ValueAnimator animator = ValueAnimator.ofFloat(show ? 0 : max, show ? max : 0).setDuration(duration);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                if (listener != null) listener.onAnimationStart(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                radius = -1;
                contentShown = show;
                setVisibility(contentShown ? VISIBLE : INVISIBLE);
                if (listener != null) listener.onAnimationEnd(null);
            }
        });
        post(animator::start);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius < 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clip.reset();
        clip.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
