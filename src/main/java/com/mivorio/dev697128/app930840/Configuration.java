/*
 * Reads the orientation straight from the context's current resource configuration, so each call
 * reflects the configuration at that moment.
 */
package com.mivorio.dev697128.app930840;

import android.content.Context;

public final class Configuration {
    /**
     * Returns the current orientation, one of android.content.res.Configuration.ORIENTATION_*.
     */
    public static int getCurrent(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
