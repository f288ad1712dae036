/*
 * Decides whether this app may set the wallpaper by asking the application-wide WallpaperManager,
 * checking support first and permission second.
 */
package com.mivorio.dev697128.app930840;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {
    /**
     * True when the device cannot have its wallpaper set by this app. The platform tells so
     * from API 23 (supported) and API 24 (allowed); older releases always allow it.
     */
    public static boolean isWallpaperDisabled() {
        // Depends on MivorioApplication.onCreate having run, since getInstance returns null until
        // then.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        // Reaching here means the wallpaper is supported or the release is below 23, so the result
        // is true only on API 24 and up when setting is disallowed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
