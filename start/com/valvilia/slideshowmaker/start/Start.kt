/*
 * Boots the whole app once under Robolectric and prints MainActivity's visible view tree to
 * stdout. It first registers the gallery provider and the audio codecs, seeds three pictures in
 * two albums and one five-second song, and gives the music server a track for every stock music,
 * so stock downloads and previews can succeed. Only then is MainActivity set up and the main
 * looper idled. The server is stopped in finally, even when the launch throws.
 */
package com.valvilia.slideshowmaker.start

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.MainActivity
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.host.DeviceAudio
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.host.MusicServer
import com.valvilia.slideshowmaker.host.ShadowDeviceEGL14
import com.valvilia.slideshowmaker.host.ShadowDeviceEGLExt
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaCodec
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaExtractor
import com.valvilia.slideshowmaker.host.ShadowDeviceMediaPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start in its host: Robolectric creates the app's own App from the manifest; this sets
 * up the device's encoder and audio stand-ins, seeds the gallery stand-in, starts the stock-music
 * server stand-in with a placeholder for each stock track, launches MainActivity and prints what
 * the screen shows.
 * Run: mvn -B -q test-compile surefire:test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowDeviceMediaCodec::class,
        ShadowDeviceEGL14::class,
        ShadowDeviceEGLExt::class,
        ShadowDeviceMediaExtractor::class,
        ShadowDeviceMediaPlayer::class,
    ]
)
class Start {
    @Test
    fun start() {
        // The cast throws unless Robolectric built the manifest's App class.
        val app = RuntimeEnvironment.getApplication() as App
        GalleryProvider.register()
        DeviceAudio.registerCodecs()
        GalleryProvider.addPicture(app, "Camera", "beach.jpg", 640, 480, Color.rgb(30, 120, 200))
        GalleryProvider.addPicture(app, "Camera", "forest.jpg", 480, 640, Color.rgb(40, 150, 60))
        GalleryProvider.addPicture(app, "Trips", "sunset.jpg", 800, 600, Color.rgb(230, 120, 40))
        GalleryProvider.addAudio(app, "song.wav", "Song", "Artist", 5000)
        val musicServer = MusicServer.start()
        try {
            for (music in SSMusicManager.getInstance().stockMusics) {
                musicServer.addTrack(music.fileName)
            }

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Runs the tasks already due on the main looper without moving its clock.
            shadowOf(Looper.getMainLooper()).idle()

            println("== ${activity.javaClass.simpleName} ==")
            // Starts at the activity's content root, so the window decor is left out.
            printViews(activity.findViewById(android.R.id.content), 0)
        } finally {
            musicServer.stop()
        }
    }

    private fun printViews(view: View, depth: Int) {
        // Skips a view that is invisible or gone, together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for an id that has no resource entry, so such a view prints
        // without a #name.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        // For example, a TextView two levels down with id title and text Hi prints as four spaces,
        // then TextView #title "Hi".
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) {
            // Children are printed in index order, one level deeper.
            for (i in 0 until view.childCount) printViews(view.getChildAt(i), depth + 1)
        }
    }
}
