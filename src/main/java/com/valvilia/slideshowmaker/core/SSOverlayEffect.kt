/*
 * Draws a second texture over the input image as a GPU effect, blending by the overlay's alpha
 * while keeping the input's own alpha. The flip flag mirrors the overlay vertically through a
 * shader uniform, whose location Program looks up once the shader is initialized.
 */
package com.valvilia.slideshowmaker.core

import me.frontback.gpueffect.common.Texture
import me.frontback.gpueffect.effects.TwoInputEffect

class SSOverlayEffect @JvmOverloads constructor(texture2: Texture? = null, flip: Boolean = false) : TwoInputEffect<SSOverlayEffect.Program>(texture2, Program())  {
    class Program : TwoInputEffect.Program(F_SHADER) {
        var flipLocation = 0
            private set
        override fun onInitialized(progId: Int) {
            super.onInitialized(progId)
            flipLocation = loadUniformLocation(FLIP)
        }
    }

    /**
     * Setting flip writes the uniform at once, using the location Program loaded during
     * initialization.
     */
    public var flip = flip
        set(value: Boolean) {
            field = value
            setInteger(program.flipLocation, if(value) 1 else 0)
        }

    companion object {
        const val FLIP = "flip"

        /**
         * The overlay colour is divided by its alpha before mixing, and step makes the divisor 1
         * when alpha is 0; e.g. alpha 0.5 with stored red 0.4 mixes red 0.8 in at 50%.
         */
        const val F_SHADER = """
precision highp float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform int flip;

 void main()
 {
     vec2 uv = textureCoordinate;
     if (flip != 0) {
         uv.y = 1.0 - uv.y;
     }
     
     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
     vec4 textureColor2 = texture2D(inputImageTexture2, uv);
     
     float mixturePercent = 1.0;
     
     lowp float alphaDivisor = textureColor2.a + step(textureColor2.a, 0.0);
     gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb / alphaDivisor, mixturePercent * textureColor2.a), textureColor.a);   
 }
        """
    }

    override fun onInit() {
        super.onInit()
        // Push the current flip value to the freshly initialized program
        flip = flip
    }
    override fun onPreDraw() {
        // The second texture is sized to the output and initialized lazily, just before the first
        // draw that uses it.
        texture2?.let {
            if (!it.isInitialized())
                it.init(outputWidth, outputHeight)
        }

        super.onPreDraw()
    }
}
