package com.valvilia.slideshowmaker.core.encode

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

/**
 * EGL window surface on an encoder's input surface, with its own GLES 2 context shared with
 * nothing. Each swapped frame goes to the encoder with the timestamp set just before.
 */
class SSEncoderEGL(surface: Surface) {
    private val eglDisplay: EGLDisplay
    private val eglContext: EGLContext
    private val eglSurface: EGLSurface

    init {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // Major version goes to version[0], minor to version[1].
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1)

        // The recordable flag asks for a config whose frames an encoder can take.
        val configAttributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val configCount = IntArray(1)
        // Only the first matching config is taken; with no match configs[0] stays null.
        EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.size, configCount, 0)

        val contextAttributes = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        // EGL_NO_CONTEXT as the share context: textures from other contexts are not visible here.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0)

        val surfaceAttributes = intArrayOf(EGL14.EGL_NONE)
        // Frames drawn here and swapped become the encoder's input.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttributes, 0)
    }

    /**
     * Must be called on the drawing thread before any GL call.
     */
    fun makeCurrent() {
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
    }

    /**
     * Presentation time of the next swapped frame, in nanoseconds.
     */
    fun setTimestamp(nanos: Long) {
        // Applies to the next swapBuffers, so it must be called before it for each frame.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nanos)
    }

    fun swapBuffers() {
        EGL14.eglSwapBuffers(eglDisplay, eglSurface)
    }

    fun release() {
        // The context and surface are made not current first, so they can be destroyed right away.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
        EGL14.eglDestroyContext(eglDisplay, eglContext)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(eglDisplay)
    }
}
