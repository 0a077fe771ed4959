/*
 * A modal screen for picking music for the current project from two lists, built-in stock tracks
 * and the device library, with preview playback and a way to hand the choice back to the caller.
 * present stores a callback in the companion object and starts the activity. onCreate copies the
 * project's tracks into selectedMusics, and both adapters read that selection and the playback
 * state through the DataSource methods. Tapping a row plays, stops, adds or removes a track. OK
 * downloads any remote stock tracks one after another behind a progress HUD and then finishes.
 * onDestroy stops playback, cancels a running download and calls the callback with null if
 * cancelled, or with the selection otherwise.
 */
package com.valvilia.slideshowmaker.musicpicker

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.PRDownloader
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.core.SSDurationType
import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.core.SSMusicType
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class MusicPickerActivity : AdActivity(R.layout.activity_musicpicker, R.id.musicpicker_banner_ad_view), MusicPickerAdapter.DataSource {
    companion object {
        /**
         * Kept static because the activity is started by an Intent and cannot receive a lambda;
         * only one callback is held, so calling present again before the screen closes replaces
         * the earlier one.
         */
        private var completion: ((selectedMusics: ArrayList<SSMusic>?) -> Unit)? = null

        // Providing a completion executed at the end of the activity
        fun present(context: AppCompatActivity, completion: (selectedMusics: ArrayList<SSMusic>?) -> Unit) {
            // Stored before startActivity so the new instance's onDestroy finds it.
            this.completion = completion
            context.startActivity(Intent(context, MusicPickerActivity::class.java))
            context.overridePendingTransition(R.anim.modal_activity_animation_slide_up, R.anim.modal_activity_animation_still)
        }
    }

    /**
     * Read at construction; the !! throws if no project is current.
     */
    private val project: SSProject = SSProjectManager.getInstance().currentProject!!

    // Data properties
    private var selectedTab: SSMusicType = SSMusicType.STOCK_MUSIC

    private lateinit var stockMusicButton: LinearLayout
    private lateinit var stockMusicProText: TextView
    private lateinit var libraryMusicButton: LinearLayout

    // Adapters
    private lateinit var stockRecycler: RecyclerView
    private lateinit var libraryRecycler: RecyclerView
    private lateinit var stockAdapter: MusicPickerAdapter
    private lateinit var libraryAdapter: MusicPickerAdapter

    // Data source
    private val selectedMusics: ArrayList<SSMusic> = arrayListOf()

    // Music playback
    private var player: MediaPlayer? = null
    /**
     * Set only in playMusic and cleared together with player in stopMusic, so while it is non-null
     * the player is either preparing or playing this track.
     */
    private var playingMusic: SSMusic? = null

    // Music download
    private var currentDownloadId: Int? = null
    /**
     * Non-null only between displayHud and hideHud; the download progress callback dereferences it
     * with !!.
     */
    private var hud: KProgressHUD? = null

    // Finish action tracking
    private var isCancelled: Boolean = false

    /**
     * Only one list is visible at a time, so the shown list is redrawn in case the selection
     * changed while it was hidden.
     */
    private fun setSelectedTab(value: SSMusicType) {
        selectedTab = value

        val tabSelectedColor: ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.purple))
        val tabUnselectedColor: ColorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.light_gray))

        if (selectedTab == SSMusicType.STOCK_MUSIC) {
            stockMusicButton.backgroundTintList = tabSelectedColor
            libraryMusicButton.backgroundTintList = tabUnselectedColor

            stockRecycler.visibility = View.VISIBLE
            libraryRecycler.visibility = View.GONE
            stockAdapter.notifyDataSetChanged()
        } else if (selectedTab == SSMusicType.LIBRARY_MUSIC) {
            stockMusicButton.backgroundTintList = tabUnselectedColor
            libraryMusicButton.backgroundTintList = tabSelectedColor

            stockRecycler.visibility = View.GONE
            libraryRecycler.visibility = View.VISIBLE
            libraryAdapter.notifyDataSetChanged()
        }
    }

    // === LifeCycle ===

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize and apply initial UI state
        stockMusicButton = findViewById(R.id.musicpicker_stock_button)
        stockMusicButton.setOnClickListener {
            AnalyticsManager.getInstance().logTap("musicpicker_stock")
            setSelectedTab(SSMusicType.STOCK_MUSIC)
        }
        stockMusicProText = findViewById(R.id.musicpicker_pro_text)
        // The pro label on the stock tab is shown only to users who are not pro.
        stockMusicProText.setVisibility((if (App.instance.isPro) View.GONE else View.VISIBLE))

        libraryMusicButton = findViewById(R.id.musicpicker_library_button)
        libraryMusicButton.setOnClickListener {
            AnalyticsManager.getInstance().logTap("musicpicker_library")
            setSelectedTab(SSMusicType.LIBRARY_MUSIC)
        }

        val leftNavButton = findViewById<ImageView>(R.id.musicpicker_left_nav_button)
        leftNavButton.setOnClickListener {
            AnalyticsManager.getInstance().logTap("musicpicker_cancel")
            isCancelled = true
            dismiss()
        }

        val rightNavButton = findViewById<ImageView>(R.id.musicpicker_right_nav_button)
        rightNavButton.setOnClickListener {
            AnalyticsManager.getInstance().logTap("musicpicker_save")
            handleOKButton()
        }

        // Both adapters must exist before setSelectedTab, which touches them; the lateinit fields
        // would throw otherwise.
        initStockRecycler()
        initLibraryRecycler()

        // Update current selection
        selectedMusics.addAll(project.musics)

        // Runs after the selection is seeded from the project, so the first render marks the
        // project's current tracks as selected.
        setSelectedTab(SSMusicType.STOCK_MUSIC)

        // Back does not close the screen directly; only DISCARD finishes it as a cancellation, and
        // CANCEL just closes the dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val builder = AlertDialog.Builder(this@MusicPickerActivity)
                        .setTitle(R.string.DISCARD_CHANGES)
                        .setIcon(R.mipmap.ic_launcher)

                builder.setPositiveButton(R.string.DISCARD) { _, _ ->
                    AnalyticsManager.getInstance().logTap("musicpicker_back_confirm")
                    isCancelled = true
                    dismiss()
                }.setNegativeButton(R.string.CANCEL, null).show()
            }
        })
    }

    /**
     * Every exit path ends in finish, so this is the single place the result is delivered;
     * clearing completion afterwards drops the reference to the caller's lambda.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (player != null) {
            stopMusic()
        }

        if (currentDownloadId != null) {
            PRDownloader.cancel(currentDownloadId!!)
        }

        if (completion != null) {
            completion?.invoke(if (isCancelled) null else selectedMusics)
            completion = null
        }
    }

    // === Actions ===

    private fun dismiss() {
        finish()
        overridePendingTransition(R.anim.modal_activity_animation_still, R.anim.modal_activity_animation_slide_down)
    }

    /**
     * Playback is stopped first, so the preview does not keep playing during downloads. RETRY
     * re-enters this method, repeating the sync check and recomputing the download set from the
     * current selection.
     */
    private fun handleOKButton() {
        if (player != null) {
            stopMusic()
        }

        // Disallow saving if no music is selected when project is set to sync with music
        if (project.settings.durationType == SSDurationType.SYNC_WITH_MUSIC && selectedMusics.isEmpty()) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.ERROR)
                    .setMessage(R.string.SELECT_AT_LEAST_ONE_MUSIC)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.OK, null).show()
            return
        }

        // Download and dismiss
        downloadSelectedMusics { downloadCount, success ->
            if (!success) {
                // downloadCount is the size of the whole download set, not the number that failed:
                // with three remote tracks and the second failing, the plural message is shown.
                val message =
                        if (downloadCount > 1) R.string.SELECTED_MUSIC_FAILED_TO_DOWNLOAD_PLURAL else R.string.SELECTED_MUSIC_FAILED_TO_DOWNLOAD

                AlertDialog.Builder(this)
                        .setTitle(R.string.DOWNLOAD_FAILED)
                        .setMessage(message)
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(R.string.RETRY) { _, _ ->
                            handleOKButton()
                        }.setNegativeButton(R.string.CANCEL) { _, _ ->
                            isCancelled = true
                            dismiss()
                        }.show()
            } else {
                // Reset explicitly so a successful save always reports the selection.
                isCancelled = false
                dismiss()
            }
        }
    }

    // === UI ===

    private fun initStockRecycler() {
        stockRecycler = findViewById(R.id.music_picker_stock_recycler)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        stockRecycler.layoutManager = linearLayoutManager

        // Configure overscroll
        OverScrollDecoratorHelper.setUpOverScroll(stockRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // Retrieve the data
        val stockMusics = SSMusicManager.getInstance().stockMusics

        // Configure adapter
        stockAdapter = MusicPickerAdapter(stockMusics, this) { music, isPlayButton, index ->
            handleCellOnClick(music, isPlayButton, index)
        }
        stockAdapter.setHasStableIds(true)
        stockRecycler.adapter = stockAdapter
    }

    private fun initLibraryRecycler() {
        libraryRecycler = findViewById(R.id.music_picker_library_recycler)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        libraryRecycler.layoutManager = linearLayoutManager

        // Configure overscroll
        OverScrollDecoratorHelper.setUpOverScroll(libraryRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // Retrieve the data
        val libraryMusics = SSMusicManager.getInstance().libraryMusics

        // Configure adapter
        libraryAdapter = MusicPickerAdapter(libraryMusics, this) { music, isPlayButton, index ->
            handleCellOnClick(music, isPlayButton, index)
        }
        libraryAdapter.setHasStableIds(true)
        libraryRecycler.adapter = libraryAdapter
        // The library is loaded at start only when permissions were granted by then.
        SSMusicManager.getInstance().initLibraryMusicIfNecessary { runOnUiThread { libraryAdapter.notifyDataSetChanged() } }
    }

    // === DataSource ===

    override fun getSelectionIndex(music: SSMusic, adapter: MusicPickerAdapter): Int {
        // Returns -1 when the track is not selected; otherwise its position in the order it was
        // added, e.g. 2 for the third track added.
        return selectedMusics.indexOf(music)
    }

    /**
     * Both lists ask this for every row; only the row whose track equals playingMusic gets a state
     * other than NOT_SET.
     */
    override fun getPlaybackState(music: SSMusic, adapter: MusicPickerAdapter): MusicPickerAdapter.PlaybackState {
        // Is this music playing?
        if (music != playingMusic) {
            return MusicPickerAdapter.PlaybackState.NOT_SET
        }

        // In playingMusic state, differentiate between preparing and playing
        return if (player!!.isPlaying) MusicPickerAdapter.PlaybackState.PLAYING else MusicPickerAdapter.PlaybackState.PREPARING
    }

    // === Internal methods ===

    private fun handleCellOnClick(music: SSMusic, isPlayButton: Boolean, index: Int) {
        // Play button clicked
        if (isPlayButton) {
            AnalyticsManager.getInstance().logTap("musicpicker_play")
            // Acts as a toggle: tapping the playing track only stops it, while tapping another
            // track stops the current one and starts the new one.
            val isAlreadyPlaying: Boolean = (playingMusic == music)
            stopMusic()
            if (!isAlreadyPlaying) {
                playMusic(music)
            }
        } else if (selectedMusics.contains(music)) { // Add button clicked
            AnalyticsManager.getInstance().logTap("musicpicker_remove")
            // Removing a track shifts the indices of every track selected after it, so both lists
            // must be redrawn.
            selectedMusics.remove(music)
        } else {
            AnalyticsManager.getInstance().logTap("musicpicker_add")
            selectedMusics.add(music)
        }

        // Both adapters read the one shared selection list, so a change made in one list can alter
        // the indices shown in the other.
        libraryAdapter.notifyDataSetChanged()
        stockAdapter.notifyDataSetChanged()
    }

    private fun playMusic(music: SSMusic) {
        // Stop currently playing music
        if (player != null || playingMusic != null) {
            stopMusic()
        }

        // Initialize and attach the listeners
        player = MediaPlayer()
        try {
            player!!.setDataSource(music.filePath)
        } catch (e: Exception) {
            // Returns before playingMusic is set, so no row shows a playback state for a file that
            // could not be opened.
            return // Fail gracefully
        }

        player!!.setOnPreparedListener {
            // Skips starting when stopMusic has already cleared the state while preparation was in
            // progress.
            if (player != null && playingMusic != null) {
                player!!.start()
                // Chooses the list that holds the track by its type and redraws just that row,
                // switching it from PREPARING to PLAYING.
                val adapter = if (playingMusic!!.type === SSMusicType.STOCK_MUSIC) stockAdapter else libraryAdapter
                adapter.notifyItemChanged(adapter.getPosition(playingMusic!!))
            }
        }

        // At the end of the track the state is cleared and both lists are redrawn, so the row goes
        // back to NOT_SET.
        player!!.setOnCompletionListener {
            stopMusic()
            stockAdapter.notifyDataSetChanged()
            libraryAdapter.notifyDataSetChanged()
        }

        player!!.prepareAsync()
        // Set right after prepareAsync, so until the prepared listener runs the row reports
        // PREPARING.
        playingMusic = music
    }

    private fun stopMusic() {
        // Null-safe so stopMusic can run when nothing is playing.
        player?.pause()
        player?.release()
        player = null
        playingMusic = null
    }

    private fun downloadSelectedMusics(completion: (downloadCount: Int, success: Boolean) -> Unit) {
        // Make sure we only download stock (not library) and remote (undownloaded) music
        val downloadSet: List<SSMusic> = selectedMusics.filter { it.type == SSMusicType.STOCK_MUSIC && it.isRemote }

        // Make sure set is downloadable
        if (downloadSet.isEmpty()) {
            completion(0, true)
            return
        }

        // Misc setup
        AnalyticsManager.getInstance().logEvent("musicpicker_download_" + downloadSet.size)

        // Display HUD
        displayHud("Downloading", "1/" + downloadSet.size)

        // Start recursive download
        downloadMusic(downloadSet, 0) { success: Boolean ->
            // Remove reference to the current download
            currentDownloadId = null

            // Hide hud
            hideHud()

            // Completion
            completion(downloadSet.size, success)
        }
    }

    /**
     * Downloads one track at a time: the next starts only after the current one succeeds, and the
     * first failure ends the chain without trying the rest. With three tracks, a success at index
     * 2 meets 2 >= 3 - 1 and reports true. currentDownloadId always holds the running download, so
     * onDestroy can cancel it.
     */
    private fun downloadMusic(musics: List<SSMusic>, index: Int, completion: (success: Boolean) -> Unit) {
        var music: SSMusic = musics[index]
        currentDownloadId = SSMusicManager.getInstance().downloadStockMusic(music, { progress: Float ->
            hud!!.setDetailsLabel("" + (index + 1) + "/" + musics.size)
            // Progress is treated as a fraction of max 100, so 0.42 becomes 42.
            hud!!.setProgress((progress * 100.0f).toInt())
        }, { success: Boolean ->
            if (!success) {
                AnalyticsManager.getInstance().logEvent("musicpicker_download_failed")
                completion(false)
            } else {
                if (index >= musics.size - 1) {
                    completion(true)
                } else {
                    downloadMusic(musics, index + 1, completion)
                }
            }
        })
    }

    /**
     * Replaces any open HUD. It is not cancellable, so the user cannot dismiss it mid-download,
     * and it does not auto-dismiss, so it stays until hideHud.
     */
    private fun displayHud(label: String?, detailLabel: String?) {
        if (hud != null) {
            hideHud()
        }


        hud = KProgressHUD.create(this)
                .setLabel(label).setDetailsLabel(detailLabel)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .setMaxProgress(100)
                .setAutoDismiss(false)
                .show()
    }

    /**
     * The !! assumes displayHud ran first; downloadSelectedMusics calls this only on the path
     * after it shows the HUD.
     */
    private fun hideHud() {
        hud!!.dismiss()
        hud = null
    }
}
