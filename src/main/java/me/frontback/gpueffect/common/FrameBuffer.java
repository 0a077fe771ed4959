package me.frontback.gpueffect.common;

import android.opengl.GLES20;

/**
 * A frame buffer object that renders into a texture of its size. It is created at construction,
 * so it must be made on the GL thread.
 */
public class FrameBuffer implements Input {
    private final int width;
    private final int height;
    private final Texture2D texture = new Texture2D();
    private int id;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;

        // The texture gets its storage before being attached as color.
        texture.init(width, height);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        id = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture.getId(), 0);
        // Unbound so construction leaves the draw target as the default frame buffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    /**
     * Makes this frame buffer the target of the next draws.
     */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
    }

    /**
     * Makes the default frame buffer (the surface) the target again.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroy() {
        GLES20.glDeleteFramebuffers(1, new int[]{id}, 0);
        // After destroy, bind() binds id 0, the default frame buffer.
        id = 0;
        texture.destroy();
    }
}
