package com.valvilia.slideshowmaker.imagepicker

import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.host.GalleryProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The picker reads two albums from the gallery stand-in, and the photos picked across them come
 * back through its completion in the order they were picked.
 */
@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so the grid lays out every photo cell of the albums.
@Config(qualifiers = "w411dp-h891dp")
class ImagePickerTest {

    @Test
    fun picksPhotosFromTwoAlbumsInOrder() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*App.permissions)

        // Two albums, dates interleaved: newest first the gallery reads b3, f2, b2, f1, b1.
        GalleryProvider.register()
        // Only dateAdded sets the newest-first order. The interleaving puts photos of the two
        // albums next to each other in Recents.
        GalleryProvider.addPicture(app, "Beach", "b1.jpg", 400, 300, Color.BLUE, dateAdded = 1000)
        GalleryProvider.addPicture(app, "Family", "f1.jpg", 300, 400, Color.RED, dateAdded = 1001)
        GalleryProvider.addPicture(app, "Beach", "b2.jpg", 400, 300, Color.CYAN, dateAdded = 1002)
        GalleryProvider.addPicture(app, "Family", "f2.jpg", 300, 400, Color.MAGENTA, dateAdded = 1003)
        GalleryProvider.addPicture(app, "Beach", "b3.jpg", 400, 300, Color.GREEN, dateAdded = 1004)

        // Opened as ItemsFragment does: present from an activity, with a completion.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: Collection<Photo>? = null
        ImagePickerActivity.present(host) { picked = it }
        // The picker is only recorded as an intent, so the test builds the activity from it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImagePickerActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup()
        val picker = controller.get()
        val albumsView = picker.findViewById<RecyclerView>(R.id.image_picker_albums_fragment_recycler)
        val photosView = picker.findViewById<RecyclerView>(R.id.image_picker_photos_fragment_recycler)
        val title = picker.findViewById<TextView>(R.id.image_picker_title)

        // Albums and the first album's photos are read on worker threads.
        waitUntil { albumsView.adapter!!.itemCount == 3 && photosView.adapter!!.itemCount == 5 }

        // Recents (all pictures) first, then both albums, each with its count.
        val recents = app.getString(R.string.image_picker_recents_album_name)
        assertEquals(recents, title.text.toString())
        // Collected into a map, so only the pairs are checked here. The position of Recents is
        // checked on its own below.
        val albums = (0 until 3).associate { position ->
            val cell = albumsView.findViewHolderForAdapterPosition(position)!!.itemView
            cell.findViewById<TextView>(R.id.image_picker_album_cell_title).text.toString() to
                    cell.findViewById<TextView>(R.id.image_picker_album_cell_subtitle).text.toString()
        }
        assertEquals(recents, albumTitleAt(albumsView, 0))
        assertEquals(mapOf(recents to "5 Photos", "Beach" to "3 Photos", "Family" to "2 Photos"), albums)
        assertEquals(listOf("b3.jpg", "f2.jpg", "b2.jpg", "f1.jpg", "b1.jpg"), photoNames(photosView))

        // Family: pick f1.
        openAlbum(picker, albumsView, "Family")
        waitUntil { title.text.toString() == "Family" && photosView.adapter!!.itemCount == 2 }
        assertEquals(listOf("f2.jpg", "f1.jpg"), photoNames(photosView))
        // Position 1 is f1, since the album lists newest first.
        clickPhoto(photosView, 1)

        // Beach: pick b3, then b1.
        openAlbum(picker, albumsView, "Beach")
        waitUntil { title.text.toString() == "Beach" && photosView.adapter!!.itemCount == 3 }
        assertEquals(listOf("b3.jpg", "b2.jpg", "b1.jpg"), photoNames(photosView))
        clickPhoto(photosView, 0)
        clickPhoto(photosView, 2)

        // The cells show their place in the selection.
        assertEquals("2", numberAt(photosView, 0))
        // The unpicked b2 hides its number.
        assertEquals(View.INVISIBLE, photosView.findViewHolderForAdapterPosition(1)!!.itemView
                .findViewById<View>(R.id.image_picker_photo_cell_number).visibility)
        assertEquals("3", numberAt(photosView, 2))
        val selectButton = picker.findViewById<TextView>(R.id.image_picker_select_button)
        assertTrue(selectButton.text.toString().contains("3"))

        // OK closes the picker; the completion runs as it goes away.
        val okButton = picker.findViewById<View>(R.id.image_picker_ok_button)
        assertEquals(View.VISIBLE, okButton.visibility)
        okButton.performClick()
        assertTrue(picker.isFinishing)
        // The completion runs during destroy, so picked stays null until here.
        controller.pause().stop().destroy()

        assertNotNull(picked)
        val result = picked!!.toList()
        // Results come back in pick order across albums, not in gallery order.
        assertEquals(listOf("f1.jpg", "b3.jpg", "b1.jpg"), result.map { File(it.url).name })
        assertEquals(listOf(300, 400, 400), result.map { it.width })
        assertEquals(listOf(400, 300, 300), result.map { it.height })
        assertTrue(result.all { !it.isVideo && File(it.uri.path!!).exists() })
    }

    /**
     * Runs the main looper until the condition holds (work posted back from the picker's worker
     * threads), then lets the views lay out.
     */
    private fun waitUntil(condition: () -> Boolean) {
        // Gives up after 10 s. The sleep lets the worker threads run, and idle() runs what they
        // post back.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One more second of main-looper time lets delayed posts and layout finish, so the view
        // holders exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun albumTitleAt(albumsView: RecyclerView, position: Int): String {
        return albumsView.findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<TextView>(R.id.image_picker_album_cell_title).text.toString()
    }

    /**
     * Opens the album list from the title and taps the album with that name.
     */
    private fun openAlbum(picker: ImagePickerActivity, albumsView: RecyclerView, name: String) {
        picker.findViewById<View>(R.id.image_picker_album_name_container).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, albumsView.visibility)
        // Albums are found by title because their order past Recents is not asserted. first()
        // throws if none matches.
        val position = (0 until albumsView.adapter!!.itemCount).first { albumTitleAt(albumsView, it) == name }
        albumsView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertEquals(View.INVISIBLE, albumsView.visibility)
    }

    private fun photoNames(photosView: RecyclerView): List<String> {
        return (0 until photosView.adapter!!.itemCount).map {
            // findViewHolderForAdapterPosition returns null for a cell not laid out, and the cast
            // then throws.
            val holder = photosView.findViewHolderForAdapterPosition(it) as ImagePickerPhotoHolder
            // The grid's stable ids are the gallery ids; the name comes from the gallery row.
            photoName(holder.itemId)
        }
    }

    private fun photoName(id: Long): String {
        val app = RuntimeEnvironment.getApplication()
        // Looks up the row by its id on the external volume.
        val uri = MediaStore.Files.getContentUri("external", id)
        app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            return File(it.getString(0)).name
        }
    }

    private fun clickPhoto(photosView: RecyclerView, position: Int) {
        photosView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun numberAt(photosView: RecyclerView, position: Int): String {
        val number = photosView.findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<TextView>(R.id.image_picker_photo_cell_number)
        assertEquals(View.VISIBLE, number.visibility)
        return number.text.toString()
    }
}
