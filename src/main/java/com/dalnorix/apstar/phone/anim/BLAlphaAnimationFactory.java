/*
 * Fades a view's opacity with Android AlphaAnimation, taking duration and listener from
 * setAnimationBundle. Each view-level method checks visibility first, then builds a fresh
 * animation from one of the three builders below, applies the bundles and starts it on the view.
 * The hide variant sets the view GONE when the fade ends, and the show variant makes it VISIBLE
 * before fading in.
 */
package com.dalnorix.apstar.phone.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class BLAlphaAnimationFactory extends BLAnimationFactory {
    public static void alphaV2GAnimation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = alpha120();
        // Hides the view only once the fade finishes. setAnimationBundle runs after this, so a
        // bundle with its own listener replaces this one and the view then stays shown.
        animation.setAnimationListener(new BLDefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void alphaG2VAnimation(final View view, BLAnimationBundle... bundles) {
        // INVISIBLE views pass this check too. Visibility is set before starting because a GONE
        // view is not drawn, so its fade-in would not be seen.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation animation = alpha021();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void alpha120Animation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Fades from opaque to transparent. No fill-after is set, so the view is drawn as before
        // once the fade ends.
        Animation animation = alpha120();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void alpha021Animation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = alpha021();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }
    public static void alphaSetAnimation(final View view, float fromAlpha, float toAlpha, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = alphaSet(fromAlpha, toAlpha);
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static Animation alpha120() {
        return new AlphaAnimation(1, 0);
    }

    public static Animation alpha021() {
        return new AlphaAnimation(0, 1);
    }
    public static Animation alphaSet(float fromAlpha, float toAlpha) {
        return new AlphaAnimation(fromAlpha, toAlpha);
    }
}
