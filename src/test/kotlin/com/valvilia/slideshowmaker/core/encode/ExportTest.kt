package com.valvilia.slideshowmaker.core.encode

import android.content.Context
import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSMusicType
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.host.DeviceAudio
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.host.ShadowDeviceEGL14
import com.valvilia.slideshowmaker.host.ShadowDeviceEGLExt
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaCodec
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaExtractor
import com.valvilia.slideshowmaker.imagepicker.Photo

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.abs

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaMuxer
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Exports projects through SSProjectExporter as ItemsFragment starts it, with the device encoder
 * stand-in for the video and the device audio stand-in for the sound (so the muxed audio samples
 * are the PCM the audio encoder was fed).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowDeviceMediaCodec::class,
        ShadowDeviceEGL14::class,
        ShadowDeviceEGLExt::class,
        ShadowDeviceMediaExtractor::class,
        ExportTest.ShadowRecordingMediaMuxer::class,
    ]
)
class ExportTest {
    class Sample(val trackIndex: Int, val presentationTimeUs: Long, val bytes: ByteArray)

    /**
     * Robolectric's muxer, which writes the samples one after another to the file, also keeping
     * each track's mime type and each sample with its time.
     */
    @Implements(MediaMuxer::class)
    class ShadowRecordingMediaMuxer : ShadowMediaMuxer() {
        /**
         * Static, so shared by every muxer and every test. setUp clears them. samples keeps all
         * tracks interleaved in the order they were muxed.
         */
        companion object {
            val trackMimeTypes = ArrayList<String>()
            val samples = ArrayList<Sample>()
        }

        @RealObject
        private lateinit var muxer: MediaMuxer

        @Implementation
        fun addTrack(format: MediaFormat): Int {
            // Calls MediaMuxer's own addTrack rather than this override, so the inherited
            // ShadowMediaMuxer still assigns the index and writes the file. Calling muxer.addTrack
            // here would re-enter this method.
            val trackIndex = reflector(MediaMuxerReflector::class.java, muxer).addTrack(format)
            trackMimeTypes.add(format.getString(MediaFormat.KEY_MIME)!!)
            return trackIndex
        }

