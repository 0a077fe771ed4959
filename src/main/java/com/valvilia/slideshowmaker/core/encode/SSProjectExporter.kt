/*
 * Exports an SSProject to an MP4 by sending an audio encoder (when the project has music) and a
 * video encoder (when it has frames) into one MediaMuxer that writes a file in the app's private
 * exports directory, then copies that file into the device's movie gallery. Call startExporting
 * once. Each encoder's onOutputFormatChanged adds its track, and the muxer starts only after every
 * expected track exists. Output buffers that arrive before that stay queued in the encoder and are
 * drained when the muxer starts. The success and failure paths share the done flags under
 * synchronized(this), delete the private file, and report through Callback.
 */
package com.valvilia.slideshowmaker.core.encode

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min

/**
 * Progress and completion are reported to callback, from whichever thread the encoder callbacks
 * run on.
 */
class SSProjectExporter(val project: SSProject, private val callback: Callback) {
  /**
   * The audio track is expected only when the project has music; startMuxerIfReady waits for its
   * track index.
   */
  private val hasAudio = project.musics.isNotEmpty()
  private var audioTrackIndex = -1
  private var audioEncoderDone = false
  private var audioEncoder: SSAudioEncoder? = null
  private var audioEncoderStarted = false
  /**
   * The last audio timestamp written, used to keep audio presentation times non-decreasing.
   */
  private var lastAudioPresentationTime: Long = 0L

  private val hasVideo = project.totalFrameCount > 0
  private var videoTrackIndex = -1
  private var videoEncoderDone = false
  private var videoEncoder: SSVideoEncoder? = null
  private var videoEncoderStarted = false
  /**
   * When isPro is false, the final slide's frames are added to totalFrameCountToRender.
   */
  private val shouldRenderFinalSlide = !App.instance.isPro
  private var exportStartTime = 0L

  private var muxer: MediaMuxer? = null
  private var muxerStarted = false

  /**
   * The private file is named after projectId, so exporting the same project again reuses the same
   * path.
   */
  private val outputFilePath =
    App.instance.applicationContext.getDir("exports", Context.MODE_PRIVATE).path + File.separator + "${project.projectId}.mp4"
  /**
   * This is the progress denominator. With 5 images, 4 transitions of duration 1 at 30 fps, it is
   * 5 + 4*1*30 = 125, plus finalSlideTransitionFrameCount + 1 when the final slide is rendered.
   */
  private val totalFrameCountToRender = (project.imageItems.size +
    project.transitionItems.size * project.transitionDuration * project.framesPerSecond) +
    if (shouldRenderFinalSlide.not()) 0f else (project.finalSlideTransitionFrameCount + 1).toFloat()
  private var renderedFrameCount = 0

  init {
    File(outputFilePath).run {
      if (exists().not()) createNewFile()
    }
  }

  /**
   * The muxer is created before either encoder because their callbacks dereference muxer. If the
   * project has neither music nor frames, no encoder is created and the callback is never called.
   */
  fun startExporting() {
    muxer =
      MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

    if (hasAudio) initAudioEncoder()
    if (hasVideo) initVideoEncoder()
  }

  private fun initAudioEncoder() {
    audioEncoder = SSAudioEncoder(project, object : SSEncoderCallback {
      override fun onError(encoder: SSEncoder) {
        completeWithFail()
      }

      override fun onOutputFormatChanged(
        encoder: SSEncoder,
        outputFormat: MediaFormat
      ) {
        // addTrack is legal only before start, which startMuxerIfReady does not call until every
        // expected track has been added.
        audioTrackIndex = muxer!!.addTrack(outputFormat)
        startMuxerIfReady()
      }

      override fun onOutputBufferAvailable(sender: SSEncoder) {
        // Until the muxer starts, the buffer stays queued in the encoder and is drained later by
        // startMuxerIfReady.
        if (muxerStarted.not()) return
        audioEncoderStarted = true
        processPendingAudioOutputBuffers()
      }
    })
  }

