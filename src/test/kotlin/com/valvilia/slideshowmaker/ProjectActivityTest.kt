/*
 * Drives the slideshow editor under Robolectric on a project that openEditor builds before the
 * activity exists. That project holds three 160×120 gallery pictures and one gallery song, so the
 * editor opens on them. Tests act through real view clicks and synthetic touch events, then read
 * results back from the project's items, the editor's state and the music player. The main looper
 * only advances when a test asks: idle() sleeps for background work and then runs queued UI tasks,
 * while click() only drains the looper. The touch helpers give every event in a gesture the same
 * down time, so each sequence reaches the view as one gesture.
 */
package com.valvilia.slideshowmaker

import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Choreographer
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.valvilia.slideshowmaker.content.items.ImagePickCallback
import com.valvilia.slideshowmaker.content.items.ItemDetailsFragment
import com.valvilia.slideshowmaker.content.items.ItemsFragment
import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSMusicType
import com.valvilia.slideshowmaker.core.SSPlayerController
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectTextItem
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.imagepicker.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The editor (ProjectActivity) on a current project of three gallery pictures and one gallery
 * song: editing the items strip, cropping on the player and playback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProjectActivityTest {
    /**
     * The current project the editor opens; tests read crop regions, image items and transitions
     * straight from it.
     */
    private lateinit var project: SSProject
    private lateinit var editor: ProjectActivity
    /**
     * Kept so a test can take the activity through pause, stop and destroy itself.
     */
    private lateinit var controller: ActivityController<ProjectActivity>

    @Before
    fun openEditor() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the test gallery before any picture or song is added to it.
        GalleryProvider.register()
        project = SSProjectManager.getInstance().createProject()
        for (i in 1..3) {
            // Each photo gets its own red channel (70, 140 and 210), so the three pictures differ.
            project.addImage(photo("photo$i.jpg", Color.rgb(70 * i, 90, 140)))
        }
        // The music's path and id are read from this gallery entry, so the project's song is the
        // item the gallery holds; the same 20000 is passed to both calls.
        val song = GalleryProvider.addAudio(app, "song.wav", "Song", "Artist", 20000)
        project.updateMusics(arrayListOf(SSMusic.create(path(song), SSMusicType.LIBRARY_MUSIC, "Song", 20000, false,
            ContentUris.parseId(song).toInt())))

        // setup() runs create, start and resume, so the activity is laid out before the first
        // idle().
        controller = Robolectric.buildActivity(ProjectActivity::class.java, Intent(app, ProjectActivity::class.java))
            .setup()
        editor = controller.get()
        // Lets the first renders finish so the items strip has view holders before cell() is
        // called.
        idle()
    }

    // ---- edit items ----

    @Test
    fun imagesAreSelectedSteppedAndDeleted() {
        val (first, second, third) = project.imageItems
        second.texts.add(SSProjectTextItem())
        // Rendering the text fills the second image's textBitmap, which is kept to check that
        // deleting the image recycles it.
        second.renderText(project.settings.outputSize, PointF(1f, 1f))
        val secondTexts = second.textBitmap!!

        // The first tap on a cell only selects that image, and the assertion shows that cell 2
        // holds the second image.
        cell(2).performClick()
        assertSame(second, editor.selectedImage)
        click(R.id.items_next_image)
        assertSame(third, editor.selectedImage)
        click(R.id.items_previous_image)
        click(R.id.items_previous_image)
        assertSame(first, editor.selectedImage)
        // at the first image, previous stays there
        click(R.id.items_previous_image)
        assertSame(first, editor.selectedImage)

        click(R.id.items_next_image)
        // The delete button sits inside the selected cell; idle() lets the removal and any delayed
        // work settle.
        cell(2).findViewById<View>(R.id.items_image_cell_delete).performClick()
        idle()

        assertEquals(listOf(first, third), project.imageItems)
        assertTrue(secondTexts.isRecycled)
        // With two images left there is one transition between them.
        assertEquals(1, project.transitionItems.size)
        // Deleting the selected middle image moves the selection to the image that followed it.
        assertSame(third, editor.selectedImage)
        assertEquals(3, recycler().adapter!!.itemCount)
    }

    @Test
    fun tappingTheSelectedImageOpensItsDetailsAndDoneReturns() {
        // Two taps on the same cell: the first selects the image and the second opens its
        // ItemDetailsFragment.
        val second = project.imageItems[1]
        cell(2).performClick()
        cell(2).performClick()
        idle()

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        assertSame(second, (editor.currentFragment.get() as ItemDetailsFragment).image)

        click(R.id.item_details_done_button)
        idle()
        assertEquals(ProjectActivityState.ITEMS, editor.state)
        assertTrue(editor.currentFragment.get() is ItemsFragment)
    }

    @Test
    fun delayedRendersLeaveNoThreadBehind() {
        // Snapshot of the live threads, so only threads started during the test are checked.
        val before = Thread.getAllStackTraces().keys
        // Each way in and out of the details renders or selects after a delay.
        repeat(2) {
            cell(2).performClick()
            cell(2).performClick()
            idle()
            click(R.id.item_details_done_button)
            idle()
        }

        // Threads whose names begin with pool- come from the default executor thread factory; the
        // wait ends once no such thread started here is still alive.
        waitUntil { (Thread.getAllStackTraces().keys - before).none { it.name.startsWith("pool-") } }
    }

    // ---- crop ----

    @Test
    fun pinchAndDragOnThePlayerZoomAndMoveTheCrop() {
        // Selects a cell before the gestures; the crop read afterwards is the first image's.
        cell(0).performClick()
        val image = project.imageItems[0]
        // Copied so that later changes to cropRegion cannot alter the baseline.
        val start = android.graphics.RectF(image.cropRegion)

        // Two fingers spread apart: the crop region shrinks (zoom in).
        pinch(editor.player, 50f, 300f)
        idle()
        // The pinch's half span grows from 50 to 300 px in five moves (100, 150 … 300), so the
        // fingers go from 100 to 600 px apart.
        val zoomed = android.graphics.RectF(image.cropRegion)
        assertTrue("$start -> $zoomed", zoomed.width() < start.width() && zoomed.height() < start.height())
        // A gesture on the player must not leave the items state.
        assertEquals(ProjectActivityState.ITEMS, editor.state)

        // One finger dragged right: the region moves left, keeping its size.
        drag(editor.player, 40f)
        idle()
        // The drag moves right by 40 px in four steps; dragging the content right moves the crop
        // window left.
        val moved = image.cropRegion
        assertTrue("$zoomed -> $moved", moved.left < zoomed.left)
        // A tolerance of 1e-4 absorbs float rounding from the move.
        assertEquals(zoomed.width(), moved.width(), 1e-4f)
        assertEquals(zoomed.height(), moved.height(), 1e-4f)
    }

    @Test
    fun aTapOnThePlayerKeepsTheCrop() {
        cell(0).performClick()
        val image = project.imageItems[0]
        val start = android.graphics.RectF(image.cropRegion)

        val player = editor.player
        // Down and up at the same point and time with no move between them make a plain tap, which
        // must change neither the crop nor the state.
        val x = player.width / 2f
        val y = player.height / 2f
        val time = SystemClock.uptimeMillis()
        touch(player, MotionEvent.ACTION_DOWN, time, x, y)
        touch(player, MotionEvent.ACTION_UP, time, x, y)
        idle()

        assertEquals(start, image.cropRegion)
        assertEquals(ProjectActivityState.ITEMS, editor.state)
    }

    @Test
    fun cropTutorialIsShownAfterAddingPhotosAtMostTwice() {
        // Records the tutorial's visibility after each of three photo additions.
        val shown = ArrayList<Int>()
        for (round in 1..3) {
            val fragment = editor.currentFragment.get() as ItemsFragment
            // Calls the pick callback directly, as if the image picker had returned one new photo.
            ImagePickCallback(fragment).invoke(listOf(photo("more$round.jpg", Color.YELLOW)))
            idle()
            shown.add(editor.cropTutorial.visibility)
            // a tap on the tutorial hides it
            if (editor.cropTutorial.visibility == View.VISIBLE) {
                // A shown tutorial is tapped away so the next round starts with it hidden.
                editor.cropTutorial.performClick()
                assertNotEquals(View.VISIBLE, editor.cropTutorial.visibility)
            }
        }
        // Shown after the first two additions and not after the third.
        assertEquals(View.VISIBLE, shown[0])
        assertEquals(View.VISIBLE, shown[1])
        assertNotEquals(View.VISIBLE, shown[2])
    }

    // ---- playback ----

    @Test
    fun playAndStopRunTheShowWithItsMusic() {
        val play = editor.findViewById<View>(R.id.items_play_image)

        // The same button toggles playback, so the second click stops the show.
        play.performClick()
        assertTrue(editor.playerController.isPlaying)
        // The music player's playWhenReady follows the show's play and stop.
        assertTrue(music().playWhenReady)

        play.performClick()
        assertFalse(editor.playerController.isPlaying)
        assertFalse(music().playWhenReady)
    }

    @Test
    fun jumpsMoveTheShowAndItsMusicByOneImage() {
        val forward = editor.findViewById<View>(R.id.items_forward_image)
        val backward = editor.findViewById<View>(R.id.items_backward_image)
        // Stopped, the jump buttons do nothing.
        forward.performClick()
        // Still at 0 ms, so the stopped show ignored the forward jump.
        assertEquals(0L, music().currentPosition)

        // (The music is read right after each click: here its player runs faster than the clock.)
        editor.findViewById<View>(R.id.items_play_image).performClick()
        // From the first image to the second: one 3 s image and one 2 s transition later.
        forward.performClick()
        // A 3000 ms image plus a 2000 ms transition gives 5000 ms.
        assertEquals(5000L, music().currentPosition)
        backward.performClick()
        // Jumping back from the second image lands at the first image's start, 0 ms, and playback
        // keeps running.
        assertEquals(0L, music().currentPosition)
        assertTrue(editor.playerController.isPlaying)
    }

    @Test
    fun unpaidUsersSeeTheWatermarkAndTheFinalSlide() {
        // A fresh app is not pro, which is the case where the watermark is shown.
        assertFalse(App.instance.isPro)
        assertEquals(View.VISIBLE, editor.watermark.visibility)

        // The show ticks once a display frame: 3 images of 3 s and 2 transitions of 2 s at 60
        // frames a second are 780 frames, and the final slide adds 5 s (300 frames).
        var frames = 0
        // Counts display frames while playback runs and re-posts itself each frame; it stops
        // re-posting once playback ends.
        val counter = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (editor.playerController.isPlaying) {
                    frames++
                    Choreographer.getInstance().postFrameCallback(this)
                }
            }
        }
        editor.findViewById<View>(R.id.items_play_image).performClick()
        Choreographer.getInstance().postFrameCallback(counter)
        var rounds = 0
        // Advances the looper 10 ms at a time until the show stops, capped at 3000 rounds (30 s of
        // looper time) so a show that never ends fails instead of hanging.
        while (editor.playerController.isPlaying && rounds++ < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        assertFalse(editor.playerController.isPlaying)
        // Expects 780 + 300 = 1080 frames, with a margin of 20 either way.
        assertTrue("$frames frames", frames in 1060..1100)

        editor.watermark.performClick()
        // Robolectric records the started intent instead of launching the activity, and it must
        // name UpgradeActivity.
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun watermarkStopsFlippingWhenTheEditorCloses() {
        val watermark = editor.watermark
        // Reads the visibility of each of the watermark's children afresh on every call.
        val sides = { (0 until watermark.childCount).map { watermark.getChildAt(it).visibility } }
        // The full close sequence, so anything tied to the activity's lifecycle has stopped.
        controller.pause().stop().destroy()
        // A flip asked for before the close still ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        // The state after the close is taken as the baseline.
        val closed = sides()
        // Sixty steps of 100 ms give six seconds in which no child's visibility may change.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(closed, sides())
        }
    }

    // ---- helpers ----

    private fun idle() {
        // lets the editor's delayed background tasks post back, then runs the UI thread
        Thread.sleep(200)
        // Robolectric's main looper runs posted work only when it is idled; 500 ms covers tasks
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Reads the file path the gallery stores in the MediaStore DATA column; the !! and moveToFirst
     * assume the query returns a row.
     */
    private fun path(uri: Uri): String {
        val app = RuntimeEnvironment.getApplication()
        return app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
            it.moveToFirst()
            it.getString(0)
        }
    }

    private fun photo(name: String, color: Int): Photo {
        // The gallery entry and the Photo share id, path and 160×120 size, so the project loads
        // the picture the gallery holds.
        val uri = GalleryProvider.addPicture(RuntimeEnvironment.getApplication(), "Camera", name, 160, 120, color)
        return Photo(ContentUris.parseId(uri), path(uri), false, 0.0, 160, 120, 0)
    }

    private fun recycler(): RecyclerView = editor.findViewById(R.id.items_images_recycler)

    /**
     * Only laid-out view holders can be found, so a position that is off screen or missing fails
     * the !!.
     */
    private fun cell(position: Int): View = recycler().findViewHolderForAdapterPosition(position)!!.itemView

    private fun click(id: Int) {
        editor.findViewById<View>(id).performClick()
        // Drains queued UI tasks without the background sleep that idle() adds.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The show's music: the ExoPlayer the player controller keeps in step with the frames. */
    private fun music(): ExoPlayer {
        // Reaches the controller's private exoPlayer field by reflection; renaming that field
        // breaks this helper.
        val field = SSPlayerController::class.java.getDeclaredField("exoPlayer")
        field.isAccessible = true
        return field.get(editor.playerController) as ExoPlayer
    }

    private fun touch(view: View, action: Int, downTime: Long, x: Float, y: Float) {
        // A single-pointer event whose shared downTime ties the down, moves and up into one
        // gesture.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        event.source = InputDevice.SOURCE_TOUCHSCREEN
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Moves right by dx in four equal steps (with dx 40: 10, 20, 30 and 40 px) 10 ms apart, so the
     * view sees motion over time before the up.
     */
    private fun drag(view: View, dx: Float) {
        val x = view.width / 2f
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, time, x, y)
        for (step in 1..4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            touch(view, MotionEvent.ACTION_MOVE, time, x + dx * step / 4, y)
        }
        touch(view, MotionEvent.ACTION_UP, time, x + dx, y)
    }

    private fun pinch(view: View, fromHalfSpan: Float, toHalfSpan: Float) {
        val cx = view.width / 2f
        val cy = view.height / 2f
        val time = SystemClock.uptimeMillis()
        // Builds an event with count fingers on a horizontal line through the view's centre,
        // halfSpan to each side, with finger 0 on the left.
        fun event(action: Int, halfSpan: Float, count: Int): MotionEvent {
            val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(count) {
                MotionEvent.PointerCoords().apply {
                    x = if (it == 0) cx - halfSpan else cx + halfSpan
                    y = cy
                    pressure = 1f
                    size = 1f
                }
            }
            return MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        }
        fun send(event: MotionEvent) {
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, marking
        // the second finger as the one going down or up.
        val secondPointer = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // The first finger goes down alone and the second joins it; they lift in reverse order at
        // the final span.
        send(event(MotionEvent.ACTION_DOWN, fromHalfSpan, 1))
        send(event(MotionEvent.ACTION_POINTER_DOWN or secondPointer, fromHalfSpan, 2))
        for (step in 1..5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            send(event(MotionEvent.ACTION_MOVE, fromHalfSpan + (toHalfSpan - fromHalfSpan) * step / 5, 2))
        }
        send(event(MotionEvent.ACTION_POINTER_UP or secondPointer, toHalfSpan, 2))
        send(event(MotionEvent.ACTION_UP, toHalfSpan, 1))
    }
}
