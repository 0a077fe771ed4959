/*
 * Runs the project editing screen: a horizontal strip of image and transition items, playback
 * controls, previous/next selection, and buttons to add images, add music or export. Most buttons
 * first stop playback if it is running, then act; adding images, adding music and exporting go
 * through an interstitial ad call whose callback carries the action on. Playback changes arrive as
 * a local broadcast, handled by a receiver registered in onViewCreated and unregistered in
 * onDestroyView, which refreshes the play icon, the jump-button alpha and the selection. The
 * project, player controller and selected image all live on projectActivity, and the view fields
 * are set in onViewCreated and force-unwrapped afterwards, so the helpers must not run before it.
 */
package com.valvilia.slideshowmaker.content.items

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.ProjectActivityState
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.UpgradeActivity
import com.valvilia.slideshowmaker.ads.AdManager
import com.valvilia.slideshowmaker.content.transitions.TransitionsActivity
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSPlayerController
import com.valvilia.slideshowmaker.core.SSMusicType
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectItem
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectTransitionItem
import com.valvilia.slideshowmaker.core.encode.SSProjectExporter
import com.valvilia.slideshowmaker.imagepicker.ImagePickerActivity
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter

/**
 * The layout is passed to the Fragment constructor, so the view is inflated without an
 * onCreateView override and onViewCreated does all the wiring.
 */
class ItemsFragment: Fragment(R.layout.fragment_items) {

    /**
     * Set in onViewCreated by casting the host activity, so reading it earlier throws, and hosting
     * the fragment in any other activity fails at that cast.
     */
    lateinit var projectActivity: ProjectActivity;

    private var addImagesButton: ImageView? = null;
    private var imagesRecyclerView: RecyclerView? = null;
    private var addImagesBalloon: Balloon? = null;
    /**
     * Readable from outside but assigned only in initImagesRecyclerView; the item click callback
     * reads its selectedImage to tell a first tap on an image from a second one.
     */
    lateinit var imagesRecyclerAdapter: ItemsRecyclerAdapter
        private set;
    private var receiver: BroadcastReceiver? = null;
    private var playButton: ImageView? = null;
    private var backwardButton: ImageView? = null;
    private var forwardButton: ImageView? = null;

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        projectActivity = activity as ProjectActivity;

