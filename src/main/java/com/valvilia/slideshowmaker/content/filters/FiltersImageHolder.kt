/*
 * Backs one filter cell: it draws the project image's raw thumbnail through a lookup table on a GL
 * texture view. The init block finds the views, sets up the GLTextureView for OpenGL ES 2 with
 * itself as renderer, and builds an SSLookupEffect whose first input is the thumbnail texture.
 * bindImage, called per position, swaps only the second input (the table texture), the title, the
 * selection state and the click target. The renderer callbacks run on the GL thread: they
 * initialise the effect once, match its output to the surface size and draw it.
 */
package com.valvilia.slideshowmaker.content.filters

import android.opengl.GLSurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.GLTextureView
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSLookupEffect
import com.valvilia.slideshowmaker.core.SSLookupTable
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class FiltersImageHolder(val view: View, val image: SSProjectImageItem) :
    RecyclerView.ViewHolder(view),
    GLTextureView.Renderer {

    private lateinit var surfaceContainer: LinearLayout
    private lateinit var selectionView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var surfaceView: GLTextureView
    lateinit var lookupTable: SSLookupTable
        private set

    private lateinit var lookupEffect: SSLookupEffect

    init {
        surfaceContainer = view.findViewById(R.id.filters_image_cell_surface_container)
        surfaceContainer.setClipToOutline(true)

        selectionView = view.findViewById(R.id.filters_image_cell_selection_border)
        selectionView.setClipToOutline(true)

        titleTextView = view.findViewById(R.id.filters_image_cell_title)

        surfaceView = view.findViewById(R.id.filters_image_cell_thumbnail)
        surfaceView.setEGLContextClientVersion(2)
        // All cells take their EGL context from the same factory held by SSEffectManager.
        surfaceView.setEGLContextFactory(SSEffectManager.instance.sharedContextFactory)
        surfaceView.setRenderer(this)
        // Frames are drawn only when the surface is created or resized or a render is requested,
        // not continuously.
        surfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        lookupEffect = SSLookupEffect()
        // The starting output size is the thumbnail bitmap's size; onSurfaceChanged later replaces
        // it with the surface size. The !! throws if the image has no thumbnail bitmap or texture.
        lookupEffect.setOutputSize(image.rawThumbnailBitmap!!.width, image.rawThumbnailBitmap!!.height)
        lookupEffect.rotation = -1

        val rawThumbnailTexture = image.rawThumbnailTexture!!
        lookupEffect.setInput(rawThumbnailTexture)

        // Cells start unselected until bindImage sets the real state.
        showSelection(false)
    }

    fun bindImage(l: SSLookupTable, selected: Boolean, clickListener: (lookupTable: SSLookupTable) -> Unit) {
        lookupTable = l
        lookupEffect.setSecondInput(lookupTable.texture)

        titleTextView.setText(lookupTable.name)

        showSelection(selected)

        // The listener is replaced on each bind, so a recycled holder reports the table it
        // currently shows.
        view.setOnClickListener {
            clickListener(l)
        }
    }

    private fun showSelection(shouldShow: Boolean) {
        // INVISIBLE keeps the border's layout space, so selecting a cell does not shift its
        // contents.
        selectionView.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE

        titleTextView.setTextColor(
            ResourcesCompat.getColor(
                view.context.resources,
                if (shouldShow) R.color.white else R.color.generic_black_title,
                null
            )
        )
    }

    /**
     * GLTextureView.Renderer implementation
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        // The surface can be created more than once for the same effect, and this check makes init
        // run only the first time.
        if (!lookupEffect.isInitialized) {
            lookupEffect.init()
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        lookupEffect.setOutputSize(width, height)
    }

    override fun onDrawFrame(gl: GL10) {
        lookupEffect.draw()
    }
}