  /**
   * Buffer indices and their infos are polled from two parallel queues, so they must be enqueued
   * in matching order. Zero-size buffers are released without being written. An end-of-stream flag
   * stops the encoder and may complete the export.
   */
  private fun processPendingAudioOutputBuffers() {
    while (audioEncoder!!.pendingOutputBufferIndices.isEmpty().not()) {
      val index = audioEncoder!!.pendingOutputBufferIndices.poll()!!
      val encodedData = audioEncoder!!.encoder.getOutputBuffer(index)!!
      val info = audioEncoder!!.pendingOutputBufferInfos.poll()!!

      info.apply {
        if (size > 0) {
          SSLog.d(
            "ProjExp",
            "[AUDIO] Enc -> Mux --- Bytes: ${info.size} Capacity: ${encodedData.capacity()}"
          )
          // Keep audio timestamps from going backwards
          if (presentationTimeUs < lastAudioPresentationTime) {
            // For example, if the previous sample was at 40000 us and this one reports 39000 us,
            // it is written at 40000 us.
            presentationTimeUs = lastAudioPresentationTime
          }
          lastAudioPresentationTime = presentationTimeUs
          muxer!!.writeSampleData(audioTrackIndex, encodedData, info)
        }
      }
      audioEncoder!!.encoder.releaseOutputBuffer(index, false)
      if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
        synchronized(this) {
          audioEncoder!!.encoder.stop()
          audioEncoderDone = true
          completeIfAllDone()
        }
      }
    }
  }

  private fun initVideoEncoder() {
    videoEncoder = SSVideoEncoder(project, object : SSEncoderCallback {
      override fun onError(encoder: SSEncoder) {
        completeWithFail()
      }

      override fun onOutputFormatChanged(
        encoder: SSEncoder,
        outputFormat: MediaFormat
      ) {
        videoTrackIndex = muxer!!.addTrack(outputFormat)
        startMuxerIfReady()
      }

      override fun onOutputBufferAvailable(sender: SSEncoder) {
        if (muxerStarted.not()) return
        videoEncoderStarted = true
        processPendingVideoOutputBuffers()
      }
    })
  }

  /**
   * Works like the audio drain, but it limits the buffer to offset..offset+size before writing.
   * Every dequeued buffer, including an empty one, counts as one rendered frame for progress.
   */
  private fun processPendingVideoOutputBuffers() {
    while (videoEncoder!!.pendingOutputBufferIndices.isEmpty().not()) {
      val index = videoEncoder!!.pendingOutputBufferIndices.poll()!!
      val encodedData = videoEncoder!!.encoder.getOutputBuffer(index)!!
      val info = videoEncoder!!.pendingOutputBufferInfos.poll()!!
      info.apply {
        if (size > 0) {
          encodedData.position(offset)
          encodedData.limit(offset + size)
          muxer!!.writeSampleData(videoTrackIndex, encodedData, info)
          SSLog.d(
            "ProjExp",
            "[VIDEO] Enc -> Mux --- Bytes: ${info.size} Capacity: ${encodedData.capacity()}"
          )
        }
      }
      videoEncoder!!.encoder.releaseOutputBuffer(index, false)

      synchronized(this) {
        renderedFrameCount++
        val progress =
          min(1f, max(0f, renderedFrameCount / totalFrameCountToRender))
        callback.onProgress(
          progress
        )

        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
          videoEncoder!!.encoder.stop()
          videoEncoderDone = true
          completeIfAllDone()
        }
      }
    }
  }

  /**
   * With both tracks expected, the first format change returns early and the second one starts the
   * muxer.
   */
  private fun startMuxerIfReady() {
    if (hasAudio && audioTrackIndex < 0) return
    if (hasVideo && videoTrackIndex < 0) return
    muxer!!.start()
    muxerStarted = true
    exportStartTime = System.currentTimeMillis()
    // These drain any buffers that were queued while the muxer was not yet started.
    if (hasAudio && audioEncoderStarted.not() && audioEncoder!!.pendingOutputBufferIndices.isEmpty()
        .not()
    ) {
      processPendingAudioOutputBuffers()
    }
    if (hasVideo && videoEncoderStarted.not() && videoEncoder!!.pendingOutputBufferIndices.isEmpty()
        .not()
    ) {
      processPendingVideoOutputBuffers()
    }
  }

  /**
   * Called after each encoder reaches end of stream, and it returns until every expected encoder
   * is done. The muxer is stopped and released before the copy so that the MP4 is finalized. The
   * private file is deleted whether or not the copy succeeded.
   */
  private fun completeIfAllDone() {
    synchronized(this) {
      if (hasAudio) {
        if (audioEncoderDone.not()) return
      }
      if (hasVideo) {
        if (videoEncoderDone.not()) return
      }
      // The duration is measured from the moment the muxer started, not from startExporting.
      val duration = System.currentTimeMillis() - exportStartTime
      SSLog.d("ProjExp", "Completed in ${duration / 1000f} secs")
      audioEncoder?.release()
      videoEncoder?.release()
      muxer!!.stop()
      muxer!!.release()
      val galleryUri = saveToGallery()
      File(outputFilePath).also {
        if (it.exists()) it.delete()
      }
      // Success means only that a gallery Uri was obtained.
      callback.onComplete(galleryUri != null, galleryUri)
    }
  }

  /**
   * Returns the gallery Uri, or null if the insert or the copy fails. DATE_ADDED is in seconds and
   * DATE_TAKEN is in milliseconds, so the shared timestamp is divided by 1000 for the former.
   */
  private fun saveToGallery(): Uri? {
    val context = App.instance.applicationContext
    val timeStamp = System.currentTimeMillis()
    val relativePath: String =
      Environment.DIRECTORY_MOVIES + File.separator + SSProjectManager.galleryFolderName
    val fileName = "SS_${project.projectId}_$timeStamp"

    // On API 29 and newer, the entry is inserted with IS_PENDING true so that it stays hidden
    // while the bytes are copied, and the flag is cleared only after a successful copy.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val values = ContentValues().apply {
        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        put(MediaStore.Video.Media.DATE_ADDED, timeStamp / 1000)
        put(MediaStore.Video.Media.DATE_TAKEN, timeStamp)
        put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
        put(MediaStore.Video.Media.IS_PENDING, true)
        put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Video.Media.TITLE, "Slideshow Video $timeStamp")
      }

      val uri = context.contentResolver.insert(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        values
      )
      if (uri != null && copyFileToUri(uri)) {
        values.put(MediaStore.Video.Media.IS_PENDING, false)
        context.contentResolver.update(uri, values, null, null)
        uri
      } else {
        null
      }
    } else {
      // On older releases, the video is copied into the app-specific external Movies folder, and a
      // MediaStore row carrying the metadata is then inserted.
      val exportFile = File(
        context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
          .toString() + File.separator + SSProjectManager.galleryFolderName + File.separator + "$fileName.mp4"
      )
      if (exportFile.exists().not()) {
        exportFile.parentFile?.mkdirs()
        exportFile.createNewFile()
      }
      val uri = Uri.fromFile(exportFile)
      val copySucceed = copyFileToUri(uri)
      if (copySucceed.not()) return null

      val values = ContentValues().apply {
        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        put(MediaStore.Video.Media.DATE_ADDED, timeStamp / 1000)
        put(MediaStore.Video.Media.DATE_TAKEN, timeStamp)
        put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Video.Media.TITLE, "Slideshow Video $timeStamp")
      }
      // The file Uri is returned only if the MediaStore insert succeeds.
      if (context.contentResolver.insert(
          MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
          values
        ) != null
      ) uri else null
    }
  }

  /**
   * Copies the private export into uri in 8192-byte chunks, opening it in write mode. Any
   * exception makes it return false. The finally block closes whichever of the streams and the
   * descriptor were opened.
   */
  private fun copyFileToUri(uri: Uri): Boolean {
    val context = App.instance.applicationContext
    val contentResolver = context.contentResolver
    var pfd: ParcelFileDescriptor? = null
    var out: FileOutputStream? = null
    var input: FileInputStream? = null
    try {
      pfd = contentResolver.openFileDescriptor(uri, "w")
      out = FileOutputStream(pfd!!.fileDescriptor)
      input = FileInputStream(File(outputFilePath))
      val buffer = ByteArray(8192)
      var bytesRead: Int
      while (input.read(buffer).also { bytesRead = it } > 0) {
        out.write(buffer, 0, bytesRead)
      }
      return true
    } catch (e: Exception) {
      // Copy failure is reported through the return value
    } finally {
      out?.close()
      input?.close()
      pfd?.close()
    }
    return false
  }

  /**
   * Encoders that have not reached end of stream are stopped before release, and the done flags
   * are set. It ends with onComplete(false, null).
   */
  private fun completeWithFail() {
    synchronized(this) {
      if (hasAudio) {
        if (audioEncoderDone.not()) {
          audioEncoder!!.encoder.stop()
          audioEncoderDone = true
        }
        audioEncoder!!.release()
      }
      if (hasVideo) {
        if (videoEncoderDone.not()) {
          videoEncoder!!.encoder.stop()
          videoEncoderDone = true
        }
        videoEncoder!!.release()
      }
      // The muxer is stopped only if it was started, because stop throws on a muxer that was never
      // started; it is released in either case.
      if (muxerStarted) {
        muxer!!.stop()
        muxerStarted = false
      }
      muxer?.release()
      File(outputFilePath).also {
        if (it.exists()) it.delete()
      }
      callback.onComplete(succeed = false, galleryUri = null)
    }
  }

  /**
   * onProgress receives values clamped to 0..1 from the video drain. onComplete reports success
   * and the gallery Uri, which is null when the export fails.
   */
  interface Callback {
    fun onProgress(progress: Float)
    fun onComplete(succeed: Boolean, galleryUri: Uri?)
  }
}
