/*
 * Checks through the package manager whether any activity answers ACTION_SET_WALLPAPER and starts
 * it; isChooserPreferred is a constant.
 */
package com.mivorio.dev697128.app930840;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, used when no app takes the set-as chooser.
 */
public final class WallpaperFallback {
    /**
     * Fixed policy, read only below API 9: false streams the photo straight into the
     * WallpaperManager there instead of going through the chooser.
     */
    public static boolean isChooserPreferred() {
        return false;
    }

    public static boolean isFallbackAvailable() {
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Needs MivorioApplication.onCreate to have run; flag 0 lists every matching activity, not
        // only defaults.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(picker, 0).isEmpty();
    }

    public static void showFallback(Activity activity) {
        // Callers should check isFallbackAvailable first: startActivity throws
        // ActivityNotFoundException when no activity answers.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
