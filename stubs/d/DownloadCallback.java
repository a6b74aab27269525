// Stand-in for the video editor's progress callback (the editor is not served here).
package d;

public interface DownloadCallback {
    void onProgress(float progress);

    void onSuccess();

    void onFailure();
}
