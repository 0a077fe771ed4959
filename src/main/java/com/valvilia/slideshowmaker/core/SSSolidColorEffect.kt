/*
 * GPU effect that paints every output pixel one RGBA colour and ignores the input texture. The
 * colour lives in fields so that onInit can push it to the shader's color uniform; setColor both
 * stores and uploads it, through the location Program finds once the GL program is initialised.
 */
package com.valvilia.slideshowmaker.core

import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

class SSSolidColorEffect @JvmOverloads constructor(
    private var red: Float = 0F,
    private var green: Float = 0F,
    private var blue: Float = 0F,
    private var alpha: Float = 0F
) : GPUEffect<SSSolidColorEffect.Program>(Program()) {
    companion object {
        const val COLOR = "color"

        const val F_SHADER = """
precision highp float;

varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

uniform highp vec4 color;

void main()
 {
     gl_FragColor = color;
 }
        """
    }

    override fun onInit() {
        super.onInit()

        // Re-sends the colour given to the constructor or stored by earlier setColor calls.
        setColor(red, green, blue, alpha)
    }

    fun setColor(red: Float, green: Float, blue: Float, alpha: Float) {
        this.red = red
        this.green = green
        this.blue = blue
        this.alpha = alpha

        setFloatVec4(program.colorLocation, floatArrayOf(red, green, blue, alpha))
    }

    // Uses the library's default vertex shader
    class Program : GLSLProgram(fragmentShader = F_SHADER) {
        var colorLocation = 0
            private set

        override fun onInitialized(programId: Int) {
            super.onInitialized(programId)

            // The name must match the uniform declared in F_SHADER.
            colorLocation = loadUniformLocation(COLOR)
        }
    }
}
