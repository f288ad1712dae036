/*
 * Test helper that waits until each given view has a drawable, advancing the paused main looper in
 * small steps so that results posted by loader threads get run.
 */
package com.mivorio.dev697128.app930840;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

/**
 * Glide decodes on its own threads and posts the result to the paused main looper.
 */
final class MainLooper {
    static void idleUntilLoaded(ImageView... views) throws InterruptedException {
        // A single 10-second deadline covers all views together, not each view separately.
        long end = System.currentTimeMillis() + 10000;
        for (ImageView view : views) {
            while (view.getDrawable() == null) {
                assertTrue("no image within 10 s", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // idleFor only runs tasks due within 20 ms of fake time, so the real sleep gives
                // loader threads time to post.
                Thread.sleep(5);
            }
        }
    }
}
