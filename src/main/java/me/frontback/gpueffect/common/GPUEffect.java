package me.frontback.gpueffect.common;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws its input through a program onto a full-size quad, into the render frame buffer when one
 * is set and into the current surface otherwise.
 *
 * The quad's corners are bottom-left, bottom-right, top-left, top-right. With rotation 0 a texture
 * is drawn as it is stored (texture row t = 0 on the target's first row); rotation -1 flips it
 * vertically, which is what a bitmap texture (whose first row is its top) needs to show upright on
 * a surface (whose first row is its bottom).
 *
 * Uniform setters may be called from any thread and before the effect is drawn: they are applied
 * at the next draw, with the program in use.
 */
public class GPUEffect<T extends GLSLProgram> {
    /**
     * In this order, as a triangle strip, the four corners form two triangles covering the whole
     * target.
     */
    private static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] TEXTURE_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * TEXTURE_COORDINATES with t swapped, which flips the image vertically.
     */
    private static final float[] TEXTURE_COORDINATES_FLIPPED = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    protected T program;
    /**
     * Reused at every draw for the texture coordinates; subclasses may fill it with their own.
     */
    protected final FloatBuffer textureBuffer = createBuffer(TEXTURE_COORDINATES);
    private final FloatBuffer vertexBuffer = createBuffer(VERTICES);
    /**
     * Filled from any thread under its own lock; drained on the GL thread in draw().
     */
    private final List<Runnable> pendingOnDraw = new ArrayList<>();

    private boolean initialized;
    private Input input;
    private FrameBuffer renderFrameBuffer;
    private int outputWidth;
    private int outputHeight;
    private int rotation;

    public GPUEffect(T program) {
        this.program = program;
    }

    /**
     * Links the program on the GL thread. Uniforms set before this used locations that were not
     * loaded yet, so they are dropped and onInit sets them again.
     */
    public void init() {
        program.init();
        synchronized (pendingOnDraw) {
            // Cleared after the link, as these setters used locations loaded before it.
            pendingOnDraw.clear();
        }
        initialized = true;
        onInit();
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void onInit() {
    }

    /**
     * Called in draw with the program in use, after the input is bound on texture unit 0.
     */
    protected void onPreDraw() {
    }

    /**
     * Returns true when the subclass has bound its own texture coordinates to
     * program.attribTextureCoordinate (through textureBuffer), so the ones for the rotation are
     * not bound.
     */
    protected boolean overriddenTextureCoordinates() {
        return false;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void receives(Input input) {
        this.input = input;
    }

    public Input getInput() {
        return input;
    }

    public void setInput(Input input) {
        this.input = input;
    }

    public void setRenderFrameBuffer(FrameBuffer frameBuffer) {
        renderFrameBuffer = frameBuffer;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void draw() {
        if (renderFrameBuffer != null) {
            renderFrameBuffer.bind();
        }
        // Until setOutputSize is called the size is 0 and nothing shows.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        program.use();
        // glUniform applies to the program in use, so pending setters run after use().
        runPendingOnDraw();

        if (input != null) {
            Texture texture = input.getTexture();
            // Textures are uploaded on their first use, when the GL context is current.
            if (!texture.isInitialized()) {
                // Texture2D allocates at the output size; a bitmap texture keeps its own.
                texture.init(outputWidth, outputHeight);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
            // The sampler reads unit 0, where the input was just bound.
            GLES20.glUniform1i(program.getUniformTexture(), 0);
        }

        onPreDraw();

        // glVertexAttribPointer reads from the buffer's position, so it is reset first.
        vertexBuffer.rewind();
        GLES20.glVertexAttribPointer(program.getAttribPosition(), 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getAttribPosition());

        if (!overriddenTextureCoordinates()) {
            // Rewritten at every draw, as a subclass may have left other data in it.
            textureBuffer.clear();
            // Any rotation other than -1 draws unflipped.
            textureBuffer.put(rotation == -1 ? TEXTURE_COORDINATES_FLIPPED : TEXTURE_COORDINATES).flip();
            GLES20.glVertexAttribPointer(program.getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(program.getAttribTextureCoordinate());
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(program.getAttribPosition());
        // Disabled even when a subclass bound its own coordinates.
        GLES20.glDisableVertexAttribArray(program.getAttribTextureCoordinate());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if (renderFrameBuffer != null) {
            renderFrameBuffer.unbind();
        }
    }

    /**
     * Draws the effect into a frame buffer of the output size and reads it back. Rows are copied
     * as GL stores them, the first row of the frame buffer becoming the first row of the bitmap.
     */
    public Bitmap getBitmap() {
        if (!initialized) {
            init();
        }
        // A new frame buffer is made and destroyed on every call; FBOProvider is not used.
        FrameBuffer frameBuffer = new FrameBuffer(outputWidth, outputHeight);
        FrameBuffer previous = renderFrameBuffer;
        // The previous target is restored after drawing, so a set render frame buffer is kept.
        renderFrameBuffer = frameBuffer;
        draw();
        renderFrameBuffer = previous;

        // 4 bytes per RGBA pixel: 1280 × 720 needs 3,686,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4).order(ByteOrder.nativeOrder());
        frameBuffer.bind();
        GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        frameBuffer.unbind();
        frameBuffer.destroy();

        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        pixels.rewind();
        // ARGB_8888 keeps each pixel as R, G, B, A bytes in memory, the order glReadPixels wrote.
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    protected void setInteger(final int location, final int value) {
        runOnDraw(() -> GLES20.glUniform1i(location, value));
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    protected void setFloatVec4(final int location, final float[] value) {
        // The lambda holds the array, so its values are read at the draw, not now.
        runOnDraw(() -> GLES20.glUniform4fv(location, 1, value, 0));
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0));
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0));
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (pendingOnDraw) {
            pendingOnDraw.add(runnable);
        }
    }

    private void runPendingOnDraw() {
        List<Runnable> runnables;
        synchronized (pendingOnDraw) {
            // Copied and cleared under the lock and run outside it, so setters called meanwhile
            // wait for the next draw and the lock is not held during GL calls.
            runnables = new ArrayList<>(pendingOnDraw);
            pendingOnDraw.clear();
        }
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    private static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // After flip the position is 0 and the limit is the value count, ready for GL to read.
        buffer.put(values).flip();
        return buffer;
    }
}
