/*
 * Keeps two lists of playable music: a fixed stock catalogue, built once in the constructor, and
 * the device's audio library, loaded from MediaStore on a background thread. Each stock track
 * points at a file in the private "musics" directory when one is there, otherwise at a remote URL,
 * and downloadStockMusic fetches that file and switches the track to its local path. The library
 * list is filled on the main thread, and the find methods search the two lists by title or by
 * MediaStore id. A single shared manager is handed out by getInstance.
 */
package com.valvilia.slideshowmaker.core

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.valvilia.slideshowmaker.App
import java.io.File
import java.util.concurrent.Executors

class SSMusicManager {
    /**
     * Durations here are whole seconds; locked is copied into each SSMusic unchanged.
     */
    private data class SSStockMusicData (val fileName: String, val title: String, val duration: Long, val locked: Boolean)

    /**
     * getDir creates the app-private "musics" directory if needed; downloads are saved here and
     * stock files are looked up here by exact name.
     */
    val directory = App.instance.applicationContext.getDir("musics", Context.MODE_PRIVATE)
    val stockMusics = arrayListOf<SSMusic>()
    val libraryMusics = arrayListOf<SSMusic>()
    /**
     * A single thread, so library loads queued here run one after another, never at the same time.
     */
    private val libraryExecutor = Executors.newSingleThreadExecutor()

    init {
        initStockMusic()
        /**
         * Stock music is built on every construction, but the library load starts here only if
         * permissions are already granted; otherwise a later call to initLibraryMusicIfNecessary
         * starts it.
         */
        if (App.instance.arePermissionsGranted())
            initLibraryMusicIfNecessary()
    }

    private fun initStockMusic() {
        val defaultMusicDataList = arrayListOf(
            SSStockMusicData(
                "mixkit-a-very-happy-christmas-897.mp3",
                "Happy Christmas", 130, true
            ),
            SSStockMusicData("mixkit-bridge-n-98-621.mp3", "Bridge", 146, true),
            SSStockMusicData("mixkit-dance-with-me-3.mp3", "Dance With Me", 142, true),
            SSStockMusicData(
                "mixkit-feeling-happy-5.mp3",
                "Feeling Happy", 147, true
            ),
            SSStockMusicData(
                "mixkit-piano-reflections-22.mp3",
                "Piano Reflections", 198, true
            ),
            SSStockMusicData(
                "mixkit-playground-fun-12.mp3",
                "Playground Fun", 181, true
            ),
            SSStockMusicData(
                "mixkit-silent-descent-614.mp3",
                "Silent Descent", 160, true
            ),
            SSStockMusicData("mixkit-summer-fun-13.mp3", "Summer Fun", 138, true),
            SSStockMusicData(
                "mixkit-beautiful-dream-493.mp3",
                "Beautiful Dream", 126, true
            ),
            SSStockMusicData("mixkit-cat-walk-371.mp3", "Cat Walk", 167, true),
            SSStockMusicData("mixkit-comical-2.mp3", "Comical", 114, true),
            SSStockMusicData("mixkit-delightful-4.mp3", "Delightful", 143, true),
            SSStockMusicData(
                "mixkit-dreaming-big-31.mp3",
                "Dreaming Big", 110, true
            ),
            SSStockMusicData(
                "mixkit-driving-ambition-32.mp3",
                "Driving Ambition", 102, true
            ),
            SSStockMusicData("mixkit-fun-times-7.mp3", "Fun Times", 137, true),
            SSStockMusicData(
                "mixkit-games-worldbeat-466.mp3",
                "Games Worldbeat", 106, true
            ),
            SSStockMusicData(
                "mixkit-getting-ready-46.mp3",
                "Getting Ready", 101, true
            ),
            SSStockMusicData("mixkit-hip-hop-02-738.mp3", "HipHop", 115, true),
            SSStockMusicData("mixkit-hollidays-690.mp3", "Holidays", 126, true),
            SSStockMusicData(
                "mixkit-just-kidding-11.mp3",
                "Just Kidding", 178, true
            ),
            SSStockMusicData(
                "mixkit-life-is-a-dream-837.mp3",
                "Life Is A Dream", 99, true
            ),
            SSStockMusicData(
                "mixkit-raising-me-higher-34.mp3",
                "Raising Me Higher", 97, true
            ),
            SSStockMusicData("mixkit-serene-view-443.mp3", "Serene View", 113, true),
            SSStockMusicData("mixkit-sleepy-cat-135.mp3", "Sleepy Cat", 119, true)
        )

        // One retriever is reused for every local file and released only once all tracks are
        // mapped.
        val retriever = MediaMetadataRetriever()

        val defaultMusics = defaultMusicDataList.map {
            val localPath = musicLocalFilePath(it.fileName)
            // A track is remote exactly when no file with its name exists in the directory yet.
            val remote = localPath == null
            // Remote tracks get the URL from the slideshow.musicServer system property, or its
            // built-in default, followed by the file name and the alt=media query.
            val filePath =
                if (localPath == null)
                    "${System.getProperty("slideshow.musicServer", "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/")}${it.fileName}?alt=media"
                else
                    localPath

            // Seconds become milliseconds, e.g. 130 becomes 130000; for a local file, the metadata
            // duration, already in milliseconds, replaces this when it can be read.
            var duration = it.duration * 1000
            if (!remote) {
                retriever.setDataSource(localPath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                    duration = it.toLong()
                }
            }

            SSMusic(
                filePath,
                it.fileName,
                remote,
                SSMusicType.STOCK_MUSIC,
                it.title,
                duration,
                it.locked
            )
        }

        retriever.release()

        stockMusics.addAll(defaultMusics)
    }

