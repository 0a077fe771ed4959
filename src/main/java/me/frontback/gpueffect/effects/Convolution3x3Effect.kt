package me.frontback.gpueffect.effects

import android.opengl.GLES20
import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

/**
 * Replaces each pixel's color by the sum of its 3x3 texel neighbourhood weighted by the kernel;
 * alpha is the centre texel's. The default kernel keeps only the centre, so output equals input.
 */
@Suppress("UNCHECKED_CAST")
open class Convolution3x3Effect<T : Convolution3x3Effect.Program> :
    GPUEffect<T>(Program() as T) {
    /**
     * These names must match the uniforms declared in F_SHADER.
     */
    companion object {
        const val CONVOLUTION_MATRIX = "convolutionMatrix"
        const val TEXEL_SIZE = "texelSize"

        /**
         * convolutionMatrix[r][c] is the weight of the neighbour r - 1 rows and c - 1 columns
         * away; row 0 is the first three values given to setConvolutionKernel.
         */
        const val F_SHADER = """
varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;

uniform mediump mat3 convolutionMatrix;
uniform highp vec2 texelSize;

void main() {
    lowp vec4 centerColor = texture2D(inputImageTexture, textureCoordinate);
    mediump vec3 sum = vec3(0.0);
    for (int r = 0; r < 3; r++) {
        for (int c = 0; c < 3; c++) {
            highp vec2 offset = vec2(float(c - 1), float(r - 1)) * texelSize;
            sum += texture2D(inputImageTexture, textureCoordinate + offset).rgb * convolutionMatrix[r][c];
        }
    }
    gl_FragColor = vec4(sum, centerColor.a);
}"""
    }

    /**
     * Only the centre weighs 1, so each pixel keeps its own color.
     */
    private var kernel = floatArrayOf(
        0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f
    )

    /**
     * Nine weights, row by row.
     */
    fun setConvolutionKernel(kernel: FloatArray) {
        // Kept so onInit can send it again once the program exists. A kernel set before init is
        // not lost.
        this.kernel = kernel
        setUniformMatrix3f(program.convolutionMatrixLocation, kernel)
    }

    override fun onInit() {
        setConvolutionKernel(kernel)
    }

    override fun onPreDraw() {
        // A texel of the input, whose size is known only once it is drawn.
        val texture = input?.texture ?: return
        // For a 640x480 input, one texel is 1/640 = 0.0015625 wide and 1/480 ≈ 0.00208 high, in
        // texture coordinates.
        GLES20.glUniform2f(program.texelSizeLocation, 1.0f / texture.width, 1.0f / texture.height)
    }

    open class Program : GLSLProgram(fragmentShader = F_SHADER) {
        var convolutionMatrixLocation = 0
            private set
        var texelSizeLocation = 0
            private set

        /**
         * Locations are looked up once, after the program is linked, and reused on every draw.
         */
        override fun onInitialized(programId: Int) {
            convolutionMatrixLocation = loadUniformLocation(CONVOLUTION_MATRIX)
            texelSizeLocation = loadUniformLocation(TEXEL_SIZE)
        }
    }
}
