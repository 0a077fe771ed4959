/*
 * Lists the saved slideshow projects and routes each cell's play, edit and delete taps. The
 * adapter is filled from SSProjectManager's cached projects when the list is built, refreshed in
 * every onStart and refreshed again after a delete. Editing shows a blocking progress HUD and
 * loads the project asynchronously. Back on the UI thread it either opens ProjectActivity after an
 * interstitial ad, or hides the HUD and shows an error dialog. One nullable field holds the HUD,
 * and displayHud, hideHud and onStop all share it.
 */
package com.valvilia.slideshowmaker.library

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.ads.AdManager
import com.valvilia.slideshowmaker.core.SSProjectDescriptor
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.imagepicker.SpacesItemDecoration
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class LibraryActivity : AdActivity(R.layout.activity_library, R.id.library_banner_ad_view) {

    private lateinit var recyclerAdapter: LibraryAdapter
    private lateinit var recyclerView: RecyclerView

    /**
     * Non-null only while a HUD is on screen; hideHud sets it back to null.
     */
    private var hud: KProgressHUD? = null

    companion object {
        /**
         * Starts the screen from any AppCompatActivity with no extras, because the list is read
         * from the project manager and not from the intent.
         */
        fun present(context: AppCompatActivity) {
            val intent = Intent(context, LibraryActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val closeButton: ImageView = findViewById(R.id.library_left_nav_button)
        closeButton.setOnClickListener {
            AnalyticsManager.getInstance().logTap("library_close")
            finish()
        }

        initRecyclerView()
    }

    override fun onStart() {
        super.onStart()

        // Re-reads the cache each time the screen becomes visible, so projects saved or changed in
        // another screen appear on return.
        recyclerAdapter.updateDescriptors(SSProjectManager.getInstance().cachedProjects)
    }

    override fun onStop() {
        super.onStop()

        // A load still running finds the HUD gone when it answers.
        if (hud != null) {
            hideHud()
        }
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.library_recycler)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        // Cell spacing.
        val cellSpacing: Int = resources.getDimension(R.dimen.library_cell_spacing).toInt()
        recyclerView.addItemDecoration(SpacesItemDecoration(cellSpacing, cellSpacing, cellSpacing,
            cellSpacing))
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // The lambda receives the bound descriptor and the control that was tapped. The initial
        // list is a copy, so later cache changes reach the adapter only through updateDescriptors.
        recyclerAdapter = LibraryAdapter(ArrayList(SSProjectManager.getInstance().cachedProjects)) { descriptor, button ->
            if (button == LibraryImageHolder.Button.PLAY) {
                // Play does nothing for a project without a video; such cells also hide their play
                // icon.
                val path = descriptor.video?.path
                if (path != null) {
                    AnalyticsManager.getInstance().logTap("library_play")
                    PreviewActivity.present(this, path)
                }
            } else if (button == LibraryImageHolder.Button.EDIT) {
                AnalyticsManager.getInstance().logTap("library_edit")

                // On success the HUD is not hidden here: it stays up through the ad and the
                // ProjectActivity launch until onStop dismisses it.
                displayHud()

                SSProjectManager.getInstance().loadProjectDescriptor(descriptor) { loadSucceeded ->
                    runOnUiThread {
                        if (loadSucceeded) {
                            AdManager.getInstance().displayInterstitialAd(this,
                                    AdManager.InterstitialAdInteractionSource.EDIT_PROJECT) {
                                AnalyticsManager.getInstance().logEvent("library_edit_succeed")
                                ProjectActivity.present(this)
                            }
                        } else {
                            hideHud()
                            AlertDialog.Builder(this)
                                    .setTitle(R.string.FAILED_TO_LOAD_SLIDESHOW)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setPositiveButton(R.string.OK) { _, _ ->
                                        AnalyticsManager.getInstance().logEvent("library_edit_failed")
                                    }
                                    .show()
                        }
                    }
                }
            } else if (button == LibraryImageHolder.Button.DELETE) {
                AnalyticsManager.getInstance().logTap("library_delete")
                AlertDialog.Builder(this)
                        .setTitle(R.string.ARE_YOU_SURE_DELETE_PROJECT)
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(R.string.DELETE) { _, _ ->
                            AnalyticsManager.getInstance().logTap("library_delete_confirm")
                            SSProjectManager.getInstance().deleteDescriptor(descriptor)
                            // Refreshes from a new copy of the cache after the delete;
                            // notifyDataSetChanged then rebinds every cell.
                            recyclerAdapter.updateDescriptors(ArrayList(SSProjectManager.getInstance().cachedProjects))
                        }
                        .setNegativeButton(R.string.CANCEL, null)
                        .show()
            }
        }
        // Stable ids come from LibraryAdapter.getItemId, which hashes each project's data file
        // path.
        recyclerAdapter.setHasStableIds(true)
        recyclerView.adapter = recyclerAdapter
    }

    private fun displayHud() {
        // Dismisses any HUD still showing, so the field never loses track of a visible one when a
        // new one replaces it.
        if (hud != null) {
            hideHud()
        }
        // Not cancellable, so the user cannot back out while the load runs; the screen behind is
        // dimmed to half.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false)
                .setAnimationSpeed(2).setDimAmount(0.5f).show()
    }

    /**
     * When no HUD is showing, this only clears the field.
     */
    internal fun hideHud() {
        hud?.dismiss()
        hud = null
    }
}
