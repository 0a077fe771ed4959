package com.valvilia.slideshowmaker.content.items

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.content.transitions.TransitionsActivity
import com.valvilia.slideshowmaker.content.transitions.transitionCell
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.galleryPhoto
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.imagepicker.Photo
import com.valvilia.slideshowmaker.restartManagers
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Fixes the screen at 411 x 891 dp, so the strip lays out its cells and the tests can find them by
 * adapter position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EditorItemsTest {
    private lateinit var project: SSProject
    private lateinit var editor: ProjectActivity

    @Before
    fun freshManagers() {
        // The project manager is a process-wide singleton, so each test starts from fresh managers
        // and doesn't see another test's project.
        restartManagers()
    }

    private fun idle() {
        // lets the editor's delayed background tasks post back, then runs the UI thread
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** A few frames only, while a screen that renders on every frame is open. */
    private fun frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * Opens the editor on a new project and hands it photos of the gallery as the image picker's
     * completion does.
     */
    private fun openEditorWithPhotos(count: Int): List<Photo> {
        val app = RuntimeEnvironment.getApplication()
        GalleryProvider.register()
        project = SSProjectManager.getInstance().createProject()
        editor = Robolectric.buildActivity(ProjectActivity::class.java, Intent(app, ProjectActivity::class.java))
            .setup().get()
        idle()

        // Each photo gets its own red: 60, 120 and 180 for three. Above four photos the red passes
        // 255.
        val photos = (1..count).map { galleryPhoto(editor, "photo$it.jpg", Color.rgb(60 * it, 80, 120)) }
        // The cast fails unless the editor opens on the items fragment.
        ImagePickCallback(editor.currentFragment.get() as ItemsFragment).invoke(photos)
        idle()
        return photos
    }

    private fun recycler(): RecyclerView = editor.findViewById(R.id.items_images_recycler)

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun pickedPhotosLandWithATransitionBetweenEachPair() {
        val photos = openEditorWithPhotos(3)

        // Three photos give two transitions. The strip alternates them: image, transition, image,
        // transition, image.
        assertEquals(photos.map { it.url }, project.imageItems.map { it.photo.url })
        assertEquals(2, project.transitionItems.size)
        assertEquals(5, recycler().adapter!!.itemCount)
        assertSame(project.imageItems[0], editor.selectedImage)
    }

    @Test
    fun dragSwapsTwoImages() {
        openEditorWithPhotos(2)
        val first = project.imageItems[0]
        val second = project.imageItems[1]
        val transition = project.transitionItems[0]

        val recycler = recycler()
        // ItemTouchHelper attaches itself as an item decoration. single() fails unless exactly one
        // is attached.
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        val firstCell = recycler.findViewHolderForAdapterPosition(0)!!
        // Position 2 is the second image. Position 1 is the transition between the two images.
        val secondCell = recycler.findViewHolderForAdapterPosition(2)!!

        // Drag the first image until its right edge passes the second image's.
        val y = firstCell.itemView.top + firstCell.itemView.height / 2f
        val startX = firstCell.itemView.left + firstCell.itemView.width / 2f
        // One pixel past the second image's right edge, so the drag goes beyond the point where
        // the two swap.
        val endX = startX + (secondCell.itemView.right - firstCell.itemView.right) + 1f
        // The down event gives the helper its pointer and starting point before startDrag takes
        // the cell.
        touch(recycler, MotionEvent.ACTION_DOWN, startX, y)
        helper.startDrag(firstCell)
        touch(recycler, MotionEvent.ACTION_MOVE, startX + 1f, y)
        touch(recycler, MotionEvent.ACTION_MOVE, endX, y)
        touch(recycler, MotionEvent.ACTION_UP, endX, y)
        idle()

        assertSame(second, project.imageItems[0])
        assertSame(first, project.imageItems[1])
        // Only the images trade places. The transition between them stays at index 0.
        assertSame(transition, project.transitionItems[0])
    }

    @Test
    fun transitionAppliedToAllReachesEveryTransition() {
        openEditorWithPhotos(3)

        // The transitions screen's renderer asks for a frame on every frame; Robolectric's vsync
        // would run them back to back without end, so from here frames come only as the clock is
        // advanced.
        ShadowChoreographer.setPaused(true)
        // The second transition, left random: the ones before it follow the choice too.
        project.transitionItems[1].shouldRandomizeTransition = true
        // Position 3 is the second transition, between the second and third images.
        recycler().findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(TransitionsActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(TransitionsActivity::class.java, intent).setup()
        val screen = controller.get()
        frames()

        // A free transition picked in the grid; "apply to all" is checked for a new project.
        val transitions = SSEffectManager.getInstance().transitions
        val chosen = transitions.last { !it.locked }
        transitionCell(screen, transitions.indexOf(chosen)).performClick()

        screen.findViewById<View>(R.id.transitions_right_nav_button).performClick()
        controller.pause().stop().destroy()
        idle()

        // With apply to all, the first transition takes the choice too, although only the second
        // was opened.
        for (item in project.transitionItems) {
            assertFalse(item.shouldRandomizeTransition)
            assertEquals(chosen.type, item.transitionType)
        }
    }
}
