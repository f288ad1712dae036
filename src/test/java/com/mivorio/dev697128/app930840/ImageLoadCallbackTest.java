/*
 * Checks under Robolectric that an ImageLoadCallback sets its drawable only when the view's tag
 * still equals the URL it was built with, and that a matching delivery also clears the tag.
 */
package com.mivorio.dev697128.app930840;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadCallbackTest {
    @Test
    public void deliversOnlyToAViewStillWaitingForThatUrl() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        view.setTag("a.jpg");
        ImageLoadCallback stale = new ImageLoadCallback(view, "a.jpg");
        // Retagging to "b.jpg" after the "a.jpg" callback is built makes that callback stale,
        // because its URL no longer matches the tag.
        view.setTag("b.jpg");

        // The stale delivery must leave the view with no drawable and keep the newer tag.
        stale.onImageLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        // A callback whose URL matches the current tag installs the same drawable and leaves the
        // tag null.
        new ImageLoadCallback(view, "b.jpg").onImageLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }
}
