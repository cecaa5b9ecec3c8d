/*
 * Bitmap helpers: rotating and saving photos as JPEG files under a Banxehoi folder on external
 * storage, loading downsampled car images from bundled assets, and listing gallery images from
 * MediaStore. Gallery listing and compressed saving both read total device memory through
 * AppUtils.getTotalMemoryGb and allow larger files on devices with more memory. Asset loading
 * decodes each image twice, first for its dimensions and then for pixels at the power-of-two
 * sample size from calculateInSampleSize.
 */
package net.miravik.banxehoi.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.BitmapCompat;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.miravik.banxehoi.model.vo.PhotoItem;

public final class ImageUtils {

    /**
     * Closes a stream, ignoring null and any IOException, so finally blocks can call it even after
     * an explicit close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // nothing more can be done here
        }
    }


    /**
     * Writes an EXIF orientation tag matching angle into the file first, then decodes the file and
     * returns a new bitmap with its pixels rotated by angle; an IOException or OutOfMemoryError
     * gives null.
     */
    public static Bitmap rotateBitmap(String path, int angle) {
        try {
            Bitmap b;
            File f;
            ExifInterface exif;
            Matrix matrix;

            f = new File(path);
            exif = new ExifInterface(f.getAbsolutePath());
            matrix = new Matrix();
            matrix.postRotate(angle);

            if (angle == 90) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            } else if (angle == 180) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
            } else if (angle == 270) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
            } else {
                // Any angle other than 90, 180 or 270 is recorded as normal orientation, while the
                // pixels are still rotated by it.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            }
            exif.saveAttributes();

            FileInputStream in = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(in, null, null);
            } finally {
                closeQuietly(in);
            }
            Bitmap adjustedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, true);
            return adjustedBitmap;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Case-sensitive suffix check: ".png" gives image/png, ".jpeg" and ".jpg" give image/jpeg, and
     * "A.JPG" or any other name gives an empty string.
     */
    public static String getMimeType(String url) {
        if (url == null) {
            return "";
        }

        if (url.endsWith(".png")) {
            return "image/png";
        } else if (url.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (url.endsWith(".jpg")) {
            return "image/jpeg";
        } else {
            return "";
        }
    }

    public static Uri getFileUri(String fileName) {
        return StringHelper.isEmptyString(fileName) ? null : Uri.fromFile(new File(fileName));
    }

    /**
     * fileName names a subfolder of Banxehoi; the image goes inside it as photo_<millis>.jpg at
     * quality 100, and the result is {absolute path, file URI string}, returned even when writing
     * fails.
     */
    public static String[] saveBitmap(Bitmap bm, String fileName) {
        String path = Environment.getExternalStorageDirectory()
                + File.separator + "Banxehoi" + File.separator + fileName;
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        String pathImage = dir.getAbsolutePath()
                + File.separator + "photo_" + System.currentTimeMillis()
                + ".jpg";
        File file = new File(pathImage);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

        return new String[]{pathImage, Uri.fromFile(file).toString()};
    }

    /**
     * Decodes an asset scaled toward reqW by reqH; a null context, a failed stream reset, an
     * IOException or an OutOfMemoryError give null.
     */
    private static Bitmap loadAssetBitmap(Context context, String filename, int reqW, int reqH) {

        if (context == null) {
            return null;
        }

        InputStream ims = null;
        Bitmap bm = null;
        AssetManager assets = context.getAssets();
        BitmapFactory.Options opts = new BitmapFactory.Options();

        try {
            ims = assets.open(filename);
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ims, null, opts);
            try {
                // The bounds-only pass consumed the stream, so it is rewound before decoding the
                // pixels.
                ims.reset();
            } catch (IOException e) {
                return null;
            }
            opts.inSampleSize = calculateInSampleSize(opts, reqW, reqH);
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeStream(ims, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            closeQuietly(ims);
        }

        return bm;
    }

    /**
     * Takes the last name between Makes/Avatar/ and .jpg in the URL, lowercases it and loads
     * images/car_avatar/<name>.jpg, so ".../Makes/Avatar/Honda.jpg" loads honda.jpg with a 640x330
     * target on API 14 and up, 480x248 below; no match gives null.
     */
    public static Bitmap loadCarAvatar(Context context, String avatarUrl) {
        String carId = null;
        Matcher matcher = Pattern.compile("Makes/Avatar/(.*?).jpg").matcher(avatarUrl);
        while (matcher.find()) {
            carId = matcher.group(1);
        }

        if (carId != null) {
            if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                return loadAssetBitmap(context,
                        String.format("images/car_avatar/%s.jpg", carId.toLowerCase()), 640, 330);
            } else {
                return loadAssetBitmap(context,
                        String.format("images/car_avatar/%s.jpg", carId.toLowerCase()), 480, 248);
            }
        }

        return null;
    }

    /**
     * Same lookup for Makes/Logo/<name>.png URLs, but the asset read is images/car_logo/<name>.jpg
     * with a 180x120 target.
     */
    public static Bitmap loadCarLogo(Context context, String logoUrl) {
        String logoId = null;
        Matcher matcher = Pattern.compile("Makes/Logo/(.*?).png").matcher(logoUrl);
        while (matcher.find()) {
            logoId = matcher.group(1);
        }

        if (logoId != null) {
            return loadAssetBitmap(context,
                    String.format("images/car_logo/%s.jpg", logoId.toLowerCase()), 180, 120);
        }

        return null;
    }

    /**
     * Lists MediaStore external images in descending _ID order, keeping those whose lowercased
     * path ends with a listed extension and whose file is under a memory-based size limit.
     */
    public static ArrayList<PhotoItem> getGalleryImages(final Context context) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media._ID + " DESC"
        );
        int total = imagecursor.getCount();
        ArrayList<PhotoItem> list = new ArrayList<>();

        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        double maxFileSizeMb = 1.5;

        double totalMemoryGb = AppUtils.getTotalMemoryGb();
        // Above 1.5 GB of memory files up to 5 MB are allowed, above 0.8 GB up to 3 MB, otherwise
        // 1.5 MB, which also applies when getTotalMemoryGb returns 0.0.
        if (totalMemoryGb > 1.5) {
            maxFileSizeMb = 5;
        } else if (totalMemoryGb > 0.8) {
            maxFileSizeMb = 3;
        }

        for (int i = 0; i < total; i++) {
            imagecursor.moveToPosition(i);

            String path = imagecursor.getString(imagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));

            for (String extension : IMAGE_EXTENSIONS) {
                if (path.toLowerCase().endsWith(extension)) {
                    final File file = new File(path);
                    final boolean isExists = file.exists();

                    // A path whose file does not exist keeps size 0, so it passes the limit and is
                    // still listed.
                    double size = 0;
                    if (isExists) {
                        size = ((double) file.length()) / (1024 * 1024); // convert
                        // bytes
                    }
                    if (size < maxFileSizeMb) {
                        PhotoItem image = new PhotoItem();
                        image.setPath("file:///" + Uri.decode(path));
                        list.add(image);
                    }
                    // Once one extension matches, the rest are not checked for this row.
                    break;
                }
            }
        }
        imagecursor.close();
        return list;
    }

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".png", ".gif", ".jpeg"};

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request:
     * 2560x1320 for 640x330 halves to 1280x660, passes at 1 and 2, stops at 4, giving 4 and a
     * 640x330 decode; an image within the request gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight &&
                    (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Saves the bitmap rotated 90 degrees as photo_<millis>.jpg in the Banxehoi/fileName folder,
     * lowering JPEG quality when its estimated size exceeds a memory-based limit; the File is
     * returned even if writing fails.
     */
    public static File saveCompressedBitmap(Bitmap bitmap, String fileName) {
        String path = Environment.getExternalStorageDirectory()
                + File.separator + "Banxehoi" + File.separator + fileName;

        File folder = new File(path);
        if (!folder.exists())
            folder.mkdirs();

        String imgName = File.separator + "photo_" + System.currentTimeMillis() + ".jpg";
        File file = new File(folder, imgName);

        int quality = 100;
        double maxFileSizeMb = 0.8;

        // Above 1.5 GB of memory the limit is 4 MB, above 0.8 GB 3 MB, above 0.5 GB 1.2 MB,
        // otherwise 0.8 MB.
        double totalMemoryGb = (double) AppUtils.getTotalMemoryGb();
        if (totalMemoryGb > 1.5) {
            maxFileSizeMb = 4;
        } else if (totalMemoryGb > 0.8) {
            maxFileSizeMb = 3;
        } else if (totalMemoryGb > 0.5) {
            maxFileSizeMb = 1.2;
        }

        int bytes = BitmapCompat.getAllocationByteCount(bitmap);

        // The estimate is the allocation in whole MiB divided by 8 with integer division: a
        // 4000x3000 ARGB_8888 bitmap is 48000000 bytes, 45 MiB, then 5.
        double size = (int) (bytes / (1024 * 1024) / 8); // convert
        // bytes

        if (size > maxFileSizeMb) {
            // Quality scales by limit over size, so 5 against a 4 MB limit gives quality 80.
            double reductionRate = maxFileSizeMb / size;
            quality = (int) (100 * reductionRate);
        }

        FileOutputStream out = null;
        try {
            // create a file to write bitmap data
            out = new FileOutputStream(file);

            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }

        return file;
    }

    /**
     * Landscape bitmaps take their height as the new width and ignore scale; others use scale
     * times width, and height keeps the aspect ratio, so 4000x3000 becomes 3000x2250 and 1000x2000
     * at 0.5 becomes 500x1000.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int bm_origin_width, bm_origin_height, new_width, new_height;
        bm_origin_width = bitmap.getWidth();
        bm_origin_height = bitmap.getHeight();

        new_width = (bm_origin_width > bm_origin_height) ? (int) bm_origin_height
                : (int) (scale * bm_origin_width);
        new_height = (int) (new_width * (float) bm_origin_height / bm_origin_width);
        Logger.log(bm_origin_width + "-" + bm_origin_height + "-" + new_width + "-"
                + new_height);
        Logger.log(scale);

        Bitmap bm_new = Bitmap.createScaledBitmap(bitmap, new_width, new_height,
                true);
        // The input bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();

        Matrix matrix = new Matrix();

        Bitmap rotatedBitmap = Bitmap.createBitmap(bm_new, 0, 0, bm_new.getWidth(), bm_new.getHeight(), matrix, true);
        bm_new.recycle();

        return rotatedBitmap;
    }

}
