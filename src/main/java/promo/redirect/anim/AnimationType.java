/*
 * Playable animation kinds; each call to newAnimation builds a fresh BaseAnimation, so no set is
 * shared between plays.
 */
package promo.redirect.anim;

import app.animation.BounceAnimation;
import app.core.animation.BaseAnimation;

public enum AnimationType {
    BounceIn {
        @Override
        BaseAnimation newAnimation() {
            return new BounceAnimation();
        }
    };

    abstract BaseAnimation newAnimation();
}
