/*
 * Writes an SSFont as just its name string. On reading, it looks the font up by that name through
 * SSEffectManager.instance, so the result is whatever that manager returns for the name, not a
 * newly built object.
 */
package com.valvilia.slideshowmaker.core.serialization

import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSFont

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SSFontSerializer : KSerializer<SSFont> {
    private val delegateSerializer
        = String.serializer()
    /**
     * Uses the plain string descriptor, so the font appears as a bare string value.
     */
    override val descriptor
        = delegateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: SSFont) {
        encoder.encodeSerializableValue(delegateSerializer, value.name)
    }

    override fun deserialize(decoder: Decoder): SSFont {
        val name = decoder.decodeSerializableValue(delegateSerializer)
        return SSEffectManager.instance.findFont(name)
    }
}
