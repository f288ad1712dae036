/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one fragment per entry of the
 * photo-files string array, and lets the user toggle captions, share the current photo or set it
 * as wallpaper. onCreate builds the adapter and pager, jumps to the index passed in the intent and
 * registers a wallpaper-change receiver that onDestroy unregisters. The caption flag is shared
 * state: it is saved across recreation, passed to each new fragment and pushed to live fragments
 * on page changes and toggles. Wallpaper requests pass a storage-permission check first.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev697128.app930840.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery194634_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	int currentPosition = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of the
	 * first page.
	 */
	private boolean useIndexFromIntent = true;

	/**
	 * Wallpaper actions are offered only where the device lets this app set the wallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	/**
	 * When false, the share options item is not added, the share context item is not offered and
	 * createShareIntent returns null.
	 */
	private boolean shareEnabled = true;
	/**
	 * When false, the captions options item is removed; it is also the caption visibility used on
	 * a fresh start with no saved state.
	 */
	private boolean captionsEnabled = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
	 * while this activity exists.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when the change
	 * broadcast arrives, so the success toast shows once per request and not when no request of
	 * ours is waiting.
	 */
	private boolean wallpaperPending = false;
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Set in onCreate before the adapter is attached, so every fragment created by getItem
	 * receives it.
	 */
	private ImageLoader imageLoader = null;

	/**
	 * Static, so one checker is shared by every instance of this activity; used only by
	 * isParentReachable.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is reset after the toast so a later wallpaper change made elsewhere stays
			// silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri copyImageToPictures(int photoIndex, boolean forWallpaper) {
		String source = getPhotoPath(photoIndex);
		File dest = null;
		Uri uri = null;
		String extension = ".jpg";
		String baseName = "image";
		if (source != ""){
			Uri sourceUri = Uri.parse(source);
			if (sourceUri != null) {
				String filename = sourceUri.getLastPathSegment();
				// Extension runs from the last dot to the end, so "car.png" yields ".png".
				extension = filename.substring(filename.lastIndexOf("."));

				if (forWallpaper) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						// Fallback to default values.
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						// Fallback to default values.
						filename = "image";
						extension = ".jpg";
					}
				}
				baseName = filename;
				File saveLocation;
				// Before API 8 there is no public-directory lookup, so the same Pictures path is
				// built by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Classic Car Art Wallpapers");
				} else {
					saveLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +  "Classic Car Art Wallpapers");
				}
			
				// The folder is created so the copy has a target; the result of mkdirs is not
				// checked.
				if(!saveLocation.exists()){
					saveLocation.mkdirs();
				}

				String fullPath = saveLocation.getAbsolutePath();
				if (fullPath != null) {
					// Picks a name not yet taken so an earlier saved copy is never overwritten.
					fullPath = uniqueFilePath(fullPath, baseName, extension);
				}
				if (fullPath != null) {
					uri = Uri.parse(fullPath);
					if (uri != null) {
						dest = new File(uri.getPath());
					}
				}
				
				if (dest != null) {
					try {
						// openFd throws an IOException for assets stored compressed in the APK,
						// which lands in the failure branch below.
						AssetFileDescriptor asset = getResources().getAssets().openFd(source);
						copyAssetToFile(asset, dest);
						
						// Lets the media store learn about the new file; setWallpaper still
						// inserts a row itself if the scan has not finished by then.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
						
					} catch (IOException e) {
						e.printStackTrace();
						dest.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return uri;
			}
		}
		return null;
		
	}
	
	private static String uniqueFilePath(String path, String basename, String extension) {
		String candidate = basename + extension;
		File file = new File(path, candidate);
		int count = 0;
		while (file.exists()) {
			count++;
			candidate = basename + count + extension;
			file = new File(path, candidate);
		}
		return "file://" + path + File.separator + candidate;
	}
	
	/**
	 * Sets the wallpaper at once if storage write is already granted; otherwise requests it, first
	 * showing a rationale dialog when the system says one is due. A grant arrives in
	 * onRequestPermissionsResult, which sets the wallpaper for whichever page is current at that
	 * moment.
	 */
	private void requestWallpaperPermission() {
		// Stored in a field so the dialog listener below asks with the same code that
		// onRequestPermissionsResult matches.
		permissionRequestCode = RC_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER;
		int hasWriteExternalStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only OK triggers the request; Cancel just closes the dialog and nothing
						// is set.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery194634_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER);
			}
		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * Pushes caption visibility to the fragment at position; out-of-range positions, such as
	 * position+1 on the last page during a scroll, are ignored. instantiateItem returns the
	 * fragment already in place when there is one, and through the adapter override also records
	 * it in the weak-reference map.
	 */
	private void updatePageState(int position, boolean visible, boolean animated) {
		int imageCount = pagerAdapter.getCount();
		if (position >= 0 && position < imageCount) {
			PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (pvf != null){
				pvf.setCaptionsVisible(visible, animated);
			}		
		}
	}
	
	/**
	 * Streams the asset into file in 8192-byte chunks, writing only the count each read returned
	 * so the last partial chunk is not padded. Errors are logged and rethrown so the caller can
	 * delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			byte data[] = new byte[8192];
			inputStream = new BufferedInputStream(asset.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			int read = 0;
			
			while ((read = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Wraps an ACTION_SEND for the photo in a chooser, or returns null when sharing is off or the
	 * index has no photo. The stream is a content URI under the app's FileAssetProvider authority
	 * followed by the asset path, so the receiving app reads the image through that provider.
	 */
	private Intent createShareIntent(int photoIndex) {
		Intent sendIntent = null;
		if (shareEnabled) {
			if (shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String shareFile = getPhotoPath(photoIndex);
				if (shareFile != ""){
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev697128.app930840.provider.FileAssetProvider/" + shareFile));
				} else {
					sendIntent = null;
				}
			}
		}
		if (sendIntent != null) {
			return Intent.createChooser(sendIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Maps a pager position to an asset path by prefixing the gallery folder to the name from the
	 * photo-files array; out-of-range positions and blank entries give an empty string, which
	 * callers check before use. Example: an entry "a.jpg" gives
	 * "Gallery194634/gallery_930840_697128_194634/a.jpg".
	 */
	private String getPhotoPath(int position) {
		String result = "";
		String filenames[] = getResources().getStringArray(R.array.Gallery194634_photo_files);
		if (position >= 0 && position < filenames.length && !"".equals(filenames[position])) {
			result = "Gallery194634/gallery_930840_697128_194634/" + filenames[position];
		}
		return result;
	}

	/**
	 * Two routes: below API 9, unless the fallback helper prefers a chooser, the asset is streamed
	 * straight into WallpaperManager; otherwise the image is copied to Pictures, given a
	 * MediaStore content URI and offered to other apps through an ACTION_ATTACH_DATA chooser. If
	 * no app takes that chooser, the helper's fallback is shown when available, else the direct
	 * stream route runs.
	 */
	private void setWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
			// Fire and forget.  Doesn't use copyImageToPictures as a fallback.
			if (!wallpaperEnabled) {
				return;
			}
			String source = getPhotoPath(position);
			if (source != ""){
				try {
					// Set before setStream so the change broadcast triggered by this write shows
					// the success toast.
					wallpaperPending = true;
					InputStream bitmapData = getResources().getAssets().open(source);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					wallpaperManager.setStream(bitmapData);
					bitmapData.close();
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}				
			}
		} else {
			if (!wallpaperEnabled) {
				return;
			}
			String source = getPhotoPath(position);
			if (source != "") {
				// wallpaperEnabled is always true here because the method returned earlier
				// otherwise, so the copy is named "wallpaper".
				Uri saveDest = copyImageToPictures(position, wallpaperEnabled);
				File dest = new File(saveDest.getPath());
				String filePath = dest.getAbsolutePath();
				String mimeType = "image/*";
	
				Uri uri = null;
				// Looks for an existing MediaStore row by absolute file path, since the scan
				// broadcast may not have indexed the new copy yet.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));
					uri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(id));
				} else if (dest.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					uri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) {
					cursor.close();
				}
	
				if (uri != null) {
					String title = getString(R.string.set_as_chooser_title);
					Intent target = new Intent(Intent.ACTION_ATTACH_DATA);
					target.setDataAndType(uri, mimeType);
					target.putExtra("mimeType", mimeType);
					// The grant flags let whichever app is chosen open the content URI.
					target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
					Intent chooser = Intent.createChooser(target, title);
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
					getActivityTitleForAnalytics();
					
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// Reached when no installed app answers ACTION_ATTACH_DATA.
						if (WallpaperFallback.isFallbackAvailable()) {
							WallpaperFallback.showFallback(this);
						} else {
							// Fire and forget.  Doesn't use copyImageToPictures as a fallback.
							try {
								if (!wallpaperEnabled) {
									return;
								}
								source = getPhotoPath(position);
								if (source != ""){
									try {
										wallpaperPending = true;
										InputStream bitmapData = getResources().getAssets().open(source);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(bitmapData);
										bitmapData.close();
										getActivityTitleForAnalytics();
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}				
								}
							} catch (NullPointerException e1) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery194634_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Swaps the two unpinned detail styles from the base class for their pinned counterparts; any
	 * other style passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group id given in onCreateContextMenu: 1 is wallpaper and 3 is share,
	 * while group 2 is consumed with no action and other groups go to the base class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = viewPager.getCurrentItem();
		if (position == -1) {
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId()) {
		case 1: // Set as Wallpaper
			if (!wallpaperEnabled) {
				return true;
			}
			requestWallpaperPermission();
			return true;
			
		case 2:
			return true;
		case 3: // Send To
			if (shareEnabled) {
				Intent intent = createShareIntent(position);
				if (intent != null) {
					startActivity(intent);
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery194634_activity_title);
		// A fresh start uses captionsEnabled; recreation reads "CaptionState", defaulting to
		// visible if the key is missing.
		captionsVisible = savedInstanceState == null ? captionsEnabled : savedInstanceState.getBoolean("CaptionState", true);
		imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; both must stay in these two callbacks.
		registerReceiver(wallpaperChangeReceiver, intentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);

		// 16dp converted to pixels for the current screen, e.g. 32 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (useIndexFromIntent) {
			Bundle extras = getIntent().getExtras();
			int pos = -1;
			if (extras != null) {
				pos = extras.getInt("index_position", -1);
			}
			// Without the extra the pager stays on page 0; animation is off so the activity opens
			// directly on the chosen page.
			if (pos != -1) {
				viewPager.setCurrentItem(pos, false);
			}
		}

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// The same placement is loaded again from onDelayedAdLoad.
		AdLoader.load(this, contentAdLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Group ids here must match the cases in onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			// Hide menu fields that aren't enabled.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code, always shown as an action with an icon, and handled
			// by R.id.share in onOptionsItemSelected.
			MenuItem addItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (addItem != null) {
				addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (addItem != null) {
					addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					addItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The current page animates its change; other live cached fragments switch without
		// animation, and pages created later get the new value from getItem.
		case R.id.captions:
			captionsVisible = !captionsVisible;
			int selectedIndex = viewPager.getCurrentItem();
			updatePageState(selectedIndex, captionsVisible, true);
			
			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				Fragment cached = null;
				// Entries are cleared by destroyItem or by garbage collection, so a null reference
				// or referent is skipped.
				WeakReference<Fragment> fragReference = pagerAdapter.fragments.get(i);
				if (fragReference != null) {
					cached = fragReference.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != selectedIndex && fragment != null) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			
			return true;
		case R.id.set_as_wallpaper:
			requestWallpaperPermission();
			return true;
		case R.id.share:
			startActivity(createShareIntent(viewPager.getCurrentItem()));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Matched in onRequestPermissionsResult; requestWallpaperPermission asks with this code.
	 */
	private static final int RC_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER = 2;
	private int permissionRequestCode;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case RC_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER: {
			// An empty result array means the request was cancelled, so nothing is set then.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(viewPager.getCurrentItem());
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key written in onSaveInstanceState, defaulting to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back by onCreate and onRestoreInstanceState under the same key.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPageSelected(int position) {
		// Clear the pager's listener and refresh the caption state of this page.
		viewPager.pageChangeListener = null;
		updatePageState(position, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Keep the caption state of both visible pages in sync while scrolling.
		updatePageState(position, captionsVisible, false);
		// On the last page position+1 is out of range and updatePageState ignores it.
		updatePageState(position + 1, captionsVisible, false);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Builds a fresh page fragment per position from three parallel string arrays (files, titles,
	 * captions) and keeps weak references to live fragments keyed by position, so the activity can
	 * reach them without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		Map<Integer, WeakReference<Fragment>> fragments;
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();

			String[] filenames = null;
			String[] titles = null;
			String[] captions = null;
			
			if (res == null) {
				return null;
			}
			
			filenames = res.getStringArray(R.array.Gallery194634_photo_files);
			titles = res.getStringArray(R.array.Gallery194634_photo_titles);
			captions = res.getStringArray(R.array.Gallery194634_photo_captions);
			
			// The three arrays share one index, and getCount uses only the files array, so titles
			// and captions need at least as many entries.
			if (filenames == null || titles == null || captions == null) {
				return null;
			}
			
			String filename = "Gallery194634/gallery_930840_697128_194634/" + filenames[position];
			String title = titles[position];
			String caption = captions[position];
			// The caption flag current at creation is baked into the new fragment.
			return PhotoViewerFragment.newInstance(filename, title, caption, captionsVisible, imageLoader);
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery194634_photo_files).length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object ret = super.instantiateItem(container, position);
			
			if (ret != null) {
				PhotoViewerFragment pvf = (PhotoViewerFragment)ret;
				WeakReference<Fragment> fragReference = fragments.get(position);
				
				// Any earlier entry for this position is cleared before the fragment now in place
				// replaces it.
				if (fragReference != null) {
					fragReference.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(pvf));
			}
			
			return ret;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The map entry stays but its reference is cleared, so the caption toggle loop sees
			// null for destroyed pages.
			WeakReference<Fragment> fragReference = fragments.get(position);
			
			if (fragReference != null) {
				fragReference.clear();
			}
		}
	}
}
