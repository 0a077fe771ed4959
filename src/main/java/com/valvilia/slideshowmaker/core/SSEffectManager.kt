package com.valvilia.slideshowmaker.core

import android.graphics.BitmapFactory
import android.graphics.Color
import android.opengl.GLSurfaceView
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/**
 * The catalogue of what the editor offers: lookup tables, fonts, colors, brushes and transitions,
 * plus the EGL context factory shared by every GL view. Built once, when App starts, from the
 * application context, so App.instance must already be set.
 */
class SSEffectManager private constructor() {
    companion object {
        private var _instance: SSEffectManager? = null

        /**
         * Java sees instance() for this getter; its default name getInstance() would clash with
         * the function below.
         */
        @get:JvmName("instance")
        val instance: SSEffectManager
            get() = getInstance()

        /**
         * Created lazily on first call with no locking; App makes the first call on the main
         * thread.
         */
        fun getInstance(): SSEffectManager {
            if (_instance == null)
                _instance = SSEffectManager()
            return _instance!!
        }

        /**
         * EGL10 has no constant for this attribute; with the value 2 in createContext it asks for
         * an OpenGL ES 2.0 context.
         */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098

        /** The types new items and the final slide can use without pro; the others are locked. */
        private val freeTransitionTypes = listOf(
            SSTransitionType.DIRECTIONAL,
            SSTransitionType.WINDOW_SLICE,
            SSTransitionType.SIMPLE_ZOOM,
            SSTransitionType.LINEAR_BLUR,
            SSTransitionType.CROSS_ZOOM,
            SSTransitionType.CIRCLE
        )
    }

    /**
     * The application context, not an activity's, since the manager is kept in a static field for
     * the whole process.
     */
    private val context = App.instance.applicationContext

    /** Index 0 is "None"; the order is the one stored in each image's lookup table index. */
    val lookupTables: ArrayList<SSLookupTable> = arrayListOf()
    /**
     * Same order as fontIds in init, each named after its resource entry.
     */
    val fonts: ArrayList<SSFont> = arrayListOf()
    val colors: ArrayList<Int> = arrayListOf(
        Color.WHITE,
        Color.rgb(217, 217, 217),
        Color.rgb(166, 166, 166),
        Color.rgb(115, 115, 115),
        Color.rgb(64, 64, 64),
        Color.BLACK,
        Color.rgb(229, 57, 53),
        Color.rgb(255, 138, 128),
        Color.rgb(244, 81, 30),
        Color.rgb(251, 140, 0),
        Color.rgb(255, 204, 128),
        Color.rgb(253, 216, 53),
        Color.rgb(255, 245, 157),
        Color.rgb(192, 202, 51),
        Color.rgb(67, 160, 71),
        Color.rgb(165, 214, 167),
        Color.rgb(0, 137, 123),
        Color.rgb(128, 203, 196),
        Color.rgb(0, 172, 193),
        Color.rgb(3, 155, 229),
        Color.rgb(30, 136, 229),
        Color.rgb(144, 202, 249),
        Color.rgb(57, 73, 171),
        Color.rgb(94, 53, 177),
        Color.rgb(142, 36, 170),
        Color.rgb(206, 147, 216),
        Color.rgb(216, 27, 96),
        Color.rgb(244, 143, 177),
        Color.rgb(109, 76, 65),
        Color.rgb(188, 170, 164)
    )
    /** One brush per SSBrushType, in SSBrushType order, so a type's value is its index. */
    val brushes: ArrayList<SSBrush> = arrayListOf()
    /** One transition per SSTransitionType, in SSTransitionType order. */
    val transitions: ArrayList<SSTransition> = arrayListOf()

    /**
     * Creates one EGL context per view, each sharing its objects with the first context created,
     * so textures made on one GL thread can be drawn on any other. That first context is never
     * destroyed, so the shared textures outlive the views.
     */
    @get:JvmName("sharedContextFactory")
    val sharedContextFactory: GLSurfaceView.EGLContextFactory = object : GLSurfaceView.EGLContextFactory {
        private var sharedContext: EGLContext? = null

        override fun createContext(egl: EGL10, display: EGLDisplay, eglConfig: EGLConfig): EGLContext {
            // The list ends with EGL_NONE, as EGL attribute lists must.
            val attributes = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE)
            // GL threads of several views may create their contexts at the same time.
            synchronized(this) {
                val eglContext = egl.eglCreateContext(display, eglConfig, sharedContext ?: EGL10.EGL_NO_CONTEXT, attributes)
                if (sharedContext == null)
                    sharedContext = eglContext
                return eglContext
            }
        }

