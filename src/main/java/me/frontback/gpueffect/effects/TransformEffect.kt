package me.frontback.gpueffect.effects

import android.opengl.GLES20
import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

/**
 * Draws its input through a 4x4 transform applied to the quad's corners; the default transform is
 * the identity, so output equals input. Where the transformed quad leaves the output uncovered,
 * the output keeps the clear color.
 */
open class TransformEffect : GPUEffect<TransformEffect.Program>(Program()) {
    companion object {
        const val TRANSFORM_MATRIX = "transformMatrix"

        const val V_SHADER = """
attribute vec4 position;
attribute vec4 inputTextureCoordinate;

uniform mat4 transformMatrix;

varying vec2 textureCoordinate;

void main() {
    gl_Position = transformMatrix * position;
    textureCoordinate = inputTextureCoordinate.xy;
}"""
    }

    /**
     * Column by column, so a translation sits in elements 12 to 14. Shifting by 0.5 in x puts 0.5
     * at index 12.
     */
    private var transform3D = floatArrayOf(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
    )

    /**
     * The matrix is given column by column, as GL reads it.
     */
    fun setTransform3D(transform3D: FloatArray) {
        // Only stored here; it reaches the shader in onPreDraw.
        this.transform3D = transform3D
    }

    override fun onPreDraw() {
        // Set on every draw with the program in use, so a transform set before init is not lost.
        GLES20.glUniformMatrix4fv(program.transformMatrixLocation, 1, false, transform3D, 0)
    }

    class Program : GLSLProgram(vertexShader = V_SHADER) {
        var transformMatrixLocation = 0
            private set

        /**
         * Must match the uniform name used in V_SHADER.
         */
        override fun onInitialized(programId: Int) {
            transformMatrixLocation = loadUniformLocation(TRANSFORM_MATRIX)
        }
    }
}
