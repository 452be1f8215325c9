/*
 * Eases animation progress along a fixed cubic Bezier curve, so motion slows smoothly toward its
 * end.
 */
package com.bratanex.wallet.ani;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Bezier Interpolator Class
 */
public class BezierDecelerateInterpolator implements Interpolator {

    /**
     * Built once, this curve is shared by every instance.
     */
    private static Interpolator PATH_INTERPOLATOR = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);
    @Override
    public float getInterpolation(float v) {
        return PATH_INTERPOLATOR.getInterpolation(v);
    }
}
