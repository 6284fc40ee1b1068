package com.gallevik.zxkjl.mhdh.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales a picture to the width of its ImageView, keeping the aspect
 * ratio. The width is read when the picture arrives, so the view need not be laid out yet when
 * the transformation is made; while the width is still 0 the picture is left as it is.
 */
public class PicassoTransFormation {

    public static Transformation getTransFormation(final ImageView view) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = view.getWidth();
                if (targetWidth <= 0 || source.getWidth() == 0 || source.getWidth() == targetWidth) {
                    return source;
                }
                int targetHeight = Math.max(1, (int) ((long) source.getHeight() * targetWidth / source.getWidth()));
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                int width = view.getWidth();
                return width > 0 ? "fitWidth" + width : "fitWidth0@" + System.identityHashCode(view);
            }
        };
    }
}
