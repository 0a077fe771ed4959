package me.frontback.gpueffect.common;

import android.opengl.GLES20;

/**
 * An empty RGBA texture of the size given to init().
 */
public class Texture2D extends Texture {
    @Override
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        generate();
        // Null data only allocates storage; the content is undefined until something draws into
        // it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
