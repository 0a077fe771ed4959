/*
 * Serializes a PointF as a two-element float array [x, y] through the built-in
 * FloatArraySerializer and reads it back in the same order. The descriptor takes the name PointF
 * but keeps the array's shape.
 */
package com.valvilia.slideshowmaker.core.serialization

import android.graphics.PointF

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PointFFloatArraySerializer : KSerializer<PointF> {
    private val delegateSerializer
        = FloatArraySerializer()
    override val descriptor
        = SerialDescriptor("PointF", delegateSerializer.descriptor)

    override fun serialize(encoder: Encoder, value: PointF) {
        val array = FloatArray(2)
        array[0] = value.x
        array[1] = value.y
        encoder.encodeSerializableValue(delegateSerializer, array)
    }

    override fun deserialize(decoder: Decoder): PointF {
        val array = decoder.decodeSerializableValue(delegateSerializer)
        // Indexes 0 and 1 must exist, so a shorter array throws. Any elements after index 1 are
        // ignored.
        return PointF(array[0], array[1])
    }
}
