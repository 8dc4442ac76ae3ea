/*
 * Shared base for the animation factories: it holds the default duration and applies an optional
 * BLAnimationBundle of duration and listener to an animation before it starts.
 */
package com.dalnorix.apstar.phone.anim;

import android.view.animation.Animation;

public class BLAnimationFactory {
    /**
     * Default length in milliseconds, used when no bundle is passed or when a bundle is made from
     * a listener alone.
     */
    protected static final int DURATION = 1500;

    public static class BLAnimationBundle {
        public long duration = -1;
        public Animation.AnimationListener animationListener = null;

        private BLAnimationBundle() {}

        public static BLAnimationBundle create(long duration, Animation.AnimationListener animationListener) {
            BLAnimationBundle self = new BLAnimationBundle();
            self.duration = duration;
            self.animationListener = animationListener;
            return self;
        }

        public static BLAnimationBundle create(long duration) {
            return create(duration, null);
        }

        public static BLAnimationBundle create(Animation.AnimationListener animationListener) {
            return create(DURATION, animationListener);
        }
    }

    public static void setAnimationBundle(Animation animation, BLAnimationBundle... bundles) {
        if (bundles == null || bundles.length <= 0) {
            animation.setDuration(DURATION);
            return;
        }

        // Only the last bundle is applied
        BLAnimationBundle bundle = bundles[bundles.length - 1];
        // A bundle from create(0) or a negative duration keeps whatever duration the animation
        // already has, not DURATION. A null last element throws NullPointerException.
        if (bundle.duration > 0) {
            animation.setDuration(bundle.duration);
        }
        if (bundle.animationListener != null) {
            animation.setAnimationListener(bundle.animationListener);
        }
    }
}
