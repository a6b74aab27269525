/*
 * Shared setup for the Robolectric tests. setUp resets the global event bus, installs the media
 * provider, ties the app's uid to its package and, by default, grants storage. waitUntil pumps the
 * main looper. makeVideo and register write real H.264 files with JCodec and copy their size and
 * duration into the media shadows, and prepare fires a VideoView's prepared callback. A path must
 * go through register before prepare or any code that reads that video's metadata.
 */
package com.mj.second.shear

import android.Manifest
import android.app.AppOpsManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Looper
import android.widget.VideoView
import com.android.providers.media.MediaProvider
import org.jcodec.api.FrameGrab
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** What a device gives the app and Robolectric lacks: the media provider, storage access, media facts. */
object Host {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    fun setUp(grant: Boolean = true) {
        // A device runs one app at a time: the activities of earlier tests leave the event bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        if (grant) grantStorage()
    }

    fun grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The all-files access app op is allowed as well as the two runtime permissions.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    /** Runs the main looper until [done] holds, while worker threads go on. */
    fun waitUntil(seconds: Int = 60, done: () -> Boolean) {
        // The condition is checked after each idle, so it runs at least once, and waitUntil(5) {
        // true } idles exactly once. The 20 ms sleeps let other threads post work, and the test
        // fails once the time is up.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /** An H.264 MP4 of [seconds] at 5 frames a second, told to the media shadows as a device would read it. */
    fun makeVideo(file: File, width: Int, height: Int, seconds: Int): File {
        file.parentFile.mkdirs()
        val encoder = SequenceEncoder.createSequenceEncoder(file, 5)
        for (i in 0 until seconds * 5) {
            val picture = Picture.create(width, height, ColorSpace.RGB)
            // Each frame gets a different fill. Frame 0 is -100 and frame 1 is -91, while frame 26
            // gives 134, which wraps to -122 in the byte conversion.
            picture.getPlaneData(0).fill((i * 9 - 100).toByte())
            encoder.encodeNativeFrame(picture)
        }
        encoder.finish()
        return register(file)
    }

    /** Width, height and duration read from the file, handed to Robolectric's media shadows. */
    fun register(file: File): File {
        val meta = FrameGrab.createFrameGrab(NIOUtils.readableChannel(file)).videoTrack.meta
        val size = meta.videoCodecMeta.size
        // JCodec gives the duration in seconds as a double. A 3 s clip becomes 3000 ms, the unit
        // that MediaPlayer and the retriever use.
        val duration = Math.round(meta.totalDuration * 1000).toInt()
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "${size.width}")
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "${size.height}")
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$duration")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(duration, 0))
        return file
    }

    /** Tells a VideoView's prepared listener that its video is ready, as the player would. */
    fun prepare(videoView: VideoView, path: String) {
        val player = MediaPlayer()
        player.setDataSource(path)
        player.prepare()
        // The VideoView's own player takes no part. The listener gets this player, whose duration
        // is the one register recorded.
        shadowOf(videoView).onPreparedListener.onPrepared(player)
    }
}
