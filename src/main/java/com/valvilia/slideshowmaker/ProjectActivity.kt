/*
 * Hosts the editing screen for the open slideshow project: a player surface, a fragment container
 * for tool panels, and overlays for cropping, text and scribble. One `state` property drives the
 * screen. Each assignment records the previous state and calls updateState, which swaps the
 * fragment, shows or hides the overlays, picks a plain or editing render on the player controller,
 * and refreshes the two nav buttons. The nav buttons, the back callback and the overlay callbacks
 * move between states, saving through SSProjectManager on confirm or reloading stored data on
 * discard. Pinch and drag on the player in ITEMS or CROP build a normalized crop region, which is
 * stored when the finger lifts. A project must already be current in SSProjectManager when the
 * activity is constructed.
 */
package com.valvilia.slideshowmaker

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.util.SizeF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.ads.AdManager
import com.valvilia.slideshowmaker.content.filters.FiltersFragment
import com.valvilia.slideshowmaker.content.items.ItemDetailsFragment
import com.valvilia.slideshowmaker.content.items.ItemsFragment
import com.valvilia.slideshowmaker.content.scribble.DrawableImageView
import com.valvilia.slideshowmaker.content.scribble.ScribbleFragment
import com.valvilia.slideshowmaker.content.texts.TextContainerView
import com.valvilia.slideshowmaker.content.texts.TextsFragment
import com.valvilia.slideshowmaker.core.PointFNormalize
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSPlayer
import com.valvilia.slideshowmaker.core.SSPlayerController
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.copy
import com.valvilia.slideshowmaker.core.scaleAboutCenter
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * The layout and banner ad view ids are handed to AdActivity. The project is read once, at
 * construction, so the activity always edits whichever project SSProjectManager had open at that
 * moment.
 */
class ProjectActivity : AdActivity(R.layout.activity_project, R.id.project_banner_ad_view) {
    lateinit var leftNavButton: ImageButton
        private set
    lateinit var rightNavButton: ImageButton
        private set
    /**
     * Null while no progress HUD is showing. displayHud dismisses any existing HUD before making a
     * new one, and hideHud expects one to exist.
     */
    private var hud: KProgressHUD? = null
    lateinit var fragmentContainer: FragmentContainerView
        private set
    /**
     * Every assignment rebuilds the screen, even one that repeats the current value. Setting the
     * same state twice therefore replaces its fragment with a fresh one and sets previousState to
     * that same state.
     */
    var state: ProjectActivityState = ProjectActivityState.ITEMS
        set(value) {
            previousState = field
            field = value
            updateState()
        }
    /**
     * Read by updateState to tell whether ITEM_DETAILS was entered from ITEMS or FILTERS. Those
     * two sources get a plain render followed by a delayed editing render.
     */
    var previousState: ProjectActivityState = ProjectActivityState.ITEMS
    val project: SSProject
    lateinit var player: SSPlayer
        private set
    lateinit var playerController: SSPlayerController
        private set
    /**
     * Callers cast get() to the fragment type that matches the current state. It holds null in
     * CROP, where updateState creates no fragment.
     */
    var currentFragment: WeakReference<Fragment?> = WeakReference(null)
        private set
    lateinit var watermark: WatermarkView
        private set
    /**
     * updateState and the tool handlers dereference this with !!, so it must be non-null before
     * any state other than ITEMS or CROP is set.
     */
    var selectedImage: SSProjectImageItem? = null
        private set
    lateinit var scribbleView: DrawableImageView
        private set
    lateinit var textContainerView: TextContainerView
        private set
    lateinit var cropContainer: ConstraintLayout
        private set
    lateinit var cropImage: ImageView
        private set
    lateinit var cropTutorial: ImageView
        private set
    /**
     * The offset is the total drag since the gesture's first down event, in view pixels. cropScale
     * is the latest factor reported by the scale detector. All three values are reset when the
     * finger lifts.
     */
    private var cropOffsetX: Float = 0f
    private var cropOffsetY: Float = 0f
    private var cropScale: Float = 1f
    /**
     * The region derived from the latest gesture event during a crop touch. It is written to the
     * image on ACTION_UP and set back to null afterwards.
     */
    private var currentCropRegion: RectF? = null
    /**
     * Registered in onCreate and unregistered in onDestroy. It stops playback when an ad click is
     * broadcast.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Playback is stopped before the controller is released, and the receiver is unregistered
     * while it is still non-null.
     */
    override fun onDestroy() {
        if (playerController.isPlaying) {
            playerController.stop()
        }
        LocalBroadcastManager.getInstance(App.instance.applicationContext).unregisterReceiver(receiver!!)
        receiver = null
        playerController.release()
        hideWatermark()
        super.onDestroy()
    }

