// Host stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric
// does not give. It keeps the gallery's rows in SQLite and the items' bytes in real files under
// the app's external files dir, and answers the queries, inserts, updates, deletes and file opens
// the app makes on the images, audio, video and files collections. Used by the start and by the
// tests; not shipped in the app.
package com.valvilia.slideshowmaker.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import org.robolectric.Robolectric
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class GalleryProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "media"

        private const val TABLE = "files"

        private const val FILES = 1
        private const val FILES_ID = 2
        private const val IMAGES = 3
        private const val IMAGES_ID = 4
        private const val AUDIO = 5
        private const val AUDIO_ID = 6
        private const val VIDEO = 7
        private const val VIDEO_ID = 8

        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            // "*" is the volume: "external" or "external_primary".
            addURI(AUTHORITY, "*/file", FILES)
            addURI(AUTHORITY, "*/file/#", FILES_ID)
            addURI(AUTHORITY, "*/images/media", IMAGES)
            addURI(AUTHORITY, "*/images/media/#", IMAGES_ID)
            addURI(AUTHORITY, "*/audio/media", AUDIO)
            addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID)
            addURI(AUTHORITY, "*/video/media", VIDEO)
            addURI(AUTHORITY, "*/video/media/#", VIDEO_ID)
        }

        /**
         * Creates the provider and registers it with Robolectric's content resolver for
         * authority "media". Call it once per test (Robolectric forgets providers between tests).
         */
        fun register(): GalleryProvider {
            return Robolectric.setupContentProvider(GalleryProvider::class.java, AUTHORITY)
        }

        /**
         * Writes a real JPEG of the given size and colour into album (a folder under the external
         * Pictures dir) and inserts its row. dateAdded is in seconds, as in MediaStore.
         */
        fun addPicture(context: Context, album: String, fileName: String, width: Int, height: Int,
                       color: Int = Color.GRAY, dateAdded: Long = System.currentTimeMillis() / 1000,
                       orientation: Int = 0): Uri {
            val file = File(File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), album), fileName)
            file.parentFile!!.mkdirs()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(color)
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            bitmap.recycle()

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.TITLE, file.nameWithoutExtension)
                put(MediaStore.MediaColumns.WIDTH, width)
                put(MediaStore.MediaColumns.HEIGHT, height)
                put(MediaStore.MediaColumns.ORIENTATION, orientation)
                put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
            }
            return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        }

        /**
         * Writes a real WAV file of silence (8 kHz, mono, 16 bit) lasting durationMs under the
         * external Music dir and inserts its row as music.
         */
        fun addAudio(context: Context, fileName: String, title: String, artist: String, durationMs: Long,
                     dateAdded: Long = System.currentTimeMillis() / 1000): Uri {
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), fileName)
            writeSilentWav(file, durationMs)

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav")
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.TITLE, title)
                put(MediaStore.Audio.AudioColumns.ARTIST, artist)
                put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1)
                put(MediaStore.MediaColumns.DURATION, durationMs)
                put(MediaStore.MediaColumns.DATE_ADDED, dateAdded)
            }
            return context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!
        }

        /**
         * Writes a real WAV file of silence (8 kHz, mono, 16 bit) lasting durationMs.
         */
        fun writeSilentWav(file: File, durationMs: Long) {
            file.parentFile!!.mkdirs()
            val sampleRate = 8000
            val dataSize = (sampleRate * durationMs / 1000).toInt() * 2
            DataOutputStream(FileOutputStream(file)).use {
                it.writeBytes("RIFF")
                it.writeInt(Integer.reverseBytes(36 + dataSize))
                it.writeBytes("WAVE")
                it.writeBytes("fmt ")
                it.writeInt(Integer.reverseBytes(16))
                it.writeShort(java.lang.Short.reverseBytes(1).toInt())
                it.writeShort(java.lang.Short.reverseBytes(1).toInt())
                it.writeInt(Integer.reverseBytes(sampleRate))
                it.writeInt(Integer.reverseBytes(sampleRate * 2))
                it.writeShort(java.lang.Short.reverseBytes(2).toInt())
                it.writeShort(java.lang.Short.reverseBytes(16).toInt())
                it.writeBytes("data")
                it.writeInt(Integer.reverseBytes(dataSize))
                it.write(ByteArray(dataSize))
            }
        }
    }

    private class Database(context: Context) : SQLiteOpenHelper(context, File(context.cacheDir, "gallery.db").path, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // One table for every kind of item, told apart by media_type, as in MediaStore.
            db.execSQL("CREATE TABLE $TABLE (" +
                    "${MediaStore.MediaColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "${MediaStore.MediaColumns.DATA} TEXT, " +
                    "${MediaStore.Files.FileColumns.MEDIA_TYPE} INTEGER NOT NULL DEFAULT 0, " +
                    "${MediaStore.MediaColumns.MIME_TYPE} TEXT, " +
                    "${MediaStore.MediaColumns.DISPLAY_NAME} TEXT, " +
                    "${MediaStore.MediaColumns.TITLE} TEXT, " +
                    "${MediaStore.MediaColumns.RELATIVE_PATH} TEXT, " +
                    "${MediaStore.MediaColumns.BUCKET_ID} INTEGER, " +
                    "${MediaStore.MediaColumns.BUCKET_DISPLAY_NAME} TEXT, " +
                    "${MediaStore.MediaColumns.SIZE} INTEGER, " +
                    "${MediaStore.MediaColumns.WIDTH} INTEGER, " +
                    "${MediaStore.MediaColumns.HEIGHT} INTEGER, " +
                    "${MediaStore.MediaColumns.ORIENTATION} INTEGER, " +
                    "${MediaStore.MediaColumns.DURATION} INTEGER, " +
                    "${MediaStore.MediaColumns.DATE_ADDED} INTEGER, " +
                    "${MediaStore.MediaColumns.DATE_TAKEN} INTEGER, " +
                    "${MediaStore.MediaColumns.IS_PENDING} INTEGER NOT NULL DEFAULT 0, " +
                    "${MediaStore.Audio.AudioColumns.ARTIST} TEXT, " +
                    "${MediaStore.Audio.AudioColumns.IS_MUSIC} INTEGER NOT NULL DEFAULT 0)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private lateinit var database: Database

    override fun onCreate(): Boolean {
        database = Database(context!!)
        return true
    }

    /**
     * The media_type a collection URI stands for; null for the files collection, which holds all.
     */
    private fun mediaTypeOf(uri: Uri, match: Int): Int? {
        return when (match) {
            IMAGES, IMAGES_ID -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            AUDIO, AUDIO_ID -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
            VIDEO, VIDEO_ID -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            FILES, FILES_ID -> null
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
    }

    /**
     * Adds the URI's own conditions (its media_type, its item id) to the caller's selection, as
     * parameters in front of the caller's.
     */
    private fun where(uri: Uri, selection: String?, selectionArgs: Array<String>?): Pair<String?, Array<String>?> {
        val match = matcher.match(uri)
        val clauses = ArrayList<String>()
        val args = ArrayList<String>()
        mediaTypeOf(uri, match)?.let {
            clauses.add("${MediaStore.Files.FileColumns.MEDIA_TYPE}=?")
            args.add(it.toString())
        }
        if (match == FILES_ID || match == IMAGES_ID || match == AUDIO_ID || match == VIDEO_ID) {
            clauses.add("${MediaStore.MediaColumns._ID}=?")
            args.add(ContentUris.parseId(uri).toString())
        }
        if (!selection.isNullOrEmpty()) {
            clauses.add("($selection)")
            selectionArgs?.let { args.addAll(it) }
        }
        if (clauses.isEmpty()) return Pair(null, null)
        return Pair(clauses.joinToString(" AND "), args.toTypedArray())
    }

    /**
     * Any caller can read every row, and rows still marked is_pending are returned like any other;
     * MediaStore checks the caller's media permissions and leaves pending items out by default.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val (where, args) = where(uri, selection, selectionArgs)
        val cursor = database.readableDatabase.query(TABLE, projection, where, args, null, null, sortOrder)
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    /**
     * A collection URI gives null here unless exactly one row matches, while MediaStore answers
     * such a URI with a directory type.
     */
    override fun getType(uri: Uri): String? {
        val (where, args) = where(uri, null, null)
        database.readableDatabase.query(TABLE, arrayOf(MediaStore.MediaColumns.MIME_TYPE), where, args, null, null, null).use {
            return if (it.count == 1 && it.moveToFirst()) it.getString(0) else null
        }
    }

    /**
     * Without a _data path, the item's file is created as MediaStore would place it: under the
     * external files dir, in relative_path (or the type's default dir), named display_name plus
     * the extension of its mime type.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val match = matcher.match(uri)
        val row = ContentValues(values ?: ContentValues())
        val mediaType = mediaTypeOf(uri, match)
        if (mediaType != null) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType)
        }

        var path = row.getAsString(MediaStore.MediaColumns.DATA)
        if (path == null) {
            val relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: when (mediaType) {
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> Environment.DIRECTORY_PICTURES
                MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO -> Environment.DIRECTORY_MUSIC
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> Environment.DIRECTORY_MOVIES
                else -> Environment.DIRECTORY_DOWNLOADS
            }
            var name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: System.currentTimeMillis().toString()
            val extension = row.getAsString(MediaStore.MediaColumns.MIME_TYPE)?.let {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(it)
            }
            if (extension != null && !name.contains('.')) {
                name += ".$extension"
            }
            // New files go under the app's own external files dir, not the shared storage root
            // that MediaStore uses.
            val file = File(File(context!!.getExternalFilesDir(null), relativePath), name)
            file.parentFile!!.mkdirs()
            file.createNewFile()
            path = file.path
            row.put(MediaStore.MediaColumns.DATA, path)
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        }

        val file = File(path!!)
        val parent = file.parentFile
        if (!row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
            val root = context!!.getExternalFilesDir(null)!!.path + File.separator
            if (parent != null && parent.path.startsWith(root)) {
                row.put(MediaStore.MediaColumns.RELATIVE_PATH, parent.path.substring(root.length) + File.separator)
            }
        }
        if (parent != null) {
            // As in MediaStore, a bucket is the item's folder: its id is the hash of the folder's
            // lower-cased path.
            row.put(MediaStore.MediaColumns.BUCKET_ID, parent.path.lowercase().hashCode())
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.name)
        }
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        }
        row.put(MediaStore.MediaColumns.SIZE, file.length())

        val id = database.writableDatabase.insert(TABLE, null, row)
        if (id < 0) return null

        val itemUri = ContentUris.withAppendedId(uri, id)
        context!!.contentResolver.notifyChange(itemUri, null)
        return itemUri
    }

    /**
     * After an update (for example is_pending cleared once the bytes are written), _size is read
     * again from the files.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        val db = database.writableDatabase
        val count = if (values == null || values.size() == 0) 0 else db.update(TABLE, values, where, args)
        if (count > 0) {
            db.query(TABLE, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA), where, args, null, null, null).use {
                while (it.moveToNext()) {
                    val size = ContentValues()
                    size.put(MediaStore.MediaColumns.SIZE, it.getString(1)?.let { path -> File(path).length() } ?: 0L)
                    db.update(TABLE, size, "${MediaStore.MediaColumns._ID}=?", arrayOf(it.getLong(0).toString()))
                }
            }
            context!!.contentResolver.notifyChange(uri, null)
        }
        return count
    }

    /**
     * Deletes the rows and, as MediaStore does, their files.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        val db = database.writableDatabase
        db.query(TABLE, arrayOf(MediaStore.MediaColumns.DATA), where, args, null, null, null).use {
            while (it.moveToNext()) {
                it.getString(0)?.let { path -> File(path).delete() }
            }
        }
        val count = db.delete(TABLE, where, args)
        if (count > 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        return count
    }

    /**
     * Opens the file of one item (by its _data path) in the given mode ("r", "w", "rw", "wt"...).
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val (where, args) = where(uri, null, null)
        val path = database.readableDatabase.query(TABLE, arrayOf(MediaStore.MediaColumns.DATA), where, args, null, null, null).use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: throw FileNotFoundException("No item for $uri")

        val file = File(path)
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }
}
