/*
 * Round-trips projects through SSProjectManager's files and restarts the managers to act as a new
 * launch. The temp project saved with true is reloaded through loadTempProject, and its items,
 * texts, drawings, transitions, music and settings are compared. A project saved with false is
 * listed among the cached projects, together with its video. Pictures deleted from the gallery are
 * dropped on load. Other tests cover a library load asked for twice and a close that arrives while
 * a save is still queued.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.provider.MediaStore
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.awaitDone
import com.valvilia.slideshowmaker.exportedVideo
import com.valvilia.slideshowmaker.galleryPhoto
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.restartManagers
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Projects and the temp project saved as JSON by SSProjectManager and read back at the next launch.
 */
@RunWith(RobolectricTestRunner::class)
class SSProjectManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager: SSProjectManager
        get() = SSProjectManager.getInstance()

    /**
     * The gallery and permissions must be ready before restartManagers, because the music manager
     * reads the library as soon as it starts.
     */
    @Before
    fun setUp() {
        GalleryProvider.register()
        shadowOf(app).grantPermissions(*App.permissions)
        // Puts one audio file in the gallery; the round-trip test picks it as the project's single
        // library music.
        GalleryProvider.addAudio(app, "song.wav", "Song", "Artist", 4000)
        restartManagers()
        // The music library is read in the background from the start.
        waitUntil { SSMusicManager.getInstance().libraryMusics.isNotEmpty() }
    }

    /**
     * A new project with pictures from the gallery, each with a transition before the next, as the
     * editor builds it.
     */
    private fun newProject(vararg names: String): SSProject {
        val project = manager.createProject()
        // Not the default value, so the check on viewScale after reload shows it was stored.
        project.viewScale = PointF(0.5f, 0.75f)
        names.forEach { project.addImage(galleryPhoto(app, it)) }
        return project
    }

    /**
     * Saves the temp project, starts the app again and loads it as the home screen's continue does.
     */
    private fun saveTempAndReload(): SSProject {
        awaitDone { manager.saveCurrentProject(true, null, it) }
        // Restarting drops everything held in memory, so what is loaded afterwards can only come
        // from the saved file.
        restartManagers()
        waitUntil { SSMusicManager.getInstance().libraryMusics.isNotEmpty() }
        assertTrue(manager.hasTempProjectData)
        assertNull(manager.currentProject)
        var loaded = false
        // done is called inside the load callback, so awaitDone returns only after the result has
        // been recorded.
        awaitDone { done -> manager.loadTempProject { loaded = it; done() } }
        assertTrue(loaded)
        return manager.currentProject!!
    }

    @Test
    fun tempProjectRoundTripKeepsEverything() {
        val project = newProject("a.jpg", "b.jpg", "c.jpg")
        val (first, second) = project.imageItems
        first.cropRegion = RectF(0.1f, 0.2f, 0.8f, 0.9f)
        first.selectedLookupTableIndex = 3
        second.shouldRandomizeLookupTable = true
        val text = SSProjectTextItem().apply {
            text = "Hello"
            // Any font except the default, so a name lost on load could not pass by falling back
            // to the default.
            font = SSEffectManager.instance.fonts.first { it.name != SSEffectManager.instance.getDefaultFont().name }
            // Alpha 128 shows that the alpha channel is kept, not only red, green and blue.
            setFinalTextColor(Color.argb(128, 255, 0, 0))
            strokeWidth = 2f
            angle = 30f
            scale = 1.5f
            position = PointF(0.2f, 0.3f)
        }
        first.texts.add(text)
        val drawing = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        second.scribble.update(arrayListOf(drawing), 0)
        // Sets a fixed type with all three flags false, so the transition types compared after the
        // reload are the ones that were stored.
        project.updateTransition(project.transitionItems[0], SSTransitionType.WINDOW_SLICE, false, false, false)
        val stock = SSMusicManager.getInstance().findStockMusic("Bridge")!!
        val library = SSMusicManager.getInstance().libraryMusics.single()
        // One stock and one library music, in this order; the check after reload expects the same
        // order and types.
        project.updateMusics(arrayListOf(stock, library))
        project.applySettings(SSProjectSettings().apply {
            outputRatio = SSOutputRatio.HORIZONTAL
            durationType = SSDurationType.FIXED_TOTAL_DURATION
            fixedTotalDuration = 20f
        })

        val loaded = saveTempAndReload()

        assertEquals(project.projectId, loaded.projectId)
        assertTrue(project.settings.compare(loaded.settings))
        assertEquals(project.totalDuration, loaded.totalDuration)
        assertEquals(project.viewScale, loaded.viewScale)
        assertEquals(project.imageItems.map { it.itemId }, loaded.imageItems.map { it.itemId })
        assertEquals(project.imageItems.map { it.photo }, loaded.imageItems.map { it.photo })
        assertEquals(project.imageItems.map { it.lookupTableIndex }, loaded.imageItems.map { it.lookupTableIndex })
        assertEquals(first.cropRegion, loaded.imageItems[0].cropRegion)
        val loadedText = loaded.imageItems[0].texts.single()
        assertEquals(listOf(text.text, text.font.name, text.finalTextColor, text.strokeWidth, text.angle, text.scale, text.position),
            listOf(loadedText.text, loadedText.font.name, loadedText.finalTextColor, loadedText.strokeWidth, loadedText.angle, loadedText.scale, loadedText.position))
        val loadedDrawing = loaded.imageItems[1].scribble.bitmap!!
        // The size and a green pixel at (5, 5) show the drawing was saved with its pixels, not
        // just its dimensions.
        assertEquals(listOf(40, 30, Color.GREEN), listOf(loadedDrawing.width, loadedDrawing.height, loadedDrawing.getPixel(5, 5)))
        assertEquals(project.transitionItems.map { it.itemId }, loaded.transitionItems.map { it.itemId })
        assertEquals(project.transitionItems.map { it.transitionType }, loaded.transitionItems.map { it.transitionType })
        assertEquals(SSTransitionType.WINDOW_SLICE, loaded.transitionItems[0].transitionType)
        assertEquals(listOf("Bridge" to SSMusicType.STOCK_MUSIC, "Song" to SSMusicType.LIBRARY_MUSIC),
            loaded.musics.map { it.title to it.type })
        assertEquals(2, loaded.musicMediaItems.size)
    }

    @Test
    fun savedProjectIsListedWithItsVideoAtTheNextLaunch() {
        val project = newProject("a.jpg")
        val videoPath = exportedVideo(app, project.projectId)
        // false saves a listed project with its video, not the temp one.
        awaitDone { manager.saveCurrentProject(false, videoPath, it) }
        // Saved again (exported twice): still one entry.
        awaitDone { manager.saveCurrentProject(false, videoPath, it) }
        // Both saves use the same projectId, so the second save updates the existing entry and
        // does not add another.
        assertEquals(1, manager.cachedProjects.size)

        restartManagers()

        // After the restart, the list can only have been read back from disk.
        val descriptor = manager.cachedProjects.single()
        assertEquals(project.projectId, descriptor.projectId)
        assertTrue(File(descriptor.dataFilePath).exists())
        val video = descriptor.video!!
        assertEquals(listOf<Any>(videoPath, 1080, 1080, "0:03"), listOf<Any>(video.path, video.width, video.height, video.duration))
    }

    @Test
    fun picturesGoneFromTheGalleryAreDroppedOnLoad() {
        val project = newProject("a.jpg", "b.jpg", "c.jpg", "d.jpg")
        val (first, second, third, last) = project.imageItems
        val transitionAfterFirst = project.transitionItems[0]
        for (gone in listOf(second, last)) {
            // Deleting through the content resolver also removes the file, which the next line
            // checks, so the load finds the picture missing.
            app.contentResolver.delete(MediaStore.Files.getContentUri("external", gone.photo.id), null, null)
            assertFalse(File(gone.photo.url).exists())
        }

        val loaded = saveTempAndReload()

        // The last picture takes the transition before it along.
        assertEquals(listOf(first.itemId, third.itemId), loaded.imageItems.map { it.itemId })
        // The four pictures had transitions a-b, b-c and c-d. Dropping b removes b-c, the
        // transition after it. Dropping d, the last picture, removes c-d, the one before it. Only
        // a-b is left.
        assertEquals(listOf(transitionAfterFirst.itemId), loaded.transitionItems.map { it.itemId })
    }

    @Test
    fun pictureWithASpaceInItsPathIsRead() {
        val item = newProject("summer day.jpg").imageItems.single()

        // The gallery's 64 x 48 picture itself, at the editor's input size.
        assertTrue(item.photo.url.endsWith("summer day.jpg"))
        val bitmap = item.rawBitmap!!
        // The bitmap is scaled to the editor's input size, so only the aspect ratio, 64 / 48 ≈
        // 1.33, is checked, with some room for rounding.
        assertEquals(64f / 48f, bitmap.width.toFloat() / bitmap.height, 0.02f)
    }

    @Test
    fun libraryAskedForTwiceWhileLoadingIsListedOnce() {
        // Started before the user granted access, so nothing is loaded yet.
        shadowOf(app).denyPermissions(*App.permissions)
        restartManagers()
        shadowOf(app).grantPermissions(*App.permissions)
        val music = SSMusicManager.getInstance()

        var loads = 0
        // The second call arrives before the first load ends; both callbacks must run, and the
        // song is still listed only once.
        repeat(2) { music.initLibraryMusicIfNecessary { loads++ } }
        waitUntil { loads == 2 }

        assertEquals(listOf("Song"), music.libraryMusics.map { it.title })
    }

    @Test
    fun closedProjectLeavesNoTempProject() {
        val project = newProject("a.jpg")
        awaitDone { manager.saveCurrentProject(true, null, it) }
        assertTrue(manager.hasTempProjectData)

        // A save still waiting for the file thread when the project is closed is kept.
        val fileThreadHeld = CountDownLatch(1)
        // This callback blocks the file thread until the latch is released, so the next save and
        // the close wait in line behind it.
        manager.saveCurrentProject(true) { fileThreadHeld.await() }
        manager.saveCurrentProject(false)

        manager.closeCurrentProject()
        // Releases the file thread, so the queued work finishes after the close.
        fileThreadHeld.countDown()

        assertNull(manager.currentProject)
        // The temp data is removed on the file thread, so the test polls for it; the queued save
        // with false still leaves the project listed.
        waitUntil { !manager.hasTempProjectData }
        assertEquals(project.projectId, manager.cachedProjects.single().projectId)
    }
}