        override fun destroyContext(egl: EGL10, display: EGLDisplay, context: EGLContext) {
            synchronized(this) {
                if (context != sharedContext)
                    egl.eglDestroyContext(display, context)
            }
        }
    }

    /**
     * Java-style accessor; the property's getter is renamed so that this name is free.
     */
    fun getSharedContextFactory(): GLSurfaceView.EGLContextFactory {
        return sharedContextFactory
    }

    /**
     * Initializers and init blocks run in the order written, so the context and lists above exist
     * before this fills them; moving this block above them would leave them unset.
     */
    init {
        val lookupTableIds = intArrayOf(
            R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
            R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7,
            R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10, R.drawable.filter_11,
            R.drawable.filter_12, R.drawable.filter_13, R.drawable.filter_14, R.drawable.filter_15,
            R.drawable.filter_16, R.drawable.filter_17, R.drawable.filter_18
        )
        // filter_0 is named by R.string.None; filter_3 gets the Filter string followed by " 3".
        lookupTableIds.forEachIndexed { index, id ->
            val name = if (index == 0) context.getString(R.string.None) else "${context.getString(R.string.Filter)} $index"
            lookupTables.add(SSLookupTable(id, name))
        }

        val fontIds = intArrayOf(
            R.font.andes, R.font.arial, R.font.arial_black, R.font.back_to_black, R.font.badoni,
            R.font.bisous, R.font.blacksword, R.font.bradley_hand, R.font.brush_script, R.font.click,
            R.font.euphemia_ucas_bold, R.font.euphemia_ucas_regular, R.font.georgia,
            R.font.gloss_and_bloom, R.font.grand_salute, R.font.high_tide, R.font.jelly_cupcakes,
            R.font.kaushan_script, R.font.lazer_84, R.font.lemon_yellow, R.font.limelight,
            R.font.montserrat, R.font.montserrat_bold, R.font.montserrat_italic,
            R.font.montserrat_medium, R.font.montserrat_semibold, R.font.myriad, R.font.nueva,
            R.font.on_air, R.font.papyrus, R.font.pristina, R.font.roboto, R.font.rounded_elegance,
            R.font.san_francisco, R.font.skarpa, R.font.sleepy_time, R.font.stencil,
            R.font.times_new_roman, R.font.typo_round, R.font.vcr, R.font.vertigo
        )
        for (id in fontIds) {
            // "arial_black" is shown as "Arial Black".
            val name = context.resources.getResourceEntryName(id)
                .split('_')
                .joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
            fonts.add(SSFont(id, name, context))
        }

        // A when used as a value must cover every enum entry, so a new SSBrushType fails to
        // compile until it gets a drawable here.
        for (type in SSBrushType.values()) {
            val id = when (type) {
                SSBrushType.CIRCLE -> R.drawable.scribble_brush_circle
                SSBrushType.GLOW -> R.drawable.scribble_brush_glow
                SSBrushType.SPARKLES -> R.drawable.scribble_brush_sparkle
                SSBrushType.BLUR -> R.drawable.scribble_brush_blur
                SSBrushType.SCRATCH -> R.drawable.scribble_brush_scratch
                SSBrushType.ANGLED -> R.drawable.scribble_brush_angled
            }
            brushes.add(SSBrush(type, BitmapFactory.decodeResource(context.resources, id)))
        }

        for (type in SSTransitionType.values()) {
            // locked is true for every type outside freeTransitionTypes.
            transitions.add(SSTransition(type, !freeTransitionTypes.contains(type)))
        }
    }

    /** The font of new texts, and the one used when a stored font name is unknown. */
    fun getDefaultFont(): SSFont {
        // first throws NoSuchElementException if roboto is ever dropped from fontIds.
        return fonts.first { it.resourceId == R.font.roboto }
    }

    fun findFont(name: String): SSFont {
        // Compares exactly, case included, against the names built in init, such as "Times New
        // Roman".
        return fonts.firstOrNull { it.name == name } ?: getDefaultFont()
    }

    fun randomLookupTableIndex(): Int {
        // Can return 0, which is "None"; with 19 tables the range is 0..18.
        return lookupTables.indices.random()
    }

    fun randomTransitionType(): SSTransitionType {
        return transitions.random().type
    }

    fun randomFreeTransitionType(): SSTransitionType {
        // random throws on an empty list; the six free types keep this one non-empty.
        return transitions.filter { !it.locked }.random().type
    }

    /** Returns -1 when no transition has the given type. */
    fun indexOfTransitionType(type: SSTransitionType): Int {
        return transitions.indexOfFirst { it.type == type }
    }
}
