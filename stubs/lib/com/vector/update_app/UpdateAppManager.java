// Stand-in for the update library's UpdateAppManager: downloads the bean's APK through its HttpManager, reporting start, progress, finish and errors.
package com.vector.update_app;

import android.content.Context;

import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateAppManager {

    public static void download(Context context, UpdateAppBean bean, final DownloadService.DownloadCallback callback) {
        String url = bean.apkFileUrl;
        new File(bean.targetPath).mkdirs();
        // The library runs this inside its bound DownloadService and allows a null callback; here
        // HttpManager is called at once and a callback is required.
        bean.httpManager.download(url, bean.targetPath, url.substring(url.lastIndexOf('/') + 1), new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onBefore() {
                callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (total != max) {
                    max = total;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(File file) {
                callback.onFinish(file);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
