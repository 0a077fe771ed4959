package com.valvilia.slideshowmaker.core

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.TextureView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

/**
 * A TextureView that drives a GL renderer the way GLSurfaceView does: a GL thread with its own EGL
 * context and window surface starts when the surface texture becomes available and stops when it
 * is destroyed. Unlike a SurfaceView it can sit in scrolling lists, clipped and animated.
 */
class GLTextureView(context: Context, attrs: AttributeSet) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    interface Renderer {
        fun onSurfaceCreated(gl: GL10, config: EGLConfig)
        fun onSurfaceChanged(gl: GL10, width: Int, height: Int)
        fun onDrawFrame(gl: GL10)
    }

    companion object {
        /**
         * EGL10 has no names for these, so they are defined here with EGL's attribute values.
         */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
        private const val EGL_OPENGL_ES2_BIT = 4
    }

    private var eglContextClientVersion = 0
    private var eglContextFactory: GLSurfaceView.EGLContextFactory? = null
    private var renderer: Renderer? = null
    private var glThread: GLThread? = null

    /** GLSurfaceView.RENDERMODE_CONTINUOUSLY (the default) or GLSurfaceView.RENDERMODE_WHEN_DIRTY. */
    var renderMode: Int = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        set(value) {
            field = value
            // Wakes the thread so a switch to continuous rendering takes effect at once.
            glThread?.requestRender()
        }

    init {
        surfaceTextureListener = this
    }

    /** Must be called before the surface becomes available; 0 keeps EGL's default context. */
    fun setEGLContextClientVersion(version: Int) {
        eglContextClientVersion = version
    }

    /** Must be called before the surface becomes available. */
    fun setEGLContextFactory(factory: GLSurfaceView.EGLContextFactory) {
        eglContextFactory = factory
    }

    fun setRenderer(renderer: Renderer) {
        this.renderer = renderer
    }

    /** Draws one frame on the GL thread; does nothing while no surface is available. */
    fun requestRender() {
        glThread?.requestRender()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // A new GL thread, with a fresh context, is created every time the texture becomes
        // available.
        glThread = GLThread(surface, width, height).apply { start() }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        glThread?.setSize(width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Waits for the GL thread to release its window surface before the texture is released.
        glThread?.finish()
        glThread = null
        // True lets the TextureView release the surface texture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    private inner class GLThread(private val surface: SurfaceTexture, private var width: Int, private var height: Int) : Thread("GLTextureView") {
        private val lock = Object()
        private var running = true
        /**
         * Both start true, so the first loop pass always calls onSurfaceChanged with the initial
         * size and draws.
         */
        private var renderRequested = true
        private var sizeChanged = true

        fun requestRender() {
            synchronized(lock) {
                renderRequested = true
                lock.notifyAll()
            }
        }

        fun setSize(width: Int, height: Int) {
            synchronized(lock) {
                this.width = width
                this.height = height
                sizeChanged = true
                renderRequested = true
                lock.notifyAll()
            }
        }

        fun finish() {
            synchronized(lock) {
                running = false
                lock.notifyAll()
            }
            // Blocks the calling thread until the GL thread has torn down its EGL objects.
            join()
        }

        override fun run() {
            val egl = EGLContext.getEGL() as EGL10
            val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            egl.eglInitialize(display, IntArray(2))

            // The ES2 renderable bit is requested only for client version 2. Other versions get
            // any RGB888 config with a 16-bit depth buffer.
            val configAttributes = if (eglContextClientVersion == 2)
                intArrayOf(EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE)
            else
                intArrayOf(EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_NONE)
            val configs = arrayOfNulls<EGLConfig>(1)
            egl.eglChooseConfig(display, configAttributes, configs, 1, IntArray(1))
            // Throws when no config matches, ending the thread before any surface is made.
            val config = configs[0]!!

            val factory = eglContextFactory
            val eglContext = if (factory != null) {
                factory.createContext(egl, display, config)
            } else {
                val contextAttributes = if (eglContextClientVersion != 0)
                    intArrayOf(EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL10.EGL_NONE)
                else null
                egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes)
            }
            val eglSurface = egl.eglCreateWindowSurface(display, config, surface, null)
            egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
            val gl = eglContext.gl as GL10

            // Called once per GL thread, so the renderer must recreate its GL resources each time
            // the texture comes back.
            renderer?.onSurfaceCreated(gl, config)

            while (true) {
                var draw = false
                var changed = false
                var frameWidth = 0
                var frameHeight = 0
                synchronized(lock) {
                    // Continuous mode draws back to back; eglSwapBuffers paces it to the display.
                    while (running && !renderRequested && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                        lock.wait()
                    }
                    // Once running is false, a pending render request is dropped rather than
                    // drawn.
                    if (running) {
                        draw = true
                        renderRequested = false
                        changed = sizeChanged
                        sizeChanged = false
                        frameWidth = width
                        frameHeight = height
                    }
                }
                // The loop is left outside the lock, so EGL teardown never holds it.
                if (!draw) break

                // The size was copied under the lock, so a setSize during the draw applies on the
                // next pass.
                if (changed) {
                    renderer?.onSurfaceChanged(gl, frameWidth, frameHeight)
                }
                renderer?.onDrawFrame(gl)
                egl.eglSwapBuffers(display, eglSurface)
            }

            // The context is unbound before its surface and context are destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            egl.eglDestroySurface(display, eglSurface)
            // A context from the factory is handed back to the same factory.
            if (factory != null) {
                factory.destroyContext(egl, display, eglContext)
            } else {
                egl.eglDestroyContext(display, eglContext)
            }
            // The display is left initialized: other views' contexts, the shared one among them,
            // still live on it.
        }
    }
}
