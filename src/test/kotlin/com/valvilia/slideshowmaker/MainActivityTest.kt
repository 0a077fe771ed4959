package com.valvilia.slideshowmaker

import android.app.AlertDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.valvilia.slideshowmaker.ads.AdManager
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.imagepicker.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Helpers shared by the home, library and project-manager tests.

/**
 * Robolectric keeps static state from test to test but gives each test a new App with new data
 * dirs: the app's process-wide managers are made again for this App, in App.onCreate's order, as
 * a new launch of the app would make them.
 */
internal fun restartManagers() {
    // Each manager keeps itself in a static _instance field. Clearing it makes the next
    // getInstance build a new one.
    for (type in listOf(SSMusicManager::class.java, SSProjectManager::class.java, AdManager::class.java)) {
        type.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
    SSMusicManager.getInstance()
    SSProjectManager.getInstance()
    AdManager.getInstance()
}

internal fun idleMain() {
    // Runs only what is due now. Delayed posts wait for the looper clock.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs the main looper until the condition holds (work of the file thread and other workers
 * posted back to it).
 */
internal fun waitUntil(condition: () -> Boolean) {
    // At most 10 s. The condition is checked before any sleep, so one already true returns at
    // once.
    val deadline = System.currentTimeMillis() + 10000
    while (!condition()) {
        // Fails only on a round that starts after the deadline.
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(10)
        idleMain()
    }
    // Runs whatever the final step posted back before the caller goes on.
    idleMain()
}

/**
 * Starts work that calls back when done (on any thread) and waits for it.
 */
internal fun awaitDone(start: (done: () -> Unit) -> Unit) {
    // Counting past zero is harmless, so a second done call changes nothing.
    val latch = CountDownLatch(1)
    start { latch.countDown() }
    // The main looper is not run while waiting, so start must reach done without it. Otherwise
    // this times out after 10 s.
    assertTrue("timed out", latch.await(10, TimeUnit.SECONDS))
}

/**
 * A picture of the gallery stand-in, as the image picker hands it over.
 */
internal fun galleryPhoto(context: Context, name: String, color: Int = Color.GRAY): Photo {
    // A 64x48 picture in the Camera album.
    val uri = GalleryProvider.addPicture(context, "Camera", name, 64, 48, color)
    val path = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
        it.moveToFirst()
        it.getString(0)
    }
    // The 64 and 48 repeat the picture's size.
    return Photo(ContentUris.parseId(uri), path, false, 0.0, 64, 48, 0)
}

/**
 * The gallery row and file of a project's exported video, where and as SSProjectExporter saves it
 * (Movies/SlideShows, named SS_<projectId>_<time>), with the size and duration the media scanner
 * would add. Returns the video's file path.
 */
internal fun exportedVideo(context: Context, projectId: String): String {
    val values = ContentValues().apply {
        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "SlideShows")
        // Only the project id matters for matching. Any time value fits the SS_<projectId>_<time>
        // pattern.
        put(MediaStore.Video.Media.DISPLAY_NAME, "SS_${projectId}_1700000000000")
        put(MediaStore.Video.Media.WIDTH, 1080)
        put(MediaStore.Video.Media.HEIGHT, 1080)
        // Duration is in milliseconds: a 3 s video.
        put(MediaStore.Video.Media.DURATION, 3000)
    }
    val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
    return context.contentResolver.query(uri, arrayOf(MediaStore.Video.Media.DATA), null, null, null)!!.use {
        it.moveToFirst()
        it.getString(0)
    }
}

internal fun latestAlert(): AlertDialog? {
    // A dismissed dialog reads as null, so a test sees only what is on screen.
    return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
}

internal fun AlertDialog.title(): String = shadowOf(this).title.toString()

