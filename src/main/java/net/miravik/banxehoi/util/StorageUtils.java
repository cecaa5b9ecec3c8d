/*
 * Builds paths under a Banxehoi folder on external storage, or in the data directory when it is
 * not mounted, and looks up existing files.
 */
package net.miravik.banxehoi.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    public static String getStoragePath(String fileName, String directoryName) {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "Banxehoi"
                    + File.separator + directoryName);
            // mkdir creates only the last level and its result is not checked; the path is
            // returned either way.
            file.mkdir();
            return file.getAbsolutePath() + File.separator + fileName;
        } else {
            // directoryName is not used on this branch.
            file = Environment.getDataDirectory();
            return file.getAbsolutePath() + File.separator + fileName;
        }
    }

    public static File getExistingFile(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