        @Implementation
        fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            val bytes = ByteArray(bufferInfo.size)
            // The duplicate has its own position, so copying bufferInfo.size bytes leaves the
            // buffer's position unchanged for the real write below.
            byteBuf.duplicate().get(bytes)
            samples.add(Sample(trackIndex, bufferInfo.presentationTimeUs, bytes))
            reflector(MediaMuxerReflector::class.java, muxer).writeSampleData(trackIndex, byteBuf, bufferInfo)
        }
    }

    @ForType(MediaMuxer::class)
    interface MediaMuxerReflector {
        @Direct
        fun addTrack(format: MediaFormat): Int

        @Direct
        fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    }

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowRecordingMediaMuxer.trackMimeTypes.clear()
        ShadowRecordingMediaMuxer.samples.clear()
        GalleryProvider.register()
        DeviceAudio.registerCodecs()
    }

    /**
     * Three pictures from the gallery, 1 s each with 0.5 s transitions: a 4 s show.
     */
    private fun createProject(): SSProject {
        val project = SSProject()
        project.settings.fixedPhotoDuration = 1.0f
        project.settings.fixedTransitionDuration = 0.5f
        val colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE)
        for (i in colors.indices) {
            GalleryProvider.addPicture(context, "Camera", "photo$i.jpg", 640, 480, colors[i])
            val path = File(File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Camera"), "photo$i.jpg").path
            project.addImage(Photo(i + 1, path, false, 0.0, 640, 480, 0))
        }
        assertEquals(4.0f, project.totalDuration)
        return project
    }

    /**
     * Runs the export as ItemsFragment.exportProject does (a new single-thread executor), while
     * this thread runs the main looper that gets the codecs' callbacks.
     */
    private fun export(project: SSProject): Pair<Boolean, Uri?> {
        var result: Pair<Boolean, Uri?>? = null
        val callback = object : SSProjectExporter.Callback {
            override fun onProgress(progress: Float) {}

            override fun onComplete(succeed: Boolean, galleryUri: Uri?) {
                result = Pair(succeed, galleryUri)
            }
        }
        val service = Executors.newSingleThreadExecutor()
        val started: Future<*> = service.submit(Runnable {
            val exporter = SSProjectExporter(project, callback)
            exporter.startExporting()
        })
        val deadline = System.currentTimeMillis() + 60_000
        while (result == null && System.currentTimeMillis() < deadline) {
            // get() rethrows a failure of startExporting, so an exception ends the test here
            // instead of after the 60 s wait.
            if (started.isDone) started.get()
            // Callbacks posted to the main looper run only when this thread idles it.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(1)
        }
        service.shutdown()
        assertNotNull("export did not complete", result)
        return result!!
    }

    /**
     * Presentation times of the video frames, in microseconds, as SSVideoEncoder renders them from
     * the frame plan: a still image already shown is not rendered again (except on the last two
     * frames), then for an unpaid user the final slide's transition frames, its first still frame
     * and its last two frames.
     */
    private fun expectedVideoTimes(project: SSProject): List<Long> {
        val times = ArrayList<Long>()
        val totalFrameCount = project.totalFrameCount
        var lastImageHash = 0
        var frame = 0
        while (true) {
            var item = project.objectDataOfFrame(frame)[0]
            // Skips frames that repeat the image just rendered. The last two frames (frame >=
            // totalFrameCount - 2) are always rendered.
            while (item is SSProjectImageItem && item.itemId.hashCode() == lastImageHash && frame < totalFrameCount - 2) {
                frame++
                item = project.objectDataOfFrame(frame)[0]
            }
            if (item is SSProjectImageItem) lastImageHash = item.itemId.hashCode()
            // 60 frames per second, rounded down: frame 1 is 16666 us and frame 30 is 500000 us.
            times.add(frame * 1_000_000L / 60)
            if (frame == totalFrameCount - 1) break
            frame++
        }
        if (!App.instance.isPro) {
            val transitionFrameCount = project.finalSlideTransitionFrameCount
            val imageFrameCount = project.finalSlideImageFrameCount
            // The inclusive range covers the transition frames plus the first still frame. With 30
            // transition frames, that is frames 0..30, 31 times.
            val finalSlideFrames = (0..transitionFrameCount) +
                listOf(transitionFrameCount + imageFrameCount - 2, transitionFrameCount + imageFrameCount - 1)
            for (finalSlideFrame in finalSlideFrames) {
                // The final slide's times continue after the show's last frame.
                times.add((totalFrameCount + finalSlideFrame) * 1_000_000L / 60)
            }
        }
        return times
    }

    private fun readGalleryFile(uri: Uri): ByteArray {
        assertEquals(MediaStore.AUTHORITY, uri.authority)
        context.contentResolver.query(uri, arrayOf(MediaStore.Video.Media.IS_PENDING), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // IS_PENDING 0 means the file has been published to the gallery.
            assertEquals(0, it.getInt(0))
        }
        return context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    private fun checkVideoTrack(project: SSProject) {
        val videoTrack = ShadowRecordingMediaMuxer.trackMimeTypes.indexOf(MediaFormat.MIMETYPE_VIDEO_AVC)
        assertTrue(videoTrack >= 0)
        val videoSamples = ShadowRecordingMediaMuxer.samples.filter { it.trackIndex == videoTrack }
        val expectedTimes = expectedVideoTimes(project)
        assertEquals(expectedTimes.size, videoSamples.size)
        for (i in expectedTimes.indices) {
            val sample = videoSamples[i]
            // The stand-in's encoded frame holds the time it was given through EGL.
            assertEquals(ShadowDeviceMediaCodec.SAMPLE_SIZE, sample.bytes.size)
            // The first 8 bytes, read big-endian (ByteBuffer's default order), must equal the
            // sample's own time.
            assertEquals(sample.presentationTimeUs, ByteBuffer.wrap(sample.bytes).long)
            assertTrue(
                "frame $i at ${sample.presentationTimeUs} us, expected ${expectedTimes[i]} us",
                abs(sample.presentationTimeUs - expectedTimes[i]) < 100
            )
        }
    }

    @Test
    fun exportsThreeImagesWithoutMusic() {
        val project = createProject()

        val (succeed, uri) = export(project)

        assertTrue(succeed)
        assertNotNull(uri)
        // Without music only the video track is added.
        assertEquals(listOf(MediaFormat.MIMETYPE_VIDEO_AVC), ShadowRecordingMediaMuxer.trackMimeTypes)
        checkVideoTrack(project)
        // The gallery file holds every sample, in the order they were muxed.
        val muxedBytes = ShadowRecordingMediaMuxer.samples.flatMap { it.bytes.asList() }.toByteArray()
        assertArrayEquals(muxedBytes, readGalleryFile(uri!!))
    }

    @Test
    fun exportsThreeImagesWithMusic() {
        val project = createProject()
        // A 6 s music in the gallery (8 kHz mono), its silence turned into a steady tone.
        GalleryProvider.addAudio(context, "song.wav", "Song", "Artist", 6000)
        val musicPath = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "song.wav").path
        val amplitude: Short = 8000
        // 8000 samples/s × 6 s × 2 bytes = 96000 bytes of 16-bit mono.
        val pcm = ByteBuffer.allocate(8000 * 6 * 2).order(ByteOrder.LITTLE_ENDIAN)
        while (pcm.hasRemaining()) pcm.putShort(amplitude)
        RandomAccessFile(musicPath, "rw").use {
            // Overwrites the last 96000 bytes of the file, the sample data after the header.
            it.seek(it.length() - pcm.capacity())
            it.write(pcm.array())
        }
        project.updateMusics(arrayListOf(SSMusic(musicPath, "song.wav", false, SSMusicType.LIBRARY_MUSIC, "Song", 6000, false, 1)))
        assertEquals(4.0f, project.totalDuration)

        val (succeed, uri) = export(project)

        assertTrue(succeed)
        assertNotNull(uri)
        assertEquals(2, ShadowRecordingMediaMuxer.trackMimeTypes.size)
        checkVideoTrack(project)

        // The sound track is 44.1 kHz stereo 16 bit and stops at the show's length, 4 s.
        val audioTrack = ShadowRecordingMediaMuxer.trackMimeTypes.indexOf(MediaFormat.MIMETYPE_AUDIO_AAC)
        assertTrue(audioTrack >= 0)
        // Empty buffers carry no sound and are left out of the sums.
        val audioSamples = ShadowRecordingMediaMuxer.samples.filter { it.trackIndex == audioTrack && it.bytes.isNotEmpty() }
        assertEquals(0L, audioSamples.first().presentationTimeUs)
        val audio = ByteBuffer.wrap(audioSamples.flatMap { it.bytes.asList() }.toByteArray())
            .order(ByteOrder.nativeOrder()).asShortBuffer()
        // Stereo is interleaved, two shorts per frame: 4 s × 44100 = 176400 frames.
        val frameCount = audio.limit() / 2
        assertEquals(4 * 44100, frameCount)
        var previousTimeUs = -1L
        for (sample in audioSamples) {
            assertTrue(sample.presentationTimeUs > previousTimeUs)
            previousTimeUs = sample.presentationTimeUs
        }
        val last = audioSamples.last()
        // bytes / 4 gives frames (2 channels × 2 bytes). The end must fall within 1 ms of 4 s.
        val endTimeUs = last.presentationTimeUs + last.bytes.size / 4 * 1_000_000L / 44100
        assertEquals(4_000_000.0, endTimeUs.toDouble(), 1_000.0)

        // Full level until the fade-out starts 3 s before the end (at 1 s), half way through it at
        // 2.5 s, silent at the end.
        assertEquals(amplitude, audio.get(0))
        // Index 88199 is the right channel of the last frame before 1 s.
        assertEquals(amplitude, audio.get(44100 * 2 - 1))
        // Frame 110250 at 2.5 s, left then right channel, must be near 4000 (±2).
        assertEquals(amplitude / 2.0, audio.get((2.5 * 44100).toInt() * 2).toDouble(), 2.0)
        assertEquals(amplitude / 2.0, audio.get((2.5 * 44100).toInt() * 2 + 1).toDouble(), 2.0)
        assertTrue(abs(audio.get(frameCount * 2 - 1).toInt()) <= 1)

        // The gallery file holds every sample, in the order they were muxed.
        val muxedBytes = ShadowRecordingMediaMuxer.samples.flatMap { it.bytes.asList() }.toByteArray()
        assertArrayEquals(muxedBytes, readGalleryFile(uri!!))
        // No private copy is left in the exports directory once the video is in the gallery.
        assertFalse(File(App.instance.getDir("exports", Context.MODE_PRIVATE), "${project.projectId}.mp4").exists())
    }
}
