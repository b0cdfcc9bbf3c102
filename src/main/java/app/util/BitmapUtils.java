package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnail bytes for WeChat sharing (at most 150 px a side, JPEG, well under its 32 KB limit).
 */
public class BitmapUtils {

    public static byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        Bitmap thumb = bitmap;
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > 150) {
            thumb = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 150 / side, bitmap.getHeight() * 150 / side, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (thumb != bitmap) thumb.recycle();
        if (needRecycle) bitmap.recycle();
        return out.toByteArray();
    }
}
