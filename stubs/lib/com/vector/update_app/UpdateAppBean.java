// Stand-in for the update library's UpdateAppBean: the APK's address, the folder to save it in and the HttpManager that downloads it.
package com.vector.update_app;

public class UpdateAppBean {
    String apkFileUrl;
    String targetPath;
    HttpManager httpManager;

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }
}
