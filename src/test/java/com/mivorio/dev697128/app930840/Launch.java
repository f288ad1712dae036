/*
 * Starts the app's launcher activity under Robolectric with native graphics and waits until every
 * laid-out thumbnail in the recycler grid has an image. It then draws the whole window into a PNG
 * and prints a one-line summary. The wait relies on MainLooper's polling, which lets image results
 * from background threads run on the paused main looper.
 */
package com.mivorio.dev697128.app930840;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does: `mvn test -Dtest=Launch`. Writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the package's launch intent, so the test starts the same
        // screen Android would; with no launcher entry, intent is null and this line throws.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity to resumed, and visible() attaches its window so the views
        // are laid out and sized.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Only the children the RecyclerView has laid out are checked; each needs a thumbnail
        // view, or the wait fails on a null view.
        for (int i = 0; i < grid.getChildCount(); i++) {
            MainLooper.idleUntilLoaded((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
        }
        View window = activity.getWindow().getDecorView();
        // Width and height come from layout, so a window that was never sized makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/launch.png");
        // PNG is lossless, so the quality value 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + activity.getTitle() + ", grid cells: " + grid.getChildCount() + ", picture: target/launch.png");
    }
}
