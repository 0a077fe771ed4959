package com.valvilia.slideshowmaker.core.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat

import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSProject

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue

import kotlin.math.min

/**
 * The sound track of the video: the project's musics decoded one after another, cut to the
 * show's total duration and faded out linearly over the project's musicFadeOutDuration at its end,
 * then encoded as AAC. A feeding thread decodes and fills the input buffers that the encoder hands
 * over in its asynchronous callbacks.
 */
class SSAudioEncoder(
    val project: SSProject,
    private val callback: SSEncoderCallback,
) : SSEncoder() {
    /**
     * Each output buffer adds one index here and one info below, in that order, so a consumer must
     * poll both queues together to keep them paired.
     */
    val pendingOutputBufferIndices = ConcurrentLinkedQueue<Int>()
    val pendingOutputBufferInfos = ConcurrentLinkedQueue<MediaCodec.BufferInfo>()

    /**
     * Blocking, so the feeding thread waits in take() until the codec hands over an input buffer;
     * release() interrupts that wait.
     */
    private val availableInputBufferIndices = LinkedBlockingQueue<Int>()
    private val feedThread: Thread

    /**
     * The track holds this many sound frames (one sample per channel): the show's length.
     */
    private val totalSoundFrameCount: Long = (project.totalDuration.toDouble() * sampleRate).toLong()
    /**
     * Sound frames written into input buffers so far; it sets each buffer's presentation time and
     * the fade-out gain.
     */
    private var queuedSoundFrameCount: Long = 0L

    private var inputBufferIndex: Int = -1
    private var inputBuffer: ByteBuffer? = null
    /**
     * Presentation time of the first frame in the current input buffer.
     */
    private var inputPresentationTimeUs: Long = 0L

    // Each music is converted from its own rate and channels to the encoder's, by linear
    // interpolation between its frames. Positions count the music's frames from its start.
    private var sourceSampleRate: Int = sampleRate
    private var sourceChannelCount: Int = channelCount
    private var sourceFrameIndex: Long = 0L
    /**
     * Position, in source frames, of the next output frame; it advances by one step per output
     * frame.
     */
    private var sourcePosition: Double = 0.0
    /**
     * The last source frame seen, kept across decoder outputs so interpolation continues across
     * their boundaries. At a new music's first frame the fraction is 1, so values left from the
     * previous music are not used.
     */
    private var previousLeft: Float = 0f
    private var previousRight: Float = 0f

    companion object {
        const val mimeType = MediaFormat.MIMETYPE_AUDIO_AAC
        const val sampleRate = 44100
        const val channelCount = 2
        const val bitRate = 128_000
        const val codecTimeoutUs = 10_000L
    }

    init {
        val mediaFormat = MediaFormat.createAudioFormat(
            mimeType,
            sampleRate,
            channelCount
        ).apply {
            setInteger(
                MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC
            )
            setInteger(
                MediaFormat.KEY_BIT_RATE,
                bitRate
            )
        }

        // setCallback has to come before configure for the codec to run in asynchronous mode.
        encoder = MediaCodec.createEncoderByType(mimeType)
        encoder.setCallback(this)
        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()

        // Started after the encoder, so input buffers the codec hands over meanwhile wait in
        // availableInputBufferIndices.
        feedThread = Thread({ feedEncoder() }, "AudioEncoderThread")
        feedThread.start()
    }

    /**
     * The feeding thread is stopped before the encoder is released.
     */
    fun release() {
        // A thread blocked in take() only ends through the interrupt, so join() alone could wait
        // forever.
        feedThread.interrupt()
        feedThread.join()
        encoder.release()
    }

    private fun feedEncoder() {
        try {
            for (music in project.musics) {
                // Once the track is full, the remaining musics are not opened.
                if (queuedSoundFrameCount >= totalSoundFrameCount) break
                decodeMusic(music)
            }
            // The last buffer carries the end of stream, with the PCM it already holds.
            if (inputBuffer == null) takeInputBuffer()
            queueInputBuffer(MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        } catch (e: InterruptedException) {
            // release() ends the feeding
        } catch (e: IllegalStateException) {
            // The exporter stopped the encoder after a failure
        }
    }

    private fun decodeMusic(music: SSMusic) {
        val extractor = MediaExtractor()
        extractor.setDataSource(music.filePath)
        // The file's first audio track is used; a file with none makes first() throw.
        val trackIndex = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith("audio/")
        }
        extractor.selectTrack(trackIndex)
        val trackFormat = extractor.getTrackFormat(trackIndex)

        val decoder = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME)!!)
        decoder.configure(trackFormat, null, null, 0)
        decoder.start()

        // The container's values serve until the decoder reports its own output format.
        sourceSampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        sourceChannelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        // Positions restart at every music.
        sourceFrameIndex = 0L
        sourcePosition = 0.0

        try {
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            // Decoding stops at the music's end or once the track is full.
            while (!outputDone && queuedSoundFrameCount < totalSoundFrameCount) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(codecTimeoutUs)
                    if (index >= 0) {
                        val buffer = decoder.getInputBuffer(index)!!
                        val size = extractor.readSampleData(buffer, 0)
                        // A negative size means the extractor has no more samples; an empty
                        // end-of-stream buffer lets the decoder drain what it holds.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }

                // Both dequeues wait at most 10 ms, so the loop alternates feeding and draining;
                // other negative indices just loop again.
                val index = decoder.dequeueOutputBuffer(info, codecTimeoutUs)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sourceSampleRate = decoder.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    sourceChannelCount = decoder.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else if (index >= 0) {
                    val pcm = decoder.getOutputBuffer(index)!!
                    // Only the bytes the decoder filled are read.
                    pcm.position(info.offset)
                    pcm.limit(info.offset + info.size)
                    // The short view covers position to limit, one 16 bit sample per short.
                    writePcm(pcm.order(ByteOrder.nativeOrder()).asShortBuffer())
                    decoder.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        outputDone = true
                    }
                }
            }
        } finally {
            decoder.stop()
            decoder.release()
            extractor.release()
        }
    }

    /**
     * Takes decoded 16 bit PCM in the music's rate and channels. Each output frame lies between
     * the previous source frame and the current one and is interpolated between them; mono is
     * doubled, channels past the second are left out.
     */
    private fun writePcm(pcm: ShortBuffer) {
        // Source frames per output frame: 48000 Hz gives about 1.088; 22050 Hz gives 0.5, so each
        // source frame yields two output frames.
        val step = sourceSampleRate.toDouble() / sampleRate
        // A trailing partial frame is left unread.
        while (pcm.remaining() >= sourceChannelCount) {
            val left = pcm.get().toFloat()
            val right = if (sourceChannelCount > 1) pcm.get().toFloat() else left
            // Channels past the second are skipped.
            for (i in 2 until sourceChannelCount) pcm.get()

            // Emits every output frame whose position lies in (sourceFrameIndex - 1,
            // sourceFrameIndex]; the fraction is in (0, 1]. Example: position 2.5 at frame 3 gives
            // 0.5, halfway between frames 2 and 3.
            while (sourcePosition <= sourceFrameIndex) {
                // A full track stops mid-buffer, and the rest of this PCM is dropped.
                if (queuedSoundFrameCount >= totalSoundFrameCount) return
                val fraction = (sourcePosition - (sourceFrameIndex - 1)).toFloat()
                writeFrame(
                    previousLeft + (left - previousLeft) * fraction,
                    previousRight + (right - previousRight) * fraction
                )
                sourcePosition += step
            }
            previousLeft = left
            previousRight = right
            sourceFrameIndex++
        }
    }

    /**
     * Puts one stereo frame into the current input buffer, with the fade-out gain of its time,
     * and queues the buffer once it is full.
     */
    private fun writeFrame(left: Float, right: Float) {
        if (inputBuffer == null) takeInputBuffer()
        // The gain is 1 until musicFadeOutDuration before the end, then falls linearly. Example:
        // total 30 s, fade 2 s, at 29 s the gain is 0.5.
        val time = queuedSoundFrameCount.toFloat() / sampleRate
        val gain = min(1f, (project.totalDuration - time) / project.musicFadeOutDuration)
        // An interpolated value lies between two 16 bit samples and the gain is between 0 and 1,
        // so the narrowing to Short keeps it.
        inputBuffer!!.putShort((left * gain).toInt().toShort())
        inputBuffer!!.putShort((right * gain).toInt().toShort())
        queuedSoundFrameCount++
        if (inputBuffer!!.remaining() < channelCount * 2) {
            // A buffer is queued as soon as it cannot hold another 4-byte stereo frame.
            queueInputBuffer(0)
        }
    }

    private fun takeInputBuffer() {
        // Blocks until the codec hands over an input buffer.
        inputBufferIndex = availableInputBufferIndices.take()
        inputBuffer = encoder.getInputBuffer(inputBufferIndex)!!.order(ByteOrder.nativeOrder())
        // Multiplied before dividing so microseconds are not lost: 88200 frames give 2_000_000 µs.
        inputPresentationTimeUs = queuedSoundFrameCount * 1_000_000L / sampleRate
    }

    private fun queueInputBuffer(flags: Int) {
        // The size is the bytes written so far.
        encoder.queueInputBuffer(inputBufferIndex, 0, inputBuffer!!.position(), inputPresentationTimeUs, flags)
        inputBuffer = null
    }

    override fun onInputBufferAvailable(
        codec: MediaCodec,
        index: Int
    ) {
        // Runs on the codec's callback thread and hands the index to the feeding thread.
        availableInputBufferIndices.add(index)
    }

    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo
    ) {
        // Codec config data travels in the output format
        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
            encoder.releaseOutputBuffer(index, false)
            return
        }

        pendingOutputBufferIndices.add(index)
        pendingOutputBufferInfos.add(info)

        callback.onOutputBufferAvailable(this)
    }

    override fun onOutputFormatChanged(
        codec: MediaCodec,
        format: MediaFormat
    ) {
        callback.onOutputFormatChanged(this, format)
    }

    override fun onError(
        codec: MediaCodec,
        e: MediaCodec.CodecException
    ) {
        SSLog.d("ProjExp", "[AUDIO] Encoder error: $e ${e.message}")
        callback.onError(this)
    }
}
