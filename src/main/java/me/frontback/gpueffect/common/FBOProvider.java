package me.frontback.gpueffect.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out frame buffers by size; released ones are kept and handed out again for the same size
 * instead of creating new ones.
 */
public class FBOProvider {
    private final List<FrameBuffer> released = new ArrayList<>();

    public FrameBuffer acquire(int width, int height) {
        // Takes the first released buffer of exactly this size; the others stay listed, and
        // nothing here destroys them.
        for (int i = 0; i < released.size(); i++) {
            FrameBuffer frameBuffer = released.get(i);
            if (frameBuffer.getWidth() == width && frameBuffer.getHeight() == height) {
                released.remove(i);
                return frameBuffer;
            }
        }
        // A new buffer is made on the calling thread, which must be the GL thread.
        return new FrameBuffer(width, height);
    }

    /**
     * Gives a frame buffer back for reuse; null is ignored.
     */
    public void release(FrameBuffer frameBuffer) {
        if (frameBuffer != null) {
            released.add(frameBuffer);
        }
    }
}
