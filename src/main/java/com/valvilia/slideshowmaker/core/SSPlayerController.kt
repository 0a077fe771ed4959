/*
 * Drives slideshow preview and playback on a GLSurfaceView. Public calls queue drawing work that
 * the GL thread runs at its next onDrawFrame, and each task asks the effect processor to draw an
 * image, a transition or a blank frame. During playback, a SyncedRenderer callback calls tick
 * while isPlaying is set; tick maps the current frame index to project data, queues its render,
 * fades the music near the end and advances the frame. An ExoPlayer plays the project's music list
 * and is kept in step by seeking to the track and offset for a frame. Non-pro users get an extra
 * transition into a bundled final slide before playback stops.
 */
package com.valvilia.slideshowmaker.core

import android.content.Intent
import android.graphics.BitmapFactory
import android.opengl.GLSurfaceView
import android.util.SizeF
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.imagepicker.Photo
import java.util.LinkedList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as the GLSurfaceView renderer for the given player, which it configures in init.
 */
class SSPlayerController(private val project: SSProject, private val player: SSPlayer, private var initialDrawCallback: (() -> Unit)?) : GLSurfaceView.Renderer {
    companion object {
        const val playbackStatusChangedMessage = "PlaybackStatusChanged"
    }

    /**
     * Gates the SyncedRenderer callback, so tick runs only between play and stop.
     */
    var isPlaying: Boolean = false
        private set
    private lateinit var synchRenderer: SyncedRenderer
    private var currentPlaybackFrame = 0
    private var currentPlaybackImage: SSProjectImageItem? = null
    /**
     * Lets jump tell whether going back should restart the current image rather than step to the
     * previous one.
     */
    private var playbackIsInTransition = false
    private var didDrawAnything = false
    /**
     * Set by prepareMusics and cleared when ExoPlayer reports STATE_READY; play uses it to choose
     * between deferring with playWhenReady and calling play directly.
     */
    private var isAudioPreparing = false
    /**
     * Passed as fromOptions for the outgoing last image in the final-slide transition.
     */
    private var playbackFinalSlideRenderOptions = SSEffectProcessor.RenderOptions()

    private lateinit var effectProcessor: SSEffectProcessor
    /**
     * Guarded by its own monitor, because callers add tasks while the GL thread drains them.
     */
    private lateinit var pendingTasks: LinkedList<Runnable>

    private lateinit var exoPlayer: ExoPlayer

    private lateinit var finalSlideImage: SSProjectImageItem
    private lateinit var finalSlideTransition: SSProjectTransitionItem

    init {
        effectProcessor = SSEffectProcessor()

        // The final slide's pixels come from the bundled drawable; this Photo only gives the item
        // the model its constructor needs.
        val finalSlidePhoto = Photo(0, "", false, 0.0, 0, 0, 0)
        val finalSlideBitmap = BitmapFactory.decodeResource(App.instance.applicationContext.resources, R.drawable.finalslide)
        finalSlideImage = SSProjectImageItem(finalSlidePhoto)
        finalSlideImage.initWithBitmap(finalSlideBitmap)
        // Sizes the raw texture to the current output size; it is public so it can be called again
        // after the output size changes.
        recreateFinalSlideRawImage()

        finalSlideTransition = SSProjectTransitionItem(SSTransitionType.DIRECTIONAL)
        // With randomization off, the DIRECTIONAL type stays fixed.
        finalSlideTransition.shouldRandomizeTransition = false
        finalSlideTransition.updateRandomizedTransitionType()

        // GLSurfaceView requires the client version and context factory to be set before
        // setRenderer.
        player.setEGLContextClientVersion(2)
        player.setEGLContextFactory(SSEffectManager.instance.getSharedContextFactory())
        player.setRenderer(this)
        // With RENDERMODE_WHEN_DIRTY, a frame is drawn only on requestRender, which is why every
        // runOnDraw below is followed by requestRender.
        player.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)

