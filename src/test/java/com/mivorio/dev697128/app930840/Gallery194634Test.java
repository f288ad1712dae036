/*
 * Drives the gallery index screen end to end under Robolectric. Each test starts a fresh visible
 * Gallery194634 with the MediaStore provider removed, then uses the grid cells, their long-press
 * context menus and Robolectric's shadows to check the title, opening the detail screen, sharing
 * through the file provider, and the wallpaper paths. The wallpaper tests cover the storage
 * permission request with and without a rationale dialog, copying the photo into a pictures folder
 * and offering it through a chooser, and setting it directly or through the system picker when no
 * chooser target resolves. The constants and static helpers are also used by the other gallery
 * tests.
 */
package com.mivorio.dev697128.app930840;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Gallery194634Test {
    /**
     * Asset folder of the photos, relative to the assets root; appended to PROVIDER it forms the
     * uris the app shares.
     */
    static final String FOLDER = "Gallery194634/gallery_930840_697128_194634/";
    /**
     * Content uri prefix of the app's file provider with the trailing slash, so an asset path can
     * be appended directly.
     */
    static final String PROVIDER = "content://com.mivorio.dev697128.app930840.provider.FileAssetProvider/";

    private Gallery194634 index;
    private RecyclerView grid;

    @Before
    public void start() {
        // Removed before the activity is built, so nothing the screen writes reaches the fake
        // provider.
        dropFakeMediaStore();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // grid has laid out its cells before any test reads them.
        index = Robolectric.buildActivity(Gallery194634.class).setup().visible().get();
        grid = index.findViewById(R.id.recycler);
    }

    /** Long-presses a cell and picks the item with that title from its context menu. */
    private void chooseFromMenu(int cell, int title) {
        // The long-press opens the context menu, which Robolectric presents as an AlertDialog
        // holding a ListView.
        grid.getChildAt(cell).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by displayed title rather than position, so the menu's order doesn't matter
            // to callers.
            if (index.getString(title).equals(items.getAdapter().getItem(i).toString())) {
                // Clicking with the position as id selects the item as a tap would.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    /**
     * Asserts the started intent is a chooser, then unwraps EXTRA_INTENT and checks its action
     * before returning it.
     */
    static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /**
     * Robolectric's FakeMediaProvider refuses the _data column, which MediaStore still takes from
     * an app that targets SDK 28. Without a provider, inserts are recorded and given an id.
     */
    static void dropFakeMediaStore() {
        // Both gallery test classes call this before building their activity.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    static File wallpaperFolder() {
        // Public Pictures directory plus the app's folder; the copy tests look for wallpaper.jpg
        // and its numbered successors here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Classic Car Art Wallpapers");
    }

    @Test
    public void startsOnTheGridWithACellAndPhotoPerEntry() throws Exception {
        // The index shows no Up arrow, so the DISPLAY_HOME_AS_UP bit must be clear.
        assertEquals(index.getString(R.string.Gallery194634_activity_title), index.getTitle());
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One cell per entry in the photo index array, all laid out at once.
        int entries = index.getResources().getStringArray(R.array.Gallery194634_photo_index_files).length;
        assertEquals(entries, grid.getChildCount());
        for (int i = 0; i < entries; i++) {
            // Checks every cell's thumbnail in turn, not just the first.
            MainLooper.idleUntilLoaded((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
        }
    }

    @Test
    public void tapOpensTheDetailScreenAtThatPhoto() {
        // Tapping cell 2 must start the detail screen with index_position 2.
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery194634_Content.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersTheAssetThroughTheProvider() {
        chooseFromMenu(1, R.string.photo_context_menu_share);
        // Share wraps ACTION_SEND in a chooser; cell 1 is the green photo, offered by provider uri
        // rather than by file path.
        Intent send = chosen(shadowOf(index).getNextStartedActivity(), Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + FOLDER + "photo_green.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesAndOffersThePhoto() {
        chooseFromMenu(0, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drops whatever the first attempt started, so the started activities read below all come
        // from after the grant.
        shadowOf(index).clearNextStartedActivities();

        shadowOf(index).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant resumes the pending wallpaper action, which writes wallpaper.jpg;
        // the second pick then writes wallpaper1.jpg, so an existing file is expected to get a
        // numbered name rather than be overwritten.
        index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        chooseFromMenu(0, R.string.photo_context_menu_wallpaper);
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());
        assertTrue(new File(wallpaperFolder(), "wallpaper1.jpg").exists());
        // The first activity started after the clear must be an ATTACH_DATA chooser carrying the
        // copied file's uri, and the second pick must start another chooser.
        Intent attach = chosen(shadowOf(index).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        assertNotNull(attach.getData());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogLeadsToTheRequest() {
        // With a rationale due, picking wallpaper must show a dialog instead of requesting the
        // permission.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        chooseFromMenu(0, R.string.photo_context_menu_wallpaper);
        // No request yet: the dialog comes first.
        assertNull(shadowOf(index).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyOrThroughThePicker() {
        // Granted up front, so the wallpaper pick goes straight to setting the photo.
        shadowOf(index).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an activity that no installed activity resolves fails,
        // so no chooser can be started here.
        shadowOf(index.getApplication()).checkActivities(true);
        // A wallpaper change the app didn't start must not show the success toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With no chooser available, picking wallpaper on cell 2 must set the bitmap directly
        // through WallpaperManager.
        chooseFromMenu(2, R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after one set must give exactly one toast, so the screen answers
        // once per set it started.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Registers an activity for ACTION_SET_WALLPAPER; from then on the pick must open the
        // system picker instead of setting the wallpaper directly.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        chooseFromMenu(2, R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }
}
