// Stand-in for the video editor (not served here), on JCodec: reads H.264 MP4 clips, keeps the
// frames of each clip's range, crops and scales them and writes an H.264 MP4 (no audio), off the
// UI thread.
package d;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.scale.ColorUtil;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoProcessor {

    public static class ProcessOptions {
        final String outputPath;
        int outputWidth, outputHeight;

        public ProcessOptions(String outputPath) {
            this.outputPath = outputPath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void setOutputWidth(int width) {
            outputWidth = width;
        }

        public void setOutputHeight(int height) {
            outputHeight = height;
        }
    }

    public static void process(VideoClip clip, ProcessOptions options, DownloadCallback callback) {
        merge(Collections.singletonList(clip), options, callback);
    }

    /** Writes the clips one after the other at the output size, the first frame's size by default. */
    public static void merge(List<VideoClip> clips, ProcessOptions options, DownloadCallback callback) {
        List<VideoClip> inputs = new ArrayList<>(clips);
        new Thread(() -> {
            File out = new File(options.outputPath);
            SeekableByteChannel output = null;
            List<SeekableByteChannel> opened = new ArrayList<>();
            try {
                List<FrameGrab> grabs = new ArrayList<>();
                int total = 0;
                for (VideoClip clip : inputs) {
                    opened.add(NIOUtils.readableChannel(new File(clip.path)));
                    FrameGrab grab = FrameGrab.createFrameGrab(opened.get(opened.size() - 1));
                    grabs.add(grab);
                    total += grab.getVideoTrack().getMeta().getTotalFrames();
                }
                DemuxerTrackMeta meta = grabs.get(0).getVideoTrack().getMeta();
                int fps = Math.max(1, (int) Math.round(meta.getTotalFrames() / meta.getTotalDuration()));
                SequenceEncoder encoder = null;
                int width = 0, height = 0, done = 0;
                for (int i = 0; i < inputs.size(); i++) {
                    VideoClip clip = inputs.get(i);
                    PictureWithMetadata frame;
                    while ((frame = grabs.get(i).getNativeFrameWithMetadata()) != null) {
                        callback.onProgress(Math.min(1f, ++done / (float) total));
                        double time = frame.getTimestamp();
                        if (clip.lengthSeconds >= 0
                                && (time < clip.startSeconds || time >= clip.startSeconds + clip.lengthSeconds)) {
                            continue;
                        }
                        Picture picture = crop(frame.getPicture(), clip);
                        if (encoder == null) {
                            width = even(options.outputWidth > 0 ? options.outputWidth : picture.getWidth());
                            height = even(options.outputHeight > 0 ? options.outputHeight : picture.getHeight());
                            out.getParentFile().mkdirs();
                            output = NIOUtils.writableChannel(out);
                            encoder = new SequenceEncoder(output, Rational.R(fps, 1), Format.MOV, Codec.H264, null);
                        }
                        Picture scaled = scale(picture, width, height);
                        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
                        ColorUtil.getTransform(scaled.getColor(), ColorSpace.RGB).transform(scaled, rgb);
                        encoder.encodeNativeFrame(rgb);
                    }
                }
                if (encoder == null) {
                    throw new IllegalArgumentException("no frames in range");
                }
                encoder.finish();
                output.close();
                callback.onSuccess();
            } catch (Exception | AssertionError e) {
                e.printStackTrace();
                NIOUtils.closeQuietly(output);
                out.delete();
                callback.onFailure();
            } finally {
                for (SeekableByteChannel channel : opened) {
                    NIOUtils.closeQuietly(channel);
                }
            }
        }).start();
    }

    private static int even(int size) {
        return Math.max(2, size & ~1);
    }

    /** A copy of the clip's crop region, or of the whole visible frame. */
    private static Picture crop(Picture source, VideoClip clip) {
        int width = source.getCroppedWidth(), height = source.getCroppedHeight();
        if (clip.cropWidth <= 0 || clip.cropHeight <= 0) {
            return sample(source, 0, 0, width, height, even(width), even(height));
        }
        return sample(source, clip.cropX, clip.cropY, clip.cropWidth, clip.cropHeight,
                even(clip.cropWidth), even(clip.cropHeight));
    }

    private static Picture scale(Picture picture, int width, int height) {
        if (picture.getWidth() == width && picture.getHeight() == height) {
            return picture;
        }
        return sample(picture, 0, 0, picture.getWidth(), picture.getHeight(), width, height);
    }

    /** Nearest-neighbour copy of a region of a YUV 4:2:0 picture into a picture of the given size. */
    private static Picture sample(Picture source, int x, int y, int width, int height, int outWidth, int outHeight) {
        Picture result = Picture.create(outWidth, outHeight, ColorSpace.YUV420J);
        for (int plane = 0; plane < 3; plane++) {
            int shift = plane == 0 ? 0 : 1;
            byte[] from = source.getPlaneData(plane);
            byte[] to = result.getPlaneData(plane);
            int fromStride = source.getPlaneWidth(plane);
            int toStride = result.getPlaneWidth(plane);
            for (int row = 0; row < outHeight >> shift; row++) {
                int sourceRow = ((y + (row << shift) * height / outHeight) >> shift) * fromStride;
                for (int col = 0; col < outWidth >> shift; col++) {
                    to[row * toStride + col] = from[sourceRow + ((x + (col << shift) * width / outWidth) >> shift)];
                }
            }
        }
        return result;
    }
}
