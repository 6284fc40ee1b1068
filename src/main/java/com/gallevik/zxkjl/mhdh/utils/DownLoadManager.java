package com.gallevik.zxkjl.mhdh.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package.
 */
public class DownLoadManager {

    /**
     * Downloads url into update.apk on the external storage (where the package installer can read
     * it), showing the bytes read on the horizontal progress dialog. Blocking: call it off the main
     * thread. Throws when the storage is not available or the download fails.
     */
    public static File getFileFromServer(Context context, String url, ProgressDialog pd) throws Exception {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IOException("存储卡不可用");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败: HTTP " + code);
            }
            pd.setMax(conn.getContentLength());
            File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int total = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                is.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
