package net.nend.android.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files: a directory in the app's private files, made if absent.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static String getDirectoryPath(Context context) {
        File dir = new File(context.getFilesDir(), "mraid");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
