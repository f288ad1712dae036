/*
 * A ViewPager that adds only a package-visible listener field; its two constructors serve creation
 * from code and inflation from a layout.
 */
package com.mivorio.dev697128.app930840;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    ViewPager.OnPageChangeListener pageChangeListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
