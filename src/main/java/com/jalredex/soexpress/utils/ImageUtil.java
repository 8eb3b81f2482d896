package com.jalredex.soexpress.utils;

import android.graphics.Bitmap;

import com.jalredex.soexpress.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Writes the bitmap as a PNG under Config.MY_PATH and returns the file's absolute path.
     * Throws IOException when the bitmap is null or the file cannot be written.
     */
    public static String saveBitmapBackPath(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File dir = new File(Config.MY_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        }
        return file.getAbsolutePath();
    }
}
