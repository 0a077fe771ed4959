// Host stand-in for a device's audio framework, which Robolectric does not give (its extractor
// knows no track of a file, its media player no source's duration, and its codecs are not set up
// for sound). The WAV files that the app opens (a gallery song, a downloaded or streamed stock
// track) are read for real: the extractor gives one as a single audio/raw track of its PCM at the
// rate and channel count of its header; the media player learns a source's duration from its WAV
// header (a file path, or an http URL fetched from the server); the audio/raw decoder and the AAC
// encoder pass their data through, so the muxed sound is the PCM the encoder was fed. Register
// ShadowDeviceMediaExtractor and ShadowDeviceMediaPlayer with Robolectric (@Config(shadows = ...))
// and call DeviceAudio.registerCodecs() in each test. Used by the start and by the tests; not
// shipped in the app.
package com.valvilia.slideshowmaker.host

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

object DeviceAudio {
    /**
     * Sets up the pass-through audio/raw decoder and AAC encoder, with room for a few thousand
     * PCM frames per buffer. Call it once per test (Robolectric forgets codecs between tests).
     */
    fun registerCodecs() {
        // This encoder copies its input unchanged, while a real AAC encoder outputs compressed
        // frames.
        ShadowMediaCodec.addEncoder(
            MediaFormat.MIMETYPE_AUDIO_AAC,
            ShadowMediaCodec.CodecConfig(8192, 8192) { input, output -> output.put(input) }
        )
        ShadowMediaCodec.addDecoder(
            MediaFormat.MIMETYPE_AUDIO_RAW,
            ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) }
        )
    }
}

/**
 * The 16 bit PCM of a WAV file, with the format of its header.
 */
class WavAudio(val sampleRate: Int, val channelCount: Int, private val byteRate: Int, val pcm: ByteArray) {
    val durationMs: Long get() = pcm.size * 1000L / byteRate

    companion object {
        /**
         * Reads a WAV file from a local path or an http(s) URL; null when it can't be read or is
         * no WAV file.
         */
        fun read(path: String): WavAudio? {
            val bytes = try {
                if (path.startsWith("http://") || path.startsWith("https://")) URL(path).readBytes() else File(path).readBytes()
            } catch (e: IOException) {
                return null
            }
            // Only RIFF/WAVE files are read here, so other formats get no track or duration,
            // unlike a device's own extractor and player.
            if (bytes.size < 12 || String(bytes, 0, 4) != "RIFF" || String(bytes, 8, 4) != "WAVE") return null

            // The chunks follow the RIFF header: "fmt " describes the PCM that "data" holds.
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            var channelCount = 0
            var sampleRate = 0
            var byteRate = 0
            var offset = 12
            while (offset + 8 <= bytes.size) {
                val size = buffer.getInt(offset + 4)
                val start = offset + 8
                when (String(bytes, offset, 4)) {
                    "fmt " -> {
                        channelCount = buffer.getShort(start + 2).toInt()
                        sampleRate = buffer.getInt(start + 4)
                        byteRate = buffer.getInt(start + 8)
                    }
                    "data" -> {
                        if (byteRate <= 0) return null
                        return WavAudio(sampleRate, channelCount, byteRate, bytes.copyOfRange(start, min(start + size, bytes.size)))
                    }
                }
                // Chunks are padded to an even size.
                offset = start + size + (size and 1)
            }
            return null
        }
    }
}

/**
 * MediaExtractor that gives a WAV file as one audio/raw track of its PCM.
 */
@Implements(MediaExtractor::class)
class ShadowDeviceMediaExtractor : ShadowMediaExtractor() {
    companion object {
        // Robolectric adds up the tracks given for a source: each file's track is given once.
        private val wavSources = ConcurrentHashMap.newKeySet<String>()

        @JvmStatic
        @Resetter
        fun clearWavSources() {
            wavSources.clear()
            ShadowMediaExtractor.reset()
        }
    }

    @Implementation
    override fun setDataSource(path: String) {
        if (wavSources.add(path)) {
            WavAudio.read(path)?.let {
                ShadowMediaExtractor.addTrack(
                    DataSource.toDataSource(path),
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, it.sampleRate, it.channelCount),
                    it.pcm
                )
            }
        }
        super.setDataSource(path)
    }
}

/**
 * MediaPlayer that plays a WAV source for the duration of its header; any other source fails to
 * be set, as Robolectric's player does.
 */
@Implements(MediaPlayer::class)
class ShadowDeviceMediaPlayer : ShadowMediaPlayer() {
    @Implementation
    override fun setDataSource(path: String) {
        WavAudio.read(path)?.let {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), MediaInfo(it.durationMs.toInt(), 0))
        }
        super.setDataSource(path)
    }
}
