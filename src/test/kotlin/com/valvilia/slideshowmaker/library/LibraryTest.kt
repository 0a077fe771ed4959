/*
 * Drives the saved-slideshow library through Robolectric. setUp saves one exported project through
 * SSProjectManager and closes it. Each test then opens the library from the home screen and works
 * on its only cell: play, edit, delete, or editing a data file broken on purpose. The last test
 * blocks a load callback on a latch until the screen has been paused and stopped, so the failure
 * comes back to a screen that is no longer in front.
 */
package com.valvilia.slideshowmaker.library

import android.content.DialogInterface
import android.graphics.PointF
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.MainActivity
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.awaitDone
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.exportedVideo
import com.valvilia.slideshowmaker.galleryPhoto
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.idleMain
import com.valvilia.slideshowmaker.latestAlert
import com.valvilia.slideshowmaker.restartManagers
import com.valvilia.slideshowmaker.title
import com.valvilia.slideshowmaker.waitUntil
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Saved slideshows, opened from the home screen: list, play, edit, delete, and a slideshow that
 * can't be read.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * The same application the manager and GalleryProvider are set up with; it provides
     * permissions and string resources.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var saved: SSProject
    private lateinit var videoPath: String

    /**
     * One slideshow exported and saved, as the editor's export leaves it, then closed.
     */
    @Before
    fun setUp() {
        // The gallery and permissions are set up before restartManagers and before the photo is
        // added, so the managers and galleryPhoto read that state.
        GalleryProvider.register()
        shadowOf(app).grantPermissions(*App.permissions)
        restartManagers()
        val manager = SSProjectManager.getInstance()
        saved = manager.createProject()
        saved.viewScale = PointF(1f, 1f)
        saved.addImage(galleryPhoto(app, "saved.jpg"))
        // The path handed to the save is the one the preview screen is later expected to play.
        videoPath = exportedVideo(app, saved.projectId)
        // awaitDone waits for the save's completion callback, so closeCurrentProject never runs
        // while the save is still in progress.
        awaitDone { manager.saveCurrentProject(false, videoPath, it) }
        manager.closeCurrentProject()
    }

    /**
     * Set only by openLibrary; a test that touches them must call it first.
     */
    private lateinit var library: LibraryActivity
    private lateinit var libraryController: ActivityController<LibraryActivity>

    /**
     * Follows the user's path: the home activity only records the intent it starts, so the library
     * is built from that intent. Each idleMain runs the main-thread work posted by the step before
     * it.
     */
    private fun openLibrary(): RecyclerView {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        home.findViewById<View>(R.id.main_open_button).performClick()
        idleMain()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(LibraryActivity::class.java.name, intent.component!!.className)
        libraryController = Robolectric.buildActivity(LibraryActivity::class.java, intent).setup()
        library = libraryController.get()
        idleMain()
        return library.findViewById(R.id.library_recycler)
    }

    /**
     * Always position 0, since setUp saves exactly one slideshow; throws if that cell has not been
     * bound.
     */
    private fun cell(recycler: RecyclerView): View = recycler.findViewHolderForAdapterPosition(0)!!.itemView

    @Test
    fun savedSlideshowIsListedPlayedAndEdited() {
        val recycler = openLibrary()
        assertEquals(1, recycler.adapter!!.itemCount)
        val cell = cell(recycler)
        val duration = cell.findViewById<TextView>(R.id.library_cell_duration)
        assertEquals(View.VISIBLE, duration.visibility)
        assertEquals("0:03", duration.text.toString())

        // Play: the video plays in the preview screen.
        cell.performClick()
        // nextStartedActivity removes the recorded intent, so the edit check below sees only the
        // editor's start.
        val play = shadowOf(library).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, play.component!!.className)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, play).setup().get()
        assertEquals(videoPath, shadowOf(preview.findViewById<VideoView>(R.id.preview_video_view)).videoPath)

        // Edit: the project is loaded and the editor opens on it.
        cell.findViewById<View>(R.id.library_cell_edit).performClick()
        // The edit loads the project off the main thread, so this polls until an activity start
        // has been recorded.
        waitUntil { shadowOf(library).peekNextStartedActivity() != null }
        assertEquals(ProjectActivity::class.java.name, shadowOf(library).nextStartedActivity.component!!.className)
        val project = SSProjectManager.getInstance().currentProject!!
        assertEquals(saved.projectId, project.projectId)
        assertEquals(listOf("saved.jpg"), project.imageItems.map { File(it.photo.url).name })
    }

    @Test
    fun deleteAsksThenRemovesTheSlideshow() {
        // The path is read from the cache before the library opens, so the file can be checked
        // after it is deleted.
        val dataFile = File(SSProjectManager.getInstance().cachedProjects.single().dataFilePath)
        val recycler = openLibrary()

        cell(recycler).findViewById<View>(R.id.library_cell_delete).performClick()
        val confirm = latestAlert()!!
        assertEquals(app.getString(R.string.ARE_YOU_SURE_DELETE_PROJECT), confirm.title())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()

        assertEquals(0, recycler.adapter!!.itemCount)
        assertFalse(dataFile.exists())
        // Not listed again at the next launch either.
        restartManagers()
        // The cache is empty after a restart, which shows the deletion was not only in memory.
        assertTrue(SSProjectManager.getInstance().cachedProjects.isEmpty())
    }

    @Test
    fun slideshowThatCannotBeReadReportsTheFailure() {
        // Truncated JSON, so the project in this file cannot be parsed when it is loaded.
        File(SSProjectManager.getInstance().cachedProjects.single().dataFilePath).writeText("{\"projectId\": ")
        val recycler = openLibrary()

        cell(recycler).findViewById<View>(R.id.library_cell_edit).performClick()
        val failed = app.getString(R.string.FAILED_TO_LOAD_SLIDESHOW)
        waitUntil { latestAlert()?.title() == failed }

        // The spinner is gone, no editor opens and no project is current.
        assertTrue(ShadowDialog.getShownDialogs().none { it !is android.app.AlertDialog && it.isShowing })
        // Only AlertDialogs are excluded, so the failure alert may stay up while every other
        // dialog must be closed.
        assertNull(shadowOf(library).nextStartedActivity)
        assertNull(SSProjectManager.getInstance().currentProject)
    }

    @Test
    fun failureAnsweredAfterLeavingTheScreenIsStillReported() {
        val descriptor = SSProjectManager.getInstance().cachedProjects.single()
        File(descriptor.dataFilePath).writeText("{\"projectId\": ")
        val recycler = openLibrary()
        // The file thread is busy until the user has left the screen.
        val fileThreadHeld = CountDownLatch(1)
        // The latch is opened only after the screen is stopped, so this callback holds up work on
        // the file thread until then.
        SSProjectManager.getInstance().loadProjectDescriptor(descriptor) { fileThreadHeld.await() }

        cell(recycler).findViewById<View>(R.id.library_cell_edit).performClick()
        // The screen is paused and stopped while the load is still held, so the failure reaches an
        // activity that is not started.
        libraryController.pause().stop()
        fileThreadHeld.countDown()

        val failed = app.getString(R.string.FAILED_TO_LOAD_SLIDESHOW)
        // Passes only if the alert is still shown for that stopped screen.
        waitUntil { latestAlert()?.title() == failed }
    }
}
