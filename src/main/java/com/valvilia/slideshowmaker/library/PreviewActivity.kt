/*
 * Plays a video file in a full-screen preview over a banner-ad layout; the layout and the banner
 * view id are handed to AdActivity. present() puts the file path into the intent as an extra,
 * starts the activity and plays a slide-up transition. onCreate reads the path back and wires the
 * back button and a translucent media controller, and onStart hands the path to the VideoView and
 * starts playback. dismiss() stops any playback before finishing and plays the matching slide-down
 * transition.
 */
package com.valvilia.slideshowmaker.library

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ads.AdActivity

/**
 * Video preview activity
 */
class PreviewActivity : AdActivity(R.layout.activity_preview, R.id.preview_banner_ad_view) {

    private lateinit var filePath: String
    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives an empty path instead of null, so the lateinit field is always set
        // before onStart reads it.
        filePath = intent.getStringExtra(filePathKey) ?: ""

        findViewById<ImageView>(R.id.preview_left_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("preview_back")
            dismiss()
        }
        videoView = findViewById(R.id.preview_video_view)
        val videoContainer = findViewById<LinearLayout>(R.id.preview_video_container)
        val mediaController = MediaController(this)
        mediaController.alpha = 0.7f
        videoView.setMediaController(mediaController)
        // Anchoring to the container places the controller over the video area rather than over
        // the whole window.
        mediaController.setAnchorView(videoContainer)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the activity becomes visible again, so the path is reloaded on
        // each return, not only on first launch.
        videoView.setVideoPath(filePath)
        if (!videoView.isPlaying) {
            videoView.start()
        }
    }

    private fun dismiss() {
        if (videoView.isPlaying) {
            videoView.stopPlayback()
        }
        finish()
        // Entry uses the still animation and exit slides down, the reverse of the pair used in
        // present().
        overridePendingTransition(R.anim.modal_activity_animation_still, R.anim.modal_activity_animation_slide_down)
    }

    companion object {
        private const val filePathKey = "file_path"

        /**
         * The caller must be an AppCompatActivity because overridePendingTransition is called on
         * it right after startActivity.
         */
        fun present(context: AppCompatActivity, filePath: String) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(filePathKey, filePath)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.modal_activity_animation_slide_up,
                R.anim.modal_activity_animation_still)
        }
    }
}
