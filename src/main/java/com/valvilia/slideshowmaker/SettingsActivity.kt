package com.valvilia.slideshowmaker

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.core.SSDurationType
import com.valvilia.slideshowmaker.core.SSOutputRatio
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectSettings
import com.valvilia.slideshowmaker.pickerdialog.PickerDialog

/**
 * Edits a copy of the current project's settings: the output ratio and how the durations are
 * set (per image and transition, as a total, or synced with the music). The right nav button
 * returns the edited copy, the left one returns null.
 */
class SettingsActivity : AdActivity(R.layout.activity_settings, R.id.settings_banner_ad_view) {
    companion object {
        /**
         * Static slot holding the caller's callback between present() and onDestroy(); it is
         * answered once and then cleared.
         */
        private var completion: ((settings: SSProjectSettings?) -> Unit)? = null

        // Choices offered by the duration pickers, in seconds.
        private val imageDurations = arrayListOf(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f)
        private val transitionDurations = arrayListOf(0.5f, 1f, 1.5f, 2f, 2.5f, 3f)
        // 5 seconds to 5 minutes, every 5 seconds
        private val totalDurations = ArrayList((1..60).map { it * 5f })

        fun present(context: AppCompatActivity, completion: (settings: SSProjectSettings?) -> Unit) {
            // A second present() before the first screen is destroyed replaces the callback, so
            // only the latest caller is answered.
            this.completion = completion
            context.startActivity(Intent(context, SettingsActivity::class.java))
            context.overridePendingTransition(R.anim.modal_activity_animation_slide_up, R.anim.modal_activity_animation_still)
        }
    }

    /**
     * Read once at construction; the screen requires a current project.
     */
    private val project: SSProject = SSProjectManager.getInstance().currentProject!!
    /**
     * Edits go to this copy, never to the project directly; the caller decides what to do with the
     * result.
     */
    private val settings: SSProjectSettings = project.settings.copy()

    /**
     * Only the left nav button sets this. Back, or any other teardown, delivers the edited copy as
     * if saved.
     */
    private var isCancelled = false

    private lateinit var squareImage: ImageView
    private lateinit var landscapeImage: ImageView
    private lateinit var portraitImage: ImageView

    private lateinit var manualContainer: LinearLayout
    private lateinit var manualText: TextView
    private lateinit var imageDurationContainer: LinearLayout
    private lateinit var imageDurationText: TextView
    private lateinit var transitionDurationContainer: LinearLayout
    private lateinit var transitionDurationText: TextView

    private lateinit var totalContainer: LinearLayout
    private lateinit var totalText: TextView
    private lateinit var totalDurationButton: LinearLayout
    private lateinit var totalDurationText: TextView
    private lateinit var autoText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageButton>(R.id.settings_left_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_cancel")
            isCancelled = true
            dismiss()
        }

        findViewById<ImageButton>(R.id.settings_right_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_save")
            dismiss()
        }

        squareImage = findViewById(R.id.settings_ratio_square_image)
        landscapeImage = findViewById(R.id.settings_ratio_landscape_image)
        portraitImage = findViewById(R.id.settings_ratio_portrait_image)

