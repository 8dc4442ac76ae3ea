/*
 * Scales a view about its own center with Android ScaleAnimation, taking duration and listener
 * from setAnimationBundle. Each view-level method checks visibility, builds one of the three
 * animations at the bottom and starts it. The shrink-to-hide variant sets the view GONE when it
 * ends, and the grow-to-show variant makes it VISIBLE first.
 */
package com.dalnorix.apstar.phone.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class BLScaleAnimationFactory extends BLAnimationFactory {
    public static void centerV2GAnimation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = scaleCenterB2S();
        // Hides the view when shrinking ends. A bundle listener applied afterwards replaces this
        // one, which leaves the view visible.
        animation.setAnimationListener(new BLDefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void centerB2SAnimation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // The view here is VISIBLE or INVISIBLE, so an INVISIBLE one becomes VISIBLE before it
        // shrinks.
        view.setVisibility(View.VISIBLE);
        Animation animation = scaleCenterB2S();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void centerG2VAnimation(final View view, BLAnimationBundle... bundles) {
        // INVISIBLE and GONE views both go on to be shown and grown from zero size.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation animation = scaleCenterS2B();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void centerS2BAnimation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = scaleCenterS2B();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void centerAnimation(View view, float toVx, float toVy, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = scaleCenter(toVx, toVy);
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Pivot 0.5 RELATIVE_TO_SELF is half the view's own width and height, so both axes shrink from
     * full size to nothing toward the center.
     */
    public static Animation scaleCenterB2S() {
        return new ScaleAnimation(
            1, 0, 1, 0,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        );
    }

    public static Animation scaleCenterS2B() {
        return new ScaleAnimation(
            0, 1, 0, 1,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        );
    }

    /**
     * Starts at full size. For example, toVx 2 and toVy 0.5 end at double width and half height,
     * both around the center.
     */
    public static Animation scaleCenter(float toVx, float toVy) {
        return new ScaleAnimation(
            1, toVx, 1, toVy,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        );
    }
}
