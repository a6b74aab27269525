package com.mj.second.shear.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.mj.second.shear.App;
import com.mj.second.shear.R;

import java.util.ArrayList;
import java.util.List;

public class PictureUtils {

    /**
     * Later checks overwrite earlier ones, so order sets precedence: getRealPath() beats
     * getAndroidQToPath(), getCutPath() wins whenever isCut() holds even if empty, and getPath()
     * fills in only if the result is still empty.
     */
    public static String getPicturePath(LocalMedia media) {
        String path = null;
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            path = media.getAndroidQToPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            path = media.getRealPath();
        }
        if (media.isCut()) {
            path = media.getCutPath();
        }
        if(TextUtils.isEmpty(path)){
            path = media.getPath();
        }
        //content:// 形式的路径转换为真实路径
        if (path != null && path.startsWith("content://media")) {
            path = getRealPathFromUri(Uri.parse(path));
        }
        return path;
    }

    public static ArrayList<String> getPicturePaths(List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        // Produces one entry per input item in the same order. Entries can be null where
        // getPicturePath found no path.
        for (LocalMedia it : medias) {
            paths.add(getPicturePath(it));
        }
        return paths;
    }

    /**
     * Reads the DATA column of the first row, or returns null when there is no cursor or no row;
     * the cursor is closed in finally even when a lookup throws.
     */
    public static String getRealPathFromUri(Uri uri) {
        String realPath = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Uses the application context, so it needs no Activity. Only the DATA column is
            // requested for the uri.
            cursor = App.getContext().getContentResolver().query(uri, proj, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return realPath;
    }

    public interface ImagesCallback {
        void onImagesSelected(ArrayList<String> paths);
    }

    public interface PathCallback {
        void onPathSelected(String path);
    }

    /**
     * 选择图片
     *
     * @param maxNum 最大选择个数
     */
    public static void selectImages(Activity activity, int maxNum, ImagesCallback callback) {
        // Delegates with no camera and with maxNum as both the image and the video limit.
        selectImagesWithOptions(activity, false, maxNum, maxNum, callback);
    }

    /**
     * 选择图片 多个配置
     */
    public static void selectImagesWithOptions(Activity activity, boolean needCamera, int maxNum, int maxVideoNum, ImagesCallback callback) {
        // ofAll() opens the gallery with both images and videos, and the video count is capped
        // separately by maxVideoNum.
        PictureSelectionModel model = PictureSelector.create(activity).openGallery(PictureMimeType.ofAll());
        model.isCamera(needCamera);
        model.selectionMode(PictureConfig.MULTIPLE);
        model.theme(R.style.pictureSelectStyle);
        model.maxSelectNum(maxNum);
        model.minSelectNum(maxNum);
        model.maxVideoSelectNum(maxVideoNum);

        model.imageEngine(GlideImageLoader.getInstance());
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (callback != null) {
                    // Paths are converted in selection order before the callback sees them.
                    callback.onImagesSelected(getPicturePaths(result));
                }
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * 选择单个视频
     */
    public static void selectSingleVideo(Activity activity, PathCallback callback) {
        // Defaults to no crop and no camera.
        selectSingleVideoWithOptions(activity, false, false, callback);
    }

    public static void selectSingleVideoWithOptions(Activity activity, boolean needCrop, boolean needCamera, PathCallback callback) {
        PictureSelectionModel model = PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo());
        model.enableCrop(needCrop);
        model.isCamera(needCamera);
        model.selectionMode(PictureConfig.SINGLE);
        model.theme(R.style.pictureSelectStyle);
        model.imageEngine(GlideImageLoader.getInstance());
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (callback != null) {
                    // Single mode returns one LocalMedia, so only the first item is converted.
                    callback.onPathSelected(getPicturePath(result.get(0)));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 选择单个图片
     */
    public static void selectSingleImage(Activity activity, PathCallback callback) {
        selectSingleImageWithOptions(activity, false, callback);
    }

    public static void selectSingleImageWithOptions(Activity activity, boolean needCamera, PathCallback callback) {
        // Opens with ofAll(), like the multi-select picker, so any media type can be chosen, in
        // single mode.
        PictureSelectionModel model = PictureSelector.create(activity).openGallery(PictureMimeType.ofAll());
        model.isCamera(needCamera);
        model.selectionMode(PictureConfig.SINGLE);
        model.theme(R.style.pictureSelectStyle);
        model.imageEngine(GlideImageLoader.getInstance());
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (callback != null) {
                    callback.onPathSelected(getPicturePath(result.get(0)));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
