/*
 * Drives the music picker from end to end under Robolectric. Each test opens it from a real
 * ProjectActivity through the intent that activity starts, acts on its stock or library list, taps
 * OK, and then checks the project's musics and the files on disk. setUp starts a MusicServer,
 * registers GalleryProvider and calls restartManagers before it creates the project and the
 * editor, and tearDown stops that server. Work off the main thread is awaited with waitUntil,
 * which keeps idling the main looper.
 */
package com.valvilia.slideshowmaker.musicpicker

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSDurationType
import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.core.SSMusicType
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.host.MusicServer
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaPlayer
import com.valvilia.slideshowmaker.restartManagers
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The music picker as the editor's add-music button opens it. Stock tracks come from the
 * stock-music server stand-in, where the build's slideshow.musicServer points; library tracks
 * come from the gallery stand-in; previews play on the device audio stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceMediaPlayer::class])
class MusicPickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: MusicServer
    private lateinit var project: SSProject
    private lateinit var editor: ProjectActivity
    private lateinit var controller: ActivityController<MusicPickerActivity>
    /**
     * Read through controller on each use, so it is always the activity from the latest
     * openPicker; using it before openPicker throws, because controller is lateinit.
     */
    private val picker get() = controller.get()

    @Before
    fun setUp() {
        // The server holds no track until a test calls addTrack, so a stock file name it was never
        // given cannot be fetched.
        server = MusicServer.start()
        GalleryProvider.register()
        restartManagers()
        // Kept so the tests can read project.musics after the picker has answered the editor.
        project = SSProjectManager.getInstance().createProject()
        editor = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()
        idle()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due; it does not wait
        // for real threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Runs the UI thread until condition holds, while downloads and queries run on their own threads. */
    private fun waitUntil(condition: () -> Boolean) {
        // Uses wall-clock time, not the looper's clock, because downloads and queries run on real
        // threads: each round sleeps 10 ms, for up to 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        // Checks once more after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", condition())
    }

    /** Taps the editor's add-music button and opens the picker it starts. */
    private fun openPicker() {
        editor.findViewById<View>(R.id.items_add_music_button).performClick()
        idle()
        // nextStartedActivity takes the intent off the queue; the picker is then built from that
        // same intent, so it gets whatever the editor put into it.
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(MusicPickerActivity::class.java.name, intent.component!!.className)
        controller = Robolectric.buildActivity(MusicPickerActivity::class.java, intent).setup()
        idle()
    }

    private fun row(recyclerId: Int, position: Int): View {
        val recycler = picker.findViewById<RecyclerView>(recyclerId)
        // Scrolls first, because findViewHolderForAdapterPosition gives null for a row that is not
        // laid out; idle lets the layout pass run, and !! turns a missing row into a failure.
        recycler.scrollToPosition(position)
        idle()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun stockRow(position: Int) = row(R.id.music_picker_stock_recycler, position)

    private fun tapOk() {
        picker.findViewById<View>(R.id.musicpicker_right_nav_button).performClick()
    }

    /** The picker closes and the editor gets its answer. */
    private fun closePicker() {
        // OK may start a download first, so finishing is awaited; then the picker is taken down
        // through pause, stop and destroy, and posted work is allowed to run.
        waitUntil { picker.isFinishing }
        controller.pause().stop().destroy()
        idle()
    }

    /**
     * Only a dialog that is still showing counts, so an alert dismissed earlier is not returned.
     */
    private fun latestAlert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun playIcon(row: View): Int =
        shadowOf(row.findViewById<ImageView>(R.id.music_cell_play_button).drawable).createdFromResId

    @Test
    fun selectedStockTrackIsDownloadedFromTheServer() {
        openPicker()
        // The first stock track must still be remote for the download to be tested; the server
        // serves it under the same file name, and track's bytes are compared later.
        val music = SSMusicManager.getInstance().stockMusics[0]
        assertTrue(music.isRemote)
        val track = server.addTrack(music.fileName)

        stockRow(0).performClick()
        // After one tap, the row's selection text shows its place in the selection, 1.
        assertEquals("1", stockRow(0).findViewById<TextView>(R.id.music_cell_selection_text).text.toString())
        tapOk()
        closePicker()

        // The downloaded file lands in the manager's directory under fileName, and the same
        // SSMusic instance is updated in place.
        val file = File(SSMusicManager.getInstance().directory, music.fileName)
        assertArrayEquals(track.readBytes(), file.readBytes())
        assertFalse(music.isRemote)
        assertEquals(file.path, music.filePath)
        assertEquals(listOf(music), project.musics)
    }

    @Test
    fun playButtonPreviewsTheStockTrackFromTheServer() {
        openPicker()
        val music = SSMusicManager.getInstance().stockMusics[2]
        server.addTrack(music.fileName)
        var player: ShadowMediaPlayer? = null
        // Captures the shadow of the next MediaPlayer the picker creates.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }

        stockRow(2).findViewById<View>(R.id.music_cell_play_button).performClick()
        idle()
        // A remote track's filePath is still a URL on the local server, so the preview plays from
        // that URL rather than from a download.
        assertEquals(DataSource.toDataSource(music.filePath), player!!.dataSource)
        assertTrue(music.filePath.startsWith("http://127.0.0.1:18089/"))
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        assertEquals(R.drawable.music_pause, playIcon(stockRow(2)))

        // Tapping it again stops the preview.
        stockRow(2).findViewById<View>(R.id.music_cell_play_button).performClick()
        idle()
        // END, not PAUSED: stopping the preview releases the player.
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
        assertEquals(R.drawable.music_play, playIcon(stockRow(2)))
    }

    @Test
    fun libraryTabListsGalleryMusicPreviewsAndSelectsIt() {
        // The user granted the media permissions when starting the slideshow.
        shadowOf(app).grantPermissions(*App.permissions)
        // Writes 6000 ms of silent WAV, which the duration cell should show as 00:06.
        GalleryProvider.addAudio(app, "song.wav", "Song", "Artist", 6000)
        openPicker()

        picker.findViewById<View>(R.id.musicpicker_library_button).performClick()
        val library = picker.findViewById<RecyclerView>(R.id.music_picker_library_recycler)
        assertEquals(View.VISIBLE, library.visibility)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.music_picker_stock_recycler).visibility)
        // The gallery query runs off the main thread, so the test waits until the adapter holds
        // the one song.
        waitUntil { library.adapter!!.itemCount == 1 }
        // A lambda, so each use fetches the row's current bound view instead of a stale one.
        val libraryRow = { row(R.id.music_picker_library_recycler, 0) }
        assertEquals("Song", libraryRow().findViewById<TextView>(R.id.music_cell_title_text).text.toString())
        assertEquals("00:06", libraryRow().findViewById<TextView>(R.id.music_cell_duration_text).text.toString())

        // Its preview plays to its end, then stops.
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        libraryRow().findViewById<View>(R.id.music_cell_play_button).performClick()
        idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        assertEquals(R.drawable.music_pause, playIcon(libraryRow()))
        // Moves the clock by 6 s, the length the player read from the WAV header, so playback
        // completes and the row returns to the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
        assertEquals(R.drawable.music_play, playIcon(libraryRow()))

        libraryRow().performClick()
        tapOk()
        closePicker()

        assertEquals(1, project.musics.size)
        // The type and the title come from the gallery row added above.
        assertEquals(SSMusicType.LIBRARY_MUSIC, project.musics[0].type)
        assertEquals("Song", project.musics[0].title)
    }

    @Test
    fun syncWithMusicRefusesAnEmptySelection() {
        // Set before openPicker, so the picker is opened on a project whose duration follows the
        // music.
        project.settings.durationType = SSDurationType.SYNC_WITH_MUSIC
        openPicker()

        // Taps OK with nothing selected.
        tapOk()
        idle()

        val alert = latestAlert()!!
        assertEquals(app.getString(R.string.ERROR), shadowOf(alert).title.toString())
        assertEquals(app.getString(R.string.SELECT_AT_LEAST_ONE_MUSIC), shadowOf(alert).message.toString())
        assertFalse(picker.isFinishing)
    }

    @Test
    fun failedDownloadOffersRetry() {
        // The server has no such track yet: it answers 404.
        openPicker()
        // Track 1 was never given to the server, so its download fails.
        val music: SSMusic = SSMusicManager.getInstance().stockMusics[1]

        stockRow(1).performClick()
        tapOk()
        // The failure is reported from a background download, so the test waits for the alert.
        waitUntil { latestAlert() != null }

        val alert = latestAlert()!!
        assertEquals(app.getString(R.string.DOWNLOAD_FAILED), shadowOf(alert).title.toString())
        assertEquals(app.getString(R.string.SELECTED_MUSIC_FAILED_TO_DOWNLOAD), shadowOf(alert).message.toString())
        // A failed download leaves the track remote and keeps the picker open.
        assertTrue(music.isRemote)
        assertFalse(picker.isFinishing)

        // The server has it now: retry downloads it and closes with the selection.
        val track = server.addTrack(music.fileName)
        // The positive button retries the download with the same selection.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        closePicker()

        // filePath now names the local file.
        assertArrayEquals(track.readBytes(), File(music.filePath).readBytes())
        assertFalse(music.isRemote)
        assertEquals(listOf(music), project.musics)
    }
}
