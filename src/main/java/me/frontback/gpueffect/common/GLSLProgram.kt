package me.frontback.gpueffect.common

import android.opengl.GLES20
import android.util.Log

/**
 * A vertex and a fragment shader linked into one program by init(), on the GL thread. The default
 * vertex shader passes the quad's position through and hands its texture coordinate to the
 * fragment shader as textureCoordinate; the default fragment shader draws inputImageTexture as it
 * is.
 */
open class GLSLProgram(
    private val vertexShader: String = V_SHADER,
    private val fragmentShader: String = F_SHADER
) {
    companion object {
        private const val TAG = "GLSLProgram"

        const val POSITION = "position"
        const val INPUT_TEXTURE_COORDINATE = "inputTextureCoordinate"
        const val INPUT_IMAGE_TEXTURE = "inputImageTexture"

        /**
         * Attribute names must match POSITION and INPUT_TEXTURE_COORDINATE, since locations are
         * looked up by those names.
         */
        const val V_SHADER = """
attribute vec4 position;
attribute vec4 inputTextureCoordinate;

varying vec2 textureCoordinate;

void main() {
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate.xy;
}"""

        /**
         * The sampler must be named INPUT_IMAGE_TEXTURE for uniformTexture to find it.
         */
        const val F_SHADER = """
varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;

void main() {
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}"""
    }

    var programId = 0
        private set
    var attribPosition = 0
        private set
    var attribTextureCoordinate = 0
        private set
    var uniformTexture = 0
        private set
    var isInitialized = false
        private set

    /**
     * Compiles and links the shaders, then looks up the common locations and lets subclasses look
     * up theirs in onInitialized. A failed compile or link is logged and leaves programId as GL
     * returned it.
     */
    fun init() {
        val vertexShaderId = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader)
        val fragmentShaderId = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader)

        // Shaders that failed to compile are still attached; the link then fails and is logged.
        programId = GLES20.glCreateProgram()
        GLES20.glAttachShader(programId, vertexShaderId)
        GLES20.glAttachShader(programId, fragmentShaderId)
        GLES20.glLinkProgram(programId)

        val status = IntArray(1)
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(programId))
        }

        // The linked program keeps what it needs, so the shader objects can go.
        GLES20.glDeleteShader(vertexShaderId)
        GLES20.glDeleteShader(fragmentShaderId)

        // A name that is absent or unused by the shader gives -1.
        attribPosition = GLES20.glGetAttribLocation(programId, POSITION)
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, INPUT_TEXTURE_COORDINATE)
        uniformTexture = GLES20.glGetUniformLocation(programId, INPUT_IMAGE_TEXTURE)
        // Set even when the link failed.
        isInitialized = true

        onInitialized(programId)
    }

    fun use() {
        GLES20.glUseProgram(programId)
    }

    /**
     * Called once the program is linked, so that subclasses can load their uniform locations.
     */
    protected open fun onInitialized(programId: Int) {
    }

    /**
     * Meaningful only after init(); before it programId is 0.
     */
    protected fun loadUniformLocation(name: String): Int {
        return GLES20.glGetUniformLocation(programId, name)
    }

    private fun loadShader(type: Int, source: String): Int {
        val shaderId = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shaderId, source)
        GLES20.glCompileShader(shaderId)

        val status = IntArray(1)
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shaderId))
        }
        // The id is returned even when compiling failed.
        return shaderId
    }
}
