package com.valvilia.slideshowmaker.content.transitions

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.revenuecat.purchases.Purchases
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.content.items.ImagePickCallback
import com.valvilia.slideshowmaker.content.items.ItemsFragment
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSTransitionType
import com.valvilia.slideshowmaker.galleryPhoto
import com.valvilia.slideshowmaker.host.GalleryProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * The cell at position in the transitions screen's grid. With the frames paused the grid gets no
 * layout pass from the window: it is laid out here (a phone-sized 1080 x 2400 px area) so it binds
 * the cells as they are now.
 */
internal fun transitionCell(screen: TransitionsActivity, position: Int): View {
    // With frames paused, this layout pass is the only one the grid gets.
    val grid = screen.findViewById<RecyclerView>(R.id.transitions_recycler)
    // Scrolled first, so the layout below binds the cell at this position. Without it, the lookup
    // returns null and the !! fails.
    grid.scrollToPosition(position)
    grid.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY)
    )
    grid.layout(0, 0, 1080, 2400)
    return grid.findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * The transitions screen as the editor opens it for the first of two transitions (three photos).
 * The user is unpaid unless a test grants "pro" through the billing stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TransitionsTest {
    private lateinit var project: SSProject
    private lateinit var editor: ProjectActivity
    private lateinit var controller: ActivityController<TransitionsActivity>
    /**
     * Read from the controller every time, because a rotation test replaces the controller.
     */
    private val screen get() = controller.get()
    private val transitions get() = SSEffectManager.getInstance().transitions
    /**
     * These tests rely on CROSS_ZOOM being free and WATER_DROP locked in the catalogue.
     */
    private val free = SSTransitionType.CROSS_ZOOM
    private val locked = SSTransitionType.WATER_DROP

    private fun settle() {
        // lets the editor's delayed background tasks post back, then runs the UI thread
        Thread.sleep(200)
        // Longer than idle(). This is used only when no screen that renders on every frame is
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** A few frames only: the open screen's renderer asks for a render on every frame. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    @Before
    fun openEditorWithThreePhotos() {
        GalleryProvider.register()
        project = SSProjectManager.getInstance().createProject()
        // Built after the project is created, so the editor opens on that project.
        editor = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()
        settle()
        val photos = (1..3).map { galleryPhoto(editor, "photo$it.jpg", Color.rgb(60 * it, 80, 120)) }
        ImagePickCallback(editor.currentFragment.get() as ItemsFragment).invoke(photos)
        settle()
    }

    /** Taps the first transition cell of the editor's strip and opens the screen it starts. */
    private fun openFirstTransition() {
        editor.findViewById<RecyclerView>(R.id.items_images_recycler)
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(TransitionsActivity::class.java.name, intent.component!!.className)
        // The screen's renderer asks for a frame on every frame; Robolectric's vsync would run
        // them back to back without end (each one advances the clock), so frames are paused.
        ShadowChoreographer.setPaused(true)
        // Built after frames are paused, so its first frame requests cannot run without end.
        controller = Robolectric.buildActivity(TransitionsActivity::class.java, intent).setup()
        idle()
    }

    private fun cell(type: SSTransitionType): View =
        transitionCell(screen, SSEffectManager.getInstance().indexOfTransitionType(type))

    private fun highlighted(type: SSTransitionType) =
        cell(type).findViewById<View>(R.id.transitions_cell_selection).visibility == View.VISIBLE

    private fun badged(type: SSTransitionType) =
        cell(type).findViewById<View>(R.id.transitions_cell_pro_badge).visibility == View.VISIBLE

    private fun tap(id: Int) {
        screen.findViewById<View>(id).performClick()
        idle()
    }

    /** Closes the screen with the given navigation button; the editor gets its answer. */
    private fun close(id: Int) {
        tap(id)
        // The editor gets the pick only from a finishing screen. A screen destroyed without
        // finishing gives no answer.
        assertTrue(screen.isFinishing)
        controller.pause().stop().destroy()
        settle()
    }

    @Test
    fun pickedTypeSetsThisTransitionOnly() {
        openFirstTransition()
        // "Apply to all" is checked for a new project: uncheck it.
        tap(R.id.transitions_apply_all)

        cell(free).performClick()
        idle()
        assertTrue(highlighted(free))
        close(R.id.transitions_right_nav_button)

        // Destructuring needs at least two transitions. Three photos give exactly two.
        val (first, second) = project.transitionItems
        assertFalse(first.shouldRandomizeTransition)
        assertEquals(free, first.transitionType)
        // With apply to all unchecked, the second transition stays random as it was made.
        assertTrue(second.shouldRandomizeTransition)
        assertFalse(project.transitionAppliedToAll)
    }

    @Test
    fun randomDrawsAgainFromTheFreeTransitions() {
        openFirstTransition()
        cell(free).performClick()
        idle()

        tap(R.id.transitions_random)
        // Every free transition is highlighted, no locked one.
        assertTrue(highlighted(SSTransitionType.DIRECTIONAL))
        assertFalse(highlighted(locked))
        close(R.id.transitions_right_nav_button)

        for (item in project.transitionItems) {
            assertTrue(item.shouldRandomizeTransition)
            assertFalse(item.shouldUseAllTransitions)
            // The type drawn for each transition is one that is not locked.
            assertFalse(transitions.first { it.type == item.transitionType }.locked)
        }
    }

    @Test
    fun useAllChecksRandomAndIncludesLockedTransitions() {
        openFirstTransition()

        tap(R.id.transitions_use_all)
        assertTrue(highlighted(locked))
        assertTrue(highlighted(free))
        close(R.id.transitions_right_nav_button)

        for (item in project.transitionItems) {
            assertTrue(item.shouldRandomizeTransition)
            assertTrue(item.shouldUseAllTransitions)
        }
    }

    @Test
    fun lockedTransitionIsBadgedAndStillPickedByAnUnpaidUser() {
        openFirstTransition()
        assertTrue(badged(locked))
        assertFalse(badged(free))

        // The screen takes it; the pro check at export is what stops an unpaid user.
        cell(locked).performClick()
        idle()
        close(R.id.transitions_right_nav_button)

        assertEquals(locked, project.transitionItems[0].transitionType)
        assertTrue(transitions.first { it.type == project.transitionItems[0].transitionType }.locked)
    }

    @Test
    fun rotatedScreenAnswersOnlyWhenClosed() {
        openFirstTransition()
        val first = project.transitionItems[0]

        // Rotated: the screen is destroyed without finishing, then made again.
        val intent = screen.intent
        // Destroyed without finishing, as on rotation. The first transition is left as it was,
        // still random.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(TransitionsActivity::class.java, intent).setup()
        idle()
        assertTrue(first.shouldRandomizeTransition)

        cell(free).performClick()
        idle()
        close(R.id.transitions_right_nav_button)
        assertEquals(free, first.transitionType)
    }

    @Test
    fun copiedTransitionPlaysTheSameTransition() {
        val item = project.transitionItems[0]
        assertTrue(item.shouldRandomizeTransition)

        // Repeated because one random draw could match by chance. Twenty matches show the copy
        // keeps the type.
        repeat(20) { assertEquals(item.transitionType, item.copy().transitionType) }
    }

    @Test
    fun closingWithXKeepsTheTransitions() {
        openFirstTransition()
        cell(free).performClick()
        idle()

        // The X closes without applying the pick. Both transitions stay random, as new ones are.
        close(R.id.transitions_left_nav_button)

        for (item in project.transitionItems) {
            assertTrue(item.shouldRandomizeTransition)
            assertFalse(item.shouldUseAllTransitions)
        }
    }

    @Test
    fun proUserHasNoBadgesAndRandomBringsUseAll() {
        // Granted before the screen opens, so the screen sees a pro user from the start.
        Purchases.sharedInstance.grantEntitlementForTest("pro")
        openFirstTransition()
        // Hidden but still holding its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.transitions_use_all).visibility)
        assertFalse(badged(locked))

        // Random is on for a new transition: off, then on again, which turns use all on with it.
        tap(R.id.transitions_random)
        tap(R.id.transitions_random)
        assertTrue(highlighted(locked))
        close(R.id.transitions_right_nav_button)

        assertTrue(project.transitionItems[0].shouldRandomizeTransition)
        assertTrue(project.transitionItems[0].shouldUseAllTransitions)
    }
}
