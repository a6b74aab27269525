/*
 * Provides the shared base for screens that preview a video and save a processed copy. Subclasses
 * read their input with checkImagePath, checkVideoPath or checkVideoPaths, then set up the top
 * bar, preview and radio choices, and implement onPermissionGranted. The save button only asks
 * PermissionUtils for storage access, with onPermissionGranted as its callback. processVideo
 * pauses the preview, shows a blocking progress dialog and passes VideoProcessor a callback bound
 * to the output path. On success the file is scanned, handed to PictureSelector and the screen
 * closes; on failure the output is removed and the screen stays open.
 */
package com.mj.second.shear.activity.function;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.VideoView;

import com.luck.picture.lib.PictureSelector;
import com.mj.second.shear.App;
import com.mj.second.shear.R;
import com.mj.second.shear.base.BaseActivity;
import com.mj.second.shear.util.FileUtils;
import com.mj.second.shear.util.MediaUtils;
import com.mj.second.shear.util.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import d.DownloadCallback;
import d.VideoClip;
import d.VideoProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseVideoActivity extends BaseActivity {
    /**
     * Filled from the launching intent by checkImagePath and checkVideoPath.
     */
    protected  String imagePath, videoPath;
    /**
     * Filled from the launching intent by checkVideoPaths.
     */
    protected   ArrayList<String> videoPaths;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so a run after a
     * dismissal gets a fresh dialog.
     */
    protected  ProgressDialog progressDialog;

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    /**
     * 初始化顶部栏
     *
     * @param topBar 顶部栏
     * @param title  标题
     */
    protected void initTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title).setTextColor(Color.WHITE);
        // A background alpha of 0 makes the bar transparent over the content, which is why the
        // title and back arrow are tinted white.
        topBar.setBackgroundAlpha(0);
        ImageButton imageButton = topBar.addLeftBackImageButton();
         imageButton.setColorFilter(Color.WHITE);
        imageButton.setOnClickListener(this::onBackClick);

        // The click only requests storage permission; the real work happens in the subclass's
        // onPermissionGranted.
        topBar.addRightTextButton("处理并保存", R.id.top_bar_right_text).setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 保存按钮的点击事件
     */
    private void onSaveClick(View v) {
        requestStoragePermission();
    }

    /**
     * 申请存储权限
     */
      protected void requestStoragePermission() {
        // Asks for both read and write external storage in one request; whether and when the
        // callback runs is up to PermissionUtils.
        PermissionUtils.requestPermissions(activity, this::onPermissionGranted, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected abstract void onPermissionGranted();

    /**
     * 检查图片路径
     *
     * @return 路径有效时返回 true
     */
      protected boolean checkImagePath() {
        // On failure this shows a toast and calls finish(), but finish() does not stop the caller,
        // so the caller must stop its setup when this returns false.
        imagePath = getIntent().getStringExtra("imagePath");
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(context, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * 检查视频路径
     *
     * @return 路径有效时返回 true
     */
     protected boolean checkVideoPath() {
        videoPath = getIntent().getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(context, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * 检查视频路径列表
     *
     * @return 列表非空时返回 true
     */
    protected boolean checkVideoPaths() {
        // Only the list itself is checked for null or empty; the files its entries name are not
        // checked for existence here.
        videoPaths = getIntent().getStringArrayListExtra("videoPaths");
        if (videoPaths == null || videoPaths.isEmpty()) {
            Toast.makeText(context, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * 创建处理回调
     *
     * @param outFilePath 输出文件路径
     * @return 处理回调
     */
     protected DownloadCallback createDownloadCallback(String outFilePath) {
        return new DownloadCallback() {
            @Override
            public void onProgress(float percent) {
                // Progress is only printed; the dialog shows no percentage.
                System.out.println("progress: " + percent);
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // runOnUiThread posts to the main thread, or runs at once if already on it, so the
                // dialog, toasts and finish() run on the UI thread whichever thread reports the
                // result.
                runOnUiThread(() -> handleSuccess(outFilePath));
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> handleFailure(outFilePath));
            }
        };
    }

    /**
     * 处理失败：删除输出文件并提示
     *
     * @param outFilePath 输出文件路径
     */
    private void handleFailure(String outFilePath) {
        dismissProgress();
        // The output path is cleaned up through both MediaUtils and FileUtils before the user is
        // told.
        MediaUtils.deleteVideoByPath(context, outFilePath);
        FileUtils.deleteFile(outFilePath);
        Toast.makeText(context, "处理失败，可能视频格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理成功：通知媒体库并关闭页面
     *
     * @param outFilePath 输出文件路径
     */
    private void handleSuccess(String outFilePath) {
        dismissProgress();
        // The order is: scan the new file, hand its path to PictureSelector's
        // externalPictureVideo, then finish() this screen.
        MediaUtils.scanMediaFile(context, outFilePath);
        Toast.makeText(context, "保存成功~", Toast.LENGTH_SHORT).show();
        PictureSelector.create(activity).externalPictureVideo(outFilePath);
        finish();
    }

    /**
     * 循环播放视频
     *
     * @param videoView 播放控件
     * @param path      视频路径
     */
    protected void playVideo(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        // Seeking to 0 and starting again on completion makes playback loop until the view is
        // paused.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    /**
     * 循环播放视频，单击画面暂停并显示播放按钮，点击播放按钮继续
     *
     * @param videoView  播放控件
     * @param playButton 播放按钮
     * @param path       视频路径
     */
    protected void initPreview(VideoView videoView, View playButton, String path) {
        playVideo(videoView, path);
        // Returning false leaves the touch unconsumed, so VideoView's own handling still runs;
        // only an ACTION_UP while playing pauses and shows the play button.
        videoView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && videoView.isPlaying()) {
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);
            }
            return false;
        });
        playButton.setOnClickListener(v -> {
            playButton.setVisibility(View.GONE);
            videoView.start();
        });
    }

    /**
     * 设置各选项的文字，默认选中第一个
     */
    protected void initChoices(String... labels) {
        RadioGroup group = findViewById(R.id.rg_choice);
        // rg_choice needs at least labels.length children, each a RadioButton, or a missing child
        // or the cast throws; extra buttons keep their layout text, and with no labels the first
        // child is still checked.
        for (int i = 0; i < labels.length; i++) {
            ((RadioButton) group.getChildAt(i)).setText(labels[i]);
        }
        group.check(group.getChildAt(0).getId());
    }

    /**
     * @return 选中选项的序号
     */
    protected int choiceIndex() {
        RadioGroup group = findViewById(R.id.rg_choice);
        // Gives the checked button's position among all children of rg_choice, e.g. 2 for the
        // third; with nothing checked the id is -1, findViewById gives null and the result is -1.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    /**
     * @return 视频的宽和高
     */
    protected int[] readVideoSize(String path) throws IOException {
        // try-with-resources releases the retriever even when setDataSource or parsing throws. A
        // file lacking width or height metadata makes parseInt throw NumberFormatException.
        // Rotation metadata is not read, so a 1920x1080 file gives {1920, 1080}.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            return new int[]{
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        }
    }

    /**
     * @return 输出视频地址
     */
    protected String createOutputPath() {
        // The name is vid_, then the string FileUtils.getTimeStampFileName builds for the pattern
        // yyyyMMdd_HHmmss, then .mp4, inside App's output directory.
        return App.getContext().getOutputDir() + "/vid_" + FileUtils.getTimeStampFileName("yyyyMMdd_HHmmss") + ".mp4";
    }

    /**
     * 暂停预览并处理视频，结果经 createDownloadCallback 保存
     */
    protected void processVideo(VideoView videoView, VideoClip clip, VideoProcessor.ProcessOptions options) {
        // The preview is paused before the dialog blocks input. The callback is bound to
        // options.getOutputPath(), so cleanup and scanning act on the same file the options write.
        videoView.pause();
        showProgress();
        VideoProcessor.process(clip, options, createDownloadCallback(options.getOutputPath()));
    }

    /**
     * 显示进度对话框
     */
    protected void showProgress() {
        // An existing dialog is reused. Because it cannot be cancelled by back or an outside
        // touch, it stays up until dismissProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("处理中...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭进度对话框
     */
    protected void dismissProgress() {
        // The reference is cleared only when the dialog was showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
