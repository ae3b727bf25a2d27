/*
 * Builds property animators that fade and scale a view together so it pops in or shrinks out,
 * using an overshoot curve to show it and an anticipate-overshoot curve to hide it. Both methods
 * only configure and return the animator, so the caller must start it.
 */
package kh.android.dir.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtils {
  public static ObjectAnimator showAnimator(final View view, long duration) {
    // The view is made visible at alpha 0 right away, before the animator starts, so it never
    // flashes at full opacity before the first frame.
    view.setAlpha(0);
    view.setVisibility(View.VISIBLE);
    final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
    final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
    final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);

    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
    objectAnimator.setDuration(duration);
    objectAnimator.setInterpolator(new OvershootInterpolator());
    return objectAnimator;
  }

  /**
   * The listener may be null. When one is given, its onAnimationEnd runs after the view has
   * already been set to GONE.
   */
  public static ObjectAnimator hideAnimator(final View view, long duration, final AnimatorListenerAdapter listener) {

    final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
    final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
    final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0);

    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
    objectAnimator.setDuration(duration);
    objectAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE rather than INVISIBLE, so once hidden the view also stops taking layout space.
        view.setVisibility(View.GONE);
        if (listener != null) {
          listener.onAnimationEnd(animation);
        }
      }
    });
    objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
    return objectAnimator;
  }
}
