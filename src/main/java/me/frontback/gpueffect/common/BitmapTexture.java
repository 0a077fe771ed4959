package me.frontback.gpueffect.common;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture holding a bitmap. The bitmap is uploaded by init(), so the texture has the bitmap's
 * size from construction on; the first row of the bitmap (its top) is texture row t = 0.
 */
public class BitmapTexture extends Texture {
    private final Bitmap bitmap;

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * Uploads the bitmap; the size given is not used, the bitmap's own is.
     */
    @Override
    public void init(int width, int height) {
        generate();
        // Level 0 with no border; format and type come from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbound so later texture calls cannot change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
