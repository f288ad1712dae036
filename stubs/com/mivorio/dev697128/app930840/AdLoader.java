/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad slot
 * empty.
 */
package com.mivorio.dev697128.app930840;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev697128.app930840.ads.AdPlacement;

public final class AdLoader {
    public static void load(Activity activity, LinearLayout layout, AdPlacement placement) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
