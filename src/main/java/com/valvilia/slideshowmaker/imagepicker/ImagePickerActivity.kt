/*
 * Shows a full-screen modal where the user browses the device's images by album and builds an
 * ordered selection, which goes back to the caller when the screen closes. present stores the
 * caller's callback in the companion and starts the activity; onDestroy calls it once with the
 * selection, or with an empty list when cancelled, then clears it. The album list and each album's
 * photos come from MediaStore queries that run on background single-thread executors, and their
 * results are applied on the UI thread. selectedPhotos is one list shared by the photo grid, the
 * preview strip and the drag helper that reorders or deletes preview items. After each change to
 * it, both adapters are notified and the select button title, the preview strip and the OK button
 * are refreshed.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ads.AdActivity
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min

class ImagePickerActivity : AdActivity(R.layout.activity_imagepicker, R.id.imagepicker_banner_ad_view) {
    companion object {
        /**
         * Set by present and used and cleared in onDestroy. Only one callback is held at a time,
         * so a second present before the first screen is destroyed replaces the first caller's
         * callback.
         */
        private var completion: ((Collection<Photo>) -> Unit)? = null

        fun present(context: AppCompatActivity, completion: (Collection<Photo>) -> Unit) {
            // The result is never returned through the intent; onDestroy gives it back through
            // this stored callback.
            ImagePickerActivity.completion = completion

            val intent = Intent(context, ImagePickerActivity::class.java)
            context.startActivity(intent)
            // The screen slides up over a still caller; dismiss plays the reverse, a slide down.
            context.overridePendingTransition(R.anim.modal_activity_animation_slide_up, R.anim.modal_activity_animation_still)
        }
    }

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var closeButton: ImageButton
    private lateinit var okButton: ImageButton

    private lateinit var albumNameContainer: LinearLayout
    private lateinit var dropDownImage: ImageView
    private lateinit var albumName: TextView

    private lateinit var photosRecyclerView: RecyclerView
    private lateinit var photosRecyclerAdapter: ImagePickerPhotoAdapter

    private lateinit var selectPhotosButton: Button
    private lateinit var previewRecyclerViewContainer: ConstraintLayout
    private lateinit var previewRecyclerView: RecyclerView
    private lateinit var previewRecyclerAdapter: ImagePickerPreviewAdapter
    private lateinit var previewDeleteArea: ImageView
    private lateinit var previewDeleteText: TextView
    private var previewEditBalloon: Balloon? = null

    private lateinit var albumsRecyclerView: RecyclerView
    private lateinit var albumsRecyclerAdapter: ImagePickerAlbumAdapter

    /**
     * Read by the close button, the back press handler and refreshNavigationButtons to choose
     * between closing the album overlay and leaving the picker.
     */
    private var isAlbumsVisible = false
    private val albums = ArrayList<PhotoAlbum>()
    /**
     * Pick order is kept, and the preview shows it; the same list instance is passed to both the
     * grid adapter and the preview adapter.
     */
    private val selectedPhotos = ArrayList<Photo>()

    /**
     * Read only in onDestroy. It starts false, so the screen passes the current selection to the
     * caller unless a cancel path has set it.
     */
    private var isCancelled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rootLayout = findViewById(R.id.image_picker_root_layout)

        closeButton = findViewById(R.id.image_picker_close_button)
        // While the album overlay is open, close only hides the overlay; otherwise it cancels the
        // whole picker.
        closeButton.setOnClickListener {
            if (isAlbumsVisible) {
                AnalyticsManager.getInstance().logTap("imagepicker_albums_close")
                displayAlbumsView(false)
            } else {
                AnalyticsManager.getInstance().logTap("imagepicker_cancel")
                isCancelled = true
                dismiss()
            }
        }

        okButton = findViewById(R.id.image_picker_ok_button)
        okButton.setOnClickListener {
            // Taps with an empty selection do nothing; refreshNavigationButtons also hides this
            // button in that state.
            if (selectedPhotos.size > 0) {
                AnalyticsManager.getInstance().logTap("imagepicker_save_${selectedPhotos.size}")
                isCancelled = false
                dismiss()
            }
        }

        dropDownImage = findViewById(R.id.image_picker_album_dropdown_image)
        albumName = findViewById(R.id.image_picker_title)

        selectPhotosButton = findViewById(R.id.image_picker_select_button)
        selectPhotosButton.setOnClickListener {
            if (selectedPhotos.size > 0) {
                AnalyticsManager.getInstance().logTap("imagepicker_save2_${selectedPhotos.size}")
                isCancelled = false
                dismiss()
            }
        }

        previewRecyclerViewContainer = findViewById(R.id.image_picker_preview_recycler_container)
        previewDeleteArea = findViewById(R.id.image_picker_delete_area)
        previewDeleteText = findViewById(R.id.image_picker_preview_delete_text)
        // The delete target stays transparent and its label stays hidden until a preview item is
        // dragged.
        previewDeleteArea.alpha = 0f
        previewDeleteText.visibility = GONE

        albumNameContainer = findViewById(R.id.image_picker_album_name_container)
        albumNameContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("imagepicker_selectAlbum")
            displayAlbumsView(!isAlbumsVisible)
        }

        // The adapters must exist before refreshAlbumsAndPhotos, whose callbacks notify them and
        // update the grid.
        initAlbumsView()

        initPhotosView()

        initPreviewView()

        refreshSelectButtonTitle()

        refreshAlbumsAndPhotos()

        // The library counts showings under the preference name, so the tip appears at most three
        // times. A touch outside dismisses it and sets the field to null, so refreshPreviewView
        // stops showing it for this screen.
        previewEditBalloon = Balloon.Builder(this)
                .setWidth(BalloonSizeSpec.WRAP)
                .setHeight(BalloonSizeSpec.WRAP)
                .setText(getString(R.string.image_picker_tap_and_hold_to_edit))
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
                .setPreferenceName("ImagePickerLongPress")
                .setShowCounts(3)
                .setDismissWhenTouchOutside(false)
                .setOnBalloonOutsideTouchListener { _, _ ->
                    previewEditBalloon!!.dismiss()
                    previewEditBalloon = null
                }
                .build()

        // The OK button starts hidden because the selection is empty.
        refreshNavigationButtons()

        //callback for back press
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isAlbumsVisible) {
                    AnalyticsManager.getInstance().logTap("imagepicker_albums_back")
                    displayAlbumsView(false)
                } else {
                    if (selectedPhotos.isEmpty()) {
                        AnalyticsManager.getInstance().logTap("imagepicker_back")
                        isCancelled = true
                        dismiss()
                    } else {
                        // Leaving with photos chosen needs a confirmation; choosing Cancel keeps
                        // the picker open with the selection as it is.
                        AlertDialog.Builder(this@ImagePickerActivity)
                                .setTitle(R.string.DISCARD_CHANGES)
                                .setIcon(R.mipmap.ic_launcher)
                                .setPositiveButton(R.string.DISCARD) { _, _ ->
                                    AnalyticsManager.getInstance().logTap("imagepicker_back_confirm")
                                    isCancelled = true
                                    dismiss()
                                }
                                .setNegativeButton(R.string.CANCEL, null)
                                .show()
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // On cancel the caller gets a new empty list; otherwise it gets the live selectedPhotos
        // list. Clearing the field means a later present starts with only its own callback.
        completion?.let { it(if (isCancelled) arrayListOf() else selectedPhotos) }
        completion = null
    }

    private fun dismiss() {
        finish()
        // Runs after finish so the closing animation is the slide down.
        overridePendingTransition(R.anim.modal_activity_animation_still, R.anim.modal_activity_animation_slide_down)
    }

    private fun refreshNavigationButtons() {
        // INVISIBLE rather than GONE, so the button keeps its space in the header.
        okButton.visibility = if (isAlbumsVisible || selectedPhotos.size == 0) INVISIBLE else VISIBLE
    }

    private fun initPreviewView() {
        previewRecyclerView = findViewById(R.id.image_picker_preview_recycler)
        previewRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val margin = resources.getDimension(R.dimen.image_picker_photo_cell_spacing).toInt()
        previewRecyclerView.addItemDecoration(SpacesItemDecoration(margin, margin, margin, margin))
        OverScrollDecoratorHelper.setUpOverScroll(previewRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        // Taps on preview items do nothing; the items respond only to the drag gestures set up
        // below.
        previewRecyclerAdapter = ImagePickerPreviewAdapter(selectedPhotos) { _ -> }
        previewRecyclerView.adapter = previewRecyclerAdapter

        // Items can be dragged left, right or up (up toward the delete area); swiping is disabled
        // by passing no swipe directions.
        val itemTouchHelperCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP, 0) {
            // Drag state kept from the first drag frame until drop: whether a drag is under way,
            // whether the item is over the delete area, and the item being dragged.
            private var isLongPressed = false
            private var isInDeleteArea = false
            private var currentPhoto: Photo? = null
            private var currentView: View? = null

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Each call swaps two neighbours as the dragged item passes them. Dragging A in
                // [A,B,C] from 0 to 2 calls 0→1 to give [B,A,C], then 1→2 to give [B,C,A].
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                selectedPhotos[fromPosition] = selectedPhotos[toPosition].also { selectedPhotos[toPosition] = selectedPhotos[fromPosition] }
                previewRecyclerAdapter.notifyItemMoved(fromPosition, toPosition)
                // The grid adapter also reads selectedPhotos, so it is redrawn after the order
                // changes.
                photosRecyclerAdapter.notifyDataSetChanged()

                return false
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // An idle state after a drag means the item was dropped. The visuals are reset,
                // and the photo is removed only when it was released over the delete area.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && isLongPressed) {
                    previewDeleteArea.alpha = 0f
                    previewDeleteText.visibility = GONE
                    currentView!!.scaleX = 1f
                    currentView!!.scaleY = 1f
                    currentView = null
                    isLongPressed = false

                    if (isInDeleteArea) {
                        // remove deletes the first element equal to the dragged photo.
                        selectedPhotos.remove(currentPhoto)
                        currentPhoto = null
                        isInDeleteArea = false
                        previewRecyclerAdapter.notifyDataSetChanged()
                        photosRecyclerAdapter.notifyDataSetChanged()

                        refreshSelectButtonTitle()
                        refreshPreviewView()
                        refreshNavigationButtons()
                        previewDeleteArea.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                     dX: Float, dY: Float,
                                     actionState: Int, isCurrentlyActive: Boolean) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

                // After release, ItemTouchHelper keeps drawing the item while it settles back,
                // with isCurrentlyActive false. Those frames only clear the photo and skip
                // delete-area tracking.
                if (!isCurrentlyActive) {
                    if (currentPhoto != null) {
                        currentPhoto = null
                    }

                    return
                }

                // The cast assumes the preview adapter creates ImagePickerPreviewHolder for every
                // item.
                val holder = viewHolder as ImagePickerPreviewHolder
                if (currentPhoto == null) {
                    currentPhoto = holder.photo
                }

                if (currentView == null) {
                    currentView = holder.view
                }

                // On the first drag frame the delete area is shown at 0.8 alpha and the item is
                // enlarged to 1.2 times its size; the drop in onSelectedChanged undoes both.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !isLongPressed) {
                    isLongPressed = true
                    previewDeleteArea.alpha = 0.8f
                    previewDeleteText.visibility = VISIBLE

                    currentView!!.scaleX = 1.2f
                    currentView!!.scaleY = 1.2f
                }

                // Overlap is tested in screen coordinates using both views' visible rectangles.
                // Because of the isInDeleteArea flag, the haptic pulse and full opacity happen
                // once on entry, and leaving returns the area to 0.8.
                val iconRect = Rect()
                holder.imageView.getGlobalVisibleRect(iconRect)
                val areaRect = Rect()
                previewDeleteArea.getGlobalVisibleRect(areaRect)
                if (Rect.intersects(iconRect, areaRect)) {
                    if (!isInDeleteArea) {
                        isInDeleteArea = true

                        previewDeleteArea.alpha = 1f
                        holder.imageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                } else {
                    if (isInDeleteArea) {
                        isInDeleteArea = false

                        previewDeleteArea.alpha = 0.8f
                    }
                }
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }
        }
        // The overscroll decorator gets the drag callback so its bounce effect works alongside
        // dragging. The decorator attaches itself when built, so its result is not stored.
        val overscrollDecorator = RecyclerViewOverScrollDecorAdapter(previewRecyclerView, itemTouchHelperCallback)
        HorizontalOverScrollBounceEffectDecorator(overscrollDecorator)
        // Hidden until the first photo is selected; refreshPreviewView shows it.
        previewRecyclerViewContainer.visibility = GONE
    }

    private fun refreshPreviewView() {
        val photoCount = selectedPhotos.size
        if (photoCount > 0) {
            // The edit tip is shown from the third selected photo onward, and only while the
            // balloon has not been set to null by an outside touch.
            if (previewRecyclerViewContainer.visibility != VISIBLE) previewRecyclerViewContainer.visibility = VISIBLE
            if (photoCount > 2) previewEditBalloon?.showAlignTop(previewRecyclerView)
        } else {
            if (previewRecyclerViewContainer.visibility != GONE) previewRecyclerViewContainer.visibility = GONE
        }
    }

    private fun refreshAlbumsAndPhotos() {
        // Only the first album's photos are loaded at once. When any image exists, that album is
        // Recents, because fetchAlbums puts it first. When there are no albums, the grid stays
        // empty.
        fetchAlbums {
            albumsRecyclerAdapter.notifyDataSetChanged()

            if (albums.size > 0) {
                val firstAlbum = albums.first()
                fetchPhotosOfAlbum(firstAlbum) {
                    selectPhotoAlbum(album = firstAlbum)
                }
            }
        }
    }

    private fun initAlbumsView() {
        albumsRecyclerView = findViewById(R.id.image_picker_albums_fragment_recycler)
        albumsRecyclerView.layoutManager = LinearLayoutManager(this@ImagePickerActivity, LinearLayoutManager.VERTICAL, false)
        // Choosing an album closes the overlay and then loads or shows that album's photos.
        albumsRecyclerAdapter = ImagePickerAlbumAdapter(albums) { album: PhotoAlbum, _: Int, _: View ->
            displayAlbumsView(false)
            selectPhotoAlbum(album)
        }
        albumsRecyclerView.adapter = albumsRecyclerAdapter
        // INVISIBLE keeps the list laid out, so it can animate in when first shown.
        albumsRecyclerView.visibility = INVISIBLE
    }

    private fun displayAlbumsView(display: Boolean) {
        if (display) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.image_picker_albums_down_to_up)
            albumsRecyclerView.startAnimation(animation)

            // Any running rotation is cancelled first, so quick toggles don't fight. -180 turns
            // the arrow over while the list is open.
            dropDownImage.animate().cancel()
            dropDownImage.animate().rotation(-180f).setDuration(300)
            albumsRecyclerView.visibility = VISIBLE

            isAlbumsVisible = true
        } else {
            val animation = AnimationUtils.loadAnimation(this, R.anim.image_picker_albums_up_to_down)
            albumsRecyclerView.startAnimation(animation)

            dropDownImage.animate().cancel()
            dropDownImage.animate().rotation(0f).setDuration(300)
            albumsRecyclerView.visibility = INVISIBLE

            isAlbumsVisible = false
        }

        refreshNavigationButtons()
    }

    /**
     * album.photos works as a cache: null means not loaded yet. fetchPhotosOfAlbum assigns it
     * before calling back, so the !! inside the block holds on both paths.
     */
    internal fun selectPhotoAlbum(album: PhotoAlbum) {
        val selectAlbumBlock = {
            photosRecyclerAdapter.updatePhotos(album.photos!!)
            photosRecyclerView.scrollToPosition(0)
            albumName.text = album.name
        }

        if (album.photos == null) {
            fetchPhotosOfAlbum(album = album) {
                selectAlbumBlock()
            }
        } else {
            selectAlbumBlock()
        }
    }

    private fun initPhotosView() {
        photosRecyclerView = findViewById(R.id.image_picker_photos_fragment_recycler)

        // Without an item animator, the full-list notifications after each tap redraw cells at
        // once with no change animations.
        photosRecyclerView.itemAnimator = null
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val screenDensity = resources.displayMetrics.density
        // The column count is the screen width in dp divided by 100, kept between 2 and 4. For
        // example, 1080 px at density 2.75 is 392 dp, which gives 3 columns.
        val spanCount = max(2, min(4, ((screenWidth / screenDensity).toInt() / 100)))
        photosRecyclerView.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

        val margin = resources.getDimension(R.dimen.image_picker_photo_cell_spacing).toInt()
        photosRecyclerView.addItemDecoration(SpacesItemDecoration(margin, margin, margin, margin))
        OverScrollDecoratorHelper.setUpOverScroll(photosRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // A tap toggles membership, and new picks go on the end, so the preview keeps pick order.
        // The preview then scrolls to its last item.
        photosRecyclerAdapter = ImagePickerPhotoAdapter(ArrayList(), selectedPhotos) { photo: Photo, _: Int ->
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo)
            } else {
                selectedPhotos.add(photo)
            }

            photosRecyclerAdapter.notifyDataSetChanged()
            previewRecyclerAdapter.notifyDataSetChanged()
            previewRecyclerView.scrollToPosition(selectedPhotos.size - 1)

            refreshSelectButtonTitle()
            refreshPreviewView()
            refreshNavigationButtons()
        }
        // Stable ids let RecyclerView keep and reuse cells across the notifyDataSetChanged calls
        // made after each tap.
        photosRecyclerAdapter.setHasStableIds(true)
        photosRecyclerView.adapter = photosRecyclerAdapter
    }

    private fun refreshSelectButtonTitle() {
        var buttonTitle = getString(R.string.SELECT_PHOTOS)
        val count = selectedPhotos.size
        if (count > 0) {
            // The title is built as prefix, count, suffix, with the plural suffix when the count
            // is above 1. For example, 3 photos gives prefix + " 3 " + plural suffix.
            buttonTitle = getString(R.string.ADD_N_PHOTO_1) + " " + count + " "
            buttonTitle += if (count > 1) {
                getString(R.string.ADD_N_PHOTO_2_PLURAL)
            } else {
                getString(R.string.ADD_N_PHOTO_2)
            }
        }

        selectPhotosButton.text = buttonTitle
    }

    private fun fetchAlbums(completion: () -> Unit) {
        // Each call makes its own executor. shutdown lets the task that was already submitted
        // finish, and the thread then ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // External only
            val projection = arrayOf(
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA
            )
            val uri: Uri = MediaStore.Files.getContentUri("external")
            val sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"

            val albumMap = HashMap<Int, PhotoAlbum>()
            var allPhotosAlbum: PhotoAlbum? = null
            // media_type=1 limits the rows to images. Rows come newest first, so the first row
            // seen for a bucket gives its cover path, and the first row overall gives the Recents
            // cover.
            val cursor = contentResolver.query(uri, projection, "media_type=1", null, sortOrder)
            cursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(0)
                        var name = cursor.getString(1)
                        // Rows with no bucket name are grouped under the fixed name "Album".
                        if (name == null) {
                            name = "Album"
                        }
                        val resource = cursor.getString(2)

                        // Rows with no file path are skipped and counted in no album.
                        if (resource != null) {
                            var album = albumMap[id]
                            if (album == null) {
                                album = PhotoAlbum(id, name, 0, resource)
                                albumMap[id] = album
                            }
                            album.count++

                            if (allPhotosAlbum == null) {
                                // Recents uses id 0, which fetchPhotosOfAlbum reads as "no bucket
                                // filter". Its count goes up for every counted row, across all
                                // buckets.
                                allPhotosAlbum = PhotoAlbum(0,getString(R.string.image_picker_recents_album_name),0, resource)
                            }
                            allPhotosAlbum!!.count++
                        }
                    } while (cursor.moveToNext())
                }
            }

            val photoAlbums = ArrayList<PhotoAlbum>()
            allPhotosAlbum?.let {
                photoAlbums.add(it)
            }
            // Recents comes first when it exists; the order of the bucket albums follows the
            // HashMap and is not sorted.
            photoAlbums.addAll(albumMap.values)

            // The shared list is replaced on the UI thread, where the adapter reads it and is
            // notified.
            runOnUiThread {
                // The list is filled in place, so the album adapter, which holds this same list,
                // sees the new contents when notified.
                albums.clear()
                albums.addAll(photoAlbums)
                completion()
            }
        }
        executor.shutdown()
    }

    private fun fetchPhotosOfAlbum(album: PhotoAlbum, completion: () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // External only
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.Media.DURATION,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.ORIENTATION
            )
            // The album id is the BUCKET_ID read in fetchAlbums; id 0 selects every image.
            val selection = if (album.id != 0) "media_type=1 AND bucket_id=${album.id}" else "media_type=1"
            val uri = MediaStore.Files.getContentUri("external")
            val sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"

            val photos = ArrayList<Photo>()
            val cursor = contentResolver.query(uri, projection, selection, null, sortOrder)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(0)
                    val url = cursor.getString(1)
                    val isVideo = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    val duration = cursor.getDouble(3)
                    // A zero or missing size becomes 1, so each photo's width and height are
                    // always at least 1.
                    var width = max(1, cursor.getInt(4))
                    var height = max(1, cursor.getInt(5))
                    val orientation = cursor.getInt(6)

                    // For 90 or 270 degree orientations the stored size is swapped to the
                    // displayed size. For example, 4000×3000 at 90 becomes width 3000 and height
                    // 4000; 0 and 180 leave it unchanged.
                    val isRotated = orientation % 180 != 0
                    if (isRotated) {
                        val temp = width
                        width = height
                        height = temp
                    }

                    photos.add(Photo(id, url, isVideo, duration, width, height, orientation))
                }

                cursor.close()
            }

            // Assigned on the background thread before the completion is posted, so the UI-thread
            // callback sees the loaded list.
            album.photos = photos

            runOnUiThread {
                completion()
            }
        }
        executor.shutdown()
    }

}
