/*
 * Builds rotations as BLRotate3dAnimation instances and starts a full 360-degree turn about a
 * view's center, with duration and listener from setAnimationBundle.
 */
package com.dalnorix.apstar.phone.anim;

import android.view.View;
import android.view.animation.Animation;

public class BLRotate3DAnimationFactory extends BLAnimationFactory {
    public static void center360Animation(View view, BLAnimationBundle... bundles) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // The pivot uses integer halves of the current size, so a 101-pixel width gives 50. Before
        // layout both sizes are 0, giving pivot (0, 0).
        Animation animation = rotate3d360(view.getWidth() / 2, view.getHeight() / 2);
        setAnimationBundle(animation, bundles);
        view.startAnimation(animation);
    }

    public static Animation rotate3d360(float px, float py) {
        return rotate3dDegrees(px, py, 360);
    }

    public static Animation rotate3dDegrees(float px, float py, float degrees) {
        return rotate3d(0, degrees, px, py);
    }

    public static Animation rotate3d(float fromDegrees, float toDegrees, float px, float py) {
        return new BLRotate3dAnimation(fromDegrees, toDegrees, px, py, 0, false);
    }
}
