/*
 * Plays an exported slideshow video and lets the user share it, go back or go home. present keeps
 * the caller in a static field and passes the output size as integers and the URI as a string in
 * the intent; onCreate reads them back, shapes the container to that ratio and attaches playback
 * controls. onStart loads and starts the video each time the screen becomes visible. Back only
 * finishes this screen, while home also finishes the caller and closes the current project.
 */
package com.valvilia.slideshowmaker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SizeF
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.core.SSProjectManager

class ShareActivity : AdActivity(R.layout.activity_share, R.id.share_banner_ad_view) {
    /**
     * Defaults to 1 when the extra is missing, giving a square 1:1 container.
     */
    private var widthRatio = 1
    private var heightRatio = 1
    private lateinit var videoView: VideoView
    private lateinit var uri:Uri
    /**
     * Set by each nav button just before dismiss, choosing between the back and home paths.
     */
    private var isBack = false

    companion object {
        private const val widthRatioKey = "ratio_width"
        private const val heightRatioKey = "ratio_height"
        private const val videoUriKey = "video_uri"
        /**
         * Held statically so dismiss can finish the calling screen when going home; cleared when
         * this screen finishes. It is null after the process was restored.
         */
        private var callerActivity: AppCompatActivity? = null

        fun present(context: AppCompatActivity, uri: Uri, outputSize: SizeF) {
            callerActivity = context

            val intent = Intent(context, ShareActivity::class.java).apply {
                // toInt truncates, so a 1280.9 x 720.0 output is sent as 1280 and 720.
                putExtra(widthRatioKey, outputSize.width.toInt())
                putExtra(heightRatioKey, outputSize.height.toInt())
                // Sent as a string and parsed back into a Uri in onCreate.
                putExtra(videoUriKey, uri.toString())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        widthRatio = intent.getIntExtra(widthRatioKey, 1)
        heightRatio = intent.getIntExtra(heightRatioKey, 1)
        uri = Uri.parse(intent.getStringExtra(videoUriKey))

        findViewById<ImageView>(R.id.share_left_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("share_back")
            isBack = true
            dismiss()
        }
        findViewById<ImageView>(R.id.share_right_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("share_home")
            isBack = false
            dismiss()
        }

        val videoContainer = findViewById<FrameLayout>(R.id.share_video_container)
        (videoContainer.layoutParams as ConstraintLayout.LayoutParams).run {
            // A string such as "1280:720" makes the container keep the video's width-to-height
            // ratio.
            dimensionRatio = String.format("%d:%d", widthRatio, heightRatio)
        }

        videoView = findViewById(R.id.share_videoview)
        val mediaController = MediaController(this)
        mediaController.alpha = 0.7f
        videoView.setMediaController(mediaController)
        // Anchoring to the container places the controls over the video.
        mediaController.setAnchorView(videoContainer)

        findViewById<LinearLayout>(R.id.share_sharebutton).setOnClickListener {
            AnalyticsManager.getInstance().logTap("share_share")
            // Playback is stopped before the file is handed to the share chooser.
            if (videoView.isPlaying) {
                videoView.stopPlayback()
            }
            
            // Sends the video as a stream attachment typed as MP4.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "video/mp4"
                putExtra(Intent.EXTRA_STREAM, uri)
            }

            startActivity(Intent.createChooser(intent, "Share SlideShow"))
        }
    }

    override fun onStart() {
        super.onStart()
        // Set on every onStart, so returning to this screen reloads the video and starts it again.
        videoView.setVideoURI(uri)
        if (!videoView.isPlaying) {
            videoView.start()
        }
    }

    private fun dismiss() {
        if (videoView.isPlaying) {
            videoView.stopPlayback()
        }
        
        // Going home also closes the calling project screen and its project
        if (!isBack ) {
            callerActivity?.finish()
            SSProjectManager.getInstance().closeCurrentProject()
        }
        // Cleared on both paths so the static field keeps no screen after leaving.
        callerActivity = null
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a real finish drops the caller, not a destroy for recreation such as a
        // configuration change.
        if (isFinishing) {
            callerActivity = null
        }
    }
}
