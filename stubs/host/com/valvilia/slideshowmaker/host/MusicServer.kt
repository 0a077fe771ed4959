// Host stand-in for the storage server of the stock tracks, which can't be had here: an HTTP
// server at the address that the system property slideshow.musicServer names (the pom sets it),
// serving the files of its own folder by name, and 404 for anything else. Its tracks are
// placeholders: addTrack writes a short silent WAV (as the gallery stand-in writes its songs)
// under a stock track's file name. Used by the start and by the tests; not shipped in the app.
package com.valvilia.slideshowmaker.host

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.nio.file.Files

class MusicServer private constructor(private val server: HttpServer, private val folder: File) {
    companion object {
        /**
         * Starts the server at the host, port and path of slideshow.musicServer, on an empty
         * folder.
         */
        fun start(): MusicServer {
            val address = URI(System.getProperty("slideshow.musicServer"))
            val folder = Files.createTempDirectory("stock-music").toFile()
            val server = HttpServer.create(InetSocketAddress(address.host, address.port), 0)
            server.createContext(address.path.ifEmpty { "/" }) { exchange ->
                val file = File(folder, exchange.requestURI.path.removePrefix(address.path))
                if (file.parentFile == folder && file.isFile) {
                    exchange.sendResponseHeaders(200, file.length())
                    exchange.responseBody.use { output -> file.inputStream().use { it.copyTo(output) } }
                } else {
                    exchange.sendResponseHeaders(404, -1)
                    exchange.close()
                }
            }
            server.start()
            return MusicServer(server, folder)
        }
    }

    /**
     * Serves a silent WAV file of 2 s under fileName; returns the file.
     */
    fun addTrack(fileName: String): File {
        return File(folder, fileName).also { GalleryProvider.writeSilentWav(it, 2000) }
    }

    fun stop() {
        server.stop(0)
        folder.deleteRecursively()
    }
}
