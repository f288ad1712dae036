/*
 * Checks ColumnGridLayoutManager's column count on a large landscape configuration against the
 * default phone configuration, using a real RecyclerView under Robolectric. columnsAt attaches the
 * manager before any layout, confirms the requested count still holds, then lays out at the given
 * width, runs a global-layout pass and returns the resulting count.
 */
package com.mivorio.dev697128.app930840;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {
    /**
     * Always asks for 3 columns; only the width varies between callers.
     */
    private static int columnsAt(int width) {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(grid.getContext(), 3);
        grid.setLayoutManager(layoutManager);
        // Attached before layout: the count waits for the width.
        layoutManager.onAttachedToWindow(grid);
        // Before any width is known the requested count must stand.
        assertEquals(3, layoutManager.getSpanCount());
        // Only the width matters to the count; the height of 100 plays no part in the checks.
        grid.layout(0, 0, width, 100);
        // Dispatches the global-layout pass by hand, after which the count is read.
        grid.getViewTreeObserver().dispatchOnGlobalLayout();
        return layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-large-land-mdpi")
    public void aTabletFitsColumnsToItsPortraitWidth() {
        // Portrait 800 px over 3 columns is 266 px a column; 1280 px holds 5 of about that width.
        assertEquals(5, columnsAt(1280));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-large-land-mdpi")
    public void aReattachedTabletGridKeepsItsColumns() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(grid.getContext(), 3);
        grid.setLayoutManager(layoutManager);
        // Here layout happens before attaching; a detach and reattach must then keep 5 columns
        // rather than fall back to 3.
        grid.layout(0, 0, 1280, 100);
        layoutManager.onAttachedToWindow(grid);
        layoutManager.onDetachedFromWindow(grid, null);
        layoutManager.onAttachedToWindow(grid);
        assertEquals(5, layoutManager.getSpanCount());
    }

    @Test
    public void aPhoneKeepsTheRequestedColumns() {
        // The default configuration is not large, so even at 1280 px the requested 3 columns stay.
        assertEquals(3, columnsAt(1280));
    }
}
