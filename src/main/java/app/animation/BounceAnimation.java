/*
 * Bounces a view by running three property animations at once in the base class's AnimatorSet.
 * Alpha dips to half and returns, while both scale axes shrink to 0.8, overshoot to 1.45, settle
 * at 0.9 and end at 1.0.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.core.animation.BaseAnimation;

public class BounceAnimation extends BaseAnimation {
    @Override
    public void animate(View targetView) {
        AnimatorSet animatorSet = getAnimatorSet();
        float[] alphaValues = {1.0f, 0.5f, 1.0f, 1.0f, 1.0f};
        animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "alpha", alphaValues), ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 0.8f, 1.45f, 0.9f, 1.0f), ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 0.8f, 1.45f, 0.9f, 1.0f));
    }
}
