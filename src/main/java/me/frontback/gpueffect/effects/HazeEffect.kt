/*
 * Removes a white haze whose strength varies linearly with vertical texture position, by
 * subtracting a white offset from each pixel and rescaling the rest. Program caches the two
 * uniform locations when initialized, the setters push values to them, and onInit reassigns both
 * so the current values reach the shader.
 */
package me.frontback.gpueffect.effects

import me.frontback.gpueffect.common.GLSLProgram
import me.frontback.gpueffect.common.GPUEffect

open class HazeEffect @JvmOverloads constructor(
    distance: Float = 0.2f,
    slope: Float = 0.0f
) : GPUEffect<HazeEffect.Program>(Program()) {
    companion object {
        const val DISTANCE = "distance"
        const val SLOPE = "slope"
        /**
         * With distance 0.2 and slope 0, d is 0.2 everywhere, so a channel of 0.6 becomes (0.6 -
         * 0.2) / 0.8 = 0.5.
         */
        const val F_SHADER = """
varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;

uniform lowp float distance;
uniform highp float slope;

void main() {
   //todo reconsider precision modifiers
   highp vec4 color = vec4(1.0);//todo reimplement as a parameter

   highp float  d = textureCoordinate.y * slope  +  distance;

   highp vec4 c = texture2D(inputImageTexture, textureCoordinate) ; // consider using unpremultiply

   c = (c - d * color) / (1.0 -d);

   gl_FragColor = c; //consider using premultiply(c);
}"""
    }
    open var distance = distance
        set(value) {
            field = value
            setFloat(program.distanceLocation, value)
        }

    open var slope = slope
        set(value) {
            field = value
            setFloat(program.slopeLocation, value)
        }

    override fun onInit() {
        distance = distance
        slope = slope
    }

    class Program : GLSLProgram(fragmentShader = F_SHADER) {
        var distanceLocation = 0
            private set
        var slopeLocation = 0
            private set
        override fun onInitialized(programId: Int) {
            distanceLocation = loadUniformLocation(DISTANCE)
            slopeLocation = loadUniformLocation(SLOPE)
        }
    }
}
