/*
 * Shows a grid of photos bundled as app assets and lets the user open one, set it as wallpaper or
 * share it. onCreate sizes square thumbnails from the display and builds the grid and
 * PhotoAdapter. The adapter's view holders report taps to onPhotoSelected and build a long-press
 * menu whose item id carries the adapter position. onContextItemSelected sends the wallpaper entry
 * through a storage permission check and keeps the position in selectedPosition, so
 * onRequestPermissionsResult can resume with setAsWallpaper. setAsWallpaper either streams the
 * asset into WallpaperManager or copies it to a public Pictures folder, registers it with
 * MediaStore and opens an ACTION_ATTACH_DATA chooser; a receiver live between onCreate and
 * onDestroy confirms wallpaper changes with a toast.
 */
package com.mivorio.dev697128.app930840;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev697128.app930840.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery194634
        extends MivorioActivity
        implements GalleryItemListener
{
    /**
     * -1 marks the value as not yet read; onCreate fills it once from Configuration.getCurrent and
     * keeps any value already set.
     */
    int cachedConfig = -1;
    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request so onRequestPermissionsResult can finish the job for the same photo.
     */
    private int selectedPosition;

    private int selectedIndex = -1;
    /**
     * Set just before each direct WallpaperManager write and cleared on failure or when the
     * receiver fires, so the success toast appears only after a wallpaper set by one of those
     * direct writes, not after a change made through the chooser or elsewhere.
     */
    private boolean wallpaperSetPending = false;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Static because the static nested PhotoViewHolder reads these flags to decide whether to
     * attach a long-press menu and which entries it offers; the wallpaper flag is computed once
     * when the class loads.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * Shared by every instance of this screen; only isParentReachable uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Receives ACTION_WALLPAPER_CHANGED broadcasts for as long as the activity is registered,
     * between onCreate and onDestroy.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps or through the chooser arrive here too, but
            // leave the flag false, so they show nothing.
            if(wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }


    /**
     * Maps a grid position to an asset path using the Gallery194634_photo_files array, e.g. entry
     * "a.jpg" gives "Gallery194634/gallery_930840_697128_194634/a.jpg". An empty entry gives "",
     * which every caller treats as no photo; a position beyond the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String photo_path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery194634_photo_files);
        if(!"".equals(photoFiles[position])) {
            photo_path = "Gallery194634/gallery_930840_697128_194634/" + photoFiles[position];
        }
        return photo_path;
    }

    private Uri copyAssetToPictures(int position, boolean wallpaper)
    {
        String photo_path = getPhotoPath(position);
        Uri result = null;
        if(photo_path != "") {
            Uri source = Uri.parse(photo_path);
            if(source != null) {
                String filename = source.getLastPathSegment();
                // The extension keeps its dot, e.g. "car.png" gives ".png", so it can be appended
                // straight to a base name.
                String extension = filename.substring(filename.lastIndexOf("."));

                String target_dir_name = "Classic Car Art Wallpapers";
                File pictures_dir;
                // getExternalStoragePublicDirectory only exists from API 8 (Froyo), so older
                // systems build the Pictures path by hand under external storage.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    pictures_dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + target_dir_name);
                }
                else {
                    pictures_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + target_dir_name);
                }
                if(!pictures_dir.exists()) {
                    pictures_dir.mkdirs();
                }

                // For wallpapers the base name becomes "wallpaper" and the asset's extension is
                // kept, so repeated wallpaper copies land as wallpaper.jpg, wallpaper1.jpg and so
                // on through uniqueFilePath.
                if(wallpaper) {
                    if(filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                }
                else {
                    if(filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                String target_path = pictures_dir.getAbsolutePath();
                if(target_path != null) {
                    target_path = uniqueFilePath(target_path, filename, extension);
                }

                Uri target = null;
                File target_file = null;
                if(target_path != null) {
                    target = Uri.parse(target_path);
                    if(target != null) {
                        target_file = new File(target.getPath());
                    }
                }
                if(target_file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK; a
                        // compressed asset makes it throw, which ends in the catch below.
                        copyStream(getResources().getAssets().openFd(photo_path), target_file);
                        // Asks the media scanner to index the new file so it shows in galleries
                        // and MediaStore; the scan runs asynchronously, after this method has
                        // returned.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
                    } catch (IOException e) {
                        e.printStackTrace();
                        target_file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                result = target;
            }
        }
        return result;
    }

    private static String uniqueFilePath(String basePath, String inputNameWithoutExtension, String extension) {
        String fileNameToTest = inputNameWithoutExtension + extension;
        File file = new File(basePath, fileNameToTest);
        int duplicateNumber = 0;

        while (file.exists()) {
            duplicateNumber++;

            fileNameToTest = inputNameWithoutExtension + duplicateNumber + extension;
            file = new File(basePath, fileNameToTest);
        }

        return "file://" + basePath + File.separator + fileNameToTest;
    }

    /**
     * Copies the whole asset into outFile through an 8 KB buffer, overwriting any existing
     * content; an IOException is logged and rethrown so the caller can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            int read;

            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded, input first; a failure
            // while closing is rethrown the same way as a copy failure.
            try {
                if(is != null) is.close();
                if(os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Feeds the grid one square cell per entry of the thumbnail index array, loading each image
     * through the shared ImageLoader and passing taps to the listener given at construction.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;

        /**
         * Reference for Callback
         */
        private GalleryItemListener photoSelectionListener;

        private int thumbnailSize;

        /**
         * Thumbnails come from this index array, while getPhotoPath reads
         * Gallery194634_photo_files, so both arrays must list the same photos in the same order
         * for a tap or menu action to hit the photo shown.
         */
        int photoFilesArrayId = R.array.Gallery194634_photo_index_files;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbnailSize, GalleryItemListener callback) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            // Prefetch the photo filenames
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            photoSelectionListener = callback;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if(viewHolder != null) {
                ImageView imageView = viewHolder.thumbnail;
                if(imageView != null) {
                    // The view is tagged with the url it should show before the request; a
                    // drawable returned at once is shown straight away and the tag cleared,
                    // otherwise the callback built for this view and url is left to deliver the
                    // image.
                    String url = "Gallery194634/gallery_930840_697128_194634/" + photoFiles[i];
                    ImageLoadCallback cb = new ImageLoadCallback(imageView, url);
                    imageView.setTag(url);
                    BitmapDrawable drawable = imageLoader.getDrawable(url, cb);
                    if(drawable != null) {
                        imageView.setImageDrawable(drawable);
                        imageView.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView adds item views itself.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbnailSize, photoSelectionListener);
        }

        /**
         * Holds one grid cell, sizes its thumbnail square and turns clicks and long presses into
         * listener calls and context menu entries for its current position.
         */
        public final static class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private GalleryItemListener selectionListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnail_size, GalleryItemListener callback) {
                super(itemView);
                selectionListener = callback;

                itemView.setOnClickListener(this);
                // With both wallpaper and share off, no menu listener is attached and a long press
                // does nothing.
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbnail_size square, which onCreate computed so
                    // the columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnail_size, thumbnail_size));
                }
            }

            @Override
            public final void onClick(View v) {
                if(selectionListener != null) {
                    // getAdapterPosition is NO_POSITION (-1) when the holder is no longer bound;
                    // it is passed on unchanged.
                    selectionListener.onPhotoSelected(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position travels as the menu item id and the group id picks the action, 1
                // for wallpaper and 3 for share, which onContextItemSelected decodes.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the column grid with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering later would miss wallpaper
        // changes that finish before then.
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        if(cachedConfig == -1) {
            cachedConfig = Configuration.getCurrent(this);
        }
        setToolbarTitle(R.string.Gallery194634_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation")
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side, rounds the column count up and then
            // shrinks cells so the columns fill the width. For 1000x1600: min(333, 533) = 333,
            // 1000 / 333 = 3, 3 < 3.003 so 4 columns of 250. For 1080x1920: 360, exactly 3 columns
            // of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if(spanCount < ((double)display.getWidth() / thumbnailSize)) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch(layoutMode){
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // create the adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads the content ad into its layout; onDelayedAdLoad repeats the same call later.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public final void onPhotoSelected(int position) {
        Class contentClass = null;
        // The detail screen is looked up by name at run time; if the class cannot be found the tap
        // is ignored.
        String contentClassName = "com.mivorio.dev697128.app930840.Gallery194634_Content";
        try {
            contentClass = Class.forName(contentClassName);
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP brings back an existing detail screen and removes activities above it,
            // rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped grid position under "index_position".
            intent.putExtra("index_position", position);
            Navigator.open(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery194634_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return (getResources().getStringArray(R.array.activity_000_classes));
    }

    /**
     * Does nothing when wallpaper is disabled. Before Gingerbread, unless the chooser is
     * preferred, the asset is streamed into WallpaperManager; otherwise a copy in Pictures is
     * offered to other apps through a chooser, with a direct write or fallback screen when no app
     * can take it.
     */
    private void setAsWallpaper(int index){
        if(wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.isChooserPreferred())) {
                String photo_path = getPhotoPath(index);
                if (photo_path != "") {
                    try {
                        wallpaperSetPending = true;
                        // The stream is closed only after setStream returns; on IOException the
                        // pending flag is cleared and a failure toast shown instead.
                        InputStream stream = getResources().getAssets().open(photo_path);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if(wallpaperEnabled) {
                    String photo_path = getPhotoPath(index);
                    if (photo_path != "") {
                        // Passing true names the copy wallpaper.ext (with a number if needed) in
                        // the Pictures folder.
                        Uri destination = copyAssetToPictures(index, wallpaperEnabled);

                        final File imageFile = new File(destination.getPath());
                        final String imagePath = imageFile.getAbsolutePath();
                        @SuppressWarnings("deprecation")
                        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);

                        Uri imageUri = null;
                        // The scan started by copyAssetToPictures may not have finished yet, so
                        // when no row exists but the file does, a row is inserted directly to get
                        // a content URI.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (imageUri != null) {
                            // prepare intent
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets whichever app handles the chooser read the image through the
                            // content URI without holding storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException wallpaperFailure) {
                                if (WallpaperFallback.isFallbackAvailable()) {
                                    WallpaperFallback.showFallback(this);
                                }
                                else {
                                    String fallback_photo_path = getPhotoPath(index);
                                    if (fallback_photo_path != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            InputStream stream = getResources().getAssets().open(fallback_photo_path);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(stream);
                                            stream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException | NullPointerException e) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult matches to resume the wallpaper action.
     */
    int pendingRequestCode;
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Intent intent = null;
        // onCreateContextMenu stored the adapter position as the item id.
        final int position = item.getItemId();
        // NO_POSITION comes back when the holder was no longer bound as the menu opened. Such
        // items are left to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group 1 is the wallpaper entry and group 3 the share entry; group 2 is consumed with no
        // action, and any other group goes to the superclass.
        switch(item.getGroupId()) {
            case 1:
                if(wallpaperEnabled) {
                    pendingRequestCode = 2;
                    selectedPosition = position;

                    // Write access is needed because the wallpaper path may copy the asset into
                    // the public Pictures folder.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the system asks for an explanation, a dialog shows it; OK asks for
                        // the permission and Cancel drops the action without setting a wallpaper.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery194634.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                                .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingRequestCode);
                        }
                    } else {
                        // Permission already granted, so the wallpaper is set at once for the
                        // stored position.
                        setAsWallpaper(selectedPosition);
                    }
                }
                break;
            case 3:
                if(shareEnabled) {
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String share_photo_path = getPhotoPath(position);
                        if (share_photo_path != "") {
                            // The shared URI is a content URI under the app's FileAssetProvider
                            // authority whose path is the asset path, so the photo can be sent
                            // without first copying it out of the APK.
                            String shareUri = "content://com.mivorio.dev697128.app930840.provider.FileAssetProvider/" + getPhotoPath(position);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUri));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            // No menu entry in this class uses group 2, so such an item is consumed without
            // action.
            case 2:
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Retries the content ad once the base class reports the delayed load.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code set for the wallpaper entry and resumes with the position
            // stored before the request; a denial leaves the wallpaper unchanged.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