        exoPlayer = ExoPlayer.Builder(App.instance.applicationContext).build()
        exoPlayer.playWhenReady  = false
        exoPlayer.addListener(object: Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if ( playbackState == Player.STATE_READY) {
                    isAudioPreparing = false
                }
            }
        })

        synchRenderer = SyncedRenderer { if (isPlaying) { tick() }}

        pendingTasks = LinkedList()
    }

    fun release() {
        exoPlayer.release()
        finalSlideImage.dispose()
        synchRenderer.stop()
    }

    private fun runOnDraw(task: Runnable) {
        synchronized(pendingTasks) {
            pendingTasks.addLast(task)
        }
    }

    /**
     * Runs tasks in FIFO order while holding the lock, so a runOnDraw from another thread waits
     * until the drain ends.
     */
    private fun runPendingOnDrawTasks() {
        synchronized(pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run()
            }
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {

    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        effectProcessor.prepareGL()
    }

    override fun onDrawFrame(gl: GL10?) {
        runPendingOnDrawTasks()

        // The callback is nulled after it fires, so it runs at most once.
        if (!didDrawAnything) {
            initialDrawCallback?.invoke()
            initialDrawCallback = null
        }
    }

    fun recreateFinalSlideRawImage() {
        finalSlideImage.recreateRawTextureForSize(project.settings.outputSize)
    }

    fun displayBlank() {
        runOnDraw { effectProcessor.generateBlankFrame(project) }
        player.requestRender()
    }

    fun displayFirstImage() {
        project.imageItems.firstOrNull()?.let { displayImage(it) }
    }

    fun displayImage(image: SSProjectImageItem) {
        runOnDraw { effectProcessor.generateFrameForImage(image, project) }
        player.requestRender()
    }

    /**
     * Hides text and scribbles so the image can be edited without its overlays.
     */
    fun displayImageForEditing(image: SSProjectImageItem) {
        runOnDraw {
            val options = SSEffectProcessor.RenderOptions()
            options.disableTextRendering = true
            options.disableScribbleRendering = true
            effectProcessor.generateFrameForImage(image, project, options)
        }
        player.requestRender()
    }

    /**
     * Renders with the lookup table at the given index instead of the image's own.
     */
    fun previewLookupTable(image: SSProjectImageItem, lookupTableIndex: Int) {
        runOnDraw {
            val options = SSEffectProcessor.RenderOptions()
            options.overrideLookupTable = lookupTableIndex
            effectProcessor.generateFrameForImage(image, project, options)
        }
        player.requestRender()
    }

    /**
     * Replaces the playlist and prepares it without starting; isAudioPreparing stays true until
     * the ready state arrives.
     */
    fun prepareMusics() {
        isAudioPreparing = true
        exoPlayer.playWhenReady = false
        exoPlayer.clearMediaItems()
        exoPlayer.setMediaItems(project.musicMediaItems)
        exoPlayer.prepare()
    }

    // Finds the music track playing at the given frame and seeks into it; pauses past the last track.
    private fun seekMusicToFrameIndex(frameIndex: Int) {
        // For example, at 30 fps frame 90 gives 3000 ms; with tracks of 2000 and 5000 ms, the loop
        // picks index 1 and seeks to 1000 ms into it.
        val targetMS = ((frameIndex / project.framesPerSecond) * 1000).toLong()
        var index = -1
        var accumulatedDuration = 0L
        for (i in 0 until project.musics.size) {
            val music = project.musics[i]
            if (accumulatedDuration + music.duration > targetMS) {
                index = i
                break
            }
            accumulatedDuration += music.duration
        }
        // No track covers the target, either because it lies past the total music length or
        // because there is no music.
        if (index < 0) {
            exoPlayer.pause()
        } else {
            exoPlayer.seekTo(index, targetMS - accumulatedDuration)
            if (!exoPlayer.isPlaying) {
                exoPlayer.play()
            }
        }
    }

    /**
     * Always starts from frame 0, so playback restarts from the beginning.
     */
    fun play() {
        currentPlaybackFrame = 0
        isPlaying = true
        if (project.musics.isNotEmpty()) {
            exoPlayer.volume = 1.0f
            seekMusicToFrameIndex(currentPlaybackFrame)
            // While the playlist is still preparing, playWhenReady makes it start once ExoPlayer
            // is ready.
            if (isAudioPreparing) {
                exoPlayer.playWhenReady = true
            } else {
                exoPlayer.play()
            }
        }
        synchRenderer.start()
        val statusIntent = Intent(playbackStatusChangedMessage)
        LocalBroadcastManager.getInstance(App.instance.applicationContext).sendBroadcast(statusIntent)
    }

    /**
     * Resets frame, image and transition state and broadcasts the status change, as play does.
     */
    fun stop() {
        synchRenderer.stop()
        exoPlayer.pause()
        isPlaying = false
        currentPlaybackFrame = 0
        currentPlaybackImage = null
        playbackIsInTransition = false
        val statusIntent = Intent(playbackStatusChangedMessage)
        LocalBroadcastManager.getInstance(App.instance.applicationContext).sendBroadcast(statusIntent)
    }

    fun jump(next: Boolean) {
        // indexOf gives -1 when no image has been shown yet, and the max clamps that to 0.
        val index = max(0, project.imageItems.indexOf(currentPlaybackImage))
        // During a transition, currentPlaybackImage is still the outgoing image, so going back
        // restarts it instead of stepping past it.
        val offset = if (next) 1 else (if (playbackIsInTransition) 0 else -1)
        val transitionStartingAt = max(0, min(project.imageItems.size-1, index + offset))
        // Each image slot spans one image plus one transition. With imageDuration 3,
        // transitionDuration 1 and 30 fps, slot 3 starts at 3*3*30 + 3*1*30 = 360, clamped to [0,
        // totalFrameCount].
        val startingFrame = max(0, min(project.totalFrameCount, (transitionStartingAt * project.imageDuration * project.framesPerSecond + transitionStartingAt * project.transitionDuration * project.framesPerSecond).toInt()))
        currentPlaybackFrame = startingFrame
        seekMusicToFrameIndex(currentPlaybackFrame)
    }

    fun updateFramebufferSize(size: SizeF) {
        runOnDraw { effectProcessor.updateFramebuffers(size) }
        player.requestRender()
    }

    private fun tick() {
        var finishedFinalSlide = false
        if (currentPlaybackFrame < project.totalFrameCount) {
            // Slot 0 holds the item; for a transition, slot 1 holds the Double factor and slot 2
            // holds the two images.
            val frameData = project.objectDataOfFrame(currentPlaybackFrame)
            val frameItem = frameData[0]
            if (frameItem is SSProjectImageItem) {
                val image = frameItem
                currentPlaybackImage = image
                playbackIsInTransition = false
                runOnDraw { effectProcessor.generateFrameForImage(image, project) }
                player.requestRender()
            } else if (frameItem is SSProjectTransitionItem) {
                val transition = frameItem
                val factor = (frameData[1] as Double).toFloat()
                val transitionImages = frameData[2] as ArrayList<SSProjectImageItem>
                val image1 = transitionImages[0]
                val image2 = transitionImages[1]
                playbackIsInTransition = true
                runOnDraw { effectProcessor.generateFrameForTransition(transition, image1, image2, factor, project) }
                player.requestRender()
            }

            // Fade the music out over the last seconds of the slideshow
            val playbackProgress = currentPlaybackFrame.toFloat() / project.framesPerSecond
            val onsetFadeOut = project.totalDuration - project.musicFadeOutDuration
            if (playbackProgress >= onsetFadeOut) {
                // For example, with totalDuration 20 and a fade of 2, onset is 18; at 19 s
                // fadeProgress is 0.5 and volume is 0.5.
                val fadeProgress = (playbackProgress - onsetFadeOut) / project.musicFadeOutDuration
                exoPlayer.volume = 1.0f - fadeProgress
            } else {
                exoPlayer.volume = 1.0f
            }
        } else if (!App.instance.isPro) {
            // Non-pro playback ends with a transition into the final slide, then shows it
            val finalSlideTransitionFrameCount = project.finalSlideTransitionFrameCount
            val finalSlideImageFrameCount = project.finalSlideImageFrameCount
            if (currentPlaybackFrame < project.totalFrameCount + finalSlideTransitionFrameCount) {
                // Rises from 0 toward 1 across the extra frames; with 30 transition frames, frame
                // totalFrameCount+15 gives 0.5.
                val f1 = (currentPlaybackFrame - project.totalFrameCount).toFloat() / finalSlideTransitionFrameCount.toFloat()
                // Blends the project's last image into the final slide, so the project must have
                // at least one image.
                runOnDraw { effectProcessor.generateFrameForTransition(finalSlideTransition, project.imageItems.last(), finalSlideImage, f1, project, fromOptions = playbackFinalSlideRenderOptions) }
                player.requestRender()
            } else if (currentPlaybackFrame < project.totalFrameCount + finalSlideTransitionFrameCount + finalSlideImageFrameCount) {
                runOnDraw { effectProcessor.generateFrameForImage(finalSlideImage, project) }
                player.requestRender()
            } else {
                // Reached once both the final transition and the final image frames have elapsed.
                finishedFinalSlide = true
            }
        } else {
            finishedFinalSlide = true
        }


        if (finishedFinalSlide) {
            stop()
        }
        // Advances by one frame per tick.
        ++currentPlaybackFrame

    }
}
