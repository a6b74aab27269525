/*
 * MediaStore helpers for the app's media lists. loadImages and loadVideos each query external
 * storage on a new thread and keep only existing files whose parent directory equals the given
 * path. Each match is wrapped in a MediaModel (flag 0 for images, 2 for videos), and the list goes
 * to the callback on the UI thread. Other helpers delete a video's MediaStore entry by path, ask
 * the media scanner to index a file, and format a duration as minutes and seconds.
 */
package com.mj.second.shear.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mj.second.shear.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {
    // 支持的图片类型数组
    private static final String[] imageMimeTypes = {
            "image/jpeg", "image/png", "image/jpg",
            "image/bmp", "image/webp"
    };

    // 回调接口
    public interface MediaLoadCallback {
        void onMediaLoaded(ArrayList<MediaModel> mediaList);
    }

    // 删除视频文件
    public static void deleteVideoByPath(Context context, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Deletes the MediaStore video rows whose DATA column equals the path. The count of
        // removed rows is discarded, and an empty path does nothing.
        Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mResolver = context.getContentResolver();
        String whereClause = MediaStore.Video.Media.DATA + "=?";
        mResolver.delete(externalUri, whereClause, new String[]{videoPath});
    }

    // 构建媒体类型选择器条件
    private static String buildMimeTypeSelection() {
        // imageMimeTypes is used both to build this selection and, in the same order, as its
        // arguments, so there must be one placeholder per entry. With five types, the loop appends
        // four "=? or " segments and the final "=?" closes the list, giving five placeholders for
        // five arguments.
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE);
        for (int i = 0; i < imageMimeTypes.length - 1; i++) {
            selection.append("=? or ").append(MediaStore.Files.FileColumns.MIME_TYPE);
        }
        selection.append("=?");
        return selection.toString();
    }

    /**
     * 异步加载指定文件夹下的所有图片
     */
    public static void loadImages(final Activity activity, final String parentPath,
                                  final MediaLoadCallback callback) {
        // A null activity or callback returns at once without starting a thread.
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            final ArrayList<MediaModel> imageList = new ArrayList<>();

            // 查询外部存储中的图片
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT
            };

            ContentResolver mContentResolver = activity.getContentResolver();
            String selection = buildMimeTypeSelection();
            String[] selectionArgs = imageMimeTypes;
            // Files come newest first by modification date, and the list keeps that order.
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";

            Cursor mCursor = mContentResolver.query(mImageUri, projection, selection,
                    selectionArgs, sortOrder);
            // If the query returns null, the callback is never called.
            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(
                                MediaStore.Files.FileColumns.DATA));
                        // Rows with no stored path, or whose file no longer exists on disk, are
                        // skipped.
                        if (path == null) continue;
                        File file = new File(path);
                        if (!file.exists()) continue;

                        // 检查是否是目标文件夹
                        if (file.getParentFile() != null &&
                                file.getParentFile().getAbsolutePath().equals(parentPath)) {
                            // Only direct children reach this point, because the parent's absolute
                            // path is compared as an exact string. Files in subfolders are left
                            // out, and a parentPath ending in a separator matches nothing.
                            MediaModel media = new MediaModel();
                            media.setPath(path);
                            media.setName(file.getName());
                            // Both size calls read the file length again. The raw byte count goes
                            // into sizeV and the formatted text into size.
                            media.setSizeV(FileUtils.getFileSize(file));
                            media.setSize(FileUtils.getFormattedFileSize(file));
                            media.setMimeType(mCursor.getString(mCursor.getColumnIndex(
                                    MediaStore.Files.FileColumns.MIME_TYPE)));
                            media.setWidth(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.WIDTH)));
                            media.setHeight(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.HEIGHT)));
                            media.setFlag(0); // 0表示图片

                            imageList.add(media);
                        }
                    }
                } finally {
                    // The cursor is closed in finally even if a row lookup throws, and before the
                    // list is posted. The list is filled only on this worker thread and handed to
                    // the main thread once complete, so the callback can touch views.
                    mCursor.close();
                }

                // 回调到主线程
                activity.runOnUiThread(() -> callback.onMediaLoaded(imageList));
            }
        }).start();
    }

    /**
     * 异步加载指定文件夹下的所有视频
     */
    public static void loadVideos(final Activity activity, final String parentPath,
                                  final MediaLoadCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            final ArrayList<MediaModel> videoList = new ArrayList<>();

            Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT
            };

            ContentResolver mContentResolver = activity.getContentResolver();
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";

            // No MIME filter is built here. Rows are narrowed only by the folder check below.
            Cursor mCursor = mContentResolver.query(mVideoUri, projection, "",
                    new String[]{}, sortOrder);

            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(
                                MediaStore.Files.FileColumns.DATA));
                        if (path == null) continue;
                        File file = new File(path);
                        if (!file.exists()) continue;

                        // 检查是否是目标文件夹
                        if (file.getParentFile() != null &&
                                file.getParentFile().getAbsolutePath().equals(parentPath)) {
                            MediaModel media = new MediaModel();
                            media.setPath(path);
                            media.setName(file.getName());
                            media.setSizeV(FileUtils.getFileSize(file));
                            media.setSize(FileUtils.getFormattedFileSize(file));
                            // MediaStore stores DURATION in milliseconds, which is the unit
                            // formatDuration expects.
                            media.setDuration(mCursor.getLong(mCursor.getColumnIndex(
                                    MediaStore.Video.Media.DURATION)));
                            media.setMimeType(mCursor.getString(mCursor.getColumnIndex(
                                    MediaStore.Files.FileColumns.MIME_TYPE)));
                            media.setWidth(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.WIDTH)));
                            media.setHeight(mCursor.getInt(mCursor.getColumnIndex(
                                    MediaStore.MediaColumns.HEIGHT)));
                            media.setFlag(2); // 2表示视频

                            videoList.add(media);
                        }
                    }
                } finally {
                    mCursor.close();
                }

                // 回调到主线程
                activity.runOnUiThread(() -> callback.onMediaLoaded(videoList));
            }
        }).start();
    }

    // 扫描媒体文件
    public static void scanMediaFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // A null MIME array lets the scanner infer the type from the file extension. Once the
        // scanner reports the file's content uri, a scan broadcast is also sent for that uri.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                (path, uri) -> {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                });
    }

    // 格式化视频时长
    public static String formatDuration(long durationMs) {
        // Integer division drops partial seconds, and minutes are not wrapped into hours. For
        // example, 125000 ms gives "02:05", and 3700000 ms gives 3700 s = 61 min 40 s, shown as
        // "61:40".
        long seconds = durationMs / 1000;
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, remainingSeconds);
    }
}
