// Stand-in for the video editor's clip (the editor is not served here): a video file, with an
// optional time range in seconds and an optional crop region in pixels.
package d;

public class VideoClip {
    final String path;
    int startSeconds;
    int lengthSeconds = -1;
    int cropX, cropY, cropWidth, cropHeight;

    public VideoClip(String path) {
        this.path = path;
    }

    public void setClipRange(int startSeconds, int lengthSeconds) {
        this.startSeconds = startSeconds;
        this.lengthSeconds = lengthSeconds;
    }

    public void setCropRegion(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }
}