    private fun musicLocalFilePath(fileName: String): String? {
        // listFiles returns null if the directory cannot be listed, hence the null-safe check; no
        // match also gives null.
        val matched = directory.listFiles { f -> (f.name == fileName) }
        if (matched?.isNotEmpty() == true)
            return matched.first().path

        return null
    }

    /**
     * Titles are compared exactly and the first match in catalogue order wins.
     */
    fun findStockMusic(title: String): SSMusic? {
        return stockMusics.firstOrNull { m -> m.title == title }
    }

    /**
     * Saves under the directory with the music's file name, the same place musicLocalFilePath
     * looks, and returns the downloader's id for the request. progress receives a fraction from 0
     * to 1, e.g. 512 of 2048 bytes gives 0.25.
     */
    fun downloadStockMusic(music: SSMusic, progress: (Float) -> Unit, completion: (Boolean) -> Unit): Int {
        return PRDownloader.download(music.filePath, directory.path, music.fileName)
            .build()
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(downloadProgress: Progress?) {
                    downloadProgress?.let { p->
                        // An unknown total (0 or less) reports no progress yet.
                        val percent = if (p.totalBytes > 0) p.currentBytes.toFloat() / p.totalBytes else 0f
                        progress(percent)
                    }
                }
            })
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // This path matches where the file was saved, so the track stops being remote
                    // before completion(true) is called.
                    music.changeToLocal(directory.path + File.separator + music.fileName)
                    completion(true)
                }
                // On failure the track keeps its remote URL.
                override fun onError(error: Error?) {
                    completion(false)
                }
            })
    }

    /**
     * Loads the library only once; later calls just run completion right away, on the caller's
     * thread. A load runs on the library thread and fills the list and calls back on the main
     * thread.
     */
    fun initLibraryMusicIfNecessary(completion:(()->Unit)? = null) {
        // An empty list counts as not loaded, so if a load found no music, every later call
        // queries again.
        if (libraryMusics.isNotEmpty()) {
            completion?.invoke()
            return
        }

        libraryExecutor.execute {
            // The cursor is read by index below, so this column order (id, duration, path, title)
            // must stay in step with those reads.
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE
            )
            val collection: Uri

            // From Android Q the primary external volume is queried by name; older versions use
            // the legacy external content URI.
            collection = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            else
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

            val sortOrder = MediaStore.Audio.Media.ARTIST

            val musics = arrayListOf<SSMusic>()
            // Only rows flagged as music are returned, sorted by artist; a null cursor leaves
            // musics empty.
            App.instance.applicationContext.contentResolver.query(
                collection, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, sortOrder
            )?.use{
                while (it.moveToNext()) {
                    val musicId = it.getInt(0)
                    val duration = it.getLong(1)
                    val filePath = it.getString(2)
                    val title = it.getString(3)

                    val file = File(filePath)
                    // Rows whose file is missing on disk are skipped.
                    if (!file.exists())
                        continue

                    // The MediaStore id is kept so findLibraryMusic can find the track later.
                    val music = SSMusic.create(filePath, SSMusicType.LIBRARY_MUSIC, title, duration, false, musicId)
                    musics.add(music)
                }
            }

            // The list is filled in one step after the query, on the main thread where it is read,
            // and only by the first load to finish, so an empty list still means loading has not
            // finished.
            Handler(Looper.getMainLooper()).post {
                if (libraryMusics.isEmpty()) libraryMusics.addAll(musics)

                completion?.invoke()
            }
        }
    }

    /**
     * Null until the library has loaded, or when no track has that MediaStore id.
     */
    fun findLibraryMusic(libraryId: Int): SSMusic? {
        return libraryMusics.firstOrNull { m-> m.libraryId == libraryId }
    }

    companion object {
        private var _instance: SSMusicManager? = null
        /**
         * Creates the manager, and so the stock list, on the first call, then returns that same
         * manager.
         */
        fun getInstance(): SSMusicManager {
            if (_instance == null)
                _instance = SSMusicManager()
            return _instance!!
        }
    }
}
