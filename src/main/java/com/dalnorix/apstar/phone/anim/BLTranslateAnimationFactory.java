/*
 * Slides views by whole multiples of their parent's size with Android TranslateAnimation, taking
 * duration and listener from setAnimationBundle. The show methods return on VISIBLE views and
 * otherwise set VISIBLE before sliding in from outside the parent to the laid-out position. The
 * hide methods return on GONE views and set GONE when the slide out ends. The other methods play
 * the same eight builders on any view that is not GONE, without changing its visibility. Each
 * builder moves along one axis only.
 */
package com.dalnorix.apstar.phone.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class BLTranslateAnimationFactory extends BLAnimationFactory {
    public static void rightG2VAnimation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Made VISIBLE first, since a GONE or INVISIBLE view would not show the slide.
        view.setVisibility(View.VISIBLE);
        Animation animation = translateRightIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void rightV2GAnimation(final View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateRightOut();
        // Sets the view GONE when the slide ends. setAnimationBundle runs next, so a bundle
        // listener replaces this one and the view stays shown; the other hide methods below work
        // the same way.
        animation.setAnimationListener(new BLDefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void downG2VAnimation(View view, BLAnimationBundle... bundles) {
        // INVISIBLE counts as not shown here, so such a view is also made visible and slid in.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation animation = translateDownIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void downV2GAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateDownOut();
        animation.setAnimationListener(new BLDefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void upG2VAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation animation = translateUpIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void upV2GAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateUpOut();
        animation.setAnimationListener(new BLDefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void leftG2VAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation animation = translateLeftIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static void leftV2GAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateLeftOut();
        animation.setAnimationListener(new BLDefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Visibility is left as it is, so an INVISIBLE view animates unseen.
     */
    public static void rightR2LAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateRightIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * No fill-after is set, so unless a bundle listener acts, the view is drawn back at its
     * laid-out position when the slide ends.
     */
    public static void rightL2RAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateRightOut();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Plays translateDownIn, moving upward into place.
     */
    public static void downD2TAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateDownIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Plays translateDownOut, moving downward away from place.
     */
    public static void downT2DAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateDownOut();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Plays translateUpIn, moving downward into place.
     */
    public static void upT2DAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateUpIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Plays translateUpOut, moving upward away from place.
     */
    public static void upD2TAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateUpOut();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Plays translateLeftIn, moving rightward into place.
     */
    public static void leftL2RAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateLeftIn();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * Plays translateLeftOut, moving leftward away from place.
     */
    public static void leftR2LAnimation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = translateLeftOut();
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    /**
     * X runs from 0 to -1 times the parent width, for example from 0 to -1080 px under a
     * 1080-pixel-wide parent, while Y stays 0.
     */
    public static Animation translateLeftOut() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, -1,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0
        );
    }

    /**
     * X runs from -1 to 0 parent widths, so the view starts fully left of its laid-out position
     * and ends on it.
     */
    public static Animation translateLeftIn() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, -1,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0
        );
    }

    /**
     * X runs from +1 to 0 parent widths, starting one parent width right of the laid-out position.
     */
    public static Animation translateRightIn() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 1,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0
        );
    }

    /**
     * X runs from 0 to +1 parent width, ending one parent width right of the laid-out position.
     */
    public static Animation translateRightOut() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 1,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0
        );
    }

    /**
     * Y runs from 0 to -1 parent height, for example from 0 to -1920 px under a 1920-pixel-tall
     * parent.
     */
    public static Animation translateUpOut() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, -1
        );
    }

    /**
     * Y runs from -1 to 0 parent heights, starting one parent height above and ending at the
     * laid-out position.
     */
    public static Animation translateUpIn() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, -1,
            Animation.RELATIVE_TO_PARENT, 0
        );
    }

    /**
     * Y runs from 0 to +1 parent height, ending one parent height below the laid-out position.
     */
    public static Animation translateDownOut() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 1
        );
    }

    /**
     * Y runs from +1 to 0 parent heights, starting one parent height below and ending at the
     * laid-out position.
     */
    public static Animation translateDownIn() {
        return new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 1,
            Animation.RELATIVE_TO_PARENT, 0
        );
    }
}
