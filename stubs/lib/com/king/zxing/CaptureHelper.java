// Stand-in for ZXingLite's CaptureHelper: its camera sees the Bitmap handed to setFrame; zxing core decodes it and the text returns as the SCAN_RESULT extra.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.FrontLightMode;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CaptureHelper {
    private static Bitmap frame;
    private final Activity activity;
    public Collection<BarcodeFormat> decodeFormats;
    /**
     * Beep, auto-zoom, torch, lux and vibrate settings are only stored, not acted on as in
     * ZXingLite.
     */
    public boolean playBeep, supportAutoZoom, vibrate;
    public FrontLightMode frontLightMode;
    public float tooDarkLux, brightEnoughLux;

    public static void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    CaptureHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Decodes the set frame once per resume rather than reading camera frames without pause; a
     * frame that fails to decode is left set and the activity stays open.
     */
    void onResume() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (frame == null || activity.isFinishing()) return;
                int w = frame.getWidth(), h = frame.getHeight();
                int[] pixels = new int[w * h];
                frame.getPixels(pixels, 0, w, 0, 0, w, h);
                Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                if (decodeFormats != null) hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                try {
                    String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
                    frame = null;
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
                    activity.finish();
                } catch (Exception e) {
                }
            }
        });
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> formats) {
        decodeFormats = formats;
        return this;
    }

    public CaptureHelper playBeep(boolean on) {
        playBeep = on;
        return this;
    }

    public CaptureHelper supportAutoZoom(boolean on) {
        supportAutoZoom = on;
        return this;
    }

    public CaptureHelper frontLightMode(FrontLightMode mode) {
        frontLightMode = mode;
        return this;
    }

    public CaptureHelper tooDarkLux(float lux) {
        tooDarkLux = lux;
        return this;
    }

    public CaptureHelper brightEnoughLux(float lux) {
        brightEnoughLux = lux;
        return this;
    }

    public CaptureHelper vibrate(boolean on) {
        vibrate = on;
        return this;
    }
}
