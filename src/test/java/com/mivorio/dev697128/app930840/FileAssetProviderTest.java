/*
 * Exercises the app's asset content provider through the ContentResolver. A query's single row
 * must report the asset's file name, byte size, MIME type and _data value; the plain stream and
 * the typed descriptor must both yield exactly the bytes AssetManager gives; and a missing asset
 * must fail with the app's FileNotFoundException message. The expected bytes are read from the
 * packaged assets, so the test holds for whatever photo is shipped.
 */
package com.mivorio.dev697128.app930840;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Shares the folder constant with Gallery194634Test so both tests use the same packaged photo.
     */
    private static final String ASSET = Gallery194634Test.FOLDER + "photo_red.jpg";

    /**
     * Reads to the end in 1 KB chunks and then closes the stream, so each call consumes its input.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesTheSharedAssetAndRefusesAMissingOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(Gallery194634Test.PROVIDER + ASSET);
        byte[] photo = read(context.getAssets().open(ASSET));

        Cursor row = resolver.query(uri, null, null, null, null);
        // moveToFirst returns true only when the cursor has at least one row.
        assertTrue(row.moveToFirst());
        assertEquals("photo_red.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // The DATA column holds just the file name, not a filesystem path.
        assertEquals("photo_red.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        row.close();

        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertArrayEquals(photo, read(typed.createInputStream()));

        // A path inside the provider's namespace for which no asset exists.
        Uri missing = Uri.parse(Gallery194634Test.PROVIDER + "Gallery194634/missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The expected message is the app's string formatted with the missing uri.
            assertEquals(context.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
