package me.frontback.gpueffect.effects

import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

/**
 * Applies a 4x4 color matrix in the fragment shader and blends the result with the source color by
 * intensity; the default matrix is the identity, so output equals input.
 */
open class ColorMatrixEffect @JvmOverloads constructor(
    intensity: Float = 1.0f,
    colorMatrix: FloatArray = floatArrayOf(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
    )
) : GPUEffect<ColorMatrixEffect.Program>(Program()) {
    companion object {
        const val COLOR_MATRIX =  "colorMatrix"
        const val INTENSITY =  "intensity"
        /**
         * GLSL multiplies the row vector by the matrix here, so each output channel is the dot
         * product of the color with one matrix column as stored.
         */
        const val F_SHADER = """
varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;

uniform lowp mat4 colorMatrix;
uniform lowp float intensity;

void main() {
    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
    lowp vec4 outputColor = textureColor * colorMatrix;

    gl_FragColor = (intensity * outputColor) + ((1.0 - intensity) * textureColor);
}"""
    }
    /**
     * the new R, G and B components of a RGB color will be defined as the
     * result of the multiplication of his vector value of a original RGB color
     * vector and this matrix
     *
     * the matrix is defined that a row represent all the coefficients for a
     * linear combination for the RGB values of a new R, G or B value
     *
     * column:  |      1     2     3     4
     * ---------|----------------------------------
     * row:   1 | new red     -     -     -
     *        2 | new green   -     -     -
     *        3 | new blue    -     -     -
     *        4 | alpha       -     -     -
     *
     */
    open var colorMatrix = colorMatrix
        set(value) {
            field = value
            // The uniform location is only valid after the program is initialized, so onInit
            // reapplies the stored value.
            setUniformMatrix4f(program.colorMatrixLocation, value)
        }

    /// Blends between the original color and the matrix-transformed color. The default intensity is 1.0
    open var intensity = intensity
        set(value) {
            field = value
            setFloat(program.intensityLocation, value)
        }

    /**
     * Reassigning each property to itself runs its setter, pushing values set before init to the
     * GPU.
     */
    override fun onInit() {
        //update all lazy properties
        intensity = intensity
        colorMatrix = colorMatrix
    }

    class Program() : GLSLProgram(fragmentShader = F_SHADER) {
        var colorMatrixLocation: Int = 0
            private set
        var intensityLocation: Int = 0
            private set

        override fun onInitialized(programId: Int) {
            // Names must match the uniform names in F_SHADER.
            colorMatrixLocation = loadUniformLocation(COLOR_MATRIX)
            intensityLocation = loadUniformLocation(INTENSITY)
        }

    }
}
