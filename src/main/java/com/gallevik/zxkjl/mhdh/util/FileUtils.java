package com.gallevik.zxkjl.mhdh.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves photos taken for a return request.
 */
public class FileUtils {

    /** Folder of the saved photos, on the external storage. */
    private static final String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_return/";

    /**
     * Saves the bitmap as SDPATH/name.JPEG and returns that path, or null when it could not be
     * written.
     */
    public static String saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(dir, picName + ".JPEG");
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            return f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
