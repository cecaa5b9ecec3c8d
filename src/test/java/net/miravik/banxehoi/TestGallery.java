/*
 * Serves picture files to tests through a content provider registered under the media store's
 * authority. show() writes one solid-colour JPEG per colour into the DCIM folder, records the
 * absolute paths in the shared static list, and registers this provider with Robolectric; query()
 * then answers media queries from that list. show() must run before the app reads the gallery, and
 * each call replaces the pictures of the previous one.
 */
package net.miravik.banxehoi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The gallery that tests pick pictures from: the device's media store (MediaStore images) listing picture files. */
public class TestGallery extends ContentProvider {

    /**
     * Shared by show() and query(); the order of creation gives each row its 1-based _ID.
     */
    private static final List<String> pictures = new ArrayList<>();

    /** Writes a solid JPEG of width x height per colour to the device's pictures and lists them in
     *  the gallery (in that order); returns their paths. */
    public static List<String> show(int width, int height, int... colours) {
        pictures.clear();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs() returns false when the folder already exists; that result is ignored because
        // createTempFile only needs the folder to exist.
        folder.mkdirs();
        try {
            for (int colour : colours) {
                // createTempFile gives each picture a unique name, so a repeated colour adds a
                // file instead of overwriting one.
                File picture = File.createTempFile("picture", ".jpg", folder);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colour);
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                pictures.add(picture.getAbsolutePath());
            }
        } catch (IOException e) {
            // An I/O failure aborts the test; paths already written stay in the list, but the
            // provider is never registered.
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(TestGallery.class, "media");
        // Returns a copy, so a caller changing the returned list leaves the gallery unchanged.
        return new ArrayList<>(pictures);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Without a projection, the cursor offers DATA and _ID. The URI, selection, arguments and
        // sort order are all ignored.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < pictures.size(); i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // DATA gets the path and _ID the 1-based position; any other column is null. For
                // example, with show(8, 8, RED, BLUE), the second row reads _ID 2.
                row[c] = MediaStore.Images.Media.DATA.equals(columns[c]) ? pictures.get(i)
                        : MediaStore.Images.Media._ID.equals(columns[c]) ? (Object) (i + 1) : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Read-only: getType, insert, delete and update report nothing and change nothing.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
