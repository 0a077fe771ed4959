// Host stand-in, part of the device video encoder of DeviceEncoder.kt (see there): EGL14 whose
// window surfaces remember the Surface they draw on, and whose eglSwapBuffers hands the frame, with
// the presentation time set on the EGL surface, to the codec behind that Surface. Everything else
// stays Robolectric's ShadowEGL14. In Java because its static methods hide ShadowEGL14's. Used by
// the start and by the tests; not shipped in the app.
package com.valvilia.slideshowmaker.host;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(EGL14.class)
public class ShadowDeviceEGL14 extends ShadowEGL14 {
    private static final ConcurrentHashMap<EGLSurface, Surface> windowSurfaces = new ConcurrentHashMap<>();
    // Each EGL surface gets its own handle, so that surfaces can be told apart.
    private static final AtomicLong nextHandle = new AtomicLong(1000L);

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(
            EGLDisplay dpy, EGLConfig config, Object win, int[] attribList, int offset) {
        EGLSurface eglSurface = ReflectionHelpers.callConstructor(
                EGLSurface.class, ClassParameter.from(long.class, nextHandle.incrementAndGet()));
        if (win instanceof Surface) {
            windowSurfaces.put(eglSurface, (Surface) win);
        }
        return eglSurface;
    }

    /**
     * Returns true even for a surface it never made, whereas EGL gives false for a bad surface.
     */
    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        Surface window = windowSurfaces.get(surface);
        if (window != null) {
            ShadowDeviceMediaCodec.onFrameSwapped(window, ShadowDeviceEGLExt.presentationTimeOf(surface));
        }
        return true;
    }

    @Resetter
    public static void clearWindowSurfaces() {
        windowSurfaces.clear();
    }
}
