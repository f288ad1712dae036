/*
 * Answers two screen questions from the context's resources: whether the layout size class is
 * large or bigger, and the display's shorter side in pixels.
 */
package com.mivorio.dev697128.app930840;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout; the size constants rise from small to xlarge,
        // so large and xlarge both pass the comparison.
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The display's width in pixels as it would be in portrait, that is its shorter side.
     */
    public static int getPortraitWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1280x800 in landscape gives 800, and 800x1280 in portrait gives 800 too.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
