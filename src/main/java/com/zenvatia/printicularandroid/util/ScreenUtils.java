/*
 * Static helpers that convert dp to pixels and read the screen size and status bar height from
 * resources.
 */
package com.zenvatia.printicularandroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    public static int getPxFormDp(Context context, float dp) {
        // Without a context the system resources are used, so the result follows the default
        // display density. It rounds to the nearest pixel: 8 dp at density 2.5 gives 20.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static Point getScreenDimensionsInPixels(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen by name; the result is 0 when the platform defines
        // none.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
