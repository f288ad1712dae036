package com.mivorio.dev697128.app930840;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that recomputes its span count from the RecyclerView's width whenever it is
 * attached to a window.
 */
public class ColumnGridLayoutManager
extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int columns;

    public ColumnGridLayoutManager(Context context, int bestNumberOfColumns) {
        super(context, bestNumberOfColumns);
    }

    /**
     * Given the measurements of a RecyclerView's container, this class
     * makes a best effort attempt to determine the best number of columns to
     * contain the child views.
     *
     * If the width of the container is not set, this code registers a GlobalLayoutListener
     * to recalculate the span count when the width is set.
     *
     * @param requestedColumns
     */
    protected final int calculateSpanCount(final int requestedColumns) {

        // With no attached view, the requested count passes through unchanged.
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return requestedColumns;
        }

        // A width of 0 means layout has not happened yet.
        if (recyclerView.getWidth() == 0) {

            // The RecyclerView hasn't been given a width yet, so register a ViewTreeObserver
            // listener that updates the span count once layout has happened.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountUpdater(recyclerView)
            );
            return requestedColumns;
        }

        Context context = recyclerView.getContext();
        if (DisplayUtils.isTablet(context)) {

            // For tablets, we want the images to look close to the same when one is in landscape mode
            // and the other is in portrait mode.

            // The challenge is figuring out the cause (like a tablet) and effect (number of image columns)
            // A neat trick is to figure out what the screen width would be in portrait mode, ...
            int portraitWidth = DisplayUtils.getPortraitWidth(context);

            // ... and get an estimate of what we want the column width to be (in terms of width).
            int idealColumnWidth = portraitWidth / requestedColumns;

            // Now for both portrait and landscape, we need the actual width...
            int actualWidth = recyclerView.getWidth();

            // ... to figure out the number of columns which most closely represents when we would divide
            // the ideal column width into the current orientation width.
            int iterations = 9; // The number of column counts tried, the requested one included.

            int bestColumnCount = requestedColumns;
            int lastDifference = Integer.MAX_VALUE;
            int bestDifference = Integer.MAX_VALUE;
            int step = 0;
            // Tries requestedColumns through requestedColumns + 8 and stops once the difference
            // starts growing. Example: portrait 800 with 3 requested gives an ideal of 266. At
            // 1280 wide, 3→426 (diff 160), 4→320 (54), 5→256 (10), 6→213 (53), so it returns 5.
            while (step < iterations) {
                int columns = requestedColumns + step;
                int actualColumnWidth = actualWidth / columns;

                int difference = Math.abs(actualColumnWidth - idealColumnWidth);
                if (difference < bestDifference) {
                    bestColumnCount = columns;
                    bestDifference = difference;
                } else if (difference > lastDifference) {
                    return bestColumnCount;
                }
                step++;
                lastDifference = difference;
            }
            return bestColumnCount;

        } else {

            // For phones, keep the requested number of columns.
            recyclerView.getWidth();
            return requestedColumns;
        }

    }

    /**
     * Runs at most once per registration because it removes itself before recalculating. If the
     * width is still 0, calculateSpanCount registers a fresh updater.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        // This inner class holds the target RecyclerView whose span count
        // is recalculated in the OnGlobalLayoutListener later.
        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {

            // We only want this fired once, the first instance when the RecyclerView gets width/height.
            final RecyclerView recyclerView = this.recyclerView;
            // removeOnGlobalLayoutListener only exists from Jelly Bean on, so older releases use
            // the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Recalculate the span count now that the width is known. It starts from the requested
            // count, and the adjusted count bypasses setSpanCount so that columns keeps it.
            final int spanCount = calculateSpanCount(columns);
            ColumnGridLayoutManager.super.setSpanCount(spanCount);
        }

    };

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A weak reference, so the layout manager does not keep a detached view alive.
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);

        super.setSpanCount(calculateSpanCount(columns));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Once detached, calculateSpanCount returns its input unchanged until the next attach.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // An external span change becomes the requested base for the next recalculation.
        this.columns = spanCount;
    }

}