        findViewById<LinearLayout>(R.id.settings_ratio_square).setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_square")
            // Every change goes through adjust(), so the rating gate applies to ratio taps as
            // well.
            adjust { settings.outputRatio = SSOutputRatio.SQUARE }
        }
        findViewById<LinearLayout>(R.id.settings_ratio_landscape).setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_landscape")
            adjust { settings.outputRatio = SSOutputRatio.HORIZONTAL }
        }
        findViewById<LinearLayout>(R.id.settings_ratio_portrait).setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_portrait")
            adjust { settings.outputRatio = SSOutputRatio.VERTICAL }
        }

        manualContainer = findViewById(R.id.settings_time_manual_container)
        manualText = findViewById(R.id.settings_time_manual_text)
        imageDurationContainer = findViewById(R.id.settings_manual_img_duration_container)
        imageDurationText = findViewById(R.id.settings_manual_img_duration_text)
        transitionDurationContainer = findViewById(R.id.settings_manual_trs_duration_container)
        transitionDurationText = findViewById(R.id.settings_manual_trs_duration_text)

        manualContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_manual")
            adjust { settings.durationType = SSDurationType.FIXED_PHOTO_DURATION }
        }
        imageDurationContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_image_duration")
            adjust {
                // The adjustment here only opens the picker. adjust() refreshes the views at once
                // with nothing changed, and the picker's dismiss refreshes them again after a
                // choice.
                pickDuration(R.string.SELECT_IMAGE_DURATION, imageDurations, settings.fixedPhotoDuration) {
                    settings.durationType = SSDurationType.FIXED_PHOTO_DURATION
                    settings.fixedPhotoDuration = it
                }
            }
        }
        transitionDurationContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_transition_duration")
            adjust {
                pickDuration(R.string.SELECT_TRANSITION_DURATION, transitionDurations, settings.fixedTransitionDuration) {
                    // Picking a transition duration also switches to manual timing, as the image
                    // duration does.
                    settings.durationType = SSDurationType.FIXED_PHOTO_DURATION
                    settings.fixedTransitionDuration = it
                }
            }
        }

        totalContainer = findViewById(R.id.settings_time_total_container)
        totalText = findViewById(R.id.settings_time_total_text)
        totalDurationButton = findViewById(R.id.settings_total_duration_button)
        totalDurationText = findViewById(R.id.settings_total_duration_text)
        autoText = findViewById(R.id.settings_auto_text)

        totalContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_total")
            // Syncing with the music is a kind of total time, so it stays selected here.
            adjust {
                if (settings.durationType == SSDurationType.FIXED_PHOTO_DURATION) {
                    settings.durationType = SSDurationType.FIXED_TOTAL_DURATION
                }
            }
        }
        totalDurationButton.setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_total_duration")
            adjust {
                pickDuration(R.string.SELECT_TOTAL_DURATION, totalDurations, settings.fixedTotalDuration) {
                    settings.durationType = SSDurationType.FIXED_TOTAL_DURATION
                    settings.fixedTotalDuration = it
                }
            }
        }
        autoText.setOnClickListener {
            AnalyticsManager.getInstance().logTap("settings_auto")
            // Syncing needs music to sync with.
            if (project.musics.isEmpty()) {
                AlertDialog.Builder(this)
                    .setTitle(R.string.ADD_SONG_FOR_THIS_FEATURE)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.OK, null).show()
                return@setOnClickListener
            }
            // The check box turns syncing on, or back to the fixed total time.
            adjust {
                settings.durationType =
                    if (settings.durationType == SSDurationType.SYNC_WITH_MUSIC) SSDurationType.FIXED_TOTAL_DURATION
                    else SSDurationType.SYNC_WITH_MUSIC
            }
        }

        updateViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (completion != null) {
            // Runs on every teardown, so the caller always gets either null (cancelled) or the
            // edited settings; it is cleared afterwards so it fires at most once.
            completion?.invoke(if (isCancelled) null else settings)
            completion = null
        }
    }

    private fun dismiss() {
        finish()
        overridePendingTransition(R.anim.modal_activity_animation_still, R.anim.modal_activity_animation_slide_down)
    }

    /**
     * Runs an adjustment of the settings and shows the result. While remote config asks for a
     * rating before adjusting and the store review has not been done, the user is first asked
     * for one: OK runs the store review and then the adjustment, cancel leaves the settings as
     * they are.
     */
    private fun adjust(adjustment: () -> Unit) {
        val app = App.instance
        // The gate is checked on every adjustment, so the prompt keeps coming back until the store
        // review is marked done.
        if (Firebase.remoteConfig[App.rateToAdjust].asBoolean() && !app.storeReviewDone) {
            AlertDialog.Builder(this)
                .setTitle(R.string.RATE_ALERT_MESSAGE)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(R.string.RATE_OK) { _, _ ->
                    AnalyticsManager.getInstance().logTap("settings_rate_ok")
                    // The adjustment runs only from the review's completion, so a tap that leads
                    // to the prompt changes nothing by itself.
                    app.askStoreReview(this) {
                        adjustment()
                        updateViews()
                    }
                }
                .setNegativeButton(R.string.RATE_CANCEL) { _, _ ->
                    AnalyticsManager.getInstance().logTap("settings_rate_cancel")
                }.show()
            return
        }

        adjustment()
        updateViews()
    }

    /**
     * Shows a picker of the given durations starting at the current one; a choice made with Done
     * is passed to the completion, and the views are updated.
     */
    private fun pickDuration(titleId: Int, durations: ArrayList<Float>, current: Float, completion: (Float) -> Unit) {
        val titles = ArrayList(durations.map { durationText(it) })
        // indexOf gives -1 when the current value is not one of the choices. The picker then
        // starts at the first entry, e.g. a 2.5 s image duration opens at 1 second.
        val dialog = PickerDialog(this, getString(titleId), titles, durations.indexOf(current).coerceAtLeast(0))
        dialog.setOnDismissListener {
            // A null selection means the dialog closed without a choice.
            if (dialog.selectedValue == null) return@setOnDismissListener

            // selectedValue is an index into durations, the same list the titles were built from.
            completion(durations[dialog.selectedValue!!])
            updateViews()
        }
        dialog.show()
    }

    /**
     * A duration as words, e.g. 1 second, 2.5 seconds, 1 minute 30 seconds, 2 minutes.
     */
    private fun durationText(duration: Float): String {
        // E.g. 90 gives minutes 1 and seconds 30, "1 minute 30 seconds". 120 gives 2 and 0, "2
        // minutes".
        val minutes = (duration / 60).toInt()
        val seconds = duration - minutes * 60

        val parts = arrayListOf<String>()
        if (minutes > 0) {
            parts.add("$minutes " + getString(if (minutes == 1) R.string.MINUTE else R.string.MINUTE_PLURAL))
        }
        // Zero seconds are shown only when there are no minutes, so 0 reads "0 seconds" and never
        // as an empty string.
        if (seconds > 0 || minutes == 0) {
            // Whole values drop the ".0" (3.0 reads "3"), and fractions keep it (2.5 reads "2.5").
            val secondsText = if (seconds % 1f == 0f) seconds.toInt().toString() else seconds.toString()
            parts.add("$secondsText " + getString(if (seconds == 1f) R.string.SECOND else R.string.SECOND_PLURAL))
        }
        return parts.joinToString(" ")
    }

    private fun updateViews() {
        squareImage.setImageResource(ratioDrawable(settings.outputRatio == SSOutputRatio.SQUARE))
        landscapeImage.setImageResource(ratioDrawable(settings.outputRatio == SSOutputRatio.HORIZONTAL))
        portraitImage.setImageResource(ratioDrawable(settings.outputRatio == SSOutputRatio.VERTICAL))

        // The selected time mode's tab is purple, and only its own choices are shown.
        val manual = settings.durationType == SSDurationType.FIXED_PHOTO_DURATION
        updateTab(manualContainer, manualText, manual)
        updateTab(totalContainer, totalText, !manual)

        val manualVisibility = if (manual) View.VISIBLE else View.GONE
        val totalVisibility = if (manual) View.GONE else View.VISIBLE
        imageDurationContainer.visibility = manualVisibility
        transitionDurationContainer.visibility = manualVisibility
        totalDurationButton.visibility = totalVisibility
        autoText.visibility = totalVisibility

        imageDurationText.text = durationText(settings.fixedPhotoDuration)
        transitionDurationText.text = durationText(settings.fixedTransitionDuration)
        totalDurationText.text = durationText(settings.fixedTotalDuration)

        // The check box shows sync only. Fixed total leaves it unchecked.
        autoText.setCompoundDrawablesWithIntrinsicBounds(
            if (settings.durationType == SSDurationType.SYNC_WITH_MUSIC) R.drawable.checkbox_selected else R.drawable.checkbox_notselected,
            0, 0, 0
        )
    }

    private fun ratioDrawable(selected: Boolean): Int {
        return if (selected) R.drawable.settings_ratio_selected else R.drawable.settings_ratio_notselected
    }

    private fun updateTab(container: LinearLayout, text: TextView, selected: Boolean) {
        container.setBackgroundResource(if (selected) R.drawable.settings_purple_container else R.drawable.settings_main_container)
        text.setTextColor(ContextCompat.getColor(this, if (selected) R.color.white else R.color.generic_black_title))
    }
}
