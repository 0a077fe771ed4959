/*
 * Embosses via a 3x3 convolution kernel scaled by intensity; onInit reapplies intensity after
 * super.onInit so the kernel gets uploaded.
 */
package me.frontback.gpueffect.effects

open class EmbossEffect(
    intensity: Float = 1.0f
) : Convolution3x3Effect<Convolution3x3Effect.Program>() {
    open var intensity = intensity
        set(value) {
            field = value
            // The centre stays 1.0, so intensity 0 gives the identity kernel.
            setConvolutionKernel(floatArrayOf(
                -2.0f * value, -value, 0.0f,
                -value,         1.0f,  value,
                0.0f,           value, 2.0f * value
            ))
        }

    override fun onInit() {
        super.onInit()
        intensity = intensity
    }
}
