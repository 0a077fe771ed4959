/*
 * Encodes an SSMusic as a three-string list [title, libraryId, type]. On reading, it resolves the
 * list back to an entry from SSMusicManager instead of constructing one. Stock music is found by
 * title, and every other type by its numeric library id.
 */
package com.valvilia.slideshowmaker.core.serialization

import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.core.SSMusicType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SSMusicSerializer  : KSerializer<SSMusic>
{
    private val delegateSerializer
            = ListSerializer(String.serializer())
    override val descriptor
            = delegateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: SSMusic) {
        var libraryId = ""
        // A null library id is written as "0". For example, a stock track titled X becomes [X,
        // "0", STOCK_MUSIC].
        if(value.libraryId == null)
        {
            libraryId = "0"
        }
        else
        {
            libraryId = value.libraryId.toString()
        }
        // type.toString() is read back with valueOf, so it must produce the enum constant's name.
        val list = arrayListOf(value.title, libraryId, value.type.toString())
        encoder.encodeSerializableValue(delegateSerializer, list)
    }

    override fun deserialize(decoder: Decoder): SSMusic {
        val list = decoder.decodeSerializableValue(delegateSerializer)
        if(SSMusicType.valueOf(list[2]) == SSMusicType.STOCK_MUSIC)
        {
            return SSMusicManager.getInstance().findStockMusic(list[0])!!
        }
        else
        {
            // Falls back to invalidLibraryMusic when no entry matches the id. list[1] must parse
            // as an Int, or toInt throws.
            return SSMusicManager.getInstance().findLibraryMusic(list[1].toInt()) ?: SSMusic.invalidLibraryMusic
        }
    }
}
