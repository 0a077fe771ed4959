/*
 * Manages one current slideshow project and the saved ones, storing each as JSON in app-private
 * directories. Loads and saves are posted to a single background thread, so they run in the order
 * posted and their callbacks fire on that thread. A temp file holds an autosaved copy until the
 * project is closed. On creation, the project files found on disk are listed as descriptors, each
 * matched to its exported video in MediaStore, and saves keep that list current.
 */
package com.valvilia.slideshowmaker.core

import android.content.Context.MODE_PRIVATE
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore

import com.valvilia.slideshowmaker.App

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SSProjectManager {
    var currentProject : SSProject? = null
        private set

    private var projectsDirectory : File
    private var tempDirectory : File

    /**
     * Holds one descriptor per saved project file. It is filled at construction, replaced on each
     * non-temp save and shrunk on delete, with no sorting.
     */
    val cachedProjects = ArrayList<SSProjectDescriptor>()

    /**
     * Single worker thread, so a save posted before a load finishes writing first.
     */
    private val thread : HandlerThread
    private val handler : Handler
    private val tempFile : File

    constructor ( ) {
        // getDir creates the directory if it is missing.
        projectsDirectory = App.instance.applicationContext.getDir("projects", MODE_PRIVATE)
        tempDirectory = App.instance.applicationContext.getDir("temp", MODE_PRIVATE)

        thread = HandlerThread ( "FileThread" )
        thread.start()

        handler = Handler ( thread.looper )
        tempFile = File ( tempDirectory.path + File.separator + "temp_project.ssd" )

        // Runs on the constructing thread, including a MediaStore query.
        loadCachedProjects()
    }

    /**
     * True when a temp save happened and no later close has deleted it.
     */
    val hasTempProjectData : Boolean
        get() = tempFile.exists()

    fun loadTempProject ( completion : (Boolean) -> Unit ) {
        handler.post {
            // A missing file or bad JSON becomes null and reports false.
            val project : SSProject? = try {
                val jsonData = tempFile.readText()
                Json.decodeFromString<SSProject>(jsonData)
            } catch ( _ : Exception ) {
                null
            }

            if (project==null) {
                completion(false)
                return@post
            }

            // Media is rebuilt after decoding, and durations are recalculated only afterwards, in
            // the same order as the descriptor load.
            project.reimportImages()
            project.reimportMusics()
            project.calculateDurations()

            // The completion runs inside the lock on the file thread.
            synchronized( this ) {
                currentProject = project
                completion(true)
            }
        }
    }

    fun loadProjectDescriptor ( descriptor : SSProjectDescriptor, completion : (Boolean) -> Unit ) {
        handler.post {
            val project : SSProject? = try {
                val file = File ( descriptor.dataFilePath )
                // Calls completion(false) and exits the task directly, skipping the null check
                // below.
                if ( !file.exists() ) { completion(false); return@post }

                val jsonData = file.readText()
                Json.decodeFromString<SSProject>(jsonData)
            } catch ( _ : Exception ) {
                null
            }

            if (project==null) {
                completion(false)
                return@post
            }

            project.reimportImages()
            project.reimportMusics()
            project.calculateDurations()

            synchronized( this ) {
                currentProject = project
                completion(true)
            }
        }
    }

    /**
     * Runs at once on the caller's thread, unlike saves, which change cachedProjects on the file
     * thread.
     */
    fun deleteDescriptor ( descriptor : SSProjectDescriptor ) {
        val file = File ( descriptor.dataFilePath )
        if ( file.exists() ) file.delete()

        cachedProjects.remove(descriptor)
    }

    private fun loadCachedProjects ( ) {
        // Returns with an empty list if listing fails or the directory is empty.
        val dir = projectsDirectory.listFiles() ?: return
        if ( dir.isEmpty() ) return

        val projection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.SIZE,
        )

        // The selection matches only videos whose relative path contains this folder, for example
        // "Movies/SlideShows".
        val folder = Environment.DIRECTORY_MOVIES + File.separator + galleryFolderName
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}" +
                " AND ${MediaStore.Video.Media.RELATIVE_PATH} LIKE '%" + folder + "%'"

        val list = ArrayList<SSVideoData> ()

        App.instance.applicationContext.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            null,
            "${MediaStore.Video.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            if ( cursor.moveToNext() ) {
                do {
                    // Column indices follow the projection order above.
                    val path = cursor.getString(0)
                    val width = cursor.getInt(1)
                    val height = cursor.getInt(2)
                    // For example, 95000 ms becomes 95 s, which formats as "1:35".
                    val duration = cursor.getLong(3) / 1000 // to seconds
                    val dateAdded = cursor.getLong(4) * 1000 // from seconds
                    val date = formatter.format(Date(dateAdded))

                    list.add ( SSVideoData(path, width, height, formatDuration(duration.toInt()), date) )
                } while ( cursor.moveToNext() )
            }
        }

        for ( file in dir ) {
            val projectId = file.nameWithoutExtension
            val projectDataPath = file.path
            // Because the query sorts newest first, the latest export whose path contains
            // "SS_<projectId>_" is used, or null if there is none.
            val videoData = list.firstOrNull { it.path.contains( "SS_${file.nameWithoutExtension}_")  }
            // The date shown comes from the project file's modification time, not from the video.
            val projectDate = formatter.format (Date (file.lastModified()) )

            val descriptor = SSProjectDescriptor ( projectId, projectDataPath, projectDate, videoData )

            cachedProjects.add(descriptor)
        }
    }

    /**
     * Replaces the current project without saving it or deleting the temp file.
     */
    fun createProject ( ) : SSProject {
        val project = SSProject ()
        currentProject = project

        return project
    }

    fun saveCurrentProject ( temp : Boolean, videoFilePath : String? = null, completion : (()-> Unit)? = null) {
        // The project is taken when the save is posted, so closing it before the task runs still
        // saves it; changes made to it in between are saved too.
        val currentProject = currentProject
        handler.post {
            // A project must be open when this is called, since the captured value is unwrapped
            // here.
            val jsonData = Json.encodeToString(currentProject!!)
            // Temp saves overwrite one shared file, and regular saves overwrite "<projectId>.ssd"
            // for that project.
            val file = if ( temp ) { tempFile } else {
                File(projectsDirectory.path + File.separator + "${currentProject.projectId}.ssd")
            }

            file.writeBytes ( jsonData.toByteArray() )
            if ( !temp ) {
                val date = formatter.format( Date( System.currentTimeMillis() ) )
                // Video data exists only when a path is given. For example, a 61.6 s total rounds
                // to 62, giving "1:02".
                val videoData = videoFilePath?.let {
                    SSVideoData(videoFilePath,
                        currentProject.settings.outputSize.width.toInt(),
                        currentProject.settings.outputSize.height.toInt(),
                        formatDuration( currentProject.totalDuration.roundToInt() ),
                        date)
                }

                val projectDescriptor = SSProjectDescriptor ( currentProject.projectId,
                    file.path, date, videoData )

                // Replace existing descriptor, if any
                for (i in cachedProjects.size-1 downTo 0) {
                    if (cachedProjects[i].projectId == currentProject.projectId) cachedProjects.removeAt(i)
                }

                cachedProjects.add(projectDescriptor)
            }

            // Not reached if encoding or writing throws.
            completion?.invoke()
        }
    }

    fun closeCurrentProject () {
        // The current project is cleared at once, while the deletion queues behind pending saves,
        // so an earlier temp save is written and then removed.
        currentProject = null
        handler.post {
            val file = File ( tempDirectory.path + File.separator + "temp_project.ssd" )
            if ( file.exists() ) file.delete()
        }
    }

    companion object {
        /**
         * Built on the first getInstance call, which also scans the saved projects.
         */
        private var _instance : SSProjectManager? = null
        const val galleryFolderName = "SlideShows"

        /**
         * Shared by project dates and video dates alike.
         */
        val formatter : SimpleDateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.getDefault())

        fun formatDuration ( duration : Int ) : String {
            // Converts seconds to minutes:seconds with no hour part, so 125 gives "2:05" and 3725
            // gives "62:05".
            return String.format("%d:%02d", duration / 60, duration % 60)
        }

        fun getInstance() : SSProjectManager {
            if ( _instance == null) _instance = SSProjectManager()
            return _instance!!
        }
    }
}
