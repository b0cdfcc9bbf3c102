/*
 * Keeps one shared ProgressDialog in a static field for showing download progress in megabytes.
 * show() replaces any open dialog with a new one. The update methods then set progress, converting
 * bytes to whole megabytes, and close and clear the dialog as soon as progress reaches the
 * maximum. Each update does nothing while no dialog is open.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

public class ProgressDialogHelper {
    public static ProgressDialog progressDialog;

    public ProgressDialogHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    @SuppressLint("NewApi")
    public static void show(Activity activity, String message, boolean showSizeInMb) {
        // Because dismiss() clears the field, the null check below then passes, and a fresh dialog
        // is built for each call.
        dismiss();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            if (showSizeInMb) {
                // In this format %1d is the current value and %2d the maximum, so the text reads
                // maximum first: at 5 of 20 it shows 20MB/5MB.
                progressDialog.setProgressNumberFormat("%2dMB/%1dMB");
            }
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    //下载
    public static void updateDownloadProgress(long max, long progress) {
        if (progressDialog == null) {
            return;
        }
        // The maximum is taken only on the call where progress is 0. For example, a max of
        // 10,485,760 bytes gives 10 MB.
        if (progress == 0) {
            progressDialog.setMax((int) max / (1024 * 1024));
        }
        progressDialog.setProgress((int) progress / (1024 * 1024));
        // Once progress reaches the maximum, the dialog closes itself and the field is cleared, so
        // later updates are ignored until show() runs again.
        if (progressDialog.getProgress() >= progressDialog.getMax()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void updateProgress(long progress) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setProgress((int) progress / (1024 * 1024));
        if (progressDialog.getProgress() >= progressDialog.getMax()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void setMaxProgress(long max) {
        if (progressDialog != null) {
            progressDialog.setMax((int) max / (1024 * 1024));
        }
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Unlike the other updates, this one uses progress as given, without megabyte conversion.
     */
    public static void setProgress(int progress) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setProgress(progress);
        if (progressDialog.getProgress() >= progressDialog.getMax()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
