/*
 * A RecyclerView cell that previews one transition by animating it live in an OpenGL texture view,
 * going from one project image's thumbnail to another's. The constructor points the effect at both
 * thumbnail textures and sizes it, and bindImage sets the transition type, title, pro badge and
 * selection border. The GL callbacks then set up the effect on the surface, resize it, and on each
 * requested frame read the adapter's shared progress, so every cell animates in step. bindImage
 * must run before getTransition, because the transition field is lateinit.
 */
package com.valvilia.slideshowmaker.content.transitions

import android.opengl.GLSurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.GLTextureView
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSTransition
import com.valvilia.slideshowmaker.core.SSTransitionEffect

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class TransitionsImageHolder(v: View, fromImage: SSProjectImageItem, toImage: SSProjectImageItem, val adapter: TransitionsRecyclerAdapter): RecyclerView.ViewHolder(v), GLTextureView.Renderer {
    val view = v
    private val selectionView: ImageView = v.findViewById(R.id.transitions_cell_selection)
    private val titleTextView: TextView = v.findViewById(R.id.transitions_cell_title)
    private val proBadge: TextView = v.findViewById<TextView>(R.id.transitions_cell_pro_badge).apply { visibility = View.INVISIBLE }

    /** Texture used to show item. Public so the adapter can request renders */
    val surfaceView = v.findViewById<GLTextureView>(R.id.transitions_cell_surface).apply {
        setEGLContextClientVersion(2)
        // The context factory comes from the effect manager, so the thumbnail textures set as
        // inputs below can be drawn in this cell's context.
        setEGLContextFactory(SSEffectManager.getInstance().sharedContextFactory)
        setRenderer(this@TransitionsImageHolder)
        // render only when requested
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }
    private val transitionEffect = SSTransitionEffect()
    private lateinit var transition: SSTransition
    fun getTransition(): SSTransition { return transition }

    init {
        // apply provided texture
        transitionEffect.apply {
            // Both images must have a non-null thumbnail bitmap and texture, or construction
            // throws.
            setOutputSize(fromImage.rawThumbnailBitmap!!.width, fromImage.rawThumbnailBitmap!!.height)
            rotation = -1

            input = fromImage.rawThumbnailTexture!!
            secondInput = toImage.rawThumbnailTexture!!

            // For example, a 400x300 thumbnail gives a ratio of about 1.333.
            ratio = fromImage.rawThumbnailBitmap!!.width.toFloat() / fromImage.rawThumbnailBitmap!!.height.toFloat()
            // This is only a starting value, because onDrawFrame replaces it on every frame.
            progress = .5f
        }
        showSelection(false)
    }

    fun bindImage(t: SSTransition, selected: Boolean, clickListener: (SSTransition) -> Unit) {
        transition = t

        transitionEffect.type = transition.type
        // The badge shows only for a locked transition when the app isn't pro.
        proBadge.visibility = if (App.instance.isPro || !transition.locked) View.INVISIBLE else View.VISIBLE
        titleTextView.text = transition.name
        showSelection(selected)
        // Rebinding replaces the listener, so a click reports the transition bound most recently.
        view.setOnClickListener { clickListener(t) }
    }

    private fun showSelection(shouldShow: Boolean) {
        selectionView.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
    }

    /** GLTextureRenderer implementation */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) { if (!transitionEffect.isInitialized) transitionEffect.init() }
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) { // Called when surface size changed (if rotated for example)
        // The real surface size overrides the thumbnail size set in init.
        transitionEffect.setOutputSize(width, height)
        transitionEffect.ratio = width.toFloat() / height.toFloat()
    }
    override fun onDrawFrame(gl: GL10) { // called for each frame
        // Adapter progress runs in [0, 2). For example, 1.3 draws the reversed transition at about
        // 0.3, 0.7 draws it forward at 0.7, and exactly 1.0 draws it forward at 0.
        transitionEffect.reverse = adapter.transitionProgress > 1
        transitionEffect.progress = adapter.transitionProgress % 1f
        transitionEffect.draw()
    }
    /** GLTextureRenderer implementation end */
}
