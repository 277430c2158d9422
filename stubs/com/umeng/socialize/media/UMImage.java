// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry serves: the image to share, from a file, url, bitmap, resource id or bytes, handed on as a file provider uri (a url as it is).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
    private final Object source;

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }

    /** A bitmap, resource or bytes is first written to a PNG file in the cache folder. */
    public Uri toUri(Context context, String authority) throws IOException {
        if (source instanceof String) return Uri.parse((String) source);
        if (source instanceof File) return FileProvider.getUriForFile(context, authority, (File) source);
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (source instanceof byte[]) {
                out.write((byte[]) source);
            } else {
                Bitmap bitmap = source instanceof Bitmap ? (Bitmap) source
                        : BitmapFactory.decodeResource(context.getResources(), (Integer) source);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return FileProvider.getUriForFile(context, authority, file);
    }
}
