package me.frontback.gpueffect.common;

/**
 * What an effect can read from: a texture itself, or a frame buffer through the texture it renders
 * into.
 */
public interface Input {
    /**
     * The texture that is sampled when this input is drawn.
     */
    Texture getTexture();
}
