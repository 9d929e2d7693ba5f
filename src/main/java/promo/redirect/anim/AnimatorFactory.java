/*
 * Builder options are kept until play. play sets the view's pivot, has a fresh animation fill its
 * AnimatorSet, then applies the duration, repeat count, interpolator and listeners to that set
 * before starting it. The returned handle holds the started set and its view, so the caller can
 * cancel it later.
 */
package promo.redirect.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import app.core.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an AnimationType on a view: create(type), set the options, then play(view).
 */
public class AnimatorFactory {

    public static AnimatorBuilder create(AnimationType type) {
        return new AnimatorBuilder(type);
    }

    public static class AnimatorBuilder {
        private final AnimationType type;
        /**
         * In milliseconds, applied to the whole set, so it overrides whatever durations the
         * animation gave its children.
         */
        private long duration = 1000;
        /**
         * Defaults to 0, which plays once; it reaches only the set's ValueAnimator children.
         */
        private int repeatCount;
        /** Float.MAX_VALUE stands for the centre of the view. */
        private float pivotX = Float.MAX_VALUE;
        private float pivotY = Float.MAX_VALUE;
        private Interpolator interpolator;
        private final List<Animator.AnimatorListener> listeners = new ArrayList<>();

        AnimatorBuilder(AnimationType type) {
            this.type = type;
        }

        public AnimatorBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimatorBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public AnimatorBuilder setPivot(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            return this;
        }

        public AnimatorBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimatorBuilder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        public AnimatorHandle play(View target) {
            // The default pivot is the view's current size halved, so a width of 200 gives 100;
            // before layout a width of 0 puts the pivot at 0.
            target.setPivotX(pivotX == Float.MAX_VALUE ? target.getWidth() / 2f : pivotX);
            target.setPivotY(pivotY == Float.MAX_VALUE ? target.getHeight() / 2f : pivotY);
            // A new animation each play means a new AnimatorSet, so listeners and settings never
            // pile up on an earlier set.
            BaseAnimation animation = type.newAnimation();
            animation.animate(target);
            AnimatorSet set = animation.getAnimatorSet();
            set.setDuration(duration);
            // AnimatorSet has no repeat count of its own, so it is set on each child
            // ValueAnimator; any other kind of child keeps its own count.
            for (Animator child : set.getChildAnimations()) {
                if (child instanceof ValueAnimator) ((ValueAnimator) child).setRepeatCount(repeatCount);
            }
            // With no interpolator given, the set keeps its default.
            if (interpolator != null) set.setInterpolator(interpolator);
            for (Animator.AnimatorListener listener : listeners) set.addListener(listener);
            set.start();
            return new AnimatorHandle(set, target);
        }
    }

    public static class AnimatorHandle {
        private final AnimatorSet set;
        private final View target;

        AnimatorHandle(AnimatorSet set, View target) {
            this.set = set;
            this.target = target;
        }

        /** Stops the animation; with reset the view gets back its plain alpha and scale. */
        public void stop(boolean reset) {
            // Cancelling leaves the view where the animation stopped. With reset, only alpha and
            // scale are restored, so other properties an animation changed stay as they are.
            set.cancel();
            if (reset) {
                target.setAlpha(1f);
                target.setScaleX(1f);
                target.setScaleY(1f);
            }
        }
    }
}
