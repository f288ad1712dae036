/*
 * Drives the detail screen Gallery194634_Content, started at position 2. It checks the shown
 * page's title and caption, Up navigation back to the index, caption toggling across pages, swipes
 * and recreation, and the long-press and options-menu paths to share and wallpaper. Pages are
 * reached through the activity's pagerAdapter fragments and viewPager, so those must stay visible
 * to the package. It reuses Gallery194634Test's constants and helpers, including dropping the fake
 * MediaStore before each start.
 */
package com.mivorio.dev697128.app930840;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Gallery194634_ContentTest {
    /**
     * Kept so the caption test can recreate the same activity.
     */
    private ActivityController<Gallery194634_Content> controller;
    private Gallery194634_Content detail;

    @Before
    public void start() {
        Gallery194634Test.dropFakeMediaStore();
        // index_position is the key the index puts on its intent; position 2 is the blue photo.
        Intent intent = new Intent().putExtra("index_position", 2);
        controller = Robolectric.buildActivity(Gallery194634_Content.class, intent).setup().visible();
        detail = controller.get();
    }

    /**
     * Used only for positions whose fragment currently has a view; otherwise the caller's lookups
     * fail with an exception.
     */
    private View page(int position) {
        return detail.pagerAdapter.fragments.get(position).get().getView();
    }

    /**
     * Title and caption must always share visibility; that is asserted before the caption's
     * visibility is returned.
     */
    private int captionVisibility(int position) {
        assertEquals(page(position).findViewById(R.id.photo_title).getVisibility(), page(position).findViewById(R.id.photo_caption).getVisibility());
        return page(position).findViewById(R.id.photo_caption).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        // The pager must open on the position the intent asked for.
        assertEquals(2, detail.viewPager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(2).findViewById(R.id.photo_title)).getText().toString());
        // The caption text comes from the captions array at the same position.
        assertEquals(detail.getResources().getStringArray(R.array.Gallery194634_photo_captions)[2],
                ((TextView) page(2).findViewById(R.id.photo_caption)).getText().toString());
        MainLooper.idleUntilLoaded((ImageView) page(2).findViewById(R.id.photo));
    }

    @Test
    public void upReturnsToTheIndex() {
        // The detail screen shows the Up arrow, and the home item must start the index with
        // CLEAR_TOP.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery194634.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void captionsToggleOnEveryPageAcrossSwipesAndRecreation() {
        // Toggling hides the captions on the current page and on neighbour 1, which already
        // exists.
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals(View.INVISIBLE, captionVisibility(2));
        assertEquals(View.INVISIBLE, captionVisibility(1));
        // Swiping to 1 builds page 0, which must start hidden from the stored state.
        detail.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, captionVisibility(0));

        // The hidden state must survive recreation, and one more toggle must show the captions
        // again.
        detail = controller.recreate().get();
        assertEquals(View.INVISIBLE, captionVisibility(detail.viewPager.getCurrentItem()));
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(detail.viewPager.getCurrentItem()));
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        // performLongClick returns true only when something handled it, here the photo's
        // registered context menu.
        assertTrue(page(2).findViewById(R.id.photo).performLongClick());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Exactly two items, wallpaper first and share second.
        assertEquals(2, items.getCount());
        assertEquals(detail.getString(R.string.photo_context_menu_wallpaper), items.getAdapter().getItem(0).toString());
        assertEquals(detail.getString(R.string.photo_context_menu_share), items.getAdapter().getItem(1).toString());

        // Share, item 1, on page 2 must offer photo_blue.jpg through the provider.
        items.performItemClick(null, 1, 1);
        Intent send = Gallery194634Test.chosen(shadowOf(detail).getNextStartedActivity(), Intent.ACTION_SEND);
        assertEquals(Uri.parse(Gallery194634Test.PROVIDER + Gallery194634Test.FOLDER + "photo_blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperFromTheMenuAsksThroughTheRationaleThenOffersThePhoto() {
        // This time wallpaper starts from the options menu item rather than from a long-press.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Cleared so the started activity checked next is the one made after the grant.
        shadowOf(detail).clearNextStartedActivities();

        shadowOf(detail).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting resumes the pending action: the photo is copied to wallpaper.jpg and offered
        // through an ATTACH_DATA chooser.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Gallery194634Test.wallpaperFolder(), "wallpaper.jpg").exists());
        Intent attach = Gallery194634Test.chosen(shadowOf(detail).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        assertNotNull(attach.getData());
    }
}
