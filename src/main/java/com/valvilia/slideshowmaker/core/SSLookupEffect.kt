package com.valvilia.slideshowmaker.core

import me.frontback.gpueffect.effects.TwoInputEffect

/**
 * Maps each input color through a lookup table given as the second input: a 512x512 image of 8x8
 * tiles of 64x64, where blue picks the tile (left to right, then top to bottom) and red and green
 * the column and row within it. The result is interpolated between the two tiles nearest to the
 * blue value; alpha is kept.
 */
class SSLookupEffect : TwoInputEffect<SSLookupEffect.Program>(null, Program()) {
    class Program : TwoInputEffect.Program(F_SHADER)

    /**
     * Blue 0.5 gives 31.5: tiles 31 (row 3, column 7) and 32 (row 4, column 0) are mixed half and
     * half. upperTile is capped at 63, so blue 1.0 reads tile 63 alone.
     */
    companion object {
        /**
         * A tile's texel centres run from 0.5 to 63.5 pixels, so a channel c in 0..1 lands on
         * (0.5 + c * 63) / 512 inside it. Row 0 of the table is its top, texture row t = 0.
         */
        const val F_SHADER = """
precision highp float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

vec2 lookupPosition(float tile, vec2 redGreen) {
    float row = floor(tile / 8.0);
    float column = tile - row * 8.0;
    return (vec2(column, row) * 64.0 + 0.5 + redGreen * 63.0) / 512.0;
}

void main()
 {
     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);

     float blue = textureColor.b * 63.0;
     float lowerTile = floor(blue);
     float upperTile = min(lowerTile + 1.0, 63.0);

     vec3 lowerColor = texture2D(inputImageTexture2, lookupPosition(lowerTile, textureColor.rg)).rgb;
     vec3 upperColor = texture2D(inputImageTexture2, lookupPosition(upperTile, textureColor.rg)).rgb;

     gl_FragColor = vec4(mix(lowerColor, upperColor, blue - lowerTile), textureColor.a);
 }
        """
    }
}