    /**
     * Runs each time the activity becomes visible. The re-render waits 100 ms, and non-pro users
     * get the watermark shown again.
     */
    override fun onStart() {
        super.onStart()

        // re-render the selected image
        renderSelectedImage(100L)

        if (!App.instance.isPro) {
            displayWatermark()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // No fragment is restored: each tool fragment is made for the image it edits, and the
        // screen starts again in ITEMS, which puts in its own.
        super.onCreate(null)

        leftNavButton = findViewById<ImageButton>(R.id.project_left_nav_button).apply {
            setOnClickListener {
                leftNavButtonTapped()
            }
        }
        rightNavButton = findViewById<ImageButton>(R.id.project_right_nav_button).apply {
            setOnClickListener {
                rightNavButtonTapped()
            }
        }
        scribbleView = findViewById<DrawableImageView>(R.id.project_scribble_view)

        fragmentContainer = findViewById<FragmentContainerView>(R.id.project_fragment_container)
        player = findViewById<SSPlayer>(R.id.project_player_surface).apply {
            // viewScale is computed only when none is stored. The settings flow recomputes it
            // itself when the output ratio changes.
            onSizeChanged = {
                if (project.viewScale == null) {
                    // the view scale is calculated once the player has a size
                    project.viewScale = calculateViewScale()
                }
            }
        }
        // The controller's callback re-renders the selected image after a 100 ms delay.
        playerController = SSPlayerController(project, player) { renderSelectedImage(100) }

        val size = project.settings.outputSize

        // Sizes the surface and framebuffers to the project's output size before the first state
        // assignment below renders anything.
        updatePlayerSize(size)

        // initCrop and initText must run before state is first assigned, because updateState reads
        // cropContainer, textContainerView and scribbleView. initCrop also needs player, since it
        // installs the player's touch listener.
        initCrop()

        initText()

        watermark = findViewById<WatermarkView>(R.id.project_watermark).apply {
            setOnClickListener {
                handleWatermarkClick()
            }
            prepare()
        }

        // The first assignment builds the ItemsFragment and sets up the nav buttons. previousState
        // also becomes ITEMS here.
        state = ProjectActivityState.ITEMS

        // Back mostly mirrors the left nav button, with three differences. ITEM_DETAILS hands the
        // decision to its fragment. FILTERS, TEXT_DETAILS and SCRIBBLE may ask before discarding.
        // CROP has no branch and ignores back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (state == ProjectActivityState.ITEMS) {
                    AnalyticsManager.getInstance().logTap("project_back_items")
                    cancelProject()
                } else if (state == ProjectActivityState.ITEM_DETAILS) {
                    AnalyticsManager.getInstance().logTap("project_back_itemdetails")
                    val currentFragment = currentFragment.get() as ItemDetailsFragment
                    currentFragment.handleDoneButton()
                } else if (state == ProjectActivityState.FILTERS) {
                    val currentFragment = currentFragment.get() as FiltersFragment
                    // Leaves without a prompt only when the fragment's filter matches the lookup
                    // table at the image's stored index, and both of its checkboxes match the
                    // stored flags.
                    if (currentFragment.selectedFilter!! == SSEffectManager.getInstance().lookupTables[selectedImage!!.selectedLookupTableIndex]
                        && currentFragment.randomCheckboxSelected == selectedImage!!.shouldRandomizeLookupTable
                        && currentFragment.applyToAllCheckboxSelected == project.lookupTableAppliedToAll) {
                        AnalyticsManager.getInstance().logTap("project_back_filters")
                        state = ProjectActivityState.ITEM_DETAILS
                    } else {
                        AlertDialog.Builder(this@ProjectActivity).setTitle(R.string.DISCARD_CHANGES)
                        .setIcon(R.mipmap.ic_launcher).setPositiveButton(R.string.DISCARD) { dialog, which ->
                            AnalyticsManager.getInstance().logTap("project_back_filters_confirm")
                            state = ProjectActivityState.ITEM_DETAILS
                        }.setNegativeButton(R.string.CANCEL, null).show()
                    }
                } else if (state == ProjectActivityState.TEXT_DETAILS) {
                    AlertDialog.Builder(this@ProjectActivity).setTitle(R.string.DISCARD_CHANGES)
                        .setIcon(R.mipmap.ic_launcher).setPositiveButton(R.string.DISCARD) { dialog, which ->
                            AnalyticsManager.getInstance().logTap("project_back_texts_confirm")
                            textContainerView.cancelEditingText()
                            state = ProjectActivityState.ITEM_DETAILS
                        }.setNegativeButton(R.string.CANCEL, null).show()
                } else if (state == ProjectActivityState.SCRIBBLE) {
                    AlertDialog.Builder(this@ProjectActivity).setTitle(R.string.DISCARD_CHANGES)
                        .setIcon(R.mipmap.ic_launcher).setPositiveButton(R.string.DISCARD) { dialog, which ->
                            AnalyticsManager.getInstance().logTap("project_back_scribble_confirm")
                            // cancel scribble edits
                            scribbleView.updateImage(selectedImage!!)
                            state = ProjectActivityState.ITEM_DETAILS
                        }.setNegativeButton(R.string.CANCEL, null).show()
                }
            }
        })

        // Music is prepared only when the project has at least one track.
        if (project.musics.isNotEmpty()) {
            playerController.prepareMusics()
        }

        // listen for ad click to stop music playback
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (playerController.isPlaying) {
                    playerController.stop()
                }
            }
        }
        // Registered with the application context's local broadcast manager. onDestroy must
        // unregister it from the same instance.
        LocalBroadcastManager.getInstance(App.instance.applicationContext).registerReceiver(receiver!!, IntentFilter(AdManager.adClickedMessage))

    }

    /**
     * Playback stops before the dialog opens. YES closes the project in the manager and finishes
     * the activity, while NO leaves everything unchanged.
     */
    private fun cancelProject() {
        if (playerController.isPlaying) {
            playerController.stop()
        }

        AlertDialog.Builder(this)
            .setTitle(R.string.ARE_YOU_SURE_CANCEL_SLIDESHOW)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(R.string.YES) {
                    _, _ ->
                SSProjectManager.getInstance().closeCurrentProject()
                finish()
            }.setNegativeButton(R.string.NO, null).show()
    }

    /**
     * The visibility check keeps repeated onStart calls from restarting the animation.
     */
    private fun displayWatermark() {
        if (watermark.visibility != View.VISIBLE) {
            watermark.visibility = View.VISIBLE
            watermark.startAnimating()
        }
    }

    private fun hideWatermark() {
        if (watermark.visibility != View.GONE) {
            watermark.visibility = View.GONE
        }
    }

    /**
     * Stops playback before the upgrade screen opens, so music does not keep running behind it.
     */
    private fun handleWatermarkClick() {
        AnalyticsManager.getInstance().logTap("watermark")

        if (playerController.isPlaying)
            playerController.stop()

        UpgradeActivity.present(this)
    }

    /**
     * Selects the image and, unless silent, renders it while in the items tab.
     * If no item is provided it defaults to the first item in the list.
     * If no items exist in the list, selectedImage is set to null.
     */
    fun selectImage(image: SSProjectImageItem?, silent: Boolean = false) {
        // The list highlight and the player change only in ITEMS. In every other state, only
        // selectedImage changes.
        if (image != null) {
            if (state == ProjectActivityState.ITEMS) {
                (currentFragment.get() as ItemsFragment).imagesRecyclerAdapter.selectImage(image)

                // With silent, the list still highlights the item, but the player is not redrawn.
                if (!silent)
                    playerController.displayImage(image)
            }
        } else if (project.imageItems.isNotEmpty()) {
            // if an item isn't passed in, select the first item in the list
            selectImage(project.imageItems.first(), false)
            // The recursive call has already set selectedImage and hidden the tutorial. Returning
            // here keeps the code below from overwriting the selection with null.
            return
        } else {
            // no image selected
            if (state == ProjectActivityState.ITEMS) {
                (currentFragment.get() as ItemsFragment).imagesRecyclerAdapter.selectImage(null)
            }

            // The player is blanked in every state, not only ITEMS, once the project has no
            // images.
            playerController.displayBlank()
        }

        // This is reached with null only when the project has no image items.
        selectedImage = image

        // Any selection change hides the crop tutorial.
        displayCropTutorial(false)
    }

    /**
     * Example: an output size of 1080 x 1920 gives the ratio string "1080:1920". The surface
     * buffer is then fixed at 1080 x 1920 pixels, whatever size the view is laid out at.
     * Fractional sizes are truncated by toInt.
     */
    internal fun updatePlayerSize(size: SizeF) {
        val width = size.width.toInt()
        val height = size.height.toInt()
        val lp = player.layoutParams as ConstraintLayout.LayoutParams
        lp.dimensionRatio = "%d:%d".format(width, height)

        player.holder.setFixedSize(width, height)

        // alert player controller of size change so framebuffers can be recreated
        playerController.updateFramebufferSize(size)
    }

    /**
     * Uses the editing render in ITEM_DETAILS, TEXT_DETAILS and SCRIBBLE, and the plain render
     * otherwise. State is read when the completion runs, not when it is scheduled, so a state
     * change during the delay decides which render is used.
     */
    fun renderSelectedImage(delay: Long = 0L) {
        if (selectedImage != null) {
            val completion = {
                if (state == ProjectActivityState.ITEM_DETAILS || state == ProjectActivityState.TEXT_DETAILS || state == ProjectActivityState.SCRIBBLE) {
                    playerController.displayImageForEditing(selectedImage!!)
                } else {
                    playerController.displayImage(selectedImage!!)
                }
            }
            if (delay > 0L) {
                // render after the given delay on a background scheduler
                val executor = Executors.newSingleThreadScheduledExecutor()
                // With a delay, the completion runs on a fresh scheduler thread rather than the
                // main thread. Calling shutdown right after schedule still lets the pending
                // delayed task run once, and lets the thread end afterwards.
                executor.schedule({ completion() }, delay, TimeUnit.MILLISECONDS)
                executor.shutdown()
            } else {
                completion()
            }
        }
    }

    /**
     * Ties the text overlay's callbacks to state. Selecting a preview opens TEXT_DETAILS, or
     * refreshes the open TextsFragment with the text being edited. Deleting a preview returns to
     * ITEM_DETAILS.
     */
    private fun initText() {
        textContainerView = findViewById<TextContainerView>(R.id.project_text_view)
        textContainerView.onPreviewSelected = {
            if (state != ProjectActivityState.TEXT_DETAILS) {
                state = ProjectActivityState.TEXT_DETAILS
            } else {
                val currentFragment = currentFragment.get() as TextsFragment
                currentFragment.displayValues(textContainerView.editingText!!)
            }
        }

        // Text position is always saved in ITEM_DETAILS. In other states it is saved only when the
        // overlay passes false.
        textContainerView.shouldSaveTextPosition = {
            state == ProjectActivityState.ITEM_DETAILS || !it
        }

        textContainerView.onPreviewDeleted = {
            state = ProjectActivityState.ITEM_DETAILS
        }

        // Typing can start only in TEXT_DETAILS.
        textContainerView.shouldEnterTyping = {
            state == ProjectActivityState.TEXT_DETAILS
        }
    }

    /**
     * Turns touches on the player into a crop. ACTION_DOWN enters CROP and frames the raw bitmap
     * with the stored region. Each scale or scroll event then derives a new region from the stored
     * one. ACTION_UP stores the last derived region, saves the project and returns to ITEMS.
     */
    private fun initCrop() {
        cropImage = findViewById<ImageView>(R.id.project_crop_image)
        cropTutorial = findViewById<ImageView>(R.id.project_crop_tutorial)
        cropTutorial.visibility = View.INVISIBLE
        cropTutorial.setOnClickListener {
            AnalyticsManager.getInstance().logTap("cropTutorial")
            displayCropTutorial(false)
        }
        cropContainer = findViewById<ConstraintLayout>(R.id.project_crop_container)
        cropContainer.visibility = View.INVISIBLE

        val scaleDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Only the latest factor is kept, and it is applied to the stored region each
                // time. It is not multiplied across events.
                cropScale = detector.scaleFactor
                return super.onScale(detector)
            }
        })

        val scrollDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                event1: MotionEvent?,
                event2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                // Measured from the gesture's first down event, so this is the whole drag rather
                // than the per-event distance parameters.
                cropOffsetX = event2.x - event1!!.x
                cropOffsetY = event2.y - event1.y
                return super.onScroll(event1, event2, distanceX, distanceY)
            }
        }).apply {
            // With long press off, a finger held still and then moved still produces scroll
            // events.
            setIsLongpressEnabled(false)
        }

        // Acts only when an image is selected, the state is ITEMS or CROP, and nothing is playing.
        // Otherwise it returns false and the player handles the event normally.
        player.setOnTouchListener { _, event ->
            if (selectedImage != null &&
                    (state == ProjectActivityState.ITEMS || state == ProjectActivityState.CROP) &&
                    !playerController.isPlaying) {
                val image = selectedImage!!

                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Entering CROP removes no fragment but creates none, shows the crop container
                    // and hides the editing overlays.
                    state = ProjectActivityState.CROP

                    cropImage.setImageBitmap(image.rawBitmap)
                    updateCropImageFrame(image.cropRegion)
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // Replaces the stored region, persists it, and resets the gesture values so
                    // the next touch starts from the new region.
                    image.cropRegion = currentCropRegion!!

                    SSProjectManager.getInstance().saveCurrentProject(true)

                    // update player
                    renderSelectedImage()

                    currentCropRegion = null

                    cropScale = 1f
                    cropOffsetX = 0f
                    cropOffsetY = 0f

                    // Returning to ITEMS builds a new ItemsFragment and redraws the selected image
                    // with the plain render.
                    state = ProjectActivityState.ITEMS
                }

                // Both detectors see every event, including DOWN and UP. Each derived region
                // starts from image.cropRegion, which changes only on UP, so one touch never
                // compounds its own results.
                val isScaling = scaleDetector.onTouchEvent(event)
                val isScrolling = scrollDetector.onTouchEvent(event)
                if (isScaling || isScrolling) {
                    val originalRegion = image.cropRegion.copy()
                    // Pixels per full image width and height at the stored region. Example: a 1000
                    // px container over a region 0.5 wide gives 2000.
                    val scaleFactor = SizeF(cropContainer.width / image.cropRegion.width(), cropContainer.height / image.cropRegion.height())
                    val normalizedCropOffset = PointFNormalize(PointF(cropOffsetX, cropOffsetY), scaleFactor)

                    // reduce original region by scale factor
                    originalRegion.scaleAboutCenter(1.0f / cropScale)

                    // offset original region by offset
                    originalRegion.offset(-normalizedCropOffset.x, -normalizedCropOffset.y)

                    // recalculate width and height to limit scaling between max size and min size
                    originalRegion.right = originalRegion.left + max(0.25f, min(1.0f, originalRegion.width()))
                    // Width and height are clamped separately, with the left and top edges kept
                    // fixed, so a gesture can change the region's aspect. Example: width 1.2
                    // becomes 1.0, and height 0.1 becomes 0.25.
                    originalRegion.bottom = originalRegion.top + max(0.25f, min(1.0f, originalRegion.height()))

                    // adjust origin to keep region within 0.0 to 1.0 range
                    originalRegion.offsetTo(
                        max(0.0f, min(1f - originalRegion.width(), originalRegion.left)),
                        max(0.0f, min(1f - originalRegion.height(), originalRegion.top))
                    )

                    // After offsetTo, the region lies inside 0..1. Example: a region 0.5 wide with
                    // left 0.7 moves to left 0.5, and one with left -0.1 moves to 0.
                    currentCropRegion = originalRegion

                    updateCropImageFrame(originalRegion)

                    // Consumes the event so the player handles no gesture of its own.
                    return@setOnTouchListener true
                }
            }

            false
        }
    }

    /**
     * Lays out cropImage so the chosen region exactly fills the container. Example: a 1000 x 800
     * container with region left 0.25, top 0, width 0.5 and height 1 gives a scale of 2000 x 800.
     * The margins are then left -500, top 0, right 1000 + 500 - 2000 = -500 and bottom 0, so the
     * image is 2000 px wide and shifted 500 px left.
     */
    private fun updateCropImageFrame(cropRegion: RectF) {
        // display image in crop view & display relative size/offset
        val scaleFactor = SizeF(cropContainer.width / cropRegion.width(), cropContainer.height / cropRegion.height())
        val scaledOffset = PointF(scaleFactor.width * -cropRegion.left, scaleFactor.height * -cropRegion.top)
        val lp = cropImage.layoutParams as ConstraintLayout.LayoutParams
        lp.leftMargin = scaledOffset.x.toInt()
        lp.topMargin = scaledOffset.y.toInt()
        lp.rightMargin = cropContainer.width - scaledOffset.x.toInt() - scaleFactor.width.toInt()
        lp.bottomMargin = cropContainer.height - scaledOffset.y.toInt() - scaleFactor.height.toInt()
        cropImage.requestLayout()
    }

    /**
     * The counter lives in the app's "SlideShow" preferences, so only the first two show requests
     * ever display the tutorial; later requests do nothing. Hiding uses GONE, while initCrop
     * starts the tutorial INVISIBLE.
     */
    fun displayCropTutorial(display: Boolean) {
        if (display) {
            val prefs = getSharedPreferences("SlideShow", Context.MODE_PRIVATE)
            var displayCount = prefs.getInt(cropTutorialDisplayCountKey, 0)

            if (displayCount < 2) {
                displayCount += 1

                val editor = prefs.edit()
                editor.putInt(cropTutorialDisplayCountKey, displayCount)
                editor.apply()

                cropTutorial.visibility = View.VISIBLE
            }
        } else {
            cropTutorial.visibility = View.GONE
        }
    }

    /**
     * The left button is back in ITEMS, close in the three tool states, and hidden in ITEM_DETAILS
     * and CROP. The right button is settings in ITEMS and ITEM_DETAILS, a tick in the tool states,
     * and hidden in CROP. Hidden buttons are also made unclickable.
     */
    private fun updateNavButtons() {
        if (state == ProjectActivityState.ITEMS) {
            leftNavButton.visibility = View.VISIBLE
            leftNavButton.setImageResource(R.drawable.nav_back)
            leftNavButton.isClickable = true

            rightNavButton.visibility = View.VISIBLE
            rightNavButton.setImageResource(R.drawable.nav_settings)
            rightNavButton.isClickable = true
        } else if (state == ProjectActivityState.ITEM_DETAILS) {
            leftNavButton.visibility = View.INVISIBLE
            leftNavButton.isClickable = false

            rightNavButton.visibility = View.VISIBLE
            rightNavButton.setImageResource(R.drawable.nav_settings)
            rightNavButton.isClickable = true
        } else if (state == ProjectActivityState.TEXT_DETAILS || state == ProjectActivityState.FILTERS || state == ProjectActivityState.SCRIBBLE) {
            leftNavButton.visibility = View.VISIBLE
            leftNavButton.setImageResource(R.drawable.nav_close)
            leftNavButton.isClickable = true

            rightNavButton.visibility = View.VISIBLE
            rightNavButton.setImageResource(R.drawable.nav_tick)
            rightNavButton.isClickable = true
        } else if (state == ProjectActivityState.CROP) {
            leftNavButton.visibility = View.INVISIBLE
            leftNavButton.isClickable = false

            rightNavButton.visibility = View.INVISIBLE
            rightNavButton.isClickable = false
        }
    }

    /**
     * Cancelling a tool state returns to ITEM_DETAILS without saving. Unlike back, FILTERS leaves
     * here without a discard prompt.
     */
    private fun leftNavButtonTapped() {
        if (playerController.isPlaying)
            playerController.stop()

        if (state == ProjectActivityState.ITEMS) {
            AnalyticsManager.getInstance().logTap("projectCancel")
            cancelProject()
        } else if (state == ProjectActivityState.SCRIBBLE) {
            AnalyticsManager.getInstance().logTap("scribbleCancel")
            // cancel scribble edits
            scribbleView.updateImage(selectedImage!!)
            state = ProjectActivityState.ITEM_DETAILS
        } else if (state == ProjectActivityState.TEXT_DETAILS) {
            AnalyticsManager.getInstance().logTap("textsCancel")
            // cancel text edits
            textContainerView.cancelEditingText()
            state = ProjectActivityState.ITEM_DETAILS
        } else if (state == ProjectActivityState.FILTERS) {
            AnalyticsManager.getInstance().logTap("filtersCancel")
            // cancel filter edits
            state = ProjectActivityState.ITEM_DETAILS
        }
    }

    /**
     * Confirming a tool state writes its edits into the model, saves the project, and returns to
     * ITEM_DETAILS. The saving branches run in that order, so the rebuilt screen shows the saved
     * data.
     */
    private fun rightNavButtonTapped() {
        if (playerController.isPlaying)
            playerController.stop()

        if (state == ProjectActivityState.ITEMS) {
            AnalyticsManager.getInstance().logTap("settings")
            displaySettings()
        } else if (state == ProjectActivityState.ITEM_DETAILS) {
            AnalyticsManager.getInstance().logTap("settings")
            displaySettings()
        } else if (state == ProjectActivityState.TEXT_DETAILS) {
            AnalyticsManager.getInstance().logTap("textsSave")
            textContainerView.saveEditingText()

            SSProjectManager.getInstance().saveCurrentProject(true)

            state = ProjectActivityState.ITEM_DETAILS
        } else if (state == ProjectActivityState.FILTERS) {
            AnalyticsManager.getInstance().logTap("filtersSave")
            val fragment = fragmentContainer.getFragment<Fragment>() as FiltersFragment
            fragment.save()

            SSProjectManager.getInstance().saveCurrentProject(true)

            state = ProjectActivityState.ITEM_DETAILS
        } else if (state == ProjectActivityState.SCRIBBLE) {
            AnalyticsManager.getInstance().logTap("scribbleSave")
            val scribble = selectedImage!!.scribble
            val currentFragment = this.currentFragment.get() as ScribbleFragment
            // Copies the scribble view's undo stack and position, plus the fragment's tool, brush,
            // stroke, opacity and color, into the image's scribble.
            scribble.update(scribbleView.undoStack, scribbleView.undoStackIndex)
            scribble.toolType = currentFragment.currentTool
            scribble.brushType = currentFragment.currentBrush
            scribble.stroke = currentFragment.currentStroke
            scribble.opacity = currentFragment.currentOpacity
            scribble.color = currentFragment.currentColor

            SSProjectManager.getInstance().saveCurrentProject(true)

            state = ProjectActivityState.ITEM_DETAILS
        }
    }

    /**
     * Settings open once the interstitial flow calls back, and its result is either the new
     * settings or null. Only a change of output ratio rebuilds the player. In that case a
     * background thread recomputes viewScale, applies and saves the settings, and recreates the
     * final slide image. The main thread then re-renders and hides the HUD.
     */
    private fun displaySettings() {
        AdManager.getInstance().displayInterstitialAd(this,
            AdManager.InterstitialAdInteractionSource.SETTINGS) {
            SettingsActivity.present(this) {
                val currentRatio = project.settings.outputRatio
                val newRatio = it?.outputRatio ?: project.settings.outputRatio

                if (currentRatio != newRatio) {
                    // resize player if output ratio changes
                    // display spinner while the player is resized and the final slide image is recreated
                    displayHud()
                    // Reached only with non-null settings, since a null result keeps newRatio
                    // equal to the current ratio.
                    val settings = it!!
                    val outputSize = settings.outputSize
                    updatePlayerSize(outputSize)

                    player.parent.requestLayout()

                    // Posted to the view's queue, after the layout request above, before the
                    // background work starts.
                    player.post {
                        val executor = Executors.newSingleThreadExecutor()
                        executor.execute {
                            project.viewScale = player.calculateViewScale()

                            // apply settings to SSProject model and save the project
                            project.applySettings(settings)
                            SSProjectManager.getInstance().saveCurrentProject(true)

                            playerController.recreateFinalSlideRawImage()

                            runOnUiThread {
                                // update player
                                renderSelectedImage(100L)
                                hideHud()
                            }
                        }
                        // shutdown still lets the submitted task finish, and lets the thread end
                        // afterwards.
                        executor.shutdown()
                    }
                } else {
                    // With the ratio unchanged, settings are applied and saved on the main thread
                    // and the image is redrawn at once. A null result only triggers the redraw.
                    if (it != null) {
                        // apply settings to SSProject model
                        project.applySettings(it)

                        // save changes
                        SSProjectManager.getInstance().saveCurrentProject(true)
                    }

                    // update player
                    renderSelectedImage()
                }
            }
        }
    }

    /**
     * Each call creates a new fragment for the state, so returning to a state never reuses its old
     * fragment. ITEM_DETAILS and the tool states require selectedImage to be set.
     */
    private fun updateState() {
        // update fragment
        val fragment: Fragment? = when (state) {
            ProjectActivityState.ITEMS -> ItemsFragment()
            ProjectActivityState.ITEM_DETAILS -> ItemDetailsFragment(selectedImage!!)
            ProjectActivityState.FILTERS -> FiltersFragment(selectedImage!!)
            ProjectActivityState.TEXT_DETAILS -> TextsFragment(selectedImage!!)
            ProjectActivityState.SCRIBBLE -> ScribbleFragment(selectedImage!!)
            else -> null
        }
        currentFragment = WeakReference(fragment)

        if (fragment != null) {
            // not null for all but CROP mode
            val fm = supportFragmentManager
            fm.beginTransaction().apply {
                setReorderingAllowed(true)
                replace(R.id.project_fragment_container, fragment)
                commit()
            }
        }

        // Uses the same three states that renderSelectedImage treats as editing renders.
        val editing = if (state == ProjectActivityState.TEXT_DETAILS || state == ProjectActivityState.SCRIBBLE || state == ProjectActivityState.ITEM_DETAILS) View.VISIBLE else View.INVISIBLE

        cropContainer.visibility = if (state == ProjectActivityState.CROP) View.VISIBLE else View.INVISIBLE
        scribbleView.visibility = editing
        textContainerView.visibility = editing

        if (editing == View.VISIBLE) {
            // Overlays load the image only when empty, so moving between editing states keeps
            // unsaved strokes and text. Leaving editing empties them below, so the next entry
            // reloads them from the image.
            if (scribbleView.image == null) {
                scribbleView.updateImage(selectedImage!!)
            }

            if (textContainerView.image == null) {
                textContainerView.updateImage(selectedImage!!)
            }

            // Example: going from ITEMS to ITEM_DETAILS draws the plain image now. 100 ms later,
            // renderSelectedImage sees ITEM_DETAILS and switches to the editing render.
            if ((previousState == ProjectActivityState.ITEMS || previousState == ProjectActivityState.FILTERS) && state == ProjectActivityState.ITEM_DETAILS) {
                playerController.displayImage(selectedImage!!)
                renderSelectedImage(100L)
            } else {
                playerController.displayImageForEditing(selectedImage!!)
            }
        } else {
            scribbleView.updateImage(null)
            textContainerView.updateImage(null)

            if (selectedImage != null) {
                playerController.displayImage(selectedImage!!)
            } else {
                playerController.displayBlank()
            }
        }

        // Scribble touches are enabled only in SCRIBBLE. Text touches are enabled in TEXT_DETAILS
        // and ITEM_DETAILS.
        scribbleView.userInteractionEnabled = state == ProjectActivityState.SCRIBBLE

        textContainerView.userInteractionEnabled = state == ProjectActivityState.TEXT_DETAILS || state == ProjectActivityState.ITEM_DETAILS

        updateNavButtons()
    }

    /**
     * Forwards touch events to the text container while typing
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While typing in TEXT_DETAILS, every touch anywhere on screen goes to the text container,
        // and normal dispatch is skipped.
        if (state == ProjectActivityState.TEXT_DETAILS && textContainerView.isTyping) {
            return textContainerView.handleDispatchTouchEvent(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Max progress is 10000, so updateHud takes a 0..1 fraction; 0.42 becomes 4200. Any HUD
     * already showing is dismissed first.
     */
    fun displayHud(progress: Boolean = false) {
        if (hud != null)
            hideHud()

        hud = KProgressHUD.create(this)
            .setStyle(if (progress) { KProgressHUD.Style.ANNULAR_DETERMINATE } else { KProgressHUD.Style.SPIN_INDETERMINATE })
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .setMaxProgress(10000)
            .setAutoDismiss(false)
            .show()
    }

    /**
     * Ignored when no HUD is showing.
     */
    fun updateHud(progress: Float) {
        if (hud == null)
            return

        hud!!.setProgress((progress * 10000).toInt())
    }

    /**
     * Expects a HUD to be showing.
     */
    fun hideHud() {
        hud!!.dismiss()
        hud = null
    }

    companion object {
        /**
         * Starts the screen. The project must already be current in SSProjectManager, because
         * construction reads it.
         */
        fun present(context: AppCompatActivity) {
            val intent = Intent(context, ProjectActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Preferences key for the count of times the crop tutorial has been shown.
         */
        const val cropTutorialDisplayCountKey = "crop_tutorial_display_count"
    }

    /**
     * Runs at construction, before onCreate, and throws if no project is current.
     */
    init {
        project = SSProjectManager.getInstance().currentProject!!
    }
}
