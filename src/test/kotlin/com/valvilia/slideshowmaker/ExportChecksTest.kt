/*
 * Drives the editor under Robolectric. Each test makes a project with one-second photos and
 * half-second transitions, hands it gallery photos through the picker callback, taps export and
 * checks which screen starts next. Background work only reaches the UI once the main looper runs,
 * so every UI step is followed by idle() or the polling loop in exportToShareScreen. The pro-check
 * tests expect UpgradeActivity. The export tests wait for ShareActivity, build it from the
 * captured intent, and check its preview, share and navigation buttons.
 */
package com.valvilia.slideshowmaker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.VideoView
import com.revenuecat.purchases.Purchases
import com.valvilia.slideshowmaker.content.items.ImagePickCallback
import com.valvilia.slideshowmaker.content.items.ItemsFragment
import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.core.SSMusicType
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectTextItem
import com.valvilia.slideshowmaker.core.SSTransitionType
import com.valvilia.slideshowmaker.host.DeviceAudio
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.host.ShadowDeviceEGL14
import com.valvilia.slideshowmaker.host.ShadowDeviceEGLExt
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaCodec
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaExtractor
import java.io.File
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVideoView

/**
 * The editor's export button: an unpaid user whose project uses a pro feature is sent to the
 * upgrade screen; otherwise the project is exported (with the device encoder and audio stand-ins)
 * and the share screen opens on the video saved in the gallery.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowDeviceMediaCodec::class,
        ShadowDeviceEGL14::class,
        ShadowDeviceEGLExt::class,
        ShadowDeviceMediaExtractor::class,
    ]
)
class ExportChecksTest {
    private lateinit var project: SSProject
    private lateinit var editorController: ActivityController<ProjectActivity>
    /**
     * A getter, so it always returns the activity of the current controller rather than one
     * captured at setup.
     */
    private val editor get() = editorController.get()

    private fun idle() {
        // lets the editor's delayed background tasks post back, then runs the UI thread
        Thread.sleep(200)
        // idleFor moves the paused main looper's clock forward 300 ms and runs every message that
        // comes due, including ones posted with a delay up to that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Before
    fun openEditor() {
        // Registered before the project and editor exist, since galleryPhoto and the export read
        // through them.
        GalleryProvider.register()
        DeviceAudio.registerCodecs()
        project = SSProjectManager.getInstance().createProject()
        // A short show keeps the exports short.
        project.settings.fixedPhotoDuration = 1f
        project.settings.fixedTransitionDuration = 0.5f
        // setup() takes the activity through create, start and resume; the idle after it lets its
        // first delayed tasks finish.
        editorController = Robolectric.buildActivity(ProjectActivity::class.java).setup()
        idle()
    }

    /** Hands the editor photos of the gallery as the image picker's completion does. */
    private fun addPhotos(count: Int) {
        // The red channel is 15 times the photo number, so photo1 is rgb(15, 80, 120) and photo13
        // is rgb(195, 80, 120); every photo gets its own name and colour.
        val photos = (1..count).map { galleryPhoto(editor, "photo$it.jpg", Color.rgb(15 * it, 80, 120)) }
        // The cast fails unless the editor's current fragment is the items list.
        ImagePickCallback(editor.currentFragment.get() as ItemsFragment).invoke(photos)
        idle()
    }

    private fun tapExport() {
        editor.findViewById<View>(R.id.items_export_button).performClick()
        idle()
    }

    private fun assertSentToUpgrade() {
        tapExport()
        // nextStartedActivity removes the intent it returns; when nothing was started it is null
        // and the class name comparison fails.
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, next?.component?.className)
    }

    /** Taps export and waits until the exported video's share screen is started. */
    private fun exportToShareScreen(): ActivityController<ShareActivity> {
        tapExport()
        // Polls for up to 60 seconds. peek leaves the intent in place so that nextStartedActivity
        // below still returns it, and the short sleep lets the export threads progress between
        // looper runs.
        val deadline = System.currentTimeMillis() + 60_000
        while (shadowOf(editor).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val intent = shadowOf(editor).nextStartedActivity
        assertNotNull("the export did not reach the share screen", intent)
        assertEquals(ShareActivity::class.java.name, intent.component!!.className)
        // Built from the captured intent, so the share screen sees the same extras the editor
        // sent.
        return Robolectric.buildActivity(ShareActivity::class.java, intent).setup()
    }

    // === The pro checks at export (unpaid user) ===

    @Test
    fun moreImagesThanMaxImageCountNeedPro() {
        // max_image_count is 12 by the app's remote-config defaults.
        addPhotos(13)
        assertSentToUpgrade()
    }

    @Test
    fun filterNeedsPro() {
        addPhotos(1)
        project.imageItems[0].selectedLookupTableIndex = 1
        assertSentToUpgrade()
    }

    @Test
    fun textNeedsPro() {
        addPhotos(1)
        project.imageItems[0].texts.add(SSProjectTextItem())
        assertSentToUpgrade()
    }

    @Test
    fun scribbleNeedsPro() {
        addPhotos(1)
        val image = project.imageItems[0]
        // Puts a 64x48 scribble on the image and renders it at the output size, so the project
        // holds a drawn scribble when export checks it.
        image.scribble.update(arrayListOf(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)), 0)
        image.renderScribble(project.settings.outputSize)
        assertSentToUpgrade()
    }

    @Test
    fun lockedTransitionNeedsPro() {
        addPhotos(2)
        // Transitions sit between photos, so two photos are needed for transitionItems[0] to
        // exist.
        project.updateTransition(project.transitionItems[0], SSTransitionType.WATER_DROP, false, false, false)
        assertSentToUpgrade()
    }

    @Test
    fun stockMusicNeedsPro() {
        addPhotos(1)
        project.updateMusics(arrayListOf(SSMusicManager.getInstance().stockMusics[0]))
        assertSentToUpgrade()
    }

    @Test
    fun proUserExportsAProjectUsingAProFeature() {
        // Granted before the project is built. The same filter as in filterNeedsPro then leads to
        // the share screen instead of the upgrade screen.
        Purchases.sharedInstance.grantEntitlementForTest("pro")
        addPhotos(1)
        project.imageItems[0].selectedLookupTableIndex = 1

        exportToShareScreen()
    }

    // === Export and the share screen ===

    @Test
    fun freeProjectWithGallerySongIsExportedAndPreviewedAndShared() {
        addPhotos(2)
        GalleryProvider.addAudio(editor, "tune.wav", "Tune", "Artist", 6000)
        // Rebuilds the path of the file the provider just wrote into the app's external music
        // directory.
        val songPath = File(editor.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "tune.wav").path
        project.updateMusics(arrayListOf(SSMusic.create(songPath, SSMusicType.LIBRARY_MUSIC, "Tune", 6000, false, 1)))
        val share = exportToShareScreen().get()

        // The video is in the gallery, and it plays in the preview.
        val uri = Uri.parse(share.intent.getStringExtra("video_uri"))
        assertEquals(MediaStore.AUTHORITY, uri.authority)
        // An IS_PENDING of 0 means the export finished publishing the gallery row.
        editor.contentResolver.query(uri, arrayOf(MediaStore.Video.Media.IS_PENDING), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(0, it.getInt(0))
        }
        // The gallery's video holds the sound: the show's length of 44.1 kHz stereo 16 bit PCM,
        // which the pass-through encoder muxes as it was fed.
        val videoSize = editor.contentResolver.openInputStream(uri)!!.use { it.readBytes().size }
        // Stereo 16 bit is 4 bytes per frame. For example, a 2.5 second show gives 2.5 × 44100 =
        // 110250 frames, or at least 441000 bytes.
        assertTrue(videoSize >= (project.totalDuration * 44100).toLong() * 4)
        val preview = shadowOf(share.findViewById<VideoView>(R.id.share_videoview))
        assertEquals(uri.toString(), preview.videoURIString)
        assertEquals(ShadowVideoView.START, preview.currentVideoState)

        share.findViewById<View>(R.id.share_sharebutton).performClick()
        // Sharing wraps an ACTION_SEND intent for the video in a chooser.
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun shareBackReturnsToTheEditor() {
        addPhotos(1)
        val share = exportToShareScreen().get()

        share.findViewById<View>(R.id.share_left_nav_button).performClick()

        // Back finishes only the share screen; the editor stays open and its project stays
        // current.
        assertTrue(share.isFinishing)
        assertFalse(editor.isFinishing)
        assertSame(project, SSProjectManager.getInstance().currentProject)
    }

    @Test
    fun shareHomeClosesTheEditorAndItsProject() {
        addPhotos(1)
        val share = exportToShareScreen().get()

        share.findViewById<View>(R.id.share_right_nav_button).performClick()

        assertTrue(share.isFinishing)
        // Home finishes the share screen and its calling editor, and clears the current project.
        assertTrue(editor.isFinishing)
        assertNull(SSProjectManager.getInstance().currentProject)

        // Restored after the process was killed, the screen knows no calling editor: home still
        // closes it.
        val restored = Robolectric.buildActivity(ShareActivity::class.java, share.intent).setup().get()
        restored.findViewById<View>(R.id.share_right_nav_button).performClick()
        assertTrue(restored.isFinishing)
    }
}
