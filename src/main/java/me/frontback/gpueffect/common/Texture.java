package me.frontback.gpueffect.common;

import android.opengl.GLES20;

/**
 * A GL_TEXTURE_2D with its size. Subclasses fill it in init(), which must run on the GL thread.
 */
public abstract class Texture implements Input {
    protected int id;
    protected int width;
    protected int height;
    private boolean initialized;

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Creates the GL texture; width and height are the size it should have when the texture has
     * no size of its own.
     */
    public abstract void init(int width, int height);

    /**
     * Does nothing unless initialized, so a second call is harmless. Must run on the GL thread,
     * like init().
     */
    public void destroy() {
        if (initialized) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
            // 0 is the name GL reserves for no texture, so a stale bind after destroy binds
            // nothing.
            id = 0;
            initialized = false;
        }
    }

    /**
     * A texture is its own input, so it can feed an effect directly.
     */
    @Override
    public Texture getTexture() {
        return this;
    }

    /**
     * Generates the texture name and binds it with linear filtering and edges clamped, which
     * non-power-of-two textures need on GLES 2.0. The texture stays bound for the upload that
     * follows.
     */
    protected void generate() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Marked initialized only here, so a subclass whose init() never calls generate() is never
        // destroyed.
        initialized = true;
    }
}
