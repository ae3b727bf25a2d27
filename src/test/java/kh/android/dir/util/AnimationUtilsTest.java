/*
 * Checks that AnimationUtils' show animator leaves a view visible and opaque, and that its hide
 * animator ends with the view gone and calls the given listener.
 */
package kh.android.dir.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {
    @Test
    public void showMakesVisibleAndHideEndsGoneAndCallsListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        // end() jumps the animator to its final state at once, so the asserts need no waiting for
        // the 10 ms duration.
        AnimationUtils.showAnimator(view, 10).end();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1f, view.getAlpha(), 0.001f);

        AtomicBoolean ended = new AtomicBoolean();
        AnimationUtils.hideAnimator(view, 10, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended.set(true);
            }
        }).end();
        // GONE after end() shows the visibility change happens in the end callback, which runs
        // alongside the caller's listener.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(ended.get());
    }
}
