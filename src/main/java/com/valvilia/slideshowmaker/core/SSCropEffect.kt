/*
 * GPU effect that outputs only cropRegion of its input texture. It does this by replacing the
 * texture coordinates, while its fragment shader samples them unchanged. cropRegion is in 0..1
 * texture space and can be replaced between draws with setCropRegion.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.RectF
import android.opengl.GLES20
import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

class SSCropEffect(private var cropRegion: RectF) : GPUEffect<SSCropEffect.Program>(SSCropEffect.Program()) {
    fun setCropRegion(value: RectF) { cropRegion = value }

    /**
     * Builds four (x,y) corner pairs from cropRegion, binds them to the program's
     * texture-coordinate attribute, and returns true.
     */
    override fun overriddenTextureCoordinates(): Boolean {
        val coordinates = floatArrayOf(
            cropRegion.left, cropRegion.bottom,
            cropRegion.right, cropRegion.bottom,
            cropRegion.left, cropRegion.top,
            cropRegion.right, cropRegion.top
        )
        // The buffer is cleared, filled and flipped so the GL pointer reads the eight new floats
        // from position 0.
        textureBuffer.clear()
        textureBuffer.put(coordinates).flip()
        textureBuffer.rewind()
        GLES20.glVertexAttribPointer(program.attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(program.attribTextureCoordinate)

        return true
    }

    class Program : GLSLProgram(fragmentShader = F_SHADER)

    companion object {
        const val F_SHADER = """
precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
 {
     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
 }
"""
    }

    /**
     * Copies SSRectUnit, so by default the effect samples the whole texture without sharing the
     * global rect.
     */
    constructor() : this(SSRectUnit.copy())
}
