/*
 * Turns a content or file Uri into a filesystem path string, and builds timestamped .amr file
 * names. getPathFromUri is the entry point: file Uris yield their own path, while content Uris go
 * through getDocumentPath from API 19 or straight to getDataColumn below it. getDocumentPath
 * dispatches document Uris on their authority to the media, downloads or external-storage case.
 * Media IDs and numeric download IDs are then looked up through getDataColumn, which reads the
 * _data column of the first matching row. Any case that cannot be resolved returns null.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.Time;

public class UriPathUtils {
    public static final String AMR_SUFFIX = ".amr";

    @SuppressLint("NewApi")
    public static String getDocumentPath(Context context, Uri uri) {
        String path = null;
        // Document Uris are resolved by their authority. Any other content Uri is queried
        // directly, a file Uri returns its path, and other schemes give null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的uri , 则通过document id 来处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (UriPathUtils.isMediaDocument(uri)) {
                // Media 文档.
                String type = documentId.split(":")[0]; // 格式化 : ,例如 image:1234
                // _ID is "_id" in all three media tables, so one selection serves image, video and
                // audio. For image:1234 it matches _id = 1234 in the external images table. An
                // unrecognised type leaves contentUri null.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {documentId.split(":")[1]};
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = UriPathUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            } else if (UriPathUtils.isDownloadsDocument(uri)) {
                // Downloads 文档
                // A "raw:" id carries the file path itself; only a numeric id is a download id.
                if (documentId.startsWith("raw:")) {
                    // For example, raw:/storage/Download/a.pdf gives /storage/Download/a.pdf.
                    path = documentId.substring(4);
                } else if (documentId.matches("\\d+")) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    path = UriPathUtils.getDataColumn(context, contentUri, null, null);
                }
            } else if (UriPathUtils.isExternalStorageDocument(uri)) {
                // ExternalStorageProvider 文档
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                // Only the primary volume maps to a path: primary:DCIM/a.jpg becomes the external
                // storage directory plus /DCIM/a.jpg. Other volumes give null.
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }


            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            path = UriPathUtils.getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取对应的路径
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Queries uri for the _data column only and returns the first row's value. A missing row, a
     * null cursor or any exception yields null, and the cursor is closed whenever one was opened.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        String data = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                data = cursor.getString(index);
            }
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String imagePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Document Uris exist only from API 19, so older versions query the content Uri
            // directly.
            if (Build.VERSION.SDK_INT >= 19) { // api >= 19
                imagePath = UriPathUtils.getDocumentPath(context, uri);
            } else { // api < 19
                imagePath = UriPathUtils.getContentPath(context, uri);

            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }

        return imagePath;
    }

    public static String getContentPath(Context context, Uri uri) {
        return UriPathUtils.getDataColumn(context, uri, null, null);
    }

    /**
     * 判断是否是外部存储文档，即文件是否存储在SDCard上
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是 Downloads 文档，即文件是否存储在下载目录
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是 Media 文档
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 生成amr格式的文件名
     */
    public static String generateAmrFileName(String prefix) {
        Time time = new Time();
        time.setToNow();
        // Time.toString() begins with the local time as yyyyMMddTHHmmss, and those 15 characters
        // are kept. For example, prefix "rec_" gives rec_yyyyMMddTHHmmss.amr.
        String filename = prefix + time.toString().substring(0, 15) + AMR_SUFFIX;
        return filename;
    }
}
