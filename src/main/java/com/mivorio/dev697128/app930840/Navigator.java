/*
 * Single place where screens start activities; it only calls startActivity on the given activity.
 */
package com.mivorio.dev697128.app930840;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
