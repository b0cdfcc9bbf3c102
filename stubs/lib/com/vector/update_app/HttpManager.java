// Stand-in for the update library's HttpManager: the app's downloader, which saves url as path/fileName and reports through FileCallback.
package com.vector.update_app;

import java.io.File;

public interface HttpManager {
    void download(String url, String path, String fileName, FileCallback callback);

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