/**
 * The home screen: start with its banner, the leftover temp project, new slideshow, and the rules
 * they rest on (permissions, interstitial stride).
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        GalleryProvider.register()
        // Every test starts with managers made for its own App.
        restartManagers()
    }

    private fun startHome(): MainActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        return home
    }

    /**
     * An editor session that ended without closing its project: its temp save is left behind, and
     * the app is started again.
     */
    private fun leaveTempProject(): String {
        val project = SSProjectManager.getInstance().createProject()
        project.viewScale = android.graphics.PointF(1f, 1f)
        project.addImage(galleryPhoto(app, "leftover.jpg"))
        // Waits for the temp save to reach disk before the managers are dropped.
        awaitDone { SSProjectManager.getInstance().saveCurrentProject(true, null, it) }
        // The save file stays behind, and the managers start as on a new launch.
        restartManagers()
        return project.projectId
    }

    @Test
    fun startShowsHomeWithItsBanner() {
        assertTrue(app is App)
        val home = startHome()

        // AdManager's one banner view is placed in the home screen's banner fragment.
        val banner = home.bannerContainer.requireView() as ViewGroup
        assertEquals(View.VISIBLE, banner.visibility)
        val adView = banner.findViewWithTag<AdView>("BannerAdView")
        assertNotNull(adView)
        assertSame(banner, adView.parent)
        // The placeholder hides once the banner is in place.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.banner_fragment_dummy_view).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.main_new_button).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.main_open_button).visibility)
        // No leftover project: nothing is offered.
        assertNull(latestAlert())
    }

    @Test
    fun leftoverTempProjectContinuesInTheEditor() {
        shadowOf(app).grantPermissions(*App.permissions)
        val projectId = leaveTempProject()
        val home = startHome()

        val offer = latestAlert()!!
        assertEquals(app.getString(R.string.CONTINUE_TEMP_PROJECT), offer.title())
        // Not cancelable: the user must choose continue or discard.
        assertFalse(shadowOf(offer).isCancelable)
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Loading runs off the main thread, so the editor starts only after it posts back.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }

        assertEquals(ProjectActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val project = SSProjectManager.getInstance().currentProject!!
        assertEquals(projectId, project.projectId)
        // The photo's file name survives the save and reload.
        assertEquals(listOf("leftover.jpg"), project.imageItems.map { File(it.photo.url).name })
    }

    @Test
    fun leftoverTempProjectCanBeDiscarded() {
        // No permissions are granted, so discarding works without photo access.
        leaveTempProject()
        val home = startHome()

        val offer = latestAlert()!!
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMain()

        assertFalse(offer.isShowing)
        assertNull(shadowOf(home).nextStartedActivity)
        assertNull(SSProjectManager.getInstance().currentProject)
        // Discarded for good: the next launch offers nothing.
        waitUntil { !SSProjectManager.getInstance().hasTempProjectData }
    }

    @Test
    fun newSlideshowAsksForPhotosThenOpensTheEditor() {
        val home = startHome()

        home.findViewById<View>(R.id.main_new_button).performClick()
        // The system's permission request, not yet the editor.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).nextStartedActivity.action)
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(App.permissions.toList(), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(*App.permissions)
        // The permission answer is delivered by hand, as the system would.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The interstitial is on screen: the project waits for its dismissal.
        assertNull(shadowOf(home).peekNextStartedActivity())
        idleMain()

        assertEquals(ProjectActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val project = SSProjectManager.getInstance().currentProject!!
        // A new project starts with no photos.
        assertTrue(project.imageItems.isEmpty())
    }

    @Test
    fun deniedPhotoAccessExplainsAndMakesNoProject() {
        val home = startHome()

        home.findViewById<View>(R.id.main_new_button).performClick()
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).nextStartedActivity.action)
        val request = shadowOf(home).lastRequestedPermission
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleMain()

        val alert = latestAlert()!!
        assertEquals(app.getString(R.string.MEDIA_LIBRARY_ACCESS_DENIED), alert.title())
        assertNull(shadowOf(home).nextStartedActivity)
        assertNull(SSProjectManager.getInstance().currentProject)

        // Its Settings button opens the app's settings page.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        val settings = shadowOf(home).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings page is addressed by the package: URI.
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test
    fun unreadableTempProjectReportsTheFailure() {
        shadowOf(app).grantPermissions(*App.permissions)
        // A save file cut short, so reading it fails.
        File(app.getDir("temp", Context.MODE_PRIVATE), "temp_project.ssd").writeText("{\"projectId\": ")
        val home = startHome()

        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val failed = app.getString(R.string.CONTINUE_TEMP_PROJECT_FAILED)
        // The failure comes back from the file thread.
        waitUntil { latestAlert()?.title() == failed }

        assertNull(shadowOf(home).nextStartedActivity)
        assertNull(SSProjectManager.getInstance().currentProject)
    }

    @Test
    fun tempProjectFailingAfterTheHomeScreenWasLeftIsStillReported() {
        shadowOf(app).grantPermissions(*App.permissions)
        File(app.getDir("temp", Context.MODE_PRIVATE), "temp_project.ssd").writeText("{\"projectId\": ")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleMain()
        // The file thread is busy until the user has left the screen.
        val fileThreadHeld = CountDownLatch(1)
        // Holds the file thread, so the load queued by the button runs only after the screen has
        // stopped.
        SSProjectManager.getInstance().loadTempProject { fileThreadHeld.await() }

        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        // The home screen is left before the load fails.
        controller.pause().stop()
        fileThreadHeld.countDown()

        val failed = app.getString(R.string.CONTINUE_TEMP_PROJECT_FAILED)
        // The failure still reaches a dialog after the screen was stopped.
        waitUntil { latestAlert()?.title() == failed }
    }

    @Test
    fun permissionAnswerToARecreatedHomeScreenStartsNothing() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.main_new_button).performClick()
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(controller.get()).nextStartedActivity.action)

        // Rotated while the system asks: the new screen holds no pending request.
        val home = controller.recreate().get()
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idleMain()

        assertNull(shadowOf(home).nextStartedActivity)
        assertNull(SSProjectManager.getInstance().currentProject)
    }

    @Test
    fun interstitialShowsOnEveryStrideThCall() {
        val home = startHome()

        // Adding images has a stride of 5 in the remote-config defaults.
        val shown = ArrayList<Boolean>()
        repeat(10) {
            // The callback gets whether the interstitial was shown.
            AdManager.getInstance().displayInterstitialAd(home, AdManager.InterstitialAdInteractionSource.ADD_IMAGES) {
                shown.add(it)
            }
            idleMain()
        }

        // With a stride of 5, only calls 5 and 10 (indices 4 and 9) show it.
        assertEquals(List(10) { it % 5 == 4 }, shown)
    }
}
