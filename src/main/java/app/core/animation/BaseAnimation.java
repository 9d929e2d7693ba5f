/*
 * Base for animations whose animate adds its animators for a view to this instance's set; each
 * instance owns one set, created once and never replaced.
 */
package app.core.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation that puts its animators for a view into its own AnimatorSet; AnimatorFactory plays
 * the set.
 */
public abstract class BaseAnimation {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public abstract void animate(View targetView);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
