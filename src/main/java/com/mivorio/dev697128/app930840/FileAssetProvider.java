/*
 * Serves the app's bundled assets through content URIs, using the URI path without its leading
 * slash as the asset path. onCreate caches the AssetManager that the open and query methods read,
 * so those calls depend on it having run. Both open methods return the asset's descriptor or throw
 * FileNotFoundException, and query reports one row with name, an optional size, MIME type and
 * data.
 */
package com.mivorio.dev697128.app930840;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager; // provided later via onCreate()

    /**
     * The message comes from a string resource with the URI as its format argument, read through
     * the application instance.
     */
    private static String getOpenFailureMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Delete, insert and update change nothing and report zero rows or no URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash: a URI path of /images/a.jpg opens the asset images/a.jpg.
        final String path = uri.getPath().substring(1);
        if (path != null) try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            // reported as FileNotFoundException below
        }
        // An IOException from openFd ends up here, since the method may only throw
        // FileNotFoundException.
        throw new FileNotFoundException(getOpenFailureMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // The requested MIME type and options are ignored; this opens the same asset as
        // openAssetFile.
        final String path = uri.getPath().substring(1);
        if (path != null) try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            // reported as FileNotFoundException below
        }
        throw new FileNotFoundException(getOpenFailureMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        final String path = uri.getPath().substring(1);
        // Zero means unknown, so an empty asset also gets no size column.
        long fileSize = 0;
        if (path != null) try {
            AssetFileDescriptor fd = assetManager.openFd(path);
            if (fd != null) {
                fileSize = fd.getLength();
                // The descriptor is opened only to read its length, so it is closed at once.
                try { fd.close(); } catch (IOException e) { }
            }
        } catch (IOException e) {
            // size stays unknown (0)
        }

        // The size column is only included when the size is known.
        final MatrixCursor cursor = new MatrixCursor(fileSize == 0 ?
            new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
            new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }
        );

        // Row values follow the column order chosen above: for a 20480-byte asset at .../a.jpg the
        // row is a.jpg, 20480, image/jpeg, a.jpg.
        cursor.addRow(fileSize == 0 ?
            new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
            new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() }
        );

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
