/*
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in its method signatures, and android-all 15 lacks it, so WallpaperManager fails to initialise
 * under Robolectric without it. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Empty and final: it only has to exist on the test classpath under this package name.
 */
public final class WallpaperDescription {
}
