package me.frontback.gpueffect.effects;

import android.opengl.GLES20;

import me.frontback.gpueffect.common.GLSLProgram;
import me.frontback.gpueffect.common.GPUEffect;
import me.frontback.gpueffect.common.Texture;

/**
 * An effect that reads a second texture, bound on texture unit 1 as inputImageTexture2 beside the
 * input on unit 0. The second texture is drawn as it is; subclasses initialise it when they need
 * to.
 */
public class TwoInputEffect<T extends TwoInputEffect.Program> extends GPUEffect<T> {
    /**
     * A fragment shader given to Program must declare a sampler with this name.
     */
    public static final String INPUT_IMAGE_TEXTURE_2 = "inputImageTexture2";

    /**
     * Passes the quad's texture coordinate to the fragment shader as both textureCoordinate and
     * textureCoordinate2.
     */
    public static final String V_SHADER = "\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate.xy;\n"
            + "}";

    protected Texture texture2;

    /**
     * texture2 may be null; the effect then binds nothing on unit 1.
     */
    public TwoInputEffect(Texture texture2, T program) {
        super(program);
        this.texture2 = texture2;
    }

    public Texture getSecondInput() {
        return texture2;
    }

    public void setSecondInput(Texture texture) {
        texture2 = texture;
    }

    @Override
    protected void onPreDraw() {
        // Without a second texture, unit 1 and the sampler are left as they were.
        if (texture2 != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2.getId());
            GLES20.glUniform1i(program.getTexture2Location(), 1);
            // Unit 0 is made active again, so binds later in this draw land on the input's unit
            // and not on unit 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /**
     * A fragment shader without inputImageTexture2 gets location -1, and GL ignores a uniform set
     * at -1.
     */
    public static class Program extends GLSLProgram {
        private int texture2Location;

        public Program(String fragmentShader) {
            super(V_SHADER, fragmentShader);
        }

        public int getTexture2Location() {
            return texture2Location;
        }

        @Override
        protected void onInitialized(int programId) {
            // Base locations are loaded first; dropping this call leaves them unset.
            super.onInitialized(programId);
            texture2Location = loadUniformLocation(INPUT_IMAGE_TEXTURE_2);
        }
    }
}