        addImagesButton = view.findViewById(R.id.items_add_photos_button);
        addImagesButton!!.setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_addImages");
            if( projectActivity.playerController.isPlaying ) {
                projectActivity.playerController.stop();
            }
            addImages();
        }

        view.findViewById<ImageView>(R.id.items_add_music_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_addMusic");
            if( projectActivity.playerController.isPlaying ) {
                projectActivity.playerController.stop();
            }
            projectActivity.displayCropTutorial(false);
            // The fragment itself is passed to AddMusicAdCallback so the code that runs after the
            // ad can reach it.
            AdManager.getInstance().displayInterstitialAd(projectActivity, AdManager.InterstitialAdInteractionSource.ADD_MUSIC, AddMusicAdCallback(this));
        }

        view.findViewById<ImageView>(R.id.items_export_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_export");
            if( projectActivity.playerController.isPlaying ) {
                projectActivity.playerController.stop();
            }
            projectActivity.displayCropTutorial(false);
            // Export is blocked only when both hold: the project uses a pro feature and the user
            // is not pro. The upgrade screen opens and exportProject is skipped.
            if( isUsingProFeature() && !App.instance.isPro ) {
                AnalyticsManager.getInstance().logEvent("items_export_not_allowed");
                UpgradeActivity.present(projectActivity);
                return@setOnClickListener;
            }
            exportProject();
        }

        view.findViewById<ImageView>(R.id.items_previous_image).setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_prevImage");
            selectNearImage(false);
        }

        view.findViewById<ImageView>(R.id.items_next_image).setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_nextImage");
            selectNearImage(true);
        }

        backwardButton = view.findViewById(R.id.items_backward_image);
        // Jumping only works during playback; a tap while stopped is still logged but does
        // nothing, matching the dimmed alpha set in updateJumpButtons.
        backwardButton!!.setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_backward");
            val playerController = projectActivity.playerController;
            if( playerController.isPlaying ) {
                playerController.jump(false);
            }
        }

        forwardButton = view.findViewById(R.id.items_forward_image);
        forwardButton!!.setOnClickListener {
            AnalyticsManager.getInstance().logTap("items_forward");
            val playerController = projectActivity.playerController;
            if( playerController.isPlaying ) {
                playerController.jump(true);
            }
        }

        playButton = view.findViewById(R.id.items_play_image);
        // Toggles playback. Starting is refused, without logging, when the project has no images,
        // so the player is never started on an empty project.
        playButton!!.setOnClickListener {
            val playerController = projectActivity.playerController;
            if( !playerController.isPlaying ) {
                if( projectActivity.project.imageItems.isEmpty() ) {
                    return@setOnClickListener;
                }
                AnalyticsManager.getInstance().logTap("items_play");
                playerController.play();
            }
            else {
                AnalyticsManager.getInstance().logTap("items_stop");
                playerController.stop();
            }
        }

        // With a preference name and setShowCounts(3), the Balloon library keeps the show count
        // across launches, so this hint appears at most three times. Touch-outside dismissal is
        // off, but the outside-touch listener dismisses it explicitly. Binding it to this
        // lifecycle ties it to the fragment.
        addImagesBalloon = Balloon.Builder(projectActivity)
            .setWidth(BalloonSizeSpec.WRAP)
            .setHeight(BalloonSizeSpec.WRAP)
            .setText(getString(R.string.TAP_TO_ADD_IMAGE))
            .setTextColorResource(R.color.white)
            .setTextSize(15f)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowSize(10)
            .setArrowPosition(0.5f)
            .setPadding(5)
            .setCornerRadius(10f)
            .setBackgroundColorResource(R.color.purple)
            .setBalloonAnimation(BalloonAnimation.ELASTIC)
            .setLifecycleOwner(this)
            .setPreferenceName("ItemsFragmentAddImages")
            .setShowCounts(3)
            .setDismissWhenTouchOutside(false)
            .setOnBalloonOutsideTouchListener { view, event -> addImagesBalloon!!.dismiss() }
            .build();

        initImagesRecyclerView();

        // The hint is shown after 100 ms. A scheduled executor by default still runs delayed tasks
        // after shutdown(), so shutting down at once lets this one run and then frees the thread.
        // The view work is sent back through runOnUiThread.
        if( projectActivity.project.imageItems.isEmpty() ) {
            val executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(Runnable {
                projectActivity.runOnUiThread {
                    addImagesBalloon!!.showAlignTop(addImagesButton!!)
                }
            }, 100, TimeUnit.MILLISECONDS);
            executor.shutdown();
        }

        updatePlayButton();
        updateJumpButtons();

        // Each playback status broadcast refreshes both controls and reselects the current image,
        // so the UI follows the player whether play, stop or jump started the change.
        receiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updatePlayButton();
                updateJumpButtons();
                projectActivity.selectImage(projectActivity.selectedImage);
            }
        }
        // Registered on the application-wide LocalBroadcastManager, which outlives this view, so
        // the matching unregister in onDestroyView is required.
        LocalBroadcastManager.getInstance(App.instance.applicationContext).registerReceiver(
            receiver!!, IntentFilter(SSPlayerController.playbackStatusChangedMessage)
        );

        // When an image is already selected as the view is recreated, it is selected again after
        // the same 100 ms delay, this time passing true as the second argument.
        if( projectActivity.selectedImage != null ) {
            val executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(Runnable {
                projectActivity.runOnUiThread {
                    projectActivity.selectImage(projectActivity.selectedImage, true);
                }
            }, 100, TimeUnit.MILLISECONDS);
            executor.shutdown();
        }

    }

    override fun onDestroyView() {
        // The receiver is registered in onViewCreated and removed here, with the view it acts on.
        // This assumes onViewCreated ran first, since receiver is force-unwrapped.
        LocalBroadcastManager.getInstance(App.instance.applicationContext).unregisterReceiver(receiver!!);
        // Cleared so a later view creation registers a fresh receiver.
        receiver = null;
        super.onDestroyView();
    }

    /**
     * Checks run in a fixed order and stop at the first hit: image count, then per-image filter,
     * text or scribble, then locked transitions, then stock music. Each hit except the count check
     * logs one analytics event naming the reason. The only caller is the export button.
     */
    private fun isUsingProFeature(): Boolean {
        var result = false;
        val project = projectActivity.project;

        val currentCount = project.imageItems.count().toLong();
        // Compared strictly: with max_image_count 10, eleven images count as pro and ten do not.
        // If the key has no value, Firebase's asLong gives its static default of 0, so any project
        // with images would count.
        val maxCount = Firebase.remoteConfig["max_image_count"].asLong();
        if( currentCount > maxCount ) {
            result = true;
        }
        if( !result ) {
            for (item in project.imageItems) {
                // A lookup index of 0 is treated as no filter; any higher index counts as pro.
                if (item.lookupTableIndex > 0) {
                    AnalyticsManager.getInstance().logEvent("items_usingpro_filter");
                    result = true;
                    break;
                }
                if (item.texts.isNotEmpty()) {
                    AnalyticsManager.getInstance().logEvent("items_usingpro_text");
                    result = true;
                    break;
                }
                if (item.scribbleTexture != null) {
                    AnalyticsManager.getInstance().logEvent("items_usingpro_scribble");
                    result = true;
                    break;
                }
            }
        }
        if( !result ) {
            // only the first transition of the matching type decides whether it is locked
            transitions@ for (projectTransitionItem in project.transitionItems) {
                // A transition whose type matches no entry in the effect manager's list is treated
                // as unlocked.
                for (transition in SSEffectManager.getInstance().transitions) {
                    if( transition.type == projectTransitionItem.transitionType ) {
                        if( transition.locked ) {
                            AnalyticsManager.getInstance().logEvent("items_usingpro_transition");
                            result = true;
                            break@transitions;
                        }
                        break;
                    }
                }
            }
        }
        if( !result ) {
            for (musicItem in project.musics) {
                if (musicItem.type == SSMusicType.STOCK_MUSIC ) {
                    AnalyticsManager.getInstance().logEvent("items_usingpro_stockmusic");
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Runs only after the interstitial call returns through its callback. Exporting runs on a
     * fresh single-thread executor so encoding stays off the UI thread. shutdown() after execute
     * lets the submitted task finish, and the thread then ends. Progress and results go to
     * ExporterCallback, which holds the fragment.
     */
    private fun exportProject() {
        AdManager.getInstance().displayInterstitialAd(projectActivity, AdManager.InterstitialAdInteractionSource.EXPORT) { _ ->
            projectActivity.displayHud(true);
            AnalyticsManager.getInstance().logEvent("items_export_start");
            val service = Executors.newSingleThreadExecutor();
            service.execute {
                val project = projectActivity.project;
                val callback = ExporterCallback(this);
                val exporter = SSProjectExporter(project, callback);
                exporter.startExporting();
            }
            service.shutdown();
        }
    }

    private fun updatePlayButton() {
        playButton!!.setImageResource(
            if (projectActivity.playerController.isPlaying) R.drawable.playback_stop
            else R.drawable.playback_play
        )
    }

    private fun updateJumpButtons() {
        // Jump buttons are full opacity only while playing and dimmed to 0.6 otherwise, matching
        // the jump handlers, which act only during playback.
        val alpha = if (projectActivity.playerController.isPlaying) 1.0f else 0.6f;
        forwardButton!!.alpha = alpha;
        backwardButton!!.alpha = alpha;
    }

    /**
     * Moves the selection one image left or right, stopping playback first, and does nothing
     * unless an image is selected and there are at least two images.
     */
    private fun selectNearImage(next: Boolean) {
        val playerController = projectActivity.playerController;
        if (playerController.isPlaying) {
            playerController.stop();
        }

        if (projectActivity.selectedImage != null && projectActivity.project.imageItems.size > 1) {
            val index = projectActivity.project.imageItems.indexOf(projectActivity.selectedImage);
            val desiredIndex = index + if (next) 1 else -1;
            // Clamped to the list, so the ends do not wrap. With 5 images and index 4, next gives
            // 5, clamped to 4, which equals the index, so nothing changes. If the selected image
            // is not in the list, indexOf gives -1 and either direction ends on index 0.
            val selectedIndex = max(
                0,
                min(desiredIndex, projectActivity.project.imageItems.size - 1)
            );

            if (index != selectedIndex) {
                val nearItem = projectActivity.project.imageItems[selectedIndex];
                projectActivity.selectImage(nearItem);
            }
        }
    }

    /**
     * Uses requireView, so it must run from onViewCreated or later. The item animator is removed,
     * and the list is a horizontal strip with spacing and bounce overscroll.
     */
    private fun initImagesRecyclerView() {
        val project = projectActivity.project;
        imagesRecyclerView = requireView().findViewById(R.id.items_images_recycler);
        imagesRecyclerView!!.itemAnimator = null;
        val imagesRecyclerViewLayoutManager = LinearLayoutManager(projectActivity, RecyclerView.HORIZONTAL, false);
        imagesRecyclerView!!.layoutManager = imagesRecyclerViewLayoutManager;

        OverScrollDecoratorHelper.setUpOverScroll(imagesRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        val leftRightSpaceDecoration = LeftRightSpaceDecoration(resources.getDimension(R.dimen.image_picker_photo_cell_spacing).toInt());
        imagesRecyclerView!!.addItemDecoration(leftRightSpaceDecoration);

        val imageItems = project.imageItems;
        val transitionItems = project.transitionItems;
        // the flag is true when the image's delete control was tapped
        val onClickCallback : ((SSProjectItem,Boolean)->Unit) = { projectItem, isDeleteAction ->
            if (projectActivity.playerController.isPlaying) {
                projectActivity.playerController.stop();
            }

            if( projectItem is SSProjectImageItem ) {
                if (isDeleteAction) {
                    AnalyticsManager.getInstance().logTap("items_image_delete");
                    // The index is read before removal. Afterwards the item now at that position
                    // is selected, or the new last item: deleting index 2 of 3 leaves 2 images,
                    // and min(2, 1) selects index 1. If no images remain, the selection is cleared
                    // and the add-images hint is shown again.
                    val previousIndex = project.imageItems.indexOf(projectItem);
                    project.removeImage(projectItem);
                    SSProjectManager.getInstance().saveCurrentProject(true);
                    if (project.imageItems.isEmpty()) {
                        projectActivity.selectImage(null);
                        addImagesBalloon!!.showAlignTop(addImagesButton!!);
                    } else {
                        val newIndex = min(previousIndex, project.imageItems.size - 1);
                        projectActivity.selectImage(project.imageItems[newIndex]);
                    }
                    // The whole list is rebound after a delete instead of notifying a single
                    // removal.
                    imagesRecyclerAdapter.notifyDataSetChanged();

                    imagesRecyclerView!!.requestLayout();
                }
                else {
                    // The first tap on an image selects it; a tap on the image already selected
                    // switches the activity to the item details state.
                    if (imagesRecyclerAdapter.selectedImage != projectItem) {
                        AnalyticsManager.getInstance().logTap("items_image_select");
                        projectActivity.selectImage(projectItem);
                    }
                    else {
                        AnalyticsManager.getInstance().logTap("items_image_details");
                        projectActivity.state = ProjectActivityState.ITEM_DETAILS;
                    }
                }
            }else if( projectItem is SSProjectTransitionItem ) {
                AnalyticsManager.getInstance().logTap("items_transition");
                // Transition i sits between images i and i+1, so the code relies on there being
                // one more image than transitions.
                val index = project.transitionItems.indexOf(projectItem);
                val leftItem = project.imageItems[index];
                val rightItem = project.imageItems[index + 1];

                TransitionsActivity.present(
                    projectActivity, projectItem, leftItem, rightItem,
                    TransitionCallback(this, project, projectItem)
                );
            }
        };

        imagesRecyclerAdapter = ItemsRecyclerAdapter(imageItems, transitionItems, onClickCallback);
        // Stable IDs require the adapter's getItemId to stay constant per item, which lets
        // RecyclerView match views across the full rebinds done after deletes.
        imagesRecyclerAdapter.setHasStableIds(true);
        imagesRecyclerView!!.adapter = imagesRecyclerAdapter;

        val itemTouchCallback = ItemTouchCallback(project, this);

        // This adapter takes the item touch callback so drag handling works together with the
        // bounce effect. The decorator attaches itself to the view when constructed, so it is not
        // kept in a field.
        val overscrollAdapter = RecyclerViewOverScrollDecorAdapter(
            imagesRecyclerView!!,
            itemTouchCallback
        );
        HorizontalOverScrollBounceEffectDecorator(overscrollAdapter);
    }

    /**
     * The picker opens only from the interstitial call's callback; ImagePickCallback receives the
     * fragment to handle the chosen images.
     */
    private fun addImages() {
        projectActivity.displayCropTutorial(false);
        AdManager.getInstance().displayInterstitialAd(projectActivity, AdManager.InterstitialAdInteractionSource.ADD_IMAGES) {
            ImagePickerActivity.present(projectActivity, ImagePickCallback(this));
        }
    }
}
