/*
 * Serializes a RectF as the float array [left, top, right, bottom] through FloatArraySerializer
 * and rebuilds it from the same four positions. For example, a rect (1, 2, 3, 4) becomes [1.0,
 * 2.0, 3.0, 4.0].
 */
package com.valvilia.slideshowmaker.core.serialization

import android.graphics.RectF

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object RectFFloatArraySerializer : KSerializer<RectF> {
    private val delegateSerializer = FloatArraySerializer()
    override val descriptor = SerialDescriptor("RectF", delegateSerializer.descriptor)

    override fun serialize(encoder: Encoder, value: RectF) {
        val array = FloatArray(4)
        array[0] = value.left
        array[1] = value.top
        array[2] = value.right
        array[3] = value.bottom
        encoder.encodeSerializableValue(delegateSerializer, array)
    }

    override fun deserialize(decoder: Decoder): RectF {
        val array = decoder.decodeSerializableValue(delegateSerializer)
        // The index order must match serialize, or the edges come back swapped. An array with
        // fewer than four entries throws.
        return RectF(array[0], array[1], array[2], array[3])
    }
}
